/*
 * Returns the baking screen for a challenge type. PIRATE_SMASH gets the pirate smash screen's
 * singleton, and every other type gets the pie baker screen's singleton.
 */
package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;

public class PieBakerFactory {

	public static PieBakerPopupInterface getPieBakerPopup(PieBakerActor.TYPE type) {
		if (type == PieBakerActor.TYPE.PIRATE_SMASH)
			return PirateSmashPopup.getInstance();
		return PieBakerPopup.getInstance();
	}
}
