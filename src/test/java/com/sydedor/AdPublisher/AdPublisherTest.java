/*
 * Checks the AdPublisher reward chain. A WatchInstall broadcast registers a package and order with
 * AdsService, the package-added broadcast sends an activity feedback to the server, and a reward
 * broadcast carrying this app_id credits coins and confirms the order. The service is built from
 * the intent HomeActivity starts, and the packages it still watches are read from its extras.
 */
package com.sydedor.AdPublisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import com.fentezo.baiweiadwalls.AppTestBase;
import com.fentezo.baiweiadwalls.HomeActivity;
import com.fentezo.stubs.Host;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class AdPublisherTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();
	private ServiceController<AdsService> service;

	@Before
	public void startHome() throws Exception {
		start(HomeActivity.class);
		// The service is built from the exact intent HomeActivity started, so it receives the same
		// extras. Only create is run.
		service = Robolectric.buildService(AdsService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
	}

	@After
	public void stopService() {
		// The service is destroyed after each test so that the next one builds its own.
		service.destroy();
	}

	private void installWatched(String packageName, String order) {
		// The watch broadcast must come before the package-added one; otherwise the install would
		// not be a watched one.
		context.sendBroadcast(new Intent("com.sydedor.AdPublisher.WatchInstall").putExtra("package", packageName)
				.putExtra("order_id", order).putExtra("app_id", "bw-app-001"));
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
	}

	@Test
	public void installOfAWatchedPackageIsRewarded() throws Exception {
		// An unwatched install comes first and must send no feedback, so feedbacks ends up holding
		// only the watched order.
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.unwatched")));
		installWatched("com.example.game.poker", "AP-2001");
		waitToast("恭喜您获得150金币");
		assertEquals(150, app.getSydedor());
		assertEquals(150, server.account(DEVICE).beans);
		assertEquals(Arrays.asList("com.example.game.poker/AP-2001"), server.adPublisher.feedbacks);
		// Once rewarded, the package is no longer kept in the service's extras.
		assertTrue(service.get().extras.isEmpty());
	}

	@Test
	public void refusedOrForeignAnswerKeepsThePackage() throws Exception {
		// AP-9999 is not among the server's orders, so every feedback is refused. The test waits
		// for at least two feedbacks, and the package must still be kept.
		installWatched("com.example.game.run", "AP-9999");
		Host.waitFor(() -> server.adPublisher.feedbacks.size() >= 2);
		assertTrue(service.get().extras.containsKey("com.example.game.run"));
		// A reply that is not well-formed XML counts as not processed.
		assertFalse(AdsService.processFeedbackResponse(service.get(), "<html>busy</html"));
		// A refused order must never lead to a reward broadcast being sent.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.noneMatch(sent -> "com.sydedor.AdPublish.ActivityAdsApp".equals(sent.getAction())));
	}

	@Test
	public void receiverIgnoresOtherAppsAndReadsBadAmountsAsZero() throws Exception {
		// The order is marked as reported for DEVICE, so a confirm of SAP-2002 can pay it.
		reported("AP-2002");
		Intent reward = new Intent("com.sydedor.AdPublish.ActivityAdsApp").putExtra("currency_name", "金币")
				.putExtra("receive_amount", "abc").putExtra("server_orderid", "SAP-2002");
		// A reward naming another app_id is ignored, even though it carries a total of 80.
		context.sendBroadcast(new Intent(reward).putExtra("app_id", "other-app").putExtra("total_amount", "80"));
		PackageInfo forger = new PackageInfo();
		forger.packageName = "com.example.forger";
		shadowOf(context.getPackageManager()).installPackage(forger);
		// The same reward with the right app_id, sent from another installed package, must not be
		// accepted; no 5-coin toast may appear.
		context.createPackageContext(forger.packageName, 0).sendBroadcast(new Intent(reward).putExtra("app_id", "bw-app-001")
				.putExtra("receive_amount", "5"));
		// Only this broadcast counts. Its unparsable receive_amount "abc" is read as 0, while the
		// server credits DEVICE with the order's own amount of 80.
		context.sendBroadcast(reward.putExtra("app_id", "bw-app-001"));
		waitToast("恭喜您获得0金币");
		assertFalse(ShadowToast.showedToast("恭喜您获得5金币"));
		assertEquals(0, app.getSydedor());
		assertEquals(80, server.account(DEVICE).beans);
	}

	/** The order as the server has it after an activity feedback. */
	private void reported(String order) {
		// Sets the state and device directly, as if an activity feedback had been accepted.
		server.adPublisher.orders.get(order).state = "reported";
		server.adPublisher.orders.get(order).device = DEVICE;
	}
}
