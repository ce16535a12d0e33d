/*
 * Sends install-referrer broadcasts to InstallReceiver and reads back what it wrote to the
 * "<package>.app_data" shared preferences. One test checks that each utm value in the referrer
 * query string lands under a key of its own, and that a broadcast without the referrer extra
 * stores no utm_source. The other test checks how extras are recorded when there is no referrer,
 * and that a pair made only of "=" does not stop the pairs after it from being stored.
 */
package com.draviria.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Test
	public void referrerBroadcastStoresTheUtmValuesAndOneWithoutStoresNone() {
		Application app = RuntimeEnvironment.getApplication();
		// This is the same preferences file that the receiver writes, opened privately under the
		// package name plus ".app_data".
		SharedPreferences stored = app.getSharedPreferences(app.getPackageName() + ".app_data", Context.MODE_PRIVATE);

		// This intent carries only an unrelated "other" extra, so there is no referrer string to
		// parse.
		new InstallReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("other", "1"));
		assertFalse(stored.contains("utm_source"));

		new InstallReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra(
				Constants.REFERRER_KEY, "utm_source=ads&utm_medium=cpc&utm_campaign=spring&utm_content=banner"));
		// The referrer is an ampersand-separated query string, and each utm_ name is expected back
		// as its own key holding its value, e.g. utm_medium=cpc gives "cpc".
		assertEquals("ads", stored.getString("utm_source", null));
		assertEquals("cpc", stored.getString("utm_medium", null));
		assertEquals("spring", stored.getString("utm_campaign", null));
		assertEquals("banner", stored.getString("utm_content", null));
	}

	@Test
	public void extrasAndUtmValuesAreKeptWithoutAReferrerOrASource() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences stored = app.getSharedPreferences(app.getPackageName() + ".app_data", Context.MODE_PRIVATE);

		new InstallReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("other", "1"));
		// With no referrer, the single extra other=1 is kept under utm_other as "other:1__".
		assertEquals("other:1__", stored.getString("utm_other", null));

		// no utm_source, and a pair that is only '='
		new InstallReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra(
				Constants.REFERRER_KEY, "utm_medium=cpc&=&utm_campaign=spring"));
		// Both values, before and after the lone "=" pair, are stored, so the empty pair is
		// skipped and the parse goes on.
		assertEquals("cpc", stored.getString("utm_medium", null));
		assertEquals("spring", stored.getString("utm_campaign", null));
	}
}
