package cn.lorvaria.terrariacomposbox.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "terrariacomposbox";

	public static void error(Throwable e) {
		// String.valueOf turns a null message into the text "null" before it is logged.
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
