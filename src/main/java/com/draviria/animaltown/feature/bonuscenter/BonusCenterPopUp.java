/*
 * Lists every task of the model's quests as a row with its progress, reward and claim state inside
 * a scroll pane, and rebuilds the whole list after each successful claim. Rows send claims back
 * through the Claimer interface, so claims go through this popup and its model. The static
 * checkandActivate and check put up the HUD icon. The first does so while the feature runs. The
 * second does so at start, only when the feature is off and rewards are still unclaimed.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

/**
 * The bonus center (and the individual challenges): the tasks of its quests with their rewards;
 * completed ones are claimed here.
 */
public class BonusCenterPopUp extends PopUp implements BonusCenterTakUI.Claimer {
	Container list;
	BonusCenterModel model;

	public BonusCenterPopUp() {
		// The default popup is the bonus center's; subclasses pass their own widget id, feature
		// and model.
		this(WidgetId.BONUS_CENTER_POPUP, SaleSystem.FeatureClass.bonus_center, BonusCenterModel.bonusCenter);
	}

	protected BonusCenterPopUp(WidgetId widgetId, SaleSystem.FeatureClass feature, BonusCenterModel model) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		this.model = model;
		FeaturesAndSale sale = FeaturesAndSale.getActiveFeaturesAndSale(feature.name());
		// The title is the name of the active feature-and-sale row for this feature, or empty when
		// none is active.
		initTitleAndCloseButton(sale != null ? sale.name : "",
				(int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		list = new Container();
		add(new ScrollPane(list)).expand().fill().padTop(AssetConfig.scale(80)).padBottom(AssetConfig.scale(30)).padLeft(AssetConfig.scale(30)).padRight(AssetConfig.scale(30));
		// Runs last because it fills list, which must already sit inside the scroll pane.
		refresh();
	}

	void refresh() {
		// Drops every old row so each refresh shows the model's current claim states instead of
		// stacking duplicates.
		list.clear();
		for (Quest quest : model.getQuests()) {
			for (QuestTask task : quest.getQuestTasks()) {
				list.add(new BonusCenterTakUI(task, BonusCenterModel.getReward(task), model.isToBeClaimed(task), model.isClaimed(task), this))
						.padRight(AssetConfig.scale(5));
			}
		}
	}

	@Override
	public void onClaim(QuestTask task) {
		// Rebuilds only when the model reports that the claim went through, so the row changes
		// from a button to the claimed mark.
		if (model.claim(task))
			refresh();
	}

	/**
	 * While the bonus center runs: its HUD icon and its place in the popup aggregator.
	 */
	public static void checkandActivate() {
		KiwiGame.uiStage.initializeHudInUIThread(BonusCenterHudIcon.class);
		PopupAgg.addToPopupAgg(new PopupControlDefault<BonusCenterPopUp>(BonusCenterPopUp.class, BonusCenterHudIcon.class, UiAsset.BONUS_CENTER_HUD_ICON.getAsset()));
	}

	/**
	 * At game start, after the bonus center ended: the icon stays while rewards wait to be
	 * claimed.
	 */
	public static void check() {
		// A running feature gets its icon from checkandActivate, so nothing is done here while it
		// is on.
		if (SaleSystem.FeatureClass.bonus_center.isFeatureOn())
			return;
		if (BonusCenterModel.bonusCenter.getClaimRewardCount() > 0)
			KiwiGame.uiStage.initializeHudInUIThread(BonusCenterHudIcon.class);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
