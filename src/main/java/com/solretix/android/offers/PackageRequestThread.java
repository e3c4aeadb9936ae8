package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.parameter.AdType;

final class PackageRequestThread extends Thread
{
	final StringBuffer packageName;	
	final StringBuffer adName;
	final Context context;

	PackageRequestThread(Context paramContext, StringBuffer paramPackageName, StringBuffer paramAdName)
	{
		this.context = paramContext;
		this.packageName = paramPackageName;
		this.adName = paramAdName;
	}

	public void run()
	{
		byte[] adInfo = AdManager.buildEncodedRequest(this.context, this.packageName.toString(), this.adName.toString(), 0, AdType.OFFER.getValue(), "", 0, "");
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
