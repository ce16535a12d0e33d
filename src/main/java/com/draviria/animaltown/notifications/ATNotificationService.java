/*
 * Notification service for this game. It holds the game database helper for as long as it exists
 * and passes the stored user preferences into the inherited start handling. Game reminder alarms
 * are scheduled through the shared AnimalTownNotificationManager when one exists; otherwise it
 * uses a short-lived manager.
 */
package com.draviria.animaltown.notifications;

import android.content.Intent;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationService;
import com.draviria.util.UserPreference;

public class ATNotificationService extends NotificationService {
    @Override
    public void onCreate() {
    	// The helper is acquired under this class as key before the parent's onCreate runs, and
    	// onDestroy releases it under the same key.
    	DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, ATNotificationService.class);
    	super.onCreate();
    }
    
    @Override
    public void onDestroy() {
    	DbManager.get(GenericDbHelper.DbType.GAME_DB).releaseHelper(ATNotificationService.class);
    	super.onDestroy();
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId, AndroidUserPreference.getInstance(false, getApplicationContext()));
	}

	@Override
	public void scheduleNextGameReminderAlarm(int notificationMaxCount, int notificationIcon) {
        UserPreference preference = AndroidUserPreference.getInstance(false, getApplicationContext());
        
        // Without a shared manager, a temporary one is built, used for one reminder and cleared in
        // the finally block, so the static field is null again even if scheduling throws; an
        // existing manager is reused and left in place.
        if ( KiwiGame.atNotificationManager == null ) {
    		try	{ 
    			if ( KiwiGame.atNotificationManager == null ) 
    				KiwiGame.atNotificationManager = new AnimalTownNotificationManager( new GameNotificationManager( this, preference ), notificationIcon ); 
    			KiwiGame.atNotificationManager.scheduleGameReminderAlarm( notificationMaxCount, preference );
    		} finally { 
    			KiwiGame.atNotificationManager = null; 
    		}
        } else {
        	KiwiGame.atNotificationManager.scheduleGameReminderAlarm( notificationMaxCount, preference );
        }
    }
}
