/*
 * Builds the picture and download folders under external storage once, when the class loads.
 */
package com.fentezo.baiweiadwalls.util;

import android.os.Environment;

public class Constant {
	/** prize picture cache */
	public static final String PATH = Environment.getExternalStorageDirectory() + "/baiweiadwalls/pic/";
	/** update downloads */
	public static final String ApkPath = Environment.getExternalStorageDirectory() + "/baiweiadwalls/apk/";
}
