/*
 * logEvent takes a name and a value and has no effect.
 */
package com.solretix.android.offers;

class EventLogger {
	public static void logEvent(String name, String value) {
	}
}
