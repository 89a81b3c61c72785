/*
 * Shows a paged article list for one category, 20 articles per page. getUrl builds the query from
 * pageNo and the type and typeid extras, and GetDataTask queues a Volley request for it. Each
 * response or error is wrapped in a MessageHandler.HandlerMission and sent to messageHandler,
 * which is built on the main looper and updates the list. The first load and every drop-down start
 * again from page 1 and replace the adapter. The bottom button appends the next page; it is
 * installed only after a drop-down-style load that reports more pages.
 */
package cn.lorvaria.terrariacomposbox;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.terrariacomposbox.adapter.zhuboAdapter;
import cn.lorvaria.terrariacomposbox.data.NewsRaiders;
import cn.lorvaria.terrariacomposbox.util.AppManager;
import cn.lorvaria.terrariacomposbox.util.MessageHandler;
import cn.lorvaria.terrariacomposbox.util.NetAddress;
import cn.lorvaria.terrariacomposbox.util.ToastUtils;
import cn.lorvaria.terrariacomposbox.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 文章列表 (extras: typeid, title, type = "typeid" 或 "arcenumid").
 * 下拉重新加载第一页, 底部按钮加载下一页, 和 VideoFragment 一样.
 */
public class NewsListPage extends Activity {
	private int typeid;
	private String type;
	private DropDownListView listView;// 自定义的listview
	private List<NewsRaiders> newsList;
	private Handler messageHandler;
	private zhuboAdapter newsAdapter;
	/**
	 * Set from each response before the UI work runs; true means the server has another page after
	 * this one.
	 */
	private boolean next = false;// 服务器是否还有下一页
	/**
	 * The page the next request will ask for. It moves forward only after a page arrives with next
	 * true, and a drop-down resets it to 1.
	 */
	private int pageNo = 1;// 当前页码
	private RequestQueue mQueue;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		typeid = getIntent().getIntExtra("typeid", 0);
		type = getIntent().getStringExtra("type");
		initView();
		initData();
		new GetDataTask(true).execute();
	}

	private void initView() {
		AppManager.setUpTitleBar(this, getIntent().getStringExtra("title"));
		listView = (DropDownListView) findViewById(R.id.listview);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
	}

	private void initData() {
		// 下拉监听回调
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Reset before execute because getUrl reads pageNo when the task builds its
				// request.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	// 拼接列表请求地址
	private String getUrl() {
		// With pageNo 2, type "typeid" and typeid 5, this ends in page=2&typeid=5. A missing type
		// extra is concatenated as the text null.
		return "http://api.boxapp.example/index.php?m=Article&a=lists&pageSize=20&page=" + pageNo
				+ "&" + type + "=" + typeid;
	}

	/** 异步任务: 排入 Volley 请求, 结果由回调显示 **/
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		/**
		 * True for the first load and for a drop-down, false for the bottom button. It picks the
		 * success path and decides which control the error path resets.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// Only builds and queues the request; the queue does the network work and the
			// listeners below handle the result.
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, getUrl(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							// Index 0 of the result is read as the more-pages flag and index 1 as
							// this page's list of articles.
							final Object[] object = NetAddress.getNewsRaidersData(response);
							next = (Boolean) object[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									List<NewsRaiders> page = (List<NewsRaiders>) object[1];
									// An empty or missing page turns off the bottom button and
									// shows the no-result layout, leaving the current list in
									// place.
									if (page == null || page.size() <= 0) {
										listView.setHasMore(false);
										listView.onBottomComplete();
										layoutNoresult.setVisibility(View.VISIBLE);
									} else {
										if (next) {
											// Advanced here so the next bottom-button request asks
											// for the following page; after page 1 loads with more
											// to come, pageNo becomes 2.
											pageNo++;
											if (isDropDown) {
												// 下拉: 换掉列表和 adapter, 记下刷新时间
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												// The bottom listener is installed only on this
												// path, so the bottom button can run only after a
												// drop-down load has created newsAdapter.
												listView.setOnBottomListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														new GetDataTask(false).execute();
													}
												});
												// The list is replaced by the fetched page, so
												// anything loaded before the drop-down is dropped.
												newsList = page;
												newsAdapter = new zhuboAdapter(NewsListPage.this,
														newsList, listView, 1);
												listView.setAdapter(newsAdapter);
												SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于" + format.format(new Date()));
											} else {
												// 底部: 接在已有列表后面
												newsList.addAll(page);
												newsAdapter.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											// 最后一页: 接上 (下拉时从头加载并记下刷新时间), 重建 adapter, 关掉底部按钮
											if (isDropDown) {
												// On a drop-down the old rows are cleared first, so
												// the list becomes just this page. From the bottom
												// button, the last page is appended to what is
												// already there.
												newsList.clear();
												listView.onDropDownComplete("更新于" + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
											}
											newsList.addAll(page);
											newsAdapter = new zhuboAdapter(NewsListPage.this,
													newsList, listView, 1);
											listView.setAdapter(newsAdapter);
											// Stops the bottom button from loading past the last
											// page; pageNo is not advanced on this path.
											listView.setHasMore(false);
											listView.onBottomComplete();
										}
									}
									// Runs on every success path, including the empty page.
									proLoading.setVisibility(View.GONE);
								}
							};
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									// 下拉或底部按钮复原, 可以再试
									if (isDropDown) {
										listView.onDropDownComplete(null);
									} else {
										listView.onBottomComplete();
									}
									proLoading.setVisibility(View.GONE);
									layoutNoresult.setVisibility(View.VISIBLE);
									ToastUtils.show(NewsListPage.this, "请检查网络是否连接正常");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					// A new DefaultRetryPolicy, with a 2000 ms initial timeout, up to 10 retries
					// and backoff multiplier 1.0, is returned on every call.
					return new DefaultRetryPolicy(2000, 10, 1.0f);
				}
			};
			// Volley builds the cache key from the URL, and the URL carries the page number, so
			// each page is cached separately.
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			return newsList;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsListPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
