/*
 * Lets the user redeem a prize by entering a recipient number, sends the redemption request to a
 * server and reports the outcome. onCreate reads the prize details from the launching Intent and
 * prefills the input with the account stored for that prize type. It also shows the prize image,
 * taken from a local file or downloaded in the background. Tapping the order button builds a
 * parameter map on a worker thread, encodes it and requests the API. Worker threads never touch
 * views; they post messages to handler, which updates the screen on the main thread.
 */
package com.fentezo.baiweiadwalls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.util.Constant;
import com.fentezo.baiweiadwalls.util.DES;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;
import com.fentezo.baiweiadwalls.util.PictureNetWork;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class QQExChange extends Activity {
	
	private ImageView vImg;
	private TextView vUserName;
	private TextView vTitle;
	private EditText vInput; 
	private Button vOrder,vBack;
	private Dialog progressDialog;
	
	/**
	 * Prize details copied from the Intent extras in onCreate; the order thread reads them later
	 * when building the request.
	 */
	private String query_value,query_consumeBeans,query_earnPoints,query_prizeName,query_imgurl;
	/**
	 * Written by the download thread and read by handler on the main thread once message 2
	 * arrives.
	 */
	Bitmap bitmap;
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 carries the redemption response under the "Result" key; what 2 signals that
			// the image download has finished.
			if(msg.what==1){
				progressDialog.dismiss();
				String result=msg.getData().getString("Result");
				// A null result is treated as a network failure.
				if(result==null){
					Toast.makeText(QQExChange.this, "网络异常!", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject object=new JSONObject(result);
						String code=object.getString("code");
						// Codes other than 4 and 1 show no message and leave the screen open.
						if("4".equals(code)){//金币不足
							Toast.makeText(QQExChange.this, "您的金币不足兑换", Toast.LENGTH_LONG).show();
						}else if("1".equals(code)){//成功
							Toast.makeText(QQExChange.this, "申请兑换成功,兑换成功后，会返回相应的积分", Toast.LENGTH_SHORT).show();
							// leftTotalBeans is the balance returned by the server, stored as the
							// app-wide total before the screen closes.
							MyApplication.getInstance().setTotalbean(Integer.parseInt(object.getString("leftTotalBeans")));
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(QQExChange.this, "网络异常!", Toast.LENGTH_SHORT).show();
					}
				}
			}else if(msg.what==2){
				// The download may return null, in which case the image view is left unchanged.
				if(bitmap !=null){
					vImg.setImageBitmap(bitmap);
				}
			}
		}
	};
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qq_recharge);
		vUserName = (TextView) findViewById(R.id.username);
		vTitle = (TextView) findViewById(R.id.prizename);
		vInput = (EditText) findViewById(R.id.qqet);
		vOrder = (Button) findViewById(R.id.qq_order);
		vBack = (Button) findViewById(R.id.back);
		vImg=(ImageView)findViewById(R.id.img);
		
		configActions();
		
		Intent intent=getIntent();
		query_value=intent.getStringExtra("Value");
		query_consumeBeans=intent.getStringExtra("consumeBeans");
		query_earnPoints=intent.getStringExtra("earnPoints");
		query_prizeName=intent.getStringExtra("prizeName");
		query_imgurl=intent.getStringExtra("ImageUrl");
		vUserName.setText(MyApplication.getInstance().getIMEI());
		
		vTitle.setText(query_prizeName+":"+query_value);
		
		View view = View.inflate(this, R.layout.custom_dialog, null);
		TextView progressText = (TextView) view.findViewById(R.id.dialog_progressText);
		progressText.setText("正在处理中...");
		
		progressDialog=new Dialog(this, R.style.dialog);
		progressDialog.setContentView(view);
		
		// Prefill with the account last stored for the matching prize type; any other prize name
		// leaves the input empty.
		if("兑换Q币".equals(query_prizeName)){
			vInput.setText(MyApplication.getInstance().getQQNum());
		}else if("兑支付宝".equals(query_prizeName)){
			vInput.setText(MyApplication.getInstance().getZhifu());
		}else if("手机充值".equals(query_prizeName)){
			vInput.setText(MyApplication.getInstance().getTel());
		}
		
		//优先从本地缓存拿图片，没有再从网络加载
		String bitmapName=query_imgurl.substring(query_imgurl.lastIndexOf("/")+1).toLowerCase();
		File file=new File(Constant.PATH+bitmapName);
		if(file.exists()){
			bitmap=BitmapFactory.decodeFile(Constant.PATH+bitmapName);
			vImg.setImageBitmap(bitmap);
		}else{
			// Load off the main thread; the result is shown through message 2 because views must
			// be updated on the main thread.
			new Thread(){
				public void run() {
					super.run();
					bitmap=PictureNetWork.loadImg(query_imgurl);
					Message msg=handler.obtainMessage();
					msg.what=2;
					handler.sendMessage(msg);
				}
			}.start();
		}
		
	}
	/**
	 * Analytics session tracking, paired with the call in onPause.
	 */
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void configActions() {
		vBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		vOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input made only of whitespace counts as empty and blocks the request.
				if("".equals(vInput.getText().toString().trim())){
					Toast.makeText(QQExChange.this, "请输入要充值的号码", Toast.LENGTH_SHORT).show();
				}else{
					// The dialog stays up until handler receives message 1.
					progressDialog.show();
					new Thread(){
						public void run() {
							super.run();
							Map<String, String> param=new HashMap<String,String>();
							param.put("method", "awarding");
							param.put("accountId", MyApplication.getInstance().getIMEI());
							param.put("prizeName", query_prizeName);
							param.put("consumeBeans", query_consumeBeans);//兑换金币
							param.put("value", query_value);//兑换价格
							param.put("earnPoints", query_earnPoints);//返回积分
							param.put("mobileType", Build.MODEL);
							
							// Each branch sends all four account keys, filling only the one for
							// this prize type and blanking the rest; an unmatched prize name sends
							// none of them.
							if("兑换Q币".equals(query_prizeName)){
								param.put("mobileNum", "");
								param.put("qqNum", vInput.getText().toString().trim());
								param.put("alipay", "");
								param.put("gameNum", "");
							}else if("兑支付宝".equals(query_prizeName)){
								param.put("mobileNum", "");
								param.put("qqNum","");
								param.put("alipay",vInput.getText().toString().trim());
								param.put("gameNum", "");
							}else if("手机充值".equals(query_prizeName)){
								param.put("mobileNum", vInput.getText().toString().trim());
								param.put("qqNum","");
								param.put("alipay","");
								param.put("gameNum", "");
							}
							try {
								// The parameter map is encoded by DES.wrapperParameter and sent as
								// the sec query value.
								DES des=new DES();
								String codeStr=des.wrapperParameter(param);
								String result=HttpConnectionUtil.getJson("http://www.shop-api.example/earnmoney/api?sec="+codeStr, null);
								System.out.println("=====http://www.shop-api.example/earnmoney/api?sec="+codeStr);
								
								// Hand the result, which may be null, back to the main thread as
								// message 1.
								Message msg=handler.obtainMessage();
								msg.what=1;
								Bundle data=new Bundle();
								data.putString("Result", result);
								msg.setData(data);
								handler.sendMessage(msg);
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
