package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

/**
 * A pool of UI widgets that are reused instead of rebuilt, such as the activity status above each
 * asset.
 */
public abstract class ContainerObjPool<T extends Actor> extends Pool<T> {

	public ContainerObjPool(int initialCapacity, int max) {
		super(initialCapacity, max);
	}
}
