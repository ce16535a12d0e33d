/*
 * Schedules and cancels this game's local notifications through one GameNotificationManager. It
 * covers four kinds: pre-program sale reminders taken from the user's feature and sale entries,
 * random game reminders from the asset database, special game-play notices and harvest game-play
 * notices, each with its own throttling values from GameParameter. registerGameClosed also updates
 * the session timing fields shared on KiwiGame and schedules the session-length event. Every
 * public scheduling method does nothing when no GameNotificationManager was given.
 */
package com.draviria.animaltown.notifications;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager class for the management of the notifications on and off the game
 */
public class AnimalTownNotificationManager {
	public static int GAME_PLAY_MULTIPLIER = 1000000;

	/**
	 * This may be null; every method that schedules or cancels through it checks for that first
	 * and then does nothing.
	 */
	private GameNotificationManager gameNotificationManager;
	/**
	 * Reminder and game-play notifications use this title, while pre-program and special
	 * notifications bring their own titles.
	 */
	private String notificationTitle;
	private String TAG = AnimalTownNotificationManager.class.getName();
	private int notificationIcon;

	public AnimalTownNotificationManager(GameNotificationManager gameNotificationManager, int notificationIcon){
		notificationTitle = Config.GAME_NAME;
		this.gameNotificationManager = gameNotificationManager;
		this.notificationIcon = notificationIcon;
	}

	public boolean getReminderNotifications(UserPreference userPreference) {
		// This preference gates both pre-program and game reminder scheduling.
		return userPreference.getBoolean("isReminderNotificationsOn");
	}

	public void scheduleGamePreProgNotification(int maxNotificationCount, UserPreference preference){
		if(this.gameNotificationManager != null  && getReminderNotifications(preference)){
			if(!SaleSystem.isPreProgramUser()){
				return;
			}
			long currentTimeInSec = Utility.getCurrentEpochTimeOnServer();
			// When the user has no entries of their own but the sale system has activated ones,
			// those are copied into the shared User.userFeaturesAndSales array, which changes what
			// other code sees as well.
			if(User.userFeaturesAndSales != null && User.userFeaturesAndSales.length == 0 && SaleSystem.activatedFeatureAndSales.size() > 0){
				User.userFeaturesAndSales = new UserFeaturesAndSale[SaleSystem.activatedFeatureAndSales.size()];
				User.userFeaturesAndSales = SaleSystem.activatedFeatureAndSales.toArray(User.userFeaturesAndSales);
			}
			for(UserFeaturesAndSale userFeaturesAndSale:User.userFeaturesAndSales){
				// diff is the seconds until the sale starts, and only future sales are scheduled.
				long startTime = userFeaturesAndSale.getStartTime();
				int diff = (int) (startTime - currentTimeInSec);
				if(diff > 0){
					FeaturesAndSale featuresAndSale =  SaleSystem.getFeatureFromId(userFeaturesAndSale.getFeaturesAndSaleId());
					if(featuresAndSale == null){
						continue;
					}
					// Sales with a start or end time of their own are skipped.
					if(featuresAndSale.startTime != null || featuresAndSale.endTime != null){
						continue;
					}
					// Only sales whose notificationEnabled text equals "true", in any letter case,
					// are scheduled.
					if(featuresAndSale.notificationEnabled == null || !featuresAndSale.notificationEnabled.equalsIgnoreCase("true")){
						continue;
					}
					if(SaleSystem.isSpecialFeatureAndSale(featuresAndSale)){
						List<Plan> plans = AssetHelper.getPlanByID(featuresAndSale.extraInfo, GenericDbHelper.DbType.GAME_DB);
						// A special sale whose first plan is not meant for payers is skipped for a
						// user with either payer flag set to something other than "0".
						if(plans.size() > 0 && !plans.get(0).isForPayer && (!User.getUserPreferences().getString("payer_flag", "0").equals("0") || !User.getUserPreferences().getString("kiwi_payer_flag_007", "0").equals("0"))){
							continue;
						}
					}
					// The sale's delay is in minutes: a sale starting in 7200 seconds with a delay
					// of 30 gets 7200 + 1800 = 9000 seconds.
					int notificationDelay = diff + (featuresAndSale.notificationDelay*60);
					Log.d(TAG, "Next reminder is : " + featuresAndSale.featureName);
					int minNotificationTime = GameParameter.gamePreProgNotificationMinTime;
					Log.d(TAG, "Scheduling KiwiGame PreProg alarm " + notificationDelay);
					// Offsetting the sale ID by 1000 gives, for sale 42, event ID 1042 and the
					// preference key preProgSaleEnd1042 holding the end time.
					int endTimeId = userFeaturesAndSale.getFeaturesAndSaleId() + 1000;
					// The end time is the start time plus the sale's duration, in the same epoch
					// seconds as the start time.
					long saleEndTime = startTime + featuresAndSale.getDeltaTime();
					User.setPreference("preProgSaleEnd"+endTimeId, Long.toString(saleEndTime));
					Log.d(TAG, "Notification end time id _ time "+endTimeId + "  "+Long.toString(saleEndTime));
					gameNotificationManager.scheduleEvent(endTimeId, NotificationType.GAME_PRE_PROGRAM, featuresAndSale.notificationTitle, featuresAndSale.notificationString, "" + notificationDelay, "" + userFeaturesAndSale.getFeaturesAndSaleId(), notificationDelay, minNotificationTime, GameParameter.gamePreProgNotificationThrottlingVelocity, GameParameter.gamePreProgNotificationThrottlingVolume, notificationIcon, GameParameter.gameReminderNotificationMaxCount);
				}
			}
		}
	}

