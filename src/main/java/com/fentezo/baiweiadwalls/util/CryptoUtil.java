/*
 * Builds the request signature for the sign server and turns its reply streams into text. sign and
 * currentTime have no side effects, while readStream consumes the stream it is given and closes
 * it.
 */
package com.fentezo.baiweiadwalls.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** The sign server's request signature, and reading its answers. */
public class CryptoUtil {
	private static final String SECRET = "bw-sign-2013";

	/**
	 * Whole seconds since the epoch as decimal text. The millisecond clock is divided by 1000, so
	 * 1700000000999 ms gives "1700000000".
	 */
	public static String currentTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** MD5 of the data and the shared secret, in hex. */
	public static String sign(String data) throws Exception {
		StringBuilder hex = new StringBuilder();
		// SECRET is appended after the data before hashing, and the 16-byte digest becomes 32
		// lowercase hex digits.
		for (byte b : MessageDigest.getInstance("MD5").digest((data + SECRET).getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static String readStream(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
