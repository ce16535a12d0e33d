package com.draviria.animaltown.feature.individualchallenge;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterPopUp;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;

/**
 * The individual challenges' tasks with their progress and rewards; completed ones are claimed
 * here.
 */
public class IndividualChallengePopUp extends BonusCenterPopUp {

	public IndividualChallengePopUp() {
		super(WidgetId.INDIVIDUAL_CHALLENGE_POPUP, SaleSystem.FeatureClass.individual_challenge, IndividualChallengeModel.challenges);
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
		if (IndividualChallengeModel.challenges.getClaimRewardCount() > 0)
			KiwiGame.uiStage.initializeHudInUIThread(IndividualChallengeHudIcon.class);
	}
}
