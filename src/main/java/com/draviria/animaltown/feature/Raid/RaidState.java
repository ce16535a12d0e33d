package com.draviria.animaltown.feature.Raid;

/**
 * Outcome of one fishing cast.
 */
public enum RaidState {
	FISH_FOUND, KRAKEN_FOUND, FAILURE
}
