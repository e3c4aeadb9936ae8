/*
 * Base activity that shows a download dialog when the ad server reports an SDK version newer than
 * SDK_VERSION.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.AlertDialog;
import com.fentezo.baiweiadwalls.util.UpdateManager;

/** The wall's base: offers the SDK update when the ad server reports a newer SDK version. */
public class ParentActivity extends Activity {
	static final String SDK_VERSION = "1.0";

	void checkSdkVersion(String version, String url) {
		// All three conditions must hold. A missing version or url, or one that is not newer,
		// shows nothing.
		if (version != null && url != null && UpdateManager.isNewer(version, SDK_VERSION)) {
			new AlertDialog.Builder(this).setTitle("发现新版本").setMessage("积分墙有新版本 " + version + ",是否下载?")
					.setPositiveButton("下载", new UpdateDialogListener(this, this, url, version))
					.setNegativeButton("取消", new EmptyDialogClickListener()).show();
		}
	}
}
