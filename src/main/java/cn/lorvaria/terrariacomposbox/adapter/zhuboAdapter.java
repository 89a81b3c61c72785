/*
 * Binds NewsRaiders items to rows with a title, a relative date and an optional thumbnail. The
 * type chosen at construction decides between the full title and the short title. The constructor
 * puts a click listener on the given ListView that opens NewsDetailActivity with the item's aid,
 * title and litpic. Both the listener and getView read the caller's list instance.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.MainApplication;
import cn.lorvaria.terrariacomposbox.NewsDetailActivity;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.data.NewsRaiders;
import cn.lorvaria.terrariacomposbox.util.StringUtils;

import java.util.List;

public class zhuboAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;
	/**
	 * A type of 1 shows the full title, and any other value shows the short title.
	 */
	private int type;

	public zhuboAdapter(Activity context, final List<NewsRaiders> list, final ListView listView, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header and footer rows have id -1 and are ignored.
				if (id == -1) {
				} else {
					NewsRaiders newsRaiders;
					// One header shifts positions by one. For example, position 1 with a header
					// opens list index 0.
					if (listView.getHeaderViewsCount() == 0) {
						newsRaiders = list.get(position);
					} else {
						newsRaiders = list.get(position - 1);
					}
					Intent intent = new Intent(zhuboAdapter.this.context, NewsDetailActivity.class);
					// These are the same three extras VideosAdapter sends, so both lists open the
					// detail screen the same way.
					Bundle bundle = new Bundle();
					bundle.putString("aid", newsRaiders.getAid());
					bundle.putString("title", newsRaiders.getTitle());
					bundle.putString("litpic", newsRaiders.getLitpic());
					intent.putExtras(bundle);
					zhuboAdapter.this.context.startActivity(intent);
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
		final View rootView;
		TextView tvtitle, tvdate;
		ImageView iv_icon;
		NewsRaiders news = list.get(position);
		// A fresh row is inflated every time, so nothing is left over from earlier items, but no
		// view is reused.
		rootView = View.inflate(context, R.layout.news_list_item_zhubo, null);
		tvtitle = ViewHolder.get(rootView, R.id.tv_newsraiders_title);
		tvdate = ViewHolder.get(rootView, R.id.tv_newsraiders_date);
		iv_icon = ViewHolder.get(rootView, R.id.iv_icon);
		TextView tv_writer = ViewHolder.get(rootView, R.id.tv_writer);
		// The writer field is always cleared, so the layout's writer text never shows.
		tv_writer.setText("");
		if (type == 1) {
			tvtitle.setText(news.getTitle());
		} else {
			tvtitle.setText(news.getShortTitle());
		}

		// The date uses StringUtils.friendly_time2, not the friendly_time used by the video and
		// save lists.
		tvdate.setText(StringUtils.friendly_time2(news.getPubdate()));
		// With no litpic, the new row keeps the image its layout defines. Because the row is new,
		// no stale thumbnail can appear.
		if (news.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);
		}
		return rootView;
	}

}
