package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bonus center's tasks: the tasks of the quests its feature names (comma-separated in the
 * extra info). A completed task's reward (the feature reward typed "questId:taskId") can be
 * claimed once; the claim is kept as the player's feature meta data "questId:taskId" = claimed.
 * The individual challenges work the same way on other quests.
 */
public class BonusCenterModel {
	public static String CLAIMED = "claimed";
	public static BonusCenterModel bonusCenter = new BonusCenterModel("bonus_center");

	public final String featureType;
	HashMap<String, UserFeatureMetaData> userDataMap = new HashMap<String, UserFeatureMetaData>();

	protected BonusCenterModel(String featureType) {
		this.featureType = featureType;
	}

	public static HashMap<String, UserFeatureMetaData> populateFeatureMetaData() {
		return bonusCenter.populate();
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

	public boolean isToBeClaimed(QuestTask task) {
		return task.isCompleted() && !isClaimed(task) && getReward(task) != null;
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
		UserFeatureMetaData data = new UserFeatureMetaData();
		data.setFeatureType(featureType);
		data.setFeatureSubType(getSubType(task));
		data.setValue(CLAIMED);
		userDataMap.put(data.getFeatureSubType(), data);
		Map<String, String> extraParams = Utility.getExtraParamMap();
		extraParams.put("feature_type", featureType);
		extraParams.put("value", CLAIMED);
		saveClaim(task, extraParams);
		return true;
	}

	protected void saveClaim(QuestTask task, Map<String, String> extraParams) {
		extraParams.put("bonus_center_sub_type", getSubType(task));
		ServerApi.addOrUpdateBonusCenterData(ServerAction.MINIGAME_AFTER_INIT, null, extraParams, null, true);
	}
}
