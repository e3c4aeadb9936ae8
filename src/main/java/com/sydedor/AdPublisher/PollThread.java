/*
 * Every ROUND_MILLIS, the thread copies the watched-package map. For each entry marked installed,
 * it posts the order and device to ActivityFeedback. An entry is removed only when
 * AdsService.processFeedbackResponse accepts the answer, so a failed post or rejected answer is
 * retried the next round. The thread ends when interrupted. post is also the form poster that
 * FeedbackTask uses.
 */
package com.sydedor.AdPublisher;

import android.os.Bundle;
import com.fentezo.baiweiadwalls.app.MyApplication;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * While the service lives, reports each watched package that is installed to the AdPublisher
 * server, and drops it once the answer is taken.
 */
class PollThread extends Thread {
	static final String SERVER = "http://adpublisher.example/";
	static final long ROUND_MILLIS = 1000;
	private final AdsService service;

	PollThread(AdsService service) {
		this.service = service;
		// As a daemon thread, it does not keep the process's JVM alive on its own.
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				Map<String, Bundle> watched;
				synchronized (service.extras) {
					// The copy lets the slow network posts run without holding the lock, so the
					// receivers are never blocked by them. The copy holds the same Bundle objects
					// as the map.
					watched = new HashMap<String, Bundle>(service.extras);
				}
				for (Map.Entry<String, Bundle> entry : watched.entrySet()) {
					Bundle order = entry.getValue();
					if (order.getBoolean("installed")) {
						String answer = post(SERVER + "ActivityFeedback", "app_id", order.getString("app_id"), "order_id",
								order.getString("order_id"), "package", entry.getKey(), "device",
								MyApplication.getInstance().getIMEI());
						if (AdsService.processFeedbackResponse(service, answer)) {
							synchronized (service.extras) {
								service.extras.remove(entry.getKey());
							}
						}
					}
				}
				// sleep throws InterruptedException when the thread is interrupted, which leaves
				// the loop through the catch. The isInterrupted check covers an interrupt that
				// arrives while not sleeping.
				sleep(ROUND_MILLIS);
			}
		} catch (InterruptedException e) {
			Logger.info("DTN.AdPublisher", "poll ended");
		}
	}

	/** Posts a form to the AdPublisher server; the answer, or null. */
	static String post(String url, String... pairs) {
		try {
			StringBuilder form = new StringBuilder();
			// Arguments alternate between name and value. For example, ("a", "x y", "b", null)
			// gives "a=x+y&b=". An odd count throws on pairs[i + 1], and that ends up returning
			// null.
			for (int i = 0; i < pairs.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// An error HTTP status makes getInputStream throw, so any failed request returns null
			// after logging.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at end of stream, which stops the loop.
			while ((n = in.read(buffer)) > 0) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			Logger.error("DTN.AdPublisher", "post failed: " + e.getMessage());
			return null;
		}
	}
}
