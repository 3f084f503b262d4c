/*
 * Holds the shared Volley queue and image loader in static fields. init must run before any other
 * method, or the fields are null; GlobalApplication calls it in onCreate. Requests are tagged when
 * added, so an activity can cancel its own requests in onDestroy.
 */
package com.normero.android.devlib.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * <p>
 * 全应用共用的Volley请求队列和图片加载器，由GlobalApplication初始化
 * </p>
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		// 内存缓存取最大内存的1/8
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts size in bytes to match the byte-based limit: with 64 MB of maximum
				// memory, the cache holds about 8 MB of bitmaps.
				return bitmap.getByteCount();
			}
		};
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				// The key is the one Volley's ImageLoader builds for the request, not necessarily
				// the bare URL.
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * 加入请求队列，tag用于cancelAll
	 */
	public static void addRequest(Request<?> request, Object tag) {
		request.setTag(tag);
		mRequestQueue.add(request);
	}

	public static void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	public static void loadImage(String url, ImageLoader.ImageListener listener) {
		loadImage(url, listener, 0, 0);
	}

	/**
	 * maxWidth/maxHeight为0时不缩放
	 */
	public static void loadImage(String url, ImageLoader.ImageListener listener,
			int maxWidth, int maxHeight) {
		mImageLoader.get(url, listener, maxWidth, maxHeight);
	}

	/**
	 * 图片到达后显示在view上；加载失败时显示defaultImage，showDefaultWhileLoading为true时加载中也显示它(否则加载中为空)
	 */
	public static ImageLoader.ImageListener getImageListener(final ImageView view,
			final Drawable defaultImage, final boolean showDefaultWhileLoading) {
		return new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// When the image is not cached, Volley calls this first with a null bitmap and
				// again later with the bitmap, so the else branch is the loading state.
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else {
					view.setImageDrawable(showDefaultWhileLoading ? defaultImage : null);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				view.setImageDrawable(defaultImage);
			}
		};
	}
}
