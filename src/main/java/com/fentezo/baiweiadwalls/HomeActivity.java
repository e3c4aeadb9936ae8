package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.fentezo.baiweiadwalls.app.MyApplication;
import com.solretix.android.offers.OffersActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页: the coin balance, the offer wall and the way to the exchange center.
 */
public class HomeActivity extends Activity {
	private TextView vPoint;
	private Button vEnterExchange;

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
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void showPoints() {
		vPoint.setText("金币：" + MyApplication.getInstance().getTotalbean());
	}
}
