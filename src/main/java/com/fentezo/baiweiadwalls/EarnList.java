/*
 * Shows the coin earning records page by page, 20 per page, with a "load more" footer. A
 * single-thread executor runs one shared runnable that sends the beanRecords request for the
 * current page and posts the raw reply to the main-thread handler. The handler works out the page
 * count from dataSum, appends the page to records (which the adapter shares) and sets the footer
 * state. The footer click raises page before queuing the runnable, and undoLoadMore lowers it when
 * that page fails, so page names the last page requested that was not given up.
 */
package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.util.DES;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录
 */
public class EarnList extends Activity {
	private Button vBack;
	private ListView vLv;
	/**
	 * page starts at 1 and is the page last requested; totalpage starts at 1 and is replaced by
	 * the count worked out from each reply's dataSum.
	 */
	private int page = 1, totalpage = 1;
	private List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	/**
	 * Holds only the latest reply's entries, so the handler can tell an empty first page apart
	 * from later pages.
	 */
	private List<Map<String, String>> temprecords = new ArrayList<Map<String, String>>();

	MyAdapter adapter;

	private Button vButton_footer;
	private LinearLayout vMore_loading;
	private Dialog progressDialog;

	/**
	 * One worker thread, so requests run one at a time in the order they were submitted.
	 */
	private ExecutorService service = Executors.newSingleThreadExecutor();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			String result = msg.getData().getString("Result");
			System.out.println("-==========" + result);
			if (result == null) {
				Toast.makeText(EarnList.this, "网络异常！", Toast.LENGTH_SHORT).show();
				undoLoadMore();
			} else {
				try {
					JSONObject dataJSONObject = new JSONObject(result);
					String rr = dataJSONObject.getString("records");
					String datasum = dataJSONObject.getString("dataSum");
					// The page count is dataSum divided by 20, rounded up. dataSum 45 gives
					// 45/20+1 = 3 pages, dataSum 40 gives exactly 2, and dataSum 0 gives 0.
					if (Integer.parseInt(datasum) % 20 == 0) {
						totalpage = Integer.parseInt(datasum) / 20;
					} else {
						totalpage = (Integer.parseInt(datasum) / 20 + 1);
					}
					temprecords.clear();
					JSONArray jArray = new JSONArray(rr);
					for (int i = 0; i < jArray.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("beans",
								jArray.getJSONObject(i).getString("beans"));
						map.put("getWay",
								jArray.getJSONObject(i).getString("getWay"));
						map.put("getTime",
								jArray.getJSONObject(i).getString("getTime"));

						temprecords.add(map);
					}
					// The adapter was built with this same list, so appending here and calling
					// notifyDataSetChanged is enough to show the new rows.
					records.addAll(temprecords);
					adapter.notifyDataSetChanged();
					// An empty first page returns before the footer code, so the footer stays
					// hidden as init left it.
					if (page == 1 && temprecords.size() == 0) {
						Toast.makeText(EarnList.this, "目前没有记录",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Compares the total shown, not this page. 15 records hide the footer, while
					// 20 or more show the button even after the last page has loaded; there, a
					// click only reports that all data is loaded.
					if (records.size() < 20) { // 记录不足一页时不显示加载更多按钮
						vButton_footer.setVisibility(View.GONE);
						vMore_loading.setVisibility(View.GONE);
					} else {
						vButton_footer.setVisibility(View.VISIBLE);
						vMore_loading.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// Reached for a missing field or a non-numeric dataSum. Rows of a reply that
					// fails part-way are never appended, because addAll comes after the loop.
					Toast.makeText(EarnList.this, "解析错误", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
					undoLoadMore();
				}
			}
		}
	};

	// 加载更多失败: 页码退回, 重新显示“加载更多”按钮
	private void undoLoadMore() {
		// On the first page records is still empty, so page stays 1 and the footer stays hidden.
		// On later pages, page goes back to the page already shown: if page 3 fails, page returns
		// to 2, the button comes back, and the next click asks for page 3 again.
		if (records.size() != 0) {
			page--;
			vButton_footer.setVisibility(View.VISIBLE); // 显示“加载更多”按钮
			vMore_loading.setVisibility(View.GONE); // 隐藏"加载"字样的LinearLayout布局
		}
	}

	/**
	 * Reads page when it runs, not when it is submitted, so the footer click must raise page
	 * before submitting; this one instance is reused for every page.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("method", "beanRecords");
			paramMap.put("accountId", MyApplication.getInstance().getIMEI());
			paramMap.put("pageNum", page + "");
			paramMap.put("pageSize", "20");
			try {
				DES des = new DES();
				String sec = des.wrapperParameter(paramMap);
				String url = "http://www.mall.example/earnmoney/api?sec=" + sec;
				String result = HttpConnectionUtil.getJson(url, null);

				Message m = handler.obtainMessage();
				m.what = 1;
				Bundle b = new Bundle();
				b.putString("Result", result);
				m.setData(b);
				handler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earnlist);
		vLv = (ListView) findViewById(R.id.lv);
		vBack = (Button) findViewById(R.id.back);
		init();
		configActions();
		View view = View.inflate(this, R.layout.custom_dialog, null);
		TextView dialogtext = (TextView) view
				.findViewById(R.id.dialog_progressText);
		dialogtext.setText("正在处理中...");
		progressDialog = new Dialog(this, R.style.dialog);
		progressDialog.setContentView(view);
		progressDialog.show();
		service.submit(runnable);
	}

	private void configActions() {
		vBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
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

	@Override
	protected void onDestroy() {
		// Stops the executor from accepting further requests once the screen is destroyed.
		service.shutdown();
		super.onDestroy();
	}

	private void init() {
		// The footer's button and loading row both start hidden until the first reply decides what
		// to show.
		LinearLayout nearby_lv_footer = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.list_footer, null);
		vButton_footer = (Button) nearby_lv_footer
				.findViewById(R.id.list_bottom_btn);
		vButton_footer.setVisibility(View.GONE);

		vMore_loading = (LinearLayout) nearby_lv_footer
				.findViewById(R.id.loading);
		vMore_loading.setVisibility(View.GONE);
		vLv.addFooterView(nearby_lv_footer);
		adapter = new MyAdapter(records, this);
		vLv.setAdapter(adapter);

		vButton_footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once the last page is shown, page equals totalpage and no request is sent.
				// Otherwise the button is swapped for the loading row, which the handler or
				// undoLoadMore swaps back.
				if (totalpage == page) {
					Toast.makeText(EarnList.this, "数据已加载完毕!", Toast.LENGTH_SHORT)
							.show();
				} else {
					vButton_footer.setVisibility(View.GONE); // 隐藏“加载更多”按钮
					vMore_loading.setVisibility(View.VISIBLE);
					page++;
					service.submit(runnable);
				}
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * The constructor replaces this with its argument, so the adapter reads the activity's
		 * records list itself.
		 */
		private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		private Context context;

		public MyAdapter(List<Map<String, String>> maps, Context context) {
			this.maps = maps;
			this.context = context;
		}

		@Override
		public int getCount() {
			return maps.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.earn_list_item, null);
				holder.earn_des = (TextView) convertView
						.findViewById(R.id.earn_des);
				holder.earn_time = (TextView) convertView
						.findViewById(R.id.earn_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row joins getWay, "获取", beans and "金币"; getWay "task" with beans "10" shows
			// "task获取10金币".
			holder.earn_des.setText(maps.get(position).get("getWay") + "获取"
					+ maps.get(position).get("beans") + "金币");
			holder.earn_time.setText(maps.get(position).get("getTime"));
			return convertView;
		}

		class ViewHolder {
			public TextView earn_des, earn_time;
		}

	}
}
