/*
 * A local HttpServer records every request it receives and answers each one with a batch of three
 * ok responses. setUp points ServerConfig and Config at that server and turns on batching with a
 * 1000 ms wait. The test queues three actions, waits for the answer, and checks that all three
 * went out as one POST. The body of that POST holds each action's URL under u_0, u_1 and u_2.
 * tearDown restores the saved base URL and wait, then recomputes the derived URLs.
 */
package com.draviria.animaltown.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.backend.DesktopServerSyncManager;
import com.draviria.backend.ServerAction;
import com.sun.net.httpserver.HttpServer;

/**
 * A game action becomes the URL the code builds for it and goes to the server through the sync
 * manager, batched with the actions queued with it.
 */
public class ServerApiTest {

	private HttpServer server;
	private String base;
	/**
	 * Synchronized because the handler adds to it on the server's own thread.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Released once the first request has been answered.
	 */
	private final CountDownLatch answered = new CountDownLatch(1);
	private String savedBaseUrl;
	private long savedWait;

	@Before
	public void setUp() throws Exception {
		// Port 0 takes a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = read(exchange.getRequestBody());
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
			// the three queued actions are answered in one batch
			String answer = "{\"gameResponses\":[{\"itemId\":\"ok\"},{\"itemId\":\"ok\"},{\"itemId\":\"ok\"}]}";
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
			answered.countDown();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		PopupTestSupport.install();
		PopupTestSupport.setUserId("42");
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		savedBaseUrl = ServerConfig.SERVER_BASE_URL;
		// Saved before being overwritten, so tearDown can put them back.
		savedWait = com.draviria.util.Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST;
		ServerConfig.SERVER_BASE_URL = base;
		// Derived URLs are rebuilt from the new base; tearDown repeats this after restoring it.
		ServerConfig.updateServerUrls();
		com.draviria.util.Config.BATCHING_ENABLED = true;
		com.draviria.util.Config.BATCH_REQUEST_URL = base + "/batch/process?";
		// All three actions are queued within this 1000 ms window, so they fall into a single
		// batch.
		com.draviria.util.Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST = 1000;
		com.draviria.util.Config.USER_ID = "42";
		ServerApi.setSyncManager(new DesktopServerSyncManager());
	}

	@After
	public void tearDown() throws Exception {
		server.stop(0);
		com.draviria.util.Config.BATCHING_ENABLED = false;
		com.draviria.util.Config.BATCH_REQUEST_URL = null;
		com.draviria.util.Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST = savedWait;
		com.draviria.util.Config.USER_ID = null;
		ServerConfig.SERVER_BASE_URL = savedBaseUrl;
		ServerConfig.updateServerUrls();
		PopupTestSupport.uninstall();
	}

	@Test
	public void actionsAreBuiltAndBatchedThroughTheSyncManager() throws Exception {
		ServerApi.addUserPreferencesOnServer("energy_regen_start_time", "-1", true);
		ServerApi.SalesAndFeatureServerApi.setLevelTimeStamp(5, 1500L, null, null);
		ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, "home");

		assertTrue(answered.await(10, TimeUnit.SECONDS));
		// The short pause lets a stray second batch arrive, so the size check would catch it.
		Thread.sleep(200);
		assertEquals(1, requests.size());
		// Splits into method, URI and body; this relies on the form-encoded body holding no
		// spaces.
		String[] request = requests.get(0).split(" ");
		assertEquals("POST", request[0]);
		assertTrue(request[1].startsWith("/batch/process"));
		String first = param(request[2], "u_0");
		String second = param(request[2], "u_1");
		assertEquals(ServerConfig.USER_PREFERENCE_SAVE_URL + "user_id=42&key=energy_regen_start_time&val=-1", first);
		// level_xp is the player's level (1 before any level is known), not the level passed in
		assertTrue(second, second.startsWith(base + "/featuresandsales/set_level_timestamp?user_id=42&level_reached_time=1500&level_xp=1&url_timestamp="));
		// the locale parameter stands apart from the key before and after it
		assertEquals(base + "/assets/reset_user_expansion?&locale_code=" + com.draviria.util.Config.icuLocale + "&user_id=42&location=home", param(request[2], "u_2"));
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toString("UTF-8");
	}

	/**
	 * Returns the decoded value of the first pair with that name, or null; pairs with an empty
	 * name are skipped.
	 */
	private static String param(String query, String name) throws Exception {
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}
}
