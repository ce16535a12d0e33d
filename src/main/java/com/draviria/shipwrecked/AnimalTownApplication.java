/*
 * Process-wide application object. onCreate loads the default shared preferences, registers the
 * object as their change listener, turns notifications on and creates one partial wake lock tagged
 * with TAG. The acquire and release methods lock on that wake lock, so checking isHeld and acting
 * on it happen as one step even across threads. Both return whether they changed its state.
 * Because the wake lock is only created in onCreate, these methods need the application to be
 * created first.
 */
package com.draviria.shipwrecked;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.draviria.Log.Log;

public class AnimalTownApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "AnimalTownApplication";
    /**
     * Compile-time switch for the info log written at the end of onCreate.
     */
    public static final boolean DEBUG = true;

    private SharedPreferences prefs;
    /**
     * Starts true in onCreate and changes only through setSendNotifications.
     */
    private boolean sendNotifications;
    private PowerManager.WakeLock wakeLock;


    @Override
    public void onCreate() {
        super.onCreate();
		
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        sendNotifications = true;

        PowerManager pm = (PowerManager)super.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may still turn off. It is
        // created here but is not acquired until acquireWakeLock is called.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        if (DEBUG) Log.i(TAG, "onCreate'd");
    }

    public boolean isSendNotifications() {
        return sendNotifications;
    }

    public void setSendNotifications(boolean sendNotifications) {
        this.sendNotifications = sendNotifications;
    }


    public synchronized void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    public boolean isPushEnabled() {
    	return true;
    }

    public void disablePush() {
    }

    /**
     * Returns false without calling acquire when the lock is already held. Wake locks are
     * reference-counted by default, so a second acquire would need a second release.
     */
    public boolean acquireWakeLock() {
        synchronized (wakeLock) {
            if (wakeLock.isHeld()) {
                Log.d(TAG, "Wake lock already in use. Nothing to acquire.");
                return false;
            }
            Log.d(TAG, "Acquiring the wake lock");
            wakeLock.acquire();
            return true;
        }
    }

    /**
     * Returns true only when this call actually released the lock. When the lock is not held,
     * release is skipped and false is returned.
     */
    public boolean releaseWakeLock() {
        synchronized (wakeLock) {
            if (wakeLock.isHeld()) {
                Log.d(TAG, "Releasing the wake lock");
                wakeLock.release();
                return true;
            }
            Log.d(TAG, "Wake lock in not held. Nothing to release.");
            return false;
        }
    }



}
