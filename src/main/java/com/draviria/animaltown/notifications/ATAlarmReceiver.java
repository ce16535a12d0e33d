/*
 * Receives scheduled notification alarms and passes each intent to the inherited processIntent,
 * together with ATNotificationService as the service class, the stored user preferences and
 * whether the game window currently has focus.
 */
package com.draviria.animaltown.notifications;

import android.content.Context;
import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.android.AndroidUserPreference;
import com.draviria.notifications.AlarmReceiver;
import com.draviria.shipwrecked.AndroidGame;

public class ATAlarmReceiver extends AlarmReceiver {
    private static final String TAG = "ATAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received notification intent. " + context + "," + intent);
        processIntent(context, intent, ATNotificationService.class, AndroidUserPreference.getInstance(true,
                context), AndroidGame.isWindowFocused);
    }
}
