/*
 * Reports whether the device has an active network that is connected; a missing
 * ConnectivityManager or no active network both count as not connected.
 */
package cn.lorvaria.terrariacomposbox.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTool {

	/** 当前是否有已连接的网络 */
	public static boolean isConnecting(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
