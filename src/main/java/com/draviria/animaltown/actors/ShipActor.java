/*
 * Moves the trade building's ship between its home tile and a departure tile on the ship's own row
 * near the map's left edge, tracking progress in a four-value state. moveAwayFromHome (only from
 * AT_HOME) sets MOVE_AWAY and arrival turns that into AT_DESTINATION; moveToHome sets MOVE_IN and
 * arrival returns to AT_HOME. The state is stored as a lowercase name, and resume uses it to place
 * the ship and restart an unfinished walk. Trade destinations are loaded once into a static list
 * shared by all ships and assigned per contract.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.config.CoreConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for
 * ship animation while moving to a location
 */
public class ShipActor extends CitizenActor {
	/**
	 * Filled lazily by getAllTradeDestinations and emptied by disposeOnFinish.
	 */
	private static List<String> tradeDestinations = new ArrayList<String>();
	public static String TRADE_JOURNEY_DESTINATIONS_KEY = "trade_journey_destinations";
	/**
	 * Number of rows scanned on each side of the starting row in getAreaBorders.
	 */
	private static int BORDER_SEARCH_LIMIT = 4;

	/**
	 * Destination chosen per contract id; entries stay until postProcessContractCompletion removes
	 * them.
	 */
	public Map<Integer, String> contractDestinations = new HashMap<Integer, String>();
	private InternalState internalState = InternalState.AT_HOME;

	private TradeActor associatedActor;

	public ShipActor(Citizen citizen, SpriteAsset defaultAsset, SpriteAsset fallbackAsset, TileActor anchorTile, CitizenProducerActor producer, boolean flipped) {
		super(citizen, defaultAsset, fallbackAsset, anchorTile, producer, flipped);
		// The producer must be a TradeActor or this cast throws.
		this.associatedActor = (TradeActor) producer;
		setState(ActionActorComponent.ActionActorState.WAVING);
		setTouchable(Touchable.enabled);
		this.actionActorComponent.initConfig(true, false);
	}

	@Override
	public void resume() {
		super.resume();
		switch (internalState) {
		case MOVE_IN:
			associatedActor.fade();

			this.placeOn(getParentAssociatedBaseTile());
			this.walkToTile(getParentAssociatedBaseTile());
			break;
		case MOVE_AWAY:
			this.placeOn(getDestinationTargetForShip());
			this.walkToTile(getDestinationTargetForShip());
			break;
		case AT_HOME:
			this.placeOn(getParentAssociatedBaseTile());
			break;
		case AT_DESTINATION:
			this.placeOn(getDestinationTargetForShip());
			break;
		default:
			break;
		}
	}

	@Override
	protected void setInternalState(String internalState) {
		// Accepts the lowercase names produced by getName, so saved values round-trip.
		this.internalState = InternalState.valueOf(internalState.toUpperCase(java.util.Locale.ROOT));
	}

	@Override
	protected String getInternalState() {
		return this.internalState.getName();
	}

	@Override
	public TileActor getNextTile() {
		if (this.actionActorComponent.getPathFinder() != null) {
			// Returns null when no path finder is set.
			return (TileActor) this.actionActorComponent.getPathFinder().getNextTile(getBasePrimaryTile());
		}
		return null;
	}

	@Override
	public float getWalkSpeed() {
		return AssetConfig.scale(75);
	}

