/*
 * Shows ZBNameData names as buttons and marks the one at positionitem with the pressed drawable
 * and a colored text, while all others get white text on the normal drawable. setPosition only
 * stores the index, so the marking changes when getView next runs for each row.
 */
package cn.lorvaria.terrariacomposbox.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.data.ZBNameData;

import java.util.List;

public class ZBNameAdapter extends BaseAdapter{
    private Context context;
	private List<ZBNameData> list;
	/**
	 * It starts at 0, so the first name is marked until setPosition is called. An index outside
	 * the list marks none.
	 */
	private int positionitem = 0;
	
	public ZBNameAdapter(Context context,List<ZBNameData> list) {
	   this.context = context;	
	   this.list = list;
	}
	@Override
	public int getCount() {
		return (list != null)?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null)?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so no colors or
		// backgrounds carry over from a reused row.
		View view = View.inflate(context, R.layout.zb_name_item, null);
		Button name = (Button) view.findViewById(R.id.name);
		name.setText(list.get(position).getName());
		if(positionitem == position){
			// The literal is an ARGB color with full alpha.
			name.setTextColor(0xFF27476E);
			name.setBackgroundResource(R.drawable.zb_name_press);
		}else{
			name.setTextColor(Color.WHITE);
			name.setBackgroundResource(R.drawable.zb_name_normal);
		}
		return view;
	}
	public void setPosition(int position) {
		// No refresh is triggered here, so the caller has to make the list redraw for the new
		// marking to appear.
		positionitem = position;
	}
}
