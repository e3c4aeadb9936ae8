/*
 * Resolves a resource file name such as "icon.png" to its id in the host app's package, then loads
 * it. The get methods are plain aliases of the load methods.
 */
package com.solretix.android.offers.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

/** The SDK's layouts and pictures, found in the app's res by file name. */
public class ResourceLoader {
	public static XmlResourceParser loadLayout(Context context, String fileName) {
		return context.getResources().getLayout(id(context, fileName, "layout"));
	}

	public static XmlResourceParser getLayout(Context context, String fileName) {
		return loadLayout(context, fileName);
	}

	public static Drawable loadDrawable(Context context, String fileName) {
		return context.getResources().getDrawable(id(context, fileName, "drawable"));
	}

	public static Drawable getDrawable(Context context, String fileName) {
		return loadDrawable(context, fileName);
	}

	private static int id(Context context, String fileName, String type) {
		// The name is cut at its first dot, so "icon.png" becomes "icon". A name with no dot makes
		// indexOf return -1, and substring throws. An unknown name gives id 0.
		return context.getResources().getIdentifier(fileName.substring(0, fileName.indexOf('.')), type,
				context.getPackageName());
	}
}
