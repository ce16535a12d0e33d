/*
 * Popup offered for an expired quest that lets the player pay gold to restore it. The base class
 * builds the frame and the priced button, then calls initializeContent, which here adds the
 * description and, when the quest has an expiry time, a countdown whose listener is this popup. A
 * restore click checks gold, sends the force-update action with a negative gold difference,
 * completes the quest locally and hides the popup. The countdown ending also hides it.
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

import java.util.Map;

public class ASRestorePopup extends BaseSpecialQuestPopUp implements TimerListener{
	
	/**
	 * The title joins the upper-cased quest name and the translated expired text with a space; the
	 * restore text and button id go to the base class's priced button.
	 */
	public ASRestorePopup(Quest backedQuest) {
		super(backedQuest, IntlTranslation.getTranslation(backedQuest.name).toUpperCase() + " " + IntlTranslation.getTranslation(UiText.EXPIRED.getText())
				, WidgetId.EXPIRED_QUEST_POPUP, UiText.RESTORE_QUEST.getText(), WidgetId.QUEST_RESTORE_BUTTON);
	}
	
	@Override
	protected void initializeContent() {
		super.initializeContent();
		String description = IntlTranslation.getTranslation(UiText.EXPIRED_QUEST_TEXT.getText());
		// A translated special description holding DS_SEPERATOR supplies its second part instead
		// of the default text, so "Limited offer//Bring it back" shows "Bring it back"; the text
		// after the separator must not be empty or index 1 is out of range.
		if(IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR)){
			description = IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR)[1];
		}
		Label descLabel = new IntlLabel(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE), false);
   	 	descLabel.setAlignment(Align.center, Align.center);
   	 	descLabel.setWrap(true);
   	 	questTaskContainer.add(descLabel).center().minWidth(AssetConfig.scale(400)).maxWidth(AssetConfig.scale(400)).expand();
   	 	// An expiry time of zero or less means no countdown row is added.
   	 	if(backedQuest.actualExpiryTime > 0) {
	   	 	Container container = new Container();
	   	 	container.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON)).padLeft(AssetConfig.scale(10));
	   	 	container.add(new TimerLabel(backedQuest.actualExpiryTime, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), this)).padLeft(AssetConfig.scale(5));
	   	 	questTaskContainer.add(container).expand().center().padBottom(AssetConfig.scale(-30));
   	 	}
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch(id) {
			case CLOSE_BUTTON:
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
		// Too little gold opens the shortage popup for the full cost and returns before any
		// resource or quest state changes.
		if(User.getResourceCount(DbResource.Resource.GOLD) < completionCost) {
			JamPopup.show(null, DbResource.Resource.GOLD, completionCost, JamPopup.JamPopupSource.QUEST_EXPIRED, backedQuest.id, "");
			return;
		}
		
		Map<DbResource.Resource, Integer> diff = User.getNewResourceDifferenceMap();
		diff.put(DbResource.Resource.GOLD, -completionCost);
		ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, diff, true, true);
		backedQuest.checkAndComplete();
		User.updateResourceCount(diff);
		
		stash(false);
	}

	@Override
	public void endTimer() {
		stash(false);
	}

	@Override
	public void notifyTimerUpdate() {
		
	}
}
