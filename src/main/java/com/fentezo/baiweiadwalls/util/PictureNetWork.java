/*
 * Downloads a picture, decodes it into a Bitmap, and keeps a copy of the raw bytes on disk only
 * when they decode.
 */
package com.fentezo.baiweiadwalls.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PictureNetWork {
	/** Downloads a picture into Constant.PATH under its lower-cased file name; null on failure. */
	public static Bitmap loadImg(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// getInputStream throws for error statuses, and the catch turns that into a null
			// result.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			byte[] data = bytes.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Bytes that do not decode as an image are never written, so the folder only receives
			// readable pictures.
			if (bitmap != null) {
				new File(Constant.PATH).mkdirs();
				// The file name is the URL's last path segment in lower case, so
				// ".../img/Logo.PNG" is saved as "logo.png" and replaces any earlier file of that
				// name.
				FileOutputStream out = new FileOutputStream(Constant.PATH
						+ url.substring(url.lastIndexOf("/") + 1).toLowerCase());
				out.write(data);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
