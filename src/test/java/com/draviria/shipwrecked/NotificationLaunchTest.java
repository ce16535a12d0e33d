/*
 * Checks two notification paths without a running game loop. A push broadcast to the application
 * must be scheduled again as an AlarmManager alarm for ATAlarmReceiver that carries the push's
 * extras. A launch intent's notification extras must be copied into static Config fields. Both
 * outcomes are read through Robolectric shadows: the scheduled alarms with their saved pending
 * intents, and the Config fields after create or handleLaunchIntent.
 */
package com.draviria.shipwrecked;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.notifications.NotificationType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Push messages and notification launches: a received push is scheduled again as a local alarm for
 * ATAlarmReceiver, and the game reads a launch from a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationLaunchTest {
	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Test
	public void aPushIsScheduledAgainAsALocalAlarm() {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// The broadcast is matched on the receive action and the package category; the extras
		// carry the text, title, subtype and an ID given as a string.
		push.addCategory(app.getPackageName());
		push.putExtra("notificationString", "Your crops are ready");
		push.putExtra("notificationTitle", "Harvest");
		push.putExtra("notificationSubType", "liveops");
		push.putExtra("ID", "42");
		app.sendBroadcast(push);
		// Broadcasts are delivered through the main looper, so it is idled before the alarms are
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
		// Time passes between scheduling and this read, so an alarm set 15 s ahead reads just
		// under 15000; the lower bound is strict, so an alarm set 10 s or less ahead fails.
		assertTrue("delay " + delay, delay > 10000 && delay <= 15000);
		Intent scheduled = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ATAlarmReceiver.class.getName(), scheduled.getComponent().getClassName());
		assertEquals(NotificationType.PUSH_NOTIFICATION.getName(), scheduled.getStringExtra("notificationType"));
		assertEquals("Your crops are ready", scheduled.getStringExtra("notificationString"));
		assertEquals("Harvest", scheduled.getStringExtra("notificationTitle"));
		assertEquals("liveops", scheduled.getStringExtra("notificationSubType"));
		// The push's string ID "42" arrives on the scheduled intent as an int extra.
		assertEquals(42, scheduled.getIntExtra("ID", -1));
	}

	@Test
	public void aLaunchFromANotificationIsRead() {
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), AndroidGame.class);
		launch.putExtra("FROM_NOTIFICATION", true);
		launch.putExtra("notificationType", NotificationType.GAME_REMINDER.getName());
		launch.putExtra("notificationString", "Come back");
		launch.putExtra("notificationTitle", "Town");
		launch.putExtra("ID", 7);
		// Only create runs, so the checks below show that the launch extras are read during
		// onCreate.
		ActivityController<AndroidGame> controller = Robolectric.buildActivity(AndroidGame.class, launch).create();

		assertTrue(Config.fromNotification);
		assertEquals(NotificationType.GAME_REMINDER.getName(), Config.notificationType);
		assertEquals(7, Config.notificationId);
		assertEquals("Come back", Config.notificationString);
		assertEquals("Town", Config.notificationTitle);
		// A missing subtype is stored as the text "null", not as a null reference.
		assertEquals("null", Config.notificationSubType);

		// started again from the launcher icon
		controller.get().handleLaunchIntent(new Intent(Intent.ACTION_MAIN));
		// A later plain MAIN intent clears the flag, so a launcher start is not counted as a
		// notification launch.
		assertFalse(Config.fromNotification);
		controller.destroy();
	}
}
