/*
 * Downloads one icon on a background thread into the SDK cache, then decodes it. Back on the UI
 * thread, it sets the bitmap only if the view's entry in wanted still names this URL, so a reused
 * list row never shows an older icon. The download goes to a temporary file suffixed with the
 * thread id, which is renamed to the cache file only once the body is complete.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import com.solretix.android.offers.util.ResourceLoader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/** Downloads an offer's icon into the cache (name.ddle) and shows it, if its view still shows that offer. */
class ImageLoader extends AsyncTask<ImageLoadParams, Void, Bitmap> {
	/** The icon url that each view was last given; a list reuses its rows' views. */
	static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	/**
	 * Set in doInBackground and read in onPostExecute, which runs after it.
	 */
	private ImageLoadParams params;

	static Drawable getDefaultIcon(Context context) {
		return ResourceLoader.getDrawable(context, "solretix_offer_default_icon.png");
	}

	static Drawable getDefaultBigIcon(Context context) {
		return ResourceLoader.getDrawable(context, "solretix_offer_default_big_icon.png");
	}

	/** The cache file's name of an icon url: its last path segment up to the first dot, then .ddle. */
	static String cacheName(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.indexOf('.');
		// Different URLs with the same name up to the first dot share one cache file.
		return (dot < 0 ? name : name.substring(0, dot)) + ".ddle";
	}

	static void prepareIcon(ImageView icon) {
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon.setAdjustViewBounds(true);
	}

	@Override
	protected Bitmap doInBackground(ImageLoadParams... load) {
		params = load[0];
		File file = DeviceInfo.getCacheFile(cacheName(params.url));
		// The thread-id suffix keeps concurrent downloads of the same URL from writing into one
		// file.
		File part = new File(file.getPath() + "." + Thread.currentThread().getId());
		try {
			InputStream in = new URL(params.url).openStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// The cache file only takes the downloaded content once the whole body has been
			// written.
			part.renameTo(file);
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			// A failed download leaves no partial file behind.
			part.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap icon) {
		// A null icon, or a view now wanted for another URL or absent from wanted, leaves the view
		// unchanged.
		if (icon != null && params.url.equals(wanted.get(params.view))) {
			params.view.setImageBitmap(icon);
			// Applies fit-centre scaling after setting the bitmap, so the icon keeps its aspect
			// ratio within the view's bounds.
			prepareIcon(params.view);
		}
	}
}
