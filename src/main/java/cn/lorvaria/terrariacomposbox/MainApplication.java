/*
 * Creates the shared Volley request queue and the in-memory image loader once per process.
 * Activities and adapters reach both through these static fields, which stay null until onCreate
 * has run.
 */
package cn.lorvaria.terrariacomposbox;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.WeakHashMap;

public class MainApplication extends Application {

	public static RequestQueue queue;
	public static ImageCache IMAGE_CACHE;

	@Override
	public void onCreate() {
		super.onCreate();
		queue = Volley.newRequestQueue(this);
		IMAGE_CACHE = new ImageCache();
	}

	/** 图片加载：经 Volley 队列下载，位图缓存在内存中 */
	public static class ImageCache {
		/**
		 * The budget is in bytes: one eighth of the heap limit, with sizeOf counting each bitmap's
		 * pixel bytes. With a 64 MiB limit the cache holds 8 MiB, and a 100 by 100 RGB_565 image
		 * counts 200 bytes per row times 100 rows, which is 20,000 bytes.
		 */
		private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		// 每个 ImageView 最后请求的地址，列表行复用时旧的回应不会覆盖新图
		private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

		/**
		 * Null or empty URLs return before anything is recorded. A cache hit is shown at once.
		 * Otherwise the image is requested unscaled in RGB_565, and the response is cached but
		 * shown only if the view still wants that URL. A failed request leaves the view unchanged.
		 */
		public void get(final String url, final ImageView view) {
			if (url == null || url.length() == 0) {
				return;
			}
			wanted.put(view, url);
			Bitmap bitmap = cache.get(url);
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				return;
			}
			queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {
					cache.put(url, response);
					if (url.equals(wanted.get(view))) {
						view.setImageBitmap(response);
					}
				}
			}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}));
		}
	}
}
