/*
 * Covers first launch through the help pages, the update dialog, tab switching, and the promo-code
 * and notice dialogs on the main screen. Tests share the app object and the server fields of the
 * base class and read state back from both; for example, the IMEI held by app keys the server's
 * accounts map. Whether a new dialog appeared is decided by comparing dialog() before and after a
 * start.
 */
package com.fentezo.baiweiadwalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import com.fentezo.stubs.Host;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

public class StartAndTabsTest extends AppTestBase {
	@Test
	public void startRunsThroughHelpToFourTabs() throws Exception {
		// With an empty IMEI, the first launch has to create one and register an account under it.
		// Both are checked once the welcome screen has handed over to help.
		app.setIMEI("");
		WelcomeActivity welcome = start(WelcomeActivity.class);
		HelpViewPager help = next(welcome);
		assertTrue(app.getIMEI().length() > 0);
		assertEquals(app.getAccountID(), server.accounts.get(app.getIMEI()).userId);
		// Three clicks on the pager get past the help pages, and MainActivity is expected next.
		for (int page = 0; page < 3; page++) {
			click(help, R.id.viewPager);
		}
		MainActivity main = next(help);
		ShadowTabHost tabs = Shadow.extract(main.getTabHost());
		for (String tab : new String[] { MainActivity.TAB_HOME, MainActivity.TAB_ACCOUNT, MainActivity.TAB_EXCHANGE, MainActivity.TAB_MORE }) {
			assertNotNull(tabs.getSpecByTag(tab));
		}
		assertEquals(MainActivity.TAB_HOME, main.getTabHost().getCurrentTabTag());
		assertTrue(app.getShowPager());
	}

	@Test
	public void newerVersionShowsUpdateDialog() throws Exception {
		server.version = "2.0";
		start(WelcomeActivity.class);
		Host.waitFor(() -> dialog() != null);
		assertEquals("最新版本", shadowOf(dialog()).getTitle());
		AlertDialog first = dialog();
		// A new dialog must also appear for 1.0.1, so that version also counts as newer than the
		// installed one.
		server.version = "1.0.1";
		start(WelcomeActivity.class);
		Host.waitFor(() -> dialog() != first);
		AlertDialog second = dialog();
		Context context = RuntimeEnvironment.getApplication();
		// With 1.9 installed, 1.10 must still count as newer. Versions therefore compare part by
		// part as numbers (10 > 9), not as decimals, where 1.10 < 1.9.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.9";
		server.version = "1.10";
		start(WelcomeActivity.class);
		Host.waitFor(() -> dialog() != second);
	}

	@Test
	public void tabsFollowButtonsBroadcastsAndBackAsks() throws Exception {
		// Tests that don't want the promo-code input set this first. enterCode leaves it unset and
		// expects that input dialog as soon as MainActivity starts.
		app.setIsShowBinding(true);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.radio_button1);
		assertEquals(MainActivity.TAB_ACCOUNT, main.getTabHost().getCurrentTabTag());
		click(main, R.id.radio_button3);
		assertEquals(MainActivity.TAB_MORE, main.getTabHost().getCurrentTabTag());
		// Broadcasts switch tabs as well, and the radio group follows them: the exchange broadcast
		// both selects TAB_EXCHANGE and checks radio_button2.
		broadcast("com.fentezo.baiweiadwalls.exchangecenter");
		assertEquals(MainActivity.TAB_EXCHANGE, main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button2)).isChecked());
		broadcast("com.fentezo.baiweiadwalls.home");
		assertEquals(MainActivity.TAB_HOME, main.getTabHost().getCurrentTabTag());
		// A full back press, down then up, only asks whether to quit; the activity must not be
		// finishing while that question is open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("是否要退出?", shadowOf(dialog()).getMessage());
		assertFalse(main.isFinishing());
	}

	/**
	 * Starts MainActivity, types the code into the promo dialog's EditText and confirms it. The
	 * caller then waits for the resulting toast or binding.
	 */
	private void enterCode(String code) throws Exception {
		start(MainActivity.class);
		AlertDialog input = dialog();
		((EditText) shadowOf(input).getView()).setText(code);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void promoCodeBindsOrToastsWhyNot() throws Exception {
		app.setIMEI("first-device");
		next(start(WelcomeActivity.class));
		// The account id shown for first-device works as that user's promo code. Entering it from
		// DEVICE must bind, and add 1000 both to this app's total and to first-device's server
		// account.
		String shown = ((TextView) start(AccountInfo.class).findViewById(R.id.accountid)).getText().toString();
		app.setIMEI(DEVICE);
		enterCode("10003");
		waitToast("推广码已过有效期");
		enterCode("NOCODE");
		waitToast("推广码无效");
		enterCode(shown);
		Host.waitFor(() -> "1".equals(app.getBinding()));
		assertEquals(1000, app.getTotalbean());
		assertEquals(1000, server.accounts.get("first-device").beans);
		// Clearing the binding lets the input dialog run again, so that an already used code can
		// be tried.
		app.setBinding("0");
		enterCode("10004");
		waitToast("推广码已使用过");
	}

	@Test
	public void noticeShowsAtMostOnceADay() throws Exception {
		app.setIsShowBinding(true);
		// The notice is set as already used. Starting MainActivity a second time must return the
		// same dialog, so no second notice is shown.
		app.setUsedNotice("1");
		app.setNotice("今日公告");
		start(MainActivity.class);
		AlertDialog notice = dialog();
		assertEquals("今日公告", shadowOf(notice).getMessage());
		start(MainActivity.class);
		assertSame(notice, dialog());
	}

	@Test
	public void homeShowsBalanceAndOpensExchange() throws Exception {
		// The balance is credited on the server before MainActivity starts, so the home tab has to
		// fetch it and show 2500.
		server.credit(DEVICE, 2500, "签到");
		app.setIsShowBinding(true);
		MainActivity main = start(MainActivity.class);
		HomeActivity home = Host.currentTab(main);
		Host.waitFor(() -> screen(home).contains("金币：2500"));
		click(home, R.id.enterexchange);
		Host.waitFor(() -> MainActivity.TAB_EXCHANGE.equals(main.getTabHost().getCurrentTabTag()));
	}
}
