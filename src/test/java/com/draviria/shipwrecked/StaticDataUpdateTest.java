/*
 * Checks the service-side update of static game data against local JDK HttpServers. Setup boots
 * the activity so the bundled game database is installed, then records its market version. It also
 * starts a server whose diff reports that version plus one, with one new reminder notification.
 * The tests start StaticDataUpdater or StaticBackGroundDataUpdater with the STATIC_ONLY operation
 * and wait by polling, because the services work on their own threads. The success test opens the
 * static database file with SQLite, while the two failure tests count requests against a server
 * that answers once with the unchanged version and fails after that.
 */
package com.draviria.shipwrecked;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.ServiceDbHelper;
import com.draviria.animaltown.db.StaticBackGroundDataUpdater;
import com.draviria.animaltown.db.StaticDataUpdater;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.util.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Static game-data updates: StaticDataUpdater copies the installed game database to the static one,
 * asks the server for the static diff of its market version and writes the newer data into it.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticDataUpdateTest {
	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private HttpServer server;
	private ActivityController<AndroidGame> controller;
	/**
	 * Server threads write to this list and the test thread reads it, hence a copy-on-write list.
	 */
	private final List<String> asked = new CopyOnWriteArrayList<String>();
	/**
	 * Set once the boot has finished; the server handlers read it when they answer, so every diff
	 * is built from the installed version.
	 */
	private long bundledVersion;

	@Before
	public void setUp() throws Exception {
		AndroidTestHost.mountStorage();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			// The diff is always one version ahead; for example, bundled version 12 is answered
			// with version 13, so the updater treats the data as newer.
			byte[] diff = ("{\"version\":" + (bundledVersion + 1) + ",\"gameReminderNotifications\":[{\"id\":\"4\",\"notificationDelay\":30,"
					+ "\"notificationString\":\"New boats in the harbour\"}]}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, diff.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(diff);
			}
		});
		server.start();
		controller = Robolectric.buildActivity(AndroidGame.class).create();
		controller.get().getPreference().put("kiwi_user_id_007", "7");
		ServerConfig.SERVER_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/g18";
		ServerConfig.updateServerUrls();
		// the boot installs the bundled game database and opens it
		assertTrue(controller.get().bootInitializeGame(false));
		bundledVersion = MarketVersion.getMarketVersion();
	}

	@Test
	public void theStaticDataOfANewerMarketIsWrittenIntoTheStaticDatabase() throws Exception {
		// Firing the loader task only starts a service intent; the service is then built by hand
		// with that intent, as Robolectric does not run started services on its own.
		controller.get().fireStaticDiffLoaderTask();
		List<Intent> started = AndroidTestHost.startedServices();
		Intent update = started.get(started.size() - 1);
		assertEquals(StaticDataUpdater.class.getName(), update.getComponent().getClassName());
		assertEquals("STATIC_ONLY", update.getStringExtra(StaticDataUpdater.DIFF_OP_KEY));
		Robolectric.buildService(StaticDataUpdater.class, update).create().startCommand(0, 1);
		// Polls up to 200 times at 50 ms, about 10 seconds, for the copy flag that marks the write
		// as done; on timeout the checks below run anyway.
		for (int i = 0; i < 200 && !"true".equals(IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValue("", "")); i++)
			Thread.sleep(50);

		assertEquals(1, asked.size());
		// The diff request carries the user id stored in setUp and the bundled version the client
		// holds.
		assertTrue(asked.get(0), asked.get(0).startsWith("/g18/diff/diff_staticdata?user_id=7&version=" + bundledVersion + "&"));
		SQLiteDatabase staticDb = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			// After the update the version row holds bundled plus one, and the reminder from the
			// diff appears exactly once.
			assertEquals(bundledVersion + 1, longValue(staticDb, "SELECT version FROM market_versions"));
			assertEquals(1L, longValue(staticDb, "SELECT count(*) FROM game_reminder_notifications WHERE notification_string = 'New boats in the harbour'"));
		} finally {
			staticDb.close();
		}
		// the game's own database waits for the next session
		assertEquals("true", IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValue("", ""));
	}

	@Test
	public void aBackgroundUpdateGivesUpOnAFailingServerAfterAnUnchangedDiff() throws Exception {
		controller.get().copyGameDbToServiceDb();
		final List<String> bgAsked = new CopyOnWriteArrayList<String>();
		HttpServer bgServer = unchangedDiffThenFailingServer(bgAsked);
		try {
			// the service reads the diff URL from the preferences it opens itself
			User.setUserPreferences(AndroidUserPreference.getInstance(false, RuntimeEnvironment.getApplication()));
			// The query asks for version 0, but the server ignores queries and answers with the
			// bundled version, so the data is seen as unchanged.
			IUserPrefs.STATIC_DIFF_URL.setPrefsValue("", "http://127.0.0.1:" + bgServer.getAddress().getPort() + "/g18/diff/diff_staticdata?user_id=7&version=0");
			Intent update = new Intent(RuntimeEnvironment.getApplication(), StaticBackGroundDataUpdater.class);
			update.putExtra(StaticBackGroundDataUpdater.DIFF_OP_KEY, "STATIC_ONLY");
			ServiceController<StaticBackGroundDataUpdater> service = Robolectric.buildService(StaticBackGroundDataUpdater.class, update).create();
			service.startCommand(0, 1);
			// The second start runs another update; the first request of all gets the unchanged
			// diff and every later request gets a 500.
			service.startCommand(0, 2);
			for (int i = 0; i < 200 && bgAsked.size() < 4; i++)
				Thread.sleep(50);
			// Waits until four requests have arrived, for at most about 10 s, and then one more
			// second, so any extra request is counted before the check.
			Thread.sleep(1000);

			// the failing fetch is tried three times, then the service stops asking
			assertEquals(4, bgAsked.size());
		} finally {
			bgServer.stop(0);
		}
	}

	@Test
	public void anUpdateGivesUpOnAFailingServerAfterAnUnchangedDiff() throws Exception {
		final List<String> failAsked = new CopyOnWriteArrayList<String>();
		HttpServer failServer = unchangedDiffThenFailingServer(failAsked);
		// the game's monitor, told when the update gives up on the server
		final List<ConnectionErrorType> blocked = new CopyOnWriteArrayList<ConnectionErrorType>();
		// This monitor reports a connection error once anything has been blocked and records each
		// error type it is blocked with; the finally block clears the static field again.
		KiwiGame.networkMonitor = new NetworkMonitor() {
			public boolean isNetworkConnected() { return true; }
			public boolean isConnectionError() { return !blocked.isEmpty(); }
			public void blockOnConnectionError(ConnectionErrorType errorType) { blocked.add(errorType); }
			public void hideConnectionErrorPopup() { }
		};
		try {
			ServerConfig.SERVER_BASE_URL = "http://127.0.0.1:" + failServer.getAddress().getPort() + "/g18";
			ServerConfig.updateServerUrls();
			Intent update = new Intent(RuntimeEnvironment.getApplication(), StaticDataUpdater.class);
			update.putExtra(StaticDataUpdater.DIFF_OP_KEY, "STATIC_ONLY");
			ServiceController<StaticDataUpdater> service = Robolectric.buildService(StaticDataUpdater.class, update).create();
			service.startCommand(0, 1);
			service.startCommand(0, 2);
			for (int i = 0; i < 400 && blocked.isEmpty(); i++)
				Thread.sleep(50);
			// Waits up to about 20 s for the first block, then half a second more so stray
			// requests are counted.
			Thread.sleep(500);

			// the failing fetch is tried three times, each with its own retries, then the player is told
			assertEquals(Arrays.asList(ConnectionErrorType.SERVER_IMPROPER_RESPONSE), blocked);
			// One unchanged diff, then three fetches, each sent once and retried MAX_SYNC_RETRIES
			// times; if that constant were 2, the total would be 1 + 3 * 3 = 10 requests.
			assertEquals(1 + 3 * (Config.MAX_SYNC_RETRIES + 1), failAsked.size());
		} finally {
			KiwiGame.networkMonitor = null;
			failServer.stop(0);
		}
	}

	/** Answers the first diff with the static database's own version, then fails every call. */
	private HttpServer unchangedDiffThenFailingServer(final List<String> askedUrls) throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			askedUrls.add(exchange.getRequestURI().toString());
			// The shared list is the counter, so only the very first request gets a 200; every
			// later one gets a 500 with no body, which is what length -1 means.
			if (askedUrls.size() > 1) {
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
				return;
			}
			// Reporting the bundled version itself means the diff holds no newer data.
			byte[] diff = ("{\"version\":" + bundledVersion + "}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, diff.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(diff);
			}
		});
		failing.start();
		return failing;
	}

	/**
	 * Returns the first column of the first row as a long; an empty result fails the assert, and
	 * the cursor is closed either way.
	 */
	private static long longValue(SQLiteDatabase db, String query) {
		Cursor cursor = db.rawQuery(query, null);
		try {
			assertTrue(cursor.moveToFirst());
			return cursor.getLong(0);
		} finally {
			cursor.close();
		}
	}
}
