package com.draviria.animaltown.feature.individualchallenge;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterTakUI;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

/**
 * The individual challenges' tasks with their progress and rewards; completed ones are claimed
 * here.
 */
public class IndividualChallengePopUp extends PopUp implements BonusCenterTakUI.Claimer {
	Container list;

	public IndividualChallengePopUp() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INDIVIDUAL_CHALLENGE_POPUP);
		FeaturesAndSale sale = FeaturesAndSale.getActiveFeaturesAndSale(SaleSystem.FeatureClass.individual_challenge.name());
		initTitleAndCloseButton(sale != null ? sale.name : "", (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		list = new Container();
		add(new ScrollPane(list)).expand().fill().padTop(AssetConfig.scale(80)).padBottom(AssetConfig.scale(30)).padLeft(AssetConfig.scale(30)).padRight(AssetConfig.scale(30));
		refresh();
	}

	void refresh() {
		list.clear();
		for (Quest quest : IndividualChallengeModel.getQuests()) {
			for (QuestTask task : quest.getQuestTasks()) {
				list.add(new BonusCenterTakUI(task, IndividualChallengeModel.getReward(task), IndividualChallengeModel.isToBeClaimed(task),
						IndividualChallengeModel.isClaimed(task), this)).padRight(AssetConfig.scale(5));
			}
		}
	}

	@Override
	public void onClaim(QuestTask task) {
		if (IndividualChallengeModel.claim(task))
			refresh();
	}

	public static void checkandActivate() {
		KiwiGame.uiStage.initializeHudInUIThread(IndividualChallengeHudIcon.class);
		PopupAgg.addToPopupAgg(new PopupControlDefault<IndividualChallengePopUp>(IndividualChallengePopUp.class, IndividualChallengeHudIcon.class,
				UiAsset.INDIVIDUAL_CHALLLENGE_HUD_ICON.getAsset()));
	}

	/**
	 * At game start, after the challenge feature ended: the icon stays while rewards wait to be
	 * claimed.
	 */
	public static void check() {
		if (SaleSystem.FeatureClass.individual_challenge.isFeatureOn())
			return;
		if (IndividualChallengeModel.getClaimRewardCount() > 0)
			KiwiGame.uiStage.initializeHudInUIThread(IndividualChallengeHudIcon.class);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
