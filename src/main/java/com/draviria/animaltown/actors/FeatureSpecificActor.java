/*
 * Abstract actor whose tap opens a subclass-defined UI through triggerUI, except in edit mode or a
 * neighbor's village, where the inherited tap handling runs instead.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

public abstract class FeatureSpecificActor extends AnimationActor{

	public FeatureSpecificActor(String name, TiledAsset asset
			, TiledAsset fallbackAsset,UserAsset userAsset, TileActor baseTile,
			boolean flipped) {
		super(name, asset,fallbackAsset, userAsset,baseTile, flipped);
	}
	
	public abstract void triggerUI();

	@Override
	public void tap(float x, float y, int count) {
		if(KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage)
			super.tap(x, y, count);
		else
			triggerUI();
	}
}
