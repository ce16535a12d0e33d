// Stand-in for the comScore SDK's com.comscore.Analytics (analytics, not rebuilt): the
// configuration is kept on the device and nothing is sent.
package com.comscore;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
	private static final Configuration configuration = new Configuration();
	private static boolean started;

	public static class Configuration {
		private final List<PublisherConfiguration> clients = new ArrayList<PublisherConfiguration>();

		public void addClient(PublisherConfiguration client) {
			clients.add(client);
		}
	}

	public static Configuration getConfiguration() {
		return configuration;
	}

	public static void start(Context context) {
		started = true;
	}
}
