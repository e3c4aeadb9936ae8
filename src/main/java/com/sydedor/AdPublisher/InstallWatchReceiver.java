/*
 * Records the broadcast's extras under its "package" extra, for PollThread to report once that
 * package is installed.
 */
package com.sydedor.AdPublisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Takes a package to watch, with its order details (the broadcast's extras), into the service. */
class InstallWatchReceiver extends BroadcastReceiver {
	private final AdsService service;

	InstallWatchReceiver(AdsService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getStringExtra("package");
		if (packageName != null) {
			// The map is shared with PackageAddedReceiver and PollThread, so every access locks
			// it. A second broadcast for the same package replaces the bundle and loses any
			// "installed" mark.
			synchronized (service.extras) {
				service.extras.put(packageName, intent.getExtras());
			}
			Logger.info("DTN.AdPublisher", "watching " + packageName);
		}
	}
}
