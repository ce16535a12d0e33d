/*
 * Tests batching, retries and thread handoffs in the backend request layer against an in-process
 * HTTP server. The server logs every request. It answers /batch/process calls from batchAnswers in
 * order, holding those that contain "hold". It answers /broken with HTML, and any other path with
 * JSON naming its item parameter. setUp sets Config for batching, the batch URL, shards and
 * signing. Tests send ServerTasks through the SerialExecutor, or build a BatchServerTask, then
 * wait on RecordingNotifiers. Two tests take private executor locks by reflection to force a
 * thread interleaving.
 */
package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.util.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GameServerTest {

	private HttpServer server;
	/**
	 * Scheme, host and port of the server, filled once it has started.
	 */
	private String base;
	/** "METHOD path?query [body]" of every request, in arrival order */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * JSON bodies for batch calls, taken from the front, one per batch request received.
	 */
	private final List<String> batchAnswers = Collections.synchronizedList(new ArrayList<String>());
	/** a batch holding a "hold" request is answered only once this opens */
	private final CountDownLatch hold = new CountDownLatch(1);

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = read(exchange.getRequestBody());
			String uri = exchange.getRequestURI().toString();
			requests.add(exchange.getRequestMethod() + " " + uri + (body.isEmpty() ? "" : " " + body));
			String answer;
			if (uri.startsWith("/batch/process")) {
				// Keeps the batch in flight for up to ten seconds or until hold opens. An
				// interrupt just ends the wait.
				if (body.contains("hold")) {
					try {
						hold.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				}
				// Later batch calls get the next queued answer, matching each test's order of
				// expected batches.
				answer = batchAnswers.remove(0);
			} else if (uri.startsWith("/broken")) {
				answer = "<html>maintenance</html>";
			} else {
				// a single request answers with its own item id
				answer = "{\"itemId\":\"single-" + param(uri.substring(uri.indexOf('?') + 1), "item") + "\"}";
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// The length is the byte count of the UTF-8 answer, not its character count.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		// Batching is on with a retry interval of 10. The user ID, shard and key set here are the
		// values the signature checks below expect.
		Config.BATCHING_ENABLED = true;
		Config.BATCH_REQUEST_URL = base + "/batch/process?game=1";
		Config.RETRY_INTERVAL = 10;
		Config.USER_ID = "7";
		Config.USER_SHARD = "s1";
		Config.USER_SOCIAL_SHARD = "s2";
		Config.NEW_SECURITY_V2 = true;
		Config.URL_SECURITY_KEY = "device-key";
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Removes any monitor a test installed and resets the flags that other tests read.
		Utility.networkMonitor = null;
		Config.BATCHING_ENABLED = false;
		Config.NEW_SECURITY_V2 = false;
		Config.URL_SECURITY_KEY = null;
		Config.USER_SHARD = null;
		Config.USER_SOCIAL_SHARD = null;
	}

	@Test
	public void requestsQueuedTogetherGoOutAsOneSignedBatchAndEachNotifierGetsItsResponse() throws Exception {
		// The first entry carries a gold reward and a "state" parameter. The second carries a
		// source-resource array under "quest".
		batchAnswers.add("{\"gameResponses\":["
				+ "{\"itemId\":\"first\",\"rewards\":[{\"resourceId\":\"gold\",\"quantity\":5}],"
				+ "\"parameters\":[{\"key\":\"state\",\"value\":\"done\"}]},"
				+ "{\"itemId\":\"second\",\"sourceResourceArrays\":[{\"key\":\"quest\",\"value\":[{\"resourceId\":\"xp\",\"quantity\":3}]}]}]}");
		String url1 = base + "/action/add?item=1&user_id=7";
		String url2 = base + "/action/sell?item=2&user_id=7";
		RecordingNotifier first = new RecordingNotifier();
		RecordingNotifier second = new RecordingNotifier();

		// The two tasks are executed back to back and leave together as one batch, so the server
		// sees a single request.
		SerialExecutor.getExecutor().execute(new ServerTask(new ServerRequestParam(ServerAction.ADD, url1, first)));
		SerialExecutor.getExecutor().execute(new ServerTask(new ServerRequestParam(ServerAction.SELL, url2, second)));

		assertTrue(first.await() && second.await());
		assertEquals(1, requests.size());
		// Splits the logged "METHOD path?query body"; the body is form-encoded like a query, so
		// param reads it.
		String[] request = requests.get(0).split(" ");
		assertEquals("POST", request[0]);
		String query = request[1].substring(request[1].indexOf('?') + 1);
		assertEquals("7", param(query, "uid"));
		assertEquals(Config.icuLocale, param(query, "locale_code"));
		String body = request[2];
		// Each URL is sent as u_<index>, with its MD5 in hex as verifier_request_url_u_<index>.
		// The batch verifier is the MD5 of "##" before each URL in order, followed by the security
		// key.
		assertEquals(url1, param(body, "u_0"));
		assertEquals(url2, param(body, "u_1"));
		assertEquals(md5(url1), param(body, "verifier_request_url_u_0"));
		assertEquals(md5(url2), param(body, "verifier_request_url_u_1"));
		assertEquals("2", param(body, "num_requests"));
		assertEquals("7", param(body, "user_id"));
		assertEquals("s1", param(body, "user_shard"));
		assertEquals(md5("##" + url1 + "##" + url2 + "device-key"), param(body, "verifier"));
		assertEquals("true", param(body, "security_v2"));

		// Each notifier gets the entry at its own position along with its own action. The reward
		// and parameter lists become maps keyed by resource ID and by key.
		assertEquals(ServerAction.ADD, first.response.action);
		assertEquals("first", first.response.itemId);
		assertEquals(Integer.valueOf(5), first.response.getRewards().get("gold"));
		assertEquals("done", first.response.getParameters().get("state"));
		assertEquals(ServerAction.SELL, second.response.action);
		Map<String, Map<String, Integer>> sourceResources = second.response.getSourceResources();
		assertEquals(Integer.valueOf(3), sourceResources.get("quest").get("xp"));
	}

	@Test
	public void aFailedRequestInTheBatchIsSentAgainAloneAndTheOneAfterItToo() throws Exception {
		// The first entry is marked failed, so the first request is sent again alone with GET. The
		// request after it is also sent alone, and the server answers each with "single-" plus its
		// item.
		batchAnswers.add("{\"gameResponses\":[{\"failed\":true},{\"itemId\":\"unused\"}]}");
		String url1 = base + "/action/add?item=1";
		String url2 = base + "/action/add?item=2";
		RecordingNotifier first = new RecordingNotifier();
		RecordingNotifier second = new RecordingNotifier();
		BatchServerTask batch = new BatchServerTask(new ServerRequestParam(ServerAction.ADD, url1, first));
		batch.addRequestToBatch(new ServerRequestParam(ServerAction.FLIP, url2, second));

		batch.executeTask();

		assertTrue(first.await() && second.await());
		assertEquals(3, requests.size());
		assertTrue(requests.get(0).startsWith("POST /batch/process"));
		assertEquals("GET /action/add?item=1", requests.get(1));
		assertEquals("GET /action/add?item=2", requests.get(2));
		assertEquals("single-1", first.response.itemId);
		// The second notifier keeps its own FLIP action, though the batch was built as ADD.
		assertEquals(ServerAction.FLIP, second.response.action);
		assertEquals("single-2", second.response.itemId);
		// No notifier is left under u_0 once the batch is done.
		assertNull(batch.getNotifier("u_0"));
	}

	@Test
	public void theRestOfABatchAfterAFailedRequestIsSentAgainToTheBatchUrlOfThePlayer() throws Exception {
		// With three requests and the first failed, the first is resent alone. The other two go
		// out again as a new batch, numbered from u_0, and get the second queued answer.
		batchAnswers.add("{\"gameResponses\":[{\"failed\":true},{\"itemId\":\"unused\"},{\"itemId\":\"unused\"}]}");
		batchAnswers.add("{\"gameResponses\":[{\"itemId\":\"second\"},{\"itemId\":\"third\"}]}");
		RecordingNotifier second = new RecordingNotifier();
		RecordingNotifier third = new RecordingNotifier();
		BatchServerTask batch = new BatchServerTask(new ServerRequestParam(ServerAction.ADD, base + "/action/add?item=1", new RecordingNotifier()));
		batch.addRequestToBatch(new ServerRequestParam(ServerAction.ADD, base + "/action/add?item=2", second));
		batch.addRequestToBatch(new ServerRequestParam(ServerAction.ADD, base + "/action/add?item=3", third));

		batch.executeTask();

		assertTrue(second.await() && third.await());
		// Three requests in all: the first batch, the lone GET and the new batch.
		assertEquals(3, requests.size());
		assertEquals("GET /action/add?item=1", requests.get(1));
		String[] resent = requests.get(2).split(" ");
		assertTrue(resent[1], resent[1].startsWith("/batch/process?"));
		String query = resent[1].substring(resent[1].indexOf('?') + 1);
		assertEquals("7", param(query, "uid"));
		assertEquals(Config.icuLocale, param(query, "locale_code"));
		assertEquals(base + "/action/add?item=2", param(resent[2], "u_0"));
		assertEquals("second", second.response.itemId);
		assertEquals("third", third.response.itemId);
	}

	/** forced batch mode ends after the runner saw it on but before it waits */
	@Test
	public void aRequestHeldInForcedBatchModeGoesOutWhenTheModeEndsAsTheRunnerStartsWaiting() throws Exception {
		batchAnswers.add("{\"gameResponses\":[{\"itemId\":\"held\"}]}");
		RecordingNotifier notifier = new RecordingNotifier();
		SerialExecutor executor = SerialExecutor.getExecutor();
		// Holding the private forcedBatchModeLock while queuing lets the test wait until the
		// runner is blocked on it. Forced batch mode is then turned off before the runner can go
		// on.
		Object lock = field(executor, "forcedBatchModeLock");
		executor.enableForcedBatchMode();
		synchronized (lock) {
			executor.execute(new ServerTask(new ServerRequestParam(ServerAction.ADD, base + "/action/add?item=1&user_id=7", notifier)));
			// Returns once a thread running SerialExecutor code is BLOCKED, meaning it is trying
			// to enter the lock held here.
			awaitThreadBlockedIn("com.draviria.backend.SerialExecutor");
			executor.disableForcedBatchMode();
		}

		assertTrue(notifier.await());
		assertEquals("held", notifier.response.itemId);
	}

	/** the game flushes with execution while the runner waits for an answer */
	@Test
	public void aFlushWhileTheRunnerSendsLeavesTheQueuedRequestToTheRunner() throws Exception {
		batchAnswers.add("{\"gameResponses\":[{\"itemId\":\"first\"}]}");
		batchAnswers.add("{\"gameResponses\":[{\"itemId\":\"second\"}]}");
		RecordingNotifier first = new RecordingNotifier();
		RecordingNotifier second = new RecordingNotifier();
		SerialExecutor executor = SerialExecutor.getExecutor();
		// "hold" in this URL makes the server delay the batch, leaving the runner waiting for its
		// answer.
		executor.execute(new ServerTask(new ServerRequestParam(ServerAction.ADD, base + "/action/add?item=hold&user_id=7", first)));
		// Polls until the first batch has reached the server.
		while (requests.isEmpty()) {
			Thread.sleep(5);
		}
		executor.execute(new ServerTask(new ServerRequestParam(ServerAction.SELL, base + "/action/sell?item=2&user_id=7", second)));
		// The flush runs on its own thread so that join can time out instead of hanging the test.
		Thread flush = new Thread(() -> executor.flushPendingActions(true));
		try {
			flush.start();
			flush.join(3000);
			// the second request may not go out from this thread while the first is unanswered
			assertFalse(flush.isAlive());
		} finally {
			// Opened in finally so the held batch is always answered, letting the runner and the
			// server thread finish.
			hold.countDown();
		}

		assertTrue(first.await() && second.await());
		assertEquals("first", first.response.itemId);
		assertEquals("second", second.response.itemId);
		// Only two batch calls: the runner sends the second request after the first answer
		// arrives.
		assertEquals(2, requests.size());
	}

	/** the player retries after the request thread decided to pause but before it waits */
	@Test
	public void aResumeJustBeforeThePausedThreadWaitsStillLetsItGoOn() throws Exception {
		SerialExecutor executor = SerialExecutor.getExecutor();
		// A daemon thread, so a thread left stuck in pause cannot keep the JVM running.
		Thread requestThread = new Thread(executor::pause);
		requestThread.setDaemon(true);
		// Holding pauseLock blocks pause on entry, so resume runs after the thread decided to
		// pause but before it waits.
		synchronized (field(executor, "pauseLock")) {
			requestThread.start();
			awaitThreadBlockedIn("com.draviria.backend.SerialExecutor");
			executor.resume(false);
		}

		// If resume had been missed, the thread would still be alive after the join.
		requestThread.join(5000);
		assertFalse(requestThread.isAlive());
	}

	@Test
	public void anAnswerThatIsNotAResponseIsReadThreeTimesThenReportedToTheNetworkMonitor() throws Exception {
		final List<ConnectionErrorType> errors = new ArrayList<ConnectionErrorType>();
		// The monitor reports a connected network and no connection error. The errors list records
		// each error type it is asked to block on.
		Utility.networkMonitor = new NetworkMonitor() {
			@Override
			public boolean isNetworkConnected() {
				return true;
			}

			@Override
			public boolean isConnectionError() {
				return false;
			}

			@Override
			public void blockOnConnectionError(ConnectionErrorType errorType) {
				errors.add(errorType);
			}

			@Override
			public void hideConnectionErrorPopup() {
			}
		};
		RecordingNotifier notifier = new RecordingNotifier();

		// /broken always answers with HTML, which never reads as a response. The call is expected
		// to try three times, report once and give the notifier nothing.
		ServerTask.takeActionWithURL(ServerAction.ADD, notifier, base + "/broken?item=1", null);

		assertEquals(3, requests.size());
		assertEquals(List.of(ConnectionErrorType.SERVER_IMPROPER_RESPONSE), errors);
		assertNull(notifier.response);
	}

	/**
	 * Stores the response and opens its latch on success or on failure. After a failure, response
	 * stays null, so tests check it as well as awaiting.
	 */
	private static class RecordingNotifier implements GameServerNotifier {
		private final CountDownLatch answered = new CountDownLatch(1);
		GameResponse response;

		@Override
		public void onGameServerResponse(GameResponse response) {
			this.response = response;
			answered.countDown();
		}

		@Override
		public void onGameServerRequestFailure() {
			answered.countDown();
		}

		@Override
		public String updateUserAssetIdInUrl(String url) {
			// Returns the URL unchanged so the server logs exactly the URLs the tests built.
			return url;
		}

		/**
		 * True if an answer or failure came within ten seconds, false on timeout.
		 */
		boolean await() throws InterruptedException {
			return answered.await(10, TimeUnit.SECONDS);
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** waits until a thread running code of the class is blocked on a monitor */
	private static void awaitThreadBlockedIn(String className) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			// Only each thread's top frame is checked, so the blocked call must sit directly in
			// the named class.
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				if (thread.getKey().getState() == Thread.State.BLOCKED && thread.getValue().length > 0
						&& thread.getValue()[0].getClassName().startsWith(className)) {
					return;
				}
			}
			Thread.sleep(5);
		}
		throw new AssertionError("no thread blocked in " + className);
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until the stream reports its end with −1.
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	/**
	 * Splits on "&", then on the first "=". Pairs without "=" are skipped, values are URL-decoded,
	 * a repeated name keeps its last value, and a missing name gives null.
	 */
	private static String param(String query, String name) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2) {
				try {
					params.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
				} catch (java.io.UnsupportedEncodingException e) {
					throw new AssertionError(e);
				}
			}
		}
		return params.get(name);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// BigInteger with signum 1 reads the digest as unsigned. "%032x" pads with zeros so a
		// digest starting with zero bytes still gives 32 hex digits.
		return String.format("%032x", new BigInteger(1, digest));
	}
}
