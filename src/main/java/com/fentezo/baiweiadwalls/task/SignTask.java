/*
 * Runs one sign for an ad app. It marks the list row as started, checks through SignChecker that
 * the app was played long enough, then posts a signed JSON request to the sign URL. A code 200
 * reply updates the per-package SignCache counts, marks the row successful and posts
 * SignSuccessNotifier; any other reply marks it failed and posts SignFailureNotifier. The
 * package's pendingMap entry is removed once the try block finishes or throws.
 */
package com.fentezo.baiweiadwalls.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fentezo.baiweiadwalls.AppConfig;
import com.fentezo.baiweiadwalls.log.AppLog;
import com.fentezo.baiweiadwalls.cache.SignCache;
import com.fentezo.baiweiadwalls.util.Constants;
import com.fentezo.baiweiadwalls.util.CryptoUtil;
import com.fentezo.baiweiadwalls.util.HttpClientHolder;
import com.fentezo.baiweiadwalls.util.SignChecker;
import com.fentezo.baiweiadwalls.entity.AppInfo;
import com.fentezo.baiweiadwalls.entity.StatusResult;
import com.fentezo.baiweiadwalls.entity.TimedTitle;
import com.fentezo.baiweiadwalls.entity.UserManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class SignTask implements Runnable {
	/**
	 * signInfo and context are package-private so that both notifiers can read them.
	 */
	AppInfo signInfo;
	private int position;
	/**
	 * position and category are passed on to AppListHelper.updateSignState to find the row being
	 * updated.
	 */
	private int category;
	Context context;
	public SignTask(AppInfo appInfo, int position, int category,
			Context context) {
		this.signInfo = appInfo;
		this.position = position;
		this.category = category;
		this.context = context;
	}
	@Override
	public final void run() {
		String pkgName = this.signInfo.getPackageName();
		try {
			// The row is marked started before the play-time check. It is set to success or failed
			// only when the check passes, or failed when an exception stops the task.
			AppListHelper.updateSignState(this.signInfo, this.position, this.category, Constants.SIGN_STATE_START);
			if (SignChecker.checkPlayTime(this.signInfo.getPackageName(), this.context,
					AppConfig.pendingMap.get(pkgName), "亲，玩的时间太短啦",
					this.signInfo.getPlayTime(), false)) {
				AppLog.log("用户完成签到条件,等待服务器验证" + signInfo.getPackageName());
				AppLog.log("用户完成激活条件,等待服务器验证" +pkgName);
				UserManager userMgr = UserManager.getInstance();
				StatusResult result;
				// If no user is logged in, login uses the name saved under PREF_KEY_USER, or the
				// empty string when none is saved, and the request goes ahead either way.
				if (!userMgr.isLoggedIn()) {
						SharedPreferences sp = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
						userMgr.login(context,sp.getString(Constants.PREF_KEY_USER, ""));
				}
				String adId = signInfo.getAdId();
				// Code and reason are set only from an HTTP 200 reply; on any other status the
				// branch below sees StatusResult's initial values.
				result = new StatusResult();
				JSONObject jsonBody = new JSONObject();
				JSONObject jsonApi = new JSONObject();
					jsonApi.put(Constants.KEY_ACTION, Constants.ACTION_SIGN);
				    jsonApi.put(Constants.KEY_USERNAME, userMgr.getUsername());
				    jsonApi.put(Constants.KEY_PASSWORD, userMgr.getPassword());
				    jsonApi.put(Constants.KEY_AD_ID, adId);
				    jsonApi.put(Constants.KEY_IMEI, userMgr.getImei());
				    jsonApi.put(Constants.KEY_TIME, CryptoUtil.currentTime());
				    // AppConfig.lastLoadTime is sent as a string under KEY_TOTAL_POINT.
				    jsonApi.put(Constants.KEY_TOTAL_POINT, String.valueOf(AppConfig.lastLoadTime));
				    jsonApi.put(Constants.KEY_SERIAL_ID, userMgr.serialId);
				jsonBody.put("api", jsonApi);
				
				List<NameValuePair> formParams = new ArrayList<NameValuePair>();
				formParams.add(new BasicNameValuePair(Constants.PARAM_DATA, jsonBody.toString()));
				// The signature is computed over the same unchanged JSON text that is sent as
				// PARAM_DATA, so jsonBody must not be changed between the two toString calls.
				String sign = CryptoUtil.sign(jsonBody.toString());
				formParams.add(new BasicNameValuePair(Constants.PARAM_SIGN, sign));
				UrlEncodedFormEntity param = new UrlEncodedFormEntity(
						formParams, "UTF-8");
				
				HttpPost post = new HttpPost(Constants.URL_SIGN);
				post.setEntity(param);
				HttpResponse response = HttpClientHolder.getClient().execute(post);

				// The JSON code field decides success: with code 200, result takes
				// rest_sign_times; otherwise result takes the reason string that
				// SignFailureNotifier maps to a message.
				if (response.getStatusLine().getStatusCode() == 200) {
					InputStream is = response.getEntity().getContent();
					String body = CryptoUtil.readStream(is);
					AppLog.log("@@@"+ body);
					JSONObject json = new JSONObject(body);
					result.setCode(json.getInt("code"));
					
					// 200 OK
					if (json.getInt("code") == 200)
					{
						JSONObject resultJson = json.getJSONObject("result");
						result.setRestSignTimes(resultJson.getInt("rest_sign_times"));
					}
					else {
						result.setReason(json.getString("result"));
					}
				}
				
				if (result.getCode() == 200)
				{
					// The cache counts the signs the server accepted, per package: the first sign inserts
					// a record, and later ones raise signCount by one. With signCount 2 and 3 server signs
					// left, signCount becomes 3 and the total 6.
					SignCache cache = SignCache.getInstance();
					TimedTitle record = cache.getRecord(pkgName);
					int totalCount = 1;
					if (record == null) {
						cache.insert(pkgName);
					} else {
						cache.updateSignCount(pkgName, record.getSignCount() + 1);
						totalCount = record.getSignCount() + 1;
					}
					// signs done so far plus the signs the server still allows
					totalCount += result.getRestSignTimes();
					cache.updateTotalCount(pkgName, totalCount);
					AppLog.log("服务器验证成功" + pkgName);
					// Both notifier posts cast the context to Activity, so SignTask needs an
					// Activity context; any other Context throws here and is handled by the catch
					// below.
					AppListHelper.updateSignState(this.signInfo, this.position, this.category, Constants.SIGN_STATE_SUCCESS);
					((Activity) this.context).runOnUiThread(new SignSuccessNotifier(this));
				} else {
					AppLog.log("failed reason(" + pkgName + "): " + result.getReason());
					AppListHelper.updateSignState(this.signInfo, this.position, this.category, Constants.SIGN_STATE_FAILED);
					((Activity) this.context)
							.runOnUiThread(new SignFailureNotifier(this, result));
				}
			}
		} catch (Throwable ex) {
			// A failure of the network or the JSON is printed, and the row is marked failed.
			ex.printStackTrace();
			AppListHelper.updateSignState(this.signInfo, this.position, this.category, Constants.SIGN_STATE_FAILED);
		}
		// Placed after the try and catch so the entry is removed after success, server failure or
		// a caught exception.
		AppConfig.pendingMap.remove(pkgName);

	}

}
