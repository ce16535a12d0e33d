package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bonus center's tasks: the tasks of the quests its feature names (comma-separated in the
 * extra info). A completed task's reward (the feature reward typed "questId:taskId") can be
 * claimed once; its status is kept as the player's feature meta data "questId:taskId" = completed
 * when it is seen done, then claimed, as the social bonus center keeps its tasks' statuses.
 * The individual challenges work the same way on other quests.
 */
public class BonusCenterModel {
	public static String CLAIMED = "claimed";
	public static String COMPLETED = "completed";
	public static BonusCenterModel bonusCenter = new BonusCenterModel("bonus_center");

	public final String featureType;
	HashMap<String, UserFeatureMetaData> userDataMap = new HashMap<String, UserFeatureMetaData>();

	protected BonusCenterModel(String featureType) {
		this.featureType = featureType;
	}

	public static HashMap<String, UserFeatureMetaData> populateFeatureMetaData() {
		return bonusCenter.populate();
	}

	/**
	 * A completed quest is not sent at the next start, so its tasks' counts start at 0 then: the
	 * tasks of a bonus center quest keep their status from its completion, though the bonus center
	 * may not run yet.
	 */
	public static void onQuestComplete(Quest quest) {
		FeaturesAndSale sale = FeaturesAndSale.getActiveFeaturesAndSale(bonusCenter.featureType);
		if (sale != null && sale.extraInfo != null && Arrays.asList(sale.extraInfo.split("\\s*,\\s*")).contains(quest.id))
			for (QuestTask task : quest.getQuestTasks())
				bonusCenter.isToBeClaimed(task);
	}

	public static void disposeOnFinish() {
		bonusCenter.userDataMap = new HashMap<String, UserFeatureMetaData>();
	}

	protected HashMap<String, UserFeatureMetaData> populate() {
		userDataMap = new HashMap<String, UserFeatureMetaData>();
		if (User.userFeatureMetaDatas != null) {
			for (UserFeatureMetaData data : User.userFeatureMetaDatas) {
				if (featureType.equals(data.getFeatureType()))
					userDataMap.put(data.getFeatureSubType(), data);
			}
		}
		return userDataMap;
	}

	public List<Quest> getQuests() {
		List<Quest> quests = new ArrayList<Quest>();
		String questIds = SaleSystem.FeatureClass.bonus_center.getExtraInfo();
		if (questIds == null)
			return quests;
		for (String questId : questIds.split(",")) {
			Quest quest = AssetHelper.getQuest(questId.trim());
			if (quest != null)
				quests.add(quest);
		}
		return quests;
	}

	public static String getSubType(QuestTask task) {
		return task.getQuestId() + ":" + task.getId();
	}

	public static FeatureReward getReward(QuestTask task) {
		List<FeatureReward> rewards = AssetHelper.getFeaturedRewards(getSubType(task));
		return rewards == null || rewards.isEmpty() ? null : rewards.get(0);
	}

	public boolean isClaimed(QuestTask task) {
		UserFeatureMetaData data = userDataMap.get(getSubType(task));
		return data != null && CLAIMED.equals(data.getValue());
	}

	// a task seen done is kept completed, on the server too
	public boolean isToBeClaimed(QuestTask task) {
		if (task.isCompleted() && !userDataMap.containsKey(getSubType(task)) && getReward(task) != null)
			save(task, COMPLETED);
		UserFeatureMetaData data = userDataMap.get(getSubType(task));
		return data != null && COMPLETED.equals(data.getValue());
	}

	public int getClaimRewardCount() {
		int count = 0;
		for (Quest quest : getQuests()) {
			for (QuestTask task : quest.getQuestTasks()) {
				if (isToBeClaimed(task))
					count++;
			}
		}
		return count;
	}

	/**
	 * Pays a completed task's reward and records the claim, on the server too.
	 */
	public boolean claim(QuestTask task) {
		if (!isToBeClaimed(task))
			return false;
		FeatureReward reward = getReward(task);
		Map<String, String> gameInfo = new HashMap<String, String>();
		gameInfo.put("category", featureType);
		gameInfo.put("minigame_source", getSubType(task));
		gameInfo.put("activity_type", "collect");
		User.addIGameItemCount(AssetHelper.getIGameItem(reward.reward), reward.quantity, gameInfo);
		save(task, CLAIMED);
		return true;
	}

	void save(QuestTask task, String value) {
		UserFeatureMetaData data = new UserFeatureMetaData();
		data.setFeatureType(featureType);
		data.setFeatureSubType(getSubType(task));
		data.setValue(value);
		userDataMap.put(data.getFeatureSubType(), data);
		Map<String, String> extraParams = Utility.getExtraParamMap();
		extraParams.put("feature_type", featureType);
		extraParams.put("value", value);
		saveClaim(task, extraParams);
	}

	protected void saveClaim(QuestTask task, Map<String, String> extraParams) {
		extraParams.put("bonus_center_sub_type", getSubType(task));
		ServerApi.addOrUpdateBonusCenterData(ServerAction.MINIGAME_AFTER_INIT, null, extraParams, null, true);
	}
}
