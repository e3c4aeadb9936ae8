package com.solretix.android.offers;

class UpdateDownLoadListener implements OnDownLoadListener
{
	final UpdateDialogListener parent;

	UpdateDownLoadListener(UpdateDialogListener parent)
	{
		this.parent = parent;
	}

	public void downLoadCompleted(String paramString, OfferAd paramOfferAd)
	{
	}

	public void downLoadFalse()
	{
	}
}
