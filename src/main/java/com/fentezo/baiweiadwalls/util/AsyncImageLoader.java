/*
 * Loads each bitmap by URL on its own new thread and caches it under a soft reference, so memory
 * pressure can clear it, and a later call then loads it again.
 */
package com.fentezo.baiweiadwalls.util;

import android.graphics.Bitmap;
import android.os.Handler;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader {
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Created with the looper of the thread that builds this loader; callbacks land on the UI
	 * thread only if that is where it was built.
	 */
	private Handler handler = new Handler();

	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable);
	}

	/** Returns the cached picture, or null while it loads; the callback hears it on the UI thread. */
	public Bitmap loadDrawable(final String imageUrl, final ImageCallback callback) {
		SoftReference<Bitmap> cached = imageCache.get(imageUrl);
		if (cached != null && cached.get() != null) {
			return cached.get();
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = PictureNetWork.loadImg(imageUrl);
				// A failed load calls nothing and caches nothing, so the caller keeps whatever it
				// showed.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
						callback.imageLoaded(bitmap);
					}
				});
			}
		}.start();
		return null;
	}
}
