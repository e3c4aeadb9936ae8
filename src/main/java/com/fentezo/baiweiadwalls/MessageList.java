/*
 * Loads a list of share texts from the server's "weiboList" method on a worker thread, and the
 * handler fills `list` and attaches the adapter. Each row shows one text and a button. The button
 * opens SinaEditActivity or TTEditActivity, chosen by the "Flag" extra, and passes the text as
 * "Message".
 */
package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.baiweiadwalls.util.DES;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageList extends Activity{
	
	private ListView vListView;
	private Button vBack;
	private Dialog progressDialog;
	/**
	 * Backs the adapter; it is filled once by the handler from each entry's content field.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private TextView vTitle;
	/**
	 * From the launching Intent's "Flag" extra: "0" selects the Sina title and editor, and any
	 * other value, including none, selects the Tencent ones.
	 */
	private String query_flag;
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			// Null when the worker caught an exception and sent an empty message.
			String result = msg.getData().getString("Result");
			if(result == null){
				Toast.makeText(MessageList.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}else{
			    try {
			    	JSONObject object = new JSONObject(result);
					// The weibos value is read as text and parsed again as an array, e.g.
					// {"weibos":[{"content":"a"},{"content":"b"}]} gives two rows, "a" and "b".
					String weibos = object.getString("weibos");
					  JSONArray jArray = new JSONArray(weibos);
						for(int i = 0; i < jArray.length(); i++){
							list.add(jArray.getJSONObject(i).getString("content"));
						}
						vListView.setAdapter(new MyMessageAdapter());
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MessageList.this, "网络异常！", Toast.LENGTH_SHORT).show();
				}
			}
			
		};
	};


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagelist);
		vListView =(ListView) findViewById(R.id.msg_list);
		vBack = (Button) findViewById(R.id.back);
		vTitle = (TextView) findViewById(R.id.titlebar);
		configActions();
		
		View view = View.inflate(this, R.layout.custom_dialog, null);
		TextView texView = (TextView) view
				.findViewById(R.id.dialog_progressText);
		texView.setText("正在处理中...");
		progressDialog = new Dialog(this, R.style.dialog);
		// Unlike the main screen's dialog, this one is left cancelable.
		progressDialog.setContentView(view);
		
		query_flag = getIntent().getStringExtra("Flag");
		if("0".equals(query_flag)){
			vTitle.setText("分享到新浪微博");
		}else{
			vTitle.setText("分享到腾讯微博");
		}
		
		progressDialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "weiboList");
				DES des;
				try {
					des = new DES();
					String sec = des.wrapperParameter(map);
					String result = HttpConnectionUtil.getJson("http://www.shop.example/earnmoney/api?sec=" + sec, null);
					Message message = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("Result", result);
					message.setData(bundle);
					message.what=1;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// The empty message has no "Result", so the handler shows the network-error
					// toast.
					handler.sendMessage(handler.obtainMessage());
				}
				
			}
		}).start();
	}

	private void configActions(){
		vBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class MyMessageAdapter extends BaseAdapter{

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled rows keep their holder in the view tag; the click listener is replaced on every
		 * bind so a reused row opens the text of its current position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MessageList.this).inflate(R.layout.message_item, null);
				holder.txt=(TextView) convertView.findViewById(R.id.msg_txt);
				holder.btn=(Button) convertView.findViewById(R.id.msg_btn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt.setText(list.get(position));
			holder.btn.setOnClickListener(new MyListener(position));
			return convertView;
		}
		
	   /**
	    * Keeps the row position from bind time; query_flag and the list entry are read only when
	    * the button is clicked.
	    */
	   class MyListener implements View.OnClickListener{
		
		private int i;
		
		public MyListener(int i) {
			this.i = i;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent;
			if("0".equals(query_flag)){
				intent = new Intent(MessageList.this,SinaEditActivity.class);
			}else{
				intent = new Intent(MessageList.this,TTEditActivity.class);
			}
			
			intent.putExtra("Message", list.get(i));
			startActivity(intent);
		  }
		}
		
	   class ViewHolder{
		public TextView txt;
		public Button btn;
	   }
		
	}
	
	
}
