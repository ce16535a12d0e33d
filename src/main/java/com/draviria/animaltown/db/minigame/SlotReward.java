package com.draviria.animaltown.db.minigame;

/**
 * What a slot spin paid out, named in the spin's server action.
 */
public interface SlotReward {
	String getName();
}
