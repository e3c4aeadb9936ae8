/*
 * Runs the same retry loop as OfferRequestThread, but takes the package and ad name from
 * StringBuffers read when run starts. The ad name fills the channel slot, and the ad type is 0. Up
 * to three posts, five seconds apart, stop at the first reply with an "a" element or at any
 * exception.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.parameter.AdType;

final class PackageRequestThread extends Thread
{
	final StringBuffer packageName;	
	final StringBuffer adName;
	final Context context;

	PackageRequestThread(Context context, StringBuffer packageName, StringBuffer adName)
	{
		this.context = context;
		this.packageName = packageName;
		this.adName = adName;
	}

	public void run()
	{
		byte[] request = AdManager.buildEncodedRequest(this.context, this.packageName.toString(), this.adName.toString(), 0, AdType.OFFER.getValue(), "", 0, "");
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
