/*
 * A placeable actor whose activity status shows only while the user is active or the asset is
 * transitioning. The no-argument initializeStateTransitions only refreshes canTransition. Full
 * setup from the parent runs when startStateTransition passes false and no activity status exists
 * yet.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

import java.util.Map;

public class PlaceableActorWithoutStatus extends PlaceableActor {
    
    /**
     * Cleared by deactivateActivityStatus; while it is false and the asset is not transitioning,
     * toShowActivityStatus returns false.
     */
    protected boolean isUserActive = false;

    public PlaceableActorWithoutStatus(String assetId, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor tile, boolean flipped) {
        super(assetId, asset, fallbackAsset, userAsset, tile, flipped);
    }

    public PlaceableActorWithoutStatus(String assetId, TiledAsset asset, TiledAsset fallbackAsset, TileActor tile, boolean flipped) {
        super(assetId, asset, fallbackAsset, tile, flipped, true);
    }
    
    public PlaceableActorWithoutStatus(String assetId, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor tile, boolean flipped, boolean backed) {
        super(assetId, asset, fallbackAsset, userAsset, tile, flipped, backed);
    }

    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> resourceDifferences) {
        // Transitions are set up here before the parent starts them, because the no-argument
        // override skips the parent's setup.
        initializeStateTransitions(false);
        super.startStateTransition(resourceDifferences);
    }

    @Override
    protected void activateActivityStatus() {
        if(toShowActivityStatus()){
            super.activateActivityStatus();
        }
    }

    @Override
    public void initializeStateTransitions() {
        initializeStateTransitions(true);
    }
    
    /**
     * Without a user asset nothing happens. The parent's setup runs only when called with false
     * and activityStatus is null, so it is not repeated once a status exists.
     */
    protected void initializeStateTransitions(boolean initializeForOppurtunity) {
    	if(userAsset == null){
            return;
        }
    	canTransition = userAsset.canTransition();
    	
    	if(initializeForOppurtunity || activityStatus != null) {
    		 return;
    	} 
    	
    	super.initializeStateTransitions();
    }

    @Override
    protected boolean toShowActivityStatus() {
        if(!isUserActive && !isTransitioning){
            return false;
        }else{
            return super.toShowActivityStatus();
        }
    }

    @Override
    protected void deactivateActivityStatus() {
        isUserActive = false;
        super.deactivateActivityStatus();
    }
}
