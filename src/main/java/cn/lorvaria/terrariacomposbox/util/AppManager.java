/*
 * Keeps a static stack of activities for finishing them from anywhere in the app, plus a helper
 * that wires up a shared title bar.
 */
package cn.lorvaria.terrariacomposbox.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.R;

import java.util.Stack;

/** Activity 栈管理 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// A null activity is ignored, and finish is skipped if the activity is already
			// finishing, so calling this from a finish path does not finish it twice.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 标题栏 (layout/pages_title_bar): 设标题, 返回键关闭 activity */
	public static void setUpTitleBar(final Activity activity, CharSequence title) {
		((TextView) activity.findViewById(R.id.tv_title)).setText(title);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
		// The layout must contain tv_title, iv_back and tv_back, or findViewById returns null
		// here; both back views share one listener.
		activity.findViewById(R.id.iv_back).setOnClickListener(back);
		activity.findViewById(R.id.tv_back).setOnClickListener(back);
	}
}
