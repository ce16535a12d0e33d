/*
 * Makes a requirement tile for a collectable that a building state needs. The collectable and the
 * needed quantity come from that state's entry, and all behavior is RequiredItemTile's.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.ui.popups.JamPopup;

/**
 * A collectable an upgrade or completion needs.
 */
public class RequiredCollectableTile extends RequiredItemTile {

	public RequiredCollectableTile(AssetStateCollectable collectable, PopUp parentPopup, PlaceableActor actor, JamPopup.JamPopupSource source) {
		super(collectable.getCollectable(), collectable.quantity, parentPopup, actor, source);
	}
}
