package com.draviria.animaltown.user;

/**
 * A property of the player's helpers as the server sends it (name and value).
 */
public class UserAnimalHelpersProperties {
	public String helperId;
	public String name;
	public String value;

	public UserAnimalHelpersProperties() {
	}
}
