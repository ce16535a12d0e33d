package com.draviria.animaltown.actors;

import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

public class FinalDecorationActor extends AnimationActor{

	public FinalDecorationActor(String skeletonName, TiledAsset idleAsset
			, TiledAsset shadowAsset,UserAsset userAsset, TileActor baseTile,
			boolean forUI) {
		super(skeletonName, idleAsset,shadowAsset, userAsset,baseTile, forUI);
	}

	/**
	 * Taps are ignored in every mode, including edit mode.
	 */
	@Override
	public void tap(float x, float y, int count) {
		return;
	}
}
