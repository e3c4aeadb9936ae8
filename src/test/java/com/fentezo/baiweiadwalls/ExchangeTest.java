package com.fentezo.baiweiadwalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.fentezo.baiweiadwalls.util.Constant;
import com.fentezo.stubs.Host;
import java.io.File;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ExchangeTest extends AppTestBase {
	@Test
	public void exchangeCenterListsPrizesAndExchangesAllCoins() throws Exception {
		ExchangeActivity exchange = start(ExchangeActivity.class);
		ListView list = exchange.findViewById(R.id.lv);
		Host.waitFor(() -> list.getAdapter().getCount() == 3);
		// The test expects five views in exchange_layout and a hidden load-error view once the
		// three prizes load.
		assertEquals(5, ((LinearLayout) exchange.findViewById(R.id.exchange_layout)).getChildCount());
		assertEquals(View.GONE, exchange.findViewById(R.id.load_error).getVisibility());
		LinearLayout values = row(list, 0).findViewById(R.id.list_layout);
		assertEquals("5Q币\n10Q币\n", Host.texts(values));
		// Waits until qq.png exists under Constant.PATH before the value is clicked.
		Host.waitFor(() -> new File(Constant.PATH + "qq.png").exists());
		// Child 1 is 10Q币, which costs 10000 coins, the figure checked in the started intent.
		values.getChildAt(1).performClick();
		Intent qq = shadowOf(exchange).getNextStartedActivity();
		assertEquals("10000", qq.getStringExtra("consumeBeans"));
		assertEquals("兑换Q币", qq.getStringExtra("prizeName"));

		click(exchange, R.id.exchange_btn);
		// The account has no coins yet, so the exchange is refused.
		waitToast("已没有金币兑换了!");
		server.credit(DEVICE, 3000, "签到");
		app.setTotalbean(3000);
		click(exchange, R.id.exchange_btn);
		waitToast("申请兑换成功,兑换成功后，会返回相应的积分");
		assertEquals(0, server.account(DEVICE).beans);
		// Exchanging all 3000 coins at 1000 per yuan gives 3.0元 and leaves the account at 0.
		assertEquals("兑支付宝3.0元", server.awards.get(0).getString("prize"));
	}

	private QQExChange qqExchange(String prizeName, String value, String beans) throws Exception {
		return Host.launch(new Intent(RuntimeEnvironment.getApplication(), QQExChange.class).putExtra("Value", value)
				.putExtra("consumeBeans", beans).putExtra("earnPoints", "50").putExtra("prizeName", prizeName)
				.putExtra("ImageUrl", "http://www.api-server.example/img/QQ.png"));
	}

	@Test
	public void qqExchangePrefillsAndChecksCoins() throws Exception {
		app.setQQNum("123456");
		app.setTel("13800000000");
		// The phone top-up prefills the phone number, and the Q币 exchange prefills the QQ number.
		assertEquals("13800000000", ((EditText) qqExchange("手机充值", "10元", "10000").findViewById(R.id.qqet)).getText().toString());
		QQExChange qq = qqExchange("兑换Q币", "5Q币", "5000");
		EditText number = qq.findViewById(R.id.qqet);
		assertEquals("123456", number.getText().toString());
		click(qq, R.id.qq_order);
		// The account starts without enough coins for the 5000 cost. After a credit of 6000, the
		// order leaves 6000 − 5000 = 1000.
		waitToast("您的金币不足兑换");
		server.credit(DEVICE, 6000, "签到");
		click(qq, R.id.qq_order);
		Host.waitFor(() -> qq.isFinishing());
		assertEquals(1000, app.getTotalbean());
		assertEquals("兑换Q币5Q币", server.awards.get(0).getString("prize"));
		number.setText(" ");
		click(qq, R.id.qq_order);
		// A whitespace-only number is refused before any request, so the toast is checked at once
		// without waiting.
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast("请输入要充值的号码"));
	}
}
