package com.draviria.animaltown;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The town stage's layer above its objects: what the current location draws over the buildings.
 * The location gets it through GameLocation.setAfterObjectGroup.
 */
public class AfterObjectGroup extends Group {

	public AfterObjectGroup(String name) {
		super();
		setName(name);
	}
}
