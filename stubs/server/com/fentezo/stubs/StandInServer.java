// Stand-in server: answers, in memory, the app's backend (/earnmoney/api on every host the app
// names) and the outside services that the code calls. Reached through the JVM's proxy setting.
package com.fentezo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accounts, awards and posts are kept only in memory and seeded from seed.json at each start, so
 * nothing the app does survives stop().
 */
public class StandInServer {
	/** The backend's DES key, the same that the app's util.DES uses. */
	private static final String DES_KEY = "bw8adw4l";
	public static final File DATA = new File(System.getProperty("user.dir"), "stubs/data");
	public static final int PROMO_BONUS = 1000;

	public static class Account {
		public final String imei, userId, apkCode, codeExpires;
		public int beans, logins, brought;
		public boolean usedCode;
		public Account referrer;
		public String tel, qq, alipay;
		public final List<JSONObject> records = new ArrayList<JSONObject>();

		Account(String imei, String userId, int beans, String apkCode, String codeExpires) {
			this.imei = imei;
			this.userId = userId;
			this.beans = beans;
			this.apkCode = apkCode;
			this.codeExpires = codeExpires;
		}
	}

	private HttpServer server;
	public String version, versiondes, notice, usedNotice;
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final List<JSONObject> awards = new ArrayList<JSONObject>();
	public final List<String> opinions = new ArrayList<String>();
	public final List<String> posts = new ArrayList<String>();
	private JSONArray prizes, weibos;
	public OfferWallService offerWall;
	public AdPublisherService adPublisher;
	public SignService sign;
	/** While set, apk downloads wait for it, so that a download in progress can be seen. */
	public volatile CountDownLatch holdDownloads;

	public static StandInServer start() throws Exception {
		StandInServer stub = new StandInServer();
		stub.load();
		stub.offerWall = new OfferWallService(stub);
		stub.adPublisher = new AdPublisherService(stub);
		stub.sign = new SignService(stub);
		stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stub.server.createContext("/", exchange -> stub.serve(exchange));
		stub.server.start();
		return stub;
	}

	/** Sends every http request of this JVM to this server. */
	public StandInServer useAsProxy() {
		// Only the http proxy properties are set, so https requests from the JVM are not routed to
		// this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void load() throws Exception {
		JSONObject seed = readJson("seed.json");
		version = seed.getString("version");
		versiondes = seed.getString("versiondes");
		notice = seed.getString("notice");
		usedNotice = seed.getString("usedNotice");
		JSONArray list = seed.getJSONArray("accounts");
		for (int i = 0; i < list.length(); i++) {
			JSONObject a = list.getJSONObject(i);
			accounts.put(a.getString("imei"), new Account(a.getString("imei"), a.getString("userId"),
					a.getInt("beans"), a.getString("apkCode"), a.optString("codeExpires", null)));
		}
		list = seed.getJSONArray("awards");
		for (int i = 0; i < list.length(); i++) {
			JSONObject a = list.getJSONObject(i);
			award(accounts.get(a.getString("imei")), a.getString("prizeName"), a.getString("value"), a.getString("time"));
		}
		prizes = seed.getJSONArray("prizes");
		weibos = seed.getJSONArray("weibos");
	}

	/** The account of a device id, opened on its first request. */
	public synchronized Account account(String imei) {
		Account account = accounts.get(imei);
		if (account == null) {
			String userId = String.valueOf(10001 + accounts.size());
			account = new Account(imei, userId, 0, userId, null);
			accounts.put(imei, account);
		}
		return account;
	}

	/** Adds coins to an account with a record of where they came from. */
	public synchronized int credit(String imei, int beans, String way) throws Exception {
		Account account = account(imei);
		account.beans += beans;
		account.records.add(0, new JSONObject().put("beans", beans).put("getWay", way).put("getTime", now()));
		return account.beans;
	}

