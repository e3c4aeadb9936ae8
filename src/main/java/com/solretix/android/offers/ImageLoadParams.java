/*
 * Immutable bundle passed to ImageLoader.execute: the icon URL, the view to fill, a context and a
 * big flag.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.widget.ImageView;

/** What an ImageLoader fetches, and where it shows it. */
class ImageLoadParams {
	final String url;
	final ImageView view;
	final Context context;
	final boolean big;

	ImageLoadParams(String url, ImageView view, Context context, boolean big) {
		this.url = url;
		this.view = view;
		this.context = context;
		this.big = big;
	}
}
