package com.fentezo.baiweiadwalls;

/** Holds the listener that hears the points a sign-in brought. */
public class om {
	public interface JifenListener {
		void onReceiveJifen(String appKey, int points, double rate);
	}

	private static JifenListener listener;

	public static JifenListener getListener() {
		return listener;
	}

	public static void setListener(JifenListener jifenListener) {
		listener = jifenListener;
	}
}
