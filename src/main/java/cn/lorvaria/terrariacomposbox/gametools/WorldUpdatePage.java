/*
 * Shows a pull-to-refresh list of downloadable world saves, fetched page by page from a JSON
 * endpoint, alongside the .world file names found in the game's data folder. After onCreate wires
 * the views, a background thread lists local saves through su and signals the main-thread handler,
 * which starts the first GetDataTask. That task queues a Volley request whose listeners post
 * HandlerMission objects to messageHandler for the UI updates. pageNo and next carry paging state
 * between loads: a pull-down resets to page 1, and each response reporting more data advances
 * pageNo for the bottom-button load. A one-time popup explains the root requirement.
 */
package cn.lorvaria.terrariacomposbox.gametools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.MainApplication;
import cn.lorvaria.terrariacomposbox.NewsDetailActivity;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.adapter.WorldUpdateAdapter;
import cn.lorvaria.terrariacomposbox.data.NewsRaiders;
import cn.lorvaria.terrariacomposbox.util.MessageHandler;
import cn.lorvaria.terrariacomposbox.util.MessageHandler.HandlerMission;
import cn.lorvaria.terrariacomposbox.util.NetAddress;
import cn.lorvaria.terrariacomposbox.util.StringUtils;
import cn.lorvaria.terrariacomposbox.util.ToastUtils;
import cn.lorvaria.terrariacomposbox.view.DropDownListView;
import cn.lorvaria.terrariacomposbox.view.IconButton;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import eu.chainfire.libsuperuser.Shell;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 地图存档列表页面 <br />
 */
