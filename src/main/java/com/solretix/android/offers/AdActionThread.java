package com.solretix.android.offers;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solretix.android.offers.parameter.AdType;

final class AdActionThread extends Thread
{
	final String actionType;
	final String extra;
	final Handler handler;
	final OfferInfo adInfo;
	final Context context;
	final String packageName;

	AdActionThread(Context paramContext, String paramPackageName, String paramActionType, String paramExtra, Handler paramHandler, OfferInfo paramOfferInfo)
	{
		this.context = paramContext;
		this.packageName = paramPackageName;
		this.actionType = paramActionType;
		this.extra = paramExtra;
		this.handler = paramHandler;
		this.adInfo = paramOfferInfo;
	}

	@Override
	public void run()
	{
		byte[] adInfo = AdManager.buildHashedRequest(this.context, this.packageName, this.actionType, this.extra, ""+AdType.OFFER.getValue());
		try
		{
			if ("s".equals(this.actionType) || "w".equals(this.actionType)) {
				sleep(2000);
			}
			if ((DeviceInfo.shouldRewardLocally(this.context)) && ("w".equals(this.actionType)) && (this.handler != null))
			{
				if (this.adInfo.getFlags() > 0){
					ConfigStore.saveOffer(this.context, this.adInfo);
				}
				Message localMessage = Message.obtain();
				localMessage.obj = this.adInfo;
				localMessage.what = 0;
				this.handler.sendMessage(localMessage);
			}
			for (int i=0; i<3; i++){
				String str1 = HttpClient2.post(this.context, "http://offers.example/adreq/a/u/das.action", adInfo);	
				OfferAd localOfferAd1 = ResponseParser.getElement(str1, "a");
				if (localOfferAd1 == null) continue;
				String str2 = localOfferAd1.getValue();
				if ("d".equals(this.actionType))
				{
					PackageTracker.enabled = "1".equals(ResponseParser.getString(str1, "b"));
					break;
				}
				
				if ("s".equals(this.actionType))
				{
					System.out.println(this.actionType + ": " +  str2);
					break;
				}

				System.out.println(this.actionType + ": " + str2);
				if ("100000".equals(str2))
				{
					// a local reward was already sent to the handler above
					if (this.handler == null || (DeviceInfo.shouldRewardLocally(this.context) && "w".equals(this.actionType))) break;
					if (this.adInfo.getFlags() > 0)
						ConfigStore.saveOffer(this.context, this.adInfo);
	
					this.adInfo.setMessage(ResponseParser.getString(str1, "c"));
	
					Message localMessage = Message.obtain();
					localMessage.obj = this.adInfo;
					localMessage.what = 0;
					this.handler.sendMessage(localMessage);
				}
				else
				{
					OfferAd localOfferAd2 = ResponseParser.getElement(str1, "c");
					if (localOfferAd2 == null) break;
					String str3 = localOfferAd2.getValue();
					System.out.println(this.actionType + ": " + this.actionType + str3);
	
					Message localMessage = Message.obtain();
					localMessage.obj = str3;
					try{
						localMessage.arg1 = Integer.parseInt(str2);
					}catch (Exception e1){}
					localMessage.what = 1;
	
					if (this.handler != null)
					{
						this.handler.sendMessage(localMessage);
					}
				}
				break;
			}
			
			sleep(5000);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
