/*
 * Decides whether a sign-in counts by how long ago the slot's app was started, and keeps a running
 * point total in shared preferences.
 */
package com.fentezo.baiweiadwalls.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;
import com.fentezo.baiweiadwalls.entity.SlotRecord;

/** The sign-in's play-time rule and its local points. */
public class SignChecker {
	/**
	 * True when the app was started from the sign list and has run at least the given seconds;
	 * else the message as a toast on the UI thread, and false.
	 */
	public static boolean checkPlayTime(String packageName, final Context context, SlotRecord slot,
			final String message, int seconds, boolean silent) {
		// A null slot always fails. The 1000L keeps the millisecond limit in long arithmetic. With
		// seconds = 60 and startTime 90 s ago, 90000 >= 60000 passes.
		if (slot != null && System.currentTimeMillis() - slot.startTime >= seconds * 1000L) {
			return true;
		}
		// Non-silent calls need the context to be an Activity, because the toast is posted through
		// runOnUiThread.
		if (!silent) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			});
		}
		return false;
	}

	/** Adds points to the sign-ins' local total. */
	public static void addJifen(Context context, int points) {
		android.content.SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		// Reads, adds to and writes back "jifen" with a synchronous commit. A missing key starts
		// from 0.
		prefs.edit().putInt("jifen", prefs.getInt("jifen", 0) + points).commit();
	}
}
