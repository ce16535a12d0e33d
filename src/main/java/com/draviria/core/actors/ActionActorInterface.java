package com.draviria.core.actors;

import com.badlogic.gdx.math.Vector2;
import com.draviria.core.actors.ActionActorComponent.ActionActorState;

/**
 * The walking actor an ActionActorComponent drives: it reports state changes and each step of the
 * walk to the actor.
 */
public interface ActionActorInterface {

	public boolean setState(ActionActorState state);

	public ActionActorState getDefaultState();

	public boolean canWalk();

	public boolean shouldStartWalk();

	public CoreTileActor getNextTile();

	public void onNextTileReached();

	public void onNextTileUnavailable();

	public void onDestinationTileReached();

	public void onPathFailed();

	public void afterStopWalking();

	public float getWalkSpeed();

	public void setVelocity(float x, float y);

	public Vector2 updatePositionOffsets(Vector2 offsetXY);

	public void setWalkDirectionAsset(float rotation);

	public int getCurrentWalkRotation();

	public void setCurrentWalkRotation(int rotation);
}
