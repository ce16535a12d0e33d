/*
 * Turns a fired alarm broadcast into either a session-length analytics event or a service start
 * for a notification, and keeps the device awake while that service runs. Subclasses implement
 * onReceive and pass the target service class, the preferences and an in-game flag to
 * processIntent. processIntent copies the alarm extras into a new intent, filters by notification
 * type and hands the intent to Wakelockmanager. startWakefulService tags the intent with a
 * wake-lock id and holds a 60 s partial wake lock under that id. completeWakefulIntent releases
 * the lock when given an intent that carries the same id.
 */
package com.draviria.notifications;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.SparseArray;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public abstract class AlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "AlarmReceiver";

	/**
	 * With no preferences, the copied intent is started at once, without any type checks. An
	 * unknown type name makes NotificationType.getValue throw IllegalArgumentException.
	 */
	public void processIntent(Context context, Intent intent, Class clazz,
							  UserPreference preference, boolean isInGame) {
		Intent notificationIntent = new Intent(context, clazz);
		notificationIntent.putExtras(intent);
		if (preference == null) {
			sendNotificationIntent(context, notificationIntent);
			return;
		}

		// Getting the notification type
		String notificationType = intent.getStringExtra("notificationType");
		if (notificationType == null) {
			Log.d(TAG, "Notification Type for the intent " + intent + " is null, doing nothing");
			return;
		}

		Log.d(TAG, "Processing notification type : " + notificationType);

		NotificationType type = NotificationType.getValue(notificationType);

		switch (type) {
			case SESSION_EVENT:
				// GameNotificationManager.scheduleSessionLengthEvent writes these extras: the
				// payload is the session length, the title is the lower-case close mode, and the
				// string is the session start time.
				String timeSpent = intent.getStringExtra("notificationPayload");
				String exitType = intent.getStringExtra("notificationTitle");
				String startTime = intent.getStringExtra("notificationString");

				Map<String, String> map = new HashMap<String, String>();
				if (intent.hasExtra("level_xp")) {
					map.put("level_xp", intent.getStringExtra("level_xp"));
				}

				if (intent.hasExtra("level_aura")) {
					map.put("level_aura",
							intent.getStringExtra("level_aura"));
				}

				// A pause alarm that fires while the game is running logs nothing.
				if (isInGame && exitType.equalsIgnoreCase(Constants.GAME_CLOSE_MODE.PAUSE.toString())){
					return;
				}

				int appStartTime = Integer.parseInt(preference.getString("appStartTime", "0"));
				int startFrom = 0;
				// A non-numeric start time or session length throws NumberFormatException, which
				// is caught below, so nothing is logged.
				try {
					startFrom = Integer.parseInt(startTime);
					Log.d(TAG, "Comparing " + startFrom + " with " + appStartTime);

					// Logs only when the alarm belongs to the current session. For example, a
					// stored appStartTime of "1200" matches an alarm start of "1200". Resetting
					// the stored value to 0 keeps a second alarm with the same start from logging
					// again.
					if (startFrom == appStartTime) {
						EventManager.logSessionLengthEvent(context, Integer.parseInt(timeSpent), exitType, preference, map);
						preference.put("appStartTime", "0");	// setting with zero
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Session events are only logged, no notification is sent
				return;

			case PUSH_NOTIFICATION:
				if (isInGame) {
					return;
				}

				// The action is the package name plus the lower-case type, e.g.
				// "<package>.push_notification".
				notificationIntent.setAction(getActionForIntent(
						context, Utilities.toLowerCase(notificationType)));

				break;
			case GAME_REMINDER:
			case LIMITED_TIME_GAME_REMINDER:
			case GAME_PLAY:
			case GAME_PRE_PROGRAM:
			case CLIENT_SALE_EVENT:
			case SPECIAL_GAME_PLAY:
				if (isInGame) {
					return;
				}

				notificationIntent.setAction(getActionForIntent(
						context, Utilities.toLowerCase(notificationType)));
				break;
			// DAILY_BONUS lands here, so it is started with no action set, even while in game.
			default:
				// do nothing
				break;

		}

		sendNotificationIntent(context, notificationIntent);
	}

	private void sendNotificationIntent(Context context, Intent notificationIntent) {
		// The ComponentName that comes back is discarded, so a failed start shows up only in the
		// log.
		Wakelockmanager.startWakefulService(context, notificationIntent);
	}

	private static final String getActionForIntent(Context ctx,
			String notificationType) {
		return ctx.getPackageName() + "." + notificationType;
	}

	@Override
	public abstract void onReceive(Context context, Intent intent);

	public static class Wakelockmanager {
		private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";

		private static final SparseArray<PowerManager.WakeLock> mActiveWakeLocks = new SparseArray<PowerManager.WakeLock>();
		private static int mNextId = 1;

		public static ComponentName startWakefulService(Context context,
				Intent intent) {

			ComponentName comp = null;
			synchronized (mActiveWakeLocks) {
				int id = mNextId;
				mNextId += 1;
				// Ids stay positive and skip 0, which completeWakefulIntent treats as "no id".
				// After Integer.MAX_VALUE the increment overflows to a negative number and is
				// reset to 1.
				if (mNextId <= 0) {
					mNextId = 1;
				}
				intent.putExtra("android.support.content.wakelockid", id);
				try {
					// From API 26 (O) the service is started with startForegroundService.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						comp = context.startForegroundService(intent);
					} else {
						comp = context.startService(intent);
					}
				} catch (Exception e) {
					Log.w(TAG, "Wakelockmanager: Failed to start service for intent " + intent + ": " + e);
				}
				// When the start threw or returned null, no wake lock is taken and null is
				// returned.
				if (comp == null) {
					return null;
				}
				PowerManager pm = (PowerManager) context.getSystemService("power");
				// Because it is not reference-counted, one release frees it.
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:"	+ comp.flattenToShortString());
				wl.setReferenceCounted(false);
				String notificationType = intent.getStringExtra("notificationType");
				Log.d(TAG, "Wakelockmanager: Acquiring wake lock for " + notificationType + " notification with id as " + id);
				// The 60000 ms timeout lets the lock lapse even if completeWakefulIntent is never
				// called; the map entry stays until that call.
				wl.acquire(60000L);
				mActiveWakeLocks.put(id, wl);
			}
			return comp;
		}

		public static boolean completeWakefulIntent(Intent intent) {
			// Reads the id that startWakefulService wrote under the same key as
			// EXTRA_WAKE_LOCK_ID.
			int id = intent.getIntExtra("android.support.content.wakelockid", 0);
			if (id == 0) {
				String notificationType = intent.getStringExtra("notificationType");
				Log.d(TAG, "Wakelockmanager: Wake lock id obtained from intent for " + notificationType + " notification is 0, hence returning false");
				return false;
			}
			synchronized (mActiveWakeLocks) {
				PowerManager.WakeLock wl = mActiveWakeLocks
						.get(id);
				if (wl != null) {
					String notificationType = intent
							.getStringExtra("notificationType");
					Log.d(TAG,
							"Wakelockmanager: Releasing wake lock for "
									+ notificationType
									+ " notification with id as " + id);
					wl.release();
					mActiveWakeLocks.remove(id);
					return true;
				}

				// An id with no stored lock is only logged and still returns true; false is
				// returned only for intents that carry no id.
				Log.w("WakefulBroadcastReceiver",
						"No active wake lock id #" + id);
			}
			return true;
		}
	}
}
