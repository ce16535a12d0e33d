/*
 * Boots AndroidGame under Robolectric with the real application class and checks what the start
 * leaves in process-wide statics: libGDX's Gdx.app, the server settings, the asset storage root
 * and the storage service it starts. Two more tests check that forceRestart schedules an alarm
 * that relaunches AndroidGame, and that bootInitializeGame still succeeds and creates the new game
 * database while an older database file is held by an open transaction.
 */
package com.draviria.shipwrecked;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.core.assets.AssetConfig;
import com.draviria.workers.WorkerPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The Android start: the application, then AndroidGame through its whole life, with KiwiGame handed
 * to libGDX and the settings of data/buildenv.properties in place.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidGameStartTest {
	static {
		// Turns off libGDX native loading before any test, so the JVM run does not need the native
		// libraries.
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Test
	public void startsAndStops() {
		// Robolectric creates the application class declared in the manifest, so this checks that
		// declaration.
		assertTrue(RuntimeEnvironment.getApplication() instanceof AnimalTownApplication);
		// Mounts external storage with room to spare before the activity starts, because the start
		// checks storage and sets up the assets folder on it.
		AndroidTestHost.mountStorage();

		ActivityController<AndroidGame> controller = Robolectric.buildActivity(AndroidGame.class);
		// Drives the activity through create, start, resume and visible, the steps a real launch
		// goes through.
		AndroidGame game = controller.create().start().resume().visible().get();

		assertTrue(game.getApplicationListener() instanceof KiwiGame);
		// The activity itself is the libGDX application, both in Gdx.app and in
		// KiwiGame.deviceApp.
		assertSame(game, Gdx.app);
		assertSame(game, KiwiGame.deviceApp);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());

		assertEquals(ServerConfig.IntegratedServer.LOCAL, ServerConfig.usedServer);
		assertEquals("http://127.0.0.1:8642/g18", ServerConfig.SERVER_BASE_URL);
		// Only the prefix is checked, because a query string follows the "?".
		assertTrue(ServerConfig.NEW_USER_ID_URL.startsWith("http://127.0.0.1:8642/g18/users/new?"));
		assertTrue(ServerConfig.SEND_ACTION_TO_SERVER);
		assertEquals("127.0.0.1", ServerConfig.REDIS_SERVER);
		assertEquals(6379, ServerConfig.REDIS_PORT);
		assertEquals("18", Config.GAME_ID);

		// The first-time preference is true after a first start.
		assertTrue(game.getPreference().getBoolean("kiwi_first_time_007"));
		assertEquals("en", game.getUserLocaleCode());

		// Storage is mounted with free space, so the no-space dialog flag stays false.
		assertFalse(AndroidGame.showNoSpaceErrorDialog);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.draviria.shipwrecked/files/assets/",
				AssetConfig.assetStorage.getAssetsRootPath());
		// The first service started is the storage request that initializes the assets folder.
		Intent storage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ATStorageManager.class.getName(), storage.getComponent().getClassName());
		assertEquals("INITIALIZE_ASSETS_FOLDER", storage.getStringExtra("storageOperation"));

		// Tearing down the lifecycle must clear isForeground and mark the worker pool as exited.
		controller.pause().stop().destroy();
		assertFalse(AndroidGame.isForeground);
		assertTrue(WorkerPool.isGameExited);
	}

	@Test
	public void aForcedRestartStartsTheGameAgain() {
		AndroidTestHost.mountStorage();
		ActivityController<AndroidGame> controller = Robolectric.buildActivity(AndroidGame.class);
		// forceRestart is called only after a full start, then the activity is torn down.
		controller.create().start().resume().visible().get().forceRestart();
		controller.pause().stop().destroy();

		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The restart has to come from a scheduled alarm whose PendingIntent opens AndroidGame as
		// an activity.
		PendingIntent restart = shadowOf(alarms).getNextScheduledAlarm().operation;
		assertTrue(shadowOf(restart).isActivityIntent());
		assertEquals(AndroidGame.class.getName(), shadowOf(restart).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void anOldDatabaseThatCannotBeUpgradedIsReplacedByTheBundledOne() {
		AndroidTestHost.mountStorage();
		// The activity is created but not started, so the test calls the boot step itself.
		AndroidGame game = Robolectric.buildActivity(AndroidGame.class).create().get();
		// the game database of the previous version, busy in another connection during the boot
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(game.getDatabasePath(DbManager.get(DbType.GAME_DB).getDbVersionFileName(44)), null);
		old.setVersion(44);
		// The open transaction keeps that connection holding the file while the boot runs.
		old.beginTransaction();
		try {
			old.execSQL("create table busy (id integer)");
			// bootInitializeGame(false) must still report success with the old file busy.
			assertTrue(game.bootInitializeGame(false));
		} finally {
			old.endTransaction();
			old.close();
		}
		// The new game database exists afterwards.
		assertTrue(game.getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).exists());
	}
}
