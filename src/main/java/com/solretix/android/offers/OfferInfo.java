/*
 * Plain data for one offer. OffersActivity fills its fields directly from the server JSON, and the
 * adapter and click listeners read them through the getters.
 */
package com.solretix.android.offers;

/** One offer of the wall, as the ad server lists it and the store keeps it. */
class OfferInfo {
	String id, name, description, iconUrl, score, packageName, message, apkUrl;
	/**
	 * Starts as an empty string rather than null, so getState never returns null until a caller
	 * passes null to setStatus, which writes this field.
	 */
	String state = "";
	int flags, requiredSeconds;
	/** when the offer's app was first opened, 0 before */
	long openTime;
	boolean rewarded;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getScore() {
		return score;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getFlags() {
		return flags;
	}

	public int getRequiredSeconds() {
		return requiredSeconds;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getState() {
		return state;
	}

	public void setStatus(String state) {
		this.state = state;
	}
}
