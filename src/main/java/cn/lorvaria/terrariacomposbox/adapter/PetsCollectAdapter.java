/*
 * Adapts a list of NewsRaiders to grid cells with an image and a title. The image goes through
 * MainApplication.IMAGE_CACHE, which downloads, caches and places it.
 */
package cn.lorvaria.terrariacomposbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.MainApplication;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.data.NewsRaiders;

import java.util.List;

/** 网格格子: 图片 + 标题 (MapFragment 用) */
public class PetsCollectAdapter extends BaseAdapter {
	private Context context;
	private List<NewsRaiders> list;

	public PetsCollectAdapter(Context context, List<NewsRaiders> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid asks for no cells and getView is never reached
		// with a null list.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.item_pets_collect, null);
		}
		NewsRaiders news = list.get(position);
		ImageView icon = ViewHolder.get(view, R.id.iv_pets_icon);
		TextView title = ViewHolder.get(view, R.id.tv_pets_title);
		title.setText(news.getTitle());
		// Null picture URLs are skipped here, and IMAGE_CACHE ignores empty ones.
		if (news.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), icon);
		}
		return view;
	}
}
