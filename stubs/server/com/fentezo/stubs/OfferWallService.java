// Stand-in for the offer wall's ad server (http://offers.example/adreq/), an outside ad service:
// the offers from stubs/data/offers.json, the ad actions of each device, and the rewards, which
// it credits to the user's coins on the backend stand-in.
package com.fentezo.stubs;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Installs, paid rewards and the logs live only in memory and start empty at each run, so every
 * offer can be earned again after a restart.
 */
public class OfferWallService {
	/** The help answer's key, the same as the SDK's AdManager.helpKey. */
	private static final String HELP_KEY = "s0lr3t1x";
	private final StandInServer backend;
	private final JSONObject data;
	public String sdkVersion;
	/** the message of a reward, the score standing for its '#' */
	public String rewardMessage = "恭喜您成功获取#,快去兑换奖品吧";
	/** apk files that can be downloaded now */
	public final Set<String> apks = new HashSet<String>();
	private final Map<String, Long> installs = new HashMap<String, Long>();
	private final Set<String> paid = new HashSet<String>();
	/** every ad action as uid/act/id, and every upload's ids */
	public final List<String> actions = new ArrayList<String>();
	public final List<String> uploads = new ArrayList<String>();
	public final List<String> reports = new ArrayList<String>();
	public final List<String> stats = new ArrayList<String>();

	OfferWallService(StandInServer backend) throws Exception {
		this.backend = backend;
		data = StandInServer.readJson("offers.json");
		sdkVersion = data.getString("sdkVersion");
		for (int i = 0; i < data.getJSONArray("offers").length(); i++) {
			String apk = data.getJSONArray("offers").getJSONObject(i).getString("apk");
			apks.add(apk.substring(apk.lastIndexOf('/') + 1));
		}
		apks.add("solretix_sdk.apk");
	}

	private JSONObject offer(String id) throws Exception {
		JSONArray offers = data.getJSONArray("offers");
		for (int i = 0; i < offers.length(); i++) {
			if (offers.getJSONObject(i).getString("id").equals(id)) {
				return offers.getJSONObject(i);
			}
		}
		return null;
	}

	/** The answer to a request under /adreq/. */
	synchronized byte[] serve(String path, byte[] body) throws Exception {
		String action = path.substring("/adreq/".length()).replaceFirst("^/", "");
		if (action.startsWith("apk/")) {
			if (!apks.contains(action.substring(4))) {
				throw new FileNotFoundException(action);
			}
			// Any listed apk comes back as 32 KB of zero bytes rather than a package Android could
			// install. Only names from offers.json and the SDK apk are found.
			return new byte[32 * 1024];
		}
		if (action.startsWith("icon/")) {
			return StandInServer.image(action.substring(5));
		}
		String text = new String(body, "UTF-8");
		if (action.equals("a/u/offers.action") || action.equals("a/u/adsc.action")) {
			text = new String(Base64.getMimeDecoder().decode(text), "UTF-8");
		}
		Map<String, String> p = StandInServer.parse(text);
		JSONObject reply = new JSONObject().put("a", "100000");
		if (action.equals("a/u/offers.action")) {
			reply.put("v", sdkVersion).put("u", "http://offers.example/adreq/apk/solretix_sdk.apk")
					.put("unit", data.getString("unit")).put("offers", data.getJSONArray("offers"));
		} else if (action.equals("a/u/das.action")) {
			das(p, reply);
		} else if (action.equals("a/u/upadact.action")) {
			if (!StandInServer.md5(p.get("uid") + "|" + p.get("ids") + "|" + p.get("values")).equals(p.get("sign"))) {
				return reply.put("a", "100009").put("c", "签名错误").toString().getBytes("UTF-8");
			}
			uploads.add(p.get("ids"));
			for (String id : p.get("ids").split(",")) {
				if (id.length() > 0 && offer(id) == null) {
					return reply.put("a", "100002").put("c", "未知的广告").toString().getBytes("UTF-8");
				}
			}
		} else if (action.equals("a/u/adsc.action")) {
			reports.add(p.get("pkg") + ":" + p.get("channel"));
		} else if (action.equals("a/u/help.action")) {
			String help = data.getString("help").replace("%s", p.get("unit"));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HELP_KEY.getBytes("UTF-8"), "DES"));
			return Base64.getEncoder().encode(cipher.doFinal(reply.put("b", help).toString().getBytes("UTF-8")));
		} else if (action.equals("a/u/stats.action")) {
			stats.add(text);
		} else {
			throw new FileNotFoundException(action);
		}
		return reply.toString().getBytes("UTF-8");
	}

	/** An ad action: d downloaded, s installed, w used (pays once, after the offer's seconds). */
	private void das(Map<String, String> p, JSONObject reply) throws Exception {
		String uid = p.get("uid"), act = p.get("act"), key = uid + "/" + p.get("id");
		JSONObject offer = offer(p.get("id"));
		actions.add(uid + "/" + act + "/" + p.get("id"));
		if (!StandInServer.md5(uid + "|" + p.get("pkg") + "|" + act + "|" + p.get("id")).equals(p.get("h"))) {
			reply.put("a", "100009").put("c", "签名错误");
		} else if (offer == null) {
			reply.put("a", "100002").put("c", "未知的广告");
		} else if ("d".equals(act)) {
			reply.put("b", "1");
		} else if ("s".equals(act)) {
			installs.put(key, System.currentTimeMillis());
		} else if (!installs.containsKey(key)) {
			reply.put("a", "100004").put("c", "应用尚未安装");
		} else if (paid.contains(key)) {
			reply.put("a", "100005").put("c", "已经获得过奖励");
		} else if (System.currentTimeMillis() - installs.get(key) < offer.getInt("seconds") * 1000L) {
			reply.put("a", "100003").put("c", "使用时间不足,请继续使用");
		} else {
			paid.add(key);
			backend.credit(uid, offer.getInt("score"), "积分墙" + offer.getString("name"));
			reply.put("c", rewardMessage);
		}
	}

}
