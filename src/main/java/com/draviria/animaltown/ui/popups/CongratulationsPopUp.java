/*
 * Tells the user that a challenge is complete and shows the reward they earned. The constructor
 * builds the title and close button, then fills a brown body box from the UserChallenge: the quest
 * name is put into the completion text, and the first reward matching the challenge id and rank is
 * shown, with a closing line about the next challenge. A See Titles button is added only when
 * GameParameter.enableOldTeamChallengesFlow is on. Clicking close just stashes the popup; the
 * titles button stashes it and then opens TitlesPopup through PopupGroup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.ui.ChallengeHistoryItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.TitlesPopup;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

public class CongratulationsPopUp extends PopUp implements IClickListener{
	
	public CongratulationsPopUp(UserChallenge userChallenge) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONGRATULATION_POPUP);
		initTitleAndCloseButton(UiText.CONGRATULATION.getText() , KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL , true).padTop(AssetConfig.scale(10));
		initContents(userChallenge);
	}
	
	private void initContents(UserChallenge userChallenge) {
		Container bodyContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		add(bodyContainer).padBottom(AssetConfig.scale(70));
		// Looks up the quest by the challenge id; its name is the only quest field used here.
		Quest quest = AssetHelper.getQuest(userChallenge.challengeId);

		String challengeCompleted = UiText.CHALLENGE_COMPLETED.getText();
		String challengeName = quest.name;
		// String.replace swaps every "#" for the quest name; for example, "You completed #!" with
		// a quest named "Harvest" becomes "You completed Harvest!".
		challengeCompleted = challengeCompleted.replace("#", challengeName);
		IntlLabel puzzleTitle = new IntlLabel(challengeCompleted, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
		puzzleTitle.setAlignment(Align.center);
		puzzleTitle.setWrap(true);
		bodyContainer.add(puzzleTitle).width(AssetConfig.scale(400)).padTop(AssetConfig.scale(-80)).padLeft(AssetConfig.scale(20));
		bodyContainer.row();
		IntlLabel teamParticipation = new IntlLabel(UiText.YOU_ARE_REWARDED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
		teamParticipation.setAlignment(Align.center);
		bodyContainer.add(teamParticipation).width(AssetConfig.scale(380)).padLeft(AssetConfig.scale(40)).padLeft(AssetConfig.scale(-10));
		bodyContainer.row();
		
		// Rewards are matched on challenge id and rank, with an empty string and -1 as the last
		// two arguments; only the first match is shown.
		List<ChallengeReward> challegneRewards =  AssetHelper.getChallegneRewardStartWith(userChallenge.challengeId, userChallenge.rank, "", -1);
		// When no reward matches, the reward row is skipped, but row() below still runs, so the
		// closing text keeps its place on the next row.
		if(challegneRewards.size() > 0){
			bodyContainer.add(new ChallengeHistoryItem(challegneRewards.get(0), challegneRewards.get(0).getGrade())).width(AssetConfig.scale(250)).padTop(AssetConfig.scale(10)).padBottom(AssetConfig.scale(-15));
		}

		bodyContainer.row();
		// The negative bottom padding pulls this last line down into the lower part of the body
		// box.
		bodyContainer.add(new IntlLabel(UiText.GET_READY_FOR_NEXT_CHALLENGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE),true)).width(AssetConfig.scale(380)).padLeft(AssetConfig.scale(40)).padBottom(AssetConfig.scale(-80));

		// The button is added to the popup itself, not to the body box, so it sits below the box.
		if(GameParameter.enableOldTeamChallengesFlow)
			addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.SEE_ACHIVEMENT_BUTTON, UiText.SEE_TITLES.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padBottom(AssetConfig.scale(23));
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
			stash();
			break;
		case SEE_ACHIVEMENT_BUTTON:
			// The popup is stashed first, and the titles popup is then opened through the shared
			// PopupGroup.
			stash();
			PopupGroup.getInstance().addPopUp(new TitlesPopup());
			break;
		}
	}

	/**
	 * No textures are listed for preloading here.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

}
