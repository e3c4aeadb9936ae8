/*
 * Shows the exchange centre. On start a worker thread requests the prize info, and the main-thread
 * handler builds two lists from the JSON reply: a list of recent awards and a list of prizes. The
 * prize list is driven by MyAdapter, which holds the activity's own maps list, so entries the
 * handler appends appear after notifyDataSetChanged. The exchange button starts a second thread
 * that logs in to read the current bean balance and then requests an award of that whole balance.
 * Worker threads do not touch views; they post messages with what 1, 2 or 3 and the reply body
 * under the key Result.
 */
package com.fentezo.baiweiadwalls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.util.AsyncImageLoader;
import com.fentezo.baiweiadwalls.util.DES;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;
import com.fentezo.baiweiadwalls.util.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//兑换中心
@SuppressLint("HandlerLeak")
public class ExchangeActivity extends Activity{
	TextView vYue,vBeanCount;
	private Button vExchange;
	ListView vLv;
	MyAdapter adapter;
	/**
	 * Prize rows parsed from the reply. The same list object is handed to MyAdapter, so it must be
	 * changed in place, not replaced.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	private LinearLayout vLoading_layout,vLoad_error,vExchange_layout;
	private ScrollView vScrollView;
	/**
	 * Non-cancelable dialog shown while an exchange request runs; every message of kind 2 or 3
	 * dismisses it.
	 */
	private Dialog progressDialog;
	
