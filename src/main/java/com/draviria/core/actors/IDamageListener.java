/*
 * Callbacks for damage, repair and complete damage of a combat placeable actor.
 */
package com.draviria.core.actors;

public interface IDamageListener {

	public void onDamage(CombatPlaceableActor actor, float damage);

	public void onRepair(CombatPlaceableActor actor, float repair);

	public void onCompleteDamage(CombatPlaceableActor actor);
}
