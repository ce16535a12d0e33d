/*
 * Chooses what, if anything, to place on a freshly expanded tile and reports that placement to the
 * server. Queued asset states go first, but only once enough expansions have passed since the last
 * queued placement. Otherwise a range-based probability model gates a weighted random pick among
 * location-supported epic debris, with an optional payer-retention treasure box. The expansion
 * counters live in user preferences, while the queue, map, models and asset list are static and
 * shared; prioritize, deprioritize and afterExpansion are synchronized, but makeQuestOnTop is not.
 * disposeOnFinish clears the static state, so the models and the asset list are rebuilt lazily on
 * next use.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.MaxRangeProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ExpansionHandler {

	/**
	 * Ordered entries of pending asset states; afterExpansion only ever looks at the head, so
	 * position decides which state comes next.
	 */
	private static LinkedList<ExpansionData> expansionAssetPriorityQueue = new LinkedList<ExpansionData>();
	/**
	 * Index of the same entries by asset state, kept in step with the queue by prioritize and
	 * ExpansionData.decrement.
	 */
	private static Map<AssetState, ExpansionData> assetStateExpansionDataMap = new HashMap<AssetState, ExpansionData>();
	/**
	 * Built lazily in afterExpansion from the two params below; incremented on every expansion and
	 * reset whenever something is placed.
	 */
	private static MaxRangeProbabilityModel maxRangeModel;
	private static int[]   modelParams;
	/**
	 * Weighted picker whose indexes refer to expansionAssets, so the two are rebuilt together.
	 */
	private static DistributedProbabilityModel distributedModel;
	private static List<Asset> expansionAssets;
	/**
	 * Set when the last placement came from getNextExpansionAsset, so that afterExpansion leaves
	 * the last-asset index unchanged for it.
	 */
	private static boolean epicDepriDiscovered = false;
	/**
	 * Generation probabilities in the same order as expansionAssets.
	 */
	public static List<Float> autoGenerationProbability;

	/**
	 * Preference keys: the total at the last queued placement, and the running expansion total;
	 * their difference is the gap compared with ExpansionData.expansionIndex.
	 */
	private static final String LAST_ASSET_EXPANSION_INDEX = "lastAssetExpansionIndex";
	private static final String CURRENT_EXPANSION_INDEX = "expansionCount";
	
	/**
	 * Walks the tasks from last to first and moves the queue entry whose asset-state id matches
	 * each unfinished expansion task to the front, so an earlier task's entry ends up ahead of a
	 * later one's. It stops as soon as the head already matches a task, and does nothing when the
	 * queue is empty or no entry matches.
	 */
	public static void makeQuestOnTop(Quest quest){
		ListIterator<QuestTask> listIterator = quest.getQuestTasks().listIterator(quest.getQuestTasks().size());
		while(listIterator.hasPrevious()){
			QuestTask qt = listIterator.previous();
			if(!qt.isCompleted() && qt.getActivityTaskType() == ActivityTaskType.EXPANSION){
				AssetState as = (AssetState) qt.getActivityTask().getAction();
				if(expansionAssetPriorityQueue.peek() != null && expansionAssetPriorityQueue.peek().assetState.id != as.id){
					ExpansionData ed = null;
					Iterator<ExpansionData> it = expansionAssetPriorityQueue.iterator();
					while(it.hasNext()){
						ExpansionData e = it.next();
						if(e.assetState.id == as.id){
							ed = e;
							break;
						}
					}
					if(ed != null){
						expansionAssetPriorityQueue.remove(ed);
						expansionAssetPriorityQueue.addFirst(ed);
					}
				}else if(expansionAssetPriorityQueue.peek() != null && expansionAssetPriorityQueue.peek().assetState.id == as.id){
					break;
				}
			}
		}
	}
	
	/**
	 * Lowers the remaining quantity; at zero or below, the entry leaves both queue and map. States
	 * that are not queued are ignored.
	 */
	public static synchronized void deprioritize(AssetState assetState, int count){
		ExpansionData expansionData = assetStateExpansionDataMap.get(assetState);
		if(expansionData != null){
			expansionData.decrement(count);
		}
	}
	
	/**
	 * Appends a new entry only when count is positive and the state is in neither the map nor the
	 * queue, so a repeated call neither adds to an existing quantity nor changes its distance.
	 */
	public static synchronized void prioritize(AssetState assetState, int count, int expansionDistance){
		if(!assetStateExpansionDataMap.containsKey(assetState) && count > 0) {
			for (ExpansionData expansionData: expansionAssetPriorityQueue) {
				if (expansionData.assetState == assetState)
					return;
			}
			ExpansionData expansionData = new ExpansionData();
			expansionData.assetState = assetState;
			expansionData.quantity = count;
			expansionData.expansionIndex = expansionDistance;
			expansionAssetPriorityQueue.add(expansionData);
			assetStateExpansionDataMap.put(assetState, expansionData);
		}
	}
	
	private static int getLastAssetExpansionIndex() {
		String lastAssetExpansionIndex = User.getPreference(LAST_ASSET_EXPANSION_INDEX);
		// A missing value is stored as 0 so later reads and gap calculations find one.
		if (lastAssetExpansionIndex == null) {
			setLastAssetExpansionIndex(0);
			return 0;
		}
		else return Integer.parseInt(lastAssetExpansionIndex);
	}
	
	private static void setLastAssetExpansionIndex(int expansionIndex) {
		User.setPreference(LAST_ASSET_EXPANSION_INDEX, expansionIndex);
	}
	
	private static int getCurrentExpansionIndex() {
		String currentExpansionIndex = User.getPreference(CURRENT_EXPANSION_INDEX);
		if(currentExpansionIndex == null) return 0;
		else return Integer.parseInt(currentExpansionIndex);
	}
	
	/**
	 * Persists and returns the new total, e.g. a stored 4 becomes 5.
	 */
	private static int incrementCurrentExpansionIndex() {
		int currentIndex = getCurrentExpansionIndex();
		currentIndex++;
		User.setPreference(CURRENT_EXPANSION_INDEX, currentIndex);
		return currentIndex;
	}
	
	/**
	 * Returns true only when an actor was placed; in a neighbor village the work is handed off and
	 * no counter moves.
	 */
	public static synchronized boolean afterExpansion(TileActor tileActor){
		
		if(KiwiGame.isNeighborVillage){
			RandomNeighbor.afterExpansion();
			return false;
		}
		
		int currentExpansionIndex = incrementCurrentExpansionIndex();
		
		if(User.isPayerRetentionFeatureEnabled()){
			User.incrementNumberOfExpansionsSinceLastPurchase();
			if(Config.DEBUG) EventLogger.PAYER_RETENTION.debug("inside afterExpansion: incremented expansion index");
		}
		PlaceableActor actor = null;

		if(maxRangeModel == null || modelParams == null){
			modelParams = AssetHelper.getExpansionActorModelParams();
			maxRangeModel = new MaxRangeProbabilityModel(modelParams[0], modelParams[1]);
		}
		maxRangeModel.increment();

		// Example: total 5 after the increment, last asset index 1, head distance 3: the gap is 4,
		// which is at least 3, so the head state is placed. The entry stays queued; its quantity
		// only drops through deprioritize.
		if(!expansionAssetPriorityQueue.isEmpty()){
			ExpansionData expansionData = expansionAssetPriorityQueue.peek();
			if((getCurrentExpansionIndex() - getLastAssetExpansionIndex()) >= expansionData.expansionIndex) actor = expansionData.assetState.place(tileActor, null);
		}
		// Epic debris is tried only if nothing queued was placed and the model allows it on this
		// expansion.
		if(actor == null && maxRangeModel.canExecute()){
			Asset asset = ExpansionHandler.getNextExpansionAsset();
			if(asset != null){
				actor = asset.place(tileActor, null);
				epicDepriDiscovered = actor != null;
			}
		}
		
		// add server api call to place this actor on the map.
		if(actor != null){
			// set the event properties
			Map<String, String> propertyList = new HashMap<String, String>();
			// Computed before setLastAssetExpansionIndex below, so it reports the distance since
			// the previous queued placement.
			propertyList.put("expansionindex", "" + (getCurrentExpansionIndex() - getLastAssetExpansionIndex()));
			propertyList.put("source", "expansion");
			ServerApi.takeAction(ServerAction.ADD, actor, null, true, propertyList);
			actor.userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
			if(actor.userAsset.getAsset().maxRegenerateCount > 0) actor.userAsset.setMaxRegenerateCount(actor.userAsset.getAsset().maxRegenerateCount);
			actor.initializeStateTransitions();
			QuestTask.notifyAction(ActivityTaskType.EXPANSION, actor.userAsset.getAsset(), actor.userAsset.getState());
			// Only queued placements move the last-asset index; a debris placement just clears the
			// flag, so debris does not delay the next queued asset.
			if (! epicDepriDiscovered) setLastAssetExpansionIndex(currentExpansionIndex);
			else epicDepriDiscovered = false;
			maxRangeModel.reset();
			return true;
		}
		return false;
	}
	
	/**
	 * Rebuilds the candidates whenever the list is null or empty, keeping only assets the current
	 * location supports. If none qualify, the list stays empty, the rebuild repeats on every call,
	 * and null is returned.
	 */
	private static Asset getNextExpansionAsset() {
		if(expansionAssets == null || expansionAssets.isEmpty()){			
			expansionAssets = new ArrayList<Asset>(AssetCategory.getAllAssets(Config.AssetCategoryName.EPICDEBRIS));
			List<Asset> deletionAssets = new ArrayList<Asset>();

			Iterator<Asset> it = expansionAssets.iterator();
			while(it.hasNext()){
				Asset asset = it.next();
				if(!Config.CURRENT_LOCATION.isSupported(asset))	deletionAssets.add(asset);
			}
			expansionAssets.removeAll(deletionAssets);
			autoGenerationProbability = AssetHelper.getAssetGenerationProbability(expansionAssets);
			distributedModel = new DistributedProbabilityModel(autoGenerationProbability, true);
		}
		// With payer retention on, each call counts one treasure box both locally and on the
		// server, even if the returned asset then fails to place.
		if(User.isPayerRetentionFeatureEnabled()) {

			if(Config.DEBUG) EventLogger.PAYER_RETENTION.debug("inside getNextExpansionAsset: feature enabled");
			
			int numberOfLastInAppPurchases = User.getIntPreference("number_of_inapp_purchases");
			int numberOfExpansionsSinceLastPurchase = User.getIntPreference("number_of_expansions_since_last_inapp_purchase");

			if(Config.DEBUG) EventLogger.PAYER_RETENTION.debug("inside getNextExpansionAsset: " + numberOfLastInAppPurchases + "," + numberOfExpansionsSinceLastPurchase);
			
			int NUMBER_OF_TREASURE_BOX_RECEIVED_AFTER_LAST_PAYMENT = User.getIntPreference("number_of_treasure_box_received_after_last_payment");
		
			NUMBER_OF_TREASURE_BOX_RECEIVED_AFTER_LAST_PAYMENT++;
			ServerApi.addUserPreferencesOnServer("number_of_treasure_box_received_after_last_payment", NUMBER_OF_TREASURE_BOX_RECEIVED_AFTER_LAST_PAYMENT + "", true);
			User.setPreference("number_of_treasure_box_received_after_last_payment", NUMBER_OF_TREASURE_BOX_RECEIVED_AFTER_LAST_PAYMENT);
			
			if(Config.DEBUG) EventLogger.PAYER_RETENTION.debug("inside getNextExpansionAsset: NUMBER_OF_TREASURE_BOX_RECEIVED_AFTER_LAST_PAYMENT: " + NUMBER_OF_TREASURE_BOX_RECEIVED_AFTER_LAST_PAYMENT);
			
			// The sword treasure box is forced only when the counter has just reached exactly 1
			// and purchases are at or below the limit; its axe reward count is overwritten first.
			// If that asset is missing, the random pick below is used instead.
			if(numberOfLastInAppPurchases <= GameParameter.payerRententionInappPurchaseLimit 
					&& NUMBER_OF_TREASURE_BOX_RECEIVED_AFTER_LAST_PAYMENT == 1){
				Asset asset = AssetHelper.getAsset("treasurebox_sword");
				if(asset != null) asset.setResourceCountInAllRewards(DbResource.Resource.AXE, GameParameter.payerRetentionSwordRewardCount);
				if(Config.DEBUG) EventLogger.PAYER_RETENTION.debug("inside getNextExpansionAsset: updated quantity: set to " + GameParameter.payerRetentionSwordRewardCount);
				if(asset != null) return asset;
			}
			
		}
		// A -1 index falls back to the first candidate.
		int nextIndex = distributedModel.getNextIndex();
		return expansionAssets.size() > 0 ? (nextIndex != -1 ? expansionAssets.get(nextIndex) : expansionAssets.get(0)) : null;
		
	}
	
	/**
	 * Queue entry holding the remaining quantity and the minimum expansion gap required before its
	 * state may be placed.
	 */
	private static class ExpansionData {

		private AssetState assetState;
		private int quantity;
		private int expansionIndex;
		
		private void decrement(int count){
			quantity -= count;
			if(quantity <= 0){
				expansionAssetPriorityQueue.remove(this);
				assetStateExpansionDataMap.remove(assetState);
			}
		}
		
	}

	/**
	 * Lists are cleared in place and the models dropped, so the next calls to afterExpansion and
	 * getNextExpansionAsset rebuild them.
	 */
	public static void disposeOnFinish(){
		
		expansionAssetPriorityQueue.clear();
		assetStateExpansionDataMap.clear();

		if(expansionAssets != null) expansionAssets.clear();
		if(autoGenerationProbability != null) autoGenerationProbability.clear();
		
		maxRangeModel = null;
		modelParams = null;
		distributedModel = null;
	}

}
