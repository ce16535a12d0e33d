package com.draviria.animaltown;

/**
 * A game object with a key that identifies it among all objects of its kind.
 */
public interface UniqueKey {
	public String getUniqueKey();
}
