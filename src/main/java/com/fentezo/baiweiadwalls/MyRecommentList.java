/*
 * Shows a progress dialog, then asks the backend for this account's spread records on a background
 * thread, with the parameters DES-wrapped. The handler dismisses the dialog, parses the records
 * into rows and sets a RecommentAdapter, which only reads those rows. Each row shows a record's
 * account id and the coins it brought.
 */
package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.util.DES;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的推广: the accounts that used this user's promo code, and what each brought.
 */
public class MyRecommentList extends Activity {
	private ListView vListView;
	private Dialog progressDialog;
	/**
	 * Each row is {accountId, beans}, both strings taken from the reply and shown as given.
	 */
	private List<String[]> rows = new ArrayList<String[]>();
	/**
	 * Runs once per request, on the UI thread. A null Result shows a network toast. If the records
	 * array parses to nothing, the toast for no records is shown, but an adapter is still set, so
	 * the list is empty rather than absent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			String result = msg.getData().getString("Result");
			if (result == null) {
				Toast.makeText(MyRecommentList.this, "网络异常!", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONArray jArray = new JSONObject(result).getJSONArray("records");
				// A record missing either key throws and ends the loop, and the adapter is then
				// not set.
				for (int i = 0; i < jArray.length(); i++) {
					rows.add(new String[] { jArray.getJSONObject(i).getString("accountId"),
							jArray.getJSONObject(i).getString("beans") });
				}
				if (rows.isEmpty()) {
					Toast.makeText(MyRecommentList.this, "目前没有记录", Toast.LENGTH_SHORT).show();
				}
				vListView.setAdapter(new RecommentAdapter());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myrecommentlist);
		vListView = (ListView) findViewById(R.id.lv);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The dialog uses the custom_dialog layout and is shown before the thread starts, because
		// the handler dismisses it.
		View view = View.inflate(this, R.layout.custom_dialog, null);
		((TextView) view.findViewById(R.id.dialog_progressText)).setText("正在处理中...");
		progressDialog = new Dialog(this, R.style.dialog);
		progressDialog.setContentView(view);
		progressDialog.show();
		new Thread() {
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("method", "spreadRecords");
				// The account id sent is the device id that MyApplication stores, which
				// WelcomeActivity fills in on first run.
				paramMap.put("accountId", MyApplication.getInstance().getIMEI());
				try {
					// The parameters go DES-wrapped into the sec query value. If wrapping or the
					// request throws, the exception is printed and no message is sent.
					String result = HttpConnectionUtil.getJson("http://www.mall.example/earnmoney/api?sec="
							+ new DES().wrapperParameter(paramMap), null);
					Message message = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("Result", result);
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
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

	private class RecommentAdapter extends BaseAdapter {
		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates myrecommentlist_item only when there is no view to reuse, then rewrites both
		 * fields, so a reused row never keeps old text; beans get 金币 appended.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyRecommentList.this).inflate(R.layout.myrecommentlist_item, null);
			}
			((TextView) convertView.findViewById(R.id.username)).setText(rows.get(position)[0]);
			((TextView) convertView.findViewById(R.id.awardbean)).setText(rows.get(position)[1] + "金币");
			return convertView;
		}
	}
}
