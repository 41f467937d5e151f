/*
 * Shows images in ImageViews without blocking the UI thread. DisplayImage records the URL wanted
 * for the view and shows a cached bitmap at once. Otherwise a pool thread downloads it, caches it
 * and posts it to the main thread, where it is shown only if the view still wants that URL. Cache
 * and pool are shared by all instances, and the view map belongs to each instance.
 */
package com.welrimex.daomobile.util;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads images off the UI thread into ImageViews, with a memory cache shared by all instances.
 */
public class ImageLoader {

	/**
	 * The cache is sized in bytes: one eighth of the VM's maximum heap, with each bitmap counted
	 * by getByteCount. Example: a 256 MB heap allows 32 MB of bitmaps.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Three threads limit how many downloads run at once. Daemon threads do not keep the process
	 * alive.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Bound to the main looper, so bitmaps are set on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The URL each view was last asked to show; a recycled row drops older answers. */
	private final Map<ImageView, String> views = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so the latest request for a view always wins, even
		// against a download already running.
		String old = views.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// A view that earlier asked for another URL is blanked so it does not show the old image
		// while loading. A view seen for the first time keeps its content.
		if (old != null) {
			imageView.setImageDrawable(null);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// A failed download just returns: nothing is cached, the view stays as it is, and
				// a later call tries again.
				final Bitmap bm = HttpUtil.bitMapHttpGet(url);
				if (bm == null) {
					return;
				}
				cache.put(url, bm);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Compared with the last URL requested for this view, so a download
						// finished for a recycled row is dropped.
						if (url.equals(views.get(imageView))) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}
}
