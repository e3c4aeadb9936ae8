/*
 * Writes an info line to the Android log under the tag baiweiadwalls.
 */
package com.fentezo.baiweiadwalls.log;

import android.util.Log;

public class AppLog {
	public static void log(String msg) {
		Log.i("baiweiadwalls", msg);
	}
}
