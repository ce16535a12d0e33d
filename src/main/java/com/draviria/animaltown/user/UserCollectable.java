package com.draviria.animaltown.user;

/**
 * How many of one collectable the player holds, as the server sends it.
 */
public class UserCollectable {
	public String collectableId;
	public int count;
}
