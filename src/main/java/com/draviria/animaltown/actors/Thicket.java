package com.draviria.animaltown.actors;

import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

/**
 * A thicket (THICKETS category): overgrowth that the player clears through its states like any
 * other asset.
 */
public class Thicket extends AnimationActor {

	public Thicket(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
	}
}
