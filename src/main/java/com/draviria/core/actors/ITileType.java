package com.draviria.core.actors;

/**
 * The kind of ground a tile is. Placeable actors need tiles of a similar kind.
 */
public interface ITileType {

	public boolean areSimilar(ITileType tileType);
}
