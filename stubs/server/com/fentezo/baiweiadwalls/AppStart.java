// Stand-in host part: the start. Starts the stand-in server, launches the launcher activity as
// the Android launcher would, lets it run on to the main screen and prints what that shows.
// Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package com.fentezo.baiweiadwalls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import com.fentezo.stubs.Host;
import com.fentezo.stubs.StandInServer;
import com.fentezo.baiweiadwalls.app.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start().useAsProxy();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.fentezo.baiweiadwalls", WelcomeActivity.class.getName());
		Activity screen = Host.launch(launcher);
		while (!(screen instanceof MainActivity)) {
			final Activity current = screen;
			Host.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
			screen = Host.launch(shadowOf(current).getNextStartedActivity());
			System.out.println("-> " + screen.getClass().getSimpleName());
			if (screen instanceof HelpViewPager) {
				for (int page = 0; page < 3; page++) {
					screen.findViewById(R.id.viewPager).performClick();
				}
			}
		}
		MainActivity main = (MainActivity) screen;
		Activity tab = Host.currentTab(main);
		Host.waitFor(() -> server.accounts.get(MyApplication.getInstance().getIMEI()).logins > 1);
		System.out.println("当前标签: " + main.getTabHost().getCurrentTabTag());
		System.out.print(Host.texts(tab.getWindow().getDecorView()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("对话框: " + shadowOf(dialog).getTitle());
		}
		server.stop();
	}
}
