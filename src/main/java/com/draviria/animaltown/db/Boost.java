package com.draviria.animaltown.db;

import com.draviria.animaltown.user.UserAsset.BoostData;

/**
 * A running boost won from a challenge: what it boosts (a resource, an activity, challenge
 * points) and by how much until when.
 */
public interface Boost {
	BoostData getBoost();

	Object getBoostType();

	String getBoostName();
}
