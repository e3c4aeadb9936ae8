// Stand-in for the AdPublisher ad server (http://adpublisher.example/), an outside ad service:
// its orders come from stubs/data/adpublisher.json; an install's activity feedback is answered
// in XML, and a confirmed order credits the user's coins on the backend stand-in, once.
package com.fentezo.stubs;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Orders and their paid state live only in memory. They are read afresh from adpublisher.json at
 * each start, so an order paid in one run can be reported and paid again in the next.
 */
public class AdPublisherService {
	public static class Order {
		public final String id, packageName;
		public final int amount;
		public String device, state = "new";

		Order(String id, String packageName, int amount) {
			this.id = id;
			this.packageName = packageName;
			this.amount = amount;
		}
	}

	private final StandInServer backend;
	private final String appId, currency;
	public final Map<String, Order> orders = new HashMap<String, Order>();
	private final Map<String, Integer> totals = new HashMap<String, Integer>();
	/** every activity feedback, as package/order */
	public final List<String> feedbacks = new ArrayList<String>();

	AdPublisherService(StandInServer backend) throws Exception {
		this.backend = backend;
		JSONObject data = StandInServer.readJson("adpublisher.json");
		appId = data.getString("appId");
		currency = data.getString("currency");
		JSONArray list = data.getJSONArray("orders");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			orders.put(o.getString("order"), new Order(o.getString("order"), o.getString("package"), o.getInt("amount")));
		}
	}

	synchronized byte[] serve(String path, Map<String, String> p) throws Exception {
		StringBuilder xml = new StringBuilder("<Result>");
		if (path.equals("/ActivityFeedback")) {
			feedbacks.add(p.get("package") + "/" + p.get("order_id"));
			Order order = orders.get(p.get("order_id"));
			if (order == null || !order.packageName.equals(p.get("package")) || !appId.equals(p.get("app_id"))) {
				xml.append("<Success>false</Success><Message>unknown order</Message>");
			} else if (order.state.equals("paid")) {
				xml.append("<Success>false</Success><Message>order already paid</Message>");
			} else {
				order.state = "reported";
				order.device = p.get("device");
				xml.append("<Success>true</Success><CurrencyName>").append(currency).append("</CurrencyName><ReceiveAmount>")
						.append(order.amount).append("</ReceiveAmount><TotalAmount>").append(total(order.device) + order.amount)
						.append("</TotalAmount><ServerOrderID>S").append(order.id).append("</ServerOrderID><AppID>")
						.append(appId).append("</AppID>");
			}
		} else if (path.equals("/ConfirmOrder")) {
			String id = p.get("server_orderid");
			Order order = id == null || id.length() < 2 ? null : orders.get(id.substring(1));
			if (order == null || !order.state.equals("reported")) {
				xml.append("<Success>false</Success>");
			} else {
				order.state = "paid";
				totals.put(order.device, total(order.device) + order.amount);
				backend.credit(order.device, order.amount, "AdPublisher");
				xml.append("<Success>true</Success>");
			}
		} else {
			throw new FileNotFoundException(path);
		}
		return xml.append("</Result>").toString().getBytes("UTF-8");
	}

	private int total(String device) {
		return totals.containsKey(device) ? totals.get(device) : 0;
	}
}
