/*
 * Checks that MyAnalyticsReceiver starts InstallTrackingService only for its
 * INSTALL_REFERRER_ACTION and passes the "referrer" extra through unchanged. A broadcast with a
 * different action starts nothing, even though it carries the same extra.
 */
package com.draviria.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.draviria.services.InstallTrackingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAnalyticsReceiverTest {

	@Test
	public void installReferrerBroadcastStartsTheTrackingServiceWithTheReferrer() {
		Application app = RuntimeEnvironment.getApplication();
		Intent other = new Intent("com.example.OTHER").putExtra("referrer", "utm_source=x");
		new MyAnalyticsReceiver().onReceive(app, other);
		// getNextStartedService gives null when no startService call was recorded, which shows the
		// unknown action was ignored.
		assertNull(shadowOf(app).getNextStartedService());

		Intent referrer = new Intent(MyAnalyticsReceiver.INSTALL_REFERRER_ACTION)
				.putExtra("referrer", "utm_source=ads&utm_medium=cpc");
		new MyAnalyticsReceiver().onReceive(app, referrer);
		// The earlier read returned nothing, so this call reads the service started by the
		// referrer broadcast.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(InstallTrackingService.class.getName(), started.getComponent().getClassName());
		assertEquals("utm_source=ads&utm_medium=cpc", started.getStringExtra("referrer"));
	}
}
