/*
 * Runs on its own thread. It first uploads the ad actions ConfigStore holds, then reports the
 * package names and names of offers in state INSTALLED.
 */
package com.solretix.android.offers;

import android.content.Context;

/** Uploads the ad actions the store holds, and reports the offers' installed packages. */
class BootTask extends Thread {
	private final Context context;

	BootTask(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		java.util.ArrayList<AdItem> items = ConfigStore.loadAdItems(context);
		if (!items.isEmpty()) {
			// run is called directly instead of start, so the upload finishes on this thread
			// before the package report begins.
			new AdInfoUploadThread(context, items, false).run();
		}
		StringBuffer packages = new StringBuffer(), names = new StringBuffer();
		for (OfferInfo offer : ConfigStore.findOffers(context, "state=?", "INSTALLED")) {
			packages.append(offer.getPackageName()).append(',');
			// Both lists end with a comma, as in "a.b,c.d,".
			names.append(offer.getName()).append(',');
		}
		if (packages.length() > 0) {
			new PackageRequestThread(context, packages, names).run();
		}
	}
}
