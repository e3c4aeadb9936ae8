/*
 * Binds each row of the 更多 screen to the activity it opens. The version row fetches the backend's
 * login answer in the background and passes it, on the UI thread, to UpdateManager with mode 1.
 * The two share rows both open MessageList and tell the two services apart with Flag "0" or "1".
 */
package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import com.fentezo.baiweiadwalls.util.UpdateManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 更多: settings, top ten, feedback, sharing and the update check.
 */
public class MoreActivity extends Activity {
	/**
	 * Receives the login answer that PointsFetcher.postLogin posts under "Result"; null means the
	 * request failed, and then only a toast is shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("Result");
			if (result == null) {
				Toast.makeText(MoreActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
			} else {
				new UpdateManager(MoreActivity.this).checkUpdateInfo(result, 1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		open(R.id.account_layout, new Intent(this, AccountSetting.class));
		open(R.id.daren, new Intent(this, DaRenList.class));
		open(R.id.feedback, new Intent(this, FeedBack.class));
		open(R.id.sharesinaweibo, new Intent(this, MessageList.class).putExtra("Flag", "0"));
		open(R.id.sharetxweibo, new Intent(this, MessageList.class).putExtra("Flag", "1"));
		findViewById(R.id.checkversion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PointsFetcher.postLogin(handler);
			}
		});
	}

	/**
	 * Each row keeps its own prebuilt Intent, so a repeated tap starts the same screen again with
	 * the same extras.
	 */
	private void open(int rowId, final Intent intent) {
		findViewById(rowId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