	/**
	 * Runs on the main thread. what 1 carries the prize info reply, what 2 a failed exchange, and
	 * what 3 the award reply.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){//请求奖品列表
				String result = msg.getData().getString("Result");
				// A null body means the request returned nothing, so the error layout is shown and
				// tapping it starts the request again.
				if(result == null){
					vLoad_error.setVisibility(View.VISIBLE);
					vLoading_layout.setVisibility(View.GONE);
				}else{
					vLoading_layout.setVisibility(View.GONE);
					vScrollView.setVisibility(View.VISIBLE);
					try {
						JSONObject object = new JSONObject(result);
						////////////////////////显示兑换中心部分///////////////////////////
						String awarding5 = object.getString("awarding5");
						System.out.println("------------"+awarding5);
						JSONArray jsonArray = new JSONArray(awarding5);
						// Each award becomes an inflated row appended to vExchange_layout. The row
						// shows the account id, the prize name joined to its value, and the award
						// time.
						for(int i = 0;i<jsonArray.length();i++){
							View view = LayoutInflater.from(ExchangeActivity.this).inflate(R.layout.center_txt_item, null);
							JSONObject singleobject = jsonArray.getJSONObject(i);
							TextView vid = (TextView)view.findViewById(R.id.exchangeid);
							TextView vaward = (TextView)view.findViewById(R.id.gift);
							TextView vtime = (TextView)view.findViewById(R.id.time);
							vid.setText(singleobject.getString("accountId"));
							vaward.setText(singleobject.getString("prizeName")+"获取"+singleobject.getString("prizeValue"));
							vtime.setText(singleobject.getString("awardingTime"));
							
							vExchange_layout.addView(view);
						}
						
						////////////////////////显示奖品列表部分///////////////////////////
						String prizes = object.getString("prizes");
						System.out.println("-----"+prizes);
						JSONArray jsonArray2 = new JSONArray(prizes);
						// Each prize keeps prizeInfos as raw JSON text, which getView later parses
						// into clickable options.
						for(int i = 0;i<jsonArray2.length();i++){
							JSONObject singleObject = jsonArray2.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("prizeName", singleObject.getString("prizeName"));
							map.put("prizeInfos", singleObject.getString("prizeInfos"));
							map.put("prizeMark", singleObject.getString("prizeMark"));
							map.put("img", singleObject.getString("img"));
							maps.add(map);
						}
						// Called after the adapter is notified, so it works on the list with its
						// new rows.
						adapter.notifyDataSetChanged();
						Utility.setListViewHeightBasedOnChildren(vLv);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if(msg.what == 2){//请求网络异常
				// The dialog is dismissed here as well, because it is shown before every exchange
				// thread starts.
				progressDialog.dismiss();
				Toast.makeText(ExchangeActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 3){//完成兑换请求
				progressDialog.dismiss();
				String result = msg.getData().getString("Result");
				if(result == null){
					Toast.makeText(ExchangeActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
				}else{
					
					JSONObject object;
					try {
						object = new JSONObject(result);
						String code = object.getString("code");
						// Code 4 is reported as too few beans and code 1 as success. Any other
						// code closes the dialog without a message.
						if("4".equals(code)){
							Toast.makeText(ExchangeActivity.this, "您的金币不足兑换", Toast.LENGTH_LONG).show();
						}else if("1".equals(code)){
							Toast.makeText(ExchangeActivity.this, "申请兑换成功,兑换成功后，会返回相应的积分", Toast.LENGTH_SHORT).show();
							// On success the server's remaining balance replaces the cached total.
							// For example, leftTotalBeans 300 shows 300 beans and 0.3 元.
							MyApplication.getInstance().setTotalbean(Integer.parseInt(object.getString("leftTotalBeans")));
							double balance = Integer.parseInt(object.getString("leftTotalBeans"));
							double rate = 1000.0;
							vBeanCount.setText("金   币："+MyApplication.getInstance().getTotalbean());
							vYue.setText("账户余额："+ (balance/rate) + " 元");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			}
			
		}
	};

	
	/**
	 * The views and the dialog must exist before the worker thread starts, because the handler
	 * uses them on the reply. The adapter is set before the request for the same reason.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_center);
		
		vYue = (TextView)this.findViewById(R.id.yue);
		vExchange = (Button)this.findViewById(R.id.exchange_btn);
		vBeanCount = (TextView)this.findViewById(R.id.beancount);
		vLv = (ListView)this.findViewById(R.id.lv);
		vScrollView = (ScrollView)this.findViewById(R.id.show_layout);
		vLoading_layout = (LinearLayout)this.findViewById(R.id.progressbar_layout);
		vLoad_error = (LinearLayout)this.findViewById(R.id.load_error);
		vExchange_layout = (LinearLayout)this.findViewById(R.id.exchange_layout);
		
		View view = View.inflate(this, R.layout.custom_dialog, null);
		TextView text = (TextView) view.findViewById(R.id.dialog_progressText);
		text.setText("正在处理中...");
		progressDialog = new Dialog(this, R.style.dialog);
        progressDialog.setContentView(view);
        progressDialog.setCancelable(false);
		
		configActions();
		adapter = new MyAdapter(this, maps,vLv);
		vLv.setAdapter(adapter);
		
		vLoading_layout.setVisibility(View.VISIBLE);
		new Thread(runnable).start();
	}
	private void configActions(){
		vLoad_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vLoad_error.setVisibility(View.GONE);
				vLoading_layout.setVisibility(View.VISIBLE);
				// Runs the same shared runnable that onCreate started.
				new Thread(runnable).start();
			}
		});
		
		vExchange.setOnClickListener(new View.OnClickListener() {   //兑换支付宝
			@Override
			public void onClick(View v) {
				// A cached total of zero skips the network. The thread below instead spends the
				// balance the server reports at login.
				if(MyApplication.getInstance().getTotalbean() == 0){
					Toast.makeText(ExchangeActivity.this, "已没有金币兑换了!", Toast.LENGTH_SHORT).show();
				}else{
					progressDialog.show();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String> map2 = new HashMap<String, String>();
							map2.put("accountId", MyApplication.getInstance().getIMEI());
							// The first request logs in with the device IMEI to learn the current
							// balance; only code 1 leads on to the award request.
							map2.put("method", "login");
							Message message = handler.obtainMessage();
							try {
								DES des = new DES();
								String sec1 = des.wrapperParameter(map2);
								String result1 = HttpConnectionUtil.getJson("http://www.api-server.example/earnmoney/api?sec="+sec1, null);
								if(result1 == null){
									message.what = 2;
									handler.sendMessage(message);
								}else{
									JSONObject object = new JSONObject(result1);
									if("1".equals(object.getString("code"))){
										Map<String, String> exchangemap = new HashMap<String, String>();
										exchangemap.put("method", "awarding");
										exchangemap.put("accountId", MyApplication.getInstance().getIMEI());
										exchangemap.put("prizeName", "兑支付宝");
										// The whole remaining balance is spent. With
										// leftTotalBeans 2500, consumeBeans is 2500, value is
										// "2.5元", and earnPoints is 2500/100 = 25, since integer
										// division drops any remainder.
										exchangemap.put("consumeBeans", object.getString("leftTotalBeans"));
										exchangemap.put("value", (Integer.parseInt(object.getString("leftTotalBeans"))/1000.0)+"元");
										exchangemap.put("earnPoints", (Integer.parseInt(object.getString("leftTotalBeans"))/100)+"");
										exchangemap.put("mobileType", android.os.Build.MODEL);
										exchangemap.put("mobileNum", "");
										exchangemap.put("qqNum", "");
										exchangemap.put("alipay", "payee@mail.example");
										exchangemap.put("gameNum", "");
										
										String sec2 = des.wrapperParameter(exchangemap);
										String result = HttpConnectionUtil.getJson("http://www.api-server.example/earnmoney/api?sec="+sec2, null);
										if(result == null){
											message.what = 2;
											handler.sendMessage(message);
										}else{
											Bundle bundle = new Bundle();
											bundle.putString("Result", result);
											message.what = 3;
											message.setData(bundle);
											handler.sendMessage(message);
										}
										
									}else{
										message.what = 2;
										handler.sendMessage(message);
									}
								}
							} catch (Exception e) {
								// Any exception, including a non-numeric balance, is reported as
								// kind 2, so the dialog is still dismissed.
								e.printStackTrace();
								message.what = 2;
								handler.sendMessage(message);
							}
						}
					}).start();
				}
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Refreshes the balance from the app-wide total each time the screen comes back, such as
		// on return from QQExChange. For example, 1500 beans shows 1.5 元.
		double balance = MyApplication.getInstance().getTotalbean();
		double rate = 1000.0;
		vBeanCount.setText("金   币："+MyApplication.getInstance().getTotalbean());
		vYue.setText("账户余额："+ (balance/rate) + " 元");
		
		// MobclickAgent.onResume here is paired with onPause below for each visible period.
		MobclickAgent.onResume(ExchangeActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(ExchangeActivity.this);
		super.onPause();
	}
	/**
	 * Binds each prize map to a row of image, title and a strip of clickable options, and loads
	 * images asynchronously by URL.
	 */
	class MyAdapter extends BaseAdapter {

