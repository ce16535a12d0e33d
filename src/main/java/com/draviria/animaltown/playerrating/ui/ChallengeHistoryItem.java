/*
 * Builds one row of the challenge history: an optional icon, a description that stretches to fill
 * the row, and the grade at the right. The two static helpers turn a reward's name into an image
 * constant and a text, and each falls back instead of throwing when the name matches no constant.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

/**
 * One challenge reward as the history shows it: its boost icon, what it gives and its grade.
 */
public class ChallengeHistoryItem extends Container {

	public ChallengeHistoryItem(ChallengeReward reward, int grade) {
		super(UiAsset.TIER_BG);
		ChallengeInfoBody.ChallengeRewardImage image = getImage(reward);
		// With no matching ChallengeRewardImage constant no icon is added, and the description
		// then starts the row.
		if (image != null)
			add(new TextureAssetImage(image.getUiAsset())).padLeft(AssetConfig.scale(10));
		add(new Label(getDescription(reward), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE))).expandX().left().padLeft(AssetConfig.scale(10));
		add(new Label("" + grade, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE))).padRight(AssetConfig.scale(15));
	}

	static ChallengeInfoBody.ChallengeRewardImage getImage(ChallengeReward reward) {
		try {
			// valueOf throws for an unknown name and a null reward name throws on toUpperCase;
			// both end in the catch and give null.
			return ChallengeInfoBody.ChallengeRewardImage.valueOf(reward.reward.toUpperCase(java.util.Locale.ROOT));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * "+#% Silver" and the like with the reward's amount; other rewards read "amount reward".
	 */
	public static String getDescription(ChallengeReward reward) {
		try {
			// Every '#' in the template is replaced by the amount.
			return ChallengeReward.ChallengeRewardDesc.valueOf(reward.reward.toUpperCase(java.util.Locale.ROOT)).getDesc().replace("#", "" + reward.amount);
		} catch (Exception e) {
			// Any exception, an unknown or null name included, gives the amount, a space and the
			// raw reward name, such as amount 5 with reward x reading "5 x".
			return reward.amount + " " + reward.reward;
		}
	}
}
