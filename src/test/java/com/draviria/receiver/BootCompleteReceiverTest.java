/*
 * Checks that a boot-completed broadcast makes BootCompleteReceiver fill the static
 * Constants.REFERRER_KEY, which InstallReceiverTest uses as the name of the referrer extra.
 */
package com.draviria.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {
	static {
		// Set in a static block, before any test method runs, so libGDX does not try to load its
		// native libraries in the Robolectric JVM.
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Test
	public void bootBroadcastReadsTheReferrerKeyFromTheBuildEnvironment() {
		// Cleared first, so the assertion can pass only if onReceive itself set the key.
		Constants.REFERRER_KEY = null;
		new BootCompleteReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		// data/buildenv.properties names the referrer extra "referrer".
		assertEquals("referrer", Constants.REFERRER_KEY);
	}
}
