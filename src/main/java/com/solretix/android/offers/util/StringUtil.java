/*
 * Treats null and whitespace-only text as empty: isEmpty("  ") is true.
 */
package com.solretix.android.offers.util;

public class StringUtil {
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}
}
