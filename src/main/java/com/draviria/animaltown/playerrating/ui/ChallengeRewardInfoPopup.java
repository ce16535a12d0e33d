/*
 * Shows a popup for one challenge reward, with its short history description as the title and a
 * wrapped, centred longer text below. The longer text comes from the NewChallengeRewardDesc
 * template when the reward name matches one, and otherwise repeats the short description.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;

/**
 * What a challenge reward gives and for how long ("#% more Silver for $ days").
 */
public class ChallengeRewardInfoPopup extends PopUp {

	public ChallengeRewardInfoPopup(ChallengeReward reward) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CHALLENGE_REWARD_INFO_POPUP);
		// The title always uses the short text, so when getDescription falls back, the title and
		// the body read the same.
		initTitleAndCloseButton(ChallengeHistoryItem.getDescription(reward), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
				LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
		Label description = new Label(getDescription(reward), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
		description.setWrap(true);
		description.setAlignment(Align.center);
		add(description).width(getWidth() - AssetConfig.scale(80)).expand();
	}

	static String getDescription(ChallengeReward reward) {
		try {
			// '#' becomes the amount and '$' the duration: with amount 20 and duration 3 the
			// template reads "20% more Silver for 3 days".
			return ChallengeReward.NewChallengeRewardDesc.valueOf(reward.reward.toUpperCase(java.util.Locale.ROOT)).getDesc().replace("#", "" + reward.amount).replace("$", "" + reward.duration);
		} catch (Exception e) {
			return ChallengeHistoryItem.getDescription(reward);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
