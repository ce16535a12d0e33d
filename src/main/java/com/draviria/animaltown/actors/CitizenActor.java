/*
 * Walking citizen driven by a state loop. WAVING shows the default asset for CITIZEN_WAVING_TIME,
 * and the delay's completion switches to WALKING_READY. WALKING_READY picks the next tile and
 * walks to it. Each arrival either requests another tile or, after more than MAX_TILES_WALK_SPAN
 * tiles, returns to waving. RESUMED falls straight back to the default state, and the actor stops
 * acting when off the viewport and stops drawing past a zoom threshold.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.core.actors.ActionActorComponent.ActionActorState;
import com.draviria.core.actors.ActionActorComponent.ActionType;
import com.draviria.core.actors.ActionActorComponent.WalkDirection;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.ActorUtility;

import java.util.Random;

public class CitizenActor extends ActionActor implements ActionCompleteListener{

	private static final int MAX_TILES_WALK_SPAN = 10;
	/**
	 * Shared by all citizens and seeded once from the clock.
	 */
	private static Random random = new Random(System.currentTimeMillis());
	private static WalkDirection[] walkDirections = WalkDirection.values();

	private Citizen citizen;
	private int walkSpan = 0;
	private WalkDirection currentDirection;
	private CoreTileActor destinationTile;
	private int numberOfTilesWalked = 0;

	public CitizenActor(Citizen citizen, SpriteAsset asset, SpriteAsset fallbackAsset, TileActor parentAssociatedTile, CitizenProducerActor parentActor, boolean flipped) {
		// Starts on the producer's primary tile and uses its tile type, so walking stays on tiles
		// of that type.
		super(citizen.getName(), asset, fallbackAsset, parentActor.getBasePrimaryTile(), parentActor.getTileType(), flipped);
		this.citizen = citizen;
		actionActorComponent.initConfig(false, false);

	}

	@Override
	public void delete() {
		citizen.remove(this);
		super.delete();
	}

	@Override
	protected void setInitialBasePrimaryTile(CoreTileActor basePrimaryTile) {
		//Do nothing.
	}

	protected void setInternalState(String internalState) {
	}

	protected String getInternalState() {
		return null;
	}

	protected TileActor getParentAssociatedBaseTile() {
		return null;
	}

	@Override
	public boolean canWalk() {
		return true;
	}

	@Override
	public void onNextTileUnavailable() {
	}


	@Override
	public float getWalkSpeed() {
		return AssetConfig.scale(50);
	}
	@Override
	public ActionActorState getDefaultState() {
		return ActionActorState.WAVING;
	}

	@Override
	protected SpriteAnimation getSpriteAnimation(ActionType actionType) {
		return SpriteAnimation.getAnimation(citizen, actionType);
	}

	@Override
	public boolean setState(ActionActorState state) {
		// Follow-up work runs only when the base class accepted the new state.
		boolean changeStateSuccess = super.setState(state);
		if(changeStateSuccess) {
			postStateChange();
		}
		return changeStateSuccess;
	}

	protected void postStateChange() {
		switch (actionActorComponent.getCurrentState()) {
		case WAVING: {
			setAsset(defaultAsset);
			// The delay reports back to onActionCompleted, which sets WALKING_READY and keeps the
			// loop going.
			this.addAction(Actions.delay(Config.CITIZEN_WAVING_TIME), this);
			break;
		}
		case WALKING_READY: {
			destinationTile = getDestinationTile();
			walkToTile(destinationTile);
			break;
		}
		case RESUMED: {
			setState(getDefaultState());
			break;
		}
		default:
			break;
		}
	}
	@Override
	public boolean shouldStartWalk() {
		return true;
	}

	@Override
	public void act(float delta) {
		// While off-screen nothing acts, so the waving delay and walking pause until the citizen
		// is visible again.
		if(!isViewportVisible()) {
			return;
		}
		super.act(delta);
	}
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Citizens are hidden whenever the camera zoom exceeds half of Config.MIN_ZOOM.
		if(KiwiGame.gameStage.getCameraZoom() > Config.MIN_ZOOM / 2f) {
			return;
		}
		super.draw(batch, parentAlpha);
	}

	@Override
	public CoreTileActor getNextTile() {
		return destinationTile;
	}

	public TileActor getDestinationTile() {
		// With no straight run active, there is a one-in-two chance of starting a run of 6 tiles
		// (MAX_TILES_WALK_SPAN - 4) in a random direction. Otherwise, or once a run breaks, it
		// scans nearby tiles.
		if(walkSpan == 0 && random.nextBoolean()) {
			walkSpan = MAX_TILES_WALK_SPAN - 4;
			currentDirection = walkDirections[random.nextInt(walkDirections.length)];
		}
		if(walkSpan > 0) {
			TileActor destinationTile;
			switch (currentDirection) {
			case UPRIGHT :
				destinationTile = (TileActor) getBasePrimaryTile().getNextTileActorOnXAxis();
				break;
			case UPLEFT:
				destinationTile = (TileActor) getBasePrimaryTile().getNextTileActorOnYAxis();
				break;
			case DOWNLEFT:
				destinationTile = (TileActor) getBasePrimaryTile().getPrevTileActorOnXAxis();
				break;
			case DOWNRIGHT:
				destinationTile = (TileActor) getBasePrimaryTile().getPrevTileActorOnYAxis();
				break;
			default:
				destinationTile = null;
				break;
			}
			// The next tile must exist, share this actor's tile type and be walkable; otherwise
			// the run ends and the scan below picks the tile.
			if(destinationTile != null && getTileType().equals(destinationTile.getTileType()) && destinationTile.isWalkable()) {
				walkSpan--;
				return destinationTile;
			} else {
				walkSpan = 0;
			}
		}

		// The scan window surrounds the current tile. For example, a 1x1 citizen at iso (10, 4)
		// scans x bounds 9 to 11 and y bounds 3 to 5.
		return (TileActor) ActorUtility.scanForAvailableTile(citizen.numTilesX, citizen.numTilesY, this.getBasePrimaryTile().isoX - 1, this.getBasePrimaryTile().isoX + citizen.numTilesX , this.getBasePrimaryTile().isoY -1, this.getBasePrimaryTile().isoY + citizen.numTilesY, true, getTileType());
	}
	@Override
	public void onDestinationTileReached() {
		// ShipActor instances skip the counting and state change here.
		if(!(this instanceof ShipActor)) {
			numberOfTilesWalked++;
			// Because the check is strictly greater, the citizen returns to waving on the 11th
			// arrival and the count restarts.
			if(numberOfTilesWalked > MAX_TILES_WALK_SPAN) {
				numberOfTilesWalked = 0;
				setState(getDefaultState());
			} else {
				setState(ActionActorState.WALKING_READY);
			}
		}
	}
	@Override
	public void onActionCompleted(Action action) {
		setState(ActionActorState.WALKING_READY);

	}
}
