/*
 * Fetches help text in the background. It posts a check request up to three times, five seconds
 * apart, until the decrypted reply is non-empty. It then replaces that reply with the value of its
 * "b" element when one exists. It always ends by sending empty message 1 to info.handler, even
 * after an exception.
 */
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

	protected Object doInBackground(Object[] params)
	{
		try
		{
			String request = AdManager.buildCheckRequest(context);
			for (int i=0; i<3; i++){
				info.helpTitle = HttpClient.postText(this.context, "http://offers.example/adreq/" + OffersActivity.helpAction, request);
				if (StringUtil.isNotEmpty(info.helpTitle)) info.helpTitle = CipherCodec.decrypt(info.helpTitle, AdManager.helpKey);
				if (StringUtil.isNotEmpty(info.helpTitle)) break;
				Thread.sleep(5000);
			}
			OfferAd helpText = ResponseParser.getElement(info.helpTitle, "b");
			if (helpText != null) info.helpTitle = helpText.getValue();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		info.handler.sendEmptyMessage(1);
		return "";
	}
}
