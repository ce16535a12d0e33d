package com.draviria.shipwrecked;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.draviria.services.PriorityIntentService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device the Android tests run AndroidGame on, and the process-wide state its life leaves
 * behind, put back for the next test of the same class (Robolectric keeps the statics).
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
	 * The download queue as a fresh process has it: a second AndroidGame start in the same
	 * process leaves it stopped, with downloads paused for a minute.
	 */
	static void reset() throws Exception {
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
