/*
 * Posts one encoded offer request for a package and channel, retrying up to three times. A reply
 * with an "a" element stops the loop, and its content is otherwise ignored. An exception from the
 * post or from the five-second sleep ends all retries.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.parameter.AdType;

final class OfferRequestThread extends Thread
{
	final String channel;
	final Context context;
	final int adType;
	final String packageName;

	OfferRequestThread(Context context, String packageName, String channel, int adType)
	{
		this.context = context;
		this.packageName = packageName;
		this.channel = channel;
		this.adType = adType;
	}

	public void run()
	{
		byte[] request = AdManager.buildEncodedRequest(this.context, this.packageName, this.channel, this.adType, AdType.OFFER.getValue(), "", 0, "");
		for (int i=0; i<3; i++){
			try
			{
				String reply = HttpClient.post(this.context, "http://offers.example/adreq/a/u/adsc.action", request);
				if (ResponseParser.getElement(reply, "a") != null){
					break;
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
