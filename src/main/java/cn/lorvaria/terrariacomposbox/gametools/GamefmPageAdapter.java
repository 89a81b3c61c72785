/*
 * Shows a list of BuffData as rows holding only the buff name, inflating a fresh row on every call
 * rather than reusing convertView. getItem returns the BuffData itself, which GamefmPage casts
 * when a row is tapped.
 */
package cn.lorvaria.terrariacomposbox.gametools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.R;

import java.util.List;

public class GamefmPageAdapter extends BaseAdapter
{

	/**
	 * Kept by reference, so the adapter shows exactly the list GamefmPage built for that search.
	 */
	private List<BuffData> listdatasearch;
	private Context context;

	public GamefmPageAdapter(Context context,
			List<BuffData> listData)
	{
		this.context = context;
		this.listdatasearch = listData;
	}

	@Override
	public int getCount()
	{
		return listdatasearch.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listdatasearch.get(position);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2)
	{
		View v = View.inflate(context, R.layout.gamepagefm_item, null);
		TextView name = (TextView) v.findViewById(R.id.name);
		name.setText(listdatasearch.get(position).getBuffname());

		return v;
	}

}
