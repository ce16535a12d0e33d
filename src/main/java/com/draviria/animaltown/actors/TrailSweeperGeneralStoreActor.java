/*
 * A contract building for the trail sweeper feature that can never be sold. A tap opens the
 * contract popup when contracting is allowed. Picking a level moves the asset into its ZCONTRACT
 * state and charges the contract cost if the transition starts. The contract level is stored
 * beforehand and reset if the transition does not start. Contract, map and selection popups are
 * stashed before a contract transition, and finishing an upgrade unlocks trail sweeper maps.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.trailsweeper.TSContractPopUp;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class TrailSweeperGeneralStoreActor extends ContractActor {

    public TrailSweeperGeneralStoreActor(String name, TiledAsset tiledAsset, TiledAsset fallbackAsset,
                                         UserAsset userAsset, TileActor baseTile, boolean flipped) {
        super(name, tiledAsset, fallbackAsset, userAsset, baseTile, flipped);
    }

    /**
     * Only transitions whose previous state was an upgrade activity reveal unlocked maps and add
     * maps missing from the selection popup.
     */
    @Override
    protected void afterStateTransition(AssetState prevState, AssetState nextState, Map<DbResource.Resource, Integer> resourceCountChange, int level){
        super.afterStateTransition(prevState, nextState, resourceCountChange, level);
        if(prevState.getActivity().isUpgrade()){
            TrailSweeper.getInstance().findAnyUnlockedMapAndAddToParentGroup();
            TrailSweeper.addMapsNotVisibleInMapSelectionPopup();
        }
    }

    @Override
    public void tap(float x, float y, int count) {
        super.tap(x, y, count);
        if(canContract()){
            checkAndAddContractPopUp(this);
        }
    }

    /**
     * Reuses an already present contract popup and builds a new TSContractPopUp for this actor
     * only when none is found.
     */
    @Override
    public void showContractPopUp() {
        PopUp contractPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);

        if(contractPopup == null)
            contractPopup = new TSContractPopUp(this, 1);

        PopupGroup.getInstance().addPopUp(contractPopup);
    }

    @Override
    protected void hideContractPopup(){
        PopUp contractPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.CONTRACT_POPUP);
        if (contractPopup != null) {
            contractPopup.stash();
        }
        removeTSPopupsIfAny();
    }

    private void removeTSPopupsIfAny(){
        PopUp mapPopUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_MAP_POPUP);
        if(mapPopUp != null){
            mapPopUp.stash();
        }
        PopUp selectionPopUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_SELECTION_POP);
        if(selectionPopUp != null){
            selectionPopUp.stash();
        }
    }

    /**
     * The level is set on the user asset before the attempt, and reset if the transition does not
     * start.
     */
    @Override
    public void checkAndStartSpecifiedStateTransition(int level){
        hideContractPopup();
        AssetState transitionState = this.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
        Map<IGameItem ,Integer> itemAndCounts = getContractCost(level);
        userAsset.setContractLevel(level);
        boolean started = super.checkAndStartSpecifiedStateTransition(transitionState ,itemAndCounts);
        if(!started){
            userAsset.resetContractLevel();
        }
    }

    /**
     * Any running transition is cancelled before moving to the target state, and canTransition is
     * then re-read for that state. When the new state allows no transition, the change is synced
     * and any queued transition is started, returning true without charging.
     */
    @Override
    public boolean checkAndStartSpecifiedStateTransition(AssetState specifiedState ,Map<IGameItem ,Integer> itemAndCounts) {
        removeTSPopupsIfAny();
        if(isTransitioning){
            cancelStateTransition(null);
        }
        boolean bCanTransition = this.canTransition;
        userAsset.moveToSpecifiedState(specifiedState);
        this.canTransition = userAsset.canTransition();
        if(!this.canTransition){
            //transition not allowed
            syncStateChange(specifiedState, null);
            startStateTransitionIfAny();
            return true;
        }
        // On success, each collectable is reduced individually with an asset_id parameter.
        // Resources are reduced together in one update with negated counts; for example, a cost of
        // 50 becomes -50.
        boolean started = checkPreConditionsAndStartStateTransition(false);
        if(started){

            Map<DbResource.Resource ,Integer> resourceChanges = new HashMap<>();
            for(IGameItem item : itemAndCounts.keySet()){
                if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                    try {
                        Collectable collectable = (Collectable) item;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("asset_id", userAsset.getAsset().id);
                        User.reduceCollectableCount(collectable, itemAndCounts.get(item), null, false, params);
                    } catch (User.NegativeCountException e) {
                        e.printStackTrace();
                    }
                } else if (item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                    resourceChanges.put(((DbResource)item).getResource() ,-itemAndCounts.get(item));
                }
            }
            User.updateResourceCount(resourceChanges);
            return true;
        }else {
            // On failure, the earlier canTransition value and the previous state are restored
            // before any queued transition resumes.
            this.canTransition = bCanTransition;
            userAsset.moveToSpecifiedState(userAsset.getPreviousState());
            startStateTransitionIfAny();
            return false;
        }

    }

    @Override
    public boolean isSellableCategory() {
        return false;
    }

    @Override
    public boolean canBeSold() {
        return false;
    }

}
