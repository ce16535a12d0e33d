package com.draviria.shipwrecked;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.user.User;
import com.draviria.services.PriorityIntentService;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device the Android tests run AndroidGame on, and the process-wide state its life leaves
 * behind, put back for the test classes that run after in the same JVM.
 */
final class AndroidTestHost {

	private AndroidTestHost() {
	}

	/** External storage mounted, with room for the downloads. */
	static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/**
	 * The game's exit flags, its player (preferences, id), its sync manager, its open databases and
	 * the download queue's state (a second start pauses the downloads for a minute) as a fresh
	 * process has them.
	 */
	static void reset() throws Exception {
		User.setUserPreferences(null);
		User.resetUserId();
		WorkerPool.isGameExited = false;
		CustomRunnable.isGameExited = false;
		ServerApi.setSyncManager(null);
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		KiwiGame.serverSyncManager = null;
		for (DbType type : DbType.values()) {
			DbManager manager = DbManager.dbManagers.get(type);
			if (manager != null && manager.dbHelper != null)
				manager.dbHelper.close();
			GenericDbHelper.setConnectionSource(type, null);
		}
		DbManager.dbManagers.clear();
		setStatic(PriorityIntentService.class, "priorityMsgQueue", null);
		setStatic(PriorityIntentService.class, "state", PriorityIntentService.ServiceState.RUNNING);
		setStatic(PriorityIntentService.class, "pauseTimeInMillis", 0L);
	}

	/** The services started since the last call, oldest first. */
	static List<Intent> startedServices() {
		List<Intent> started = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			started.add(i);
		return started;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
