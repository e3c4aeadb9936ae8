/*
 * When a package-added broadcast names a watched package, sets "installed" on its bundle.
 * PollThread then reports it.
 */
package com.sydedor.AdPublisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Marks a watched package installed. */
class PackageAddedReceiver extends BroadcastReceiver {
	private final AdsService service;

	PackageAddedReceiver(AdsService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A package-added intent's data is a URI such as "package:com.foo". Its scheme-specific
		// part is the package name, "com.foo".
		String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
		synchronized (service.extras) {
			Bundle watched = service.extras.get(packageName);
			if (watched != null) {
				// The flag is set on the same Bundle the map holds, so PollThread's next snapshot
				// sees it without any map write.
				watched.putBoolean("installed", true);
			}
		}
	}
}
