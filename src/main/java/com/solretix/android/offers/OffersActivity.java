/*
 * Shows the offer wall and keeps its rows in step with downloads and installs. onCreate builds the
 * layout and registers for package installs. It then posts the wall request on a background
 * thread, and the reply comes back through the handler. The handler rebuilds the static offerList,
 * taking each offer's state from the package manager or ConfigStore. The static list and adapter
 * are shared with refreshOffer, which other code can call with no activity reference. Download
 * results arrive through OnDownLoadListener.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.solretix.android.offers.parameter.AdType;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** The offer wall: the ad server's offers, each to download, install and open for points. */
public class OffersActivity extends ParentActivity implements OnDownLoadListener {
	/**
	 * The static list outlives any one activity instance, so refreshOffer can mark rows installed.
	 * Each wall reply clears it and refills it.
	 */
	static ArrayList<OfferInfo> offerList = new ArrayList<OfferInfo>();
	static OfferListAdapter adapter;
	static String helpAction = "a/u/help.action";
	private PackageInstallReceiver installReceiver = new PackageInstallReceiver();
	/**
	 * The handler is created while the activity is constructed, so it runs on the main thread,
	 * where touching offerList and the adapter is allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null reply is treated as a network failure: a toast is shown and the current list
			// is left untouched.
			if (msg.obj == null) {
				Toast.makeText(OffersActivity.this, "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject reply = new JSONObject((String) msg.obj);
				getSharedPreferences("AdScore", MODE_PRIVATE).edit().putString("unit", reply.getString("unit")).commit();
				JSONArray offers = reply.getJSONArray("offers");
				// If an item lacks a required field, toOffer throws, and the loop stops with only
				// the earlier offers in the list. The catch below skips the adapter refresh and
				// the version check.
				offerList.clear();
				for (int i = 0; i < offers.length(); i++) {
					offerList.add(toOffer(offers.getJSONObject(i)));
				}
				adapter.unitSuffix = AdManager.getPointUnit(OffersActivity.this);
				adapter.notifyDataSetChanged();
				// optString with a null fallback means the update dialog is only offered when the
				// reply carries both v and u.
				checkSdkVersion(reply.optString("v", null), reply.optString("u", null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("赚取" + AdManager.getPointUnit(this));
		layout.addView(title);
		Button help = new Button(this);
		help.setText("赠送说明");
		help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(OffersActivity.this, FeedBackInfo.class));
			}
		});
		layout.addView(help);
		ListView list = new ListView(this);
		// Each onCreate replaces the static adapter. refreshOffer and downLoadCompleted always use
		// the newest one.
		adapter = new OfferListAdapter(this, offerList);
		adapter.setDownLoadListener(this);
		list.setAdapter(adapter);
		layout.addView(list);
		setContentView(layout);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED broadcasts carry package: data. A filter without this scheme would
		// never match them.
		filter.addDataScheme("package");
		registerReceiver(installReceiver, filter);
		new OfferRequestThread(this, getPackageName(), "wall", AdType.OFFER.getValue()).start();
		// The wall request runs off the main thread. Its reply, or null, goes to the handler as
		// message 0, and the UI work happens there.
		new Thread() {
			public void run() {
				handler.sendMessage(handler.obtainMessage(0, HttpClient.post(OffersActivity.this,
						"http://offers.example/adreq/a/u/offers.action", AdManager.buildEncodedRequest(OffersActivity.this,
								getPackageName(), "wall", AdType.OFFER.getValue(), AdType.OFFER.getValue(), "", 1, ""))));
			}
		}.start();
	}

	/**
	 * The required fields use getString or getInt, which throw on a missing key. Only hint is
	 * optional. The offer is saved first and then read back by package, so its state comes from
	 * what ConfigStore already holds, unless the app is installed now.
	 */
	private OfferInfo toOffer(JSONObject item) throws Exception {
		OfferInfo offer = new OfferInfo();
		offer.id = item.getString("id");
		offer.name = item.getString("name");
		offer.description = item.getString("description");
		offer.iconUrl = item.getString("icon");
		offer.score = item.getString("score");
		offer.packageName = item.getString("package");
		offer.flags = item.getInt("flags");
		offer.requiredSeconds = item.getInt("seconds");
		offer.apkUrl = item.getString("apk");
		offer.message = item.optString("hint", null);
		ConfigStore.saveOffer(this, offer);
		OfferInfo stored = ConfigStore.findOfferByPackage(this, offer.packageName);
		offer.state = isInstalled(this, offer.packageName) ? "INSTALLED" : stored.getState();
		return offer;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, so that exception means
	 * not installed.
	 */
	static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Brings an offer's row up to date on the UI thread, once its app is installed. */
	static void refreshOffer(final Context context, final String id, final String packageName) {
		// Posted to the main looper because offerList and the adapter are changed on the UI
		// thread. This keeps callers on any thread from racing the handler's rebuild.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (OfferInfo offer : offerList) {
					// The row changes only if the id matches and the package is really present, so
					// a broadcast for another package leaves it alone.
					if (offer.getId().equals(id) && isInstalled(context, packageName)) {
						offer.setStatus("INSTALLED");
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void downLoadCompleted(String adId, OfferAd ad) {
		PackageTracker.track(this, ad.getPackageName(), adId, "d", AdType.OFFER.getValue(), null, null);
		ConfigStore.saveStatus(this, ad.getPackageName(), "DOWNLOADED");
		for (OfferInfo offer : offerList) {
			if (offer.getId().equals(adId)) {
				offer.setStatus("DOWNLOADED");
			}
		}
		adapter.handler.sendEmptyMessage(0);
	}

	@Override
	public void downLoadFalse() {
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in onCreate. Without it, the destroyed activity's
		// receiver would leak.
		unregisterReceiver(installReceiver);
		super.onDestroy();
	}
}
