package com.draviria.animaltown.feature.individualchallenge;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterModel;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's individual challenges: the active and finished quests whose id starts with
 * "individual_challenge", their task rewards claimed as the bonus center's are.
 */
public class IndividualChallengeModel extends BonusCenterModel {
	public static IndividualChallengeModel challenges = new IndividualChallengeModel();
	// the challenges' quests as the start restored them, held here: the quest DAO's cache is weak, and getQuests reads them again
	static List<Quest> restoredQuests = new ArrayList<Quest>();

	IndividualChallengeModel() {
		super("individual_challenge");
	}

	public static HashMap<String, UserFeatureMetaData> populateFeatureMetaData() {
		// at the start a finished challenge is not among the player's quests (UserQuest refuses a completed one), but its
		// tasks' counts are: with every task done it is finished again, so its reward can still be claimed
		if (User.userDataWrapper != null && User.userDataWrapper.userQuestTasks != null) {
			restoredQuests = AssetHelper.getQuestsStartWith("individual_challenge");
			for (Quest quest : restoredQuests) {
				boolean finished = quest.getStatus() == QuestStatus.NONINITIALIZED && !quest.getQuestTasks().isEmpty();
				for (QuestTask task : quest.getQuestTasks()) {
					for (UserQuestTask stored : User.userDataWrapper.userQuestTasks) {
						if (finished && stored.getQuestTaskId().equals(task.getId()))
							task.currentQuantity = stored.getCurrentCount();
					}
					finished &= task.isCompleted();
				}
				if (finished)
					quest.setStatus(QuestStatus.COMPLETED, false);
			}
		}
		return challenges.populate();
	}

	@Override
	public List<Quest> getQuests() {
		List<Quest> quests = new ArrayList<Quest>();
		for (Quest quest : Quest.activeQuests) {
			if (quest.isIndividualChallengeQuest())
				quests.add(quest);
		}
		// a finished challenge leaves the active list, and its reward waits to be claimed
		for (Quest quest : AssetHelper.getQuestsStartWith("individual_challenge")) {
			if (quest.getStatus() == QuestStatus.COMPLETED)
				quests.add(quest);
		}
		return quests;
	}

	@Override
	protected void saveClaim(QuestTask task, Map<String, String> extraParams) {
		extraParams.put("feature_sub_type", getSubType(task));
		ServerApi.IndividualChallengeServerApi.addOrUpdateUserFeatureMetaData(ServerAction.INDIVIDUAL_CHALLENGE_UPDATE, null, extraParams, null, 0,
				task.getQuestId(), null, true);
	}
}
