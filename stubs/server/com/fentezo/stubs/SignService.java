// Stand-in for the daily sign-in service (http://sign.example/api/), an outside ad and sign-in
// service: its user login, today's apps from stubs/data/sign.json, and the signs, checked by
// signature, limit and spacing; an accepted sign credits the user's coins on the backend stand-in.
package com.fentezo.stubs;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Users and signs are kept only in memory, so a restart forgets every account and lets each app be
 * signed again.
 */
public class SignService {
	/** The signature's secret, the same as the app's CryptoUtil. */
	private static final String SECRET = "bw-sign-2013";
	private final StandInServer backend;
	private final JSONArray apps;
	/** user name → {password, serial id, imei} */
	private final Map<String, String[]> users = new HashMap<String, String[]>();
	/** user/adId → the times of its signs */
	public final Map<String, List<Long>> signs = new HashMap<String, List<Long>>();

	SignService(StandInServer backend) throws Exception {
		this.backend = backend;
		apps = StandInServer.readJson("sign.json").getJSONArray("apps");
	}

	synchronized byte[] serve(String path, Map<String, String> p) throws Exception {
		JSONObject reply = new JSONObject();
		if (path.equals("/api/login")) {
			String user = p.get("username");
			if (user == null || !users.containsKey(user)) {
				user = "u" + (1000 + users.size());
				// The password mixes the name's hash with System.nanoTime, so it differs between
				// runs. A username this run has not seen gets a fresh account rather than an
				// error.
				users.put(user, new String[] { Long.toHexString(user.hashCode() * 31L + System.nanoTime()),
						String.valueOf(users.size() + 1), p.get("imei") });
			}
			reply.put("username", user).put("password", users.get(user)[0]).put("serial_id", users.get(user)[1]);
		} else if (path.equals("/api/apps")) {
			String user = userOf(p.get("imei"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				list.put(new JSONObject().put("package", app.getString("package")).put("adId", app.getString("adId"))
						.put("name", app.getString("name")).put("points", app.getInt("points"))
						.put("signRate", app.getDouble("signRate")).put("playTime", app.getInt("playTime"))
						.put("state", signedToday(user + "/" + app.getString("adId")) ? 2 : 0));
			}
			reply.put("apps", list);
		} else if (path.equals("/api/sign")) {
			sign(p, reply);
		} else {
			throw new FileNotFoundException(path);
		}
		return reply.toString().getBytes("UTF-8");
	}

	private void sign(Map<String, String> p, JSONObject reply) throws Exception {
		JSONObject api = new JSONObject(p.get("data")).getJSONObject("api");
		String user = api.optString("username");
		JSONObject app = null;
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString("adId").equals(api.optString("ad_id"))) {
				app = apps.getJSONObject(i);
			}
		}
		List<Long> times = signs.get(user + "/" + api.optString("ad_id"));
		long now = System.currentTimeMillis();
		if (!StandInServer.md5(p.get("data") + SECRET).equals(p.get("sign"))) {
			reply.put("code", 401).put("result", "SIGN_INVALID");
		} else if (!users.containsKey(user) || !users.get(user)[0].equals(api.optString("password"))) {
			reply.put("code", 403).put("result", "USER_INVALID");
		} else if (app == null) {
			reply.put("code", 404).put("result", "AD_NOT_FOUND");
		} else if (times != null && times.size() >= app.getInt("signLimit")) {
			reply.put("code", 400).put("result", "SIGN_LIMIT_EXCEED");
		} else if (times != null && now - times.get(times.size() - 1) < app.getInt("minInterval") * 1000L) {
			reply.put("code", 400).put("result", "SIGN_TOO_FAST");
		} else {
			if (times == null) {
				signs.put(user + "/" + app.getString("adId"), times = new ArrayList<Long>());
			}
			times.add(now);
			backend.credit(users.get(user)[2], (int) (app.getInt("points") * app.getDouble("signRate")), "签到" + app.getString("name"));
			reply.put("code", 200).put("result", new JSONObject().put("rest_sign_times", app.getInt("signLimit") - times.size()));
		}
	}

	private String userOf(String imei) {
		for (Map.Entry<String, String[]> user : users.entrySet()) {
			if (user.getValue()[2].equals(imei)) {
				return user.getKey();
			}
		}
		return null;
	}

	private boolean signedToday(String key) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (long time : signs.containsKey(key) ? signs.get(key) : new ArrayList<Long>()) {
			if (new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)).equals(today)) {
				return true;
			}
		}
		return false;
	}

}
