/*
 * Adapts a list of TrlyData crafting entries to rows from adapter_comp_item. Each row shows the
 * name, then the materials and the crafting station behind fixed labels.
 */
package cn.lorvaria.terrariacomposbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.data.TrlyData;

import java.util.List;

/**
 * 合成表列表：名称、材料、制作地点
 */
public class CompAdapter extends BaseAdapter {

	private Context context;
	private List<TrlyData> list;

	// listView: 显示本适配器的列表（画行时用不到）
	public CompAdapter(Context context, List<TrlyData> list, ListView listView) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is given. Every bind rewrites all three
		// texts, so reused rows show only the current entry.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_comp_item, null);
		}
		TrlyData data = list.get(position);
		TextView name = ViewHolder.get(convertView, R.id.tv_comp_name);
		TextView material = ViewHolder.get(convertView, R.id.tv_comp_material);
		TextView station = ViewHolder.get(convertView, R.id.tv_comp_station);
		name.setText(data.getName());
		// The labels are joined by string concatenation, so a null material or station shows as
		// the text null after its label.
		material.setText("材料：" + data.getMaterial());
		station.setText("制作地点：" + data.getStation());
		return convertView;
	}
}
