/*
 * Is an Activity despite the name: a grid of names built from the zhubo_names string array sits
 * above a list of articles. Picking a name marks it in ZBNameAdapter and calls loadList with that
 * entry's typeid. loadList fetches the first 20 articles of that type through the shared Volley
 * queue and replaces the list's adapter. The first entry is loaded on start, and the title comes
 * from the showtype extra.
 */
package cn.lorvaria.terrariacomposbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.lorvaria.terrariacomposbox.adapter.ZBNameAdapter;
import cn.lorvaria.terrariacomposbox.adapter.zhuboAdapter;
import cn.lorvaria.terrariacomposbox.data.NewsRaiders;
import cn.lorvaria.terrariacomposbox.data.ZBNameData;
import cn.lorvaria.terrariacomposbox.util.AppManager;
import cn.lorvaria.terrariacomposbox.util.NetAddress;
import cn.lorvaria.terrariacomposbox.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 主播视频站 (一个 Activity; extra showtype 作标题): 上面主播名字, 下面选中主播的文章 */
public class ZhuBoFragment extends Activity {
	private GridView gridNames;
	private ListView listView;
	private ZBNameAdapter nameAdapter;
	private List<ZBNameData> names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhubo);
		AppManager.setUpTitleBar(this, getIntent().getStringExtra("showtype"));
		gridNames = (GridView) findViewById(R.id.grid_zb_names);
		listView = (ListView) findViewById(R.id.listview_zhubo);

		// 每项 "名字|typeid"
		names = new ArrayList<ZBNameData>();
		for (String item : getResources().getStringArray(R.array.zhubo_names)) {
			// split takes a regular expression, so the pipe is escaped; "Foo|123" gives name Foo
			// and typeid 123. An entry without a pipe throws ArrayIndexOutOfBoundsException and a
			// non-numeric typeid throws NumberFormatException, both during onCreate.
			String[] parts = item.split("\\|");
			ZBNameData data = new ZBNameData();
			data.setName(parts[0]);
			data.setTypeid(Integer.parseInt(parts[1]));
			names.add(data);
		}
		nameAdapter = new ZBNameAdapter(this, names);
		gridNames.setAdapter(nameAdapter);
		gridNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter gets the position before notifying, so the highlight moves to the
				// tapped name before its list arrives.
				nameAdapter.setPosition(position);
				nameAdapter.notifyDataSetChanged();
				loadList(names.get(position).getTypeid());
			}
		});
		// 第一个主播默认选中 (adapter 初始高亮第 0 项)
		if (!names.isEmpty()) {
			loadList(names.get(0).getTypeid());
		}
	}

	private void loadList(int typeid) {
		// Asks for page 1 with pageSize 20 only; this screen has no paging.
		String url = "http://api.boxapp.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="
				+ typeid;
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Index 1 of the getNewsRaidersData result is the article list; the
						// more-pages flag at index 0 is not read.
						List<NewsRaiders> list = (List<NewsRaiders>) NetAddress
								.getNewsRaidersData(response)[1];
						// A new adapter per response replaces whatever the previously picked name
						// showed.
						listView.setAdapter(new zhuboAdapter(ZhuBoFragment.this, list, listView, 1));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(ZhuBoFragment.this, "请检查网络是否连接正常");
					}
				});
		MainApplication.queue.add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ZhuBoFragment");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ZhuBoFragment");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