	public void scheduleGameReminderAlarm(int maxNotificationCount, UserPreference preference) {
		if (gameNotificationManager != null && getReminderNotifications(preference)) {
			// The reminder is picked at random from the asset database, with maxNotificationCount
			// passed to that lookup.
			GameReminderNotification gameReminder = AssetHelper.getRandomGameReminderNotification(maxNotificationCount);
			if (gameReminder != null) {
				Log.d(TAG, "Next reminder is : " + gameReminder.notificationString);
				int notificationDelay = gameReminder.notificationDelay;
				// The stored delay is in minutes and is converted to seconds.
				notificationDelay = notificationDelay * 60;
				int minNotificationTime = GameParameter.gameReminderNotificationMinTime;
				Log.d(TAG, "Scheduling KiwiGame reminder alarm " + notificationDelay);
				// The reminder ID must be numeric, since it becomes the event ID and a
				// NumberFormatException would reach the caller.
				gameNotificationManager.scheduleEvent(Integer.parseInt(gameReminder.id), NotificationType.GAME_REMINDER, notificationTitle, gameReminder.notificationString, "" + notificationDelay, gameReminder.id, notificationDelay, minNotificationTime, GameParameter.gameReminderNotificationThrottlingVelocity, GameParameter.gameReminderNotificationThrottlingVolume, notificationIcon, GameParameter.gameReminderNotificationMaxCount);
			}
		}
	}

	/*** 
	 * Schedules a special game play notification
	 * 
	 * @param title     Title of the notification
	 * @param message     Message of the notification
	 * @param eventCategory  Category of this notification
	 * @param eventPayloadString  Any data with this notification
	 * @param eventDelay   Time to display this notification
	 * @param eventId Id of the Event. This entry should not be using anywhere else.
	 */
	public void scheduleSpecialGamePlayNotification(String title, String message, String eventCategory, String eventPayloadString, int eventDelay, int eventId) {
		if ( gameNotificationManager == null )
			return;

		Log.d(TAG, "Scheduling Special Game Play Notification " + eventDelay);
		gameNotificationManager.scheduleEvent(eventId, NotificationType.SPECIAL_GAME_PLAY, title, message, eventCategory, eventPayloadString, eventDelay, 
				GameParameter.specialGameplayNotificationMinTime, 
				GameParameter.specialGameplayNotificationThrottlingVelocity, 
				GameParameter.specialGameplayNotificationThrottlingVolume, notificationIcon, GameParameter.gameReminderNotificationMaxCount);
	}

