package com.draviria.shipwrecked;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.ServiceDbHelper;
import com.draviria.animaltown.db.StaticDataUpdater;
import com.draviria.animaltown.util.IUserPrefs;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
	private final List<String> asked = new CopyOnWriteArrayList<String>();
	private long bundledVersion;

	@Before
	public void setUp() throws Exception {
		AndroidTestHost.mountStorage();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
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
		controller.get().fireStaticDiffLoaderTask();
		List<Intent> started = AndroidTestHost.startedServices();
		Intent update = started.get(started.size() - 1);
		assertEquals(StaticDataUpdater.class.getName(), update.getComponent().getClassName());
		assertEquals("STATIC_ONLY", update.getStringExtra(StaticDataUpdater.DIFF_OP_KEY));
		Robolectric.buildService(StaticDataUpdater.class, update).create().startCommand(0, 1);
		for (int i = 0; i < 200 && !"true".equals(IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValue("", "")); i++)
			Thread.sleep(50);

		assertEquals(1, asked.size());
		assertTrue(asked.get(0), asked.get(0).startsWith("/g18/diff/diff_staticdata?user_id=7&version=" + bundledVersion + "&"));
		SQLiteDatabase staticDb = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			assertEquals(bundledVersion + 1, longValue(staticDb, "SELECT version FROM market_versions"));
			assertEquals(1L, longValue(staticDb, "SELECT count(*) FROM game_reminder_notifications WHERE notification_string = 'New boats in the harbour'"));
		} finally {
			staticDb.close();
		}
		// the game's own database waits for the next session
		assertEquals("true", IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValue("", ""));
	}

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
