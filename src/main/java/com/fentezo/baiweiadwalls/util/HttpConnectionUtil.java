/*
 * Sends a form-encoded GET or POST and returns the response body as UTF-8 text, or null when the
 * status is not 200 or anything throws. toQuery builds the key=value string once: GET puts it in
 * the URL and POST writes it as the body. The connection is always disconnected in finally, on
 * every path.
 */
package com.fentezo.baiweiadwalls.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Fetches a backend answer. Returns the body, or null on any failure.
 */
public class HttpConnectionUtil {
	public enum HttpMethod {
		GET, POST
	}

	/**
	 * Convenience form that always uses GET.
	 */
	public static String getJson(String url, Map<String, String> params) {
		return new HttpConnectionUtil().getJson(url, params, HttpMethod.GET);
	}

	public String getJson(String url, Map<String, String> params, HttpMethod method) {
		HttpURLConnection conn = null;
		try {
			String query = toQuery(params);
			if (method == HttpMethod.GET && query.length() > 0) {
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				// Output must be enabled before getOutputStream. The body is written before the
				// response code is read, and reading that code is what completes the request.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 yields null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String toQuery(Map<String, String> params) throws Exception {
		StringBuilder query = new StringBuilder();
		// Null params give an empty query, so GET leaves the URL unchanged and POST sends an empty
		// body.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return query.toString();
	}
}
