/*
 * Callback that an ApkDownloader uses to report success, with the offer id and the downloaded ad,
 * or failure.
 */
package com.solretix.android.offers;

/** Hears how an ApkDownloader ended. */
interface OnDownLoadListener {
	void downLoadCompleted(String adId, OfferAd ad);

	void downLoadFalse();
}
