package com.draviria.animaltown;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A named group of the town stage; the stage subclasses it inline to change how it acts or
 * draws.
 */
public class CustomGroup extends Group {

	public CustomGroup(String name) {
		super();
		setName(name);
	}
}
