package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.actors.FeatureSpecificActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

/**
 * The fortune teller's crystal ball on the island; a tap opens the crystal ball.
 */
public class CrystalBallCitizenActor extends FeatureSpecificActor {

	public CrystalBallCitizenActor(String name, TiledAsset asset, TiledAsset secondAsset, UserAsset userAsset, TileActor baseTile, boolean fromServer) {
		super(name, asset, secondAsset, userAsset, baseTile, fromServer);
	}

	@Override
	public void triggerUI() {
		CrystalBallPopup.open("iso_asset");
	}
}
