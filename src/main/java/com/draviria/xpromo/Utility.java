package com.draviria.xpromo;

import com.draviria.Log.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fire-and-forget requests of the cross-promotion.
 */
public class Utility {

	/**
	 * Requests the URL on a background thread; the answer is read and dropped.
	 */
	public static void readAsyncFromUrl(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					InputStream in = connection.getInputStream();
					try {
						byte[] buffer = new byte[1024];
						while (in.read(buffer) != -1) {
						}
					} finally {
						in.close();
						connection.disconnect();
					}
				} catch (Exception e) {
					Log.e("xpromo", "Request failed: " + url, e);
				}
			}
		}, "xpromo-request").start();
	}
}
