/*
 * Wraps one backend login request. login() makes it synchronously, and postLogin() runs it on a
 * new thread and hands the raw answer to a caller's Handler. run() makes it as a Runnable, reads
 * leftTotalBeans and calls GetPoints.onGetPoints on the main looper. Whoever calls run() must give
 * it a background thread, since login() waits on the network.
 */
package com.fentezo.baiweiadwalls;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.util.DES;
import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Asks the backend for the account's coins and hands them to GetPoints on the UI thread.
 */
public class PointsFetcher implements Runnable {
	private GetPoints getPoints;
	private Handler handler;

	public PointsFetcher(GetPoints getPoints, Context context) {
		this.getPoints = getPoints;
		// Bound to the main looper, not the calling thread's, so the callback reaches the UI
		// thread whichever thread runs this; the context is not kept.
		this.handler = new Handler(Looper.getMainLooper());
	}

	/** The backend's login answer for this device: its coins, account and the current version; null on failure. */
	static String login() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "login");
		// The device id serves as the account id, and the device model is sent with it.
		map.put("accountId", MyApplication.getInstance().getIMEI());
		map.put("mobileType", android.os.Build.MODEL);
		try {
			return HttpConnectionUtil.getJson("http://www.mall.example/earnmoney/api?sec="
					+ new DES().wrapperParameter(map), null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Asks for the login answer in the background and hands it to the handler as "Result". */
	static void postLogin(final Handler handler) {
		new Thread() {
			public void run() {
				Message message = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("Result", login());
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void run() {
		try {
			String result = login();
			// No answer means no callback at all; a reply without leftTotalBeans throws, and the
			// exception is only printed.
			if (result == null) {
				return;
			}
			final int points = new JSONObject(result).getInt("leftTotalBeans");
			handler.post(new Runnable() {
				public void run() {
					getPoints.onGetPoints(points);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
