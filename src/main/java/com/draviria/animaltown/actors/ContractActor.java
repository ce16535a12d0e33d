/*
 * Runs an asset whose contract state (the ZCONTRACT activity) is entered at a chosen contract
 * level, and each level has its own cost. Tapping the actor while it is in its last state opens
 * the contract popup. allPreConditionsCompleted reports whether a level's costs can be met.
 * checkAndStartSpecifiedStateTransition(int) stores the level on the user asset and starts the
 * move into the contract state. getLevel and the callout read that stored level, and it is reset
 * when the contract fails to start, is cancelled while in the contract state, or a post-contract
 * activity ends.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.Config.ActivityName;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.crafting.IGameItem.GameItemType;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.ContractPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contract Actors are for assets which provide different XP,rewards etc. for each contract possible, and do not transition to a common
 * next state.
 */
public class ContractActor extends CitizenProducerActor{

	public ContractActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
	}
	
	@Override
	protected void afterStateTransition(AssetState previousState, AssetState currentState, Map<Resource, Integer> resources, int level){
		// The super call runs first. Then, when the state just left was post-contract, the stored
		// level is cleared so getLevel falls back to the inherited level.
		super.afterStateTransition(previousState, currentState, resources, level);
		if(previousState.getActivity().isPostContract()){
			userAsset.resetContractLevel();
		}
	}
	@Override
	public void startStateTransition(Map<Resource, Integer> resources) {
		// The state sync only happens when the asset is idle in the contract state, and it runs
		// before the boost update and the inherited start.
		if(!userAsset.isInTransition() && userAsset.getState()!=null
				&& AssetHelper.getActivity(ActivityName.ZCONTRACT.getName()).equals(userAsset.getState().getActivity())){
			syncStateChange(userAsset.getState(), null);
		}
		if(AssetHelper.getActivity(ActivityName.ZCONTRACT.getName()).equals(userAsset.getState().getActivity())){
			UserGeneratorBoost boost = GeneratorBoostModel.getUserBoostForAsset(userAsset.id+"");
			// A boost counts as live only with a positive multiplier and an end time later than
			// the current server epoch time.
			if(boost!=null && boost.getMultiplier()>0f && boost.getEndTime()>(Utility.getCurrentEpochTimeOnServer()) )
				GeneratorBoostModel.updateUserBoostForLastActivity(userAsset, true);
		}

		super.startStateTransition(resources);
	}
	@Override
	public void cancelStateTransition(Map<Resource, Integer> resources) {
		// The inherited cancel runs first. If the asset is still in the contract state afterwards
		// (matched by id), the level is cleared and the asset is sent back to its last state with
		// no cost map.
		super.cancelStateTransition(resources);
		
		AssetState contractState = userAsset.getAsset().getStateFromActivity(ActivityName.ZCONTRACT);
		AssetState restartState = userAsset.getAsset().getLastState();
		if(userAsset.getState().id == contractState.id){
			userAsset.resetContractLevel();
			checkAndStartSpecifiedStateTransition(restartState, null);
		}		
		
	}
	@Override
	public void tap(float x, float y, int count) {
		super.tap(x, y, count);
		if(canContract()){
			checkAndAddContractPopUp(this);
		}
	}
	
	public boolean canContract(){
		// Contracts are offered only from the asset's last state.
		return userAsset.getState().isLastState();
	}

	public void checkAndAddContractPopUp(ContractActor contractActor) {
	// No popup opens in edit mode, in a neighbor's village, or outside the last state.
	if(!canContract() || KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage) 	
		return;
		showContractPopUp();
	}
	
	protected void showContractPopUp(){
		// An existing popup under CONTRACT_POPUP is reused, and a new one bound to this actor is
		// built only when none is found.
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);
		if(popUp == null){
			popUp = new ContractPopUp(this);
		}
		PopupGroup.getInstance().addPopUp(popUp);
	}
	
	// Before a post-contract activity, the first reward collectable doober of the contract level is shown as callout
	@Override
	protected void showNextActivityCallout(){
		// For a post-contract next activity, the first reward collectable of the current contract
		// level gives the icon. For example, collectable id 42 gives ASSET_FOLDER_DOOBERS +
		// "/42_inventory.png". callout_default.png is used when that texture is missing or the
		// level has no reward collectables.
		if(null == activityStatus || null == userAsset.getNextActivity()) return;
		if(userAsset.getNextActivity().isPostContract()){
			List<AssetStateRewardCollectable> rewardCollectable = userAsset.getState().getRewardCollectables(userAsset.getContractLevel());
			if(rewardCollectable.size()>0){
				Collectable collectable = (Collectable) rewardCollectable.get(0).getReward();
				String iconForActivity = Config.ASSET_FOLDER_DOOBERS + "/" + collectable.id + "_inventory.png";
				iconForActivity = !TextureAsset.exists(iconForActivity) ? Config.ASSET_FOLDER_DOOBERS + "/callout_default.png" : iconForActivity;
				activityStatus.showCallout(userAsset.getNextActivity(), iconForActivity);
			}
			else{
				activityStatus.showCallout(userAsset.getNextActivity(), Config.ASSET_FOLDER_DOOBERS + "/callout_default.png");
			}
		}
		else{
			super.showNextActivityCallout();
		}
	}
	
	/**
	 * Collectable costs and resource costs of the contract state at this level are merged into one
	 * map. Null lists are skipped and quantities of zero or less are dropped, so a free level
	 * gives an empty map.
	 */
	protected Map<IGameItem, Integer> getContractCost(int contractLevel){
		AssetState contractState = userAsset.getAsset().getStateFromActivity(ActivityName.ZCONTRACT);
		Map<IGameItem,Integer> costs = new HashMap<IGameItem, Integer>();
		List<AssetStateCollectable> costCollectables = contractState.getAllCollectables(contractLevel);
		if(null != costCollectables) {
			for (AssetStateCollectable c : costCollectables) {
				if(c.quantity <= 0) continue;
				costs.put(c.getCollectable(), c.quantity);
			}
		}
		
		List<AssetStateCost> itemCosts = contractState.getAllCosts(contractLevel);
		if(null != itemCosts){
			for(AssetStateCost c : itemCosts){
				if(c.quantity <= 0) continue;
				costs.put(c.resource, c.quantity);
			}
		}
		
		return costs;
	}
	
	/**
	 * Returns false while transitioning. Each positive resource cost is passed to JamPopup.show,
	 * and a true result stops the check. After that, the first collectable cost opens the
	 * complete-asset popup and returns false, so true comes back only when the level costs no
	 * collectables.
	 */
	public boolean allPreConditionsCompleted(int contractLevel) {
		if(isTransitioning){
			return false;
		}
		Map<IGameItem,Integer> contractCost = getContractCost(contractLevel);
		for(IGameItem item : contractCost.keySet()){
			if(item.getGameItemType().equals(GameItemType.RESOURCE)){
				if(contractCost.get(item).intValue() > 0){
					boolean cantDo = JamPopup.show(userAsset.getAsset(), ((DbResource)item).getResource(), contractCost.get(item).intValue(), JamPopupSource.CONTRACT_PURCHASE, "","",false);
					if(cantDo){
						return false;
					}
				}
			}
		}
		
		for(IGameItem item : contractCost.keySet()){
			if(item.getGameItemType().equals(GameItemType.COLLECTABLE) && contractCost.get(item).intValue() > 0){
				showCompleteAssetPopup(contractLevel, contractCost, item);
				return false;
			}
		}
		return true;
	}

	/**
	 * The level is stored before the inherited start so that anything reading the contract level
	 * during the start sees the chosen level. A refused start clears it again.
	 */
	public void checkAndStartSpecifiedStateTransition(int contractLevel) {
		hideContractPopup();
		AssetState contractState = userAsset.getAsset().getStateFromActivity(ActivityName.ZCONTRACT);
		Map<IGameItem,Integer> contractCost = getContractCost(contractLevel);
		
		userAsset.setContractLevel(contractLevel);
		boolean started = super.checkAndStartSpecifiedStateTransition(contractState, contractCost);

		// if contract isn't started, then reset the contract level
		if(!started)userAsset.resetContractLevel();
	}
	@Override
	public int getLevel() {
		// A contract level of 0 means none is chosen. For example, a stored level of 3 makes this
		// return 3 instead of the inherited level.
		if(userAsset.getContractLevel()==0) return super.getLevel();
		else return userAsset.getContractLevel();
	}

	protected void showCompleteAssetPopup(int contractLevel,Map<IGameItem, Integer> contractCost, IGameItem item) {
		CompleteAssetPopup completeAssetPopup = new CompleteAssetPopup(this,KiwiGame.getSkin(),contractLevel);
		PopupGroup.getInstance().addPopUp(completeAssetPopup);
	}
	
	protected void hideContractPopup(){
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);
		if(popUp != null){
			popUp.stash();
		}
	}
}
