/*
 * Makes a requirement tile from one cost of a building state. The cost's resource is the item and
 * its quantity the amount needed; all the rest is RequiredItemTile's.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.ui.popups.JamPopup;

/**
 * A resource an upgrade or completion costs.
 */
public class RequiredResourceTile extends RequiredItemTile {

	public RequiredResourceTile(AssetStateCost cost, PopUp parentPopup, PlaceableActor actor, JamPopup.JamPopupSource source) {
		super(cost.resource, cost.quantity, parentPopup, actor, source);
	}
}
