/*
 * Small device helpers for the offer SDK: the cache folder on external storage, string settings,
 * the two halves of a stats record, network state, background stats upload and the local-reward
 * switch.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import java.io.File;

/** What the SDK knows of the device, and its settings. */
class DeviceInfo {
	/** A file in the SDK's cache folder on the storage card. */
	static File getCacheFile(String name) {
		// The folder is created on every call; mkdirs does nothing when it already exists.
		File folder = new File(Environment.getExternalStorageDirectory(), "solretix/cache");
		folder.mkdirs();
		return new File(folder, name);
	}

	static String getSharedString(Context context, String file, String key) {
		// Missing keys read as "", never null, which getPointUnit relies on.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	static String getStatsPrefix(Context context) {
		// Device id and package name, one per line. getStatsSuffix gives the model and SDK level
		// in the same newline form, as in "<model>\n30".
		return AdManager.getDeviceId(context) + "\n" + context.getPackageName();
	}

	static String getStatsSuffix(Context context) {
		return Build.MODEL + "\n" + Build.VERSION.SDK_INT;
	}

	static boolean isNetworkAvailable(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as unavailable.
		return network != null && network.isConnected();
	}

	/** Sends a package's stats to the ad server in the background. */
	static void sendStats(final String packageName, final String info, boolean wait) {
		// The post runs on a new thread, and its reply and any failure are dropped.
		Thread sender = new Thread() {
			public void run() {
				HttpClient.postText(null, "http://offers.example/adreq/a/u/stats.action?p=" + packageName, info);
			}
		};
		sender.start();
		// With wait set, the caller blocks until the post ends. An interrupt only stops the
		// waiting and is swallowed.
		if (wait) {
			try {
				sender.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/** Whether a reward is given before the ad server confirms it: off unless set. */
	static boolean shouldRewardLocally(Context context) {
		// Reads the "local" flag from the same AdScore file that holds the score and unit.
		return context.getSharedPreferences("AdScore", Context.MODE_PRIVATE).getBoolean("local", false);
	}
}
