/*
 * Animated decoration whose tap override returns at once, so taps never reach the inherited tap
 * handling in any game mode.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

public class FinalDecorationActor extends AnimationActor{

	public FinalDecorationActor(String name, TiledAsset asset
			, TiledAsset fallbackAsset,UserAsset userAsset, TileActor baseTile,
			boolean flipped) {
		super(name, asset,fallbackAsset, userAsset,baseTile, flipped);
	}

	@Override
	public void tap(float x, float y, int count) {
		return;
	}
}
