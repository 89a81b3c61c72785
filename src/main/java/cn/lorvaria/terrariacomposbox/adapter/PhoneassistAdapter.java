/*
 * Binds AppListItemData items to app rows that show the name and, when an image URL is set, the
 * icon from the shared image cache. Each row's button opens a download URL built from the item's
 * id and token with an ACTION_VIEW intent, which the system hands to whatever app handles that
 * URL.
 */
package cn.lorvaria.terrariacomposbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.MainApplication;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.data.AppListItemData;

import java.util.List;

public class PhoneassistAdapter extends BaseAdapter {

	private List<AppListItemData> list;
	private Context context;

	public PhoneassistAdapter(Context context, List<AppListItemData> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View holder = convertView;
		final AppListItemData data = list.get(position);
		// A new row is inflated only when no recycled view is passed in. A reused row keeps
		// whatever the last bind left in it, so every value shown must be set again below.
		if (holder == null) {
			holder = View.inflate(context, R.layout.app_list_item_view, null);
		}
		ImageView icon = ViewHolder.get(holder, R.id.app_list_item_ico_img);
		TextView txtAppName = ViewHolder.get(holder, R.id.app_list_item_name_text1);
		txtAppName.setText(data.getName());
		Button xiazai = ViewHolder.get(holder, R.id.download_btn_xiazai);
		if (data.getImageUrl() != null) {
			MainApplication.IMAGE_CACHE.get(data.getImageUrl(), icon);
		}
		// The listener is replaced on each bind so that a recycled button downloads the item now
		// shown and not the one it showed before.
		xiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(getDownloadUrl(data.getId(), data.getToken()));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
		return holder;
	}

	/**
	 * The id and token are joined into the query as they are. For example, id 42 and token "abc"
	 * end the URL with "aid=42&token=abc".
	 */
	public static String getDownloadUrl(int id, String token) {
		return "https://marketapi.appstore.example/index.php?m=android&a=download&aid=" + id + "&token=" + token;
	}
}
