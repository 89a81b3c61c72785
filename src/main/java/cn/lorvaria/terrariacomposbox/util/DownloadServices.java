/*
 * Service that downloads the file named by a GGData extra on a worker thread, then returns to the
 * main thread to open the installer or show a failure toast. Each start is stopped with its own
 * startId, so a download that finishes early does not stop the service while a later one is still
 * running.
 */
package cn.lorvaria.terrariacomposbox.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.lorvaria.terrariacomposbox.data.GGData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 后台下载安装包（extra "addata" 为 GGData），完成后打开安装界面 */
public class DownloadServices extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final GGData data = intent == null ? null : (GGData) intent.getSerializableExtra("addata");
		if (data == null || data.getUrl() == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// The handler posts back to the main looper, because startActivity, the toast and stopSelf
		// run after a download that happens off the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				try {
					file = download(data.getUrl());
				} catch (IOException e) {
					LogUtil.error(e);
				}
				final File result = file;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(result),
									"application/vnd.android.package-archive");
							// Needed because the activity is started from a Service context, which
							// has no task of its own.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
						} else {
							ToastUtils.show(DownloadServices.this, "下载失败");
						}
						stopSelf(startId);
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	private File download(String url) throws IOException {
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir = new File(dir, "download");
		dir.mkdirs();
		// For example, ".../files/app.apk" gives app.apk, and a URL with no path falls back to
		// download.apk.
		String name = Uri.parse(url).getLastPathSegment();
		File file = new File(dir, name == null ? "download.apk" : name);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		try {
			// Any status other than 200 counts as failure; the catch below deletes the partial
			// file and rethrows, so run gets a null result.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			file.delete();
			throw e;
		} finally {
			conn.disconnect();
		}
		return file;
	}
}
