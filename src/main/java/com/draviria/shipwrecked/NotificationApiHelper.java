/*
 * Static helpers that create a NotificationChannel and fetch a system service by its class from
 * the game activity.
 */
package com.draviria.shipwrecked;

import android.app.NotificationChannel;

public final class NotificationApiHelper {
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static Object getSystemService(AndroidGame androidGame, Class javaClass) {
        return androidGame.getSystemService(javaClass);
    }
}
