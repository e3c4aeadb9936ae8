/*
 * Collects feedback text and sends it, with the device IMEI, as a userOpinion POST on a worker
 * thread while a progress dialog shows. The handler dismisses the dialog for every message. A null
 * Result, from either the request or the empty message sent on an exception, shows a network
 * error. Any other reply closes the screen with a success toast.
 */
package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.util.DES;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedBack extends Activity{
	private Button vBack,vSubmit;
	private EditText vContent;
	private Dialog progressDialog;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			String result = msg.getData().getString("Result");
			if(result == null){
				Toast.makeText(FeedBack.this, "网络异常！", 0).show();
			}else{
				System.out.println("---"+result);
				// Any non-null reply counts as success; its content is only printed.
				finish();
				Toast.makeText(FeedBack.this, "提交成功", 0).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		vBack = (Button)this.findViewById(R.id.back);
		vSubmit = (Button)this.findViewById(R.id.submit);
		vContent = (EditText)this.findViewById(R.id.et);
		
		
		configActions();
		
		View view = View.inflate(this, R.layout.custom_dialog, null);
		TextView text = (TextView) view.findViewById(R.id.dialog_progressText);
		text.setText("正在处理中...");
		// Unlike the exchange screen, this dialog keeps the default cancelable setting.
		progressDialog = new Dialog(this, R.style.dialog);
        progressDialog.setContentView(view);
	}
	private void configActions(){
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		vSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is only whitespace is rejected, but the text actually sent is not
				// trimmed.
				if("".equals(vContent.getText().toString().trim())){
					Toast.makeText(FeedBack.this, "不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					progressDialog.show();
					new Thread(){
						public void run() {
							super.run();
							Map<String, String> map = new HashMap<String, String>();
							map.put("method", "userOpinion");
							map.put("accountId", MyApplication.getInstance().getIMEI());
							map.put("content", vContent.getText().toString());
							try {
								DES des = new DES();
								String sec = des.wrapperParameter(map);
								String result = new HttpConnectionUtil().getJson("http://www.api-server.example/earnmoney/api?sec="+sec, null, HttpConnectionUtil.HttpMethod.POST);
								Message message = handler.obtainMessage();
								message.what = 1;
								Bundle bundle = new Bundle();
								bundle.putString("Result", result);
								message.setData(bundle);
								
								handler.sendMessage(message);
							} catch (Exception e) {
								e.printStackTrace();
								// The empty message carries no Result, so the handler treats it as
								// a network error and still dismisses the dialog.
								handler.sendMessage(handler.obtainMessage());
							}

							
						};
					}.start();
					
				}
				
				
			}
		});
	}
	
}
