// Stand-in for the comScore SDK's com.comscore.Analytics (analytics, not rebuilt): nothing is
// measured or sent.
package com.comscore;

import android.content.Context;

public class Analytics {
	private static final Configuration configuration = new Configuration();

	public static class Configuration {
		public void addClient(PublisherConfiguration client) {
		}
	}

	public static Configuration getConfiguration() {
		return configuration;
	}

	public static void start(Context context) {
	}
}
