/*
 * Encrypts one request's parameters. wrapperParameter joins them in the map's iteration order,
 * encrypts them with the cipher built once in the constructor, and returns the result as hex.
 */
package com.fentezo.baiweiadwalls.util;

import java.net.URLEncoder;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend's wire encoding: the request parameters as key=value&... (values URL-encoded),
 * DES-encrypted and written as hex, which is the sec= value of every request.
 */
public class DES {
	private static final String KEY = "bw8adw4l";
	/**
	 * Set up once for encryption, and doFinal leaves it ready for the next call. A Cipher must not
	 * be used by two threads at once, so an instance belongs to one thread.
	 */
	private Cipher cipher;

	public DES() throws Exception {
		cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
	}

	public String wrapperParameter(Map<String, String> params) throws Exception {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			// Null values are sent as empty strings, so {a=null} becomes "a=". Keys are appended
			// without encoding.
			query.append(entry.getKey()).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		// PKCS5 padding rounds up to whole 8-byte blocks: a 10-byte query gives 16 bytes, which is
		// 32 hex digits.
		byte[] encrypted = cipher.doFinal(query.toString().getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : encrypted) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
