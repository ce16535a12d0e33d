package com.draviria.animaltown.actors;

import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

import java.util.HashMap;
import java.util.Map;

/**
 * A resource sink (a "...sinkers" category asset): the player pours resources into it to run its
 * activity; its rewards come out only once enough has gone in. The resources and amounts of one
 * run are its state's resource cost.
 */
public class SinkActor extends AnimationActor {

	/** The resources one run takes, and how much of each. */
	protected Map<Resource, Integer> resourceCostMap = new HashMap<Resource, Integer>();
	/** The largest single amount of the cost. */
	protected int costCnt = 0;

	public SinkActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
	}

	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		updateResourceCostMap();
	}

	protected void updateResourceCostMap() {
		resourceCostMap.clear();
		costCnt = 0;
		if (userAsset == null || userAsset.getState() == null)
			return;
		Map<IGameItem, Integer> cost = getStateCost(userAsset.getState(), getLevel());
		for (IGameItem item : cost.keySet()) {
			if (item.getGameItemType() == IGameItem.GameItemType.RESOURCE) {
				int quantity = cost.get(item);
				resourceCostMap.put(((DbResource) item).getResource(), quantity);
				costCnt = Math.max(costCnt, quantity);
			}
		}
	}

	/**
	 * What the run number index costs; the base sink costs the same every run.
	 */
	protected Map<Resource, Integer> getResourceCostMap(int index) {
		Map<Resource, Integer> resourceCosts = User.getNewResourceDifferenceMap();
		resourceCosts.putAll(resourceCostMap);
		return resourceCosts;
	}

	/**
	 * How many runs the sink has taken: its regeneration count.
	 */
	public int getSinkExpansionIndex() {
		return userAsset.getRegenerateCount() + 1;
	}

	/**
	 * False, after showing the jam popup, when the player lacks a resource of the next run.
	 */
	public boolean checkAndShowJamPopUp() {
		Map<Resource, Integer> cost = getResourceCostMap(getSinkExpansionIndex());
		for (Resource res : cost.keySet()) {
			if (User.getResourceCount(res) < cost.get(res)) {
				JamPopup.show(userAsset.getAsset(), res, cost.get(res), JamPopup.JamPopupSource.RESOURCE_SINK, "", "");
				return false;
			}
		}
		return true;
	}

	boolean shouldThrowRewards() {
		return true;
	}

	@Override
	public boolean checkPreConditionsAndStartStateTransition(boolean showDialogBox) {
		updateResourceCostMap();
		if (showDialogBox && !checkAndShowJamPopUp())
			return false;
		return super.checkPreConditionsAndStartStateTransition(showDialogBox);
	}

	/**
	 * A finished run counts for the quests that wait for this sink's activity.
	 */
	@Override
	protected void afterStateTransition(AssetState oldState, AssetState newState, Map<Resource, Integer> resources, int level) {
		super.afterStateTransition(oldState, newState, resources, level);
		QuestTask.notifyAction(ActivityTaskType.SINK_ACTIVITY, oldState.getAsset(), oldState.getActivity());
	}

	@Override
	protected Map<Resource, Integer> doDoobersWork(AssetState assetState, int level) {
		if (!shouldThrowRewards())
			return User.getNewResourceDifferenceMap();
		return super.doDoobersWork(assetState, level);
	}
}
