/*
 * Moves a placeable actor tile by tile, with callbacks and speed supplied through
 * ActionActorInterface. walkToTile or resetPath marks a new path as pending. act then starts the
 * walk once the PathFinder, if any, has a path. Each hop is a scene2d sequence: an optional
 * FrameRotateTo turn, a moveTo, and a listener that commits the tile and asks for the next one.
 * currentState gates most steps, and stopWalking, onDestinationTileReached and
 * onNextTileUnavailable end a walk and notify the walkable. FrameRotateTo and ActionType are
 * nested helpers for turning and for naming animations.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.ActorUtility;
import com.draviria.core.utility.CoreLogger;
import com.draviria.core.utility.PathFinder;
import com.draviria.core.utility.Utility;
import com.draviria.core.utility.VectorUtils;

public class ActionActorComponent {

	private static final String TAG = "ACTIONACTORCOMPONENT";

	/**
	 * Set by resetPath and cleared by startWalking or onPathFailed. act starts a walk only while
	 * it is true.
	 */
	private boolean newPathPending = false;

	private ActionActorState currentState;

	protected PathFinder pathFinder;
	public CoreTileActor nextTileOnPath;
	public CoreTileActor destinationTile;

	/**
	 * Sequence for the current hop, as returned by actionActor.addAction. act removes it once the
	 * state is no longer a walking one.
	 */
	private Action currentWalkAction;

	/**
	 * Created lazily by rotateByAndMoveTo and placed after each moveTo, so the end of every hop
	 * calls onNextTileReached.
	 */
	private Action perHopWalkListener;

	private boolean enablePathFinding;
	private boolean enableRotation;

	protected Vector2 nextPosition = new Vector2();
	private Vector2 destinationTileOffsets = new Vector2();

	private boolean isMoveInStriaghtLine;

	private CorePlaceableActor actionActor;

	private ActionActorInterface walkable;

	/**
	 * Number of growing rings placeAroundBasePrimaryTile scans before falling back to a random
	 * free tile.
	 */
	private static int SCAN_RADIUS = 6;

	private AfterRotateAction afterRotateAction;

	private boolean isRotating = false;
	private FrameRotateTo currentRotateAction;

	private float getFullRotationTimeInSeconds() {
		return 0.5f;
	}

	/**
	 * Target state held while currentState is TRANSITIONING; act hands it back on the next frame.
	 */
	private ActionActorState asyncState;

	/**
	 * Queues one hop toward nextPosition facing degree. With rotation enabled and a turn of at
	 * least MIN_ROTATION_ANGLE, the hop is the turn followed by AfterRotateAction, which sets
	 * velocity and starts the moveTo only after the turn ends. Otherwise the direction and
	 * velocity are set at once and the moveTo plus per-hop listener are queued directly.
	 */
	protected void rotateByAndMoveTo(float degree) {
		if (perHopWalkListener == null) {
			perHopWalkListener = new Action() {
				@Override
				public boolean act(float delta) {
					onNextTileReached();
					return true;
				}
			};
		}

		if (afterRotateAction == null && enableRotation) {
			afterRotateAction = new AfterRotateAction();
		}

		FrameRotateTo rotateAction = FrameRotateTo.getAction(walkable, degree, getFullRotationTimeInSeconds());
		if (rotateAction != null && enableRotation) {
			isRotating = true;
			currentWalkAction = Actions.sequence(rotateAction, afterRotateAction);
		} else {
			// no need to rotate, just move
			walkable.setWalkDirectionAsset(degree);
			setVelocity();
			currentWalkAction = Actions.sequence(getWalkAction(), perHopWalkListener);
		}

		currentWalkAction = actionActor.addAction(currentWalkAction, null);
	}

	/**
	 * Turns without moving and replaces any turn this method started earlier. Returns null,
	 * queuing nothing, when the turn is under the minimum angle.
	 */
	public FrameRotateTo rotateBy(float degree) {
		FrameRotateTo rotateAction = FrameRotateTo.getAction(walkable, degree, getFullRotationTimeInSeconds());
		if (rotateAction != null) {
			if (currentRotateAction != null) {
				actionActor.removeAction(currentRotateAction);
			}

			actionActor.addAction(rotateAction, null);
			currentRotateAction = rotateAction;
			return rotateAction;
		}

		return null;
	}

	public ActionActorComponent(CorePlaceableActor actionActor, ActionActorInterface walkable, CoreTileActor pathFinderTile, boolean enablePathFinding, boolean enableRotation) {
		this.actionActor = actionActor;
		this.walkable = walkable;
		this.enablePathFinding = enablePathFinding;
		this.enableRotation = enableRotation;
	}

	/**
	 * Dropping the listener actions makes the next hop recreate them; the path finder object is
	 * kept and only reset.
	 */
	public void reset() {
		destinationTile = null;
		nextTileOnPath = null;
		currentWalkAction = null;
		perHopWalkListener = null;
		afterRotateAction = null;
		currentRotateAction = null;

		if (pathFinder != null) {
			pathFinder.reset();
		}
	}

	public void initConfig(boolean enablePathFinding, boolean enableRotation) {
		this.enablePathFinding = enablePathFinding;
		this.enableRotation = enableRotation;
	}

	public void pause() {
		walkable.setState(ActionActorState.PAUSED);
	}

	public void resume() {
		// The actor is re-placed on a valid tile before RESUMED is reported.
		placeAroundBasePrimaryTile();
		walkable.setState(ActionActorState.RESUMED);
	}

	/**
	 * Snaps a non-walking actor onto its base tile, moving it first if that tile cannot hold it.
	 * The method is skipped while WALKING so a hop in progress is not teleported.
	 */
	public void placeAroundBasePrimaryTile() {
		if (currentState == ActionActorState.WALKING) {
			return;
		}

		if (actionActor.getBasePrimaryTile() == null) {
			actionActor.modifyBasePrimaryTile(Utility.getMainGame().getRandomFreeTile(actionActor.getTileType(), true));
		}

		if (!canPlaceOn(actionActor.getBasePrimaryTile())) {
			CoreTileActor tile = null;
			// Ring i spans isoX-1-i to isoX+tilesX+i, and likewise for y. With isoX 10 and a
			// footprint 2 tiles wide, ring 0 covers 9..12 and ring 5 covers 4..17.
			for (int i = 0; i < SCAN_RADIUS; i++) {
				tile = ActorUtility.scanForAvailableTile(actionActor.getTilesX(), actionActor.getTilesY(), actionActor.getBasePrimaryTile().isoX - 1 - i, actionActor.getBasePrimaryTile().isoX + actionActor.getTilesX() + i, actionActor
						.getBasePrimaryTile().isoY - 1 - i, actionActor.getBasePrimaryTile().isoY + actionActor.getTilesY() + i, false, actionActor.getTileType());
				if (tile != null) {
					actionActor.setBasePrimaryTile(tile);
					break;
				}
			}
			if (tile != null) {
				actionActor.setBasePrimaryTile(tile);
			} else {
				// No ring had room, so any free tile of this type is used.
				actionActor.setBasePrimaryTile(Utility.getMainGame().getRandomFreeTile(actionActor.getTileType(), true));
			}
		}

		if (actionActor.getBasePrimaryTile() != null) {
			placeOn(actionActor.getBasePrimaryTile());
		}
	}

	/**
	 * The actor is visible when its bounding box overlaps the viewport; edges that only touch
	 * count as overlap because the tests use <= and >=.
	 */
	public void updateViewportState() {
		Rectangle currentBoundingBox = actionActor.getBoundingRectangle();
		actionActor.setViewportVisible(currentBoundingBox.x <= (CoreConfig.viewport.x + CoreConfig.viewport.width) && currentBoundingBox.y <= (CoreConfig.viewport.y + CoreConfig.viewport.height)
				&& (currentBoundingBox.x + currentBoundingBox.width) >= CoreConfig.viewport.x && (currentBoundingBox.y + currentBoundingBox.height) >= CoreConfig.viewport.y);
	}

	private void placeOn(CoreTileActor tile) {
		if (tile == null) {
			return;
		}

		if (tile != actionActor.getBasePrimaryTile()) {
			actionActor.modifyBasePrimaryTile(tile);
		}

		updateNextPosition(tile);

		actionActor.setX(nextPosition.x);
		actionActor.setY(nextPosition.y);
		updateViewportState();
	}

	/*
	 * Can be used as utility method to check if current tile is walkable or not ATTENTION : In case of overloading the method, return false if basePrimaryTile is not contained within this
	 * actor's footprint
	 */
	protected boolean canPlaceOn(CoreTileActor tile) {
		return tile.isWalkable(actionActor);
	}

	/**
	 * Returns false and changes nothing when the state is already current, so callers can tell a
	 * real transition.
	 */
	public boolean setState(ActionActorState state) {
		if (currentState == state) {
			return false;
		}

		this.currentState = state;
		return true;
	}

	/**
	 * Defers a state change by one frame: the target is stored, the walkable goes to
	 * TRANSITIONING, and the next act passes asyncState to walkable.setState. Passing
	 * TRANSITIONING itself is ignored.
	 */
	public void asyncSetState(ActionActorState state) {
		if (state != ActionActorState.TRANSITIONING) {
			asyncState = state;
			walkable.setState(ActionActorState.TRANSITIONING);
		}
	}

	private boolean isTransitioning() {
		return currentState == ActionActorState.TRANSITIONING;
	}

	public void act(float delta) {
		// The pending transition is applied first so the stale-action check below sees the new
		// state.
		if (isTransitioning()) {
			walkable.setState(asyncState);
		}

		if (currentWalkAction != null && !isWalking()) {
			actionActor.removeAction(currentWalkAction);
			currentWalkAction = null;
		}

		if (shouldWalk()) {

			// Without a path finder (straight-line mode or path finding off) walking starts at
			// once. Otherwise the request stays pending until the finder reports found or failed.
			if (null == pathFinder) {
				startWalking(actionActor.getBasePrimaryTile(), destinationTile);
			} else if (pathFinder.isPathFound()) {
				/*
				 * Wait for this path to get calculated before we start walking on it
				 */
				startWalking(actionActor.getBasePrimaryTile(), destinationTile);
			} else if (pathFinder.isPathFailed()) {
				onPathFailed();
			}
		}
	}

	public boolean shouldWalk() {
		// Both a pending request and the walkable's consent are needed.
		return isNewPathPending() && walkable.canWalk();
	}

	public void onPathFailed() {
		stopWalking();
		setNewPathPending(false);
		walkable.onPathFailed();
	}

	public boolean isWalking() {
		return (currentState == ActionActorState.WALKING_READY || currentState == ActionActorState.WALKING);
	}

	/**
	 * Perform this action and move to this destination
	 *
	 * @param destinationTile
	 *            destination tile
	 */
	public boolean walkToTile(CoreTileActor destinationTile) {
		if (null == destinationTile) {
			return false;
		}

		// Asking for the current destination again while walking keeps the running path instead of
		// recomputing it.
		if (isWalking() && null != this.destinationTile && this.destinationTile.equals(destinationTile)) {
			// already walking to the same tile
			return true;
		}

		this.destinationTile = destinationTile;
		walkToDestinationTile();

		return true;
	}

	/**
	 * Walk to pre set destination tile
	 */
	public void walkToDestinationTile() {
		resetPath(actionActor.getBasePrimaryTile(), destinationTile);
		// resetPath has set the pending flag; WALKING_READY lets act start the walk once the path
		// is ready.
		walkable.setState(ActionActorState.WALKING_READY);
	}

	/**
	 * Recalculate the path between the given tiles
	 *
	 * @param sourceTile
	 * @param destinationTile
	 */
	public void resetPath(CoreTileActor sourceTile, CoreTileActor destinationTile) {
		/* Cleanup before moving in new direction */
		if (null == sourceTile) {
			return;
		}
		if (null == destinationTile) {
			return;
		}

		// The old hop's action is reset and dropped, and any previous finder is freed, before a
		// new path is requested.
		if (null != currentWalkAction) {
			currentWalkAction.reset();
			currentWalkAction = null;
		}
		if (null != this.pathFinder) {
			pathFinder.free();
		}
		// Straight-line mode bypasses the path finder even when path finding is enabled.
		if (enablePathFinding && !isMoveInStriaghtLine) {
			this.pathFinder = PathFinder.findPath(actionActor, sourceTile, destinationTile, null, false);
		} else {
			this.pathFinder = null;
		}
		setNewPathPending(true);
	}

	/**
	 * Destination tile has been reached. Cleanup the path finder.
	 */
	public void onDestinationTileReached() {
		stopWalking();
		if (null != pathFinder) {
			pathFinder.free();
			pathFinder = null;
		}
		walkable.onDestinationTileReached();
	}

	/**
	 * Walk to next tile on found path. If destination tile is reached perform required action
	 *
	 * @param startTile
	 * @param destinationTile
	 */
	public void startWalking(CoreTileActor startTile, CoreTileActor destinationTile) {
		// Cleared first so act does not start this walk again next frame, even when
		// shouldStartWalk refuses it.
		setNewPathPending(false);

		if (!walkable.shouldStartWalk()) {
			return;
		}

		// Already on the destination: finish without queuing any hop.
		if (startTile == destinationTile) {
			onDestinationTileReached();
		} else {
			walkable.setState(ActionActorState.WALKING);
			this.nextTileOnPath = startTile;
			this.destinationTile = destinationTile;
			walkToNextTileInPath();
		}
	}

	public Vector2 walkToNextTileInPath() {
		// The next tile comes from the first source that applies: the destination in straight-line
		// mode, then the path finder, then the walkable's own choice.
		if (isMoveInStriaghtLine) {
			nextTileOnPath = destinationTile;
		} else {
			if (null != pathFinder) {
				nextTileOnPath = pathFinder.getNextTile(actionActor.getBasePrimaryTile());
			} else {
				nextTileOnPath = walkable.getNextTile();
			}
		}

		if (null == nextTileOnPath) {
			onNextTileUnavailable();
			return null;
		}

		updateNextPosition(nextTileOnPath);
		// Heading in degrees, moved from atan2's -180..180 range into 0..360. A target at
		// (-10,-10) from the actor gives -135, stored as 225.
		float degree = (float) Math.atan2(nextPosition.y - actionActor.getY(), nextPosition.x - actionActor.getX()) * MathUtils.radiansToDegrees;
		degree += (degree < 0) ? 360f : 0;

		rotateByAndMoveTo(degree);

		return nextPosition;
	}

	public void onNextTileUnavailable() {
		if (actionActor.getBasePrimaryTile() != destinationTile && null != pathFinder) {
			CoreLogger.debug("Next tile is coming null for path between  " + pathFinder.getSourceTile() + " & " + pathFinder.getDestinationTile());
		}

		stopWalking();

		walkable.onNextTileUnavailable();
	}

	/**
	 * Action that moves the actor to the next position
	 */
	protected Action getWalkAction() {
		float duration = getWalkDuration();
		return Actions.moveTo(nextPosition.x, nextPosition.y, duration);
	}

	protected void onNextTileReached() {
		// The reached tile is committed only if the actor may still stand on it, or in
		// straight-line mode. Otherwise the walk stops as though no tile were available.
		if (nextTileOnPath != null && (nextTileOnPath.isWalkable(actionActor) || isMoveInStriaghtLine)) {
			/* Assign to new tile and continue walking */
			actionActor.modifyBasePrimaryTile(nextTileOnPath);

			if (nextTileOnPath == destinationTile) {
				onDestinationTileReached();
			} else {
				walkable.onNextTileReached();

				// The walkable's callback may stop the walk, so the next hop is queued only if
				// still walking.
				if (isWalking()) {
					walkToNextTileInPath();
				}
			}
		} else {
			onNextTileUnavailable();
		}
	}

	public void stopWalking() {
		// Does nothing unless the state is WALKING_READY or WALKING.
		if (!isWalking()) {
			return;
		}

		// stop the character
		walkable.setVelocity(0, 0);

		// Only a walk that actually began calls the no-argument setBasePrimaryTile; a
		// WALKING_READY request has not moved the actor.
		if (currentState == ActionActorState.WALKING) {
			actionActor.setBasePrimaryTile();
		}
		// REACHED is set before the walkable's afterStopWalking hook runs.
		walkable.setState(ActionActorState.REACHED);
		walkable.afterStopWalking();
	}

	/**
	 * @return the pathFinder
	 */
	public PathFinder getPathFinder() {
		return pathFinder;
	}

	/**
	 * @return the newPathPending
	 */
	public boolean isNewPathPending() {
		return newPathPending;
	}

	/**
	 * @param newPathPending
	 *            newPathPending to set
	 */
	public void setNewPathPending(boolean newPathPending) {
		this.newPathPending = newPathPending;
	}

	/**
	 * Velocity points from the actor to nextPosition with length equal to the walk speed. From
	 * (0,0) to (30,40) at speed 100 the distance is 50, giving (60,80).
	 */
	private void setVelocity() {
		float distance = nextPosition.dst(actionActor.getX(), actionActor.getY());
		walkable.setVelocity((nextPosition.x - actionActor.getX()) * walkable.getWalkSpeed() / distance, (nextPosition.y - actionActor.getY()) * walkable.getWalkSpeed() / distance);
	}

	/**
	 * Target is the tile position plus the walkable's offsets. Destination offsets apply once,
	 * only on the destination tile and only if it is not a corner tile, and are then zeroed.
	 */
	protected void updateNextPosition(CoreTileActor tile) {
		nextPosition.set(tile.getX(), tile.getY());

		walkable.updatePositionOffsets(nextPosition);

		if (tile == destinationTile && destinationTileOffsets.len2() > 0) {
			if (!tile.isCorner(actionActor)) {
				nextPosition.add(destinationTileOffsets);
			}
			destinationTileOffsets.set(0, 0);
		}
	}

	public CoreTileActor getDestinationTile() {
		return destinationTile;
	}

	public boolean isMoveInStriaghtLine() {
		return isMoveInStriaghtLine;
	}

	public void setMoveInStriaghtLine(boolean isMoveInStraightLine) {
		this.isMoveInStriaghtLine = isMoveInStraightLine;
	}

	public ActionActorState getCurrentState() {
		return currentState;
	}

	public boolean isRotating() {
		return isRotating;
	}

	/**
	 * Runs when a turn ends. It recomputes the target, sets velocity, queues the moveTo and
	 * per-hop listener as the new current walk action, then clears isRotating.
	 */
	private class AfterRotateAction extends Action {
		@Override
		public boolean act(float delta) {
			if (nextTileOnPath != null) {
				updateNextPosition(nextTileOnPath);
			}

			setVelocity();
			currentWalkAction = actionActor.addAction(Actions.sequence(getWalkAction(), perHopWalkListener), null);

			isRotating = false;
			return true;
		}
	}

	public void clearActions() {
		if (currentRotateAction != null) {
			actionActor.removeAction(currentRotateAction);
			currentRotateAction = null;
		}

		if (currentWalkAction != null) {
			actionActor.removeAction(currentWalkAction);
			currentWalkAction = null;
		}
	}

	/**
	 * Travel time is the distance with y stretched by tile width over height, divided by walk
	 * speed. With 64x32 tiles, a move from (0,0) to (32,16) measures as (32,32), about 45.25
	 * units.
	 */
	public float getWalkDuration() {
		float ratio = TiledAsset.getTileWidth() / TiledAsset.getTileHeight();
		return VectorUtils.tmp3.set(nextPosition.x, nextPosition.y * ratio).dst(actionActor.getX(), ratio * actionActor.getY()) / walkable.getWalkSpeed();
	}

	/**
	 * Keeps the caller's vector itself, which updateNextPosition later zeroes in place.
	 */
	public void setDestinationTileOffsets(Vector2 vector) {
		destinationTileOffsets = vector;
	}

	/**
	 * Timed turn of the walkable's walk rotation. The scene2d actor's rotation is used only within
	 * each frame and copied into the walkable, so the actor itself ends each frame unrotated.
	 */
	public static class FrameRotateTo extends TemporalAction {

		protected static final int MIN_ROTATION_ANGLE = 5;

		private ActionActorInterface targetActionActor;
		private float startRotation;
		private float endRotation;

		/**
		 * Picks the shorter way round and returns null for turns under MIN_ROTATION_ANGLE. From
		 * 350 to 10, degree becomes 370 for a 20 degree turn; from 10 to 350, curD becomes 370,
		 * again 20 degrees. Duration scales with angle: 20 degrees of a 0.5 s full turn takes
		 * about 0.028 s.
		 */
		public static FrameRotateTo getAction(ActionActorInterface targetActionActor, float degree, float duration) {
			float curD = targetActionActor.getCurrentWalkRotation();
			boolean isClockWise = false;
			if (curD > degree) {
				isClockWise = curD - degree < 180;
			} else {
				isClockWise = degree - curD > 180;
			}

			if (!isClockWise && degree < curD) {
				degree += 360;
			} else if (isClockWise && curD < degree) {
				curD += 360;
			}

			float degreesToRotate = Math.abs(degree - curD);
			if (degreesToRotate < MIN_ROTATION_ANGLE) {
				return null;
			}

			// Obtained from the scene2d action pool.
			FrameRotateTo frameRotateAction = Actions.action(FrameRotateTo.class);
			frameRotateAction.setDuration(duration * degreesToRotate / 360);
			frameRotateAction.setRotation(degree);
			frameRotateAction.targetActionActor = targetActionActor;
			frameRotateAction.startRotation = curD;

			return frameRotateAction;
		}

		@Override
		protected void update(float percent) {
			getActor().setRotation(startRotation + (endRotation - startRotation) * percent);
		}

		public float getRotation() {
			return endRotation;
		}

		public void setRotation(float rotation) {
			endRotation = rotation;
		}

		@Override
		public boolean act(float delta) {
			boolean finished = super.act(delta);
			Actor actor = getActor();
			// A value past 360 is brought back by one turn and truncated to whole degrees by the
			// short cast. The actor's rotation is then zeroed so only the walk direction asset
			// shows the turn.
			short currentRotationValue = (short) (actor.getRotation() > 360 ? actor.getRotation() - 360 : actor.getRotation());
			targetActionActor.setCurrentWalkRotation(currentRotationValue);
			targetActionActor.setWalkDirectionAsset(targetActionActor.getCurrentWalkRotation());
			actor.setRotation(0);
			return finished;
		}
	}

	public enum ActionActorState {
		TRANSITIONING,
		WALKING_READY,
		WALKING,
		PAUSED,
		RESUMED,
		CELEBRATING,
		WAVING,
		IDLE,
		REACHED,
		BUSY
	}
	
	public enum WalkDirection {
		UPRIGHT, UPLEFT, DOWNRIGHT, DOWNLEFT
	}
	
	public enum ActionType {
		DEPLOY, WALK, WALK_UPLEFT, WALK_DOWNLEFT, WALK_UPRIGHT, WALK_DOWNRIGHT, ACTIVITY, ACTIVITY_MISC, FIRE, SHADOW, CAST, IDLE, DEATH, VICTORY;

		/**
		 * Holds the lowercase constant name, optionally with a suffix. Because enum constants are
		 * shared, a suffix set through setSuffix or valueOf stays on the constant for every later
		 * getName() until it is changed.
		 */
		private String name = StringUtils.toLowerCase(name());

		public static ActionType valueOf(WalkDirection direction) {
			switch (direction) {
			case UPLEFT:
				return WALK_UPLEFT;
			case DOWNLEFT:
				return WALK_DOWNLEFT;
			case UPRIGHT:
				return WALK_UPRIGHT;
			case DOWNRIGHT:
				return WALK_DOWNRIGHT;
			default:
				return WALK;
			}
		}

		/**
		 * Sets the suffix on the shared ACTIVITY constant, so state IDLE yields the name
		 * activity_idle.
		 */
		public static <ActionActorState> ActionType valueOf(ActionActorState state) {
			return ACTIVITY.setSuffix(StringUtils.toLowerCase(state.toString()));
		}

		/**
		 * Appends the level to this constant's name, so FIRE with 2 gives fire_2.
		 */
		public ActionType valueOf(int level) {
			return this.setSuffix("" + level);
		}

		public String getName() {
			return name;
		}

		/**
		 * Builds a name without storing it; a null suffix gives the plain lowercase name.
		 */
		public String getName(String suffix) {
			if (suffix == null) {
				return StringUtils.toLowerCase(name());
			}

			return StringUtils.toLowerCase(name() + "_" + suffix);
		}

		public ActionType removeSuffix() {
			name = StringUtils.toLowerCase(name());
			return this;
		}

		public ActionType setSuffix(String suffix) {
			name = getName(suffix);
			return this;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
