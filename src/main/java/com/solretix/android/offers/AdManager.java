/*
 * Builds the request bodies the offer wall posts to the ad server, and grants offer rewards
 * locally. Every body starts from form, which always puts uid (the app's device id) and app (this
 * package name) first and URL-encodes each value. The hashed and signed variants add an MD5 over
 * selected fields joined by |. addScore reads the offer's open time and reward flag from
 * ConfigStore, updates the AdScore preferences and reports the outcome to a Handler.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import com.fentezo.baiweiadwalls.app.MyApplication;
import java.net.URLEncoder;
import java.security.MessageDigest;

/** The offer wall's requests to the ad server, and its local points. */
class AdManager {
	/** CipherCodec's key of the help answer */
	static final String helpKey = "s0lr3t1x";

	/** The device's id: the one the app gives the device, so that rewards reach the user's account. */
	static String getDeviceId(Context context) {
		// The context is not used. The id always comes from MyApplication's instance, so that
		// instance must exist before any request is built.
		return MyApplication.getInstance().getIMEI();
	}

	static String getPointUnit(Context context) {
		String unit = DeviceInfo.getSharedString(context, "AdScore", "unit");
		// getSharedString returns "" when the key is absent, so an unset unit falls back to 金币.
		return unit.length() == 0 ? "金币" : unit;
	}

	/** An ad action (das.action), with a hash of its fields. */
	static byte[] buildHashedRequest(Context context, String packageName, String action, String offerId, String adType) {
		String uid = getDeviceId(context);
		// The hash covers uid, package, action and offer id joined by |, as in md5("u|p|a|7").
		// adType is sent but not hashed.
		return bytes(form(context, "pkg", packageName, "act", action, "id", offerId, "type", adType, "h",
				md5(uid + "|" + packageName + "|" + action + "|" + offerId)));
	}

	/** Ad actions to upload (upadact.action), signed over the device id and the values. */
	static byte[] buildSignedRequest(Context context, String ids, String names, String values) {
		// names is sent but left out of the signature, which covers only the device id, ids and
		// values.
		return bytes(form(context, "ids", ids, "names", names, "values", values, "sign",
				md5(getDeviceId(context) + "|" + ids + "|" + values)));
	}

	/** A report (adsc.action), Base64-encoded. */
	static byte[] buildEncodedRequest(Context context, String packageName, String channel, int adType,
			int typeValue, String keyword, int page, String extra) {
		// The fields are form-encoded, turned into UTF-8 bytes, passed through Base64.encode, and
		// converted to bytes again.
		return bytes(Base64.encode(bytes(form(context, "pkg", packageName, "channel", channel, "adType", "" + adType,
				"type", "" + typeValue))));
	}

	/** The help request. */
	static String buildCheckRequest(Context context) {
		return form(context, "unit", getPointUnit(context));
	}

	/**
	 * Rewards an offer locally: what 2 when its app has been used for less than the offer's
	 * required seconds since it was first opened, else the score once per offer and what 3.
	 */
	static void addScore(Context context, int score, int type, boolean fromOffer, OfferInfo offer, String extra,
			Handler handler) {
		// The stored row is found by package name and holds the open time and reward flag. The
		// offer passed in supplies the required seconds and the id that gets marked.
		OfferInfo stored = ConfigStore.findOfferByPackage(context, offer.getPackageName());
		// what 2 covers three cases: no stored row, never installed (openTime 0), or too soon.
		// With 60 required seconds and an open time T, a call at T+30 s sends 2, while one at T+90
		// s goes on.
		if (stored == null || stored.openTime == 0
				|| System.currentTimeMillis() - stored.openTime < offer.getRequiredSeconds() * 1000L) {
			handler.sendMessage(Message.obtain(handler, 2, offer));
			return;
		}
		// An already rewarded offer sends no message at all, so each offer pays at most once.
		if (stored.rewarded) {
			return;
		}
		// The offer is flagged rewarded before the score changes, so any later call sees the flag
		// and returns.
		ConfigStore.updateOfferById(context, offer.getId());
		SharedPreferences prefs = context.getSharedPreferences("AdScore", Context.MODE_PRIVATE);
		// The score accumulates in the AdScore file, the same file getPointUnit reads its unit
		// from.
		prefs.edit().putInt("score", prefs.getInt("score", 0) + score).commit();
		handler.sendMessage(Message.obtain(handler, 3, offer));
	}

	/**
	 * pairs alternate name and value, so there must be an even number of them. Values are
	 * URL-encoded and names are appended as given. For example, ("unit", "a b") gives
	 * uid=<id>&app=<package>&unit=a+b. The checked encoding exception is rethrown as a
	 * RuntimeException.
	 */
	private static String form(Context context, String... pairs) {
		StringBuilder form = new StringBuilder("uid=").append(getDeviceId(context)).append("&app=")
				.append(context.getPackageName());
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return form.toString();
	}

	private static byte[] bytes(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns 32 lowercase hex digits of the MD5 of the text's UTF-8 bytes.
	 */
	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes(text))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
