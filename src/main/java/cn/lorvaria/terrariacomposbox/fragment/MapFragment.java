/*
 * Shows a grid of articles for the typeid taken from the fragment arguments, fetched 20 per page.
 * initData loads page 1 and creates the adapter over newsList, and the scroll listener requests
 * each later page when the last cell is visible. The Volley callbacks post a HandlerMission to a
 * MessageHandler on the main looper, so the list and the adapter are changed there. isStatus, next
 * and pageNo are shared by the first load and the paging requests. Tapping a cell opens
 * NewsDetailActivity with that item's aid, title and litpic.
 */
package cn.lorvaria.terrariacomposbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.terrariacomposbox.MainApplication;
import cn.lorvaria.terrariacomposbox.NewsDetailActivity;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.adapter.PetsCollectAdapter;
import cn.lorvaria.terrariacomposbox.data.NewsRaiders;
import cn.lorvaria.terrariacomposbox.util.MessageHandler;
import cn.lorvaria.terrariacomposbox.util.NetAddress;
import cn.lorvaria.terrariacomposbox.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 地图的gridview界面的fragment
public class MapFragment extends Fragment {
	private View view;
	private GridView gridView;
	private PetsCollectAdapter mapsAdapter;
	private RelativeLayout loadMoreView, noResult;
	private List<NewsRaiders> newsList;
	private Handler messageHandler;
	private View loadingTishi;// 加载显示界面
	/**
	 * isStatus blocks a second page request while one is under way. next holds the server's
	 * "next" flag and stays true until a response reports no further page.
	 */
	private boolean isStatus = true;
	private boolean next = true;
	private int pageNo = 1;
	private RequestQueue mQueue;
	private int typeid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.map_list_fragment, container, false);
		// MessageHandler is bound to the main looper so that missions sent from network callbacks
		// run on the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// getArguments must not be null here; a missing "typeid" key gives 0.
		typeid = getArguments().getInt("typeid", 0);
		// initView must run first because initData, initClick and the scroll listener all use the
		// views it looks up.
		initView();
		initData();
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page is requested only when the scroll state changes while the last item is
				// visible, no request is under way, and the server reported more pages.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& isStatus && next == true) {
					// Cleared until the request has answered or failed.
					isStatus = false;
					pageNo++;
					// Example: after the first load pageNo is 1, so the first trigger raises it to
					// 2 and requests page=2.
					String url = "http://api.boxapp.example/index.php?m=Article&a=lists&pageSize=20&typeid=" + typeid
							+ "&page=" + pageNo;
					JsonObjectRequest jrequest = new JsonObjectRequest(url,
							null, new Response.Listener<JSONObject>() {
								public void onResponse(
										final JSONObject response) {
									try {
										// If the key is absent the exception is logged and next
										// keeps its earlier value.
										next = response.getBoolean("next");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									Message message = Message.obtain();
									// The items are added, the adapter notified and isStatus reset
									// together in this mission, so no new page is requested before
									// the grid shows the current one.
									message.obj = new MessageHandler.HandlerMission() {
										@Override
										public void exec() {
											newsList.addAll(NetAddress
													.getTujianData(response));
											// Once the server reports no next page the loading
											// footer is hidden and the scroll listener stops
											// asking.
											if (next == false) {
												loadMoreView
														.setVisibility(View.GONE);
											}
											mapsAdapter.notifyDataSetChanged();
											isStatus = true;
										}
									};
									messageHandler.sendMessage(message);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// The page is asked for again on the next scroll to the end.
									pageNo--;
									isStatus = true;
									ToastUtils.show(gridView.getContext(), "请检查网络是否连接正常");
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// Each attempt starts at 2000 ms, up to 10 retries follow, and with a
							// multiplier of 1.0 Volley doubles the timeout on each retry: 2000,
							// 4000, 8000 ms and so on.
							return new DefaultRetryPolicy(
									2000, 10, 1.0f);
						}
					};
					// Lets Volley keep the response in its cache.
					jrequest.setShouldCache(true);
					mQueue.add(jrequest);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		return view;
	}

	private void initView() {
		loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) view.findViewById(R.id.pets_none_result_layout);
		loadingTishi = view.findViewById(R.id.loading_tishi);
	}

	/**
	 * Loads page 1; it runs once from onCreateView, and page 2 onward comes only from the scroll
	 * listener.
	 */
	private void initData() {
		String url = "http://api.boxapp.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="
				+ typeid;
		JsonObjectRequest jrequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(final JSONObject response) {
						try {
							next = response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								newsList.addAll(NetAddress
										.getTujianData(response));
								// The adapter is built over newsList itself, so the scroll path's
								// addAll followed by notifyDataSetChanged shows the new items
								// without a new adapter.
								mapsAdapter = new PetsCollectAdapter(
										getActivity(), newsList);
								// The footer appears only when the server reports more pages.
								if (next == true) {
									loadMoreView.setVisibility(View.VISIBLE);
								}
								// With no items the grid is not attached and the no-result layout
								// replaces the loading hint.
								if (!mapsAdapter.isEmpty()) {
									gridView.setAdapter(mapsAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed first load shows the no-result layout and hides the loading
						// hint; no retry is scheduled.
						noResult.setVisibility(View.VISIBLE);
						loadingTishi.setVisibility(View.GONE);
						ToastUtils.show(gridView.getContext(), "请检查网络是否连接正常");
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		jrequest.setShouldCache(true);
		mQueue.add(jrequest);
	}

	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each grid item is a NewsRaiders, and its aid, title and litpic are passed to the
				// detail screen.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name given to MobclickAgent must match the one passed to onPageStart in
		// onResume.
		MobclickAgent.onPageEnd("MapFragment");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MapFragment");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}
}
