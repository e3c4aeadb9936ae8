/*
 * Turns result messages into score updates and toasts for PackageInstallReceiver, reading its
 * context and handler fields. A what 0 message carries an OfferInfo whose score is added, what 1
 * an error text with the code in arg1, what 2 an offer used for too short a time, and what 3 a
 * finished reward; other values are ignored. The point unit is read from shared preferences for
 * every message.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solretix.android.offers.util.StringUtil;

class OfferResultHandler extends Handler
{
	final PackageInstallReceiver receiver;

	OfferResultHandler(PackageInstallReceiver parent)
	{
		this.receiver = parent;
	}

	public void handleMessage(Message msg)
	{
		String unit = DeviceInfo.getSharedString(receiver.context, "AdScore", "unit");
		switch (msg.what)
		{
		default:
			break;

		case 0:
			receiver.currentAd = (OfferInfo)msg.obj;
             
			new BootTask(receiver.context).start();
			ConfigStore.updateOffer(receiver.context, receiver.currentAd);
			// The offer's score must be a decimal integer string, because Integer.parseInt throws
			// otherwise.
			AdManager.addScore(receiver.context, Integer.parseInt(receiver.currentAd.getScore()), 2, true, receiver.currentAd,null,receiver.handler);
			break;
		case 1:
			String error = msg.obj.toString();
			int code = msg.arg1;
			Toast.makeText(receiver.context, error + " 错误码:" + code, Toast.LENGTH_LONG).show();
			break;

		case 2:
			OfferInfo offer = (OfferInfo)msg.obj;
			String hint = String.format(offer.getName() + "使用时间不足%s秒,无法为您增加%s,请进入积分墙页面重新打开,继续使用获得%s", offer.getRequiredSeconds(), unit, unit);
			Toast.makeText(this.receiver.context, hint, Toast.LENGTH_LONG).show();
			break;

		case 3:
			OfferInfo rewarded = (OfferInfo)msg.obj;
			if (rewarded != null)
			{
                OffersActivity.refreshOffer(receiver.context, rewarded.getId(), rewarded.getPackageName());
				ConfigStore.updateOfferById(receiver.context, rewarded.getId());
				
				String[] parts = new String[2];
				String message = rewarded.getMessage();
				// split with limit -1 keeps a trailing empty part, so a message "A#B" shows A,
				// then the score, the unit and "!", then B. Any text after a second '#' is
				// dropped.
				if ((StringUtil.isNotEmpty(message)) && (message.indexOf("#") != -1))
					parts = message.split("#", -1);
				else {
					parts[0] = "恭喜您成功获取";
					parts[1] = "";
				}
				Toast.makeText(receiver.context, parts[0] + rewarded.getScore() +unit+ "!" + parts[1], Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
