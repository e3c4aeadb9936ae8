/*
 * Loads today's sign list from the sign service on a background thread and shows each app with its
 * points and sign state. Tapping a row launches the installed app and records its start time in
 * AppConfig.pendingMap. On every return to the screen, a SignTask runs for each listed app found
 * in that map. The coin balance is shown from MyApplication and refreshed through GetPoints, both
 * on resume and whenever JifenNotifier reports points. The screen also starts AdsService and
 * registers a receiver for its rewards, which onDestroy unregisters.
 */
package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.cache.SignCache;
import com.fentezo.baiweiadwalls.entity.AppInfo;
import com.fentezo.baiweiadwalls.entity.SlotRecord;
import com.fentezo.baiweiadwalls.task.AppListHelper;
import com.fentezo.baiweiadwalls.task.SignTask;
import com.fentezo.baiweiadwalls.util.Constants;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;
import com.solretix.android.offers.OffersActivity;
import com.sydedor.AdPublisher.ActivityAdsAppReceiver;
import com.sydedor.AdPublisher.AdsService;
import com.sydedor.AdPublisher.ReceiveNotifier;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页: the coin balance, the daily sign-in list, the offer wall and the way to the exchange
 * center; starts the AdPublisher reward service and hears its rewards.
 */
public class HomeActivity extends Activity {
	private TextView vPoint;
	private Button vEnterExchange;
	private ActivityAdsAppReceiver adsReceiver;
	private ListView vSignList;
	private List<AppInfo> signApps = new ArrayList<AppInfo>();
	/**
	 * Rows are plain TextViews, reused through convertView. Each row's text joins the app's name,
	 * its points, the points' name and SIGN_STATES indexed by the app's sign state, so that state
	 * must be 0 to 3.
	 */
	private BaseAdapter signAdapter = new BaseAdapter() {
		public int getCount() {
			return signApps.size();
		}

		public Object getItem(int position) {
			return signApps.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = convertView == null ? new TextView(HomeActivity.this) : (TextView) convertView;
			AppInfo app = signApps.get(position);
			row.setText(app.getName() + "  +" + app.getPoints() + AppConfig.pointsName + "  " + SIGN_STATES[app.getSignState()]);
			return row;
		}
	};
	/**
	 * Indexed by sign state: 0 is the state not yet signed, and 1 to 3 match
	 * Constants.SIGN_STATE_START, SIGN_STATE_SUCCESS and SIGN_STATE_FAILED.
	 */
	private static final String[] SIGN_STATES = { "去签到", "签到中...", "签到成功", "签到失败" };
	/**
	 * Runs on the UI thread with the reply body that loadSignList posted as msg.obj; null means
	 * the request failed. The old rows are cleared only after the apps array is read, and
	 * lastLoadTime is set only after every row has parsed.
	 */
	private Handler signHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				Toast.makeText(HomeActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONArray apps = new JSONObject((String) msg.obj).getJSONArray("apps");
				signApps.clear();
				for (int i = 0; i < apps.length(); i++) {
					JSONObject app = apps.getJSONObject(i);
					signApps.add(new AppInfo(app.getString("package"), app.getString("adId"), app.getString("name"),
							app.getString("points"), app.getDouble("signRate"), app.getInt("playTime"), app.getInt("state")));
				}
				AppConfig.lastLoadTime = System.currentTimeMillis();
				signAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		vPoint = (TextView) findViewById(R.id.currentpoint);
		vEnterExchange = (Button) findViewById(R.id.enterexchange);
		findViewById(R.id.downgame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, OffersActivity.class));
			}
		});
		// SignCache.getInstance() returns null until this runs, so the cache is opened before the
		// list, and the sign tasks started from onResume, are set up.
		SignCache.init(this);
		vSignList = (ListView) findViewById(R.id.signin);
		vSignList.setAdapter(signAdapter);
		// Registers this adapter as category 0, so that AppListHelper.updateSignState can refresh
		// these rows; onResume passes the same 0 to SignTask.
		AppListHelper.setList(0, signAdapter);
		vSignList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String packageName = signApps.get(position).getPackageName();
				// getLaunchIntentForPackage gives null when the package is not installed or has no
				// launcher activity. Only a launched app gets a pending entry, keyed by package,
				// so a second launch replaces the first start time.
				Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
				if (launch == null) {
					Toast.makeText(HomeActivity.this, "请先安装该应用", Toast.LENGTH_SHORT).show();
				} else {
					AppConfig.pendingMap.put(packageName, new SlotRecord(System.currentTimeMillis()));
					startActivity(launch);
				}
			}
		});
		findViewById(R.id.clicksignin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSignList();
			}
		});
		// Points heard through JifenNotifier trigger a balance refresh; the listener is static, so
		// this one replaces any set before.
		JifenNotifier.setListener(new JifenNotifier.JifenListener() {
			@Override
			public void onReceiveJifen(String pointsName, int points, double rate) {
				refreshPoints();
			}
		});
		loadSignList();
		startService(new Intent(this, AdsService.class));
		try {
			// The ad app id is read from the manifest meta-data under SYDEDOR_APP_ID. If the
			// package lookup fails, no receiver is made and adsReceiver stays null, which
			// onDestroy checks.
			String appId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("SYDEDOR_APP_ID");
			adsReceiver = new ActivityAdsAppReceiver(appId, new ReceiveNotifier() {
				@Override
				public void notifyReceived(String currencyName, float receiveAmount, float totalAmount) {
					// The service's total replaces the stored amount rather than adding to it, and
					// both amounts are cut to int, so 12.9 shows as 12.
					MyApplication.getInstance().setSydedor((int) totalAmount);
					Toast.makeText(HomeActivity.this, "恭喜您获得" + (int) receiveAmount + currencyName, Toast.LENGTH_LONG).show();
				}
			});
			// Only broadcasts from senders holding the permission that AdsService.rewardPermission
			// returns are delivered to this receiver.
			registerReceiver(adsReceiver, new IntentFilter("com.sydedor.AdPublish.ActivityAdsApp"),
					AdsService.rewardPermission(this), null);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		vEnterExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBroadcast(new Intent("com.fentezo.baiweiadwalls.exchangecenter"));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// For each listed app with a pending start, runs a SignTask on its own thread with the
		// row's position and category 0. An app started before the list loaded is not matched
		// until a later resume.
		for (int i = 0; i < signApps.size(); i++) {
			if (AppConfig.pendingMap.containsKey(signApps.get(i).getPackageName())) {
				new Thread(new SignTask(signApps.get(i), i, 0, this)).start();
			}
		}
		refreshPoints();
	}

	/**
	 * Shows the stored balance at once, then shows it again when GetPoints reports the backend's
	 * count, after that count is stored in MyApplication.
	 */
	private void refreshPoints() {
		showPoints();
		new GetPoints(this) {
			@Override
			public void onGetPoints(int points) {
				MyApplication.getInstance().setTotalbean(points);
				showPoints();
			}
		};
	}

	@Override
	protected void onDestroy() {
		if (adsReceiver != null) {
			unregisterReceiver(adsReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/** Today's sign list from the sign service. */
	private void loadSignList() {
		new Thread() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("imei", MyApplication.getInstance().getIMEI());
				signHandler.sendMessage(signHandler.obtainMessage(0, HttpConnectionUtil.getJson(Constants.URL_APPS, params)));
			}
		}.start();
	}

	private void showPoints() {
		vPoint.setText("金币：" + MyApplication.getInstance().getTotalbean());
	}
}
