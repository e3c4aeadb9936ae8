/*
 * Thin wrappers over android.util.Log at info and error level.
 */
package com.sydedor.AdPublisher;

import android.util.Log;

class Logger {
	static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
