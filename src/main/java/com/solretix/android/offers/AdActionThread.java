/*
 * Reports one offer action to the server on a background thread and, where the reply calls for it,
 * passes the offer or an error back through the given Handler. The request is built once and then
 * posted up to three times. A what 0 message carries the OfferInfo as obj; a what 1 message
 * carries the server's error text as obj and the numeric reply code in arg1. When
 * DeviceInfo.shouldRewardLocally holds for a "w" action, the what 0 message goes out before any
 * network call, and the server success path does not send it a second time.
 */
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

	AdActionThread(Context context, String packageName, String actionType, String extra, Handler handler, OfferInfo offerInfo)
	{
		this.context = context;
		this.packageName = packageName;
		this.actionType = actionType;
		this.extra = extra;
		this.handler = handler;
		this.adInfo = offerInfo;
	}

	@Override
	public void run()
	{
		byte[] request = AdManager.buildHashedRequest(this.context, this.packageName, this.actionType, this.extra, String.valueOf(AdType.OFFER.getValue()));
		try
		{
			// Only "s" and "w" actions wait two seconds before doing anything else.
			if ("s".equals(this.actionType) || "w".equals(this.actionType)) {
				sleep(2000);
			}
			if ((DeviceInfo.shouldRewardLocally(this.context)) && ("w".equals(this.actionType)) && (this.handler != null))
			{
				// An offer is saved only when getFlags is positive, and the server success path
				// below uses the same rule.
				if (this.adInfo.getFlags() > 0){
					ConfigStore.saveOffer(this.context, this.adInfo);
				}
				Message message = Message.obtain();
				message.obj = this.adInfo;
				message.what = 0;
				this.handler.sendMessage(message);
			}
			for (int i=0; i<3; i++){
				String reply = HttpClient.post(this.context, "http://offers.example/adreq/a/u/das.action", request);
				OfferAd codeElement = ResponseParser.getElement(reply, "a");
				// A reply without an "a" element starts the next attempt at once, with no pause.
				// After three such replies the loop ends without sending any message. An exception
				// from the post ends the whole run through the outer catch.
				if (codeElement == null) continue;
				String code = codeElement.getValue();
				if ("d".equals(this.actionType))
				{
					// For "d", the reply's "b" field sets PackageTracker.enabled, which is true
					// only when that field equals "1".
					PackageTracker.enabled = "1".equals(ResponseParser.getString(reply, "b"));
					break;
				}
				
				if ("s".equals(this.actionType))
				{
					System.out.println(this.actionType + ": " + code);
					break;
				}

				System.out.println(this.actionType + ": " + code);
				if ("100000".equals(code))
				{
					// a local reward was already sent to the handler above
					if (this.handler == null || (DeviceInfo.shouldRewardLocally(this.context) && "w".equals(this.actionType))) break;
					if (this.adInfo.getFlags() > 0)
						ConfigStore.saveOffer(this.context, this.adInfo);
	
					this.adInfo.setMessage(ResponseParser.getString(reply, "c"));
	
					Message message = Message.obtain();
					message.obj = this.adInfo;
					message.what = 0;
					this.handler.sendMessage(message);
				}
				else
				{
					OfferAd errorElement = ResponseParser.getElement(reply, "c");
					if (errorElement == null) break;
					String error = errorElement.getValue();
					System.out.println(this.actionType + ": " + this.actionType + error);
	
					Message message = Message.obtain();
					message.obj = error;
					try{
						// A non-numeric code leaves arg1 at its default of 0.
						message.arg1 = Integer.parseInt(code);
					}catch (Exception e1){}
					message.what = 1;
	
					if (this.handler != null)
					{
						this.handler.sendMessage(message);
					}
				}
				// Any reply that carried an "a" element ends the loop after one pass.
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