		private Context context;
		private AsyncImageLoader asyncImageLoader;
		private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		private ListView vListView;

		public MyAdapter(Context context, List<Map<String, String>> maps,ListView vListView) {
			this.context = context;
			// Keeps the caller's list reference, so additions made by the handler are counted by
			// getCount.
			this.maps = maps;
			asyncImageLoader = new AsyncImageLoader();
			this.vListView = vListView;
		}

		@Override
		public int getCount() {
			return maps.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Viewholder holder;
			// Rows are recycled, and the holder stored as the row's tag avoids repeated view
			// lookups.
			if (convertView == null) {
				holder = new Viewholder();
				convertView = LayoutInflater.from(context).inflate(R.layout.exchange_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.lv_layout = (LinearLayout)convertView.findViewById(R.id.list_layout);

				convertView.setTag(holder);

			} else {
				holder = (Viewholder) convertView.getTag();
			}
			holder.title.setText(maps.get(position).get("prizeName"));
			
			// The image URL becomes the view's tag so the async callback can find the row that
			// still shows this prize. If the row has since been rebound to another URL,
			// findViewWithTag returns null and the bitmap is not applied.
			holder.img.setTag(maps.get(position).get("img"));
			Bitmap bitmap = asyncImageLoader.loadDrawable(maps.get(position).get("img"), 
					new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable) {
					ImageView imageViewbyTag = (ImageView) vListView.findViewWithTag(maps.get(position).get("img"));
					if (imageViewbyTag != null) {
						imageViewbyTag.setImageBitmap(imageDrawable);
					}
				}
			});
			// A non-null result is usable at once; otherwise the download placeholder stays until
			// the callback sets the image.
			if (bitmap!= null) {
				holder.img.setImageBitmap(bitmap);
			} else {
				holder.img.setImageResource(R.drawable.download);
			}
			// Clears the options left by the prize a recycled row showed before.
			holder.lv_layout.removeAllViews();
			try {
				JSONArray jsonArray = new JSONArray(maps.get(position).get("prizeInfos"));
				for(int i = 0;i<jsonArray.length();i++){
					JSONObject object = jsonArray.getJSONObject(i);
					TextView tv = new TextView(ExchangeActivity.this);
					// Each option opens QQExChange with its prizeVaue, consumeBeans and
					// earnPoints, plus the prize name and image URL.
					tv.setOnClickListener(new MyListener(object.getString("prizeVaue"),object.getString("consumeBeans"),
							object.getString("earnPoints"),maps.get(position).get("prizeName"),maps.get(position).get("img")));
					tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
					tv.setText(jsonArray.getJSONObject(i).getString("prizeVaue"));
					holder.lv_layout.addView(tv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			return convertView;
		}

		class Viewholder {
			public ImageView img;
			public TextView title;
			public LinearLayout lv_layout;
		}
		
		/**
		 * Holds one option's values from when the row was bound, so a click sends exactly those
		 * values.
		 */
		class MyListener implements View.OnClickListener{
			private String value;
			private String consumeBeans;
			private String earnPoints;
			private String prizeName;
			private String imgurl;
			public MyListener(String value,String consumeBeans,String earnPoints,String prizeName,String imageurl){
				this.value = value;
				this.consumeBeans = consumeBeans;
				this.earnPoints = earnPoints;
				this.prizeName = prizeName;
				this.imgurl = imageurl;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExchangeActivity.this,QQExChange.class);
				intent.putExtra("Value", value);
				intent.putExtra("consumeBeans", consumeBeans);
				intent.putExtra("earnPoints", earnPoints);
				intent.putExtra("prizeName", prizeName);
				intent.putExtra("ImageUrl", imgurl);
				ExchangeActivity.this.startActivity(intent);
			}
			
		}
	}
	
	//获取兑换中心信息
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Posts what 1 even when the body is null, so the handler can show the error layout.
			// An exception from the request posts nothing, and the loading layout stays visible.
			Map<String, String> map = new HashMap<String, String>();
			map.put("method", "prizeInfo");
			try {
				DES des = new DES();
				String sec = des.wrapperParameter(map);
				String result = HttpConnectionUtil.getJson("http://www.api-server.example/earnmoney/api?sec="+sec, null);
				Message message = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("Result", result);
				message.setData(bundle);
				message.what = 1;
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
	
}
