/*
 * Runs on the UI thread once the server accepts a sign: it scales the ad's points by
 * AppConfig.ratio and the sign rate, shows a toast, adds the result through SignChecker.addJifen
 * and informs a registered JifenNotifier listener.
 */
package com.fentezo.baiweiadwalls.task;

import android.widget.Toast;

import com.fentezo.baiweiadwalls.AppConfig;
import com.fentezo.baiweiadwalls.JifenNotifier;
import com.fentezo.baiweiadwalls.util.SignChecker;

final class SignSuccessNotifier implements Runnable {
	private SignTask task;

	SignSuccessNotifier(SignTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// The (int) cast drops any fraction of the product, while the listener below gets the raw
		// points and the unrounded factor.
		int realJifen = (int) (Integer.valueOf(task.signInfo.getPoints())
				* AppConfig.ratio * task.signInfo.getSignRate());
		String jifen = String.valueOf(realJifen) + " "
				+ AppConfig.pointsName;
		String toast = "签到成功, 恭喜您获得" + jifen;
		if (AppConfig.testMode == 1) {
			toast += "【测试模式下不计费】";
		}
		Toast.makeText(this.task.context, toast, Toast.LENGTH_LONG).show();
		SignChecker.addJifen(this.task.context, realJifen);
		if (JifenNotifier.getListener() != null) {
			JifenNotifier.getListener().onReceiveJifen(AppConfig.pointsName,
					Integer.valueOf(task.signInfo.getPoints()),
					AppConfig.ratio * task.signInfo.getSignRate());
		}

	}
}
