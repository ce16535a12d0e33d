package com.draviria.animaltown.actors;

import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The slot machine in the town (SLOTS category); a tap opens the slots.
 */
public class MinigameActor extends FeatureSpecificActor {

	public MinigameActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
	}

	@Override
	public void triggerUI() {
		PopupGroup.getInstance().addPopUp(new MiniGameSlotsPopup());
	}
}
