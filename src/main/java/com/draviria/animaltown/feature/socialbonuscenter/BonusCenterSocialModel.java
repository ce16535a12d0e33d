/*
 * Keeps the bonus center quest list and the status of each of its tasks, and mirrors every status
 * change to the server. Statuses live in a static map keyed by the sub-type "questId:taskId".
 * populateFeatureMetaData must build that map before the other methods run, because most of them
 * iterate it without a null check. refreshBonusCenterQuests then loads quests, featured rewards
 * and new task records. The status queries also advance stored statuses as a side effect, and
 * claiming loads reward data into instance fields before granting it.
 */
package com.draviria.animaltown.feature.socialbonuscenter;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxConfig;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BonusCenterSocialModel {

	/**
	 * Stays null until refreshBonusCenterQuests runs; every method that iterates it assumes that
	 * call has already happened.
	 */
	public List<Quest> mBonusCenterQuests;
	public List<FeatureReward> featureRewards;
	/**
	 * Each value's getValue holds a TASK_STATUS number as a decimal string. Keys equal the
	 * record's sub-type, both when loaded in populateFeatureMetaData and when seeded in
	 * addBonusCenterData.
	 */
	public static HashMap<String, UserFeatureMetaData> userBonusFeatureDataMap;
	public static BonusCenterSocialModel model;
	/**
	 * Only getProgress reads this flag. The status transitions in isToBeclaimed use
	 * BonusCenterSocialPopUp.isForceActivated() instead.
	 */
	public static boolean isForceActvated = false;
	public static String DATA_PREFIX = "bonus_center";
	public static String feature_type = "bonus_center_deal";
	/**
	 * Rewards loaded with this prefix are matched to tasks by a featureType of the form
	 * "questId:taskId".
	 */
	public static String feture_reward_prefix = "INV_BON_DEAL";
	/**
	 * Any task whose lowercased id contains this text is left out of getProgress.
	 */
	public static String invisible_prifix = "invisible_";
	/**
	 * Comma-separated quest ids used by refreshBonusCenterQuests and isInValidQuestList.
	 */
	public String activeQuestList = "";
	/**
	 * These reward fields are written by getDBData and read by giveRewardsAndSendBiEvents and
	 * addRewardAssetToInventory, so getDBData must run first for the same reward.
	 */
	public Asset rewardAsset;
	Collectable rewardCollectable;
	int rewardCollectableCount;
	DbResource.Resource rewardResource 		= null;
	int rewardResourceCount 		= 0;
	TextureAsset rewardAssetImage	= null;

	/**
	 * Numbers are stored as strings in the metadata value, so COMPLETE_BUT_NOT_CLAIMED is stored
	 * as "1". In isToBeclaimed, INCOMPLETE moves to COMPLETE_BUT_NOT_CLAIMED and
	 * INCOMPLETE_NO_REWARD to CLAIMED_NO_REWARD. Either incomplete state becomes EXPIRED when the
	 * popup is force activated.
	 */
	enum TASK_STATUS {
		INCOMPLETE_NO_REWARD(-1), INCOMPLETE(0), COMPLETE_BUT_NOT_CLAIMED(1), CLAIMED(2), FORCE_CLAIMED(3), CLAIMED_NO_REWARD(
				4),		EXPIRED(5);

		int status;

		TASK_STATUS(int status) {
			this.status = status;
		}

		int getValue() {
			return this.status;
		}
	}

	/**
	 * Creates the single instance on first use. After disposeOnFinish sets it to null, the next
	 * call builds a fresh one.
	 */
	public static BonusCenterSocialModel getBonusCenterSocialModel() {
		if (model == null) {
			model = new BonusCenterSocialModel();
		}
		return model;
	}

	private BonusCenterSocialModel() {
	}

	void setActiveQuestList(String activeQuestList) {
		this.activeQuestList = activeQuestList;
	}
	
	/**
	 * Entries are compared case-insensitively but not trimmed, so for "q1, q2" the second entry is
	 * " q2" and matches only an id with that leading space.
	 */
	public static boolean isInValidQuestList(String activeQuestList, String questId) {
		String[] validQuestIds = activeQuestList.split(",");
		for (int i = 0; i < validQuestIds.length; i++) {
			if(questId.equalsIgnoreCase(validQuestIds[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the quest list from the active ids, tops it up from saved records, loads the rewards,
	 * and then seeds records for tasks that have none.
	 */
	void refreshBonusCenterQuests() {
		mBonusCenterQuests = User.getBonusCenterSocialQuests(activeQuestList);

		// When the active ids resolve to no quests, the list is rebuilt entirely from quests named
		// in the saved records.
		if (mBonusCenterQuests.size() == 0 && userBonusFeatureDataMap != null
				&& userBonusFeatureDataMap.size() > 0) {
			//get data from user feature map
			populateBonusCenterQuestListFromUserBonusData();
		}

		// Also runs right after the fallback above. Quests already present are skipped there, so
		// that pass adds nothing twice.
		if (mBonusCenterQuests.size() > 0 && userBonusFeatureDataMap != null
				&& userBonusFeatureDataMap.size() > 0) {
			populateBCfromUserBonusData();
		}		
		// Rewards must be loaded before addBonusCenterData, which uses getFeatureReward to choose
		// between INCOMPLETE and INCOMPLETE_NO_REWARD.
		featureRewards = AssetHelper.getFeaturedRewardsByPrefix(feture_reward_prefix);
		addBonusCenterData();
	}

	boolean isPresetInBonusCenterQuest (String questId) {
		for (Quest quest : mBonusCenterQuests) {
			if(quest.id.equalsIgnoreCase(questId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the text before the first ':' of each record's sub-type, drops repeated ids, and
	 * appends each quest that resolves and is not already listed. For example, "q7:t2" and "q7:t3"
	 * add q7 once.
	 */
	public void populateBCfromUserBonusData() {
		ArrayList<String> questIdList = new ArrayList<String>();
		for (String key : userBonusFeatureDataMap.keySet()) {
			UserFeatureMetaData bonusFeatureMetaData = userBonusFeatureDataMap.get(key);
			String questId = bonusFeatureMetaData.getFeatureSubType().split(":")[0];
			if(!questIdList.contains(questId)) {
				questIdList.add(questId);
			}
		}
		for (String questId : questIdList) {
			Quest quest = null;
			quest = AssetHelper.getQuest(questId);

			if (quest != null) {
				if (!isPresetInBonusCenterQuest(quest.id)) {
					mBonusCenterQuests.add(quest);
				}
			}
		}


	}


	/**
	 * Same extraction as populateBCfromUserBonusData but with no presence check, which is why it
	 * is only called when the list is empty.
	 */
	public void populateBonusCenterQuestListFromUserBonusData() {
		ArrayList<String> questIdList = new ArrayList<String>();
		for (String key : userBonusFeatureDataMap.keySet()) {
			UserFeatureMetaData bonusFeatureMetaData = userBonusFeatureDataMap.get(key);
			String questId = bonusFeatureMetaData.getFeatureSubType().split(":")[0];
			if(!questIdList.contains(questId)) {
				questIdList.add(questId);
			}
		}
		for (String questId : questIdList) {
			Quest quest = null;
			quest = AssetHelper.getQuest(questId);
			if(quest != null) {
				mBonusCenterQuests.add(quest);
			}
		}
	}

	/**
	 * Matches on each record's stored sub-type rather than on the map key; found is never changed,
	 * so a miss returns false.
	 */
	public static boolean foundInUserBonusData(QuestTask questTask) {
		boolean found = false;
		for (String key : userBonusFeatureDataMap.keySet()) {
			UserFeatureMetaData bonusFeatureMetaData = userBonusFeatureDataMap.get(key);
			if(bonusFeatureMetaData.getFeatureSubType().contentEquals(BonusCenterSocialModel.getSubType(questTask))) {
				return true;
			}
		}
		return found;
	}
	/**
	 * Replaces the map on every call and returns an empty one when the user has no metadata. A
	 * later record with the same sub-type overwrites an earlier one.
	 */
	public static HashMap<String, UserFeatureMetaData> populateFeatureMetaData() {
		userBonusFeatureDataMap = new HashMap<String, UserFeatureMetaData>();
		if(User.userFeatureMetaDatas == null) {
			return userBonusFeatureDataMap;
		}
		for(int i = 0 ; i < User.userFeatureMetaDatas.length ; i++){
			if(User.userFeatureMetaDatas[i].getFeatureType().contentEquals(feature_type)){
				userBonusFeatureDataMap.put(User.userFeatureMetaDatas[i].getFeatureSubType(), User.userFeatureMetaDatas[i]);
			}
		}

		return userBonusFeatureDataMap;	
	}


	/**
	 * Counts tasks whose status ends up COMPLETE_BUT_NOT_CLAIMED. Since isToBeclaimed can change
	 * statuses, calling this can also send status updates to the server.
	 */
	public int getClaimRewardCount() {
		int claimRewardCount = 0;
		if(userBonusFeatureDataMap == null){
			return 0;
		}
		int userBonusFeatureDataMapCount = userBonusFeatureDataMap.size();
		if(userBonusFeatureDataMapCount == 0) {
			return 0;
		}
		for (Quest quest : mBonusCenterQuests) {
			for (QuestTask questTask : quest.getQuestTasks()) {
				if (isToBeclaimed(questTask)) {
					claimRewardCount++;
				}
			}
		}
		return claimRewardCount;
	}

	/**
	 * Returns the first reward whose featureType equals "questId:taskId" ignoring case, or null
	 * when none matches.
	 */
	public FeatureReward getFeatureReward(Quest quest, QuestTask questTask) {
		FeatureReward featureReward = null;

		for (FeatureReward fr : featureRewards) {
			if (fr.featureType.equalsIgnoreCase(quest.id + ":" + questTask.getId())) {
				featureReward = fr;
				break;
			}
		}
		return featureReward;
	}

	public FeatureReward getFeatureReward(String questId, String questTaskId) {
		FeatureReward featureReward = null;

		for (FeatureReward fr : featureRewards) {
			if (fr.featureType.equalsIgnoreCase(questId + ":" + questTaskId)) {
				featureReward = fr;
				break;
			}
		}
		return featureReward;
	}


	/**
	 * A task without a matching reward is seeded as INCOMPLETE_NO_REWARD and can never become
	 * claimable.
	 */
	public boolean isTaskValidForReward(QuestTask questTask) {
		FeatureReward featureReward = getFeatureReward(questTask.getQuest(), questTask);
		return (featureReward != null);
	}


	/**
	 * Runs two passes over the records. The first advances the stored status; the second reads the
	 * possibly updated value. Example: a completed task stored as "0" with the popup not force
	 * activated is set to "1" and sent to the server, so the method returns true. With the popup
	 * force activated, "0" or "-1" becomes "5" whatever the completion, and the result is false.
	 */
	public boolean isToBeclaimed(QuestTask questTask) {
		boolean isToBeClaimed = false;
		String taskSubType = getSubType(questTask);

		for (String key : userBonusFeatureDataMap.keySet()) {
			UserFeatureMetaData bonusFeatureMetaData = userBonusFeatureDataMap.get(key);

			if (bonusFeatureMetaData.getFeatureSubType().contentEquals(taskSubType)) {
				String status = bonusFeatureMetaData.getValue();
				// Statuses are compared as strings against the decimal form of each enum value.
				if (status.equalsIgnoreCase("" + TASK_STATUS.INCOMPLETE.getValue()) && BonusCenterSocialPopUp.isForceActivated() ) {
					userBonusFeatureDataMap.get(key).setValue(
							Integer.toString(TASK_STATUS.EXPIRED.getValue()));
					updateBonusCenterData(questTask, TASK_STATUS.EXPIRED);
				} else if (status.equalsIgnoreCase("" + TASK_STATUS.INCOMPLETE_NO_REWARD.getValue()) && BonusCenterSocialPopUp.isForceActivated() ) {
					userBonusFeatureDataMap.get(key).setValue(
							Integer.toString(TASK_STATUS.EXPIRED.getValue()));
					updateBonusCenterData(questTask, TASK_STATUS.EXPIRED);
				} else {
					boolean isCompleted = questTask.isCompleted();
						// Both checks below test the status read before either update, so at most
						// one of them can fire for a record.
						if (isCompleted && status.equalsIgnoreCase("" + TASK_STATUS.INCOMPLETE.getValue()) && !BonusCenterSocialPopUp.isForceActivated() ) {
							userBonusFeatureDataMap.get(key).setValue(
									Integer.toString(TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED
											.getValue()));
							updateBonusCenterData(questTask,
									TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED);

						}
						// A completed task without a reward skips the claimable state and goes
						// straight to CLAIMED_NO_REWARD.
						if (isCompleted && status.equalsIgnoreCase("" + TASK_STATUS.INCOMPLETE_NO_REWARD.getValue()) && !BonusCenterSocialPopUp.isForceActivated() ) {
							userBonusFeatureDataMap.get(key).setValue(
									Integer.toString(TASK_STATUS.CLAIMED_NO_REWARD
											.getValue()));
							updateBonusCenterData(questTask,
									TASK_STATUS.CLAIMED_NO_REWARD);

						}
				}
			}
		}
		// Re-reads each record so a status set to "1" by the first pass is counted.
		for (String key : userBonusFeatureDataMap.keySet()) {
			UserFeatureMetaData bonusFeatureMetaData = userBonusFeatureDataMap
					.get(key);

			if (bonusFeatureMetaData.getFeatureSubType().contentEquals(
					taskSubType)) {
				String status = bonusFeatureMetaData.getValue();
				if (status.equalsIgnoreCase(""
						+ TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue())) {
					isToBeClaimed = true;
					break;
				}

			}
		}
		return isToBeClaimed;
	}

	/**
	 * Only CLAIMED and CLAIMED_NO_REWARD count; FORCE_CLAIMED and EXPIRED return false.
	 */
	public boolean isClaimed(QuestTask questTask) {
		boolean isClaimed = false;
		String taskSubType = getSubType(questTask);

		for (String key : userBonusFeatureDataMap.keySet()) {
			UserFeatureMetaData bonusFeatureMetaData = userBonusFeatureDataMap.get(key);

			if (bonusFeatureMetaData.getFeatureSubType().contentEquals(taskSubType)) {
				String status = bonusFeatureMetaData.getValue();
				if (status.equalsIgnoreCase("" + TASK_STATUS.CLAIMED.getValue())
						|| status.equalsIgnoreCase(""
								+ TASK_STATUS.CLAIMED_NO_REWARD.getValue())) {
					isClaimed = true;
					break;
				}
			}
		}
		return isClaimed;
	}

	public boolean isExpired(QuestTask questTask) {
		boolean isExpired = false;
		for (String key : userBonusFeatureDataMap.keySet()) {
			UserFeatureMetaData bonusFeatureMetaData = userBonusFeatureDataMap
					.get(key);

			if (bonusFeatureMetaData.getFeatureSubType().contentEquals(
					getSubType(questTask))) {
				String status = bonusFeatureMetaData.getValue();
				if (status.equalsIgnoreCase(""
						+ TASK_STATUS.EXPIRED.getValue())) {
					isExpired = true;
					break;
				}
			}
		}
		return isExpired;
	}

	/**
	 * Does nothing when the task has no matching reward, leaving its status unchanged. The DB
	 * lookup must come first because granting reads the fields it fills.
	 */
	public void onClaimReward(QuestTask questTask) {
		FeatureReward featureReward = getFeatureReward(questTask.getQuest(), questTask);

		if (featureReward == null)
			return;

		getDBData (featureReward);

		giveRewardsAndSendBiEvents(featureReward, questTask.getId());
		updateBonusCenterData(questTask, TASK_STATUS.CLAIMED);
	}

	/**
	 * The sub-type must contain ':' or the index 1 lookup throws. For example, "q3:t1" gives quest
	 * "q3" and task "t1". The record is marked FORCE_CLAIMED rather than CLAIMED.
	 */
	public void onForceReward(String subType) {
		String questId = subType.split(":")[0];
		String questTaskId = subType.split(":")[1];
		FeatureReward featureReward = getFeatureReward(questId, questTaskId);

		if (featureReward == null)
			return;

		getDBData (featureReward);

		giveRewardsAndSendBiEvents(featureReward, questTaskId);
		updateBonusCenterData(subType, TASK_STATUS.FORCE_CLAIMED);
	}

	/**
	 * For each record whose quest is not in validQuestIds, a status of "1" is first granted
	 * through onForceReward. Each such record is then deleted on the server and removed locally.
	 * Removal waits until after the loop because removing keys while iterating keySet would throw
	 * ConcurrentModificationException.
	 */
	public void forceClaimRewardForOldTasks(String[] validQuestIds) {
		ArrayList<String> keysToBeRemoved = new ArrayList<String>();
		// The labelled continue skips the whole record as soon as its quest id matches a valid id,
		// ignoring case.
		nextKey:
		for (String key : userBonusFeatureDataMap.keySet()) {
			UserFeatureMetaData bonusFeatureMetaData = userBonusFeatureDataMap.get(key);
			String subType = bonusFeatureMetaData.getFeatureSubType();
			String questId = subType.split(":")[0];
			String questTaskId = subType.split(":")[1];
			String status = bonusFeatureMetaData.getValue();
			for (int i = 0; i < validQuestIds.length; i++) {
				if(validQuestIds[i].equalsIgnoreCase(questId)) {
					continue nextKey;
				}
			}
			if (status.equalsIgnoreCase(
					"" + TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue())) {
				onForceReward(subType);
			}
			deleteBonusCenterData(subType);
			keysToBeRemoved.add(key);
		}

		for (String key : keysToBeRemoved) {
			userBonusFeatureDataMap.remove(key);
		}
	}

	/**
	 * For quest "q1" and task "t2" this gives "q1:t2", the key format shared by the map, the
	 * server requests and reward matching.
	 */
	public static String getSubType(QuestTask questTask) {
		return (questTask.getQuestId() + ":" + questTask.getId());
	}


	/**
	 * Seeds a status record for each task not seen before, and does nothing while the
	 * bonus_center_new sale feature is off.
	 */
	public void addBonusCenterData() {

		if (!SaleSystem.FeatureClass.bonus_center_new.isFeatureOn()) {
			return;
		}


		for (Quest quest : mBonusCenterQuests) {
			for (QuestTask questTask: quest.getQuestTasks()) {
				// The prefix is joined to the quest id without a separator, so quest "q1" and task
				// "t2" give "bonus_centerq1|t2".
				String keyName = DATA_PREFIX + quest.id + "|" + questTask.getId();
				if (User.getBooleanPreference(keyName, false)) {
					continue;
				}
				// The preference is set before the record check below, so a task is handled only
				// once per preference store, even when it already had a record.
				User.setPreference(keyName, Boolean.valueOf(true));
				FeatureReward featureReward = getFeatureReward(questTask.getQuest(), questTask);

				// Tasks that already have a saved record keep their existing status.
				if (questTask == null || userBonusFeatureDataMap.get(getSubType(questTask)) != null) {
					continue;
				}

				String bonusCenterSubType = getSubType(questTask);
				String status = Integer.toString(TASK_STATUS.INCOMPLETE.getValue());
				if (featureReward == null){
					status = Integer.toString(TASK_STATUS.INCOMPLETE_NO_REWARD.getValue());

				}

				UserFeatureMetaData featureMetaData = new UserFeatureMetaData();
				featureMetaData.setFeatureType(feature_type);
				featureMetaData.setFeatureSubType(getSubType(questTask));
				featureMetaData.setValue(status);
				userBonusFeatureDataMap.put(getSubType(questTask), featureMetaData);
				// Each new record is also sent to the server, one request per task.
				Map<String, String> extraParams = Utility.getExtraParamMap();
				extraParams.put("bonus_center_sub_type", ""+bonusCenterSubType);
				extraParams.put("value", ""+status);
				extraParams.put("feature_type", ""+feature_type);
				ServerApi.addOrUpdateBonusCenterData(
						ServerAction.MINIGAME_AFTER_INIT, null, extraParams,
						null, true);
			}
		}
	}

	/**
	 * Looks up the record by its stored sub-type, updates the value locally when found, and sends
	 * the update to the server even when no local record exists.
	 */
	public static void updateBonusCenterData(QuestTask task, TASK_STATUS status) {
		if(task == null)
			return;
		String taskSubType = getSubType(task);
		String status_value = Integer.toString(status.getValue());
		String key = null;
		for (String localkey : userBonusFeatureDataMap.keySet()) {
			UserFeatureMetaData bonusFeatureMetaData = userBonusFeatureDataMap
					.get(localkey);

			if (bonusFeatureMetaData.getFeatureSubType().contentEquals(
					taskSubType)) {
				key = localkey;
				break;
			}
		}
		if (key != null) {
			UserFeatureMetaData userFeatureMetaData = userBonusFeatureDataMap
					.get(key);
			userFeatureMetaData.setValue(status_value);
			userBonusFeatureDataMap.put(key, userFeatureMetaData);
		}
		Map<String, String> extraParams = Utility.getExtraParamMap();
		extraParams.put("bonus_center_sub_type", "" + taskSubType);
		extraParams.put("value", "" + status_value);
		extraParams.put("feature_type", "" + feature_type);
		ServerApi.addOrUpdateBonusCenterData(
				ServerAction.MINIGAME_AFTER_INIT, null, extraParams, null,
				true);
	}

	/**
	 * Same as the task overload, for callers that only have the "questId:taskId" string, such as
	 * onForceReward.
	 */
	public static void updateBonusCenterData(String featureSubType, TASK_STATUS status) {
		String status_value = Integer.toString(status.getValue());
		String key = null;
		for (String localkey : userBonusFeatureDataMap.keySet()) {
			UserFeatureMetaData bonusFeatureMetaData = userBonusFeatureDataMap
					.get(localkey);

			if (bonusFeatureMetaData.getFeatureSubType().contentEquals(
					featureSubType)) {
				key = localkey;
				break;
			}
		}
		if (key != null) {
			UserFeatureMetaData userFeatureMetaData = userBonusFeatureDataMap
					.get(key);
			userFeatureMetaData.setValue(status_value);
			userBonusFeatureDataMap.put(key, userFeatureMetaData);
		}
		Map<String, String> extraParams = Utility.getExtraParamMap();
		extraParams.put("bonus_center_sub_type", "" + featureSubType);
		extraParams.put("value", "" + status_value);
		extraParams.put("feature_type", "" + feature_type);
		ServerApi.addOrUpdateBonusCenterData(
				ServerAction.MINIGAME_AFTER_INIT, null, extraParams, null,
				true);
	}

	/**
	 * Only sends the server request; the local map entry is left for the caller to remove.
	 */
	public void deleteBonusCenterData(String featureSubType) {
		Map<String, String> extraParams = Utility.getExtraParamMap();
		extraParams.put("feature_id", "" + feature_type);
		extraParams.put("feature_sub_id", "" + featureSubType);
		extraParams.put("feature_type", "" + feature_type);
		ServerApi.deleteBonusCenterData(
				ServerAction.MINIGAME_AFTER_INIT, null, extraParams, null,
				true);
	}

	/**
	 * Only rewardAsset and rewardResource are cleared first. The collectable fields keep their
	 * last values until a collectable reward replaces them.
	 */
	void getDBData (FeatureReward featureReward) {
		rewardAsset = null;
		rewardResource = null;
		if (featureReward.rewardType.equals("asset")) {
			rewardAsset = AssetHelper.getAsset(featureReward.reward);
		} else if (featureReward.rewardType.equals("resource")) {
			rewardResource = DbResource.findByResourceId(featureReward.reward);
			rewardResourceCount = featureReward.quantity;
		} else if (featureReward.rewardType.equals("collectable")) {
			rewardCollectable = Collectable.findById (featureReward.reward);
			rewardCollectableCount = featureReward.quantity;
		}

		if (rewardResource != null) {
			// The resource image path is built as MysteryBoxConfig.assetSubfolder plus the
			// resource name plus "_reward.png". An asset reward's market texture is used instead
			// when present.
			rewardAssetImage = TextureAsset.get(MysteryBoxConfig.assetSubfolder + rewardResource.getName() + "_reward.png", false);
		}
		if (rewardAsset != null) {
			rewardAssetImage = rewardAsset.getMarketTextureAsset();
		}
	}

	/**
	 * Branches on rewardType again and grants nothing when the looked-up data is missing or the
	 * quantity is zero.
	 */
	void giveRewardsAndSendBiEvents(FeatureReward featureReward, String questTaskId) {				
		if (featureReward.rewardType.equals("asset")) {
			if (rewardAsset != null) {		
				addRewardAssetToInventory ();
			}
		} else if (featureReward.rewardType.equals("resource")) {
			if (rewardResource != null && rewardResourceCount != 0) {
				AddRewardResources (featureReward, questTaskId);		
			}
		} else if (featureReward.rewardType.equals("collectable")) {
			if (rewardCollectable != null && rewardCollectableCount != 0) {
				AddRewardCollectable (featureReward, questTaskId);				
			}
		}
	}

	/**
	 * Looks the collectable up again by the reward id rather than using rewardCollectable. The
	 * task id and feature type go into field_3 and field_6.
	 */
	private void AddRewardCollectable(FeatureReward featureReward, String questTaskId) {
		Collectable collectable = Collectable.findById (featureReward.reward); 
		int filledCount = featureReward.quantity;		
		Map<String, String> minigameParams = new HashMap<String, String>();
		minigameParams.put("field_3", questTaskId);
		minigameParams.put("field_6", feature_type);
		User.addCollectableCount(collectable, filledCount, null, minigameParams);
	}

	/**
	 * Sends the resource delta to the server and then applies the same map to the local counts.
	 */
	private void AddRewardResources(FeatureReward featureReward, String questTaskId) {
		DbResource dbResource = DbResource.findById(featureReward.reward);
		DbResource.Resource resource = dbResource.getResource();
		Map<DbResource.Resource, Integer> newDelta =  User.getNewResourceDifferenceMap();
		newDelta.put(resource, featureReward.quantity);		

		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, newDelta, "collect", getExtraParamsMap (questTaskId), true);		
		User.updateResourceCount(newDelta);	
	}

	private Map<String, String> getExtraParamsMap(String questTaskId) {
		Map<String, String> minigameParams = new HashMap<String, String>();
		minigameParams.put("minigame_id", feature_type);
		minigameParams.put("minigame_source", questTaskId);				
		minigameParams.put("category", "minigame");		
		minigameParams.put("mode", "free");
		minigameParams.put("activity_type", "collect");			
		return minigameParams;
	}	

	/**
	 * Guarantees at least one inventory slot before an asset reward is placed there. A count of 0
	 * becomes 1, both locally and on the server.
	 */
	private void addInventorySlotIfZero() {
		int numOfSlots = User.getCollectableCount("inventorycollectable");
		if(numOfSlots == 0) {
			numOfSlots++;
			HashMap<String, String>  mpQuantity = new HashMap<String, String>();
			User.getCollectables().put("inventorycollectable", numOfSlots);
			ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", 1, numOfSlots, null, true, mpQuantity);
		}
	}

	/**
	 * Builds the user asset from the reward asset's last state at position 0,0, marks it as an
	 * inventory item, and then reports it to the server.
	 */
	private void addRewardAssetToInventory() {
		addInventorySlotIfZero();
		UserAsset userAsset = new UserAsset(rewardAsset.getLastState(), 0, 0);
		userAsset.setInventoryItem(true);
		userAsset.addUserAssetToInventory();
		ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, true, null);
	}	


	/**
	 * Returns the whole percent of counted tasks that are complete, truncated. For example, 3 of 4
	 * gives 75 and 2 of 3 gives 66. Any inactive quest makes it return 100 at once, and null tasks
	 * count as incomplete.
	 */
	public int getProgress()	{
		if(isForceActvated) {
			return 100;
		}
		float totalTask = 0.0f;
		float totalTaskCompleted = 0.0f;
		for (Quest quest : mBonusCenterQuests) {

			if (!quest.isActiveQuest()) return 100;


			for (QuestTask questTask : quest.getQuestTasks()) {
				// invisible tasks are not counted towards progress
				if (questTask == null || !questTask.getId().toLowerCase().contains(invisible_prifix)) {
					totalTask++;		
					if (questTask != null && questTask.isCompleted()) {
						totalTaskCompleted++;
					}				
				}
			}			
		}

		// With no counted tasks, 0 is returned rather than dividing by zero.
		if (totalTask == 0.0f) return 0;
		return (int)((totalTaskCompleted/totalTask)*100.0f);
	}

	/**
	 * Prints each quest and its task descriptions to standard output.
	 */
	public void displayQuestData()
	{
		for (Quest quest : mBonusCenterQuests) {
			System.out.println ("QUEST ID :- " + quest.id);
			for (QuestTask questTask : quest.getQuestTasks()) {			
				String frontDesk = questTask.frontDescription;
				String backDesk = questTask.backDescription;
				System.out.println ("                "+ "QUEST Task ID :- " + questTask.getId());
				System.out.println ("                "+ "Front Desk :- " + frontDesk);
				System.out.println ("                "+ "Back Desk :- " + backDesk);			
			}
		}
	}
	/**
	 * The map must already have been built; afterwards the next getBonusCenterSocialModel call
	 * creates a new instance.
	 */
	public static void disposeOnFinish() {
		userBonusFeatureDataMap.clear();
		model = null;

	}

	/**
	 * getValue is the lowercased constant name. getTask returns the first constant, in declaration
	 * order, whose value is contained in the lowercased input, and falls back to DEFAULT. For
	 * example, "login_facebook_bonus" gives LOGIN_FACEBOOK.
	 */
	public enum TASK{
		DEFAULT,
		GAME,
		DSI,
		RATE_US,
		PLUS_ONE, 
		LOGIN_FACEBOOK,
		LIKE_FACEBOOK,
		INVITE_FACEBOOK,
		LOGIN_KIWI,
		INVITE_KIWI,
		INSTALL_XPROMO;

		public String getValue() {
			return this.name().toLowerCase(java.util.Locale.ROOT);
		}

		public TASK getTask(String str){
			TASK task = DEFAULT;
			TASK[] tasks = TASK.values();

			for (TASK tempTask:tasks){
				if(str.toLowerCase().contains(tempTask.getValue())){
					task = tempTask;
					break;
				}	
			}
			return task;
		}
	}

}
