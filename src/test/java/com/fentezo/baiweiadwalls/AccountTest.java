package com.fentezo.baiweiadwalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.fentezo.stubs.Host;
import com.fentezo.stubs.StandInServer;
import org.junit.Test;

public class AccountTest extends AppTestBase {
	/**
	 * Makes the named device's account referred by the test user, having brought 1000. Two calls
	 * therefore add 2000 to the referral earnings shown.
	 */
	private void referFriend(String device) {
		StandInServer.Account friend = server.account(device);
		friend.referrer = server.account(DEVICE);
		friend.brought = 1000;
	}

	@Test
	public void accountInfoShowsBalanceSpreadAndOpensLists() throws Exception {
		app.setTotalbean(2500);
		app.setAccountID("10099");
		referFriend("friend-1");
		referFriend("friend-2");
		AccountInfo info = start(AccountInfo.class);
		// Two referred friends times 1000 each gives the expected 推广收益 of 2000.
		Host.waitFor(() -> screen(info).contains("推广人数\n2\n推广收益\n2000\n"));
		// A total of 2500 beans is shown as 2.5 元, which is 1000 beans per yuan.
		assertTrue(screen(info).contains("2.5 元"));
		assertTrue(screen(info).contains("10099"));
		// The row ids and opened activities are parallel arrays: clicking rows[i] must start
		// opened[i].
		int[] rows = { R.id.earn_order_list, R.id.exchange_order_list, R.id.recomment_beancount_layout };
		Class<?>[] opened = { EarnList.class, MyExchangeList.class, MyRecommentList.class };
		for (int i = 0; i < rows.length; i++) {
			click(info, rows[i]);
			assertEquals(opened[i].getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void accountSettingSavesOrRefusesEmptyField() throws Exception {
		AccountSetting setting = start(AccountSetting.class);
		((EditText) setting.findViewById(R.id.qqnum)).setText("123456");
		((EditText) setting.findViewById(R.id.zhifu)).setText("me@pay.example");
		// The phone field is empty, so the submit is refused with a toast, and the server stores
		// nothing, including the QQ number.
		click(setting, R.id.submit);
		waitToast("请填写手机号");
		assertNull(server.account(DEVICE).qq);
		((EditText) setting.findViewById(R.id.tel)).setText("12345");
		// The 5-digit number fails, the screen stays open, and the local phone stays empty.
		click(setting, R.id.submit);
		waitToast("修改失败!");
		assertFalse(setting.isFinishing());
		assertEquals("", app.getTel());
		((EditText) setting.findViewById(R.id.tel)).setText("13800000000");
		click(setting, R.id.submit);
		Host.waitFor(() -> setting.isFinishing());
		assertEquals("123456", app.getQQNum());
		assertEquals("13800000000", server.account(DEVICE).tel);
		assertEquals("me@pay.example", server.account(DEVICE).alipay);
	}

	@Test
	public void darenListShowsTheTenRichest() throws Exception {
		DaRenList daren = start(DaRenList.class);
		ListView list = daren.findViewById(R.id.lv);
		Host.waitFor(() -> list.getAdapter() != null);
		// The list holds ten rows, richest first: row 0 shows rank 1 and row 9 shows rank 10.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(Host.texts(row(list, 0)).startsWith("1\n10001\n98000"));
		assertTrue(Host.texts(row(list, 9)).startsWith("10\n10010\n12000"));
	}

	@Test
	public void earnListPagesTwentyAtATime() throws Exception {
		for (int i = 1; i <= 25; i++) {
			server.credit(DEVICE, i, "签到");
		}
		EarnList earn = start(EarnList.class);
		ListView list = earn.findViewById(R.id.lv);
		// The first page holds 20 of the 25 credits, and the adapter count is one more (21). After
		// "more", the count is 25 + 1 = 26.
		Host.waitFor(() -> list.getAdapter().getCount() == 21);
		// Newest first, so the last credit, 25, is row 0.
		assertTrue(Host.texts(row(list, 0)).startsWith("签到获取25金币"));
		View more = earn.findViewById(R.id.list_bottom_btn);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Host.waitFor(() -> list.getAdapter().getCount() == 26);
		// All 25 are loaded, so a further click only shows the finished toast.
		more.performClick();
		waitToast("数据已加载完毕!");
	}

	@Test
	public void myExchangeListPagesTheUsersAwards() throws Exception {
		for (int i = 1; i <= 21; i++) {
			// The day suffix is i % 10, so award 21 gets suffix 1. That matches row 0 below, which
			// is numbered 1 and shows the newest award in review state.
			server.award(server.account(DEVICE), "兑换Q币", i + "Q币", "2026-12-1" + (i % 10));
		}
		MyExchangeList awards = start(MyExchangeList.class);
		ListView list = awards.findViewById(R.id.lv);
		Host.waitFor(() -> list.getAdapter().getCount() == 21);
		assertEquals("1\n兑换Q币21Q币\n2026-12-11\n审核中\n", Host.texts(row(list, 0)));
		click(awards, R.id.list_bottom_btn);
		// The one award left after the first page of 20 raises the count from 21 to 22.
		Host.waitFor(() -> list.getAdapter().getCount() == 22);
	}

	@Test
	public void myRecommentListShowsReferredAccounts() throws Exception {
		referFriend("friend-1");
		MyRecommentList recomment = start(MyRecommentList.class);
		ListView list = recomment.findViewById(R.id.lv);
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// A referral row shows the friend's user id and the 1000 coins they brought.
		assertEquals(server.account("friend-1").userId + "\n1000金币\n", Host.texts(row(list, 0)));
	}
}
