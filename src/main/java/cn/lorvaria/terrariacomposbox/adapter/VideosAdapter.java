/*
 * Binds NewsRaiders items to video rows that show a thumbnail, a title and a relative publish
 * time. The constructor also puts an item click listener on the given DropDownListView, which
 * opens NewsDetailActivity for the clicked item. That listener and getView read the same list
 * instance the caller passed in, so changes the caller makes to it show on the next refresh.
 */
package cn.lorvaria.terrariacomposbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.MainApplication;
import cn.lorvaria.terrariacomposbox.NewsDetailActivity;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.data.NewsRaiders;
import cn.lorvaria.terrariacomposbox.util.StringUtils;
import cn.lorvaria.terrariacomposbox.view.DropDownListView;

import java.util.List;

public class VideosAdapter extends BaseAdapter {
	private Context context;
	private List<NewsRaiders> list;

	@SuppressWarnings("unused")
	public VideosAdapter(Activity context, final List<NewsRaiders> list, final DropDownListView listView, int type) {
		this.context = context;
		this.list = list;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView reports id -1 for header and footer rows, so taps on them open nothing.
				if (id == -1) {
				} else {
					NewsRaiders newsRaiders;
					// Positions count header views, so one header shifts every item down by one.
					// For example, position 3 with a header maps to list index 2. Only one is
					// subtracted, so the mapping holds for a single header.
					if (listView.getHeaderViewsCount() == 0) {
						newsRaiders = list.get(position);
					} else {
						newsRaiders = list.get(position - 1);
					}
					Intent intent = new Intent(VideosAdapter.this.context, NewsDetailActivity.class);
					// The keys aid, title and litpic are the extras the detail screen is given.
					// zhuboAdapter sends the same three.
					Bundle bundle = new Bundle();
					bundle.putString("aid", newsRaiders.getAid());
					bundle.putString("title", newsRaiders.getTitle());
					bundle.putString("litpic", newsRaiders.getLitpic());
					intent.putExtras(bundle);
					VideosAdapter.this.context.startActivity(intent);
				}

			}
		});
	}

	@Override
	public int getCount() {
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
		NewsRaiders news = list.get(position);
		View rootView = convertView;
		// A recycled row is reused, and all three views are overwritten below, so no earlier item
		// shows through.
		if (rootView == null) {
			rootView = View.inflate(context, R.layout.video_list_item, null);
		}
		ImageView iconview = ViewHolder.get(rootView, R.id.iv_newsraiders_video_start);
		TextView tvtitle = ViewHolder.get(rootView, R.id.tv_newsraiders_video_title);
		TextView tvdate = ViewHolder.get(rootView, R.id.tv_newsraiders_date);
		// Unlike the other adapters, the thumbnail is requested even when litpic is null.
		MainApplication.IMAGE_CACHE.get(news.getLitpic(), iconview);
		tvtitle.setText(news.getTitle());
		// The raw pubdate is turned into relative text by StringUtils.friendly_time.
		tvdate.setText(StringUtils.friendly_time(news.getPubdate()));
		return rootView;
	}
}
