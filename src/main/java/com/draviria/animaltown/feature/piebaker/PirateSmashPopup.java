package com.draviria.animaltown.feature.piebaker;

/**
 * The pirate smash type of the challenge; it plays as the pie baker does.
 */
public class PirateSmashPopup extends PieBakerPopup {
	private static PirateSmashPopup instance;

	public static PieBakerPopupInterface getInstance() {
		if (instance == null)
			instance = new PirateSmashPopup();
		return instance;
	}

	public static void disposeOnFinish() {
		instance = null;
	}
}
