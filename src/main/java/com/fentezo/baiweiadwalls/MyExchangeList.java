/*
 * Shows the account's exchange records in pages of 20. A single-thread executor runs one shared
 * runnable that requests the current `page`. The runnable posts the reply to `handler`, which
 * derives the total page count, appends the records and restores the footer button. The footer
 * button advances `page` and resubmits until the last page is reached. A failed load of a later
 * page rolls `page` back.
 */
package com.fentezo.baiweiadwalls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.model.ExchangeRecord;
import com.fentezo.baiweiadwalls.util.DES;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyExchangeList extends Activity {
	ListView vListView;
	Button vBack;
	/**
	 * 1-based page number; it is raised before each footer submit and lowered again when that load
	 * fails.
	 */
	private int page = 1;
	/**
	 * Set from dataSum by the handler; it starts at 1 until the first reply arrives.
	 */
	private int totalpage = 1;
	private List<ExchangeRecord> records = new ArrayList<ExchangeRecord>();
	/**
	 * Holds only the latest page; each reply replaces it with the Gson result.
	 */
	private List<ExchangeRecord> temprecords = new ArrayList<ExchangeRecord>();
	MyAdapter adapter;
	/**
	 * One worker thread, so page requests run one at a time in submit order.
	 */
	private ExecutorService service = Executors.newSingleThreadExecutor();

	private Button vButton_footer;
	private LinearLayout vMore_loading;
	private Dialog progressDialog;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			String result = msg.getData().getString("Result");
			System.out.println("-==========" + result);
			if (result == null) {
				Toast.makeText(MyExchangeList.this, "网络异常！", Toast.LENGTH_SHORT)
						.show();
				// The rollback runs only when rows are already shown, i.e. a later page failed. A
				// failed first page leaves page at 1 and the footer hidden.
				if (records.size() != 0) {
					page = page - 1;
					vButton_footer.setVisibility(View.VISIBLE);
					vMore_loading.setVisibility(View.GONE);
				}
			} else {
				JSONObject object;
				try {
					object = new JSONObject(result);

					String record = object.getString("records");
					String datasum = object.getString("dataSum");
					// Ceiling division by the page size: dataSum 45 gives 45/20=2 plus 1, so 3
					// pages; 40 gives exactly 2.
					if (Integer.parseInt(datasum) % 20 == 0) {
						totalpage = Integer.parseInt(datasum) / 20;
					} else {
						totalpage = Integer.parseInt(datasum) / 20 + 1;
					}

					Type listType = new TypeToken<LinkedList<ExchangeRecord>>() {
					}.getType();

					Gson gson = new Gson();

					temprecords.clear();
					// Gson maps the records array onto ExchangeRecord objects; the TypeToken keeps
					// the generic element type.
					temprecords = gson.fromJson(record, listType);

					// The adapter holds this same list, so appending and then notifying redraws
					// the new rows.
					records.addAll(temprecords);
					adapter.notifyDataSetChanged();

					// An empty first page shows a toast and keeps the footer hidden; any other
					// reply shows the button again and hides the spinner.
					if (page == 1 && temprecords.size() == 0) {
						Toast.makeText(MyExchangeList.this, "目前没有记录",
								Toast.LENGTH_SHORT).show();
					} else {
						vButton_footer.setVisibility(View.VISIBLE);
						vMore_loading.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					// A malformed reply is only logged, so the footer keeps whatever state it had,
					// e.g. the spinner after a footer click.
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * Reads page at run time, so the value set on the main thread before submit decides which page
	 * is fetched.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("method", "awardingRecords");
			map.put("accountId", MyApplication.getInstance().getIMEI());
			// pageSize 20 must match the divisor the handler uses to compute totalpage.
			map.put("pageNum", String.valueOf(page));
			map.put("pageSize", "20");

			DES des;
			try {
				des = new DES();
				String sec = des.wrapperParameter(map);
				String result = HttpConnectionUtil.getJson("http://www.shop.example/earnmoney/api?sec="
						+ sec, null);
				Message message = handler.obtainMessage();
				message.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("Result", result);
				message.setData(bundle);
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				// The empty message has no "Result", which sends the handler into its failure
				// branch.
				handler.sendMessage(handler.obtainMessage());
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myexchangelist);
		vBack = (Button) findViewById(R.id.back);
		vListView = (ListView) findViewById(R.id.lv);
		init();
		configActions();
		View view = View.inflate(this, R.layout.custom_dialog, null);
		TextView texView = (TextView) view
				.findViewById(R.id.dialog_progressText);
		texView.setText("正在处理中...");
		progressDialog = new Dialog(this, R.style.dialog);
		progressDialog.setContentView(view);

		// The first page request; later pages come only from the footer button.
		progressDialog.show();
		service.submit(runnable);
	}

	private void configActions() {
		vBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onDestroy() {
		// shutdown refuses new tasks but does not interrupt a request already running.
		service.shutdown();
		super.onDestroy();
	}

	private void init() {
		LinearLayout nearby_lv_footer = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.list_footer, null);
		vButton_footer = (Button) nearby_lv_footer
				.findViewById(R.id.list_bottom_btn);
		vButton_footer.setVisibility(View.GONE);
		vMore_loading = (LinearLayout) nearby_lv_footer
				.findViewById(R.id.loading);
		vMore_loading.setVisibility(View.GONE);

		// The footer is added before setAdapter, because older Android versions reject
		// addFooterView after an adapter is set.
		vListView.addFooterView(nearby_lv_footer);
		adapter = new MyAdapter(records, this);
		vListView.setAdapter(adapter);

		vButton_footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once the last page is loaded, e.g. page 3 of 3, the click only shows a toast.
				if (totalpage == page) {
					Toast.makeText(MyExchangeList.this, "数据已加载完毕!",
							Toast.LENGTH_SHORT).show();
				} else {
					vButton_footer.setVisibility(View.GONE);
					vMore_loading.setVisibility(View.VISIBLE);
					// Raised before submit so the runnable fetches the next page; the button is
					// hidden until the reply restores it.
					page = page + 1;
					service.submit(runnable);
				}
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		private List<ExchangeRecord> maps = new ArrayList<ExchangeRecord>();
		private Context context;

		public MyAdapter(List<ExchangeRecord> maps, Context context) {
			// Keeps a reference to the activity's records, not a copy, so the handler's addAll is
			// visible here.
			this.maps = maps;
			this.context = context;
		}

		public int getCount() {
			return maps.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.myexchangelist_item, null);

				holder.id = (TextView) convertView
						.findViewById(R.id.exchangeid);
				holder.gift = (TextView) convertView.findViewById(R.id.gift);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Shows a running row number (position plus 1), not an id from the record.
			holder.id.setText(String.valueOf(position + 1));
			holder.gift.setText(maps.get(position).getPrize());
			holder.time.setText(maps.get(position).getAwardingTime());
			holder.state.setText(maps.get(position).getStatus());
			return convertView;
		}

		class ViewHolder {
			public TextView id;
			public TextView gift;
			public TextView time;
			public TextView state;
		}
	}

}
