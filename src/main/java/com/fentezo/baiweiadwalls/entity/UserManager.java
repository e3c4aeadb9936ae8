/*
 * Keeps one lazily created user for the sign service. login posts the user name and device id as a
 * UTF-8 form, reads the JSON reply and takes the user name, password and serial id from it. It
 * then saves the user name to the sign preferences. isLoggedIn reports only whether a login in
 * this process has set the user name.
 */
package com.fentezo.baiweiadwalls.entity;

import android.content.Context;
import com.fentezo.baiweiadwalls.app.MyApplication;
import com.fentezo.baiweiadwalls.util.Constants;
import com.fentezo.baiweiadwalls.util.CryptoUtil;
import com.fentezo.baiweiadwalls.util.HttpClientHolder;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** The sign service's user: logged in with the stored user name, or registered on first use. */
public class UserManager {
	private static UserManager instance;
	private String username, password;
	public String serialId;

	/**
	 * Synchronized so that two threads asking first share one instance.
	 */
	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public boolean isLoggedIn() {
		return username != null;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getImei() {
		return MyApplication.getInstance().getIMEI();
	}

	/** Logs in to the sign service's user service; the user name it answers is stored for next time. */
	public void login(Context context, String user) throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair(Constants.KEY_USERNAME, user));
		form.add(new BasicNameValuePair(Constants.KEY_IMEI, getImei()));
		HttpPost post = new HttpPost(Constants.URL_LOGIN);
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		// Runs on the calling thread with the shared client, and any failure is thrown to the
		// caller. Fields are set in order, so a reply missing a later key leaves the earlier
		// fields set.
		HttpResponse response = HttpClientHolder.getClient().execute(post);
		JSONObject json = new JSONObject(CryptoUtil.readStream(response.getEntity().getContent()));
		username = json.getString(Constants.KEY_USERNAME);
		password = json.getString(Constants.KEY_PASSWORD);
		serialId = json.getString(Constants.KEY_SERIAL_ID);
		// commit writes synchronously. The stored name is the server's answer, which need not
		// equal the user passed in.
		context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(Constants.PREF_KEY_USER, username).commit();
	}
}
