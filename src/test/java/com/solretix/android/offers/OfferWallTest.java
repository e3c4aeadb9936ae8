/*
 * Exercises the offer wall from end to end: loading three offers, downloading and installing APKs,
 * rewarding installs through PackageInstallReceiver, the help text, the boot-time upload of stored
 * items, and the SDK update. State carries over between activities through the static
 * OffersActivity.offerList and adapter, and through ConfigStore and SharedPreferences. That is why
 * openWall clears the list first and one test resets both static fields. Server-side effects are
 * read from server.offerWall's reports, actions, uploads and apks.
 */
package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.fentezo.baiweiadwalls.AppTestBase;
import com.fentezo.baiweiadwalls.HomeActivity;
import com.fentezo.baiweiadwalls.R;
import com.fentezo.stubs.Host;
import com.fentezo.stubs.OfferWallService;
import java.io.File;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OfferWallTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	private OffersActivity openWall() throws Exception {
		OffersActivity.offerList.clear(); // the list is static: wait for this wall's own load
		OffersActivity wall = start(OffersActivity.class);
		// Because the list was cleared first, reaching three items proves this wall's own load
		// finished rather than a previous one.
		Host.waitFor(() -> OffersActivity.adapter.getCount() == 3);
		return wall;
	}

	private View row(OffersActivity wall, int position) {
		// A null convert view makes the adapter build a fresh row, so the row reflects the offer's
		// current state rather than an older view.
		return OffersActivity.adapter.getView(position, null, null);
	}

	private String button(View row, String tag) {
		TextView button = (TextView) row.findViewWithTag(tag);
		// A hidden button reads as an empty string, so assertions check visibility and label
		// together.
		return button.getVisibility() == View.VISIBLE ? button.getText().toString() : "";
	}

	@Test
	public void wallListsOffersWithStatesFromHome() throws Exception {
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.downgame);
		assertEquals(OffersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		openWall();
		// Saving DOWNLOADED for run and installing the account app before reopening must turn row
		// 1's button into Install and row 2's into Open. Row 0 keeps its free-install text.
		ConfigStore.saveStatus(context, "com.example.game.run", "DOWNLOADED");
		install("com.example.tools.account", false);
		OffersActivity wall = openWall();
		assertEquals("欢乐斗地主\n经典棋牌游戏\n赚取300金币\n300金币\n免费安装\n", Host.texts(row(wall, 0)));
		assertEquals("安装", button(row(wall, 1), "offer_adInstallBtn"));
		assertEquals("打开", button(row(wall, 2), "offer_adDownloadBtn"));
		// The row's icon ends up cached as poker.ddle, and opening the wall sends a report of this
		// package name plus ":wall".
		Host.waitFor(() -> DeviceInfo.getCacheFile("poker.ddle").exists());
		assertTrue(server.offerWall.reports.contains(context.getPackageName() + ":wall"));
	}

	@Test
	public void everyRowShowsItsOwnIcon() throws Exception {
		OffersActivity wall = openWall();
		// The ListView sits as the third child under the content root's first child. Its attached
		// children are checked here, rather than fresh adapter views, because that is what is on
		// screen.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		Host.waitFor(() -> list.getChildCount() == 3 && icon(list, 0).endsWith(".ddle") && icon(list, 1).endsWith(".ddle")
				&& icon(list, 2).endsWith(".ddle"));
		assertEquals("poker.ddle run.ddle account.ddle", icon(list, 0) + " " + icon(list, 1) + " " + icon(list, 2));
		// A row built after its offer's iconUrl changes must still show that offer's own title
		// first.
		OffersActivity.offerList.get(1).iconUrl = "http://offers.example/adreq/icon/run";
		assertTrue(Host.texts(row(wall, 1)).startsWith("天天跑酷"));
	}

	private String icon(ListView list, int position) {
		ImageView icon = (ImageView) list.getChildAt(position).findViewWithTag("offer_adIcon_ImageView");
		// A bitmap with no source path reads as an empty name, so the wait above keeps going until
		// every icon comes from a file.
		String path = shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromPath();
		return path == null ? "" : new File(path).getName();
	}

	@Test
	public void downloadTurnsRowToInstallAndRetriesAfterFailure() throws Exception {
		OffersActivity wall = openWall();
		row(wall, 0).findViewWithTag("offer_adDownloadBtn").performClick();
		Host.waitFor(() -> "DOWNLOADED".equals(OffersActivity.offerList.get(0).getState()));
		assertEquals("安装", button(row(wall, 0), "offer_adInstallBtn"));
		// The finished APK is stored under the offer id 1001 and is 32 × 1024 = 32768 bytes long.
		assertEquals(32 * 1024, ApkDownloader.apkFile("1001").length());
		row(wall, 0).findViewWithTag("offer_adInstallBtn").performClick();
		assertEquals("application/vnd.android.package-archive", shadowOf(wall.getApplication()).getNextStartedActivity().getType());

		// Without run.apk on the server, the download fails, and the notification keyed by
		// "1002".hashCode() gets a content intent to retry it.
		server.offerWall.apks.remove("run.apk");
		row(wall, 1).findViewWithTag("offer_adDownloadBtn").performClick();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Host.waitFor(() -> notification(notifications, "1002").contentIntent != null);
		server.offerWall.apks.add("run.apk");
		// The static list is replaced and the adapter dropped, so the retry must work with no wall
		// open. Its result is therefore read from ConfigStore.
		OffersActivity.offerList = new ArrayList<OfferInfo>();
		OffersActivity.adapter = null;
		// Replays the notification's saved broadcast. The retry must report the download action
		// DEVICE/d/1002 and store the offer as DOWNLOADED.
		context.sendBroadcast(shadowOf(notification(notifications, "1002").contentIntent).getSavedIntent());
		Host.waitFor(() -> server.offerWall.actions.contains(DEVICE + "/d/1002"));
		assertEquals("DOWNLOADED", ConfigStore.findOfferByPackage(context, "com.example.game.run").getState());
	}

	private Notification notification(NotificationManager notifications, String adId) {
		// Notifications are looked up by the hash code of the ad id string, which is the same key
		// used when reading 1002 above.
		return shadowOf(notifications).getNotification(adId.hashCode());
	}

	@Test
	public void installRewardsOrToastsTheErrorCode() throws Exception {
		openWall();
		int coins = server.account(DEVICE).beans;
		// Installing poker first starts an activity in that package. The 300-coin toast, the coins
		// + 300 and the INSTALLED state all belong to row 0, poker. The run install ends in error
		// code 100003 and adds nothing.
		install("com.example.game.poker", true);
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals("com.example.game.poker", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
		install("com.example.game.run", true);
		Host.waitFor(() -> ShadowToast.showedToast("恭喜您成功获取300金币!,快去兑换奖品吧"));
		assertEquals(coins + 300, server.account(DEVICE).beans);
		assertEquals("INSTALLED", OffersActivity.offerList.get(0).getState());
		Host.waitFor(() -> ShadowToast.showedToast("使用时间不足,请继续使用 错误码:100003"));
		assertEquals(coins + 300, server.account(DEVICE).beans);
		// A server message containing # gives a toast with the amount and unit in place of the #.
		// For the account app, that reads 恭喜您成功获取100金币!.
		server.offerWall.rewardMessage = "恭喜您成功获取#";
		install("com.example.tools.account", true);
		waitToast("恭喜您成功获取100金币!");
	}

	@Test
	public void resultsTogetherToastEachOffersOwnPoints() throws Exception {
		openWall();
		// Two offers are marked INSTALLED, and one message per offer is queued on the same handler
		// before any of them runs. Each message must carry its own offer, so the toasts show 100
		// and 300, not one amount twice.
		ConfigStore.updateOfferState(context, "1003", "INSTALLED");
		ConfigStore.updateOfferState(context, "1001", "INSTALLED");
		PackageInstallReceiver receiver = new PackageInstallReceiver();
		// No broadcast reaches this new instance, so its context is set directly before the
		// handler uses it.
		receiver.context = context;
		receiver.handler.sendMessage(Message.obtain(receiver.handler, 0, OffersActivity.offerList.get(2)));
		receiver.handler.sendMessage(Message.obtain(receiver.handler, 0, OffersActivity.offerList.get(0)));
		// Idling the main looper runs both queued messages in order.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("恭喜您成功获取100金币!"));
		assertTrue(ShadowToast.showedToast("恭喜您成功获取300金币!"));
	}

	@Test
	public void localRewardWaitsForTheRequiredUse() throws Exception {
		// With the local flag on, rewards go into the AdScore preference score.
		context.getSharedPreferences("AdScore", Context.MODE_PRIVATE).edit().putBoolean("local", true).commit();
		openWall();
		install("com.example.game.run", true);
		// Run is used too briefly, so it gets the 600-second toast, no score and a report naming
		// its title.
		Host.waitFor(() -> ShadowToast.showedToast("天天跑酷使用时间不足600秒,无法为您增加金币,请进入积分墙页面重新打开,继续使用获得金币"));
		assertEquals(0, context.getSharedPreferences("AdScore", Context.MODE_PRIVATE).getInt("score", 0));
		Host.waitFor(() -> server.offerWall.reports.stream().anyMatch(report -> report.contains("天天跑酷")));
		install("com.example.game.poker", true);
		waitToast("恭喜您成功获取300金币!");
		Host.waitFor(() -> server.offerWall.actions.contains(DEVICE + "/w/1001"));
		// After poker's reward, the test waits two more seconds so that any duplicate report would
		// have arrived. Exactly one poker report and a score of 300 must remain.
		long settled = System.currentTimeMillis() + 2000;
		Host.waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(1, server.offerWall.reports.stream().filter(report -> report.contains("欢乐斗地主")).count());
		assertEquals(300, context.getSharedPreferences("AdScore", Context.MODE_PRIVATE).getInt("score", 0));
	}

	@Test
	public void openStartsTheAppAndTracksUse() throws Exception {
		// The account app is installed before the wall opens, so row 2's button opens it and
		// reports the use action DEVICE/w/1003.
		install("com.example.tools.account", false);
		OffersActivity wall = openWall();
		row(wall, 2).findViewWithTag("offer_adDownloadBtn").performClick();
		assertEquals("com.example.tools.account", shadowOf(wall.getApplication()).getNextStartedActivity().getComponent().getPackageName());
		Host.waitFor(() -> server.offerWall.actions.contains(DEVICE + "/w/1003"));
	}

	@Test
	public void helpShowsTheDecryptedText() throws Exception {
		FeedBackInfo help = start(FeedBackInfo.class);
		// The help text arrives after the activity starts, so the test waits for its first line
		// before checking the rest.
		Host.waitFor(() -> help.contentList.getText().toString().startsWith("1. 点击免费安装"));
		assertTrue(help.contentList.getText().toString().contains("每个应用只能获得一次金币"));
		assertTrue(screen(help).contains("金币赠送说明"));
		help.findViewById(android.R.id.content).findViewWithTag("eraser_help_back").performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void bootUploadsPendingItemsAndKeepsRefusedOnes() throws Exception {
		openWall();
		ConfigStore.updateOfferState(context, "1003", "INSTALLED");
		// Offer 1003 is INSTALLED next to an item with the unknown id 9999. After boot, 1003's
		// report arrives, and exactly one stored item is left.
		ConfigStore.saveAdItem(context, new AdItem("9999", "unknown", "1"));
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.waitFor(() -> server.offerWall.reports.contains("com.example.tools.account,:随手记账,"));
		assertEquals(1, ConfigStore.loadAdItems(context).size());
		// The table name is used exactly as ConfigStore spells it. With only item 1001 stored, a
		// second boot must upload it and leave no stored items.
		ConfigStore.clearTable(context, "tabel_package");
		ConfigStore.saveAdItem(context, new AdItem("1001", "欢乐斗地主", "300"));
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.waitFor(() -> server.offerWall.uploads.contains("1001"));
		Host.waitFor(() -> ConfigStore.loadAdItems(context).isEmpty());
	}

	@Test
	public void sdkUpdateDownloadsWhenNetworkAndStorageAllow() throws Exception {
		// Offering SDK version 1.0.1 makes the wall raise an update dialog. The same confirm
		// button is clicked three times: first with no network, then with storage removed, and
		// finally with both present.
		server.offerWall.sdkVersion = "1.0.1";
		openWall();
		Host.waitFor(() -> dialog() != null);
		View confirm = dialog().getButton(DialogInterface.BUTTON_POSITIVE);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so that it can be restored after the no-network attempt.
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		confirm.performClick();
		waitToast("没有可用的网络，请连接后重试");
		shadowOf(connectivity).setActiveNetworkInfo(network);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		confirm.performClick();
		waitToast("请插入您的储存卡");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		confirm.performClick();
		waitToast("开始下载新版本");
		Host.waitFor(() -> ApkDownloader.apkFile("WinadupdateAppid").length() == 32 * 1024);
		// After a complete 32768-byte file, the download is no longer marked as running.
		assertFalse(ApkDownloader.downloadingMap.get("WinadupdateAppid"));
	}
}
