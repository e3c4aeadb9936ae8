package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK, which can't be had here. The app only reports its
 * screens' resume and pause; this stand-in keeps nothing that the app reads.
 */
public class MobclickAgent {
	/**
	 * Both methods are empty here, so nothing is recorded or sent, whereas the real Umeng SDK uses
	 * onResume and onPause to start and end its session and page-time tracking for analytics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
