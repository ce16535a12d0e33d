package com.draviria.animaltown.actors;

import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

/**
 * A gift a neighbour left in the town (NEIGHBOR_GIFTS category). It can be opened while visiting
 * too, and the server hears of it at once, outside the batch (ServerApi).
 */
public class NeighborGiftActor extends AnimationActor {

	public NeighborGiftActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
	}
}
