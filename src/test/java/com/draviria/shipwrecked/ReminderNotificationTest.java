package com.draviria.shipwrecked;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FUEEventHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.utility.Utility;
import com.draviria.el.SharedConfig;
import com.draviria.notifications.NotificationType;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Reminder notifications: pausing the game schedules a reminder alarm; when it goes off with the
 * player away, ATAlarmReceiver hands it to ATNotificationService, which posts it; with the game in
 * front it is held back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationTest {
	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private ActivityController<AndroidGame> controller;
	private Application app;

	@Before
	public void setUp() throws Exception {
		AndroidTestHost.mountStorage();
		app = RuntimeEnvironment.getApplication();
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket("{\"gameReminderNotifications\":[{\"id\":\"3\",\"notificationDelay\":90,"
				+ "\"notificationString\":\"The harvest is waiting\"}],"
				+ "\"collectables\":[{\"id\":\"energy_collectable\",\"name\":\"Energy\",\"maxCount\":5}]}");
		controller = Robolectric.buildActivity(AndroidGame.class).create().start().resume();
		AndroidGame activity = controller.get();
		// the player wants reminders, at any hour
		activity.getPreference().put("isReminderNotificationsOn", true);
		activity.getPreference().put("notificationWindowStart", "0");
		activity.getPreference().put("notificationWindowClose", "23");
		// what KiwiGame.create and the boot leave in place (create needs GL)
		Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		Field fue = KiwiGame.class.getDeclaredField("mFUEEventHandler");
		fue.setAccessible(true);
		fue.set(activity.getApplicationListener(), new FUEEventHandler());
		// no sounds (a real SoundManager decodes art through natives)
		SoundManager sounds = PopupTestSupport.allocate(SoundManager.class);
		PopupTestSupport.set(sounds, "soundManagers", new java.util.ArrayList<Object>());
		SharedConfig.soundManager = sounds;
		activity.bootInitializeGame(true);
		activity.initializeGame(false);
		KiwiGame.dataLoaded = true;
	}

	@Test
	public void aReminderIsScheduledAndPostedUnlessTheGameIsInFront() {
		controller.pause();
		// the render thread pauses the game when the activity pauses
		controller.get().getApplicationListener().pause();

		ScheduledAlarm reminder = null;
		for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			if (NotificationType.GAME_REMINDER.getName().equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("notificationType")))
				reminder = alarm;
		}
		assertNotNull(reminder);
		long delay = reminder.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue("delay " + delay, delay > 89 * 60000 && delay <= 90 * 60000);
		Intent alarm = shadowOf(reminder.operation).getSavedIntent();
		assertEquals(ATAlarmReceiver.class.getName(), alarm.getComponent().getClassName());
		assertEquals("The harvest is waiting", alarm.getStringExtra("notificationString"));

		// it goes off while the game is in front: held back
		AndroidTestHost.startedServices();
		AndroidGame.isWindowFocused = true;
		new ATAlarmReceiver().onReceive(app, alarm);
		assertEquals(0, AndroidTestHost.startedServices().size());

		// it goes off with the player away, when it is due: 90 minutes after the game closed
		AndroidGame.isWindowFocused = false;
		long closed = Long.parseLong(controller.get().getPreference().getString("appCloseTime"));
		controller.get().getPreference().put("appCloseTime", String.valueOf(closed - 90 * 60));
		new ATAlarmReceiver().onReceive(app, alarm);
		List<Intent> started = AndroidTestHost.startedServices();
		assertEquals(1, started.size());
		Intent command = started.get(0);
		assertEquals(ATNotificationService.class.getName(), command.getComponent().getClassName());
		Robolectric.buildService(ATNotificationService.class, command).create().startCommand(0, 1);

		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("The harvest is waiting", shadowOf(posted.get(0)).getContentText());
	}

	@Test
	public void aPauseSchedulesTheSessionEventWithItsStartTime() {
		KiwiGame.sessionStartTime = 1700000000L;
		controller.pause();

		Intent session = null;
		for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (NotificationType.SESSION_EVENT.getName().equals(intent.getStringExtra("notificationType")))
				session = intent;
		}
		assertNotNull(session);
		// AlarmReceiver logs the session only when this matches the stored appStartTime
		assertEquals("1700000000", session.getStringExtra("notificationString"));
	}
}
