/*
 * Each ad type carries two numbers: value is sent in requests, and code is used in stats text.
 */
package com.solretix.android.offers.parameter;

/** The kinds of ad this SDK serves: the offer wall only. */
public enum AdType {
	OFFER(1, 1001);

	private final int value;
	private final int code;

	AdType(int value, int code) {
		this.value = value;
		this.code = code;
	}

	/** The type as the ad server's requests carry it. */
	public int getValue() {
		return value;
	}

	/** The type as the stats text carries it. */
	public int getCode() {
		return code;
	}
}
