/*
 * Lets the user edit the mobile number, QQ number and Alipay account kept in MyApplication.
 * onCreate fills the three fields from MyApplication. The submit button checks that none is blank,
 * shows the progress dialog and sends a completeUser request from a new thread, which posts the
 * raw reply to the main-thread handler under "Result". Only when the reply's code is "1" does the
 * handler copy the field texts back into MyApplication and close the screen, so the stored copies
 * change only after the server accepts them.
 */
package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.util.DES;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账户设置
 */
public class AccountSetting extends Activity {
	private Button vBack, vSubmit;
	private TextView vAccountID;
	private EditText vMobile, vQQ, vZhiFu;

	private Dialog progressDialog;

	/**
	 * Parsing runs first, and any failure, a null reply included, just leaves code null. Then a
	 * null reply gives the network toast; any code other than "1", or JSON that would not parse,
	 * gives the failure toast and keeps the screen open so the user can submit again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			String result = msg.getData().getString("Result");
			String code = null;
			try {
				code = new JSONObject(result).getString("code");
			} catch (Exception e) {
			}
			if (result == null) {
				Toast.makeText(AccountSetting.this, "网络异常！", Toast.LENGTH_SHORT)
						.show();
			} else if (!"1".equals(code)) {
				Toast.makeText(AccountSetting.this, "修改失败!", Toast.LENGTH_SHORT)
						.show();
			} else {
				System.out.println("---" + result);
				Toast.makeText(AccountSetting.this, "修改成功!", Toast.LENGTH_SHORT)
						.show();
				// The saved values are the raw, untrimmed field texts, the same strings the
				// request sent.
				MyApplication.getInstance().setTel(
						vMobile.getText().toString());
				MyApplication.getInstance().setQQNum(vQQ.getText().toString());
				MyApplication.getInstance().setZhifu(
						vZhiFu.getText().toString());
				AccountSetting.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting);
		vBack = (Button) findViewById(R.id.back);
		vAccountID = (TextView) findViewById(R.id.accountid);
		vMobile = (EditText) findViewById(R.id.tel);
		vQQ = (EditText) findViewById(R.id.qqnum);
		vZhiFu = (EditText) findViewById(R.id.zhifu);
		vSubmit = (Button) findViewById(R.id.submit);
		configActions();

		View view = View.inflate(this, R.layout.custom_dialog, null);
		TextView dialogtext = (TextView) view
				.findViewById(R.id.dialog_progressText);
		dialogtext.setText("正在处理中...");
		// This dialog keeps the default cancelable setting, so the back key can close it while the
		// request is still running.
		progressDialog = new Dialog(this, R.style.dialog);
		progressDialog.setContentView(view);

		// Fields start from the values cached in MyApplication, so an unchanged field is submitted
		// with the value it already had.
		vAccountID.setText(MyApplication.getInstance().getAccountID());
		vQQ.setText(MyApplication.getInstance().getQQNum());
		vMobile.setText(MyApplication.getInstance().getTel());
		vZhiFu.setText(MyApplication.getInstance().getZhifu());
	}

	private void configActions() {
		vBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked in the order mobile, QQ, Alipay, and only the first blank field is
				// reported; a value made only of spaces counts as blank because of trim().
				if ("".equals(vMobile.getText().toString().trim())) {
					Toast.makeText(AccountSetting.this, "请填写手机号",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(vQQ.getText().toString().trim())) {
					Toast.makeText(AccountSetting.this, "请填写QQ号",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(vZhiFu.getText().toString().trim())) {
					Toast.makeText(AccountSetting.this, "请填写支付宝号",
							Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.show();
					new Thread() {
						public void run() {
							super.run();
							// The map values are read from the fields when the thread runs and are
							// not trimmed; accountId is again the IMEI, not the displayed account
							// ID.
							Map<String, String> paramMap = new HashMap<String, String>();
							paramMap.put("accountId", MyApplication
									.getInstance().getIMEI());
							paramMap.put("mobileNum", vMobile.getText()
									.toString());
							paramMap.put("qqNum", vQQ.getText().toString());
							paramMap.put("alipay", vZhiFu.getText().toString());
							paramMap.put("method", "completeUser");
							try {
								DES des = new DES();
								String sec = des.wrapperParameter(paramMap);
								String url = "http://www.mall.example/earnmoney/api?sec=" + sec;
								String result = HttpConnectionUtil.getJson(url,
										null);
								Message m = handler.obtainMessage();
								m.what = 1;
								Bundle b = new Bundle();
								b.putString("Result", result);
								m.setData(b);
								handler.sendMessage(m);
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
			}
		});
	}

}
