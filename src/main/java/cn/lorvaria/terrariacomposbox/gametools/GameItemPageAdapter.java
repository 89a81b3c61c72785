/*
 * List adapter over map entries whose values are ItemRegistry.ItemEntry; each row shows the
 * entry's iname and iid, and the map keys are never read.
 */
package cn.lorvaria.terrariacomposbox.gametools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.R;

import java.util.List;
import java.util.Map;

/**
 * 物品列表：每行显示 "名称 (id)"
 */
public class GameItemPageAdapter extends BaseAdapter
{

	private List<Map.Entry<Short, ItemRegistry.ItemEntry>> list;
	private Context context;

	public GameItemPageAdapter(Context context,
			List<Map.Entry<Short, ItemRegistry.ItemEntry>> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			// A row is inflated only when no recycled row is passed in; the TextView is still
			// looked up on every call.
			v = View.inflate(context, R.layout.gamepagefm_item, null);
		}
		TextView name = (TextView) v.findViewById(R.id.name);
		ItemRegistry.ItemEntry entry = list.get(position).getValue();
		name.setText(entry.iname + " (" + entry.iid + ")");
		return v;
	}

}