public class WorldUpdatePage
extends Activity
{
	private RelativeLayout activity_world;
	private TextView btn_tougao;
	private IconButton btn_cdjc;
	private DropDownListView listView;
	private ImageView btn_back;
	private WorldUpdateAdapter worldUpdateAdapter;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private List<NewsRaiders> newsList;
	private int typeid;

	/**
	 * Read only through the su shell commands in getRootCdData, which act on the .world files
	 * directly in this folder.
	 */
	private String rootPath="/data/data/com.and.games505.TerrariaPaid/files/";
	private List<String> dataList;
	/**
	 * Page to request next; reset to 1 on pull-down and advanced after a response that reports
	 * more pages.
	 */
	private int pageNo=1;
	private boolean next=false;
	/**
	 * Lets onWindowFocusChanged show the popup once per activity instance, though focus is
	 * regained many times.
	 */
	private boolean isFirstShow = true;
	
	@Override
	protected void onResume() {
		// These analytics calls pair with the page-end and pause calls in onPause under the same
		// page name.
		super.onResume();
		MobclickAgent.onPageStart("WorldUpdatePage"); //统计页面
		MobclickAgent.onResume(this); 
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WorldUpdatePage"); 
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			new GetDataTask(true).execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_world_update);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		dataList = new ArrayList<String>();
		
		initView();
		getRootCdData();
	}

	/**
	 * 初始化 View<br/>
	 */
	private void initView() {
		activity_world = (RelativeLayout) findViewById(R.id.activity_world);
		btn_tougao = (TextView) findViewById(R.id.btn_tougao);
		listView = (DropDownListView)findViewById(R.id.listview);
		btn_back = (ImageView)findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		btn_cdjc = (IconButton) findViewById(R.id.btn_cundang_jiaochen);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WorldUpdatePage.this.finish(); //返回
			}
		});
		btn_cdjc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the save-install tutorial in NewsDetailActivity, which receives the
				// article id, title and image URL as extras.
				Intent intent = new Intent(WorldUpdatePage.this,NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("aid","1238279");
				bundle.putString("title", "泰拉瑞亚游戏存档怎么安装或者替换");
				bundle.putString("litpic", "http://img.portal.example/2015/07/17/269-150GG004430.jpg");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btn_tougao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern for the submission article.
				Intent intent = new Intent(WorldUpdatePage.this,NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("aid","1470993");
				bundle.putString("title", "泰拉瑞亚大神玩家必看之投稿行动");
				bundle.putString("litpic", "http://img.portal.example/2015/11/21/269-1511211044490.jpg");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Restarts paging from the first page; the isDropDown=true task then replaces the
				// list instead of appending.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}
	
	private String getUrl(int typeid){
		// Builds the list URL from the current pageNo with 20 items per page, so pageNo must
		// already be set for this load.
		return "http://api.portal.example/index.php?m=Wodeshijie&a=lists&pageSize=20&page="+pageNo+"&typeid=32106";
	} 
	
	/**
	 * 检查ROOT权限并读取游戏目录下的存档列表
	 */
	private void getRootCdData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Without root nothing is listed and dataList stays empty, but the load below
					// still runs.
					boolean noRoot = !Shell.SU.available();
					if (noRoot) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() 
							{
							}
						});
					}
					else {
						// Opens permissions on the save files before listing them; the glob covers
						// only .world files directly in rootPath.
						Shell.SU.run("chmod 777 "+rootPath+"*.world");
						Iterator<String> iterator = Shell.SU.run("ls "+rootPath+"*.world").iterator();
						while (iterator.hasNext()) {
							String str = iterator.next();
							// Keeps the last path segment, e.g. /data/data/…/files/a.world becomes
							// a.world.
							String filename = str.split("/")[str.split("/").length-1];
							dataList.add(filename);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try so the list loads even when su fails; it follows the listing so
				// dataList is complete before any adapter receives it.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/** 
	 * 加载回调
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// A null channel value or any channel other than anzhi shows the root notice; waiting
			// for focus means the activity window is attached when the popup is anchored to
			// activity_world.
			if(StringUtils.getMetaValue(this,"UMENG_CHANNEL")==null||!StringUtils.getMetaValue(this,"UMENG_CHANNEL").equals("anzhi")) //非anzhi渠道
			{
				if(isFirstShow){
					new PopupWindows(this,activity_world);
					isFirstShow = false;
				}
			}
		}
	}
	
	/** 后台加载列表数据 */
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		private boolean isDropDown;
		public GetDataTask(boolean isDropDown) {
			this.isDropDown =isDropDown;
		}
		@Override
		/** 后台线程 */
		protected List<NewsRaiders> doInBackground(Void... params) {
			// Only queues the request; the list is filled later by the listeners, and the returned
			// newsList is the current one, not the new page.
			JsonObjectRequest jrequest = 
					new JsonObjectRequest(Method.GET,getUrl(typeid), null, 
					new Response.Listener<JSONObject>() {
	
						@Override
						public void onResponse(JSONObject response) {
							// object[0] is read as a Boolean for whether another page exists,
							// object[1] as the page's List<NewsRaiders>.
							final Object[] object = NetAddress.getCundangData(response);
							next = (Boolean) object[0];
							Message messagea = Message.obtain();
							messagea.obj=new HandlerMission() {
								@Override
								public void exec() {
									// An empty page, first or later, turns off further bottom
									// loads and shows the no-result layout.
									if (object[1] == null||((List<NewsRaiders>)object[1]).size()<=0) { //没有数据，显示无结果
										listView.setHasMore(false);
										listView.onBottomComplete();//底部恢复原状
										layoutNoresult.setVisibility(View.VISIBLE);
									}else {	
										//可以判断下是否能继续下一页，从而判断是否需要显示加载更多的按钮
										if(next){
											// Example: the first pull-down gets page 1 with next
											// true, so pageNo becomes 2 and the bottom button
											// fetches page 2; if that reply also says next, pageNo
											// becomes 3 and its items are appended.
											pageNo++;
											if(isDropDown){
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												listView.setOnBottomListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														new GetDataTask(false).execute();
													}
												});
												// A pull-down replaces the whole list with the first
												// page and rebuilds the adapter with the local file
												// names from dataList.
												newsList=(List<NewsRaiders>) object[1];
												worldUpdateAdapter = new WorldUpdateAdapter(WorldUpdatePage.this,newsList,dataList,listView);
												listView.setAdapter(worldUpdateAdapter);
												SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"+dateFormat.format(new Date()));
											}else{
												// Reached only through the bottom listener installed
												// above, so worldUpdateAdapter already exists from
												// an earlier pull-down and the new page is appended
												// in place.
												newsList.addAll((List<NewsRaiders>)object[1]);
												worldUpdateAdapter.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										}else{
											if(isDropDown){ //下拉（首次或刷新）时从头加载并记下刷新时间
												newsList.clear();
												listView.onDropDownComplete("更新于"+new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
											}
											// Last page: appended, after clearing on a pull-down,
											// and the bottom button is turned off.
											newsList.addAll((List<NewsRaiders>)object[1]);
											worldUpdateAdapter = new WorldUpdateAdapter(WorldUpdatePage.this,newsList,dataList,listView);
											listView.setAdapter(worldUpdateAdapter);
											listView.setHasMore(false);
											listView.onBottomComplete();//底部恢复原状
										}
									}
									proLoading.setVisibility(View.GONE);
								}
							};
							messageHandler.sendMessage(messagea);
						}
					}
							, new Response.ErrorListener() {
	
								@Override
								public void onErrorResponse(VolleyError error) {
									Message messagea = Message.obtain();
									messagea.obj=new HandlerMission() {
										@Override
										public void exec() {
											// Resets whichever control started this load so the
											// user can retry; pageNo is left unchanged, so a retry
											// asks for the same page.
											if(isDropDown){ //下拉或底部按钮复原, 可以再试
												listView.onDropDownComplete(null);
											}else{
												listView.onBottomComplete();
											}
											proLoading.setVisibility(View.GONE);
											layoutNoresult.setVisibility(View.VISIBLE);
											ToastUtils.show(WorldUpdatePage.this,"请检查网络是否连接正常");
										}
									};
									messageHandler.sendMessage(messagea);
								}
					}){
			        /**
			         * Returns the retry policy that should be used  for this request.
			         * 设置超时时间
			         */
			        @Override
			        public RetryPolicy getRetryPolicy() {
			        	// Initial timeout 2000 ms, up to 10 retries; with multiplier 1 Volley
			        	// doubles the timeout each retry (2000, 4000, 8000 ms…).
			        	return new DefaultRetryPolicy(2000, 10, 1f);
			        }
			    };
				// Lets Volley store and reuse responses for this URL from its cache.
				jrequest.setShouldCache(true);
				mQueue.add(jrequest);
				return newsList;
		}
	}
	
	public class PopupWindows extends PopupWindow {
		 
		/**
		 * Shown as soon as it is constructed, so creating the object is enough; both buttons
		 * dismiss it, the download one after opening the root tutorial article.
		 */
		public PopupWindows(Context mContext, View parent) {
			//管理员提醒弹出提示框
			View view = View.inflate(mContext, R.layout.popupwindows_notice, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fanzhuan));
	        setWidth(LayoutParams.MATCH_PARENT);
	        setHeight(LayoutParams.MATCH_PARENT);
	        setBackgroundDrawable(new BitmapDrawable());
	        setFocusable(true);
	        setOutsideTouchable(true);
	        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	        setContentView(view);
	        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	        TextView tv_msg=(TextView) view.findViewById(R.id.tv_msg);
	        Button btn_cancel=(Button) view.findViewById(R.id.btn_cancel);
			Button btn_download=(Button) view.findViewById(R.id.btn_download);
	        
	        tv_msg.setText("当前存档替换功能仅支持获得超级管理员权限（已成功Root）手机使用，不知道如何Root请点击下面教程。");
	        btn_download.setText("手机Root教程");
	        btn_download.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WorldUpdatePage.this,NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid","1879331");
					bundle.putString("title", "泰拉瑞亚安卓手机ROOT破解教程");
					bundle.putString("litpic", "http://img.portal.example/2016/09/13/281-1609131Q2060.jpg");
					intent.putExtras(bundle);
					startActivity(intent);
					dismiss();
				}
	        });
	        btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
	        });
	    }
	}
}
