package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.fentezo.baiweiadwalls.app.MyApplication;
import com.solretix.android.offers.OffersActivity;
import com.sydedor.AdPublisher.ActivityAdsAppReceiver;
import com.sydedor.AdPublisher.AdsService;
import com.sydedor.AdPublisher.ReceiveNotifier;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页: the coin balance, the offer wall and the way to the exchange center; starts the
 * AdPublisher reward service and hears its rewards.
 */
public class HomeActivity extends Activity {
	private TextView vPoint;
	private Button vEnterExchange;
	private ActivityAdsAppReceiver adsReceiver;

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
		startService(new Intent(this, AdsService.class));
		try {
			String appId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("SYDEDOR_APP_ID");
			adsReceiver = new ActivityAdsAppReceiver(appId, new ReceiveNotifier() {
				@Override
				public void notifyReceived(String currencyName, float receiveAmount, float totalAmount) {
					MyApplication.getInstance().setSydedor((int) totalAmount);
					Toast.makeText(HomeActivity.this, "恭喜您获得" + (int) receiveAmount + currencyName, Toast.LENGTH_LONG).show();
				}
			});
			registerReceiver(adsReceiver, new IntentFilter("com.sydedor.AdPublish.ActivityAdsApp"));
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

	private void showPoints() {
		vPoint.setText("金币：" + MyApplication.getInstance().getTotalbean());
	}
}
