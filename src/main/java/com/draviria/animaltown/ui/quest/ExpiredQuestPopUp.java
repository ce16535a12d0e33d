/*
 * Expired-quest popup tied to a HUD quest icon. It shows the description and countdown in the same
 * way as ASRestorePopup. On restore it charges gold, force-activates the icon locally, tells the
 * server and completes the quest, and when the quest defines a restore time it also sets a new
 * deadline and adds a limited-time banner. Closing restarts the icon's expiry timer before hiding.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;

import java.util.Map;

public class ExpiredQuestPopUp extends BaseSpecialQuestPopUp implements TimerListener{
	
	private QuestIcon questHudIcon;
	
	public ExpiredQuestPopUp(Quest backedQuest, QuestIcon questHudIcon) {
		super(backedQuest, IntlTranslation.getTranslation(backedQuest.name).toUpperCase() + " " + IntlTranslation.getTranslation(UiText.EXPIRED.getText())
				, WidgetId.EXPIRED_QUEST_POPUP, UiText.RESTORE_QUEST.getText(), WidgetId.QUEST_RESTORE_BUTTON);
		// This is assigned only after the base constructor has already run initializeContent, so
		// that method must not touch questHudIcon.
		this.questHudIcon = questHudIcon;
	}
	
	@Override
	protected void initializeContent() {
		super.initializeContent();
		String description = IntlTranslation.getTranslation(UiText.EXPIRED_QUEST_TEXT.getText());
		// The second part of a description split on DS_SEPERATOR replaces the default expired
		// text; an empty second part would leave index 1 out of range.
		if(IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR)){
			description = IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR)[1];
		}
		Label descLabel = new IntlLabel(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE), false);
   	 	descLabel.setAlignment(Align.center, Align.center);
   	 	descLabel.setWrap(true);
   	 	questTaskContainer.add(descLabel).center().minWidth(AssetConfig.scale(400)).maxWidth(AssetConfig.scale(400)).expand();
   	 	if(backedQuest.actualExpiryTime > 0) {
	   	 	Container container = new Container();
	   	 	container.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON)).padLeft(AssetConfig.scale(10));
	   	 	container.add(new TimerLabel(backedQuest.actualExpiryTime, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), this)).padLeft(AssetConfig.scale(5));
	   	 	questTaskContainer.add(container).expand().center().padBottom(AssetConfig.scale(-30));
   	 	}
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch(id) {
			case CLOSE_BUTTON:
				// Closing without paying restarts the icon's expiry countdown before the popup
				// hides.
				questHudIcon.startActualExpiryTimer();
				stash(true);
				break;
				
			case QUEST_RESTORE_BUTTON:
				restoreQuest();
				break;
				
			default:
				break;
		}
	}
	
	private void restoreQuest() {
		// Without enough gold the shortage popup opens and nothing else changes.
		if(User.getResourceCount(DbResource.Resource.GOLD) < completionCost) {
			JamPopup.show(null, DbResource.Resource.GOLD, completionCost, JamPopup.JamPopupSource.QUEST_EXPIRED, backedQuest.id, "");
			return;
		}
		
		Map<DbResource.Resource, Integer> diff = User.getNewResourceDifferenceMap();
		diff.put(DbResource.Resource.GOLD, -completionCost);
		// The icon is switched to FORCE_ACTIVATED locally, ahead of the server action and the
		// local completion.
		questHudIcon.changeLocalState(QuestStatus.FORCE_ACTIVATED);
		ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, diff, true, true);
		backedQuest.checkAndComplete();
		User.updateResourceCount(diff);
		
		stash(false);
		// restoretime is in minutes
		if (backedQuest.restoretime > 0) {
			long curentTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
			// Minutes become seconds added to server epoch time: a restoretime of 30 gives now
			// plus 1800. The deadline is stored on the quest and sent to the server before the
			// banner is added.
			long time = curentTime + (backedQuest.restoretime * 60);
			backedQuest.lastTime = time;
			ServerApi.takeAction(ServerAction.QUEST_LAST_TIME, backedQuest, time, true);
			questHudIcon.addLimitedTimeBanner();
		}
	}

	@Override
	public void endTimer() {
		stash(false);
	}

	@Override
	public void notifyTimerUpdate() {
		
	}
}
