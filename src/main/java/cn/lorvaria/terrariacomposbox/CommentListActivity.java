/*
 * Shows every comment on one article's comment topic. onCreate reads the article's aid and title,
 * sets the title bar and calls loadComments, which asks CyanSdk to load the topic. The success
 * callback turns each returned Comment into a row map through
 * CundangDetailActivity.getListItemData, keeps the rows in listData and binds them with a fresh
 * AppCDCommentAdapter. tvEmpty is shown when no rows come back or the request fails.
 */
package cn.lorvaria.terrariacomposbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.adapter.AppCDCommentAdapter;
import cn.lorvaria.terrariacomposbox.util.AppManager;
import cn.lorvaria.terrariacomposbox.util.NetAddress;

import com.baidu.mobstat.StatService;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 某篇文章（aid）的全部评论，与 CundangDetailActivity 同一话题
 */
public class CommentListActivity extends Activity {

	private String aid;
	private String title;
	private ListView listView;
	private TextView tvEmpty;
	/**
	 * Reused for each load and handed to the adapter by reference, so onRequestSucceeded clears it
	 * before refilling; otherwise a second load would duplicate the rows.
	 */
	private final List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);

		// getExtras() is dereferenced directly, so the starting intent has to carry an extras
		// bundle. The aid keys both the topic and the comment URL below.
		aid = getIntent().getExtras().getString("aid");
		title = getIntent().getExtras().getString("title");

		AppManager.setUpTitleBar(this, title);
		listView = (ListView) findViewById(R.id.listview_comment);
		tvEmpty = (TextView) findViewById(R.id.tv_comment_empty);

		loadComments();
	}

	private void loadComments() {
		// The topic is identified by aid. NetAddress.getComment gets a single key-value pair, aid,
		// to build the topic URL, and the title is passed along with it.
		CyanSdk.getInstance(this).loadTopic(aid,
				NetAddress.getComment(new String[][] { { "aid", aid } }),
				title, null, 100, 5, null, "", 1, 5,
				new CyanRequestListener<TopicLoadResp>() {
					@Override
					public void onRequestSucceeded(TopicLoadResp data) {
						listData.clear();
						if (data.comments != null) {
							for (Comment comment : data.comments) {
								// Comments for which getListItemData returns null are skipped, so
								// listData can hold fewer rows than data.comments.
								HashMap<String, Object> item = CundangDetailActivity.getListItemData(comment);
								if (item != null) {
									listData.add(item);
								}
							}
						}
						// A new adapter is set on each success; it carries the topic_id from the
						// response together with the aid.
						listView.setAdapter(new AppCDCommentAdapter(
								CommentListActivity.this, listData, aid,
								data.topic_id));
						tvEmpty.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onRequestFailed(CyanException exception) {
						// On failure the list is left as it was and only the empty message is
						// shown.
						tvEmpty.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommentListActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentListActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
