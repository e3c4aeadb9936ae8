/*
 * Lazily creates one shared HttpClient and hands it out. The synchronized getter makes concurrent
 * first calls still build only one instance.
 */
package com.fentezo.baiweiadwalls.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/** One HttpClient for the sign-in, built on the system's settings (proxy included). */
public class HttpClientHolder {
	private static HttpClient client;

	public static synchronized HttpClient getClient() {
		if (client == null) {
			client = HttpClients.createSystem();
		}
		return client;
	}
}
