// Stand-in for the outside share SDK's image (com.umeng.socialize.media.UMImage): holds a drawable id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
