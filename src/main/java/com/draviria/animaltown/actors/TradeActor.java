package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TiledAsset;

import java.util.HashMap;
import java.util.Map;

/**
 * A trading post (an asset whose id ends in "_trade"). Built up, it gives a ship instead of a
 * citizen; each trade contract sends the ship away to a destination and brings it back when the
 * contract's time is over.
 */
public class TradeActor extends ContractActor {

	/**
	 * Per trading post: contract level to the number of items that contract trades. The contracts
	 * open to the player change with his level, so level-up clears it.
	 */
	private static Map<String, Map<Integer, Integer>> availableContractCounts = new HashMap<String, Map<Integer, Integer>>();

	public TradeActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
	}

	/**
	 * Trading posts give no citizen, so the ship comes with the last state.
	 */
	@Override
	protected Activity getCitizenTriggerActivity() {
		return null;
	}

	public ShipActor getShip() {
		return producedCitizenActor instanceof ShipActor ? (ShipActor) producedCitizenActor : null;
	}

	public Map<Integer, Integer> getAvailableContractCountMap() {
		String assetId = userAsset.getAsset().id;
		Map<Integer, Integer> counts = availableContractCounts.get(assetId);
		if (counts == null) {
			counts = new HashMap<Integer, Integer>();
			for (int level = 1; level <= userAsset.getAsset().getMaxLevel(); level++) {
				Map<IGameItem, Integer> cost = getContractCost(level);
				if (!cost.isEmpty()) {
					counts.put(level, cost.size());
				}
			}
			availableContractCounts.put(assetId, counts);
		}
		return counts;
	}

	/**
	 * Once the post is built up, makes its ship: at home, or at its destination while a contract
	 * runs.
	 */
	public void checkAndProduceShip() {
		if (getShip() != null || !isContractPhase()) {
			return;
		}
		if (produceCitizen(ShipActor.class) && getShip() != null && isInContract()) {
			getShip().placeAtDestination();
		}
	}

	private boolean isContractPhase() {
		AssetState state = userAsset.getState();
		return state != null && (state.isLastState() || isInContract() || (state.getActivity() != null && state.getActivity().isPostContract()));
	}

	private boolean isInContract() {
		AssetState contractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
		return contractState != null && contractState.equals(userAsset.getState()) && userAsset.isInTransition();
	}

	/**
	 * Starting a contract sends the ship away and tells the server which trade began.
	 */
	@Override
	public void checkAndStartSpecifiedStateTransition(int contractLevel) {
		super.checkAndStartSpecifiedStateTransition(contractLevel);
		if (userAsset.getContractLevel() == contractLevel && isTransitioning) {
			ServerApi.takeAction(ServerAction.TRADE_CONTRACT_START, this, contractLevel);
			if (getShip() != null) {
				getShip().moveAwayFromHome();
			}
		}
	}

	/**
	 * The end of the contract's journey brings the ship home; collecting its goods frees the
	 * destination for the next trade.
	 */
	@Override
	protected void afterStateTransition(AssetState previousState, AssetState currentState, Map<Resource, Integer> resources, int level) {
		int contractLevel = userAsset.getContractLevel();
		super.afterStateTransition(previousState, currentState, resources, level);
		ShipActor ship = getShip();
		if (ship == null || previousState == null || previousState.getActivity() == null) {
			return;
		}
		if (Config.ActivityName.ZCONTRACT.getName().equals(previousState.getActivity().id)) {
			ship.moveToHome();
		} else if (previousState.getActivity().isPostContract()) {
			ship.postProcessContractCompletion(contractLevel);
		}
	}

	/**
	 * The BI part of a trade's server call: the contract level and the ship's destination.
	 */
	public String buildBiInfoUrl(int stepIndex) {
		StringBuilder url = new StringBuilder("&trade_step=").append(stepIndex);
		ShipActor ship = getShip();
		if (ship != null && getAvailableContractCountMap().containsKey(stepIndex) && !ShipActor.getAllTradeDestinations().isEmpty()) {
			url.append("&trade_destination=").append(ship.getDestination(stepIndex));
		}
		return url.toString();
	}

	public static void clearLevelUpDependentMaps() {
		availableContractCounts.clear();
	}

	public static void disposeOnFinish() {
		availableContractCounts.clear();
	}
}
