/*
 * Box2D calls this listener when two fixtures start or stop touching, and it passes each event on
 * to the PlaceableActorBodyData stored as user data on both fixtures. Every fixture must carry
 * such data: any other user data fails the cast, and null fails the call.
 */
package com.draviria.core.box2d;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.draviria.core.actors.PlaceableActorBodyData;

/**
 * Tells both bodies of a contact that it began or ended. Each fixture carries its
 * PlaceableActorBodyData.
 */
public class ObjectGroupBodyContactListener implements ContactListener {

	@Override
	public void beginContact(Contact contact) {
		PlaceableActorBodyData a = (PlaceableActorBodyData) contact.getFixtureA().getUserData();
		PlaceableActorBodyData b = (PlaceableActorBodyData) contact.getFixtureB().getUserData();
		// Each side is told about the other, and endContact does the same, so the begin and end
		// calls pair up per body.
		a.beginBodyContact(b);
		b.beginBodyContact(a);
	}

	@Override
	public void endContact(Contact contact) {
		PlaceableActorBodyData a = (PlaceableActorBodyData) contact.getFixtureA().getUserData();
		PlaceableActorBodyData b = (PlaceableActorBodyData) contact.getFixtureB().getUserData();
		a.endBodyContact(b);
		b.endBodyContact(a);
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}
}
