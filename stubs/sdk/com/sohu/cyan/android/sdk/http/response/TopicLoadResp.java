// Stand-in for the outside comment service SDK's topic answer (com.sohu.cyan.android.sdk.http.response.TopicLoadResp).
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

public class TopicLoadResp {

	public long topic_id;
	// newest first
	public List<Comment> comments;
}
