/*
 * Checks the sign-in list on HomeActivity. Tapping a row launches that app. When Home resumes, the
 * start time kept in AppConfig.pendingMap decides whether a sign-in is sent, rewarded and shown on
 * the row. play back-dates that time instead of waiting, and the results are read from the toasts,
 * from local prefs, from the server account and from SignCache.
 */
package com.fentezo.baiweiadwalls.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import com.fentezo.baiweiadwalls.AppConfig;
import com.fentezo.baiweiadwalls.AppTestBase;
import com.fentezo.baiweiadwalls.HomeActivity;
import com.fentezo.baiweiadwalls.R;
import com.fentezo.baiweiadwalls.cache.SignCache;
import com.fentezo.baiweiadwalls.entity.SlotRecord;
import com.fentezo.baiweiadwalls.entity.UserManager;
import com.fentezo.baiweiadwalls.util.Constants;
import com.fentezo.stubs.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SignInTest extends AppTestBase {
	/**
	 * Row 0 is always POKER and row 1 is always ACCOUNT, as play maps them.
	 */
	private static final String POKER = "com.example.game.poker", ACCOUNT = "com.example.tools.account";
	private ActivityController<HomeActivity> home;
	private ListView list;

	@Before
	public void openHome() throws Exception {
		UserManager.getInstance().login(RuntimeEnvironment.getApplication(), "");
		install(POKER, false);
		install(ACCOUNT, false);
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		list = home.get().findViewById(R.id.signin);
		// Both packages are installed before Home is built, so the list has to reach exactly two
		// rows before any test taps one.
		Host.waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@After
	public void leaveTestMode() {
		// testMode is static and outlives the test, so it is reset after each one.
		AppConfig.testMode = 0;
	}

	/** Taps the row, lets its app run for the given seconds, and comes back to Home. */
	private void play(int row, int seconds) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		String packageName = row == 0 ? POKER : ACCOUNT;
		// Back-dates the pending record by seconds × 1000 ms; for example, 61 gives a start 61000
		// ms ago. The pause and resume then make Home judge that playing time.
		AppConfig.pendingMap.put(packageName, new SlotRecord(System.currentTimeMillis() - seconds * 1000L));
		home.pause().resume();
	}

	private String rowText(int row) {
		return Host.texts(list.getAdapter().getView(row, null, list));
	}

	private int localPoints() {
		return home.get().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).getInt("jifen", 0);
	}

	@Test
	public void signInAfterEnoughPlayCreditsEverywhere() throws Exception {
		assertEquals("欢乐斗地主  +15金币  去签到\n", rowText(0));
		// 61 s is enough for row 0, and 31 s is enough for row 1, while 10 s in the next test is
		// too short.
		play(0, 61);
		waitToast("签到成功, 恭喜您获得7 金币");
		Host.waitFor(() -> rowText(0).contains("签到成功"));
		assertEquals(7, localPoints());
		assertEquals(7, server.account(DEVICE).beans);
		Host.waitFor(() -> Host.texts(home.get().findViewById(R.id.currentpoint)).equals("金币：7\n"));
		assertEquals(1, SignCache.getInstance().getRecord(POKER).getSignCount());
		// One sign-in leaves POKER's record with a sign count of 1 and a total count of 3.
		assertEquals(3, SignCache.getInstance().getRecord(POKER).getTotalCount());
		assertTrue(AppConfig.pendingMap.isEmpty());
	}

	@Test
	public void tooShortAPlaySendsNothing() throws Exception {
		play(0, 10);
		waitToast("亲，玩的时间太短啦");
		Host.waitFor(() -> AppConfig.pendingMap.isEmpty());
		assertTrue(server.sign.signs.isEmpty());
	}

	@Test
	public void refusalsToastAndMarkTheRowFailed() throws Exception {
		play(0, 61);
		waitToast("签到成功, 恭喜您获得7 金币");
		// An immediate second sign-in is refused as too frequent and marks the row failed, and a
		// repeat on row 1 is refused as no longer rewarded. Only the two successes are credited: 7
		// + 20 = 27.
		play(0, 61);
		waitToast("签到频率过快哦");
		Host.waitFor(() -> rowText(0).contains("签到失败"));
		play(1, 31);
		waitToast("签到成功, 恭喜您获得20 金币");
		play(1, 31);
		waitToast("非常抱歉，这个应用签到不再奖励");
		assertEquals(27, server.account(DEVICE).beans);
		assertEquals(1, SignCache.getInstance().getRecord(POKER).getSignCount());
	}

	@Test
	public void testModeSaysSoAndStillCredits() throws Exception {
		// Test mode adds a note to the toast, yet the 20 points are still credited both locally
		// and on the server.
		AppConfig.testMode = 1;
		play(1, 31);
		waitToast("签到成功, 恭喜您获得20 金币【测试模式下不计费】");
		assertEquals(20, localPoints());
		Host.waitFor(() -> server.account(DEVICE).beans == 20);
	}
}
