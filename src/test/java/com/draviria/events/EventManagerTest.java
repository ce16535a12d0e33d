/*
 * Runs a local HTTP server on a free port as the events endpoint and points Config at it with
 * fixed user fields. The tests check how EventManager sends events: one GET query with its fields
 * in a fixed order, a resend after server errors, and a crash report that keeps its stack trace.
 * Each handled request records its raw query and counts down received, so every test must set that
 * latch before logging.
 */
package com.draviria.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.util.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EventManagerTest {

	private HttpServer server;
	private final List<String> queries = new CopyOnWriteArrayList<String>();
	/** how many requests are answered with a server error before the others succeed */
	private final AtomicInteger failuresLeft = new AtomicInteger();
	private CountDownLatch received;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/clientevents", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			// Answers 500 while the counter is above zero. With a start of 2, the first two
			// requests fail and the third gets 200. Values below zero after that still mean
			// success.
			int status = failuresLeft.getAndDecrement() > 0 ? 500 : 200;
			exchange.sendResponseHeaders(status, 2);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("ok".getBytes());
			}
			// Counted down after the response is sent, so a test woken by the latch already sees
			// the query recorded.
			received.countDown();
		});
		server.start();
		Config.EVENTS_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/clientevents";
		Config.USER_ID = "7";
		Config.IS_PAYER = "1";
		Config.HD_FLAG = "0";
		Config.USER_SHARD = "s1";
		Config.USER_SOCIAL_SHARD = "s2";
		EventManager.init();
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Cleared so the shards do not leak into other tests that read the same static Config.
		Config.USER_SHARD = null;
		Config.USER_SOCIAL_SHARD = null;
	}

	@Test
	public void anEventIsSentAsOneUrlWithItsFieldsExtrasAndShards() throws Exception {
		received = new CountDownLatch(1);
		Map<String, String> extras = new LinkedHashMap<String, String>();
		extras.put("quest", "sea side");
		// As the expected query shows, a null extra is left out, and the space in "sea side" is
		// encoded as '+'.
		extras.put("skipped", null);

		EventManager.logBIEvent("quest_done", 12, extras);

		assertTrue(received.await(10, TimeUnit.SECONDS));
		assertEquals("user_id=7&payer_flag=1&event=quest_done&level=12&hd_flag=0&quest=sea+side&user_shard=s1&user_social_shard=s2",
				queries.get(0));
	}

	@Test
	public void anEventTheServerFailsIsSentAgain() throws Exception {
		failuresLeft.set(2);
		received = new CountDownLatch(3);

		EventManager.logBIEvent("retry_me", 3, null);

		assertTrue(received.await(10, TimeUnit.SECONDS));
		assertEquals(3, queries.size());
		// The resend carries the same query as the first attempt, so the event is not altered
		// between tries.
		assertEquals(queries.get(0), queries.get(2));
		assertTrue(queries.get(0).contains("event=retry_me"));
	}

	@Test
	public void aCrashReportKeepsItsStackTraceWhenTheTracesFileIsMissing() {
		// Points at a path with no traces file, so the report must rely on the given trace alone.
		Config.EXTERNAL_STORAGE_PATH = "/nonexistent/";
		assertTrue(EventManager.generateServerRequestString("boom", "at a.B.c(B.java:1)").contains("at a.B.c(B.java:1)"));
	}
}
