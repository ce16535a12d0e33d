/*
 * Checks under Robolectric that the Android-backed UserPreference keeps the last write for a key,
 * returns a given default for an unset key, returns null once a key is removed, and that a second
 * instance sees what the first stored.
 */
package com.draviria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.draviria.util.UserPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidUserPreferenceTest {

	@Test
	public void valuesStoredAreReadBackThroughUserPreference() {
		UserPreference preferences = AndroidUserPreference.getInstance(true, RuntimeEnvironment.getApplication());

		preferences.put("appStartTime", "1200");
		// The second put overwrites the first under the same key, so 1300 is read back.
		preferences.put("appStartTime", "1300");
		assertEquals("1300", preferences.getString("appStartTime"));
		// This key is never written, so the two-argument getString returns the default given.
		assertEquals("10", preferences.getString("notificationWindowStart", "10"));

		// A first write of false is kept, so the default no longer shows through.
		preferences.put("plans_initialised", false);
		assertFalse(preferences.getBoolean("plans_initialised", true));

		preferences.remove("appStartTime");
		// After remove, the one-argument getString gives null.
		assertNull(preferences.getString("appStartTime"));

		// Another instance reads the same stored file.
		assertFalse(AndroidUserPreference.getInstance(true, RuntimeEnvironment.getApplication())
				.getBoolean("plans_initialised", true));
	}
}
