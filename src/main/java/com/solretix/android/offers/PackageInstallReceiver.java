/*
 * Reacts to app installs. For ACTION_PACKAGE_ADDED it strips the scheme from the intent data and
 * looks up a stored offer for that package. It then reports the install, marks the offer INSTALLED
 * and launches the app when the app has a launch intent. Its context, handler and currentAd fields
 * are shared with OfferResultHandler, which reads context, so onReceive must store the context
 * before any message is handled.
 */
package com.solretix.android.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.solretix.android.offers.parameter.AdType;

class PackageInstallReceiver extends BroadcastReceiver
{
	private String packageName = "";
	private String offerId = null;
	OfferInfo currentAd = null;
	Context context;
	Handler handler = new OfferResultHandler(this);
	OfferInfo pendingAd = null;
	
	private void handleInstall(final Context context){
		
		pendingAd = ConfigStore.findOfferByPackage(context, packageName);
		if (pendingAd != null) {
			offerId = pendingAd.getId();
		   // A missing offer or an empty id ends handling with no report and no state change.
		   if ( offerId == null || "".equals(offerId) ){
			   return;
		   }
		   Log.e("wwr", "ReciveInstallPackage");
		   PackageTracker.track(context, packageName, pendingAd.getId(), "s", AdType.OFFER.getValue(), handler,pendingAd);
		   OffersActivity.refreshOffer(context, offerId, packageName);
		   
		   //状态
		   ConfigStore.updateOfferState(context, offerId, "INSTALLED");
		   
		  
			try {
				Intent i = context.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				if (i != null) {
					context.startActivity(i);
					// The "w" report is sent only after startActivity returns; a launch that
					// throws skips it silently.
					PackageTracker.track(context, packageName, offerId, "w",
							AdType.OFFER.getValue(), handler,pendingAd);
				}
			} catch (Exception e) {
			}
		}
	}

	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			this.context = context;
			packageName = intent.getDataString();
			int i = packageName.indexOf(":");
			if (i > 0) {
				packageName = packageName.substring(i + 1);
			}
			
			handleInstall(context);
			
		}
	}
}
