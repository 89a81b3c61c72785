/*
 * Shows a list of videos for the typeid taken from the arguments, with pull-to-refresh and a
 * bottom "load more" footer supplied by DropDownListView. Each GetDataTask queues a Volley request
 * for the current pageNo; NetAddress.getNewsRaidersData turns the response into a next flag and a
 * list, and the UI work is posted to a MessageHandler on the main looper. A drop-down task (the
 * first load or a pull) resets the list and builds a new adapter, while a footer task appends to
 * the existing list. pageNo is reset to 1 by a pull and goes up by one after each response that
 * reports more pages.
 */
package cn.lorvaria.terrariacomposbox.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.terrariacomposbox.MainApplication;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.adapter.VideosAdapter;
import cn.lorvaria.terrariacomposbox.data.NewsRaiders;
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

public class VideoFragment extends Fragment {
	private View view;
	private int typeid;
	private DropDownListView listView;// 自定义的listview
	private List<NewsRaiders> newsList;
	private Handler messageHandler;
	private VideosAdapter videosAdapter;
	/**
	 * Set from each response's first element; it decides whether pageNo advances and whether the
	 * footer stays active.
	 */
	private boolean next = false;
	private int pageNo = 1;// 当前页码
	private RequestQueue mQueue;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.video_list_fragment, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		typeid = getArguments().getInt("typeid", 0);
		initView();
		initData();
		// The first load runs as a drop-down task so that it creates the adapter and installs the
		// footer listener.
		new GetDataTask(true).execute();
		return view;

	}

	private void initView() {
		listView = (DropDownListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) view
				.findViewById(R.id.news_none_result_layout);
	}

	private void initData() {
		// 下拉监听回调
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Reset before the task builds its URL, so a pull always fetches the first page
				// again.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	// 拼接列表请求地址
	private String getUrl(int typeid) {
		// pageNo is read when the URL is built; with pageNo 3 and typeid 5 the query ends in
		// page=3&typeid=5.
		return "http://api.boxapp.example/index.php?m=Article&a=lists&pageSize=20&page=" + pageNo
				+ "&typeid=" + typeid;
	}

	/** 异步任务加载json数据 **/
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		/**
		 * True for the first load and for pulls, false for loads started from the footer.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// The method only queues the request and returns at once; the response and error
			// listeners run later on Volley's callbacks.
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, getUrl(typeid), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							final Object[] object = NetAddress
									.getNewsRaidersData(response);
							// The first array element is unboxed as a Boolean, and the second is
							// read as the page's item list.
							next = (Boolean) object[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									// A null or empty list turns the footer off, completes it and
									// shows the no-result layout; pageNo is left as it was.
									if (object[1] == null||((List<NewsRaiders>) object[1]).size()<=0) {
										listView.setHasMore(false);
										listView.onBottomComplete();
										layoutNoresult.setVisibility(View.VISIBLE);
									} else {
										if (next) {
											// Example: a pull sets pageNo to 1, a response with
											// next true raises it to 2, and the next footer tap
											// requests page=2.
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												// The footer listener starts a non-drop-down task,
												// which appends the following page.
												listView.setOnBottomListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														new GetDataTask(false)
																.execute();
													}
												});
												// The response list becomes newsList and backs the
												// new adapter, so later footer appends go into the
												// list the adapter shows.
												newsList = (List<NewsRaiders>) object[1];
												videosAdapter = new VideosAdapter(
														getActivity(),
														newsList, listView, 1);
												listView.setAdapter(videosAdapter);
												SimpleDateFormat format = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												String dateSnip = "更新于" + format.format(new Date());
												listView.onDropDownComplete(dateSnip);
											} else {
												// A footer load adds to the adapter's list and only
												// notifies it, keeping the scroll position.
												newsList.addAll((List<NewsRaiders>) object[1]);
												videosAdapter.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											// Last page: items are appended, the adapter is
											// rebuilt over the full list, and the footer is
											// switched off. A drop-down load (the first load or a
											// pull) starts the list afresh and stamps the time.
											if (isDropDown) {
												newsList.clear();
												listView.onDropDownComplete("更新于" + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
											}
											newsList.addAll((List<NewsRaiders>) object[1]);
											videosAdapter = new VideosAdapter(
													getActivity(), newsList,
													listView,1);
											listView.setAdapter(videosAdapter);
											listView.setHasMore(false);
											listView.onBottomComplete();
										}
									}
									// The spinner is hidden after every response, whichever branch
									// ran.
									proLoading.setVisibility(View.GONE);
								}
							};
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the pull or the footer is completed so it can be tried
							// again, the spinner is hidden, the no-result layout is shown, and a
							// network toast is displayed.
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									if (isDropDown) {
										listView.onDropDownComplete(null);
									} else {
										listView.onBottomComplete();
									}
									proLoading.setVisibility(View.GONE);
									layoutNoresult
											.setVisibility(View.VISIBLE);
									ToastUtils.show(getActivity(), "请检查网络是否连接正常");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					// Each attempt starts at 2000 ms, up to 10 retries follow, and Volley doubles
					// the timeout on each retry with a multiplier of 1.0: 2000, 4000, 8000 ms and
					// so on.
					return new DefaultRetryPolicy(2000, 10,
							1.0f);
				}
			};
			jrequest.setShouldCache(true);
			// Goes on the shared application queue, so the list appears only when the posted
			// mission runs.
			mQueue.add(jrequest);
			return newsList;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The name "VideoFragment" is passed to both onPageEnd and onPageStart so MobclickAgent
		// pairs the two calls.
		MobclickAgent.onPageEnd("VideoFragment");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoFragment");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}
}
