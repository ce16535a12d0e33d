/*
 * Turns a tap on an entry point into a trip to a static location: the location name is read from
 * the asset id, and the trip starts only when a name was found.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

/**
 * The entry point of a static location ("sw" + "_entry_" + location name): a tap takes the
 * player there.
 */
public class StaticLocationActor extends FeatureSpecificActor {

	public StaticLocationActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
	}

	public String getLocationName() {
		String id = userAsset.getAsset().id.toLowerCase();
		int index = id.indexOf(Config.STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX);
		// The id is lowercased first, and the name is whatever follows the first match of the
		// prefix; an id without the prefix gives an empty name, which triggerUI ignores.
		return index < 0 ? "" : id.substring(index + Config.STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX.length());
	}

	@Override
	public void triggerUI() {
		String name = getLocationName();
		if (name.length() > 0) {
			KiwiGame.getInstance().checkAndStartStaticLocation(name);
		}
	}
}
