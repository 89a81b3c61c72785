// Stand-in for the outside HTTP utility library (com.lidroid.xutils.HttpUtils): a real download with
// HttpURLConnection on a worker thread. No explicit proxy, so http.proxyHost/http.proxyPort route it.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	// autoRename is ignored: the file is always written to target
	public void download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		// A new thread per call and no return value, whereas xUtils returns an HttpHandler that
		// can cancel the download.
		new Thread(new Runnable() {
			@Override
			public void run() {
				load(url, new File(target), autoResume, callBack);
			}
		}).start();
	}

	private void load(String url, final File file, boolean autoResume, final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			long have = autoResume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				fail(callBack, new HttpException("HTTP " + code, null));
				return;
			}
			// 206: the server sent the rest, append it
			boolean append = have > 0 && code == 206;
			long current = append ? have : 0;
			long length = conn.getContentLengthLong();
			final long total = length < 0 ? -1 : current + length;
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					final long now = current;
					// Progress is posted after each read of up to 8 KB, whereas xUtils throttles
					// onLoading to the callback's rate, one second by default.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, now, false);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<File>(file));
				}
			});
		} catch (Exception e) {
			fail(callBack, new HttpException(e.toString(), e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(final RequestCallBack<File> callBack, final HttpException error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
