/*
 * Handles what 1 by closing dialog 1 on the FeedBackInfo screen and putting its helpTitle into
 * contentList. Other messages are ignored.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;

/** Shows the help text once FeedBackTask has it. */
class FeedBackHandler extends Handler {
	private final FeedBackInfo info;

	FeedBackHandler(FeedBackInfo info) {
		this.info = info;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			info.removeDialog(1);
			info.contentList.setText(info.helpTitle);
		}
	}
}
