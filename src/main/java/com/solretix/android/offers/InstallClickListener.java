/*
 * Starts the system's package installer on the apk that ApkDownloader saved for this offer's id.
 * The adapter's context launches it, so FLAG_ACTIVITY_NEW_TASK is added; Android requires that
 * flag when the context is not an activity.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** 安装: opens the installer on the downloaded apk. */
class InstallClickListener implements View.OnClickListener {
	private final OfferListAdapter adapter;
	private final OfferInfo offer;

	InstallClickListener(OfferListAdapter adapter, OfferInfo offer) {
		this.adapter = adapter;
		this.offer = offer;
	}

	public void onClick(View v) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(ApkDownloader.apkFile(offer.getId())), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.context.startActivity(install);
	}
}
