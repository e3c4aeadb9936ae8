/*
 * Fills an editor with the Message extra. On submit, it posts the trimmed text on a background
 * thread, then, on the UI thread, either shows success and closes or shows failure and stays.
 * getLayout and post are the two hooks a subclass overrides to reuse this flow for another
 * service.
 */
package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享到新浪微博: the chosen message, editable, posted to Sina Weibo.
 */
public class SinaEditActivity extends Activity {
	private EditText vContent;
	/**
	 * msg.obj is the reply body that post returned. Only null counts as failure; any non-null body
	 * is taken as success.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj == null) {
				Toast.makeText(SinaEditActivity.this, "分享失败,请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SinaEditActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		vContent = (EditText) findViewById(R.id.et);
		vContent.setText(getIntent().getStringExtra("Message"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String content = vContent.getText().toString().trim();
				// Text that is empty after trimming, such as spaces alone, is refused before any
				// request is made.
				if ("".equals(content)) {
					Toast.makeText(SinaEditActivity.this, "不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				new Thread() {
					public void run() {
						Message message = handler.obtainMessage();
						// post runs here on the worker thread, and its result, null included,
						// rides to the handler in msg.obj.
						message.obj = post(content);
						handler.sendMessage(message);
					}
				}.start();
			}
		});
	}

	protected int getLayout() {
		return R.layout.sinaedit;
	}

	/** Posts the status; the reply body, or null. */
	protected String post(String content) {
		Map<String, String> params = new HashMap<String, String>();
		// The token is read from MyApplication on every post.
		params.put("access_token", MyApplication.getInstance().getSinaToken());
		params.put("status", content);
		return new HttpConnectionUtil().getJson("http://api.weibo.example/2/statuses/update.json", params,
				HttpConnectionUtil.HttpMethod.POST);
	}
}
