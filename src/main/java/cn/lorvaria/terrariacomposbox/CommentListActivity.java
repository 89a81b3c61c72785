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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 某篇文章（aid）的全部评论，与 CundangDetailActivity 同一话题
 */
public class CommentListActivity extends Activity {

	private String aid;
	private String title;
	private ListView listView;
	private TextView tvEmpty;
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	private final List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);

		aid = getIntent().getExtras().getString("aid");
		title = getIntent().getExtras().getString("title");

		AppManager.setUpTitleBar(this, title);
		listView = (ListView) findViewById(R.id.listview_comment);
		tvEmpty = (TextView) findViewById(R.id.tv_comment_empty);

		loadComments();
	}

	private void loadComments() {
		CyanSdk.getInstance(this).loadTopic(aid,
				NetAddress.getComment(new String[][] { { "aid", aid } }),
				title, null, 100, 5, null, "", 1, 5,
				new CyanRequestListener<TopicLoadResp>() {
					@Override
					public void onRequestSucceeded(TopicLoadResp data) {
						listData.clear();
						if (data.comments != null) {
							for (Comment comment : data.comments) {
								HashMap<String, Object> item = getListItemData(comment);
								if (item != null) {
									listData.add(item);
								}
							}
						}
						listView.setAdapter(new AppCDCommentAdapter(
								CommentListActivity.this, listData, aid,
								data.topic_id));
						tvEmpty.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onRequestFailed(CyanException exception) {
						tvEmpty.setVisibility(View.VISIBLE);
					}
				});
	}

	// 与 CundangDetailActivity.getListItemData 相同：只取没有回复链的评论，键为适配器所显示的
	private HashMap<String, Object> getListItemData(Comment comment) {
		if (comment.comments.size() != 0) {
			return null;
		}
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("nickname", comment.passport.nickname);
		item.put("time", sdf.format(new Date(comment.create_time)));
		item.put("content", comment.content);
		item.put("from", comment.ip_location);
		return item;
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
