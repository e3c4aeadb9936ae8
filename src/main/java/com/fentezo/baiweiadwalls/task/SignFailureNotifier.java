/*
 * Runs on the UI thread to show a long toast for a rejected sign, mapping the two known server
 * reasons to messages and showing an empty toast for any other or null reason.
 */
package com.fentezo.baiweiadwalls.task;

import android.widget.Toast;

import com.fentezo.baiweiadwalls.entity.StatusResult;

final class SignFailureNotifier implements Runnable {
	private SignTask task;
	private StatusResult result;

	SignFailureNotifier(SignTask task, StatusResult result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {
		String reason = "";
		if ("SIGN_TOO_FAST".equals(result.getReason())) {
			reason = "签到频率过快哦";
		} else if ("SIGN_LIMIT_EXCEED".equals(result.getReason())) {
			reason = "非常抱歉，这个应用签到不再奖励";
		}
		Toast.makeText(this.task.context, reason, Toast.LENGTH_LONG).show();

	}
}
