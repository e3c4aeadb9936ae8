/*
 * Redraws the adapter's rows on any message it receives, whatever the message's what or contents.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;

/** The offer list's handler: refreshes the rows. */
class ListHandler extends Handler {
	private final OfferListAdapter adapter;

	ListHandler(OfferListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.notifyDataSetChanged();
	}
}
