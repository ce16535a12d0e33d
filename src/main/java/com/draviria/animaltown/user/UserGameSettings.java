/*
 * Keeps the player's music, sound, HD and notification settings in static fields backed by stored
 * preferences, so reads come from memory and each setter writes through to storage. initialize
 * must run before the getters: on first launch, detected by a missing app creation time
 * preference, it seeds default preferences and raises SHOW_NOTIFICATION_POPUP, then loads every
 * value into the fields and into SoundConfig. The music and sound setters also resume or pause the
 * matching sound category. The three notification setters log a settings event tagged with the
 * player's XP level. HD support is stored through IUserPrefs rather than User preferences.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.sound.AmbientSoundName;
import com.draviria.core.assets.sound.BackgroundSoundName;
import com.draviria.core.assets.sound.SoundConfig;
import com.draviria.el.SharedConfig;
import com.draviria.events.EventManager;

public class UserGameSettings {

    /**
     * Popup count and flag are filled by loadGoogleSignInPrefs and kept in step with storage by
     * their setters.
     */
    private static int googleSignInPopupShownCount;
    private static boolean showGoogleSignInPopup;
	private static boolean isHDSupportOn;
	private  static boolean isSocialNotificationsOn;
	private static boolean isHarvestNotificationsOn;
	private static boolean isReminderNotificationsOn;

	/**
	 * Raised only inside the first-launch block of initialize; nothing in this class lowers it
	 * again.
	 */
	public static boolean SHOW_NOTIFICATION_POPUP = false;
	public static final int NOTIFICATION_SETTING_LEVEL = 3;

	public static void initialize() {
		// The creation time preference serves as the first-launch marker, and it is written in
		// this same block, so the defaults are seeded once and later launches keep the player's
		// choices.
		if ( null == User.getPreference(Config.APP_CREATION_TIME) ) {
			SHOW_NOTIFICATION_POPUP = true;
			User.setPreference(Config.APP_CREATION_TIME, String.valueOf(Utility.getCurrentEpochTimeOnServer()));
			User.setPreference(Config.MUSIC_SETTING, true);
			User.setPreference(Config.SOUND_SETTING, true);
			// All three notification categories start off; enableAllNotifcations or the individual
			// setters turn them on.
			User.setPreference("isSocialNotificationsOn", false);
			User.setPreference("isHarvestNotificationsOn", false);
			User.setPreference("isReminderNotificationsOn", false);
			User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP, true);
			// The count is seeded as a decimal string because loadGoogleSignInPrefs reads it back
			// with Integer.parseInt.
			User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP_COUNT, "0");
		}
		// Runs on every call, after any seeding, so a fresh install loads the defaults just
		// written.
		loadUserGameSettings();
	}


	private static void loadUserGameSettings() {
		SoundConfig.isMusicOn = User.getBooleanPreference(Config.MUSIC_SETTING);
		// Only the exact string "true" turns HD on; a missing value falls back to "false".
		isHDSupportOn = IUserPrefs.IS_HD_SUPPORT_ON.getPrefsValue("", "false").equals("true");
		SoundConfig.isSoundOn = User.getBooleanPreference(Config.SOUND_SETTING);
		isSocialNotificationsOn = User.getBooleanPreference("isSocialNotificationsOn");
		isHarvestNotificationsOn = User.getBooleanPreference("isHarvestNotificationsOn");
		isReminderNotificationsOn = User.getBooleanPreference("isReminderNotificationsOn");

        loadGoogleSignInPrefs();
	}

    private static void loadGoogleSignInPrefs() {
        // The presence of the popup flag preference selects the branch, and the count preference
        // is then parsed as a decimal integer.
        if(User.getPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP) != null) {
            googleSignInPopupShownCount = Integer.parseInt(User.getPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP_COUNT));
            showGoogleSignInPopup =  Boolean.parseBoolean(User.getPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP));
            return ;
        }
        // With no stored flag, the popup is shown and the count starts at zero.
        googleSignInPopupShownCount = 0;
        showGoogleSignInPopup = true;
    }

	public static void setMusic(boolean isMusicOn) {
		// Acts only on a real change, so a repeated value neither rewrites the preference nor
		// resumes or pauses the sound again.
		if(SoundConfig.isMusicOn != isMusicOn){
			SoundConfig.isMusicOn = isMusicOn;
			User.setPreference(Config.MUSIC_SETTING, isMusicOn);
			// Music governs the background sound category; setSound handles the ambient one.
			if (isMusicOn)
				SharedConfig.soundManager.resume(BackgroundSoundName.class);
			else
				SharedConfig.soundManager.pause(BackgroundSoundName.class);
		}
	}

    public static void setGoogleSignInPopupShownCount(int count) {
        googleSignInPopupShownCount = count;
        User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP_COUNT,count);
    }

    public static void setGoogleSignInPopupShow(boolean val) {
        showGoogleSignInPopup = val;
        User.setPreference(Config.SHOW_GOOGLE_SIGN_IN_POP_UP,val);
    }

    public static int getGoogleSignInPopupShownCount() {
        return googleSignInPopupShownCount;
    }

	/**
	 * Unlike the other setters this writes even when the value is unchanged, storing "true" or
	 * "false", the same strings loadUserGameSettings compares against.
	 */
	public static void setHDSupport(boolean isHDSupportOn) {
		UserGameSettings.isHDSupportOn = isHDSupportOn;
		String hdSupportValue = isHDSupportOn ? "true" : "false";
		IUserPrefs.IS_HD_SUPPORT_ON.setPrefsValueOnInit("", hdSupportValue);
	}

	public static void setSound(boolean isSoundOn) {
		if(SoundConfig.isSoundOn != isSoundOn){
			SoundConfig.isSoundOn = isSoundOn;
			User.setPreference(Config.SOUND_SETTING, isSoundOn);
			// Sound governs the ambient sound category.
			if (isSoundOn)
				SharedConfig.soundManager.resume(AmbientSoundName.class);
			else
				SharedConfig.soundManager.pause(AmbientSoundName.class);
		}
	}
	
	public static void setSocialNotifications(boolean isSocialNotificationsOn) {
		if(UserGameSettings.isSocialNotificationsOn != isSocialNotificationsOn) {
			UserGameSettings.isSocialNotificationsOn = isSocialNotificationsOn;
			User.setPreference("isSocialNotificationsOn", isSocialNotificationsOn);
			// The event is logged only on a change, with the current XP level and the label
			// "Social".
			EventManager.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "Social",isSocialNotificationsOn);
		}
	}
	
	public static void setHarvestNotifications(boolean isHarvestNotificationsOn) {
		if(UserGameSettings.isHarvestNotificationsOn != isHarvestNotificationsOn) {
			UserGameSettings.isHarvestNotificationsOn = isHarvestNotificationsOn;
			User.setPreference("isHarvestNotificationsOn", isHarvestNotificationsOn);
			// Same pattern as setSocialNotifications, logged under "game_play".
			EventManager.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "game_play",isHarvestNotificationsOn);
		}
	}
	
	public static void setReminderNotifications(boolean isReminderNotificationsOn) {
		if(UserGameSettings.isReminderNotificationsOn != isReminderNotificationsOn) {
			UserGameSettings.isReminderNotificationsOn = isReminderNotificationsOn;
			User.setPreference("isReminderNotificationsOn", isReminderNotificationsOn);
			// Logged under "game_reminder".
			EventManager.logNotificationSettingEvent(User.getLevel(DbResource.Resource.XP), "game_reminder",isReminderNotificationsOn);
		}
	}
	
	public static boolean getMusic() {
		return SoundConfig.isMusicOn;
	}
	
	public static boolean getHDSupport() {
		return isHDSupportOn;
	}

	public static String getHDSupportText() {
		// Returns the display string "ON" or "OFF" for the in-memory flag.
		String hdSupport = "OFF";
		if ( isHDSupportOn ) {
			hdSupport = "ON";
		}
		return hdSupport;
	}
	
	public static boolean getSound() {
		return SoundConfig.isSoundOn;
	}
	
	public static boolean getSocialNotifications() {
		return isSocialNotificationsOn;
	}
	
	public static boolean getHarvestNotifications() {
		return isHarvestNotificationsOn;
	}
	
	public static boolean getReminderNotifications() {
		return isReminderNotificationsOn;
	}
	
	/**
	 *  Method to enable all notifcation settings.
	 */
	public static void enableAllNotifcations(){
		// Preferences are written first and the fields are then read back from them, so memory
		// matches storage; no change check is made and no events are logged.
		User.setPreference("isSocialNotificationsOn",true);
		User.setPreference("isHarvestNotificationsOn",true);
		User.setPreference("isReminderNotificationsOn",true);
		
		isSocialNotificationsOn = User.getBooleanPreference("isSocialNotificationsOn");
		isHarvestNotificationsOn = User.getBooleanPreference("isHarvestNotificationsOn");
		isReminderNotificationsOn = User.getBooleanPreference("isReminderNotificationsOn");
	}
}
