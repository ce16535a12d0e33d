/*
 * Handles the two cloud-messaging broadcasts. A registration broadcast sends a new or changed
 * registration ID to the game server and stores it locally. A message broadcast drops the message
 * if its subtype, the player's settings, the pre-program flag or the daily social cap rule it out.
 * Otherwise it works out a delay from an optional target hour and schedules a local push
 * notification through GameNotificationManager, using a receiver class read from preferences.
 * Messages lacking a title or text are ignored.
 */
package com.draviria.animaltown.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.backend.ServerAction;
import com.draviria.notifications.AlarmReceiver;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.shipwrecked.AndroidGame;
import com.draviria.util.UserPreference;

import java.util.Calendar;

public class ATGCMReceiver extends BroadcastReceiver {
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
	    // Any other action is ignored.
	    if (REGISTRATION.equals(action)) {
	    	Log.d("GCMreceived","GCM registration received");
	        handleRegistration(context, intent);
	    } else if (RECEIVE.equals(action)) {
	    	Log.d("GCMreceived","GCM message received");
	        handleMessage(context, intent);
	    }
	}

	public void handleRegistration(final Context context, Intent intent) {
		// With GCM disabled in Config, registration broadcasts are not processed at all.
		if (!Config.GCM_ENABLED) {
			return;
		}
		String registration = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		AndroidUserPreference.getInstance(false, context);
		// An error or an unregistration notice ends processing, and nothing is sent or stored.
		if (error != null) {
			// Registration failed
		} else if (intent.getStringExtra("unregistered") != null) {
			// unregistration done
		} else if (registration != null) {
			String previousRegistrationId = User.getUserPreferences().getString(Config.GCM_ID);
			// The stored ID is compared first so an unchanged registration is not sent to the
			// server again.
			if (previousRegistrationId != null && previousRegistrationId.equals(registration)) {
				// dont do anything if regsitration id has not changed
			} else {
				// The ID is stored only when a user ID exists, so an ID that arrives before login
				// is not recorded and will be sent when it is delivered again later.
				if (User.getUserId() != null) {
					// Send the registration ID to the server.
					try {
						Log.d("GCM","Registration id saved on server");
						// A failed send is only printed, and the ID is still stored on the next
						// line, so that same ID is not sent again.
						ServerApi.takeAction(ServerAction.GCM_REGISTERATION, registration, null );
					} catch (Exception e) {
						e.printStackTrace();
					}
					// save current registration ID locally
					User.getUserPreferences().put(Config.GCM_ID, registration);
				}
			}
		}
	}
	
	public void handleMessage(final Context context, Intent intent) {
		String message = intent.getStringExtra("notificationString");
		String title = intent.getStringExtra("notificationTitle");
		String delayString = intent.getStringExtra("notificationDelay");
		String notificationSubType = intent.getStringExtra("notificationSubType");
		String notificationHourOfDay = intent.getStringExtra("notificationHourOfDay");
		String eventID = intent.getStringExtra("ID");

		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

		int eventId = 0;
		try {
			// A missing or non-numeric ID falls back to the current hour, so a message without an
			// ID at 14:20 gets event ID 14.
			eventId = Integer.parseInt(eventID, 10);
		} catch (Exception e) {
			eventId = currentHour;
		}

		// handle for uninstall
		if (notificationSubType != null && notificationSubType.equalsIgnoreCase("uninstall")) {
			return;
		}

		// handle from user settings
		if (notificationSubType != null && notificationSubType.equalsIgnoreCase("social") && !UserGameSettings.getSocialNotifications()) {
			return;
		}

		AndroidUserPreference preference = AndroidUserPreference.getInstance(false, context);
		// Subtype filtering depends on this flag: pre-program messages are dropped for users
		// without it, while live-ops messages and messages with no subtype are dropped for users
		// who have it.
		boolean isPreProgram = preference.getBoolean("is_pre_program", false);
		if (notificationSubType != null && notificationSubType.equalsIgnoreCase(NotificationSubtype.PREPROGRAM.getValue()) && !isPreProgram) {
			return;
		}
		if (notificationSubType != null && notificationSubType.equalsIgnoreCase(NotificationSubtype.LIVEOPS.getValue()) && isPreProgram) {
			return;
		}

		if ((notificationSubType == null || notificationSubType.equalsIgnoreCase("")) && isPreProgram) {
			return;
		}

		// The delay is in seconds and defaults to 15; only a target hour later than the current
		// hour changes it.
		int delay = 15;
		if (notificationHourOfDay != null && notificationHourOfDay != "") {
			int hourOfDay = 0;
			try {
				hourOfDay = Integer.parseInt(notificationHourOfDay, 10);
			} catch (Exception e) {
				// do nothing
			}
			// An hour of 0 and an unparsable hour both leave hourOfDay at 0 and keep the 15-second
			// delay.
			if (hourOfDay != 0) {
				// explicit delay
				if (currentHour < hourOfDay) {
					// Only whole hours are counted, so at 9:40 with a target hour of 13 the delay
					// is 4 × 3600 = 14400 seconds, which fires around 13:40.
					delay = (hourOfDay - currentHour) * 3600;
				} else {
					delay = 15;
				}
			} else {
				delay = 15;
			}
		} else {
			delay = 15;
		}


		if (message != null && title != null) {
			// A missing subtype is stored as an empty string, which is the value passed on in the
			// scheduled extras.
			notificationSubType=notificationSubType==null?"":notificationSubType;
			if (notificationSubType != null && notificationSubType.equalsIgnoreCase("social")) {
				// The daily social cap applies only when user preferences exist; without them
				// social messages are scheduled with no count.
				if (User.getUserPreferences() != null) {
					UserPreference userPreferences = User.getUserPreferences();
					String pushCountString = userPreferences.getString("maxpushnotificationdaily", "0");

					int pushCount = Integer.parseInt(pushCountString);
					// The test is strictly greater, so with a limit of 3 the counts 0 through 3
					// all pass and are incremented, and only a count of 4 blocks the message.
					if (pushCount > GameParameter.maxNotificationDaily) {

						if (notificationSubType != null && notificationSubType.equalsIgnoreCase("social")) {
							// do nothing if social notification
							return;
						}
					}

					if (notificationSubType != null && notificationSubType.equalsIgnoreCase("social")) {
						// increment
						User.getUserPreferences().put("maxpushnotificationdaily", "" + (pushCount + 1));
					}

				}
			}
			GameNotificationManager manager = new GameNotificationManager( context, preference );

			try {
				// The two branches build the same event, except that this one also forwards the
				// volume extra when the message carries one.
				if (intent.hasExtra("volume") && intent.getStringExtra("volume") != null){
		            // The receiver class name comes from preferences and defaults to
		            // ATAlarmReceiver.
		            Class<? extends AlarmReceiver> receiverClass = (Class<? extends AlarmReceiver>) Class.forName(preference.getString( "game_receiver_class_name", "com.draviria.animaltown.notifications.ATAlarmReceiver" ));
		            String volume = intent.getStringExtra("volume");
		            manager.scheduleEvent(receiverClass, eventId, delay, AndroidGame.notificationIcon, "notificationType", NotificationType.PUSH_NOTIFICATION.getName(), "notificationTitle", title, "notificationString", message, "notificationPayload", title, "notificationSubType", notificationSubType, "volume", volume );
				} else {

		            Class<? extends AlarmReceiver> receiverClass = (Class<? extends AlarmReceiver>) Class.forName(preference.getString( "game_receiver_class_name", "com.draviria.animaltown.notifications.ATAlarmReceiver" ));
		            manager.scheduleEvent(receiverClass, eventId, delay, AndroidGame.notificationIcon, "notificationType", NotificationType.PUSH_NOTIFICATION.getName(), "notificationTitle", title, "notificationString", message, "notificationPayload", title, "notificationSubType", notificationSubType );
				}
			} catch (Exception e) {
				// scheduling failures are ignored
			}
		}
	}





	/**
	 * Only PREPROGRAM and LIVEOPS are read through getValue here; the uninstall and social checks
	 * use literal strings with the same spelling.
	 */
	public enum NotificationSubtype {
		UNINSTALL, SOCIAL, PREPROGRAM, LIVEOPS, ALL;
		String getValue() {
			return name().toLowerCase(java.util.Locale.ROOT);
		}
	};
}
