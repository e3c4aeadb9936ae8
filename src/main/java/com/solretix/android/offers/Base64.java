/*
 * Converts between bytes and standard Base64 text that uses the +/ alphabet and = padding. The
 * encoder emits a space after every fifteen four-character groups. The decoder skips any character
 * at or below the space code, so the encoder's own output decodes back.
 */
package com.solretix.android.offers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {	
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Maps one Base64 character to its six-bit value. '=' counts as 0 so padded groups decode, and
	 * any other character throws RuntimeException.
	 */
	private static int decodeChar(char ch) {
		if (ch >= 'A' && ch <= 'Z')
			return ch - 'A';
		if (ch >= 'a' && ch <= 'z')
			return ch - 'a' + 26;
		if (ch >= '0' && ch <= '9')
			return ch - '0' + 52;

		switch (ch) {
		case '+':
			return 62;

		case '/':
			return 63;

		case '=':
			return 0;
		}
		throw new RuntimeException("unexpected code: " + ch);
	}

	public static String encode(byte buffer[]) {
		int length = buffer.length;
		StringBuffer sb = new StringBuffer(buffer.length * 3 / 2);
		byte groups = 0;
		int i = 0;
		int n = length - 3;
		while (i <= n) {
			int d = ((buffer[i] & 0xff) << 16 | (buffer[i + 1] & 0xff) << 8 | buffer[i + 2] & 0xff) & 0xffffff;
			sb.append(ALPHABET[d >> 18 & 0x3f]);
			sb.append(ALPHABET[d >> 12 & 0x3f]);
			sb.append(ALPHABET[d >> 6 & 0x3f]);
			sb.append(ALPHABET[d & 0x3f]);
			i += 3;
			// a space follows every 15th group
			if (groups >= 14) {
				groups = 0;
				sb.append(" ");
			} else {
				groups += 1;
			}
		}

		// Two leftover bytes give three characters and one '='. For example, 0x4D and 0x61 form
		// 0x4D6100, which yields "TWE=".
		if (i == length - 2) {
			int d = (buffer[i] & 0xff) << 16 | (buffer[i + 1] & 0xff) << 8;
			sb.append(ALPHABET[d >> 18 & 0x3f]);
			sb.append(ALPHABET[d >> 12 & 0x3f]);
			sb.append(ALPHABET[d >> 6 & 0x3f]);
			sb.append("=");
		} else if (i == length - 1) {
			int d = (buffer[i] & 0xff) << 16;
			sb.append(ALPHABET[d >> 18 & 0x3f]);
			sb.append(ALPHABET[d >> 12 & 0x3f]);
			sb.append("==");
		}
		return sb.toString();
	}

	private static void decodeInto(String base64, OutputStream w)
			throws IOException {
		int len = base64.length();
		char c1 = '\0';
		int i = 0;
		// Each pass needs four characters after the whitespace skip, so text that ends mid-group
		// throws StringIndexOutOfBoundsException. A '=' in the third or fourth slot stops output
		// after one or two bytes of that group.
		do {
			for (; i < len && base64.charAt(i) <= ' '; i++)
				;
			if (i == len)
				break;
			int tri = (decodeChar(base64.charAt(i)) << 18)
					+ (decodeChar(base64.charAt(i + 1)) << 12)
					+ (decodeChar(base64.charAt(i + 2)) << 6)
					+ decodeChar(base64.charAt(i + 3));
			c1 = (char) (tri >> 16 & 0xff);
			w.write((byte) c1);
			if (base64.charAt(i + 2) == '=')
				break;
			char c2 = (char) (tri >> 8 & 0xff);
			w.write((byte) c2);
			if (base64.charAt(i + 3) == '=')
				break;
			char c3 = (char) (tri & 0xff);
			w.write((byte) c3);
			i += 4;
		} while (true);
	}

	public static byte[] decode(String s) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decodeInto(s, bos);
		} catch (IOException e) {
			throw new RuntimeException();
		}

		byte[] decodedBytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException ex) {
			System.err.println("Error while decoding BASE64: " + ex.toString());
		}
		return decodedBytes;
	}
}
