package com.draviria.animaltown.actors;

import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorChoicePopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The keeper of the three doors in the town; a tap opens the three-door game.
 */
public class ThreeDoorCitizenActor extends FeatureSpecificActor {

	public ThreeDoorCitizenActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
	}

	@Override
	public void triggerUI() {
		PopupGroup.getInstance().addPopUp(new ThreeDoorChoicePopup());
	}
}
