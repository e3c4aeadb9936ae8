/*
 * Shows the account screen: the coin balance and account ID cached in MyApplication, plus two
 * spread counts fetched from the server. Each onResume shows a non-cancelable progress dialog and
 * starts a thread that sends the countSpreadInfo request. The thread passes the raw reply to the
 * main-thread handler as a what=1 message whose Bundle holds it under "Result"; the handler
 * dismisses the dialog and fills the two count views. The four clickable areas wired in
 * configActions open the earn list, the exchange list and, for both count rows, the same
 * MyRecommentList screen.
 */
package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.util.DES;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息
 */
public class AccountInfo extends Activity {
	private LinearLayout vEarn_order_list, vExchange_order_list;
	private RelativeLayout vRecomment_beancount_layout,
			vRecomment_personcount_layout;
	private TextView vPoint, vAccountId, vRecomment_beancount,
			vRecomment_personcount;

	private Dialog progressDialog;

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and handleMessage may touch views. It dismisses the dialog first, so every reply
	 * removes it, whether null, an error code or bad JSON. A null reply shows the network error
	 * toast, and only code "1" updates the counts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			String result = msg.getData().getString("Result");
			if (msg.what == 1) {
				if (result == null) {
					Toast.makeText(AccountInfo.this, "网络异常!",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// getString throws JSONException when code, totalNum or totalProfit is
						// missing; that is only printed, and the count views keep their previous
						// text.
						JSONObject recomment = new JSONObject(result);
						String stata = recomment.getString("code");
						if ("1".equals(stata)) {
							vRecomment_personcount.setText(recomment
									.getString("totalNum"));
							vRecomment_beancount.setText(recomment
									.getString("totalProfit"));
						} else {
							Toast.makeText(AccountInfo.this, "出错,请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info);
		vEarn_order_list = (LinearLayout) findViewById(R.id.earn_order_list);
		vExchange_order_list = (LinearLayout) findViewById(R.id.exchange_order_list);
		vPoint = (TextView) findViewById(R.id.left_point);
		vAccountId = (TextView) findViewById(R.id.accountid);
		vRecomment_beancount_layout = (RelativeLayout) findViewById(R.id.recomment_beancount_layout);
		vRecomment_personcount_layout = (RelativeLayout) findViewById(R.id.recomment_personcount_layout);
		vRecomment_beancount = (TextView) findViewById(R.id.recomment_beancount);
		vRecomment_personcount = (TextView) findViewById(R.id.recomment_personcount);

		configActions();
		// The dialog is built once and reused on every resume; setCancelable(false) keeps the back
		// key from closing it, so only the handler's dismiss removes it.
		View view = View.inflate(this, R.layout.custom_dialog, null);
		TextView dialogtext = (TextView) view
				.findViewById(R.id.dialog_progressText);
		dialogtext.setText("正在处理中...");
		progressDialog = new Dialog(this, R.style.dialog);
		progressDialog.setCancelable(false);
		progressDialog.setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the balance, ID and counts are read again after
		// the user comes back from the screens opened here.
		double totalbean = MyApplication.getInstance().getTotalbean();
		// Division is done as a double, so a stored 2500 shows as "2.5 元" and 1234 as "1.234 元".
		vPoint.setText(totalbean / 1000 + " 元");
		vAccountId.setText(MyApplication.getInstance().getAccountID());

		MobclickAgent.onResume(this);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// accountId is filled with the device IMEI from MyApplication, not with the
				// account ID shown above; wrapperParameter turns the whole map into the single sec
				// query value.
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("method", "countSpreadInfo");
				paramMap.put("accountId", MyApplication.getInstance()
						.getIMEI());
				try {
					DES des = new DES();
					String sec = des.wrapperParameter(paramMap);
					String url = "http://www.mall.example/earnmoney/api?sec=" + sec;
					String result = HttpConnectionUtil.getJson(url, null);

					// obtainMessage takes a pooled Message already targeted at this handler;
					// what=1 is the only value the handler acts on.
					Message message = handler.obtainMessage();
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("Result", result);
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void configActions() {
		vEarn_order_list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountInfo.this, EarnList.class);
				startActivity(intent);
			}
		});
		vExchange_order_list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountInfo.this,
						MyExchangeList.class);
				startActivity(intent);
			}
		});
		vRecomment_beancount_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountInfo.this,
						MyRecommentList.class);
				startActivity(intent);
			}
		});
		vRecomment_personcount_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountInfo.this,
						MyRecommentList.class);
				startActivity(intent);
			}
		});
	}
}
