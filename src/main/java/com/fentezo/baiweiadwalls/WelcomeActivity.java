/*
 * Makes sure a device id exists, then fetches the backend's login answer through
 * PointsFetcher.postLogin. On the UI thread, it copies the account's fields into MyApplication and
 * passes the raw answer to UpdateManager with mode 0. With no answer, it skips all of that and
 * opens MainActivity directly.
 */
package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.util.UpdateManager;
import java.util.UUID;
import org.json.JSONObject;

/**
 * The launcher: gives the device its id, fetches the account's state and the current version,
 * then hands on to the update check, which goes on to the help or the main screen.
 */
public class WelcomeActivity extends Activity {
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("Result");
			if (result == null) {
				Toast.makeText(WelcomeActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
				return;
			}
			// A missing or mistyped field stops the copying at that field and keeps the fields set
			// before it; the update check still runs with the same answer.
			try {
				JSONObject object = new JSONObject(result);
				MyApplication app = MyApplication.getInstance();
				app.setAccountID(object.getString("accountId"));
				app.setTotalbean(object.getInt("leftTotalBeans"));
				app.setNotice(object.getString("notice"));
				app.setUsedNotice(object.getString("usedNotice"));
				app.setIsShowBinding(object.getBoolean("isShowBinding"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			new UpdateManager(WelcomeActivity.this).checkUpdateInfo(result, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// A random UUID with its dashes removed, 32 hex characters, becomes the id only when none
		// is stored yet; login sends it as accountId.
		if ("".equals(MyApplication.getInstance().getIMEI())) {
			MyApplication.getInstance().setIMEI(UUID.randomUUID().toString().replace("-", ""));
		}
		PointsFetcher.postLogin(handler);
	}
}
