/*
 * Runs a local JDK HttpServer as the game server and checks two things: booting the activity binds
 * ServerSyncService, and a user-preference action reaches the server as a batch POST. Robolectric
 * creates the service and registers its binder for the service's component. The activity's
 * preferences and ServerConfig are then pointed at the local server, and preBootInitialize wires
 * the sync manager. The test waits on a queue that the server handler fills until a request
 * arrives.
 */
package com.draviria.shipwrecked;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.backend.AndroidServerSyncManager;
import com.draviria.backend.ServerSyncService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Server sync: preBootInitialize binds ServerSyncService, and an action handed to the sync manager
 * reaches the game server as a batch.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private HttpServer server;
	/**
	 * Written on the server's threads and read on the test thread; poll blocks until the first
	 * request arrives.
	 */
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back later through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Each request is stored as method, URI and body joined by spaces, so the test can
			// split the body off at the last space.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + read(exchange.getRequestBody()));
			// Every request gets the same 200 JSON answer holding one game response, whatever it
			// asked for.
			byte[] answer = "{\"gameResponses\":[{\"itemId\":\"1\"}]}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		AndroidTestHost.mountStorage();
	}

	@Test
	public void bindsTheServiceAndSendsAnAction() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServerSyncService service = Robolectric.setupService(ServerSyncService.class);
		// Binding to this component now returns the real service's binder, so the game's
		// bindService connects to that service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServerSyncService.class), service.onBind(null));
		ActivityController<AndroidGame> controller = Robolectric.buildActivity(AndroidGame.class).create().start().resume();
		// a player who has a user id already
		controller.get().getPreference().put("kiwi_user_id_007", "7");
		// the game server of this test
		ServerConfig.SERVER_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/g18";
		// Called after the base URL changes, so the derived URLs also use the local server.
		ServerConfig.updateServerUrls();

		controller.get().preBootInitialize();
		// Binding and service starts are posted to the main looper; idling it runs them before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(KiwiGame.serverSyncManager instanceof AndroidServerSyncManager);
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		List<Intent> started = AndroidTestHost.startedServices();
		// Only the last started service is checked, since the boot may start other services before
		// it.
		assertEquals(ServerSyncService.class.getName(), started.get(started.size() - 1).getComponent().getClassName());

		ServerApi.addUserPreferencesOnServer("googleplus_tapped", "true", true);

		// Waits up to 20 seconds because the batch is sent from another thread; null means nothing
		// reached the server.
		String request = requests.poll(20, TimeUnit.SECONDS);
		assertNotNull(request);
		assertTrue(request, request.startsWith("POST /g18/batch/process?"));
		// The body is form-encoded, so it is decoded before looking for the preference-save URL
		// and the key/value pair inside it.
		String body = URLDecoder.decode(request.substring(request.lastIndexOf(' ') + 1), "UTF-8");
		assertTrue(body, body.contains("u_0=" + ServerConfig.USER_PREFERENCE_SAVE_URL + "user_id="));
		assertTrue(body, body.contains("&key=googleplus_tapped&val=true"));
	}

	/**
	 * Reads the whole stream into a UTF-8 string in 4 KB chunks; the loop ends once read returns 0
	 * or -1.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toString("UTF-8");
	}
}
