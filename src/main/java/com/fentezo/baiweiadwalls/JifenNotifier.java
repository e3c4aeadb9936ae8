/*
 * Keeps one static JifenListener; setListener replaces any earlier one, and getListener returns
 * null until one is set.
 */
package com.fentezo.baiweiadwalls;

/** Holds the listener that hears the points a sign-in brought. */
public class JifenNotifier {
	public interface JifenListener {
		void onReceiveJifen(String pointsName, int points, double rate);
	}

	private static JifenListener listener;

	public static JifenListener getListener() {
		return listener;
	}

	public static void setListener(JifenListener jifenListener) {
		listener = jifenListener;
	}
}
