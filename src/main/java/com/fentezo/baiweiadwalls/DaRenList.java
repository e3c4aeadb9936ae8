/*
 * Shows a ranked list fetched once with the topTen request. onCreate shows the progress dialog and
 * starts a thread that sends the request and posts the raw reply to the main-thread handler. The
 * handler parses the records array into the maps list and only then attaches a new MyDarenAdapter.
 * The adapter reads maps directly to draw each row with its rank, userId and totalBeans. The back
 * button only finishes the activity.
 */
package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.baiweiadwalls.util.DES;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaRenList extends Activity {
	private ListView vListView;
	private Button vBack;
	/**
	 * Filled by the handler and read by the adapter. It is filled once per activity, since only
	 * onCreate starts the request.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	private Dialog progressDialog;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			String result = msg.getData().getString("Result");
			// A null reply means HttpConnectionUtil returned nothing. A reply that is not the
			// expected JSON is caught below and only printed, so the list stays empty once the
			// dialog closes.
			if (result == null) {
				Toast.makeText(DaRenList.this, "网络异常!", Toast.LENGTH_SHORT)
						.show();
			} else {
				System.out.println("===" + result);
				try {
					JSONObject records = new JSONObject(result);
					// records arrives as a string and is parsed again into a JSONArray. An entry
					// without userId or totalBeans throws and jumps to the catch before
					// setAdapter, so no rows are shown even if earlier entries were added.
					String rr = records.getString("records");
					JSONArray jArray = new JSONArray(rr);
					for (int i = 0; i < jArray.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userid",
								jArray.getJSONObject(i).getString("userId"));
						map.put("totalBeans",
								jArray.getJSONObject(i).getString("totalBeans"));
						maps.add(map);
					}
					// The adapter is attached after the loop, so its first getCount already sees
					// every row.
					vListView.setAdapter(new MyDarenAdapter());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daren_list);
		vListView = (ListView) findViewById(R.id.lv);
		vBack = (Button) findViewById(R.id.back);
		View view = View.inflate(this, R.layout.custom_dialog, null);
		TextView dialogtext = (TextView) view
				.findViewById(R.id.dialog_progressText);
		dialogtext.setText("正在处理中...");
		progressDialog = new Dialog(this, R.style.dialog);
		progressDialog.setContentView(view);
		configActions();

		// Shown before the thread starts, so it is open by the time the handler dismisses it.
		progressDialog.show();
		new Thread() {
			public void run() {
				super.run();
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("method", "topTen");
				try {
					DES des = new DES();
					String sec = des.wrapperParameter(paramMap);
					String url = "http://www.mall.example/earnmoney/api?sec=" + sec;
					String result = HttpConnectionUtil.getJson(url, null);

					Message message = handler.obtainMessage();
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("Result", result);
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};

		}.start();
	}

	private void configActions() {
		vBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DaRenList.this.finish();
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

	/**
	 * getItem returns null and getItemId returns 0, so rows can only be reached through maps by
	 * position.
	 */
	private class MyDarenAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; its looked-up views are
			// kept in the tag, so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(DaRenList.this).inflate(
						R.layout.daren_item, null);
				holder.sort = (TextView) convertView
						.findViewById(R.id.daren_sort);
				holder.darenid = (TextView) convertView
						.findViewById(R.id.daren_id);
				holder.darenbean = (TextView) convertView
						.findViewById(R.id.daren_bean);
				holder.rootview = (LinearLayout) convertView
						.findViewById(R.id.rootview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is set on every bind, so a recycled row that was once last gets the
			// middle background back. With 10 rows, only position 9 gets the bottom one.
			if (position == (maps.size() - 1)) {
				holder.rootview.setBackgroundResource(R.drawable.daren_item_bottom);
			} else {
				holder.rootview.setBackgroundResource(R.drawable.daren_item_middle);
			}
			// The rank is the position plus one, so the server's order is the ranking: position 0
			// shows "1".
			holder.sort.setText(position + 1 + "");
			holder.darenid.setText(maps.get(position).get("userid"));
			holder.darenbean.setText(maps.get(position).get("totalBeans"));
			return convertView;
		}

		class ViewHolder {
			public TextView sort, darenid, darenbean;
			public LinearLayout rootview;
		}
	}
}
