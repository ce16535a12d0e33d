package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.ui.quest.QuestIcon;

/**
 * The views of a quest: its icon in the quest queue and its intro, task, complete and outro
 * popups.
 */
public interface IQuestUI {
	void populateQuestQueueUI();

	void showQuestIntroPopup();

	void showQuestTaskPopup();

	void showProgressAnimation();

	void showQuestCompletePopup();

	void showQuestOutroPopup();

	boolean hasQuestIntroPopup();

	boolean hasQuestOutroPopup();

	QuestIcon getQuestIconUI();
}
