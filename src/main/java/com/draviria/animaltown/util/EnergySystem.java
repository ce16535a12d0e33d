package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.user.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton tracking energy regeneration; energyRegenStartTime is the server epoch when the
 * current tick began, and -1 means no timer is running. The value is mirrored in the
 * "energy_regen_start_time" preference.
 */
public class EnergySystem {
	
	private static EnergySystem _instance;
	private boolean filledOnce = false; 
	private boolean canScheduleNotification = false;
	
	private String title = "Energy Full!";
	private String message = "Come back, your energy is full!";
	
	private Integer energyAutoGenTime = 900;
	private Integer maxEnergyCount = 5;

	boolean shouldRefresh = false;
			 
	//Time at which energy regeneration started the last time
	public long energyRegenStartTime = Long.parseLong(User.getUserPreferences().getString("energy_regen_start_time", "-1"));
	
	/**
	 * The boost-adjusted rate and cap are computed once here; later changes apply only after
	 * refreshBoosts sets shouldRefresh.
	 */
	private EnergySystem() {
		setMaxEnergyAndGenerationRate();
	}
	
	public static EnergySystem getInstance() {
		if (_instance == null) {
			_instance = new EnergySystem();
		}
		
		return _instance;
	}
	
	public void refreshBoosts() {
		shouldRefresh = true;
	}
	
	public int getAutoGenTime() {
		return  energyAutoGenTime;
	}
	
	public int getMaxEnergyCount() {
		return maxEnergyCount;
	}
	
	public void setMaxEnergyAndGenerationRate() {		
		// Truncated to whole seconds, e.g. 900 * 0.5 gives a 450 second tick.
		this.energyAutoGenTime = (int)(GameParameter.energyAutoGenTime * EnergyBoosterHandler.getEnergyGenRateMultiplier());
		// The cap is the collectable's maxCount plus any booster increment.
		this.maxEnergyCount = AssetHelper.getCollectableById("energy_collectable").maxCount + EnergyBoosterHandler.getMaxEnergyIncrement();
	}

	
	
	/**
	 * Runs on every getTimerText call and is the only place that sets canScheduleNotification.
	 */
	private void  update() {
		// Boosts may have raised the cap, so a timer starts if energy is now below it and none is
		// running.
		if(shouldRefresh) {
			setMaxEnergyAndGenerationRate();
			//start the timer if energy is below the max count and no timer is running
			int energy = User.getCollectableCount("energy_collectable");
			if(energyRegenStartTime == -1 && energy < getMaxEnergyCount()){
				energyRegenStartTime = Utility.getCurrentEpochTimeOnServer();
			}
			
			shouldRefresh = false;
		}
		this.canScheduleNotification = true;
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		
		int energyCount = User.getCollectableCount("energy_collectable");
		Collectable energyCollectableInstance = AssetHelper.getCollectableById("energy_collectable");
		int maxEnergyCount = getMaxEnergyCount();
		
		//first update with no running timer: set the energy count to max capacity.
		if(!filledOnce) {
			// Only the first update in a session with no running timer tops energy up to the cap.
			// It persists -1 and returns without any regeneration.
			filledOnce = true;
			if( energyRegenStartTime == -1 && energyCount < maxEnergyCount) {
				User.addCollectableCountFromMinigame(energyCollectableInstance, maxEnergyCount -energyCount, null, null);
				energyCount = User.getCollectableCount("energy_collectable");
				ServerApi.addUserPreferencesOnServer("energy_regen_start_time", ""+energyRegenStartTime, true);
				User.getUserPreferences().put("energy_regen_start_time", ""+energyRegenStartTime);
				return;
			}
		}
		
		// Full energy clears the timer; the tick block below is then skipped because the start is
		// no longer positive.
		if(energyCount >= maxEnergyCount) {
			if(energyRegenStartTime != -1) {
				energyRegenStartTime = -1;
				ServerApi.addUserPreferencesOnServer("energy_regen_start_time", ""+energyRegenStartTime, true);
				User.getUserPreferences().put("energy_regen_start_time", ""+energyRegenStartTime);
			}			
		}
		
		// Ticks are counted only when strictly more than one full interval has elapsed.
		int regenTicker = getAutoGenTime();
				
		//if more than one regen tick has passed since the recorded start, add the regenerated energy and update the timer.
		if(energyRegenStartTime > 0 && (currentTime - energyRegenStartTime) > regenTicker) {
			// Whole ticks elapsed. The difference is cast to int before dividing, e.g. 2000 s
			// elapsed at 900 s per tick gives 2.
			int increment = (int) (currentTime - energyRegenStartTime)/getAutoGenTime();
			// Never fills past the cap; a zero or negative result adds nothing.
			int energyToAdd = Math.min(increment, maxEnergyCount - energyCount);
			if(energyToAdd > 0) {
				Map<String, String> additionalInfo = new HashMap<String, String>();
				// When a challenge quest exists, the grant is tagged with its id.
				if(Quest.getFirstChallengeQuest() != null) {
					additionalInfo.put("minigame_id", "team_challenge");
					additionalInfo.put("minigame_source", Quest.getFirstChallengeQuest().id);
				}
				User.addCollectableCountFromMinigame(energyCollectableInstance, energyToAdd, true, null, additionalInfo);
			}
			
			//if max energy limit for user is reached then stop updating the energyRegenStartTime as energy has full capacity.
			int totalEnergy = User.getCollectableCount("energy_collectable");
			// Advancing by whole ticks keeps the leftover seconds, e.g. 2000 - 1800 = 200 s
			// already into the next tick. When full, the timer is cleared.
			if(totalEnergy != maxEnergyCount) {
				energyRegenStartTime = energyRegenStartTime + (increment * regenTicker);								
			} else {
				energyRegenStartTime = -1;
			}
			// Written to the server and the local preferences so both hold the same start.
			ServerApi.addUserPreferencesOnServer("energy_regen_start_time", ""+energyRegenStartTime, true);
			User.getUserPreferences().put("energy_regen_start_time", ""+energyRegenStartTime);
		}
	}
	
