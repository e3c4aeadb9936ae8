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

	public void handleMessage(Message paramMessage)
	{
		String unit = DeviceInfo.getSharedString(receiver.context, "AdScore", "unit");
		switch (paramMessage.what)
		{
		default:
			break;

		case 0:
			receiver.currentAd = (OfferInfo)paramMessage.obj;
             
			new BootTask(receiver.context).start();
			ConfigStore.updateOffer(receiver.context, receiver.currentAd);
			AdManager.addScore(receiver.context, Integer.parseInt(receiver.currentAd.getScore()), 2, true, receiver.currentAd,null,receiver.handler);
			break;
		case 1:
			String str = paramMessage.obj.toString();
			int i = paramMessage.arg1;
			Toast.makeText(receiver.context, str + " 错误码:" + String.valueOf(i), Toast.LENGTH_LONG).show();
			break;

		case 2:
			OfferInfo localAdInfo = (OfferInfo)paramMessage.obj;
			String str2 = String.format("" + localAdInfo.getName() + "使用时间不足%s秒,无法为您增加%s,请进入积分墙页面重新打开,继续使用获得%s", new Object[] { localAdInfo.getRequiredSeconds(), unit, unit });
			Toast.makeText(this.receiver.context, str2, 1).show();
			break;

		case 3:
			if (receiver.currentAd != null)
			{
                OffersActivity.refreshOffer(receiver.context, receiver.currentAd.getId(), receiver.currentAd.getPackageName());
				ConfigStore.updateOfferById(receiver.context, receiver.currentAd.getId());
				
				String[] str3 = new String[2];
				String str4 = receiver.currentAd.getMessage();
				if ((StringUtil.isNotEmpty(str4)) && (str4.indexOf("#") != -1))
					str3 = str4.split("#", -1);
				else {
					str3[0] = "恭喜您成功获取";
					str3[1] = "";
				}
				Toast.makeText(receiver.context, str3[0] + receiver.currentAd.getScore() +unit+ "!" + str3[1], Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
