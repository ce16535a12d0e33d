/*
 * Tracks one combat actor's Box2D collision filter and, optionally, which other actors' bodies it
 * is touching. The filter bits are built with the first setFilter overload and copied into a Box2D
 * Filter with the second. beginBodyContact and endBodyContact run a two-step check: the source
 * actor must collide at all, then must accept the target actor. Each refusal also prunes the
 * shared ContactMap, so it only holds contacts that still pass both checks.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class PlaceableActorBodyData {
	protected CombatPlaceableActor actor;
    protected ContactMap contactMap;

    public short categoryBits = 0;

    public short maskBits = 0;

    public PlaceableActorBodyData(CombatPlaceableActor actor) {
        this.actor = actor;
    }

    public PlaceableActorBodyData(CombatPlaceableActor actor, ContactMap contactMap) {
        this(actor);
        this.contactMap = contactMap;
    }

    public CombatPlaceableActor getActor() {
        return actor;
    }

    /**
     * maskList must hold at least one value because element 0 is read directly; e.g. setFilter(1,
     * 2, 4) gives maskBits 2 | 4 = 6.
     */
    public void setFilter(short categoryBits, short ...  maskList) {
        this.categoryBits = categoryBits;
        maskBits = maskList[0];
        for (int i = 1; i < maskList.length; ++i) {
            maskBits |= maskList[i];
        }
    }
    /**
     * Copies the bits stored by the other overload, so that overload must run first or both fields
     * stay 0.
     */
    public void setFilter(Filter filter) {
        filter.categoryBits = this.categoryBits;
        filter.maskBits = this.maskBits;
    }

    public String toString() {
        return actor.getName() + "(" + categoryBits + ")";
    }

    protected boolean shouldSourceCollide() {
        // if actor should not collide, drop all its contacts
        if (!actor.shouldCollide()) {
            // Clears contacts with every actor, not just the one being tested.
            if (contactMap != null) contactMap.clear();
            return false;
        }
        return true;
    }

    protected boolean shouldTargetCollide(PlaceableActorBodyData other) {
        if (!other.actor.shouldCollide() || !actor.shouldCollideWith(other.actor)) {
            // Removes by key, which drops every recorded body of the other actor, unlike
            // endBodyContact, which removes a single body.
            if (contactMap != null) contactMap.remove(other.actor);
            return false;
        }
        return true;
    }
    protected boolean shouldCollide(PlaceableActorBodyData other) {
        return shouldSourceCollide() && shouldTargetCollide(other);
    }

    /**
     * Returns false without recording the contact when either collision check fails.
     */
    public boolean beginBodyContact (PlaceableActorBodyData other) {
        if (!shouldCollide(other)) {
            return false;
        }
        // keep track of the created contact
        if (contactMap != null) contactMap.put(other.actor, other);
        return true;
    }
    public boolean endBodyContact (PlaceableActorBodyData other) {
        if (!shouldCollide(other)) {
            return false;
        }
        // let's remove this contact from contactMap
        if (contactMap != null) contactMap.remove(other);
        return true;
    }

    /** map used to keep track of actors in contact; ignoreBits filters out categories we don't care about */
    public static class ContactMap extends ObjectMap <CombatPlaceableActor, Array<PlaceableActorBodyData>> {
        private short ignoreBits;

        public ContactMap() {
            this(0);
        }
        public ContactMap(int ignoreBits) {
            this.ignoreBits = (short) ignoreBits;
        }

        public void put (CombatPlaceableActor key, PlaceableActorBodyData value) {
            // The filter applies only when ignoreBits is positive; e.g. ignoreBits 4 with
            // categoryBits 6 shares bit 4, so the body is skipped.
            if (ignoreBits > 0 && (value.categoryBits & ignoreBits) != 0) {
                // it's a category to ignore
                return;
            }
            if (get(key) == null) {
                // Starts an unordered Array with capacity one for this actor's bodies.
                put (key, new Array<PlaceableActorBodyData>(false, 1));
                get(key).add(value);
            } else {
                get(key).add(value);
            }
        }

        public void remove (PlaceableActorBodyData value) {
            if (get(value.actor) != null) {
                get(value.actor).removeValue(value, true);
                // remove the key if we don't any more relations to the other actor
                if (get(value.actor).size == 0) {
                    remove(value.actor);
                }
            }
        }

        /**
         * Both actors must already have entries, since get returns null otherwise; only each
         * list's first body is compared.
         */
        public boolean isLowerTo(CombatPlaceableActor a1, CombatPlaceableActor a2) {
            return get(a1).first().categoryBits < get(a2).first().categoryBits;
        }
    }
}
