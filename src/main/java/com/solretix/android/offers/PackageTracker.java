/*
 * Queues each report on a single-thread executor per package, so one package's reports run in the
 * order they were tracked. Different packages run in parallel.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.Handler;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports ad actions (d downloaded, s installed, w used) to the ad server; a package's actions
 * one after another, so that its install is reported before its use.
 */
class PackageTracker {
	/** Whether install and use are reported; the ad server's answer to "d" sets it. */
	static boolean enabled = true;
	private static final Map<String, ExecutorService> queues = new HashMap<String, ExecutorService>();

	static synchronized void track(Context context, String packageName, String offerId, String action,
			int adType, Handler handler, OfferInfo offer) {
		// While disabled, only "d" reports still go out. The ad server's answer to a "d" can turn
		// reporting back on.
		if (!enabled && !"d".equals(action)) {
			return;
		}
		// Executors are created on first use and never shut down or removed, so there is one
		// worker thread per package ever tracked. The method is synchronized so two callers cannot
		// create two queues for one package.
		if (!queues.containsKey(packageName)) {
			queues.put(packageName, Executors.newSingleThreadExecutor());
		}
		queues.get(packageName).execute(new AdActionThread(context, packageName, action, offerId, handler, offer));
	}
}
