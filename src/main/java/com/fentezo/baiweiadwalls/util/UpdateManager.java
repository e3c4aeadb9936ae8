/*
 * Decides from a JSON update description whether the installed app is out of date. If it is, the
 * user is offered a download; if not, the app moves on to the help pager or main screen after one
 * second. Accepting the dialog calls sendNotify, which posts a progress notification and starts
 * mdownApkRunnable on a worker thread. That thread calls downloadUpdateFile and reports to
 * mHandler with message 0 (complete, install) or 1 (failed). The fields downurl and apkfilename
 * must be set by showNoticeDialog before the download runs, and MyApplication.isLoad keeps a
 * second download from starting while one is running.
 */
package com.fentezo.baiweiadwalls.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentezo.baiweiadwalls.HelpViewPager;
import com.fentezo.baiweiadwalls.MainActivity;
import com.fentezo.baiweiadwalls.R;
import com.fentezo.baiweiadwalls.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 如果新版本号大于本地版本号，弹出对话框提示新版本产生，确定提示下载新版本。
 * 点击下载在通知栏显示进度,没有SD卡显示提示并不下载，下载失败也进行提示。
 * 下载完成后进行安装.
 */
@SuppressLint("HandlerLeak")
public class UpdateManager {
	// 下载通知
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	/**
	 * Content length the server reported for the current download, set in downloadUpdateFile; it
	 * is -1 when the server gives none, and the byte count is checked against it afterwards.
	 */
	private int updateTotalSize = 0;
	// 通知栏跳转Intent
	private PendingIntent updatePendingIntent = null;

	private String apkfilename;
	private String downurl;
	private Activity activity;

	public UpdateManager(Activity inActivity) {
		activity = inActivity;
		updateNotificationManager = (NotificationManager) activity
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();

	}

	/**
	 * An isUpdateCheck of 1 means the user asked for the check, so a toast confirms when no newer
	 * version exists; any other value stays silent.
	 */
	public void checkUpdateInfo(String updateinfo, final int isUpdateCheck) {
		showNoticeDialog(updateinfo, isUpdateCheck);
	}