	@Override
	public void postStateChange() {
		switch (this.actionActorComponent.getCurrentState()) {
		case WAVING:
			// Waving means docked, so flip is cleared and the default asset restored.
			this.isFlipped = false;
			setAsset(this.defaultAsset);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestinationTileReached() {
		// Arrival finishes a journey: MOVE_IN brings back the trade actor and its next callout,
		// MOVE_AWAY fades the ship out; other states change nothing here.
		if (InternalState.MOVE_IN.equals(internalState)) {
			associatedActor.fadeIn();
			this.actionActorComponent.asyncSetState(ActionActorComponent.ActionActorState.WAVING);
			this.internalState = InternalState.AT_HOME;
			associatedActor.showNextActivityCallout();


		} else if (InternalState.MOVE_AWAY.equals(internalState)) {
			this.addAction(Actions.fadeOut(0.25f), null);
			this.actionActorComponent.asyncSetState(ActionActorComponent.ActionActorState.IDLE);
			this.internalState = InternalState.AT_DESTINATION;
		}
		super.onDestinationTileReached();
	}

	/*
	 * returns the min and max y boundaries along the final border, searching from the given row
	 */
	public static List<Integer> getAreaBorders(int Y) {
		List<Integer> boundaries = new ArrayList<Integer>();
		int min = 0;
		int max = 0;
		boolean tile_min_found = false;
		boolean tile_max_found = false;

		// Scans Y..Y+4 on the final border column for min and the mirrored rows Y..Y-4 for max;
		// each value is the last row before the first fog tile found. Example: Y=10, y=11 checks
		// rows 11 and 9. A side whose first row is already fog keeps 0.
		for (int y = Y; y <= Y + BORDER_SEARCH_LIMIT; y++) {
			if (!tile_min_found) {
				TileActor minTiletoCheck = TileActor.getTileActorAt(Config.FINAL_BORDER_START_ISOX, y, false);
				if (minTiletoCheck.placedActor != null && (minTiletoCheck.placedActor == null || minTiletoCheck.placedActor.getName().contains(Config.FINAL_BORDER_FOG_NAME))) {
					tile_min_found = true;
				} else {
					min = y;
				}
			}
			if (!tile_max_found) {
				TileActor maxTiletoCheck = TileActor.getTileActorAt(Config.FINAL_BORDER_START_ISOX, y - (y - Y) * 2, false);
				if (maxTiletoCheck.placedActor != null && (maxTiletoCheck.placedActor == null || maxTiletoCheck.placedActor.getName().contains(Config.FINAL_BORDER_FOG_NAME))) {
					tile_max_found = true;
				} else {
					max = y - (y - Y) * 2;
				}
			}

		}
		boundaries.add(min);
		boundaries.add(max);
		return boundaries;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	protected TileActor getParentAssociatedBaseTile() {
		if (associatedActor.getBasePrimaryTile() != null) {
			// Tries the row above the trade actor, then the row just past its footprint, then its
			// own base tile. Example: base (5,8), 3 tiles high gives (5,7), (5,11), (5,8). The
			// last fallback is returned even if occupied.
			TileActor tileToUse = TileActor.getTileActorAt(associatedActor.getBasePrimaryTile().isoX, associatedActor.getBasePrimaryTile().isoY - 1);
			if (tileToUse == null || tileToUse.placedActor != null) {
				tileToUse = TileActor.getTileActorAt(associatedActor.getBasePrimaryTile().isoX, associatedActor.getBasePrimaryTile().isoY + associatedActor.getTilesY());
			}
			if (tileToUse == null || tileToUse.placedActor != null) {
				tileToUse = TileActor.getTileActorAt(associatedActor.getBasePrimaryTile().isoX, associatedActor.getBasePrimaryTile().isoY);
			}
			return tileToUse;
		}
		return null;
	}

	@Override
	public void setWalkDirectionAsset(float moveAngle) {
		ActionActorComponent.WalkDirection walkDirection = getDirectionFromAngle(moveAngle);
		switch (walkDirection) {
		case UPLEFT:
		case UPRIGHT:
		case DOWNLEFT:
		case DOWNRIGHT:
			// All four diagonal directions share the DOWNLEFT asset; other directions keep the
			// current asset.
			setAsset(this.getAsset(ActionActorComponent.WalkDirection.DOWNLEFT));
			break;
		default:
			break;
		}
	}

	public void moveToHome() {
		this.associatedActor.fade();
		// The ship appears at the departure tile, fades in and walks home.
		this.placeOn(getDestinationTargetForShip());
		this.addAction(Actions.fadeIn(0.25f), null);
		this.walkToTile(getParentAssociatedBaseTile());
		setInternalState(InternalState.MOVE_IN.getName());
	}

	public void moveAwayFromHome() {
		// Ignored unless the ship is docked.
		if (InternalState.AT_HOME.getName().equals(getInternalState())) {
			this.walkToTile(getDestinationTargetForShip());
			setInternalState(InternalState.MOVE_AWAY.getName());
		}
	}

	public void updateBaseTile() {
		if (InternalState.AT_HOME.getName().equals(getInternalState())) {
			this.placeOn(getParentAssociatedBaseTile());
		}
	}

	public TileActor getDestinationTargetForShip() {
		// Depends on the ship's current row, so it must be called while the ship is placed.
		return TileActor.getTileActorAt(CoreConfig.mapStartX + 2, getBasePrimaryTile().isoY);
	}

	
	public void placeAtDestination() {
		this.placeOn(getDestinationTargetForShip());
		// A zero-length fade hides the ship at once.
		this.addAction(Actions.fadeOut(0.0f), null);
		setInternalState(InternalState.AT_DESTINATION.getName());
	}

	public String getDestination(int contractId) {
		if (!contractDestinations.containsKey(contractId)) {
			// With at least as many contracts as destinations, destinations may repeat; otherwise
			// ones already assigned are removed so each contract gets a different one. Example:
			// contract 2, count 3, 5 destinations gives (13*34) % 5 = 2.
			if (associatedActor.getAvailableContractCountMap().size() >= getAllTradeDestinations().size()) {
				int destinationIndex = (contractId + 11) * (associatedActor.getAvailableContractCountMap().get(contractId) + 31) % getAllTradeDestinations().size();
				contractDestinations.put(contractId, getAllTradeDestinations().get(destinationIndex));
			} else {
				List<String> filteredTradeDestinations = new ArrayList<String>(getAllTradeDestinations());
				for (Integer key : contractDestinations.keySet()) {
					filteredTradeDestinations.remove(contractDestinations.get(key));
				}
				int destinationIndex = (contractId + 11) * (associatedActor.getAvailableContractCountMap().get(contractId) + 31) % filteredTradeDestinations.size();
				contractDestinations.put(contractId, filteredTradeDestinations.get(destinationIndex));
			}
		}
		return contractDestinations.get(contractId);
	}

	public void postProcessContractCompletion(int contractId) {
		contractDestinations.remove(contractId);
	}

	public static List<String> getAllTradeDestinations() {
		if (tradeDestinations.size() == 0) {
			List<GameParameter> parameters = AssetHelper.getGameParameterWithPattern(TRADE_JOURNEY_DESTINATIONS_KEY);
			for (GameParameter parameter : parameters) {
				String destinations = parameter.value;
				// Each matching parameter holds a comma-separated list; values from all parameters
				// are appended in the order the query returns them.
				tradeDestinations.addAll(Arrays.asList(destinations.split(",")));
			}
		}
		return tradeDestinations;
	}

	public static void disposeOnFinish() {
		tradeDestinations.clear();
	}

	@Override
	public void tap(float x, float y, int touchCount) {
		// Taps on the ship are handled as taps on its trade building.
		associatedActor.tap(x, y, touchCount);
	}

	@Override
	public boolean isWalkable() {
		return true;
	}

	public static enum InternalState {
		MOVE_IN, MOVE_AWAY, AT_HOME, AT_DESTINATION
		;
		/**
		 * Lowercase form used as the stored internal state.
		 */
		public String getName() {
			return this.name().toLowerCase(java.util.Locale.ROOT);
		}
	}
}
