package com.draviria.animaltown.feature.individualchallenge;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's individual challenges: the active quests whose id starts with
 * "individual_challenge". A completed task's reward (the feature reward typed "questId:taskId")
 * can be claimed once; the claim is kept as the player's feature meta data.
 */
public class IndividualChallengeModel {
	public static String feature_type = "individual_challenge";
	public static String CLAIMED = "claimed";
	public static HashMap<String, UserFeatureMetaData> userChallengeDataMap = new HashMap<String, UserFeatureMetaData>();

	public static HashMap<String, UserFeatureMetaData> populateFeatureMetaData() {
		userChallengeDataMap = new HashMap<String, UserFeatureMetaData>();
		if (User.userFeatureMetaDatas != null) {
			for (UserFeatureMetaData data : User.userFeatureMetaDatas) {
				if (feature_type.equals(data.getFeatureType()))
					userChallengeDataMap.put(data.getFeatureSubType(), data);
			}
		}
		return userChallengeDataMap;
	}

	public static List<Quest> getQuests() {
		List<Quest> quests = new ArrayList<Quest>();
		for (Quest quest : Quest.activeQuests) {
			if (quest.isIndividualChallengeQuest())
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

	public static boolean isClaimed(QuestTask task) {
		UserFeatureMetaData data = userChallengeDataMap.get(getSubType(task));
		return data != null && CLAIMED.equals(data.getValue());
	}

	public static boolean isToBeClaimed(QuestTask task) {
		return task.isCompleted() && !isClaimed(task) && getReward(task) != null;
	}

	public static int getClaimRewardCount() {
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
	public static boolean claim(QuestTask task) {
		if (!isToBeClaimed(task))
			return false;
		FeatureReward reward = getReward(task);
		Map<String, String> gameInfo = new HashMap<String, String>();
		gameInfo.put("category", feature_type);
		gameInfo.put("minigame_source", getSubType(task));
		gameInfo.put("activity_type", "collect");
		User.addIGameItemCount(AssetHelper.getIGameItem(reward.reward), reward.quantity, gameInfo);
		UserFeatureMetaData data = new UserFeatureMetaData();
		data.setFeatureType(feature_type);
		data.setFeatureSubType(getSubType(task));
		data.setValue(CLAIMED);
		userChallengeDataMap.put(data.getFeatureSubType(), data);
		Map<String, String> extraParams = Utility.getExtraParamMap();
		extraParams.put("feature_type", feature_type);
		extraParams.put("feature_sub_type", data.getFeatureSubType());
		extraParams.put("value", CLAIMED);
		ServerApi.IndividualChallengeServerApi.addOrUpdateUserFeatureMetaData(ServerAction.INDIVIDUAL_CHALLENGE_UPDATE, null, extraParams, null, 0,
				task.getQuestId(), null, true);
		return true;
	}
}
