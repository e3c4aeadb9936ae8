package com.fentezo.baiweiadwalls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.stubs.Host;
import com.fentezo.stubs.StandInServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in server for each test; the user is the device "test-device". */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
	protected static final String DEVICE = "test-device";
	protected StandInServer server;
	protected MyApplication app = MyApplication.getInstance();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start().useAsProxy();
		// Setting the device id to DEVICE makes server.account(DEVICE) the account the app acts
		// on.
		app.setIMEI(DEVICE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected <T extends Activity> T start(Class<T> type) throws Exception {
		return Host.launch(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Waits for the activity to start another one, and starts it. */
	protected <T extends Activity> T next(Activity from) throws Exception {
		// peek does not consume the started intent, so the wait can poll it. get then consumes it,
		// and the next call sees the following one.
		Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Host.launch(shadowOf(from).getNextStartedActivity());
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected void waitToast(String text) throws Exception {
		Host.waitFor(() -> ShadowToast.showedToast(text));
	}

	protected AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected void broadcast(String action) throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		// The condition is always true, so this passes through Host.waitFor once after sending.
		Host.waitFor(() -> true);
	}

	protected String screen(Activity activity) {
		return Host.texts(activity.getWindow().getDecorView());
	}

	/** Installs an app with a launcher activity, as the system's installer would. */
	protected void install(String packageName, boolean announce) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		// The MAIN/LAUNCHER filter lets getLaunchIntentForPackage find the Main activity. Without
		// it, that call would return null.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
		if (announce) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
		}
	}

	protected View row(android.widget.ListView list, int position) {
		// Passing a null convertView makes the adapter build a fresh row view.
		return list.getAdapter().getView(position, null, list);
	}
}
