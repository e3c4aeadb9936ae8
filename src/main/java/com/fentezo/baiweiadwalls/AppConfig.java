package com.fentezo.baiweiadwalls;

import com.fentezo.baiweiadwalls.entity.SlotRecord;
import java.util.HashMap;
import java.util.Map;

/** The sign-in's settings and its pending app starts. */
public class AppConfig {
	/** the points' name, shown after them */
	public static String pointsName = "金币";
	/** coins per point */
	public static double ratio = 1.0;
	/** 1 = test mode */
	public static int testMode = 0;
	/** package → SlotRecord of the app's last start from the sign list */
	public static Map<String, SlotRecord> pendingMap = new HashMap<String, SlotRecord>();
	/** when the sign list was last loaded */
	public static long lastLoadTime = 0;
}