	public void award(Account account, String prizeName, String value, String time) throws Exception {
		awards.add(0, new JSONObject().put("imei", account.imei).put("accountId", account.userId)
				.put("prizeName", prizeName).put("prizeValue", value).put("prize", prizeName + value)
				.put("awardingTime", time).put("status", "审核中"));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] request = readAll(exchange.getRequestBody());
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			if (path.startsWith("/adreq/")) {
				body = offerWall.serve(path, request);
				type = path.startsWith("/adreq/a/") ? type : "application/octet-stream";
			} else if (exchange.getRequestURI().getHost().equals("adpublisher.example")) {
				body = adPublisher.serve(path, parse(new String(request, "UTF-8")));
				type = "text/xml; charset=utf-8";
			} else if (exchange.getRequestURI().getHost().equals("sign.example")) {
				params.putAll(parse(new String(request, "UTF-8")));
				body = sign.serve(path, params);
			} else if (path.equals("/earnmoney/api")) {
				body = backend(parse(decrypt(params.get("sec")))).toString().getBytes("UTF-8");
			} else if (path.startsWith("/img/")) {
				body = image(path.substring(5));
				type = "image/png";
			} else if (path.startsWith("/apk/")) {
				if (holdDownloads != null) {
					holdDownloads.await();
				}
				// Any path under /apk/ gets 64 KB of zero bytes, whatever its name, so a download
				// completes but the file is no real package.
				body = new byte[64 * 1024];
				type = "application/vnd.android.package-archive";
			} else if (path.equals("/2/statuses/update.json") || path.equals("/api/t/add")) {
				params.putAll(parse(new String(request, "UTF-8")));
				String text = params.containsKey("status") ? params.get("status") : params.get("content");
				synchronized (this) {
					posts.add(text);
				}
				// The returned post id is just the number of posts this server has kept so far.
				body = new JSONObject().put("ret", 0).put("id", posts.size()).put("text", text).toString().getBytes("UTF-8");
			} else {
				status = 404;
				body = "{}".getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 404;
			body = "{}".getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized JSONObject backend(Map<String, String> p) throws Exception {
		String method = p.get("method");
		Account account = p.containsKey("accountId") ? account(p.get("accountId")) : null;
		JSONObject reply = new JSONObject().put("code", 1);
		if ("login".equals(method)) {
			account.logins++;
			reply.put("leftTotalBeans", account.beans).put("accountId", account.userId).put("notice", notice)
					.put("usedNotice", usedNotice).put("isShowBinding", account.logins > 1 || account.usedCode)
					.put("version", version).put("versiondes", versiondes)
					.put("url", "http://www.mall.example/apk/baiweiadwalls.apk");
		} else if ("writeApkCode".equals(method)) {
			Account owner = null;
			for (Account a : accounts.values()) {
				if (a.apkCode.equals(p.get("apkCode"))) {
					owner = a;
				}
			}
			if (account.usedCode) {
				reply.put("code", 5);
			} else if (owner == null || owner == account) {
				reply.put("code", 6);
			} else if (owner.codeExpires != null && owner.codeExpires.compareTo(now()) < 0) {
				reply.put("code", 4);
			} else {
				account.usedCode = true;
				account.referrer = owner;
				account.brought = PROMO_BONUS;
				credit(owner.imei, PROMO_BONUS, "推广好友");
				reply.put("leftTotalBeans", credit(account.imei, PROMO_BONUS, "推广码"));
			}
		} else if ("countSpreadInfo".equals(method) || "spreadRecords".equals(method)) {
			JSONArray records = new JSONArray();
			int profit = 0;
			for (Account a : accounts.values()) {
				if (a.referrer == account) {
					records.put(new JSONObject().put("accountId", a.userId).put("beans", a.brought));
					profit += a.brought;
				}
			}
			reply.put("totalNum", records.length()).put("totalProfit", profit).put("records", records);
		} else if ("completeUser".equals(method)) {
			if (!p.get("mobileNum").matches("1\\d{10}")) {
				return reply.put("code", 0);
			}
			account.tel = p.get("mobileNum");
			account.qq = p.get("qqNum");
			account.alipay = p.get("alipay");
		} else if ("topTen".equals(method)) {
			List<Account> rich = new ArrayList<Account>(accounts.values());
			rich.sort((a, b) -> b.beans - a.beans);
			JSONArray records = new JSONArray();
			for (Account a : rich.subList(0, Math.min(10, rich.size()))) {
				records.put(new JSONObject().put("userId", a.userId).put("totalBeans", a.beans));
			}
			reply.put("records", records);
		} else if ("beanRecords".equals(method)) {
			page(reply, account.records, p);
		} else if ("awardingRecords".equals(method)) {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject a : awards) {
				if (a.getString("imei").equals(account.imei)) {
					mine.add(a);
				}
			}
			page(reply, mine, p);
		} else if ("prizeInfo".equals(method)) {
			reply.put("awarding5", new JSONArray(awards.subList(0, Math.min(5, awards.size())))).put("prizes", prizes);
		} else if ("awarding".equals(method)) {
			int cost = Integer.parseInt(p.get("consumeBeans"));
			if (cost > account.beans) {
				reply.put("code", 4);
			} else {
				account.beans -= cost;
				award(account, p.get("prizeName"), p.get("value"), now());
				reply.put("leftTotalBeans", account.beans);
			}
		} else if ("userOpinion".equals(method)) {
			opinions.add(p.get("content"));
		} else if ("weiboList".equals(method)) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < weibos.length(); i++) {
				list.put(new JSONObject().put("content", weibos.getString(i)));
			}
			reply.put("weibos", list);
		} else {
			reply.put("code", 0);
		}
		return reply;
	}

	private static void page(JSONObject reply, List<JSONObject> all, Map<String, String> p) throws Exception {
		int size = Integer.parseInt(p.get("pageSize"));
		int from = Math.min(all.size(), (Integer.parseInt(p.get("pageNum")) - 1) * size);
		reply.put("records", new JSONArray(all.subList(from, Math.min(all.size(), from + size))))
				.put("dataSum", all.size());
	}

	private static String decrypt(String hex) throws Exception {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes("UTF-8"), "DES"));
		return new String(cipher.doFinal(bytes), "UTF-8");
	}

	/** A picture of stubs/data/img/, by its lower-cased name. */
	static byte[] image(String name) throws IOException {
		return Files.readAllBytes(new File(DATA, "img/" + name.toLowerCase()).toPath());
	}

	/** A seed file of stubs/data/ as JSON. */
	static JSONObject readJson(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(DATA, name).toPath()), "UTF-8"));
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static Map<String, String> parse(String query) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && query.length() > 0) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
