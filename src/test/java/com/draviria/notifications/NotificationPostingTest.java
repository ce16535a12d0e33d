/*
 * Runs the game's notification path under Robolectric. A manager schedules an alarm, fireNextAlarm
 * delivers it to the alarm receiver and runs the notification service that the receiver starts,
 * and the test reads the shadow notification and alarm managers to see what was posted or
 * rescheduled. Preferences name the receiver and activity classes and set the hourly window. The
 * tests check that an alarm inside the window is posted and counted, that one outside it is
 * rescheduled, and that a pre-program alarm whose counting day has run out is posted with
 * auto-cancel.
 */
package com.draviria.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationPostingTest {
	static {
		// Set in a static block so it takes effect before any libGDX class used here is loaded.
		GdxNativesLoader.disableNativesLoading = true;
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** Points the preferences at the game's receiver and activity, and makes the game's manager. */
	private GameNotificationManager installManager(UserPreference preferences) {
		preferences.put("game_receiver_class_name", ATAlarmReceiver.class.getName());
		preferences.put("game_activity_class_name", android.app.Activity.class.getName());
		Constants.GAME_ALARM_RECEIVER_CLASS = null;
		GameNotificationManager manager = new GameNotificationManager(app, preferences);
		// Stored as the shared manager before any alarm fires.
		Utilities.notificationManager = manager;
		return manager;
	}

	/** Fires the last scheduled alarm at its receiver and runs the service it starts. */
	private void fireNextAlarm(ShadowAlarmManager alarms) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm must be a broadcast PendingIntent, and its saved intent is exactly what the
		// receiver is handed.
		assertTrue(shadowOf(alarm.operation).isBroadcast());
		Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
		// A delivered alarm is no longer scheduled.
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
		new ATAlarmReceiver().onReceive(app, alarmIntent);
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		assertEquals(ATNotificationService.class.getName(), serviceIntent.getComponent().getClassName());
		// Robolectric only records a service start, so the service is built and its start command
		// is run by hand.
		Robolectric.buildService(ATNotificationService.class, serviceIntent).create().startCommand(0, 1);
	}

	@Test
	public void alarmInsideTheWindowIsPostedAndOneOutsideIsHeldBack() {
		UserPreference preferences = AndroidUserPreference.getInstance(true, app);
		GameNotificationManager manager = installManager(preferences);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// Every hour is inside a 0-23 window; no throttle, one a day.
		preferences.put("notificationWindowStart", "0");
		preferences.put("notificationWindowClose", "23");
		manager.scheduleEvent(5, NotificationType.GAME_PLAY, "Harvest", "Your crops are ready", "crops", "", 60, 0, 0, 1,
				android.R.drawable.btn_plus, 5);
		fireNextAlarm(alarms);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		// The daily game-play counter is stored as a string and rises to "1".
		assertEquals("1", preferences.getString("gamePlayNotificationsShownToday"));

		// A window that opens at hour 24 is never open: the alarm is held back for later.
		preferences.put("notificationWindowStart", "24");
		preferences.put("notificationWindowClose", "24");
		manager.scheduleEvent(6, NotificationType.GAME_PLAY, "Harvest", "More crops", "crops", "", 60, 0, 0, 2,
				android.R.drawable.btn_plus, 5);
		// Taken before firing, so a trigger time later than this shows the alarm was pushed into
		// the future.
		long now = System.currentTimeMillis();
		fireNextAlarm(alarms);
		// Still one: the alarm outside the window posted nothing new.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		ShadowAlarmManager.ScheduledAlarm heldBack = alarms.getNextScheduledAlarm();
		assertTrue(heldBack.getTriggerAtMs() > now);
		// The rescheduled alarm carries the same notification id, 6, under the "ID" extra.
		assertEquals(6, shadowOf(heldBack.operation).getSavedIntent().getIntExtra("ID", 0));
	}

	@Test
	public void aPreProgramAlarmAfterItsDayRanOutIsPostedAndCancelsOnTap() {
		UserPreference preferences = AndroidUserPreference.getInstance(true, app);
		GameNotificationManager manager = installManager(preferences);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// One of one was shown in a day that started two days ago; the sale runs another hour.
		long now = System.currentTimeMillis() / 1000;
		preferences.put("notificationWindowStart", "0");
		preferences.put("notificationWindowClose", "24");
		preferences.put("preProgramNotificationStartTime", (now - 2 * 24 * 60 * 60) + "");
		// The counter is at its limit for a day that began two days ago. The expected posting
		// shows that this stale count does not block the alarm.
		preferences.put("preProgramNotificationsShownToday", "1");
		preferences.put("preProgSaleEnd7", (now + 3600) + "");
		manager.scheduleEvent(7, NotificationType.GAME_PRE_PROGRAM, "Sale", "Sale on", "sale", "", 60, 0, 0, 1,
				android.R.drawable.btn_plus, 5);
		fireNextAlarm(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)));
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		// A set FLAG_AUTO_CANCEL bit means tapping the notification dismisses it.
		assertTrue((shadowOf(notifications).getAllNotifications().get(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}
}
