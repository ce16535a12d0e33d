/*
 * Box2D contact filter that decides collisions from the bit masks held in each fixture's
 * PlaceableActorBodyData.
 */
package com.draviria.core.box2d;

import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.draviria.core.actors.PlaceableActorBodyData;

public class ObjectGroupContactFilter implements ContactFilter{

	@Override
	public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) {
		// Only A's category is tested against B's mask, e.g. category 0b01 with mask 0b11
		// collides; every fixture must carry PlaceableActorBodyData or the cast fails.
		boolean isCollide = (((PlaceableActorBodyData) fixtureA.getUserData()).categoryBits
				& ((PlaceableActorBodyData) fixtureB.getUserData()).maskBits) != 0;
		return isCollide;
	}
}
