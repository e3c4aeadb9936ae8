/*
 * Holds either one element's string value from an ad server reply, or a downloaded app's package
 * name and activation hint. Each constructor fills only its own fields and leaves the others null.
 */
package com.solretix.android.offers;

/** An element of an ad server reply, or the ad that a download brought. */
class OfferAd {
	private String value, packageName, activateHint;

	OfferAd(String value) {
		this.value = value;
	}

	OfferAd(String packageName, String activateHint) {
		this.packageName = packageName;
		this.activateHint = activateHint;
	}

	public String getValue() {
		return value;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getActivateHint() {
		return activateHint;
	}
}
