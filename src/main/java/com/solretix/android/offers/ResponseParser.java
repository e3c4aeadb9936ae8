/*
 * Looks up named string elements in an ad server reply parsed as a JSON object.
 */
package com.solretix.android.offers;

import org.json.JSONObject;

/** Reads the ad server's replies: a JSON object of named elements. */
class ResponseParser {
	static OfferAd getElement(String reply, String name) {
		String value = getString(reply, name);
		return value == null ? null : new OfferAd(value);
	}

	static String getString(String reply, String name) {
		if (reply == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(reply);
			// An absent name gives null, as do a null or malformed reply. Callers cannot tell
			// these cases apart.
			return object.has(name) ? object.getString(name) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