	public int getEnergyCount() {
		return User.getCollectableCount("energy_collectable");
	}
	
	public String getTimerText() {
		update();
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		
		if(energyRegenStartTime > 0) {
			// Seconds until the next tick; update() has just moved the start forward, so this
			// stays within one interval.
			long timer = getAutoGenTime() - (currentTime - energyRegenStartTime);
			return Utility.getTimer(timer);
		}
		// An empty string means no timer is running.
		return "";
	}
	
	/**
	 * The stored timer is reset to -1 first, then restarted from now only if energy is below the
	 * cap.
	 */
	public void restartEnergyTimer() {
		ServerApi.addUserPreferencesOnServer("energy_regen_start_time", "-1", true);
		User.setPreference("energy_regen_start_time", "-1");

		int totalEnergy = User.getCollectableCount("energy_collectable");
		if(totalEnergy < getMaxEnergyCount()) {
			long currentTimeInSeconds = Utility.getCurrentEpochTimeOnServer();
			energyRegenStartTime = currentTimeInSeconds;
			ServerApi.addUserPreferencesOnServer("energy_regen_start_time", ""+currentTimeInSeconds, true);
			User.getUserPreferences().put("energy_regen_start_time", ""+currentTimeInSeconds);
		}
	}
	
	/**
	 * This private function calculate the time in seconds when the energy gets full. Used for the Notifications to get the time when the notifications will be generated
	 */
	private long getFullRechargeTime() {
		long fullRechargeTime = 0;
		int deficitEnergy = getMaxEnergyCount() - User.getCollectableCount("energy_collectable");
		// Full at start + tick * deficit, e.g. 1000 + 900 * 3 = 3700.
		fullRechargeTime = (energyRegenStartTime + (getAutoGenTime() * deficitEnergy));
		return fullRechargeTime;
	}
	
	/**
	 * This will schedule the Notification based on the Difference of the time when the energy bar gets full and Now which is current time
	 */
	public void scheduleNotification() {
		Quest firstChallengeQuest = Quest.getFirstChallengeQuest();
		// Schedules only after an update has run, while a timer is running below the cap and the
		// challenge quest is active. Otherwise an existing notification is cancelled.
		if(this.canScheduleNotification && 
				(this.energyRegenStartTime != -1) && (this.getMaxEnergyCount() > User.getCollectableCount("energy_collectable")) 
				&& firstChallengeQuest != null && firstChallengeQuest.isActiveOrConditionalActiveQuest()) {
			int timeNow = (int) Utility.getCurrentEpochTimeOnServer();
			// The delay in seconds, narrowed to int.
			int diffTime = (int) (getFullRechargeTime() - timeNow);
			KiwiGame.atNotificationManager.scheduleSpecialGamePlayNotification(this.title, this.message, "", AnimalTownNotificationManager.SpecialNotificationId.ENERGY_RECHARGE.getPayload(), diffTime, AnimalTownNotificationManager.SpecialNotificationId.ENERGY_RECHARGE.getValue());
		}else if(canScheduleNotification) {
			KiwiGame.atNotificationManager.cancelNotification(AnimalTownNotificationManager.SpecialNotificationId.ENERGY_RECHARGE.getValue());
		}
	}
	
	public void checkAndStartTimer() {
		if(energyRegenStartTime == -1) {		
			restartEnergyTimer();
		}
	}
	
	/**
	 * Only flags a refresh, so the next update recomputes the rate and cap.
	 */
	public static void disposeOnFinish() {
		EnergySystem.getInstance().refreshBoosts();
	}
}
