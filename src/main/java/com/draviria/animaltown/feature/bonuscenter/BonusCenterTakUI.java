/*
 * Builds one task tile as a column: the description, a progress count, the reward icon with its
 * quantity when a reward exists, and then either the claimed mark or a claim button. The button's
 * clicks come back to this tile's click method, which hands the task to the Claimer given at
 * construction. Reward icons are looked up once per item id in a static cache that every tile
 * shares and that disposeOnFinish clears.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

/**
 * One task of a reward list: what to do, how far the player is, its reward and, once done, the
 * button that claims it. A claim goes to the row's Claimer.
 */
public class BonusCenterTakUI extends Container {
	public interface Claimer {
		void onClaim(QuestTask task);
	}

	/**
	 * Reward icons by item id, shared by all rows.
	 */
	static Map<String, TextureAsset> rewardIcons = new HashMap<String, TextureAsset>();

	public static void disposeOnFinish() {
		// Empties the shared icon cache so the next session looks items up again.
		rewardIcons.clear();
	}

	QuestTask task;
	Claimer claimer;

	public BonusCenterTakUI(QuestTask task, FeatureReward reward, boolean claimable, boolean claimed, Claimer claimer) {
		super(UiAsset.SHOP_ITEM_TILE);
		this.task = task;
		this.claimer = claimer;
		add(new Label(task.frontDescription, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN))).padTop(AssetConfig.scale(6));
		row();
		// A claimable or claimed task always shows full progress; otherwise the count is capped at
		// the requirement, so a current count of 7 out of 5 reads "5/5" and a count of 3 reads
		// "3/5".
		add(new Label((claimable || claimed ? task.requiredQuantity : Math.min(task.getCurrentQuantity(), task.requiredQuantity)) + "/" + task.requiredQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN)));
		row();
		if (reward != null) {
			Container rewardContainer = new Container();
			TextureAsset icon = getRewardIcon(reward.reward);
			// An item id with no texture shows only the quantity text.
			if (icon != null)
				rewardContainer.addImage(new TextureAssetImage(icon), 0.5f, 0.5f);
			rewardContainer.add(new Label("x" + reward.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN)));
			add(rewardContainer);
			row();
		}
		// Claimed wins over claimable; a task that is neither gets no button or mark.
		if (claimed) {
			add(new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLENGE_CLAIMED)).padBottom(AssetConfig.scale(6));
		} else if (claimable) {
			Container button = new Container();
			// Routes the button's click to this tile's click method.
			button.setListener(this);
			button.addTextButton(UiAsset.BUTTON_MID, WidgetId.COMPLETE_BUTTON, UiText.CLAIM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
			add(button).padBottom(AssetConfig.scale(6));
		}
	}

	static TextureAsset getRewardIcon(String itemId) {
		// Uses containsKey rather than a null check, so an id whose item was not found is cached
		// as null and is not looked up again.
		if (!rewardIcons.containsKey(itemId)) {
			IGameItem item = AssetHelper.getIGameItem(itemId);
			rewardIcons.put(itemId, item != null ? item.getTextureAsset() : null);
		}
		return rewardIcons.get(itemId);
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Only the claim button reaches the claimer; other widget ids are ignored.
		if (widgetId == WidgetId.COMPLETE_BUTTON)
			claimer.onClaim(task);
	}
}
