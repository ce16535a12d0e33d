package com.draviria.animaltown.actors;

import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SilverSeedRewardPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * A silver seed of the silver_seed sale: it grows like a golden seed into one reward drawn from
 * its harvest state's rewards, shown in the silver seed reward popup.
 */
public class SilverSeedActor extends GoldenSeedActor {

	public static String SILVER_SEED_ASSET_PREFIX = "sw_silver_seed";
	public static String GAMEPARAM_SILVER_SEED_ASSETS_PREFIX = "silver_seed_sale_assets_bundle";
	/** User preferences of the sale's axe payouts; the sale system resets both when it ends. */
	public static String CURRENT_MAX_AXE_PAYOUT_COUNT = "silverSeedCurrentMaxAxePayoutCount";
	public static String CURRENT_MISSED_AXE_REWARD_COUNT = "silverSeedCurrentMissedAxeRewardCount";

	public SilverSeedActor(String name, TiledAsset asset,
			TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
	}

	@Override
	protected void showRewardPopup(IGameItem item, int quantity) {
		PopupGroup.getInstance().addPopUp(new SilverSeedRewardPopup(item, quantity, WidgetId.SILVER_SEED_REWARD_POPUP));
	}

	/** The reward caches are GoldenSeedActor's. */
	public static void disposeOnFinish() {
		GoldenSeedActor.disposeOnFinish();
	}
}
