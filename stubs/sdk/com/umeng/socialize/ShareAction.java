// Stand-in for the outside share SDK's share request (com.umeng.socialize.ShareAction). open() shows a
// plain list of the platforms; share() sends nothing, it logs what it would send (platform, url, title, description) and reports success.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private ShareBoardlistener boardListener;
	private UMShareListener callback;
	private SHARE_MEDIA platform;
	private UMWeb web;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		callback = listener;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	// a list of the display list's names; the chosen one goes to the board listener
	public void open() {
		String[] names = new String[displayList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = displayList[i].name();
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (boardListener != null) {
					boardListener.onclick(new SnsPlatform(displayList[which]), displayList[which]);
				}
			}
		}).show();
	}

	public void share() {
		Log.i("ShareAction", "share to " + platform + ": url=" + (web == null ? null : web.getUrl())
				+ " title=" + (web == null ? null : web.getTitle())
				+ " description=" + (web == null ? null : web.getDescription()));
		if (callback == null) {
			return;
		}
		final UMShareListener listener = callback;
		final SHARE_MEDIA target = platform;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(target);
				listener.onResult(target);
			}
		});
	}
}
