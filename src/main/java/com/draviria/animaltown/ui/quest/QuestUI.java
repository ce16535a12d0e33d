/*
 * Keeps one quest's popups in step with its lifecycle, and rebuilds the quest HUD from the shared
 * quest lists. Starting a quest shows an intro, or falls back to the task list. Finishing shows an
 * outro, or falls back to the completion step, which opens a collect or reward popup or activates
 * the dependent quest at once. The quest icon is built lazily and cached. Intro and outro are
 * skipped for asset-sale quests and on desktop.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.IQuestUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.collect.CollectBuildingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestUI implements IQuestUI {
	public Quest quest;
	public QuestIcon questIconUI;
	public QuestTaskListUI questTaskUI;
	public QuestIntro questIntroUI;
	public QuestIntro questOutroUI;
	public QuestComplete questCompleteUI;
	private CustomSkin skin;
	
	
	public QuestUI(Quest quest, CustomSkin skin) 
	{
		this.quest = quest;
		this.skin = skin;
	}

	@Override
	public void populateQuestQueueUI() {
		QuestUI.populateQuestQueueUIStatic();
	}
	
	public static void populateQuestQueueUIStatic() {
		// The shared active list is sorted in place, so later readers see this order too.
		Collections.sort(Quest.activeQuests, Quest.questComparator);
		int i;
		int size = Quest.activeQuests.size();
		List<Quest> questsList = new ArrayList<Quest>();
		// Visible quests are added, and a hibernating quest that is not ACTIVATED is removed
		// again. Challenge quests are also handed to the challenge HUD when that HUD exists.
		for(i=0;i<size;i++)
		{
			Quest q = Quest.activeQuests.get(i);
			if (q.isChallengeQuest()) {
				ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
				if (activeModeHud != null && activeModeHud.challengeHud != null) {
					activeModeHud.challengeHud.setChallengeQuest(q);
				}
			}
			if(q!=null && q.isVisible())
				questsList.add(q);
			
			if (q.isHibernateQuest() && q.getStatus() != QuestStatus.ACTIVATED) {
				questsList.remove(q);
			}
			else if (q.isLockedQuest()) {
				q.hasDependentLockQuest();
			}
		}
		// Conditional quests are appended after the sorted active ones, in their own unsorted
		// order, and filtered the same way.
		size = Quest.conditionalActiveQuests.size();
		for(i=0;i<size;i++)
		{
			Quest q = Quest.conditionalActiveQuests.get(i);
			if (q.isChallengeQuest()) {
				ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
				if (activeModeHud != null && activeModeHud.challengeHud != null) {
					activeModeHud.challengeHud.setChallengeQuest(q);
				}
			}
			if(q!=null && q.isVisible())
				questsList.add(q);
			
			if (q.isHibernateQuest() && q.getStatus() != QuestStatus.ACTIVATED) {
				questsList.remove(q);
			}
			else if (q.isLockedQuest()) {
				q.hasDependentLockQuest();
			}
		}
		// The HUD is replaced with the combined list rather than updated piece by piece.
		KiwiGame.uiStage.questQueueUI.rePopulateQuestHud(questsList);
	}
	
	@Override
	public void showQuestOutroPopup() {
		// The outro needs a non-blank finishedDescription. Otherwise completion goes straight to
		// showQuestCompletePopup.
		if(hasQuestOutroPopup() && !quest.isAssetSale() && Gdx.app.getType() != Application.ApplicationType.Desktop)
		{

			// Any open intro popup is stashed before the outro is added.
			PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.QUEST_INTRO_POPUP);
			if(popup!=null)
				popup.stash();
			questOutroUI = new QuestIntro(quest, false, skin);
			PopupGroup.getInstance().addPopUp(questOutroUI);
		}
		else
		{
			showQuestCompletePopup();
		}
		
		// The task list is hidden in both branches once the quest completes.
		if(questTaskUI!=null)
			questTaskUI.hideOnQuestCompletion();
	}
	
	@Override
	public void showQuestCompletePopup() {
		// The last quest of an asset sale opens the collect-building popup. Quests with only
		// non-negative rewards get QuestComplete. All others activate their dependent quest
		// immediately.
		if(quest.isAssetSaleLastQuest())
		{
			CollectBuildingPopup.showPopup(ASSeries.getAsset(quest), quest);
		}
		else if (!quest.isAssetSaleQuest() && !quest.isAssetSalePuzzleQuest() && hasQuestCompletePopup()) {
			QuestComplete questComplete = new QuestComplete(quest);
			PopupGroup.getInstance().addPopUp(questComplete);
		}else {
			quest.activateDependentQuest();
		}
		
		// An id containing "fue_final", in any letter case, also queues the FUE outro popup.
		if(Utility.toLowerCase(quest.id).contains("fue_final")) {
			PopupGroup.getInstance().addPopUp(new FUEOutroPopUp());
		}
		
		if(!quest.isAssetSaleQuest())
		{
			User.deleteFromSeenQuests(quest);
		}
	}

	@Override
	public void showProgressAnimation() {
		// Animates only an icon that already exists, and not for the two expired statuses.
		if (questIconUI != null && !quest.getStatus().equals(QuestStatus.USER_EXPIRED) && !quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)) {
			questIconUI.startProgressAnimation();
		}
	}

	@Override
	public void showQuestTaskPopup() {
		if (quest.isVisible()) {
			questTaskUI = new QuestTaskListUI(quest, skin);
			PopupGroup.getInstance().addPopUp(questTaskUI);
			// The quest is brought to the top after its task popup is added.
			ExpansionHandler.makeQuestOnTop(quest);
		}
	}

	@Override
	public void showQuestIntroPopup() {
		if(quest.isAssetSale() || Gdx.app.getType() == Application.ApplicationType.Desktop)
			return;
		if (hasQuestIntroPopup()) {
			questIntroUI = new QuestIntro(quest, true, skin);
			PopupGroup.getInstance().addPopUp(questIntroUI);
		}
		else {
			showQuestTaskPopup();
		}
	}
	
	@Override
	public QuestIcon getQuestIconUI() {
		if (questIconUI == null) {
			questIconUI = new QuestIcon(quest, skin);
		}
		return questIconUI;
	}

	@Override
	public boolean hasQuestIntroPopup() {
		// A whitespace-only description counts as none, and popup-description quests never get an
		// intro.
		return quest.description != null && !quest.description.trim().equals("") && !quest.isPopupDescQuest();
	}
	
	@Override
	public boolean hasQuestOutroPopup() {
		return quest.finishedDescription != null && !quest.finishedDescription.trim().equals("");
	}
	
	public boolean hasQuestCompletePopup() {
		// Example: reward quantities [5, -1] give false, [5, 0] give true, and an empty or null
		// list gives false.
		if (quest.getRewards() != null && quest.getRewards().size() > 0) {
			for (QuestReward ir : quest.getRewards()) {
				if (ir.quantity < 0) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
