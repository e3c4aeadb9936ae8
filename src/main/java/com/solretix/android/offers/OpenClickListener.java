/*
 * Launches the offer's installed app and reports its use as action "w".
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.view.View;
import com.solretix.android.offers.parameter.AdType;

/** 打开: starts the installed app and reports its use. */
class OpenClickListener implements View.OnClickListener {
	private final OfferListAdapter adapter;
	private final OfferInfo offer;

	OpenClickListener(OfferListAdapter adapter, OfferInfo offer) {
		this.adapter = adapter;
		this.offer = offer;
	}

	public void onClick(View v) {
		// getLaunchIntentForPackage gives null when the package is missing or has no launcher
		// activity. In that case the click does nothing, and nothing is reported.
		Intent launch = adapter.context.getPackageManager().getLaunchIntentForPackage(offer.getPackageName());
		if (launch != null) {
			adapter.context.startActivity(launch);
			PackageTracker.track(adapter.context, offer.getPackageName(), offer.getId(), "w", AdType.OFFER.getValue(),
					null, offer);
		}
	}
}
