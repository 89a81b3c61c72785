// Stand-in for the outside share SDK's board entry (com.umeng.socialize.shareboard.SnsPlatform).
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

	public final SHARE_MEDIA platform;

	public SnsPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
	}
}
