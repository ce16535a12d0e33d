/*
 * Schedules and cancels one-shot wake-up alarms whose broadcast reaches a receiver class, and
 * keeps closing-time and counter values in UserPreference. Each schedule call builds an intent
 * with extras and wraps it in a broadcast PendingIntent whose request code is the alarm id. It
 * then sets the alarm for now plus a number of seconds, using the shared calendar field. Cancel
 * calls rebuild an intent for the same receiver class and id so that AlarmManager can match the
 * alarm and remove it. The receiver class comes from the game_receiver_class_name preference,
 * cached in Constants, or is AlarmReceiver when that lookup fails.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class GameNotificationManager {

	private static final String TAG = "GameNotificationManager";
    /**
     * Every schedule call reuses this calendar, resetting it to the current time before adding the
     * delay.
     */
    private Calendar calendar = null;
    private Context ctx;
    /**
     * Icon id sent by the overloads that take no icon argument; it stays 0 unless the
     * three-argument constructor sets it.
     */
    private int notificationIcon = 0;
    protected UserPreference preference;
    /**
     * In-memory message list, changed only through addMessage and clearAllMessages.
     */
    ArrayList<String> messages;

    public GameNotificationManager(Context ctx, UserPreference preference) {
        this.ctx = ctx;
        this.calendar = Calendar.getInstance();
        this.preference = preference;
        this.messages = new ArrayList<String>();
    }

    public GameNotificationManager(Context context, UserPreference userPreference, int notificationIcon) {
        this.ctx = context;
        this.calendar = Calendar.getInstance();
        this.preference = userPreference;
        this.notificationIcon = notificationIcon;
        this.messages = new ArrayList<String>();
    }

    public Context getContext(){
         return ctx;
    }

    public UserPreference getPreference(){
        return preference;
    }

    /**
     * params alternate key and value, each stored as a String extra: ("a","1","b","2") gives a=1
     * and b=2. An odd count throws ArrayIndexOutOfBoundsException on the last key. A null clazz
     * falls back to getAlarmReceiverClass.
     */
    public void scheduleEvent(Class clazz, int id, int timeInSeconds, String... params){
        if(clazz == null) {
            clazz = getAlarmReceiverClass();
        }

        Intent intent = new Intent(ctx, clazz);
        for (int i = 0; i < params.length; i += 2) {
            intent.putExtra(params[i], params[i + 1]);
        }
        if (clazz == null) {
            clazz = getAlarmReceiverClass();
        }
        intent.putExtra("notificationIcon", notificationIcon);
        intent.putExtra("ID", id);
        PendingIntent pendingIntent;
        // Both branches use the same flags, and API 23 and above also mark the PendingIntent
        // immutable. With FLAG_UPDATE_CURRENT, a second schedule with the same id and receiver
        // replaces the extras. AlarmManager.set then replaces the earlier alarm for that
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(ctx, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(ctx, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        }
        // The trigger time is wall-clock now plus timeInSeconds, so 30 gives an alarm 30 s from
        // now that wakes the device.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, timeInSeconds);
        AlarmManager am = (AlarmManager) ctx
                .getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.d(TAG, "notification alarm scheduled at time: "
                + (calendar.getTimeInMillis() / 1000) + " Receiver Class:"
                + clazz.getName());
    }

    /**
     * Works like the varargs overload above, but takes the icon as an argument and parses a
     * "volume" value into an int extra. For example, ("volume","5") stores the int 5. A
     * non-numeric volume throws NumberFormatException before anything is scheduled.
     */
    public void scheduleEvent(Class clazz, int id, int timeInSeconds,
                              int notificationIcon, String... params) {
        if (clazz == null) {
            clazz = getAlarmReceiverClass();
        }

        Intent intent = new Intent(ctx, clazz);
        for (int i = 0; i < params.length; i += 2) {
            if ("volume".equals(params[i])) {
                intent.putExtra(params[i], Integer.parseInt(params[i + 1]));
            } else {
                intent.putExtra(params[i], params[i + 1]);
            }
        }
        if (clazz == null) {
            clazz = getAlarmReceiverClass();
        }
        intent.putExtra("notificationIcon", notificationIcon);
        intent.putExtra("ID", id);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT
                    |PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT
                    |PendingIntent.FLAG_ONE_SHOT);
        }

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, timeInSeconds);
        AlarmManager am = (AlarmManager) ctx
                .getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.d(TAG, "notification alarm scheduled at time: "
                + (calendar.getTimeInMillis() / 1000) + " Receiver Class:"
                + clazz.getName());
    }

	/**
	 * Builds the full intent that AlarmReceiver reads. The type goes under notificationType as its
	 * lower-case name, alongside the title, text, subtype, payload and the int settings.
	 */
	public void scheduleEvent(int id, NotificationType notificationType, String title, String message, String subType, String payload, int timeInSeconds, int minTime, int throttleTime, int volume, int notificationIcon, int max_game_reminder_notifications, Map<String,String> extras) {
		
		Log.d(TAG,message + "," + notificationType.toString() + "," + timeInSeconds);
		Intent intent = new Intent(ctx, getAlarmReceiverClass());
		intent.putExtra("notificationType", notificationType.getName());
		intent.putExtra("notificationTitle", title);
		intent.putExtra("notificationString", message);
		intent.putExtra("notificationSubType", subType);
		intent.putExtra("notificationPayload", payload);
		intent.putExtra("notificationMinTime", minTime);
		intent.putExtra("throttleTime", throttleTime);
		intent.putExtra("volume", volume);
		intent.putExtra("notificationIcon", notificationIcon);
		intent.putExtra("max_game_reminder_notifications", max_game_reminder_notifications);
		
		// Extras are added last, so a key that matches a fixed one overrides it.
		if(extras != null){
			for(Map.Entry<String, String> entry : extras.entrySet()){
			    intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		
		// Reminder types are forced to ids 1 and 2. For example, id 57 for GAME_REMINDER becomes 1
		// and replaces any pending game reminder. Other types keep the caller's id. The result
		// serves as both the request code and the ID extra.
		int uniqueId = NotificationType.setAlarmIndex(notificationType, id);
		intent.putExtra("ID", uniqueId);
		PendingIntent pendingIntent;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			pendingIntent = PendingIntent.getBroadcast(ctx, uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		}else{
			pendingIntent = PendingIntent.getBroadcast(ctx, uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);	
		}
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    calendar.add(Calendar.SECOND, timeInSeconds);		
	    AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
	    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		Log.d(TAG,"notification alarm scheduled with id : " + uniqueId + ", scheduled time:"  + (calendar.getTimeInMillis()/1000) + ", time gap in secs: " + timeInSeconds + " Receiver Class:"+getAlarmReceiverClass());
	}

	
	/**
	 * Passes no extra map.
	 */
	public void scheduleEvent(int id, NotificationType notificationType, String title, String message, String subType, String payload, int timeInSeconds, int minTime, int throttleTime, int volume, int notificationIcon, int max_game_reminder_notifications) {		
		scheduleEvent(id, notificationType, title, message, subType, payload, timeInSeconds, minTime, throttleTime, volume, notificationIcon, max_game_reminder_notifications,null);
	}
	
	/**
	 * Uses the icon field instead of an argument.
	 */
	public void scheduleEvent(int id, NotificationType notificationType, String title, String message, String subType, String payload, int timeInSeconds, int minTime, int throttleTime, int volume, int max_game_reminder_notifications) {		
		scheduleEvent(id, notificationType, title, message, subType, payload, timeInSeconds, minTime, throttleTime, volume, notificationIcon,max_game_reminder_notifications,null);
	}

	public void reschedule(int id, NotificationType notificationType,
			String title, String message, String subType, String payload,
			int timeInSeconds, int minTime, int throttleTime, int volume,
			int notificationIcon) {
		// Every reschedule overload passes 1000 as max_game_reminder_notifications.
		scheduleEvent(id, notificationType, title, message, subType, payload,
				timeInSeconds, minTime, throttleTime, volume, notificationIcon,
				1000);
	}

	public void reschedule(int id, NotificationType notificationType,
						   String title, String message, String subType, String payload,
						   int timeInSeconds, int minTime, int throttleTime, int volume,
						   int notificationIcon, String extraName, String landingPage) {
		// landingPage is sent under the key notificationLandingPage.
		Map<String,String> extra = new HashMap<String, String>();
		extra.put("notificationLandingPage", landingPage);
		scheduleEvent(id, notificationType, title, message, subType, payload,
				timeInSeconds, minTime, throttleTime, volume, notificationIcon,
				1000,extra);
	}


	public void reschedule(int id, NotificationType notificationType, String title, String message, String subType, String payload, int timeInSeconds, int minTime, int throttleTime, int volume) {
		scheduleEvent(id, notificationType, title, message, subType, payload, timeInSeconds, minTime, throttleTime, volume, notificationIcon, 1000);
	}
	
	/**
	 * Rebuilds the broadcast PendingIntent used when scheduling. For reminder types, pass 1 or 2 as
	 * the id.
	 */
	public void cancelEvent(int id) {
		Log.d(TAG,"cancelling Notification with id : " + id);
		// The intent carries no extras. Intent matching ignores extras, so only the receiver class
		// and the request code must equal those used when scheduling.
		Intent intent = new Intent(ctx,getAlarmReceiverClass());
		PendingIntent pendingIntent;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			pendingIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		}else{
			pendingIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
		}
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Removes only the pending alarm; a notification that is already shown stays.
		am.cancel(pendingIntent);
	}
	
	/**
	 * Resolves the receiver once and caches it in Constants.GAME_ALARM_RECEIVER_CLASS, where every
	 * instance sees it. If the lookup throws, for example because the class is not found or
	 * preference is null, AlarmReceiver.class is returned without caching, so later calls retry.
	 */
	public Class getAlarmReceiverClass(){
		try {
			if(Constants.GAME_ALARM_RECEIVER_CLASS == null){
				Constants.GAME_ALARM_RECEIVER_CLASS = Class.forName(preference.getString("game_receiver_class_name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return AlarmReceiver.class;
		}
		return Constants.GAME_ALARM_RECEIVER_CLASS;
	}

	public void cancelEvent(Class alarmReceiverClass,int id) {
		Log.d(TAG,"cancelling Notification with id : " + id);
		// Pass the receiver used when scheduling; null resolves it the same way scheduling does.
		if(alarmReceiverClass == null){
			alarmReceiverClass = getAlarmReceiverClass();
		}
		Intent intent = new Intent(ctx, alarmReceiverClass);
		PendingIntent pendingIntent;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			pendingIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		}else{
			pendingIntent = PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_ONE_SHOT);
		}
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	/**
	 * Resets both counters to "0" when preferences exist, then removes every notification this app
	 * has posted; scheduled alarms are left in place.
	 */
	public void cancelAllNotifications() {
        if(preference != null) {
            preference.put("notificationsShownToday", "0");
            preference.put("current_game_reminder_notifications", "0");
        }

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
	
	/**
	 * Stores the same millisecond value under two keys; without preferences it does nothing.
	 */
	public void setGameClosingTime(long timeInMillis){
        if(preference != null) {
            preference.put("notificationStartTime", "" + timeInMillis);
            preference.put("appCloseTime", "" + timeInMillis);
        }
	}

	/**
	 * Parses appCloseTime, with "0" as the default.
	 */
	public long getGameClosingTime(){
		return Long.parseLong(preference.getString("appCloseTime","0"));
	}
	
	/**
	 * These overloads fill in a null map or the icon field.
	 */
	public void scheduleSessionLengthEvent(int sessionLength, Constants.GAME_CLOSE_MODE mode, int sessionStartTime, int pauseTimeInSecs, int notificationIcon, int max_game_reminder_notifications) {
		scheduleSessionLengthEvent(sessionLength, mode, sessionStartTime, pauseTimeInSecs, notificationIcon, max_game_reminder_notifications, null);
	}

	public void scheduleSessionLengthEvent(int sessionLength, Constants.GAME_CLOSE_MODE mode, int sessionStartTime, int pauseTimeInSecs, int max_game_reminder_notifications) {
		scheduleSessionLengthEvent(sessionLength, mode, sessionStartTime, pauseTimeInSecs, notificationIcon, max_game_reminder_notifications, null);
	}

	public void scheduleSessionLengthEvent(int sessionLength, Constants.GAME_CLOSE_MODE mode, int sessionStartTime, int pauseTimeInSecs, int max_game_reminder_notifications, Map<String,String> map) {
		scheduleSessionLengthEvent(sessionLength, mode, sessionStartTime, pauseTimeInSecs, notificationIcon, max_game_reminder_notifications, map);
	}

	/**
	 * The alarm id is sessionStartTime. EXIT and CRASH fire after 2 s, PAUSE after
	 * pauseTimeInSecs, and any other mode schedules nothing. The title is the lower-case mode
	 * name, which AlarmReceiver compares with PAUSE ignoring case.
	 */
	public void scheduleSessionLengthEvent(int sessionLength, Constants.GAME_CLOSE_MODE mode, int sessionStartTime, int pauseTimeInSecs, int notificationIcon, int max_game_reminder_notifications, Map<String,String> map) {
		// Example: length 300, start 1200, mode EXIT. This sets alarm id 1200 with title "exit",
		// text "1200" and payload "300", firing in 2 s. AlarmReceiver then logs 300 only if
		// appStartTime is still 1200. Min time, throttle and volume are all 0.
		if(mode == Constants.GAME_CLOSE_MODE.EXIT || mode == Constants.GAME_CLOSE_MODE.CRASH){
			scheduleEvent(sessionStartTime, NotificationType.SESSION_EVENT, Utilities.toLowerCase(mode.toString()), "" + sessionStartTime, null, "" + sessionLength, 2, 0, 0, 0, notificationIcon, max_game_reminder_notifications, map);
		}
		if(mode == Constants.GAME_CLOSE_MODE.PAUSE){
			scheduleEvent(sessionStartTime, NotificationType.SESSION_EVENT, Utilities.toLowerCase(mode.toString()), "" + sessionStartTime, null, "" + sessionLength, pauseTimeInSecs, 0, 0, 0, notificationIcon, max_game_reminder_notifications, map);
		}
	}
	
	public void clearAllMessages(){
		messages.clear();
	}
	
	public void addMessage(String message){
		messages.add(message);
	}

	/**
	 * Returns the live list, so changes a caller makes affect this manager.
	 */
	public ArrayList<String> getAllMessages() {
		return messages;
	}

}
