/*
 * Both download callbacks are empty, so a finished or failed update download triggers nothing
 * here.
 */
package com.solretix.android.offers;

class UpdateDownLoadListener implements OnDownLoadListener
{
	final UpdateDialogListener parent;

	UpdateDownLoadListener(UpdateDialogListener parent)
	{
		this.parent = parent;
	}

	public void downLoadCompleted(String adId, OfferAd ad)
	{
	}

	public void downLoadFalse()
	{
	}
}
