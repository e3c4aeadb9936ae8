/*
 * Downloads one offer's apk on a background thread into the SDK cache as <adId>.apk, updating a
 * notification whose id is adId.hashCode(). downloadingMap marks an ad true while its download
 * runs and false once it ends, and DownloadClickListener reads that map to refuse duplicates. On
 * success the task looks up the offer's package and message, first in OffersActivity.offerList and
 * then in ConfigStore, and tells the listener. On failure it posts a notification whose tap
 * broadcasts a redownload request.
 */
package com.solretix.android.offers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/** Downloads an offer's apk into the cache, with a progress notification. */
class ApkDownloader extends AsyncTask<String, Integer, Boolean> {
	/** ad id → whether it is downloading now */
	static final HashMap<String, Boolean> downloadingMap = new HashMap<String, Boolean>();
	/**
	 * Holds the application context rather than the caller's, so a finished activity is not kept
	 * alive by the task.
	 */
	private final Context context;
	/**
	 * url is kept for the retry broadcast. The download itself uses the URL passed to execute.
	 */
	private final String adId, url, appName;
	private final NotificationManager notifications;
	private OnDownLoadListener listener;

	ApkDownloader(Context context, String adId, String url, String appName) {
		this.context = context.getApplicationContext();
		this.adId = adId;
		this.url = url;
		this.appName = appName;
		this.notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static boolean contains(String adId) {
		// An entry stays in the map after its download ends (set to false), so contains is true
		// for any ad started in this process.
		return downloadingMap.containsKey(adId);
	}

	/** The file an ad's apk is downloaded into. */
	static File apkFile(String adId) {
		return DeviceInfo.getCacheFile(adId + ".apk");
	}

	void setOnDownLoadListener(OnDownLoadListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the UI thread before doInBackground, as do onProgressUpdate and
		// onPostExecute, so this class writes downloadingMap only from that thread.
		downloadingMap.put(adId, true);
		notify("正在下载 " + appName, 0, null);
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A non-200 status fails before any file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile(adId));
			byte[] buffer = new byte[8192];
			int n, done = 0;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				done += n;
				// Shows the percent of a known length: 500 of 2000 bytes gives 25. An unknown
				// length (-1) always shows 0.
				publishProgress(total > 0 ? done * 100 / total : 0);
			}
			out.close();
			in.close();
			// Without a Content-Length, any complete read counts as success. Otherwise the byte
			// count must match, so a truncated body fails.
			return total < 0 || done == total;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... percent) {
		notify("正在下载 " + appName, percent[0], null);
	}

	@Override
	protected void onPostExecute(Boolean done) {
		downloadingMap.put(adId, false);
		if (done) {
			// Removes the progress notification, which uses the same id as this ad.
			notifications.cancel(adId.hashCode());
			// Starts from a null package, so the ConfigStore lookup runs only when the in-memory
			// list had no match. In both loops the last match wins.
			OfferAd ad = new OfferAd(null, null);
			for (OfferInfo offer : OffersActivity.offerList) {
				if (adId.equals(offer.getId())) {
					ad = new OfferAd(offer.getPackageName(), offer.getMessage());
				}
			}
			if (ad.getPackageName() == null) {
				for (OfferInfo offer : ConfigStore.findOffers(context, "id=?", adId)) {
					ad = new OfferAd(offer.getPackageName(), offer.getMessage());
				}
			}
			if (listener != null) {
				listener.downLoadCompleted(adId, ad);
			}
		} else {
			// Broadcast back to this package, carrying everything needed to start the same
			// download again.
			Intent retry = new Intent("android.intent.action.offers.REDOWNLOAD").setPackage(context.getPackageName())
					.putExtra("pkName", context.getPackageName()).putExtra("Ad_id", adId).putExtra("url", url)
					.putExtra("appName", appName);
			// -1 drops the progress bar. FLAG_UPDATE_CURRENT, with the ad's hash as request code,
			// keeps one up-to-date retry intent per ad.
			notify(appName + " 下载失败,点击重新下载", -1,
					PendingIntent.getBroadcast(context, adId.hashCode(), retry, PendingIntent.FLAG_UPDATE_CURRENT));
			if (listener != null) {
				listener.downLoadFalse();
			}
		}
	}

	private void notify(String title, int percent, PendingIntent tap) {
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title).setAutoCancel(true);
		// A negative percent gives a plain notification without a progress bar.
		if (percent >= 0) {
			builder.setProgress(100, percent, false).setContentText(percent + "%");
		}
		if (tap != null) {
			builder.setContentIntent(tap);
		}
		// Uses the same id every time, so each call replaces the ad's previous notification.
		notifications.notify(adId.hashCode(), builder.build());
	}
}
