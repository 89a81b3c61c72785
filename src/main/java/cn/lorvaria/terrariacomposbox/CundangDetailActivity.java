/*
 * Shows one downloadable game save and lets the user vote on it, comment, share, bookmark it, and
 * download or remove the save file in the game's data directory using root shell commands.
 * onCreate reads the intent extras, then runs initView, initData, getDingData, getTopicData and
 * initClick in that order; the later steps use views and badges that initView creates. Network
 * replies pass through messageHandler, which is built on the main looper, or through runOnUiThread
 * before they touch views. The vote counts, the iscai guard and topicId are fields shared by the
 * request callbacks and the click handlers.
 */
package cn.lorvaria.terrariacomposbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.terrariacomposbox.adapter.AppCDCommentAdapter;
import cn.lorvaria.terrariacomposbox.data.CollectData;
import cn.lorvaria.terrariacomposbox.sqlite.CollectDao;
import cn.lorvaria.terrariacomposbox.usemanager.LoginActivity;
import cn.lorvaria.terrariacomposbox.util.AppManager;
import cn.lorvaria.terrariacomposbox.util.ButtonClickAnimationUtil;
import cn.lorvaria.terrariacomposbox.util.MessageHandler;
import cn.lorvaria.terrariacomposbox.util.NetAddress;
import cn.lorvaria.terrariacomposbox.util.NetTool;
import cn.lorvaria.terrariacomposbox.util.StringUtils;
import cn.lorvaria.terrariacomposbox.util.ToastUtils;
import cn.lorvaria.terrariacomposbox.view.BadgeView;
import cn.lorvaria.terrariacomposbox.view.MyListview;
import cn.lorvaria.terrariacomposbox.view.NumberProgressBar;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CundangDetailActivity extends Activity {

	public static List<String> videoList = new ArrayList<String>();// 视频地址
	private String aid;
	private String title;
	private String litpic;
	private String times;
	private String shortTitle;
	private String description;
	private String writer;
	private String downios;
	/**
	 * Whether the save is already downloaded; initClick uses it to choose which buttons are shown
	 * at first.
	 */
	private boolean ischeck;
	private Button btn_open;
	private Button btn_delete;
	private Button btn_download;
	private Button btn_CommentMore;
	
	private TextView tv_downfinish;
	private TextView tv_date;
	private TextView tv_des_title;
	private TextView tv_value;
	private TextView tv_desc;
	private TextView tv_head_title;
	private TextView tv_text_write;
	private TextView tv_author;
	private TextView tv_name;
	private ImageView iv_icon;
	private ImageView iv_line;
	private ImageView btn_pinglun;
	private MyListview commentListView;
	private ImageView imgBack;// 标头返回键
	private ImageView ivShare;// 分享
	private ImageView ivCollect;// 收藏按钮
	private ImageView btn_ding;
	private ImageView btn_cai;
	private ImageView btn_write_pinglun;
	private BadgeView badge_ding;
	private BadgeView badge_cai;
	private BadgeView badge_pinglun;
	private ProgressDialog mProDialog;
	private CollectDao collectDao; // 收藏数据库
	private Handler messageHandler;
	private NumberProgressBar progress_bar_cd;//下载进度条
	private HttpUtils http;// xutils下载类

	int dingCount = 0;
	int caiCount = 0;
	/**
	 * How many saves the game already holds, as passed in the extras; initClick refuses a download
	 * at 3 or more.
	 */
	int cundangsize = 0;
	/**
	 * Guards the dislike vote: it is cleared when a dislike is sent and set back to true only by
	 * that request's error listener.
	 */
	private boolean iscai = true;
	/**
	 * Set by a successful getTopicData load and used by commitCommentSdk as the topic a new
	 * comment is posted to; it stays 0 until the first load succeeds.
	 */
	public long topicId = 0;
	/** 评论框专用sdk 开始 */
	private CyanSdk sdk;
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	/**
	 * Rebuilt on each topic load and handed to a new adapter, so it holds only the latest page of
	 * comments.
	 */
	private final List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	/** 评论框专用sdk 结束 */
	private RequestQueue mQueue;
	/**
	 * Directory where save files are written and deleted; the file name is appended directly, so
	 * the path must end with a slash.
	 */
	private String rootPath="/data/data/com.and.games505.TerrariaPaid/files/";//单机的存储路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cundang_detail);

		// Bound to the main looper so that work queued from network callbacks can update views.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		sdk = CyanSdk.getInstance(this);
		collectDao = CollectDao.getInstance(this);
		http = new HttpUtils();
		// 传递标题过来
		aid = getIntent().getExtras().getString("aid");
		title = getIntent().getExtras().getString("title");
		litpic = getIntent().getExtras().getString("litpic");
		times = getIntent().getExtras().getString("times");
		shortTitle = getIntent().getExtras().getString("shotitle");
		description = getIntent().getExtras().getString("descrption");
		writer = getIntent().getExtras().getString("writer");
		downios = getIntent().getExtras().getString("downios");
		cundangsize = getIntent().getExtras().getInt("cundangsize");
		ischeck = getIntent().getExtras().getBoolean("ischeck");

		// initView must run first because the later steps set text on, and attach listeners to,
		// the views it looks up.
		initView();
		initData();
		getDingData();
		getTopicData(aid);
		initClick();
		// Registers this screen with AppManager; onDestroy makes the matching finishActivity call.
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 初始化相关控件
	 */
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void initView() {

		imgBack = (ImageView) findViewById(R.id.iv_back);
		ivShare = (ImageView) findViewById(R.id.strategy_detail_share_img);
		btn_write_pinglun = (ImageView) findViewById(R.id.btn_write_pinglun);
		ivCollect = (ImageView) findViewById(R.id.strategy_detail_collect_img);
		btn_CommentMore = (Button)findViewById(R.id.btn_comment_more);
		btn_download = (Button)findViewById(R.id.download_btn_xiazai);
		btn_open = (Button)findViewById(R.id.download_btn_open);
		btn_delete = (Button)findViewById(R.id.download_btn_delete);
		tv_text_write = (TextView)findViewById(R.id.tv_text_write);
		tv_downfinish = (TextView)findViewById(R.id.tv_down_finsh);
		tv_value = (TextView)findViewById(R.id.tv_cundang_value);
		tv_name = (TextView)findViewById(R.id.tv_cd_name);
		tv_date = (TextView)findViewById(R.id.tv_cd_date);
		tv_desc = (TextView)findViewById(R.id.tv_cundang_desc);
		tv_des_title = (TextView)findViewById(R.id.tv_cd_des_title);
		tv_head_title = (TextView)findViewById(R.id.tv_head_name);
		tv_author = (TextView)findViewById(R.id.tv_cd_des_author);
		btn_ding = (ImageView) findViewById(R.id.btn_ding);
		btn_cai = (ImageView) findViewById(R.id.btn_cai);
		iv_icon = (ImageView)findViewById(R.id.iv_cd_icon);
		btn_pinglun = (ImageView)findViewById(R.id.btn_pinglun);
		iv_line = (ImageView)findViewById(R.id.iv_cundang_line);
		progress_bar_cd = (NumberProgressBar)findViewById(R.id.progress_bar_cd);//进度条
		commentListView = (MyListview)findViewById(R.id.listview_comment_list);

		// Each badge is attached to its button and stays hidden until a count is set and show() is
		// called.
		badge_ding = new BadgeView(this, btn_ding);
		badge_ding.setBadgePosition(2);
		badge_ding.setBadgeBackgroundColor(0xFFFF8400);
		badge_ding.setTextSize(10);
		badge_cai = new BadgeView(this, btn_cai);
		badge_cai.setBadgePosition(2);
		badge_cai.setBadgeBackgroundColor(0xFF0097FF);
		badge_cai.setTextSize(10);
		badge_pinglun = new BadgeView(this, btn_pinglun);
		badge_pinglun.setBadgePosition(2);
		badge_pinglun.setBadgeBackgroundColor(0xFF0097FF);
		badge_pinglun.setTextSize(10);


		// 标头返回键返回监听
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 收藏按钮监听
		if (collectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
			ivCollect.setImageResource(R.drawable.icon_collected);
		} else {
			ivCollect.setImageResource(R.drawable.icon_collect);
		}
		// 收藏按钮
		ivCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database is queried again on each tap instead of caching a flag, so the
				// toggle always follows the stored state.
				if (collectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
					collectDao.delete(Integer.valueOf(aid));
					ToastUtils.show(getApplicationContext(), "取消收藏");
					ivCollect.setImageResource(R.drawable.icon_collect);
				} else {
					// Only aid, title, litpic and the current date are filled; the other bookmark
					// fields are stored as empty strings.
					CollectData collectData = new CollectData();
					collectData.setAid(Integer.valueOf(aid));
					collectData.setTitle(title);
					collectData.setShortTitle("");
					collectData.setDesc("");
					collectData.setPubdate(StringUtils.getStringDate());
					collectData.setLitpic(litpic);
					collectData.setArcurl("");
					collectDao.saveCollectData(collectData);
					ToastUtils.show(getApplicationContext(), "收藏成功");
					ivCollect.setImageResource(R.drawable.icon_collected);
				}
			}
		});
		// Both the text hint and the write icon open the same comment popup, anchored to the
		// comment list.
		tv_text_write.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopupWindows(CundangDetailActivity.this, commentListView);
			}
		});
		btn_write_pinglun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopupWindows(CundangDetailActivity.this, commentListView);
			}
		});
		// Both the comment icon and the "more" button open the full comment list, passing aid and
		// title.
		btn_pinglun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						CommentListActivity.class);
				intent.putExtra("aid", aid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		btn_CommentMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						CommentListActivity.class);
				intent.putExtra("aid", aid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		btn_ding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {

				// The vote is sent from the animation callback, so it fires after the click
				// animation instead of on the raw tap.
				ButtonClickAnimationUtil.animateClickView(v,
						new ButtonClickAnimationUtil.ClickAnimation() {
							@Override
							public void onClick(View v) {

								postDingData();

							}
						});
			}
		});
		btn_cai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {

				ButtonClickAnimationUtil.animateClickView(v,
						new ButtonClickAnimationUtil.ClickAnimation() {
							@Override
							public void onClick(View v) {
								// Allows one dislike per screen: the first tap sends it and clears
								// iscai, and later taps only show a toast unless the request
								// failed.
								if (iscai) {
									postCaiData();
									iscai = false;
								} else {
									ToastUtils.show(getApplicationContext(), "请脚下留情，不能重复踩踏!");

								}

							}
						});
			}
		});
		ivShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The share board lists four platforms; choosing one builds a second ShareAction
				// aimed at just that platform, and umShareListener reports its result.
				new ShareAction(CundangDetailActivity.this).setDisplayList(
						SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE)
						.setShareboardclickCallback(
								new ShareBoardlistener() {
									@Override
									public void onclick(
											SnsPlatform snsPlatform,
											SHARE_MEDIA share_media) {
										UMWeb web = new UMWeb(
												"http://www.appsite.example/games/terraria/hezi.html");
										web.setTitle("泰拉瑞亚盒子");
										web.setThumb(new UMImage(
												CundangDetailActivity.this,
												R.drawable.icon));

										web.setDescription("我在示例站（appsite.example）发现了泰拉瑞亚盒子，觉得很好，推荐一下！");

										new ShareAction(
												CundangDetailActivity.this)
												.setCallback(umShareListener)
												.setPlatform(share_media)
												.withMedia(web).share();
									}
								}).open();
			}

			
		});
	}
	//显示存档详情
	private void initData() {
		// Fills the header and description straight from the extras; the description is indented
		// with two tabs.
		StringUtils.loadImageView(iv_icon, litpic);
		tv_name.setText(shortTitle);
		tv_author.setText("作者： "+writer+"\t\t发布时间："+times);
		tv_head_title.setText(shortTitle);
		tv_date.setText(times);
		tv_desc.setText("\t\t"+description);
		tv_des_title.setText(title);
	}
	//获取顶踩相应Json
	private void getDingData() {
		// Fetches the like and dislike totals for this aid and shows them as badges.
		String url = "http://zhushouapi.appsite.example/index.php?m=Article&a=getDing&aid="+aid;
		// 实例化json请求参数类接口
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

									// The data field is turned into a string and parsed again,
									// which works whether the server sends a nested object or JSON
									// text.
									JSONObject newobject = new JSONObject(response.get("data").toString());
									// goodpost and badpost come back as strings and are converted
									// with Integer.valueOf.
									dingCount=Integer.valueOf(newobject.getString("goodpost"));
									caiCount=Integer.valueOf(newobject.getString("badpost"));
									// 更新UI
									Message messagea = Message.obtain();
									messagea.obj = new MessageHandler.HandlerMission() {

										@Override
										public void exec() {
											// A badge and the highlighted icon appear only for a
											// positive count; a count of 0 hides the badge and
											// restores the plain icon.
											if(dingCount>0){
												badge_ding.setText(dingCount+"");
												badge_ding.show();
												btn_ding.setImageResource(R.drawable.content_ding_cur);
											}else{
												badge_ding.hide();
												btn_ding.setImageResource(R.drawable.content_ding);
											}
											if(caiCount>0){
												badge_cai.setText(caiCount+"");
												badge_cai.show();
												btn_cai.setImageResource(R.drawable.content_cai_cur);
											}else{
												badge_cai.hide();
												btn_cai.setImageResource(R.drawable.content_cai);

											}															
										}
									};
									messageHandler.sendMessage(messagea);
							

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener(){
						// Errors are ignored, so the badges keep their initial hidden state.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}){
				@Override
				public RetryPolicy getRetryPolicy() {
					// Each attempt times out after 2000 ms; up to 10 retries are allowed, and the
					// 1.0 multiplier keeps every retry at 2000 ms, so about 11 attempts at most.
					return new DefaultRetryPolicy(2000,
							10, 1.0f);
				}

					};
					

		mQueue.add(jsonObjectRequest);
	}
	//顶数据提交
	private void postDingData() {
						// Sends one like for this aid; nothing here limits repeat likes.
						String url = "http://zhushouapi.appsite.example/index.php?m=Article&a=setDing&type=good&aid="+aid;
						// 实例化json请求参数类接口

						JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(final JSONObject response) {
										Message messagea = Message.obtain();
										messagea.obj = new MessageHandler.HandlerMission() {

											@Override
											public void exec() {

												try {
													// A data value of 1 counts as success and bumps the
													// local count instead of fetching the totals again;
													// 0 shows a failure toast, and any other value shows
													// nothing.
													if(response.getInt("data")==1){
														ToastUtils.show(CundangDetailActivity.this	, "顶赞成功");
														dingCount ++;
														badge_ding.setText(dingCount+"");
														badge_ding.show();
														
													}else if(response.getInt("data")==0){
														ToastUtils.show(CundangDetailActivity.this	, "顶赞失败");

													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												}
												
											};
											messageHandler.sendMessage(messagea);
									}
								}, new Response.ErrorListener(){
										@Override
										public void onErrorResponse(VolleyError error) {
										}
									}){
								@Override
								public RetryPolicy getRetryPolicy() {
									// Zero retries means exactly one attempt with a 2000 ms
									// timeout.
									return new DefaultRetryPolicy(2000,
											0, 1.0f); // a vote is sent once
								}

									};
									

						mQueue.add(jsonObjectRequest);
					}
	//踩数据提交
	private void postCaiData() {
		// Sends one dislike; initView calls it only while iscai is true.
		String url = "http://zhushouapi.appsite.example/index.php?m=Article&a=setDing&type=bad&aid="+aid;
		// 实例化json请求参数类接口

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message messagea = Message.obtain();
						messagea.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {

								try {
									// On success the local count goes up by one and the badge is
									// shown, as with likes.
									if (response.getInt("data") == 1) {
										ToastUtils.show(CundangDetailActivity.this,"踩踏成功");
										caiCount++;
										badge_cai.setText(caiCount + "");
										badge_cai.show();

									} else if (response.getInt("data") == 0) {
										ToastUtils.show(CundangDetailActivity.this, "踩踏失败");
										

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						};
						messageHandler.sendMessage(messagea);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Resetting iscai after a network error lets the user try the dislike
						// again; a reply with data 0 does not reset it.
						iscai = true;
						ToastUtils.show(CundangDetailActivity.this, "踩踏失败");
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000,
						0, 1.0f); // a vote is sent once
			}

		};

		mQueue.add(jsonObjectRequest);
	}

	
	
	
	/**
	 * 获取评论框数据
	 */
	private void getTopicData(final String appId) {
		// Comments load only while a network is connected; otherwise the whole comment block is
		// hidden.
		if (NetTool.isConnecting(getApplicationContext())) {
			sdk.loadTopic(
					appId,
					NetAddress.getComment(new String[][] { { "aid", appId } }),
					title, null, 100, 5, null, "", 1, 5,
					new CyanRequestListener<TopicLoadResp>() {
						@Override
						public void onRequestSucceeded(TopicLoadResp data) {
							// Stored so that commitCommentSdk can post into this topic.
							topicId = data.topic_id;
							List<Comment> latest = data.comments;
							// Cleared before refilling, so the reload after posting a comment does
							// not duplicate entries.
							listData.clear();
							if (latest != null) {
								for (Comment comment : latest) {
									// getListItemData returns null for comments that carry nested
									// replies, so only comments without replies are listed; it is
									// called twice per kept comment, building two equal maps.
									if (getListItemData(comment) != null) {
										listData.add(getListItemData(comment));
									}
								}
							}
							// The list, its header, the divider and the "more" button become
							// visible only when at least one comment was kept.
							if(listData!=null&&listData.size()>0){
							commentListView.setVisibility(View.VISIBLE);
							tv_value.setVisibility(View.VISIBLE);
							iv_line.setVisibility(View.VISIBLE);
							btn_CommentMore.setVisibility(View.VISIBLE);
								// 更新UI
							AppCDCommentAdapter appListAdapter = new AppCDCommentAdapter(
									CundangDetailActivity.this, listData,appId,topicId);
							commentListView.setAdapter(appListAdapter);
							// The badge shows the size of the returned comment list, which
							// includes comments that were filtered out of listData.
							badge_pinglun.setText(latest.size()+"");
							badge_pinglun.show();
							btn_pinglun.setImageResource(R.drawable.content_pinglun_cur);
							}
							
						}

						// On failure the views are left as they were.
						@Override
						public void onRequestFailed(CyanException exception) {

						}
					});

		}else{
			commentListView.setVisibility(View.GONE);
			tv_value.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
			btn_CommentMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the map of row fields that AppCDCommentAdapter reads; id and commendid both hold
	 * comment_id. The time is create_time as epoch milliseconds, formatted with sdf, for example
	 * "2016-03-05 14:07". A comment whose comments list is non-empty gives null.
	 */
	static HashMap<String, Object> getListItemData(Comment comment) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		if (comment.comments.size() == 0) {
			item.put("usericon", comment.passport.img_url);
			item.put("id", comment.comment_id);
			item.put("nickname", comment.passport.nickname);
			item.put("score", comment.score);
			item.put("commendid", comment.comment_id);
			item.put("count", comment.support_count);
			item.put("time", sdf.format(new Date(comment.create_time)));
			item.put("content", comment.content);
			item.put("from", comment.ip_location);
			item.put("reply_count", comment.reply_count);
		} else {
			item = null;
		}
		return item;
	}

	/**
	 * Reports the share outcome: a WEIXIN_FAVORITE result is shown as a bookmark, and every other
	 * platform as a share.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(CundangDetailActivity.this	, " 收藏成功啦", Toast.LENGTH_SHORT)
						.show();
			} else {

				Toast.makeText(CundangDetailActivity.this	, " 分享成功啦", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(CundangDetailActivity.this, " 分享失败啦", Toast.LENGTH_SHORT)
					.show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
			
		}
	};

	/**
	 * Posts the popup text as a comment to topicId. The progress dialog is shown first and
	 * dismissed on every branch below.
	 */
	private void commitCommentSdk(final EditText et_TopicValue) {

		mProDialog = ProgressDialog.show(CundangDetailActivity.this,
				null, "正在发送,请稍等...", true, true);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(true);

		// A stored uid of -1, or no uid at all, means the user is not logged in, so the login
		// screen opens instead of submitting.
		if (getSharedPreferences("terrariacomposbox", Context.MODE_PRIVATE).getInt("uid",
				-1) != -1) {
			try {
				// 使用评论sdk发送
				if (NetTool.isConnecting(getApplicationContext())) {
					sdk.submitComment(
							topicId,
							et_TopicValue.getText().toString(),
							0L,
							"", 42, 5.0f,
							"metadata", new CyanRequestListener<SubmitResp>() {

								// 发送成功
								@Override
								public void onRequestSucceeded(
										SubmitResp resp) {
									// After a successful post the topic is loaded again so the new
									// comment appears, and the input is cleared.
									mProDialog.dismiss();

									ToastUtils.show(CundangDetailActivity.this,
											"评论成功", 3000);
									getTopicData(aid);
									et_TopicValue.setText("");
								}

								// 发送失败
								@Override
								public void onRequestFailed(
										CyanException exception) {
									mProDialog.dismiss();

									ToastUtils.show(CundangDetailActivity.this,
											"评论失败", 3000);
								}
							});
				} else {
					mProDialog.dismiss();
					ToastUtils.show(this, "网络断开啦", 3000);

				}

			} catch (CyanException e1) {
				mProDialog.dismiss();
				ToastUtils.show(this, "请检查手机时间和时区是否正确", 3000);
			}
		} else {
			mProDialog.dismiss();
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	// 为shell命令给路径加单引号并转义
	private static String quoteForShell(String path) {
		// Wraps the path in single quotes and turns each inner quote into '\'' so the shell reads
		// it literally; for example it's becomes 'it'\''s'.
		return "'" + path.replace("'", "'\\''") + "'";
	}
	
	/**
	 * 点击事件
	 */
	private void initClick() {
		// 根据是否已下载设置按钮状态
		if(ischeck){
			btn_download.setVisibility(View.GONE);
			progress_bar_cd.setVisibility(View.GONE);
			btn_open.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.VISIBLE);
			tv_downfinish.setVisibility(View.VISIBLE);
					
		}else{
			btn_download.setVisibility(View.VISIBLE);
			btn_download.setText("下载");
			progress_bar_cd.setVisibility(View.GONE);
			btn_open.setVisibility(View.GONE);
			btn_delete.setVisibility(View.GONE);
			tv_downfinish.setVisibility(View.GONE);			
		}
		
		btn_download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A null launch intent means the game package is not installed, so nothing is
				// downloaded.
				Intent it = getPackageManager().getLaunchIntentForPackage("com.and.games505.TerrariaPaid");
				if(it==null){
					ToastUtils.show(CundangDetailActivity.this, "您当前未安装泰拉瑞亚游戏，请先去示例站手游助手下载最新版泰拉瑞亚安装", 3500);
				}else{
				// With 3 or more existing saves the download is refused; with 2 it proceeds.
				if(cundangsize>=3){
					ToastUtils.show(CundangDetailActivity.this, "您当前游戏中存档已存在三个或者三个以上，故无法下载使用，请删除游戏中您需要替换的存档!", 3500);
				}else{
				// The button text doubles as the state flag: "下载" means idle, and "下载中" means a
				// download is running, so further taps only show a toast.
				if (btn_download.getText().equals("下载")) {
					btn_download.setText("下载中");
					// 在新线程中下载存档
					new Thread(new Runnable() {

						@Override
						public void run() {
							// 取下载地址最后一段作为文件名
							String fileName = downios
									.split("/")[downios
									.split("/").length - 1];
							String savePath = rootPath+ fileName;
							// The target path is made writable through su before the download
							// writes to it.
							Shell.SU.run("chmod 777 " + quoteForShell(savePath));
							//Xutils开始下载
							http.download(downios, savePath, true, true,
									new RequestCallBack<File>() {
										
										@Override
										public void onStart() {
											progress_bar_cd.setVisibility(View.VISIBLE);
											btn_download.setText("下载中");

										}
										@Override
										public void onLoading(long total,
												long current, boolean isUploading) {
											// Progress is a whole percentage: 512 of 2048 bytes
											// gives 25. A total of 0 or less shows 0 and avoids
											// dividing by zero.
											if(total>0){							
												progress_bar_cd.setProgress((int) (current * 100/total));
												}else{
													progress_bar_cd.setProgress(0);
												}
										}
										@Override
										public void onFailure(HttpException error,
												final String msg) {
											// Failure hides the bar and puts the text back to "下载"
											// so another tap can retry.
											ToastUtils.show(CundangDetailActivity.this, "下载失败,存档不存在或者文件损坏或者您的设备未root!", 3000);
											
											progress_bar_cd.setVisibility(View.GONE);
											btn_download.setText("下载");
										}
										@Override
										public void onSuccess(
												ResponseInfo<File> responseInfo) {
											// Success switches to the same button set as an
											// already downloaded save.
											btn_download.setVisibility(View.GONE);
											progress_bar_cd.setVisibility(View.GONE);
											btn_open.setVisibility(View.VISIBLE);
											btn_delete.setVisibility(View.VISIBLE);
											tv_downfinish.setVisibility(View.VISIBLE);
										}								
									});								
																
						}
					}).start();// new Thread()

				} else {
					ToastUtils.show(CundangDetailActivity.this, "不要再点我了，正在下载中...");

				}
				}
			}
			}	
		});

		btn_open.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Launches the game if it is installed; otherwise it only shows a toast.
				Intent it = getPackageManager().getLaunchIntentForPackage("com.and.games505.TerrariaPaid");
				if(it==null){
					ToastUtils.show(CundangDetailActivity.this, "您当前未安装泰拉瑞亚，故无法下载存档，请先去示例站手游助手下载安装", 3500);
				}else{
					startActivity(it);
				}
			}
		});
		btn_delete.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				
				// As with download, the text acts as the state: the delete runs only while it
				// reads "删除", and shows "删除中" until the worker finishes.
				if (btn_delete.getText().equals("删除")) {
					btn_delete.setText("删除中");
					new Thread(new Runnable() {
						@Override
						public void run() {
							//删除下载到游戏目录的存档文件
							
							String fileName_ = downios
									.split("/")[downios
									.split("/").length - 1];
							String savePath_=rootPath+fileName_;
							//提权
							Shell.SU.run("chmod 777 " + quoteForShell(savePath_));
							//删除
							Shell.SU.run("rm -f " + quoteForShell(savePath_));
							
							// The worker thread cannot touch views, so the reset to the
							// not-downloaded state is posted to the UI thread, and the delete text
							// is restored.
							runOnUiThread(new Runnable(){
								@Override
								public void run() {

									btn_download.setVisibility(View.VISIBLE);
									btn_download.setText("下载");
									progress_bar_cd.setVisibility(View.GONE);
									btn_open.setVisibility(View.GONE);
									btn_delete.setVisibility(View.GONE);
									btn_delete.setText("删除");
									tv_downfinish.setVisibility(View.GONE);
									}});
						}

					}).start();
				} else {
					ToastUtils.show(CundangDetailActivity.this, "不要再点我了，正在删除中...");
					
				}
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause calls pair with the start and resume calls in onResume, so analytics
		// time only the visible period.
		MobclickAgent.onPageEnd("CundangDetailActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CundangDetailActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the share SDK so that platform callbacks reach
		// umShareListener.
		UMShareAPI.get(this	).onActivityResult(requestCode, resultCode, data);
		Log.d("result","onActivityResult");
	}

	
	/**
	 * 
	 * 继承PopupWindow实现自定义PopupWindow效果
	 * 
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * Full-screen comment input popup, shown at the bottom of the parent with a slide-in
		 * animation. A background drawable is set, and with outside touches enabled a tap outside
		 * closes it. The resize input mode keeps the field above the keyboard.
		 */
		public PopupWindows(Context mContext, View parent) {
			View view = View
					.inflate(mContext, R.layout.popupwindows_topic_send, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_up_in));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(view);

			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			final EditText et_TopicValue = (EditText) view
					.findViewById(R.id.et_topic_value);
			Button btn_sure = (Button) view.findViewById(R.id.btn_topic_send);
			Button btn_cancel = (Button) view
					.findViewById(R.id.btn_topic_cancel);
			btn_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Text shorter than 5 characters, such as a 4-character reply, is rejected
					// with a toast and the popup stays open.
					if(et_TopicValue.getText().toString().length()<5){
						ToastUtils.show(CundangDetailActivity.this,  "评论最少5个字哦", 3000);
					}else{
					// The popup closes as soon as the submission starts; commitCommentSdk reports
					// the result with its dialog and toasts.
					commitCommentSdk(et_TopicValue);
					dismiss();
					}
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
