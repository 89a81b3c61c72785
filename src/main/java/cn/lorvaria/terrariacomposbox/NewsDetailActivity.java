/*
 * Shows one article. onCreate puts the passed title in place at once and calls loadDetail, which
 * fetches the article by aid through the shared Volley queue. The response's data object then
 * fills in the title, date, writer and HTML body; a network error shows a toast instead.
 */
package cn.lorvaria.terrariacomposbox;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.util.AppManager;
import cn.lorvaria.terrariacomposbox.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/** 文章详情 (extras: aid, title, litpic): 标题, 日期, 作者, 正文 HTML */
public class NewsDetailActivity extends Activity {
	private TextView tvTitle;
	private TextView tvDate;
	private TextView tvWriter;
	private WebView wvBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		AppManager.setUpTitleBar(this, "文章详情");
		tvTitle = (TextView) findViewById(R.id.tv_detail_title);
		tvDate = (TextView) findViewById(R.id.tv_detail_date);
		tvWriter = (TextView) findViewById(R.id.tv_detail_writer);
		wvBody = (WebView) findViewById(R.id.wv_detail_body);
		// 服务器回答之前先显示传来的标题
		tvTitle.setText(getIntent().getStringExtra("title"));
		loadDetail(getIntent().getStringExtra("aid"));
	}

	private void loadDetail(String aid) {
		// The aid extra is appended as given; if it is absent, the query ends in aid=null.
		String url = "http://api.boxapp.example/index.php?m=Article&a=view&aid=" + aid;
		// Volley 的回调在主线程, 直接设置控件
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// A missing data object throws JSONException, which is caught, leaving
							// the passed title and empty fields. Missing keys inside data come
							// back from optString as empty strings.
							JSONObject data = response.getJSONObject("data");
							tvTitle.setText(data.optString("title"));
							tvDate.setText(data.optString("pubdate"));
							tvWriter.setText(data.optString("writer"));
							wvBody.loadDataWithBaseURL(null, data.optString("body"),
									"text/html", "utf-8", null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(NewsDetailActivity.this, "请检查网络是否连接正常");
					}
				});
		MainApplication.queue.add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsDetailActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsDetailActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
