/*
 * Drives the feedback, share and update screens through their buttons and checks what ends up in
 * the server fields, in toasts and in started intents. Results are awaited with waitToast or
 * Host.waitFor rather than asserted right after a click, because they show up only later.
 */
package com.fentezo.baiweiadwalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.stubs.Host;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class MoreTest extends AppTestBase {
	@Test
	public void feedbackIsPostedOrRefusedWhenEmpty() throws Exception {
		FeedBack feedback = start(FeedBack.class);
		// The first submit has an empty field. It must be refused with the empty-input toast and
		// post nothing, which is why the posted opinion is later found at index 0.
		click(feedback, R.id.submit);
		waitToast("不能为空！");
		((EditText) feedback.findViewById(R.id.et)).setText("很好用");
		click(feedback, R.id.submit);
		waitToast("提交成功");
		assertEquals("很好用", server.opinions.get(0));
	}

	@Test
	public void shareSendsAWeiboText() throws Exception {
		MoreActivity more = start(MoreActivity.class);
		click(more, R.id.sharetxweibo);
		MessageList messages = next(more);
		ListView list = messages.findViewById(R.id.msg_list);
		// The adapter is set only once the messages have loaded, so the rows are counted only
		// after it appears. Row 1 is the row that leads to the edit screen.
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		row(list, 1).findViewById(R.id.msg_btn).performClick();
		TTEditActivity edit = next(messages);
		EditText text = edit.findViewById(R.id.et);
		// The edit screen opens with a default share text. The test replaces it so that the post
		// checked below is provably what the user typed.
		assertEquals("百万金币:签到就送金币,快来一起赚吧!", text.getText().toString());
		text.setText("一起来赚金币");
		click(edit, R.id.submit);
		waitToast("分享成功");
		assertEquals("一起来赚金币", server.posts.get(0));
		click(more, R.id.sharesinaweibo);
		// The second share button skips the message list and directly starts an activity carrying
		// a Flag extra of "0".
		assertEquals("0", shadowOf(more).getNextStartedActivity().getStringExtra("Flag"));
	}

	@Test
	public void updateDownloadsAndOpensInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing isLoad and offering server version 2.0 make the welcome screen raise the update
		// dialog. External storage is set to mounted before the download is confirmed.
		MyApplication.isLoad = false;
		server.version = "2.0";
		WelcomeActivity welcome = start(WelcomeActivity.class);
		Host.waitFor(() -> dialog() != null);
		// The latch holds the download open so that its notification can be seen while it runs.
		// Counting the latch down lets the download finish, and the installer intent follows.
		server.holdDownloads = new CountDownLatch(1);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NotificationManager notifications = (NotificationManager) welcome.getSystemService(Context.NOTIFICATION_SERVICE);
		Host.waitFor(() -> shadowOf(notifications).size() == 1);
		server.holdDownloads.countDown();
		Host.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent install = shadowOf(welcome).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/baiweiadwalls.apk"));
	}

	@Test
	public void sameVersionFromMoreToastsLatest() throws Exception {
		MoreActivity more = start(MoreActivity.class);
		// The server version keeps its default here, so a check started from the More screen must
		// report that the app is already up to date.
		click(more, R.id.checkversion);
		waitToast("已经是最新版本!");
	}
}
