/*
 * Adapts a list of comment row maps to list rows. Each row is inflated from
 * adapter_app_cd_comment_item and filled from the nickname, time, content and from entries.
 */
package cn.lorvaria.terrariacomposbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.R;

import java.util.HashMap;
import java.util.List;

/**
 * 评论列表：昵称、时间、内容、地点<br/>
 * 每行的 map 键见 CundangDetailActivity.getListItemData (nickname, time, content, from)
 */
public class AppCDCommentAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> list;

	// aid / topicId: 这些评论所属的话题（画行时用不到）
	public AppCDCommentAdapter(Context context,
			List<HashMap<String, Object>> list, String aid, long topicId) {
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
		// Views are inflated only when the list offers no recycled one. All four texts are set on
		// every bind, so a reused row never keeps old text.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.adapter_app_cd_comment_item, null);
		}
		HashMap<String, Object> item = list.get(position);
		TextView nickname = ViewHolder.get(convertView, R.id.tv_comment_nickname);
		TextView time = ViewHolder.get(convertView, R.id.tv_comment_time);
		TextView content = ViewHolder.get(convertView, R.id.tv_comment_content);
		TextView place = ViewHolder.get(convertView, R.id.tv_comment_place);
		// String.valueOf turns a missing value into the text "null", whereas a missing from entry
		// gives an empty place instead.
		nickname.setText(String.valueOf(item.get("nickname")));
		time.setText(String.valueOf(item.get("time")));
		content.setText(String.valueOf(item.get("content")));
		Object from = item.get("from");
		place.setText(from == null ? "" : from.toString());
		return convertView;
	}
}