	// 显示更新提示对话框
	private void showNoticeDialog(String data, final int isUpdateCheck) {
		String versioncode, versiondes;
		JSONObject object;
		try {
			object = new JSONObject(data);
			versiondes = object.getString("versiondes");
			versioncode = object.getString("version");
			downurl = object.getString("url");
			int i = downurl.lastIndexOf("/");
			// substring keeps the slash, so a url ending in /app.apk yields "/app.apk", which is
			// appended directly to Constant.ApkPath when the file is saved and installed.
			apkfilename = downurl.substring(i);
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			// The server version is compared with the installed versionName; a segment that is not
			// a number makes isNewer throw, and the catch below then shows no dialog and starts no
			// navigation.
			if (isNewer(versioncode, pi.versionName)) {
				System.out.println("弹出对话框");
				UIHelper.MsgBox(activity, "最新版本", versiondes, new SimpleCallback() {
					@Override
					public void exec() {
						// isLoad is app-wide, so tapping again while a download runs only shows a
						// toast instead of starting a second thread.
						if (MyApplication.isLoad) {
							Toast.makeText(activity, "正在下载中...",
									Toast.LENGTH_SHORT).show();
						} else {
							sendNotify();
							MyApplication.isLoad = true;
						}
					
					}
				});
			} else {
				// No newer version: after one second this activity is replaced. The first time,
				// getShowPager is false, so the flag is set and HelpViewPager opens; later runs
				// open MainActivity.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (!MyApplication.getInstance().getShowPager()){
							MyApplication.getInstance().setShowPager(true);
							Intent intent = new Intent(activity,HelpViewPager.class);
		 					activity.startActivity(intent);
							activity.finish();
						}else{
					 		Intent intent = new Intent(activity,MainActivity.class);
							activity.startActivity(intent);
		 					activity.finish();
						}
					}
				}, 1000);
				if (isUpdateCheck == 1) {
					Toast.makeText(activity, "已经是最新版本!", Toast.LENGTH_SHORT)
							.show();
				} 
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 逐段比较版本号: 1.10 新于 1.9, 1.0.1 新于 1.0
	public static boolean isNewer(String version, String current) {
		// The shorter version is padded with zeros. Trace: "2.0" against "2.0.0" compares 2=2,
		// 0=0, 0=0 and returns false, so equal versions never count as newer. A segment that is
		// not a number makes parseInt throw NumberFormatException.
		String[] a = version.split("\\."), b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private void sendNotify() {

		long when = System.currentTimeMillis();
		updateNotification.icon = android.R.drawable.stat_sys_download;

		updateNotification = new Notification(R.drawable.ic_launcher, "赚金豆有最新版本",
				when);
		updateNotification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONGOING_EVENT;

		Intent updateIntent1 = new Intent();

		updatePendingIntent = PendingIntent.getActivity(activity, 0,
				updateIntent1, 0);

		updateNotification.setLatestEventInfo(activity, "下载进度", "0%",
				updatePendingIntent);
		// Notification id 0 is reused by every later progress, failure and cancel call, so they
		// all update this single entry.
		updateNotificationManager.notify(0, updateNotification);

		// The download starts only when external storage is mounted; otherwise message 1 runs the
		// failure path, which also clears isLoad.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 调用apk下载线程
				new Thread(mdownApkRunnable).start();


		} else {
			Toast.makeText(activity,
							"未检测到SD卡,下载失败!",
							Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(1);

		}
	}

	/**
	 * Created on the thread that builds UpdateManager, so handleMessage runs there and may touch
	 * the activity; the worker thread only sends messages.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyApplication.isLoad = false;
				// 下载完毕后取消通知
				updateNotificationManager.cancel(0);
				installApk();
				// 安装文件

				break;
			case 1:
				MyApplication.isLoad = false;
				// DEFAULT_ALL gives the failure notification the default sound, vibration and
				// lights.
				updateNotification.defaults = Notification.DEFAULT_ALL;
				updateNotification.setLatestEventInfo(activity, "赚金豆",
						"下载失败。", updatePendingIntent);

				updateNotificationManager.notify(0, updateNotification);
				break;
			default:
				break;
			}

		}
	};

	@SuppressLint("HandlerLeak")
	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			Message message = mHandler.obtainMessage();
			File ApkFile;
			int downloadsize;
			try {
				File file = new File(Constant.ApkPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				ApkFile = new File(Constant.ApkPath + apkfilename);
				if (ApkFile.exists()) {
					ApkFile.createNewFile();
				}

				// Returns the number of bytes written, or 0 if the transfer threw, so an
				// interrupted download goes down the failure branch.
				downloadsize = downloadUpdateFile(downurl, ApkFile);
				// 服务器未给出长度(-1)时, 读完即为下载完毕
				if (downloadsize == updateTotalSize || (updateTotalSize < 0 && downloadsize > 0)) {
					message.what = 0;
					mHandler.sendMessage(message);
				} else {
					message.what = 1;
					mHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.toString());
				message.what = 1;
				mHandler.sendMessage(message);
			}

		}
	};

	public int downloadUpdateFile(String down_url, File file) {

		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		int totalSize = 0;
		int downloadPercent = 0;
		try {
			URL url = new URL(down_url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.connect();
			// getContentLength is -1 when the server sends no length.
			updateTotalSize = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(file, false);
			byte[] buffer = new byte[1024];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次
				if ((downloadPercent == 0)
						|| (totalSize * 100L / updateTotalSize) - 10 > downloadPercent) {
					// The percent is computed in long so large files do not overflow int. Trace
					// with 1,000,000 bytes: the first 1024-byte chunk posts 0% and sets
					// downloadPercent to 10. The next post comes only once the percent exceeds 20,
					// so at 21%, and later ones at 31%, 41% and so on, because downloadPercent
					// rises by just 10 per post.
					downloadPercent += 10;

					updateNotification.setLatestEventInfo(activity, "正在下载",
							(totalSize * 100L / updateTotalSize) + "%",
							updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);
				}
			}
		} catch (Exception e) {

			System.out.println(e.toString());
			updateNotification.setLatestEventInfo(activity, "下载失败",
					(totalSize * 100L / updateTotalSize) + "%",
					updatePendingIntent);
			updateNotificationManager.notify(0, updateNotification);
			totalSize = 0; // 中断的下载不算完毕, 长度未知时也一样
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return totalSize;
	}

	private void installApk() {

		File apkfile = new File(Constant.ApkPath + apkfilename);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		activity.startActivity(i);

	}
}
