package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;

public class UpgradeItemFactory {

	/**
	 * The pie baker's tiles sit on the coloured slots; pirate smash uses the plain upgrade slot.
	 */
	public static UpgradeItem getUpgradeItem(PieBakerCollectable pieBakerCollectable, PieBakerActor.TYPE type) {
		UiAsset background = type == PieBakerActor.TYPE.PIE_BAKER ? UiAsset.PIE_BAKER_SLOT1 : UiAsset.PIE_BAKER_SLOT5;
		return new UpgradeItem(pieBakerCollectable, background);
	}
}
