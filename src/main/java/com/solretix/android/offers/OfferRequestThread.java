package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.parameter.AdType;

final class OfferRequestThread extends Thread
{
	final String channel;
	final Context context;
	final int adType;
	final String packageName;

	OfferRequestThread(Context paramContext, String paramPackageName, String paramChannel, int paramAdType)
	{
		this.context = paramContext;
		this.packageName = paramPackageName;
		this.channel = paramChannel;
		this.adType = paramAdType;
	}

	public void run()
	{
		byte[] adInfo = AdManager.buildEncodedRequest(this.context, this.packageName, this.channel, this.adType, AdType.OFFER.getValue(), "", 0, "");
		for (int i=0; i<3; i++){
			try
			{
				String str = HttpClient2.post(this.context, "http://offers.example/adreq/a/u/adsc.action", adInfo);
				OfferAd localOfferAd = ResponseParser.getElement(str, "a");
				if (localOfferAd != null){
					localOfferAd.getValue();break;
				}
	
			}
			catch (Exception e)
			{
				e.printStackTrace();break;
	
			}
			
			try{
				sleep(5000);
			}catch (Exception e2){
				e2.printStackTrace();
				break;
			}
		}
	}
}
