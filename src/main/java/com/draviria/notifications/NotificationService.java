/*
 * Decides, each time an alarm intent arrives, whether a game notification should be posted now or
 * pushed to a later alarm, and builds and posts it when allowed. The four-argument onStartCommand
 * drives handleCommandNew. That method takes the notification type from the last segment of the
 * intent action, loads per-type and global daily counters from UserPreference, and restarts any
 * counter whose 24-hour period has passed before branching on the type. Game play, special game
 * play and reminder types go through manageNotification; the other types apply their own rules
 * inline. Denied notifications go to Utilities.notificationManager.reschedule with a delay in
 * seconds and a reason string, while allowed ones go to showNotification, which builds, posts and
 * counts them. The timestamps this code writes to preferences are epoch seconds stored as strings.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public abstract class NotificationService extends Service {
    private static final String TAG = NotificationService.class.getSimpleName();

    /**
     * Small icon used when the intent carries no notificationIcon extra or carries 0, in both
     * handleCommandNew and manageNotification.
     */
    public static final int BTN_PLUS = android.R.drawable.btn_plus;
    public static PowerManager.WakeLock wakeLock;
    /**
     * Returning null means clients cannot bind to this service, so it is driven only through start
     * commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * The framework-called variant does no notification work and only returns START_NOT_STICKY, so
     * the system will not recreate the service after killing it. The handling lives in the
     * four-argument overload below.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    /**
     * Runs the whole decision for one alarm intent with the caller-supplied preferences, then
     * completes the wakeful intent. A null userPreference is allowed and leads to a retry in
     * handleCommandNew.
     */
    public int onStartCommand(Intent intent, int flags, int startId, UserPreference userPreference) {
        handleCommandNew(intent, startId, userPreference);
        // Reached after handleCommandNew returns, including its early returns, so it runs on every
        // path that does not throw.
        AlarmReceiver.Wakelockmanager.completeWakefulIntent(intent);
        return Service.START_NOT_STICKY;
    }

    /**
     * Formats an epoch value in milliseconds as 24-hour hour and minute in the device's default
     * time zone, for log output only.
     */
    private String getReadableTimeStamp(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Maps the requested style to a builder style. Whatever comes back is passed on to
     * createNotification, which applies it only when it is non-null.
     */
    private NotificationCompat.Style getNotificationStyle(NotificationStyle style, String content) {
        switch (style) {
            case INBOX:
                break;
        }
        return null;
    }

    /**
     * Core decision for one alarm: it validates input, refreshes counters, then either shows,
     * reschedules or drops the notification according to its type. The id parameter is not read;
     * the alarm id comes from the intent's ID extra instead.
     */
    private void handleCommandNew(Intent intent, int id, UserPreference userPreference) {
        Log.d(TAG, "NEW: " + "handleCommandNew():: In handle command at " +
                getReadableTimeStamp(System.currentTimeMillis()));
        // Without preferences no counters or limits can be read, so the same intent is re-armed
        // 300 seconds (5 minutes) later instead of being dropped.
        if (userPreference == null) {
            scheduleIntentForNotification(intent, 300L);
            // retry after 5 min
            return;
        }
        // An intent with no action, or an action whose last segment matches no NotificationType,
        // ends here with nothing shown or rescheduled.
        NotificationType inboxNotificationType = getActionFromIntent(intent);
        if (inboxNotificationType == null) {
            return;
        }

        // Allowed hours of the day, 0 to 23, stored as strings. Integer.parseInt throws on a
        // non-numeric stored value. The defaults give a window from 10:00 to 23:00.
        int startTime = Integer.parseInt(userPreference.getString("notificationWindowStart", "10"));
        int closeTime = Integer.parseInt(userPreference.getString("notificationWindowClose", "23"));

        // Zero means no counter period started and nothing shown yet. Both zeros are then treated
        // below as already elapsed, so a first notification is not held back.
        long counterResetStartTime = 0;
        int notificationsShownToday = 0;
        int socialPushNotificationsShownToday = 0;
        int lastNotificationShownTime = 0;
        // Each scheduled type keeps its own three preference keys: the period start, the last
        // shown time and the shown count. Types not listed here keep the zero defaults.
        if (inboxNotificationType == NotificationType.GAME_REMINDER) {
            counterResetStartTime = Integer.parseInt(userPreference.getString("gameReminderNotificationStartTime", "0"));
            lastNotificationShownTime = Integer.parseInt(userPreference.getString("gameReminderLastNotificationShownTime", "0"));
            notificationsShownToday = Integer.parseInt(userPreference.getString(
                    "gameReminderNotificationsShownToday", "0"));
        } else if (inboxNotificationType == NotificationType.GAME_PLAY) {
            counterResetStartTime = Integer.parseInt(userPreference.getString("gamePlayNotificationStartTime", "0"));
            lastNotificationShownTime = Integer.parseInt(userPreference.getString("gamePlayLastNotificationShownTime", "0"));
            notificationsShownToday = Integer.parseInt(userPreference.getString(
                    "gamePlayNotificationsShownToday", "0"));
        } else if (inboxNotificationType == NotificationType.GAME_PRE_PROGRAM) {
            counterResetStartTime = Integer.parseInt(userPreference.getString("preProgramNotificationStartTime", "0"));
            lastNotificationShownTime = Integer.parseInt(userPreference.getString("preProgramLastNotificationShownTime", "0"));
            notificationsShownToday = Integer.parseInt(userPreference.getString(
                    "preProgramNotificationsShownToday", "0"));
        } else if (inboxNotificationType == NotificationType.SPECIAL_GAME_PLAY) {
            counterResetStartTime = Integer.parseInt(userPreference.getString("specialGamePlayNotificationStartTime", "0"));
            lastNotificationShownTime = Integer.parseInt(userPreference.getString("specialGamePlayLastNotificationShownTime", "0"));
            notificationsShownToday = Integer.parseInt(userPreference.getString(
                    "specialGamePlayNotificationsShownToday", "0"));
        } else if (NotificationType.PUSH_NOTIFICATION.equals(inboxNotificationType)) {
            counterResetStartTime = Integer.parseInt(userPreference.getString("pushNostificationStartTime", "0"));
            socialPushNotificationsShownToday = Integer.parseInt(userPreference.getString(
                    "socialPushNotificationsShownToday", "0"));
        }
        // The global period start and count apply across all types and are compared against
        // maxNotificationDaily below.
        long globalCounterStartTime = Integer.parseInt(userPreference.getString(
                "globalNostificationStartTime", "0"));
        int totalNotificationsShownToday = Integer.parseInt(userPreference.getString(
                "totalNotificationsShownToday", "0"));

        Log.d(TAG, "Notification Type: " + inboxNotificationType.getName());
        Log.d(TAG, inboxNotificationType.getName() + " Counter Start Time: " + getReadableTimeStamp(counterResetStartTime));
        Log.d(TAG, inboxNotificationType.getName() + " Last Notification Shown Time: " + getReadableTimeStamp(lastNotificationShownTime * 1000));
        if (!NotificationType.PUSH_NOTIFICATION.equals(inboxNotificationType)) {
            Log.d(TAG, inboxNotificationType.getName() + " Notifications Shown Today: " + notificationsShownToday);
        } else {
            Log.d(TAG, "Social Push Notifications Shown Today: " + socialPushNotificationsShownToday);
        }
        Log.d(TAG, "Total Notifications Shown Today: " + totalNotificationsShownToday);

        long appCloseTime = 0;
        // App close time in epoch seconds, used to enforce a minimum quiet time after the user
        // leaves the app.
        appCloseTime = Long.parseLong(userPreference.getString("appCloseTime", "0"));
        Log.d(TAG, "App close Time: " + getReadableTimeStamp(appCloseTime));
        // These three extras come from whoever scheduled the alarm. Min time and throttle are in
        // seconds, as the /60 in the log shows; volume is a per-type daily cap. All default to 0.
        int notificationMinTime = intent.getIntExtra("notificationMinTime", 0);
        int notificationThrottleTime = intent.getIntExtra("throttleTime", 0);
        int notificationVolume = intent.getIntExtra("volume", 0);

        Log.d(TAG, inboxNotificationType.getName() + " Notification min time: "
                + notificationMinTime/60 + " min, " + "throttle time: "
                + notificationThrottleTime/60 + "min , " + "Notification Delay: 24hours, volume: "
                + notificationVolume);

        int maxGameReminderNotifications = intent.getIntExtra("max_game_reminder_notifications", 100);
        // Global daily cap across all types, default 5. The reminder maximum read just above is
        // only logged in this method.
        int maxTotalNotifications = Integer.parseInt(userPreference.getString("maxNotificationDaily", "5"));
        Log.d(TAG, "Max Game Reminder Notifications: " + maxGameReminderNotifications
                + ", Max Total Notifications: " + maxTotalNotifications);

        long currentTime = System.currentTimeMillis();
        long timeSinceAppClose = 0;
        long timeDiff = 0;
        // From here on every comparison uses epoch seconds, matching the values stored in
        // preferences.
        currentTime = currentTime / 1000;//converting to seconds
        // With no recorded close time the elapsed time is set equal to the minimum, so the later
        // check timeSinceAppClose >= notificationMinTime passes.
        if (appCloseTime == 0) {
            timeSinceAppClose = notificationMinTime;
        } else {
            timeSinceAppClose = currentTime - appCloseTime;
        }
        // Same trick for the throttle: with no previous notification, timeDiff equals the throttle
        // and the throttle check passes.
        if (lastNotificationShownTime == 0) {
            timeDiff = notificationThrottleTime;
        } else {
            timeDiff = currentTime - lastNotificationShownTime;
        }
        // Hour, minute and second of local time, used for the window test and for computing the
        // delay until the window next opens.
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minOfHour = Calendar.getInstance().get(Calendar.MINUTE);
        int secOfMin = Calendar.getInstance().get(Calendar.SECOND);
        Log.d(TAG, "Time since app close: " + timeSinceAppClose + " sec");
        Log.d(TAG, "Time since last " + inboxNotificationType.getName() + " notification was shown: " + timeDiff + " sec");

        Log.d(TAG, "hourOfDay=" + hourOfDay);

        // 86400 seconds is one day. Once a day has passed since the global period began, the
        // period restarts now and the stored and local totals go to zero. Example: start 1000, now
        // 90000 gives 89000 >= 86400, so a reset happens.
        if (currentTime - globalCounterStartTime >= 24 * 60 * 60) {
            userPreference.put("globalNostificationStartTime", currentTime + "");
            userPreference.put("totalNotificationsShownToday", "0");
            totalNotificationsShownToday = 0;
            Log.d(TAG, "globalCounterStartTime completed, resetting it to current time and notifications shown today to zero for " + inboxNotificationType.getName());
        }

        // Per-type period reset on the same 86400-second rule. The local counters are zeroed too,
        // so the decisions below see the fresh period rather than the stale values read earlier.
        if (currentTime - counterResetStartTime >= 24 * 60 * 60) {
            // A reminder reset also restarts the pre-program counter and start time, so both types
            // begin a new day together.
            if (inboxNotificationType == NotificationType.GAME_REMINDER) {
                counterResetStartTime = currentTime;
                notificationsShownToday = 0;
                userPreference.put("gameReminderNotificationStartTime", currentTime + "");
                userPreference.put("gameReminderNotificationsShownToday", "0");

                userPreference.put("preProgramNotificationsShownToday", "0");
                userPreference.put("preProgramNotificationStartTime", currentTime + "");
            } else if (inboxNotificationType == NotificationType.GAME_PLAY) {
                counterResetStartTime = currentTime;
                notificationsShownToday = 0;
                userPreference.put("gamePlayNotificationStartTime", currentTime + "");
                userPreference.put("gamePlayNotificationsShownToday", "0");
            } else if (inboxNotificationType == NotificationType.GAME_PRE_PROGRAM) {
                counterResetStartTime = currentTime;
                notificationsShownToday = 0;
                userPreference.put("preProgramNotificationStartTime", currentTime + "");
                userPreference.put("preProgramNotificationsShownToday", "0");
            } else if (inboxNotificationType == NotificationType.SPECIAL_GAME_PLAY) {
                counterResetStartTime = currentTime;
                notificationsShownToday = 0;
                userPreference.put("specialGamePlayNotificationStartTime", currentTime + "");
                userPreference.put("specialGamePlayNotificationsShownToday", "0");
            } else if (NotificationType.PUSH_NOTIFICATION.equals(inboxNotificationType)) {
                counterResetStartTime = currentTime;
                socialPushNotificationsShownToday = 0;
                userPreference.put("pushNostificationStartTime", currentTime + "");
                userPreference.put("socialPushNotificationsShownToday", "0");
            }
            // Logged even when the type matched none of the branches above and nothing was reset.
            Log.d(TAG, "counterStartTime completed, resetting it to current time and " +
                    "notifications shown today to zero for " + inboxNotificationType.getName());
        }

        Log.d(TAG, "Recalculting notifications shown today");
        Log.d(TAG, "Game Reminder Notifications Shown Today: " + Integer.parseInt(userPreference.getString("gameReminderNotificationsShownToday", "0")));
        Log.d(TAG, "Game Play Notifications Shown Today: " + Integer.parseInt(userPreference.getString("gamePlayNotificationsShownToday", "0")));
        Log.d(TAG, "Total Notifications Shown Today: " + totalNotificationsShownToday);

        // Display fields for the notification. They are read again in manageNotification for the
        // types routed there.
        String notificationText = intent.getStringExtra("notificationString");
        String notificationTitle = intent.getStringExtra("notificationTitle");
        String notificationType=intent.getStringExtra("notificationType");
        String notificationSubType = intent.getStringExtra("notificationSubType");
        String notificationPayload = intent.getStringExtra("notificationPayload");
        String tickerText = intent.getStringExtra("notificationTickerText");
        int largeIconId = intent.getIntExtra("notificationLargeIcon", 0);
        String style = intent.getStringExtra("notificationStyle");
        String landingPage = intent.getStringExtra("notificationLandingPage");
        StringBuilder reasonForNotShowing = new StringBuilder("");
        NotificationCompat.Style notificationStyle;
        // NotificationStyle.valueOf throws IllegalArgumentException for an unknown name, so the
        // catch falls back to INBOX. A blank or missing style is mapped to INBOX before the
        // lookup.
        try {
            if (style == null || style.trim().equals("")) {
                style = "INBOX";
            }
            notificationStyle = getNotificationStyle(NotificationStyle.valueOf(style), intent.getStringExtra("notificationContent"));
        } catch (Exception e) {
            notificationStyle = getNotificationStyle(NotificationStyle.INBOX, intent.getStringExtra("notificationContent"));
        }
        // The ID extra serves as the alarm id, the PendingIntent request code and the notification
        // id, so one id names one notification slot.
        int alarmId = intent.getIntExtra("ID", 0);
        int notificationIcon = intent.getIntExtra("notificationIcon", BTN_PLUS);
        if (notificationIcon == 0) {
            notificationIcon = BTN_PLUS;
        }
        Log.d(TAG, "In handleNew command");
        Log.d(TAG, "Alarm id=" + alarmId);
        Log.d(TAG, "notificationType=" + inboxNotificationType.getName());
        Log.d(TAG, "notificationMinTime=" + notificationMinTime);
        Log.d(TAG, "notificationsShownToday=" + notificationsShownToday);
        Log.d(TAG, "socialPushNotificationsShownToday=" + socialPushNotificationsShownToday);
        Log.d(TAG, "notificationVolume=" + notificationVolume);
        Log.d(TAG, "notificationThrottleTime=" + notificationThrottleTime);
        Log.d(TAG, "timeSinceAppClose=" + timeSinceAppClose);
        Log.d(TAG, "timeDiff=" + timeDiff);
        Log.d(TAG, "hourOfDay=" + hourOfDay);
        Log.d(TAG, "minOfHour=" + minOfHour);
        Log.d(TAG, "secOfMin=" + secOfMin);
        Log.d(TAG, "Total Notification Shown Today=" + totalNotificationsShownToday);
        // Per-category opt-out switches. Each defaults to on when the user never set it.
        boolean isHarvestOn = userPreference.getBoolean("isHarvestNotificationsOn",
                true);
        boolean isReminderOn = userPreference.getBoolean("isReminderNotificationsOn",
                true);
        boolean isSocialOn = userPreference.getBoolean("isSocialNotificationsOn",
                true);

        // Read from the same key as isReminderOn, so the reminder switch also gates pre-program
        // notifications.
        boolean isPromotionOn = userPreference.getBoolean("isReminderNotificationsOn",
                true);
        // Lazily creates the shared manager that performs reschedules. The null checks around each
        // reschedule below cover the case where it is still absent.
        if (Utilities.notificationManager == null) {
            Utilities.notificationManager=new GameNotificationManager(getApplicationContext(), userPreference);
        }

        switch (inboxNotificationType) {
            case GAME_PLAY:
                if(!isHarvestOn) {
                    Log.d(TAG, "Show game play notification disabled");
                } else {
                    manageNotification(inboxNotificationType, intent, userPreference, startTime, closeTime,
                            totalNotificationsShownToday,maxTotalNotifications,
                            notificationsShownToday, lastNotificationShownTime,
                            counterResetStartTime, "gamePlayLastNotificationShownTime", "gamePlayNotificationsShownToday");
                }
                break;
            // Special game play has no user switch and always goes through the limit checks.
            case SPECIAL_GAME_PLAY:
                manageNotification(inboxNotificationType, intent, userPreference, startTime, closeTime,
                        totalNotificationsShownToday, maxTotalNotifications,
                        notificationsShownToday, lastNotificationShownTime,
                        counterResetStartTime, 
                        "specialGamePlayLastNotificationShownTime", "specialGamePlayNotificationsShownToday");
                break;

            case GAME_REMINDER:
                Log.d(TAG, "It is a GAME_REMINDER");
                if (!isReminderOn) {
                    Log.d(TAG, "Show game reminder notification disabled");
                } else {
                    manageNotification(inboxNotificationType, intent, userPreference, startTime, closeTime,
                            totalNotificationsShownToday, maxTotalNotifications,
                            notificationsShownToday, lastNotificationShownTime,
                            counterResetStartTime, 
                            "gameReminderLastNotificationShownTime", "gameReminderNotificationsShownToday");
                }
                break;
            case GAME_PRE_PROGRAM:
                // Returning here skips the final switch exit with nothing rescheduled, so a
                // disabled pre-program notification is dropped.
                if(!isPromotionOn) {
                    return;
                }
                // Sale end time in epoch seconds, stored per alarm id. A missing key gives 0, and
                // since currentTime is always greater, the notification counts as expired.
                long saleEndTime = Long.parseLong(userPreference.getString("preProgSaleEnd" + alarmId, "0"));
                if(currentTime > saleEndTime) {
                    Log.d(TAG, "Notification : sale expired notification not shown" + alarmId + "_" + notificationTitle);
                } else {
                    // The window here excludes the close hour. With close 23, a call at 23:10 is
                    // outside the window.
                    if (hourOfDay < startTime || hourOfDay >= closeTime) {
                        // Delay is the whole-hour distance between the start hour and now.
                        // Example: start 10 at 23:xx gives 13 * 3600 = 46800 seconds; at 07:xx it
                        // gives 3 * 3600 = 10800 seconds. Minutes already past in the hour are not
                        // subtracted.
                        long delay = Math.abs(startTime - hourOfDay) * 60 * 60;
                        Log.d(TAG, "hourofDay not in window");

                        if (Utilities.notificationManager != null) {
                            reasonForNotShowing.append("in_dark_hours" + "/");
                            //schedule it for later time
                            Utilities.notificationManager.reschedule(alarmId, inboxNotificationType, notificationTitle, notificationText,
                                    notificationSubType,notificationPayload, (int)delay, notificationMinTime, notificationThrottleTime, notificationVolume,
                                    notificationIcon, reasonForNotShowing.toString(), landingPage);
                        }
                    } else {
                        // Only the per-type volume is checked for pre-program; the global
                        // maxTotalNotifications is not consulted on this path.
                        if (notificationsShownToday >= notificationVolume) {
                            Log.d(TAG, "volume hit!");
                            if (Utilities.notificationManager != null) {
                                reasonForNotShowing.append("volume_reached" + "/");
                                // Seconds left until this type's period ends. Example: period
                                // started at 1000, now 61000, so 1000 + 86400 - 61000 = 26400
                                // seconds.
                                long nextStartTime = counterResetStartTime + 24 * 60 * 60 - currentTime;
                                Utilities.notificationManager.reschedule(alarmId, inboxNotificationType, notificationTitle, notificationText,notificationSubType, notificationPayload,
                                        (int) nextStartTime, notificationMinTime, notificationThrottleTime, notificationVolume,
                                        notificationIcon,reasonForNotShowing.toString(), landingPage);
                            }
                        } else if ((timeDiff >= notificationThrottleTime)) {
                            Log.d(TAG, "timeDiff >=notificationThrottleTime");
                            Log.d(TAG, "show notification!total=" + totalNotificationsShownToday + "max=" + maxTotalNotifications);
                            // Shown without any minimum time since app close; only the window, the
                            // sale end, the volume and the throttle apply.
                            showNotification(notificationTitle, notificationText,notificationType, notificationSubType,
                                    notificationPayload ,alarmId, notificationIcon, userPreference, inboxNotificationType
                                    ,notificationStyle, tickerText, largeIconId, landingPage);
                            // Record the show time in epoch seconds and the incremented count, so
                            // the next alarm sees both the throttle and the volume.
                            int prefsLastNotificationShownTimePreferences=(int) (System.currentTimeMillis() / 1000);
                            int totalNotificationsShowTodayPreferences=notificationsShownToday + 1;
                            userPreference.put("preProgramLastNotificationShownTime", prefsLastNotificationShownTimePreferences + "");
                            userPreference.put("preProgramNotificationsShownToday", totalNotificationsShowTodayPreferences + "");
                        } else {//dont show notification
                            Log.d(TAG, "GamePreProg otherwise case");
                            if (Utilities.notificationManager != null) {
                                reasonForNotShowing.append("throttle_time_not_over_since_last_notification" + "/");
                                // The remaining throttle plus a 10-second margin, so the retry
                                // lands just after the throttle has passed. Example: throttle
                                // 3600, timeDiff 3000 gives 610.
                                int delay = (int) (notificationThrottleTime - timeDiff + 10);//reschedule for remaining time
                                Utilities.notificationManager.reschedule(alarmId, inboxNotificationType, notificationTitle, notificationText,
                                        notificationSubType, notificationPayload, delay, notificationMinTime, notificationThrottleTime, notificationVolume,
                                        notificationIcon,reasonForNotShowing.toString(), landingPage);
                            }
                        }
                    }
                }
                break;
            case PUSH_NOTIFICATION:
                // Push uses a start-inclusive, close-exclusive hour window.
                if (hourOfDay >= startTime && hourOfDay < closeTime) {
                    // Only the social subtype is capped, by the volume extra; other push subtypes
                    // are shown inside the window with no count kept.
                    if ("social".equalsIgnoreCase(notificationSubType)) {
                        if (socialPushNotificationsShownToday < notificationVolume) {
                            showNotification(notificationTitle, notificationText,notificationType, notificationSubType,
                                    notificationPayload ,alarmId, notificationIcon, userPreference, inboxNotificationType
                                    ,notificationStyle, tickerText, largeIconId, landingPage);
                            // The string concatenation evaluates left to right, so the count is
                            // incremented numerically before being turned into a string: 2 + 1 +
                            // "" gives "3".
                            userPreference.put("socialPushNotificationsShownToday", socialPushNotificationsShownToday + 1 + "");
                        } else {
                            if (Utilities.notificationManager != null) {
                                reasonForNotShowing.append("social_limit_reached" + "/");
                                HashMap<String, String> dataMap=new HashMap<>();
                                // Deferred to the end of the push counter's period, with min time
                                // and throttle passed as 0 for the rescheduled alarm.
                                Utilities.notificationManager.reschedule(alarmId, inboxNotificationType, notificationTitle, notificationText,
                                        notificationSubType,notificationPayload, (int) (counterResetStartTime + 24 * 60 * 60 -  currentTime),
                                        0, 0, notificationVolume,
                                        notificationIcon,reasonForNotShowing.toString(), landingPage);
                            }
                        }
                    } else {
                        showNotification(notificationTitle, notificationText,notificationType, notificationSubType,
                                notificationPayload ,alarmId, notificationIcon, userPreference, inboxNotificationType
                                ,notificationStyle, tickerText, largeIconId, landingPage);
                    }
                } else {
                    Log.d(TAG, "HourOfDay not in Allowed Time Window"+hourOfDay);
                    if (Utilities.notificationManager != null) {
                        int delay;
                        reasonForNotShowing.append("in_dark_hours" + "/");
                        // Seconds until the next start hour, wrapped into one day, plus up to 599
                        // random seconds. Example: start 10 at 23:30:00 gives (36000 - 84600 +
                        // 86400) % 86400 = 37800 (10.5 hours); at 08:15:00 it gives 6300 (105
                        // minutes).
                        delay = (startTime*60*60 - (hourOfDay*60*60 + minOfHour*60 + secOfMin) + 24*60*60)%(24*60*60) + getRandomOffsetSecs();
                        Utilities.notificationManager.reschedule(alarmId, inboxNotificationType, notificationTitle, notificationText,
                                notificationSubType, notificationPayload, delay, 0, 0, notificationVolume,
                                notificationIcon,reasonForNotShowing.toString(), landingPage);
                    }
                }
                break;
            // This type is accepted but never shown or rescheduled here.
            case LIMITED_TIME_GAME_REMINDER:
                return;
            case CLIENT_SALE_EVENT:
                // Requires the intent to carry a payer_flag extra: getStringExtra returns null
                // when it is absent, and calling equals on null throws. Any value other than "0"
                // marks the notification or the user as a payer.
                boolean currentNotificationPayerState=!intent.getStringExtra("payer_flag").equals("0");
                boolean prefsPayerState=!userPreference.getString("payer_flag","0").equals("0");
                // Skip when the notification is not for payers but the user is a payer
                if(currentNotificationPayerState || !prefsPayerState) {
                    showNotification(notificationTitle, notificationText,notificationType, notificationSubType,
                            notificationPayload ,alarmId, notificationIcon, userPreference, inboxNotificationType
                            ,notificationStyle, tickerText, largeIconId, landingPage);
                }
                break;
            // Reached only for NotificationType values that have no case above.
            default:
                Log.d(TAG, "Action did not match for any notification type");
        }
    }

    /**
     * Decides show or reschedule for the counted types. It takes the counters already refreshed by
     * handleCommandNew plus the two preference keys where the new last-shown time and count must
     * be written for this type.
     */
    private void manageNotification(NotificationType inboxNotificationType, Intent intent, UserPreference userPreference
            , int startTime,int closeTime,int totalNotificationsShownToday,int maxTotalNotifications, int notificationsShownToday, int lastNotificationShownTime, long counterResetStartTime,
                                    String shownTimePrefs, String countPrefs) {
        String notificationText = intent.getStringExtra("notificationString");
        String notificationTitle = intent.getStringExtra("notificationTitle");
        String notificationType=intent.getStringExtra("notificationType");
        String notificationSubType = intent.getStringExtra("notificationSubType");
        String notificationPayload = intent.getStringExtra("notificationPayload");
        String tickerText = intent.getStringExtra("notificationTickerText");
        int largeIconId = intent.getIntExtra("notificationLargeIcon", 0);
        String style = intent.getStringExtra("notificationStyle");
        String landingPage = intent.getStringExtra("notificationLandingPage");
        StringBuilder reasonForNotShowing = new StringBuilder("");
        NotificationCompat.Style notificationStyle;
        try {
            if (style == null || style.trim().equals("")) {
                style = "INBOX";
            }
            notificationStyle = getNotificationStyle(NotificationStyle.valueOf(style), intent.getStringExtra("notificationContent"));
        } catch (Exception e) {
            notificationStyle = getNotificationStyle(NotificationStyle.INBOX, intent.getStringExtra("notificationContent"));
        }
        int alarmId = intent.getIntExtra("ID", 0);
        int notificationIcon = intent.getIntExtra("notificationIcon", BTN_PLUS);
        if (notificationIcon == 0) {
            notificationIcon = BTN_PLUS;
        }
        // The same timing extras as in handleCommandNew, read again from the intent because only
        // the counters are passed in.
        int notificationMinTime = intent.getIntExtra("notificationMinTime", 0);
        int notificationThrottleTime = intent.getIntExtra("throttleTime", 0);
        int notificationVolume = intent.getIntExtra("volume", 0);

        long currentTime = System.currentTimeMillis();
        long timeSinceAppClose = 0;
        long appCloseTime = Long.parseLong(userPreference.getString("appCloseTime", "0"));
        long timeDiff = 0;
        currentTime = currentTime / 1000;//converting to seconds
        // The same zero-means-elapsed rule as in handleCommandNew, so a missing close time or
        // last-shown time never blocks the first notification.
        if (appCloseTime == 0) {
            timeSinceAppClose = notificationMinTime;
        } else {
            timeSinceAppClose = currentTime - appCloseTime;
        }
        if (lastNotificationShownTime == 0) {
            timeDiff = notificationThrottleTime;
        } else {
            timeDiff = currentTime - lastNotificationShownTime;
        }
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minOfHour = Calendar.getInstance().get(Calendar.MINUTE);
        int secOfMin = Calendar.getInstance().get(Calendar.SECOND);

        // Unlike the push and pre-program paths, the close hour itself is inside this window. With
        // close 23, a call at 23:40 still proceeds.
        if(hourOfDay >= startTime && hourOfDay <= closeTime) {
            // Both the global cap and the per-type volume must still have room. Example: total 5
            // with max 5 fails even when this type has shown nothing today.
            if((totalNotificationsShownToday<maxTotalNotifications) && (notificationsShownToday < notificationVolume)){//show based on timeSinceAppExit
                // Shown only when both timing gates pass; each combination of failed gates gets
                // its own reschedule below.
                if(timeSinceAppClose >= notificationMinTime
                        && timeDiff >= notificationThrottleTime) {
                    Log.d(TAG, "show notification!total=" + totalNotificationsShownToday + "max=" + maxTotalNotifications);
                    // This call passes the period start and the new count, so the logged event
                    // records which shown notification of the period this was.
                    showNotification(notificationTitle, notificationText,notificationType, notificationSubType,
                                notificationPayload ,alarmId, notificationIcon, userPreference,inboxNotificationType
                            ,counterResetStartTime, notificationsShownToday + 1, notificationStyle, tickerText, largeIconId,  landingPage);
                    // Stored in epoch seconds under this type's keys, so the next alarm of this
                    // type sees the new throttle base and count.
                    int prefsLastNotificationShownTimePreferences = (int) (System.currentTimeMillis() / 1000);
                    int totalNotificationsShowTodayPreferences = notificationsShownToday + 1;
                    userPreference.put(shownTimePrefs, prefsLastNotificationShownTimePreferences + "");
                    userPreference.put(countPrefs, totalNotificationsShowTodayPreferences + "");

                    Log.d(TAG, "game play last notification tag saved as " + getReadableTimeStamp(System.currentTimeMillis()) + ", no of notifications shown today new total is "
                            + totalNotificationsShowTodayPreferences);
                    if (inboxNotificationType == NotificationType.GAME_REMINDER) {
                        Log.d(TAG, "No of notifications shown today: " + totalNotificationsShowTodayPreferences + ", volume being: " + notificationVolume);
                        // This branch runs only when notificationsShownToday < notificationVolume,
                        // so the new count never exceeds the volume and the next reminder alarm is
                        // always scheduled by the subclass.
                        if (totalNotificationsShowTodayPreferences <= notificationVolume) {
                            Log.d(TAG, "Rescheduling another game reminder notification at");
                            scheduleNextGameReminderAlarm(alarmId, notificationIcon);
                        }
                    }
                }else if(timeDiff >= notificationThrottleTime && timeSinceAppClose < notificationMinTime) {
                    //if the min time since app close is not over then reschedule it
                    Log.d(TAG, "timeDiff >=notificationThrottleTime && timeSinceAppClose < notificationMinTime");
                    // Only the minimum time since app close is unmet. The delay is exactly the
                    // shortfall. Example: min 1800, elapsed 600 gives 1200 seconds.
                    if(Utilities.notificationManager != null) {
                        reasonForNotShowing.append("min_time_after_app_close_not_over" + "/");
                        //schedule it for after sometime
                        int delay = (int) (notificationMinTime - timeSinceAppClose);
                        Utilities.notificationManager.reschedule(alarmId, inboxNotificationType, notificationTitle, notificationText,
                                notificationSubType,notificationPayload, delay ,notificationMinTime, notificationThrottleTime, notificationVolume,
                                notificationIcon,reasonForNotShowing.toString(), landingPage);
                        Log.d(TAG, "Rescheduling it for " + delay / 60 + " min later");
                    }
                }
                else if(timeDiff < notificationThrottleTime && timeSinceAppClose >= notificationMinTime) {
                    //reschedule notification for sometime later
                    Log.d(TAG, "timeDiff < notificationThrottleTime && timeSinceAppClose >= notificationMinTime");
                    if(Utilities.notificationManager != null) {
                        reasonForNotShowing.append("throttle_time_not_over_since_last_notification" + "/");
                        // Only the throttle is unmet; the delay is the remaining throttle plus a
                        // 10-second margin.
                        int delay = (int)(notificationThrottleTime - timeDiff + 10);//reschedule for remaining time
                        Utilities.notificationManager.reschedule(alarmId, inboxNotificationType, notificationTitle, notificationText,
                                notificationSubType, notificationPayload, delay ,notificationMinTime, notificationThrottleTime, notificationVolume,
                                notificationIcon,reasonForNotShowing.toString(), landingPage);
                        Log.d(TAG, "Rescheduling it for " + delay / 60 + " min later");
                    }
                } else {
                    //both conditions not met reschedule
                    Log.d(TAG, "timeDiff < notificationThrottleTime && timeSinceAppClose < notificationMinTime");
                    if(Utilities.notificationManager != null) {
                        reasonForNotShowing.append("throttle_time_not_over_since_last_notification" + "/" + "min_time_after_app_close_not_over" + "/");
                        // Both gates unmet, so the retry waits for the later of the two plus 10
                        // seconds. Example: throttle 3600 with timeDiff 3000, and min 1800 with
                        // elapsed 600, gives max(600, 1200) + 10 = 1210.
                        int delay = (int)Math.max(notificationThrottleTime - timeDiff, notificationMinTime - timeSinceAppClose) + 10;
                        Utilities.notificationManager.reschedule(alarmId, inboxNotificationType, notificationTitle, notificationText,
                                notificationSubType, notificationPayload, delay ,notificationMinTime, notificationThrottleTime, notificationVolume,
                                notificationIcon,reasonForNotShowing.toString(), landingPage);
                        Log.d(TAG, "Rescheduling it for " + delay + " min later");
                    }
                }
            } else {
                //volume hit reschedule the notification
                Log.d(TAG, "Notification volume hit");
                if (Utilities.notificationManager != null) {
                    // The reason string may carry both tags when both caps are hit, separated by
                    // "/".
                    if (totalNotificationsShownToday >= maxTotalNotifications) {
                        reasonForNotShowing.append("global_volume_reached" + "/");
                    }
                    if (notificationsShownToday >= notificationVolume) {
                        reasonForNotShowing.append("volume_reached" + "/");
                    }
                    //reschedule for when the daily counter resets
                    int delay = (int)(counterResetStartTime + 24 * 60 * 60 -  currentTime);
                    // Retry at the end of this type's counter period. Example: start 1000, now
                    // 50000 gives 1000 + 86400 - 50000 = 37400 seconds. The global cap may still
                    // be reached at that time, in which case this branch runs again.
                    Utilities.notificationManager.reschedule(alarmId, inboxNotificationType, notificationTitle, notificationText,
                            notificationSubType,notificationPayload, delay ,notificationMinTime, notificationThrottleTime, notificationVolume,
                            notificationIcon,reasonForNotShowing.toString(), landingPage);
                    Log.d(TAG, "Rescheduling it for " + delay/60 + " min later");
                }
            }
        } else {//hour of day not in window
            Log.d(TAG, "HourOfDay not in window of " + startTime+" to "+closeTime+" hours");
            // Seconds until the next start hour, wrapped into one day, plus up to 599 random
            // seconds. Example: start 10 at 00:30:00 gives 36000 - 1800 = 34200 seconds before the
            // random offset.
            int delay = (startTime*60*60 - (hourOfDay*60*60 + minOfHour*60 + secOfMin) + 24*60*60)%(24*60*60) + getRandomOffsetSecs();

            Log.d(TAG, "Rescheduling it for " + delay/60 + " min later");
            if (Utilities.notificationManager != null) {
                reasonForNotShowing.append("in_dark_hours" + "/");
                Utilities.notificationManager.reschedule(alarmId, inboxNotificationType, notificationTitle, notificationText,
                        notificationSubType,notificationPayload, delay, notificationMinTime, notificationThrottleTime, notificationVolume,
                       notificationIcon,reasonForNotShowing.toString(), landingPage);
            }
        }
    }
    /**
     * A random spread of 0 to 599 seconds. It is added to dark-hours delays so that alarms
     * deferred to the window start do not all fire at the same second.
     */
    public int getRandomOffsetSecs() {
        return new Random().nextInt(10*60);
    }
    /**
     * Implemented by subclasses to arm the following reminder alarm. It is called right after a
     * reminder is shown, with that reminder's id and icon.
     */
    public abstract void scheduleNextGameReminderAlarm(int id, int iconId);

    /**
     * The type name is the text after the last dot of the action. For example, an action ending in
     * ".GAME_PLAY" passes "GAME_PLAY" to NotificationType.getValue.
     */
    private NotificationType getActionFromIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return null;
        }
        String[] splitAction = action.split("\\.");
        // String.split drops trailing empty strings, so an action made only of dots, such as
        // "...", yields zero pieces and is rejected here.
        if (splitAction.length <= 0) {
            return null;
        }
        return NotificationType.getValue(splitAction[splitAction.length - 1]);
    }

    /**
     * Schedules the intent to be fired again after the given delay in seconds.
     */
    private void scheduleIntentForNotification(Intent intent, long delay) {
        // The request code is the ID extra. With FLAG_UPDATE_CURRENT, an existing matching
        // PendingIntent has its extras replaced by this intent's, rather than a second alarm
        // target being created.
        int alarmId = intent.getIntExtra("ID", 0);
        PendingIntent pendingIntent = null;
        // From API 23 on, the PendingIntent is marked immutable. FLAG_ONE_SHOT lets it be sent
        // only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getService(this, alarmId, intent, PendingIntent.FLAG_ONE_SHOT
                    | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(this, alarmId, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Fire time is now plus the delay in seconds, in wall-clock milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, (int) delay);

        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time. On API 19 and later, set is inexact,
        // so the system may deliver it later.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Convenience form for callers that do not track a counter period. It forwards 0 for both the
     * period start and the shown count, and those zeros reach the event log.
     */
    private void showNotification(String title, String text, String notificationType
            , String subType,String notificationPayload, 
                                  int id, int icon, UserPreference userPreference
            , NotificationType type, NotificationCompat.Style notificationStyle, String tickerText, int largeIconId,
                                  String landingPage) {
        showNotification(title, text, notificationType, subType, notificationPayload,id, icon, userPreference, type, 0, 0, notificationStyle,
                tickerText, largeIconId, landingPage);
    }

    /**
     * Builds and posts one notification and logs it. A null text means nothing is shown and
     * nothing is counted.
     */
    private void showNotification(String title, String text, String notificationType,
                                  String subType,String notificationPayload, 
                                  int id, int icon, UserPreference userPreference
            , NotificationType type, long counterResetStartTime, int numShown, NotificationCompat.Style notificationStyle,
                                  String tickerText, int largeIconId, String landingPage) {

        if(text != null) {
            Intent intent;
            try {
                // The tap opens the game activity with the display fields and the id as extras, so
                // the activity can tell that it was opened from this notification. If building the
                // intent throws, nothing is shown.
                intent = new Intent(NotificationService.this, getGameActivityClass(userPreference));
                intent.putExtra("FROM_NOTIFICATION", true);
                intent.putExtra("notificationType", notificationType);
                intent.putExtra("notificationTitle", title);
                intent.putExtra("notificationString", text);
                intent.putExtra("ID", id);
                intent.putExtra("notificationSubType",subType);
                intent.putExtra("notificationLandingPage",landingPage);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // FLAG_NO_CREATE only looks up an existing PendingIntent. A match means one is still
            // pending for this id, so the notification is not posted again. Matching uses the
            // request code and the intent's component, action, data and categories, not its
            // extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(NotificationService.this, id, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                Log.d(TAG, "Notification already exists, doing nothing");
                return;
            }

            Log.d(TAG, "Notification does not exist. creating notification");
            Notification notification = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // ONE_SHOT and UPDATE_CURRENT make a fresh tap target carrying the latest extras,
                // immutable from API 23 on.
                pendingIntent = PendingIntent.getActivity(NotificationService.this, id, intent, PendingIntent.FLAG_ONE_SHOT
                        | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent
                        .getActivity(NotificationService.this, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            notification = createNotification(text, icon, title, pendingIntent, notificationStyle,
                    tickerText, largeIconId, landingPage);
            // The global daily count in preferences is incremented only when a notification was
            // actually built and posted, so every caller path relies on this for
            // maxNotificationDaily.
            if (notification != null) {
                displayNotification(id, notification, type);
                int totalNotificationsShownToday = Integer.parseInt(userPreference.getString("totalNotificationsShownToday", "0"));
                totalNotificationsShownToday = totalNotificationsShownToday + 1;
                userPreference.put("totalNotificationsShownToday", totalNotificationsShownToday + "");

                // On API 26 and later the service is also promoted to the foreground with the same
                // notification. Any exception from that call is ignored, so the notification stays
                // posted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        startForeground(id, notification);
                    } catch (Exception e) {
                    }

                }
                // Records the display with the period start and count that the caller passed, both
                // 0 from the short overload.
                EventManager.logNotificationEvent(notificationType, subType, notificationPayload,
                        "displayed", id,landingPage, userPreference, counterResetStartTime, numShown);
            }
        }
    }

    /**
     * The default is the key name itself, so an unset preference yields that literal string as the
     * class name.
     */
    private String getGameActivityClassName(UserPreference userPreference) {
        return userPreference.getString("game_activity_class_name", "game_activity_class_name");
    }

    /**
     * Resolves the activity class once and caches it in Constants. A class name set in Constants
     * takes precedence over the one stored in preferences. A failed lookup is only printed,
     * leaving the cached value unset.
     */
    private Class<?> getGameActivityClass(UserPreference userPreference) {
        if (Constants.GAME_ACTIVITY_CLASS == null) {
            try {
                if (Constants.GAME_ACTIVITY_CLASS_NAME != null && !Constants.GAME_ACTIVITY_CLASS_NAME.equals("")) {
                    Constants.GAME_ACTIVITY_CLASS = Class.forName(Constants.GAME_ACTIVITY_CLASS_NAME);
                } else {
                    Constants.GAME_ACTIVITY_CLASS = Class.forName(getGameActivityClassName(userPreference));
                    android.util.Log.d("ATAlarmReceiver", "Static variables for Game_ACTIVITY are null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return Constants.GAME_ACTIVITY_CLASS;
    }

    /**
     * Cancelling before notify removes any current notification with this id, so the new one is
     * posted fresh rather than updating the old one in place.
     */
    private void displayNotification(int id, Notification notification, NotificationType type) {
        NotificationManager notificationManager = (NotificationManager) NotificationService.this
                .getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
        notificationManager.notify(id, notification);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Builds the notification with the given icon, title, text and tap target, then adds the
     * optional large icon, style and ticker only when supplied.
     */
    public Notification createNotification(String text, int icon, String title,
                                           PendingIntent intent, NotificationCompat.Style notificationStyle, String tickerText, int largeIconId,
                                           String landingPage) {
        NotificationCompat.Builder builder = null;
        // From API 26 on, notifications need a channel, and this builder uses the channel id
        // "default"; older versions use the builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "default")
                    .setSmallIcon(icon)
                    .setContentTitle(title)

                    .setContentText(text)
                    .setContentIntent(intent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        } else {
            builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(intent);
        }
        // A zero large-icon id means none. Otherwise the drawable resource is decoded into a
        // bitmap.
        if (largeIconId != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), largeIconId));
        }

        if(notificationStyle != null) {
            builder.setStyle(notificationStyle);
        }
        // An empty or null ticker text is skipped, leaving the builder's ticker unset.
        if (tickerText != null && tickerText.length() != 0) {
            builder.setTicker(tickerText);
        }
        final Notification notification = builder.build();
        // The flags are set on the built notification, so it plays the default sound and
        // vibration. FLAG_AUTO_CANCEL removes it from the shade when the user taps it.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return notification;
    }

}
