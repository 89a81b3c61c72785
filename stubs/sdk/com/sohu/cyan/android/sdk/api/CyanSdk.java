// Stand-in for the outside comment service SDK (com.sohu.cyan.android.sdk.api.CyanSdk): topics and
// comments are kept in this process, topics keyed by their source id. Listeners run on the main looper.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk {

	private static CyanSdk instance;
	// source id -> topic id; topic id -> its comments, newest first
	private static final Map<String, Long> topicIds = new HashMap<String, Long>();
	private static final Map<Long, List<Comment>> topics = new HashMap<Long, List<Comment>>();
	private static long lastTopicId = 0;
	private static long lastCommentId = 0;

	public static synchronized CyanSdk getInstance(Context context) {
		if (instance == null) {
			instance = new CyanSdk();
		}
		return instance;
	}

	// creates the topic the first time; answers page "page" of its comments, newest first
	public void loadTopic(String topicSourceId, String topicUrl, String title, String categoryId,
			int pageSize, int hotSize, String orderBy, String scope, int page, int subSize,
			final CyanRequestListener<TopicLoadResp> listener) {
		final TopicLoadResp resp = new TopicLoadResp();
		// Topics and comments live only in these static maps until the process ends, and
		// onRequestFailed is never called, whereas the real SDK keeps them on its server and
		// reports failures to the listener.
		synchronized (CyanSdk.class) {
			Long id = topicIds.get(topicSourceId);
			if (id == null) {
				id = ++lastTopicId;
				topicIds.put(topicSourceId, id);
				topics.put(id, new ArrayList<Comment>());
			}
			List<Comment> all = topics.get(id);
			int from = Math.min(Math.max(page - 1, 0) * pageSize, all.size());
			int to = Math.min(from + pageSize, all.size());
			resp.topic_id = id;
			resp.comments = new ArrayList<Comment>(all.subList(from, to));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSucceeded(resp);
			}
		});
	}

	public void submitComment(long topicId, String content, long replyId, String attachment, int from,
			float score, String metadata, final CyanRequestListener<SubmitResp> listener) throws CyanException {
		if (content == null || content.trim().length() == 0) {
			throw new CyanException("empty comment");
		}
		final SubmitResp resp = new SubmitResp();
		synchronized (CyanSdk.class) {
			List<Comment> all = topics.get(topicId);
			if (all == null) {
				throw new CyanException("unknown topic " + topicId);
			}
			Comment c = new Comment();
			c.comment_id = ++lastCommentId;
			c.content = content;
			c.score = (int) score;
			c.create_time = System.currentTimeMillis();
			c.passport.img_url = "";
			c.passport.nickname = "游客";
			c.ip_location = "本地";
			all.add(0, c);
			resp.id = c.comment_id;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSucceeded(resp);
			}
		});
	}
}
