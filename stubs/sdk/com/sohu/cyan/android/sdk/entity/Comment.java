// Stand-in for the outside comment service SDK's comment (com.sohu.cyan.android.sdk.entity.Comment).
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {

	// replies quoted inside this comment (the stand-in keeps none)
	public List<Comment> comments = new ArrayList<Comment>();
	public Passport passport = new Passport();
	public long comment_id;
	public int score;
	public int support_count;
	// milliseconds
	public long create_time;
	public String content;
	public String ip_location;
	public int reply_count;

	public static class Passport {
		public String img_url;
		public String nickname;
	}
}
