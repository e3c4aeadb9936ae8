/*
 * POSTs a byte body to the ad server and returns the reply as UTF-8 text, or null on a non-200
 * status or any exception. postText does the same for a string body.
 */
package com.solretix.android.offers;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts to the ad server; the reply body, or null. */
class HttpClient {
	/**
	 * The context argument is not used.
	 */
	static String post(Context context, String url, byte[] body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			// Output is enabled before getOutputStream. Writing the body and then reading the
			// response code is what completes the request.
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The body is encoded as UTF-8. Any failure, including a null body, gives null.
	 */
	static String postText(Context context, String url, String body) {
		try {
			return post(context, url, body.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}
}
