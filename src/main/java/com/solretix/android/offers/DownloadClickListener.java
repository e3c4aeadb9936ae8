/*
 * Starts an ApkDownloader for one offer unless its download is running now, and sends completion
 * to the adapter's listener.
 */
package com.solretix.android.offers;

import android.view.View;
import android.widget.Toast;

/** 免费安装: downloads the offer's apk. */
class DownloadClickListener implements View.OnClickListener {
	private final OfferListAdapter adapter;
	private final OfferInfo offer;

	DownloadClickListener(OfferListAdapter adapter, OfferInfo offer) {
		this.adapter = adapter;
		this.offer = offer;
	}

	public void onClick(View v) {
		// contains is checked first because get on a missing key returns null, which would fail to
		// unbox. A finished download leaves false, so the offer can be downloaded again.
		if (ApkDownloader.contains(offer.getId()) && ApkDownloader.downloadingMap.get(offer.getId())) {
			Toast.makeText(adapter.context, offer.getName() + " 正在下载中...", Toast.LENGTH_SHORT).show();
			return;
		}
		ApkDownloader downloader = new ApkDownloader(adapter.context, offer.getId(), offer.getApkUrl(), offer.getName());
		downloader.setOnDownLoadListener(adapter.downLoadListener);
		downloader.execute(offer.getApkUrl());
	}
}
