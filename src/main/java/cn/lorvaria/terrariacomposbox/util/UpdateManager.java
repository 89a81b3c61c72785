/*
 * Checks for a newer build: one Volley request goes on the application's queue, and the reply's
 * data object is compared with the installed versionCode. A higher remote code opens a dialog
 * whose download button starts DownloadServices with the file's url. The singleton holds no state.
 */
package cn.lorvaria.terrariacomposbox.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.lorvaria.terrariacomposbox.MainApplication;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.data.GGData;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/** 检查新版本：服务器 versionCode 比本应用高时提示下载 */
public class UpdateManager {

	private static UpdateManager updateManager;

	private UpdateManager() {
	}

	/**
	 * Synchronized so concurrent first calls still create just one instance.
	 */
	public static synchronized UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/** showIfLatest：已是最新或出错时是否提示 */
	public void checkAppUpdate(final Context context, final boolean showIfLatest, String url) {
		// No request body is given, so Volley sends a GET; the toasts and the dialog are shown
		// from these callbacks.
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject data = response.getJSONObject("data");
							int versionCode = context.getPackageManager().getPackageInfo(
									context.getPackageName(), 0).versionCode;
							// A reply without data or without an integer versionCode throws here
							// and is reported like a network failure; equal codes count as latest.
							if (data.getInt("versionCode") > versionCode) {
								showUpdateDialog(context, data);
							} else if (showIfLatest) {
								ToastUtils.show(context, "已是最新版本");
							}
						} catch (Exception e) {
							LogUtil.error(e);
							if (showIfLatest) {
								ToastUtils.show(context, "检查更新失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (showIfLatest) {
							ToastUtils.show(context, "检查更新失败");
						}
					}
				});
		MainApplication.queue.add(request);
	}

	private void showUpdateDialog(final Context context, JSONObject data) {
		// optString yields an empty string for missing keys, so the dialog still opens, with blank
		// parts.
		final String apkUrl = data.optString("url");
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + data.optString("versionName"))
				.setMessage(data.optString("content"))
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The url and the app name are packed into a GGData passed as the extra
						// addata.
						GGData ggData = new GGData();
						ggData.setUrl(apkUrl);
						ggData.setName(context.getString(R.string.app_name));
						Intent intent = new Intent(context, DownloadServices.class);
						intent.putExtra("addata", ggData);
						context.startService(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
