/*
 * Starts an APK download for an update when its dialog button is clicked. It checks the network
 * first and external storage second, showing a toast and stopping when either is missing.
 * Otherwise it runs an ApkDownloader for the url and version with an UpdateDownLoadListener. The
 * start toast is shown right away, before the download finishes.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

class UpdateDialogListener implements DialogInterface.OnClickListener
{
	final ParentActivity owner;
	final Context context;
	final String downloadUrl;
	final String version;

	UpdateDialogListener(ParentActivity parent, Context context, String downloadUrl, String version)
	{
		this.owner = parent;
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.version = version;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		if (!DeviceInfo.isNetworkAvailable(this.context)) {
			Toast.makeText(this.context, "没有可用的网络，请连接后重试", Toast.LENGTH_LONG).show();
		}else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ApkDownloader task = new ApkDownloader(this.context, "WinadupdateAppid", this.downloadUrl, this.version);
			task.setOnDownLoadListener(new UpdateDownLoadListener(this));
			task.execute(this.downloadUrl);
			Toast.makeText(this.context, "开始下载新版本", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this.context, "请插入您的储存卡", Toast.LENGTH_LONG).show();
		}
	}
}
