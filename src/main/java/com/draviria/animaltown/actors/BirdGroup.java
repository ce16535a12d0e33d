package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The layer of birds flying over the player's own town, drawn above its objects.
 */
public class BirdGroup extends Group {

	public BirdGroup() {
		super();
		setName("BIRD_GROUP");
	}
}
