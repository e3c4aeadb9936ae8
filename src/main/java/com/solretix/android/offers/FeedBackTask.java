package com.solretix.android.offers;

import android.content.Context;
import android.os.AsyncTask;

import com.solretix.android.offers.util.StringUtil;

class FeedBackTask extends AsyncTask
{
	private Context context = null;
	final FeedBackInfo info;

	public FeedBackTask(FeedBackInfo feedBackInfo, Context context)
	{
		this.info = feedBackInfo;
		this.context = context;
	}

	protected Object doInBackground(Object[] paramArrayOfObject)
	{
		try
		{
			String localObject = AdManager.buildCheckRequest(context);
			for (int i=0; i<3; i++){
				info.helpTitle = HttpClient2.postText(this.context, "http://offers.example/adreq/" + OffersActivity.helpAction, localObject);
				if (StringUtil.isNotEmpty(info.helpTitle)) info.helpTitle = CipherCodec.decrypt(info.helpTitle, AdManager.csKey);
				if (StringUtil.isNotEmpty(info.helpTitle)) break;
				Thread.sleep(5000);
			}
			OfferAd localOfferAd = ResponseParser.getElement(info.helpTitle, "b");
			if (localOfferAd != null) info.helpTitle = localOfferAd.getValue();

		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		info.handler.sendEmptyMessage(1);
		return "";
	}
}
