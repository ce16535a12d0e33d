/*
 * Harvest rewards for this asset are one random drop picked from the harvest state's resource and
 * collectable rewards. initializeStateTransitions builds, once per Asset, a probability model from
 * the reward probabilities and a parallel reward list keyed by the harvest state.
 * getAllStateRewards draws from these, redraws collectables already at their max count while an
 * uncapped choice remains, shows the reward popup, and returns a one-entry map. Both static maps
 * persist across actors until disposeOnFinish clears them.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GoldenSeedRewardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GoldenSeedActor extends AnimationActor{

	private class Reward{
		IGameItem item;
		Integer quantity;
		public Reward(IGameItem item, int quantity){
			this.item = item;
			this.quantity = quantity;
		}
	}
	
	/**
	 * Model indices line up with positions in the rewardsMap list, with resources first and
	 * collectables after, so both lists must be built in the same order.
	 */
	public static Map<Asset,DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
	public static Map<AssetState,List<Reward>> rewardsMap = new HashMap<AssetState, List<GoldenSeedActor.Reward>>();
	
	private static Random random = new Random();
	
	public static String GOLDEN_SEED_ASSET_PREFIX = "sw_golden_seed";
	public static String GAMEPARAM_GOLDEN_SEED_ASSETS_PREFIX = "golden_seed_sale_assets_bundle";
	
	public GoldenSeedActor(String name, TiledAsset asset,
			TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
	}
	
	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		initializeProbabilityModel();
	}
	
	private void initializeProbabilityModel() {
		// Built once per Asset from the first actor's level; later actors of the same asset reuse
		// it whatever their level.
		if(probabilityModels.containsKey(userAsset.getAsset())) return;
		AssetState assetState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.HARVEST);
		List<AssetStateReward> rewards = assetState.getAllRewards(userAsset.getLevel());
		List<AssetStateRewardCollectable> rewardCollectables = assetState.getRewardCollectables(userAsset.getLevel());
		
		List<Float> probabilities = new ArrayList<Float>();
		List<Reward> rewardItems = new ArrayList<GoldenSeedActor.Reward>();
		for(AssetStateReward reward : rewards){
			probabilities.add(reward.probability);
			rewardItems.add(new Reward(reward.getDbResource(), reward.quantity));
		}
		
		for(AssetStateRewardCollectable reward : rewardCollectables){
			probabilities.add(reward.getProbability());
			rewardItems.add(new Reward((Collectable) reward.getReward(), reward.quantity));
		}
		
		probabilityModels.put(userAsset.getAsset(), new DistributedProbabilityModel(probabilities, true));
		rewardsMap.put(assetState, rewardItems);
	}
	
	@Override
	public Map<IGameItem, Integer> getAllStateRewards(AssetState state, int level) {
		if(state.getActivity().isHarvest()){
			Map<IGameItem,Integer> rewards = new HashMap<IGameItem, Integer>();
			Reward reward = getNextReward(state);
			// Redraws while a collectable is already at its max count. It ends when a
			// resource or an uncapped collectable is drawn, or at once if every drop is capped.
			while(isCappedCollectable(reward) && hasUncappedReward(state)){
				reward = getNextReward(state);
			} 
			rewards.put(reward.item, reward.quantity);
			showRewardPopup(reward.item, reward.quantity);
			return rewards;
		}else{
			return super.getAllStateRewards(state, level);
		}
	}
	
	private boolean isCappedCollectable(Reward reward) {
		// Resources are never capped. A collectable is capped once the user holds at least its
		// maxCount.
		return reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)
				&& User.getCollectableCount(reward.item.getId()) >= ((Collectable)reward.item).maxCount;
	}

	private boolean hasUncappedReward(AssetState state) {
		for(Reward reward : rewardsMap.get(state)){
			if(!isCappedCollectable(reward)) return true;
		}
		return false;
	}

	protected void showRewardPopup(IGameItem item, int quantity) {
		PopupGroup.getInstance().addPopUp(new GoldenSeedRewardPopup(item, quantity, WidgetId.GOLDEN_SEED_REWARD_POPUP));
	}

	private Reward getNextReward(AssetState state) {
		DistributedProbabilityModel probabilityModel = probabilityModels.get(userAsset.getAsset()); // distribution over all possible drops
		List<Reward> rewardItems = rewardsMap.get(state);
		int index = probabilityModel.getNextIndex();
		// A negative index from the model falls back to a uniform pick. For example, with 4
		// rewards, -1 becomes a random index from 0 to 3.
		if(index < 0) index = random.nextInt(rewardItems.size());
		
		return rewardItems.get(index);
	}
	
	public static void disposeOnFinish() {
		probabilityModels.clear();
		rewardsMap.clear();
	}
}
