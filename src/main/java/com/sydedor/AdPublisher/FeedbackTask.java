/*
 * Posts the server order id to ConfirmOrder on a background thread. onPostExecute, which runs on
 * the UI thread, then calls the receiver's notifier or logs a failure.
 */
package com.sydedor.AdPublisher;

import android.os.AsyncTask;

/** Confirms a reward's server order in the background; once confirmed, tells the receiver's notifier. */
class FeedbackTask extends AsyncTask<Void, Void, Boolean> {
	private final ActivityAdsAppReceiver receiver;
	private final String currencyName, serverOrderId;
	private final float receiveAmount, totalAmount;

	FeedbackTask(ActivityAdsAppReceiver receiver, String currencyName, float receiveAmount, float totalAmount,
			String serverOrderId) {
		this.receiver = receiver;
		this.currencyName = currencyName;
		this.receiveAmount = receiveAmount;
		this.totalAmount = totalAmount;
		this.serverOrderId = serverOrderId;
	}

	@Override
	protected Boolean doInBackground(Void... none) {
		String answer = PollThread.post(PollThread.SERVER + "ConfirmOrder", "server_orderid", serverOrderId);
		org.w3c.dom.Document document = XmlUtil.parseXml(answer);
		// Confirmed only when the answer parses as XML and the first Success element's text is
		// exactly "true". A failed post gives a null answer, a null document, and false.
		return document != null && "true".equals(XmlUtil.getNodeText(document.getElementsByTagName("Success")));
	}

	@Override
	protected void onPostExecute(Boolean confirmed) {
		// A confirmed order with no notifier set is dropped silently. Only unconfirmed orders are
		// logged.
		if (confirmed && receiver.notifier != null) {
			receiver.notifier.notifyReceived(currencyName, receiveAmount, totalAmount);
		} else if (!confirmed) {
			Logger.error("DTN.AdPublisher", "order not confirmed: " + serverOrderId);
		}
	}
}