	/**
	 * Schedules game play notification
	 * @param message Message of the notification
	 * @param eventCategory Category of this notification
	 * @param eventPayloadString Any data with this notification
	 * @param delayInSeconds Time to display this notification
	 * @param eventId Id of the Event
	 */
	public void scheduleGamePlayNotification(String message, NotificationEventType eventCategory, String eventPayloadString, int delayInSeconds, int eventId) {
		// Game-play notifications are also dropped when the player has turned off harvest
		// notifications.
		if (gameNotificationManager == null || !UserGameSettings.getHarvestNotifications()) {
			return;
		}
		Log.d(TAG, "Scheduling Game Play Notification " + delayInSeconds);
		// The category is sent as its lowercased name, for example "asset_state".
		gameNotificationManager.scheduleEvent(eventId, NotificationType.GAME_PLAY, notificationTitle, message, eventCategory.getName(), eventPayloadString, delayInSeconds, 
				GameParameter.gameplayNotificationMinTime, 
				GameParameter.gameplayNotificationThrottlingVelocity, 
				GameParameter.gameplayNotificationThrottlingVolume, notificationIcon, GameParameter.gameReminderNotificationMaxCount);
	}

	/** 
	 * Cancels a notification
	 * 
	 * @param eventId Id of the event to cancel.
	 */
	public void cancelNotification(int eventId) {
		if ( gameNotificationManager == null )
			return;

		gameNotificationManager.cancelEvent( eventId );
	}


	/**
	 * Cancels all scheduled notifications.
	 */
	public void cancelAllNotifications() {
		if ( gameNotificationManager == null )
			return;
		gameNotificationManager.cancelAllNotifications();
	}

	/**
	 * Call this when the game is paused or closed. Records the session length and schedules the session length event.
	 */
	public void registerGameClosed( Constants.GAME_CLOSE_MODE mode ) {
		if ( gameNotificationManager == null )
			return;
		KiwiGame.sessionPauseTime = Utility.getCurrentEpochTimeOnServer();
		// The start time is captured before it is cleared, so the session-length event below still
		// gets the original start (or 0 if none was recorded).
		long sessionStartTime = KiwiGame.sessionStartTime;
		// calculate session length on backgrounding
		if(KiwiGame.sessionStartTime != 0) {
			KiwiGame.sessionLengthCumulative += (KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime);
            if( (KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime) < 3600L ) {
                EventManager.logSessionPrimitiveLengthEvent(User.getUserPreferences(),
                        (int) (KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime), User.getLevel(DbResource.Resource.XP), Utilities.toLowerCase(mode.toString()), null);
            }
			KiwiGame.sessionStartTime = 0L;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("level_xp", String.valueOf(User.getLevel(DbResource.Resource.XP)));
		int thresholdTime = GameParameter.sessionResumeThreshold;
		// Pausing uses the configured resume threshold; an exit passes a threshold of 0.
		if(mode != Constants.GAME_CLOSE_MODE.EXIT) {
			
			gameNotificationManager.scheduleSessionLengthEvent((int)KiwiGame.sessionLengthCumulative, mode, (int)sessionStartTime, thresholdTime, notificationIcon, GameParameter.gameReminderNotificationMaxCount, params);
		} else {
			if(Config.DEBUG) {
				Gdx.app.log("SESSION_LENGTH", "Cumulative Session Length: " + KiwiGame.sessionLengthCumulative);
			}
			thresholdTime = 0;
			gameNotificationManager.scheduleSessionLengthEvent((int)KiwiGame.sessionLengthCumulative, mode, (int)sessionStartTime, thresholdTime, notificationIcon, GameParameter.gameReminderNotificationMaxCount, params);
		}
		// The closing time is taken from the device clock in seconds, while the session fields
		// above use server epoch time.
		gameNotificationManager.setGameClosingTime(System.currentTimeMillis() / 1000);
		
		// Only an exit or a crash resets the cumulative length and pause time, so other close
		// modes keep adding to the total across resumes.
		if(mode == Constants.GAME_CLOSE_MODE.EXIT || mode == Constants.GAME_CLOSE_MODE.CRASH) {
			KiwiGame.sessionLengthCumulative = 0L;
			KiwiGame.sessionPauseTime = 0L;
		}
	}

	public void setNotificationIcon(int notificationIcon) {
		this.notificationIcon = notificationIcon;
	}

	public enum SpecialNotificationId {
		/**
		 * Each constant pairs a fixed event ID with the payload string sent with that
		 * notification.
		 */
		ENERGY_RECHARGE(-797, "energy_refilled");

		private int notificationId;
		private String eventPayload;
		SpecialNotificationId(int notificationId, String eventPayload) {
			this.notificationId = notificationId;
			this.eventPayload = eventPayload;
		}
		public int getValue() {
			return notificationId;
		}
		public String getPayload() {
			return eventPayload;
		}

	}

}
