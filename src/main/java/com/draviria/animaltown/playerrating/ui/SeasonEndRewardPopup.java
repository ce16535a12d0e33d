/*
 * Builds the whole end-of-season popup once, in its constructor, and nothing in it changes
 * afterwards. The tier is looked up from the season's id and the player's rank. The title carries
 * the season id, and a vertical stack below holds the rank line. Only when a tier is found does
 * the stack add the rewarded caption and one line for each of that tier's rewards.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.List;

/**
 * The end of a season: the player's rank and tier, and the rewards the tier gave.
 */
public class SeasonEndRewardPopup extends PopUp {

	public SeasonEndRewardPopup(UserSeason userSeason) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SEASON_END_REWARD_POPUP);
		// tier is null when the rank falls in no tier of the season; every later use of it is
		// guarded.
		UserRatingTier tier = AssetHelper.getUserRatingTierForRank(userSeason.seasonId, userSeason.rank);
		// Each "#" in the SEASON_COMPLETED text becomes the season id, and the title sits 62
		// scaled units below the popup's top.
		initTitleAndCloseButton(UiText.SEASON_COMPLETED.getText().replace("#", userSeason.seasonId), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
				UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_24_CUSTOM_BROWN, false);
		VerticalContainer content = new VerticalContainer();
		// Rank 12 in a tier named T shows "#12  T", with two spaces; with no tier it shows just
		// "#12".
		content.add(new Label("#" + userSeason.rank + (tier != null ? "  " + tier.tierName : ""), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE)));
		content.row();
		if (tier != null) {
			content.add(new Label(UiText.YOU_ARE_REWARDED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE))).padTop(AssetConfig.scale(8));
			content.row();
			List<UserRatingTierReward> rewards = AssetHelper.getUserRatingTierRewards(tier.id);
			// A null list leaves the caption with no reward lines under it.
			if (rewards != null) {
				for (UserRatingTierReward reward : rewards) {
					// Each line reads the amount, a space, then the reward's id.
					content.add(new Label(reward.amount + " " + reward.reward, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE)));
					content.row();
				}
			}
		}
		add(content).expand();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
