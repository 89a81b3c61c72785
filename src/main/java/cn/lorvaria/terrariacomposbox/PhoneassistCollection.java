/*
 * Lists the apps offered by the app-store API. loadApps fetches the list through the shared Volley
 * queue and turns each entry of the data array into an AppListItemData holding id, name, icon URL
 * and token. The result is bound with a PhoneassistAdapter, whose rows carry the download buttons.
 * A network error shows a toast and sets no adapter.
 */
package cn.lorvaria.terrariacomposbox;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import cn.lorvaria.terrariacomposbox.adapter.PhoneassistAdapter;
import cn.lorvaria.terrariacomposbox.data.AppListItemData;
import cn.lorvaria.terrariacomposbox.util.AppManager;
import cn.lorvaria.terrariacomposbox.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 应用合集: 应用市场的应用列表 */
public class PhoneassistCollection extends Activity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoneassist_collection);
		AppManager.setUpTitleBar(this, "应用合集");
		listView = (ListView) findViewById(R.id.listview_app);
		loadApps();
	}

	private void loadApps() {
		String url = "http://marketapi.appstore.example/index.php?m=android&a=lists";
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						List<AppListItemData> list = new ArrayList<AppListItemData>();
						// Parsing stops at the first bad entry: a missing data array or a missing
						// field throws JSONException, which is caught. The adapter still gets the
						// entries read before it, so if the third of five entries lacks token, the
						// list holds two.
						try {
							JSONArray array = response.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject js = array.getJSONObject(i);
								AppListItemData data = new AppListItemData();
								data.setId(js.getInt("id"));
								data.setName(js.getString("name"));
								data.setImageUrl(js.getString("icon"));
								data.setToken(js.getString("token"));
								// Added only after all four fields are set, so a half-read entry
								// never reaches the list.
								list.add(data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Set even when nothing parsed, which gives an empty list rather than no
						// adapter.
						listView.setAdapter(new PhoneassistAdapter(PhoneassistCollection.this, list));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(PhoneassistCollection.this, "请检查网络是否连接正常");
					}
				});
		MainApplication.queue.add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PhoneassistCollection");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PhoneassistCollection");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
