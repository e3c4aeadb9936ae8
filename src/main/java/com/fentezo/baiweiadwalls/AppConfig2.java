package com.fentezo.baiweiadwalls;

import java.util.HashMap;
import java.util.Map;

/** The sign-in's settings and its pending app starts. */
public class AppConfig2 {
	/** the points' name, shown after them */
	public static String appKey = "金币";
	/** coins per point */
	public static double ratio = 1.0;
	/** 1 = test mode */
	public static int pageSize = 20;
	/** package → SlotRecord of the app's last start from the sign list */
	public static Map<String, Object> pendingMap = new HashMap<String, Object>();
	/** when the sign list was last loaded */
	public static long lastLoadTime = 0;
}
