/*
 * Places the user's saved assets on the tile map once per session and relocates the ones that
 * overlap or are flagged as misplaced. preInit installs a tile creator, fresh free-tile maps and a
 * new id map. initialize then checks each asset's footprint against a cell-to-asset map and places
 * it or queues it for moving. Finally it moves the queued assets to the first free tile and syncs
 * the stage. State is shared through static fields: disposeAfterInitialize clears them and nulls
 * the id map, so preInit must run again before the next initialize. disposeOnFinish drops the
 * singleton.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.utils.IntMap;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.TileGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAssetStaticRenderer {
	/**
	 * Lazily created by getInstance and set back to null by disposeOnFinish.
	 */
	private static UserAssetStaticRenderer userAssetRenderer;

	/**
	 * Filled by placeUserAsset with each placed asset keyed by its id; set to null by
	 * disposeAfterInitialize and recreated only in preInit.
	 */
	public static Map<Long, UserAsset> userAssetIdMap = new HashMap<Long, UserAsset>();
	/**
	 * Makes initialize run once until disposeAfterInitialize resets it.
	 */
	public static boolean initialized = false;

	public static boolean foundInConsistency = false;
	/**
	 * Assets whose footprint collided with another asset; contains checks keep entries unique, and
	 * only disposeAfterInitialize clears the list.
	 */
	public static List<UserAsset> sameLocationAssets = new ArrayList<UserAsset>();
	public static List<String> leAssetsNotToBeRemovedList = new ArrayList<String>();
	
	private List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
    /**
     * Maps CoreConfig.getUniqueCoordinate of each occupied cell to the asset holding it; it is
     * meaningful only during initialize, which clears it before and after placement.
     */
    public IntMap<UserAsset> userAssetPositionMap = new IntMap<UserAsset>();
    private List<PlaceableActor> tempPlaceableActors = new ArrayList<PlaceableActor>();
    /**
     * Collected through checkAndToMisPlacedAssets and cleared at the start of initialize before
     * placement refills it.
     */
    public List<UserAsset> misPlacedAssets = new ArrayList<UserAsset>();

	private UserAssetStaticRenderer() {
	}

	public static UserAssetStaticRenderer getInstance() {
		if (userAssetRenderer == null) {
			userAssetRenderer = new UserAssetStaticRenderer();
		}
		return userAssetRenderer;
	}
	
	public void preInit() {
		// The tile creator is set only when absent, so one installed earlier is kept.
		if(KiwiGame.gameStage.baseTileGroup.tileCreator ==null)
			KiwiGame.gameStage.baseTileGroup.tileCreator = new GameTileCreator();

		// Each tile type gets an empty free-tile map, discarding entries from a previous session.
		for(TileActor.TileType  TILETYPE: TileActor.TileType.values())
		{
			KiwiGame.gameStage.baseTileGroup.setFreeTileMap(TILETYPE,new IntMap<CoreTileActor>());
		}
		userAssetIdMap = new HashMap<Long, UserAsset>();
	}
	
	/**
	 * Placement must finish before afterAssetPlacement, because the relocation loops read the
	 * lists that placement fills.
	 */
	public void initialize() {
		if (initialized) return;
		initialized = true;
		userAssetPositionMap.clear();
		misPlacedAssets.clear();
		placeUserAssets();
		afterAssetPlacement();

        userAssetPositionMap.clear();
	}
    
    public void checkTileCreationPreCondition() {

		// Runs on every createTile call: it deactivates the base group and installs a creator that
		// builds TileActor if none exists, then builds the cache.
		KiwiGame.gameStage.baseTileGroup.activate(false);
        if(KiwiGame.gameStage.baseTileGroup.tileCreator == null){
            KiwiGame.gameStage.baseTileGroup.tileCreator = new TileGroup.TileCreator() {
                @Override
                public CoreTileActor createTile(short isoX, short isoY, ITileType type) {
                    return new TileActor(isoX,isoY,type);
                };
            };
        }
		KiwiGame.gameStage.baseTileGroup.initCache();
	}
    
    /**
     * False until the first tile is created; disposeOnFinish resets it so the next session's first
     * tile reseeds the bounds.
     */
    static boolean isMapDimensionChanged = false;
    /**
     * Widens the CoreConfig map bounds to include each created tile; for example, a first tile at
     * (5,3) sets all four bounds, and then (2,7) moves startX to 2 and endY to 7.
     */
    public TileActor createTile(int x, int y, TileActor.TileType tiletype)
    {
        checkTileCreationPreCondition();
        TileActor t = TileActor.getTileActorAt(x, y, tiletype, true);
            if(!isMapDimensionChanged){                   
                // the first created tile sets the initial map bounds
                CoreConfig.mapEndX = x;        
                CoreConfig.mapStartX = x;
                CoreConfig.mapEndY = y;        
                CoreConfig.mapStartY = y;
                isMapDimensionChanged = true;
            }
            if(CoreConfig.mapStartX > x)
                CoreConfig.mapStartX = x;    
            if(CoreConfig.mapEndX < x)
                CoreConfig.mapEndX = x;    
            if(CoreConfig.mapStartY > y)
                CoreConfig.mapStartY = y;
            if(CoreConfig.mapEndY < y)
                CoreConfig.mapEndY = y;
            return t;
    }
	
	public static void checkAndToMisPlacedAssets(PlaceableActor actor) {
		// Uses the static singleton, so getInstance must have run; a list contains check prevents
		// duplicates.
		if(!userAssetRenderer.misPlacedAssets.contains(actor.userAsset)) {
			userAssetRenderer.misPlacedAssets.add(actor.userAsset);
		}
	}
	
	private void afterAssetPlacement() {
		for(UserAsset userAsset: sameLocationAssets) {
			CoreTileActor tile = null;
			// Takes the first free tile of the asset's own tile type that fits its footprint; if
			// none fits, the asset is left unplaced without a log entry.
			for (CoreTileActor freeTile : TileActor.getFreeTileList(userAsset.getAsset().getTileType())) {
				if(freeTile.isAvailable(userAsset.getNumTilesX(), userAsset.getNumTilesY(), userAsset.getAsset().getTileType())) {
					tile = freeTile;
					break;
				}
			}
			if(tile != null) {
				userAsset.x = tile.isoX;
				userAsset.y = tile.isoY;
				PlaceableActor pActor = placeUserAsset(userAsset);
				if(pActor != null) {
					KiwiGame.gameStage.repositionedActors.add(pActor);
				}
			}
		}
        
        // Assets with an actor are moved to a free tile; those without one are only logged, once
        // with an event type and once without.
        for (UserAsset asset : misPlacedAssets) {
        	if(asset.associatedActor != null) {
        		asset.associatedActor.placeOnFreeTile();
        		KiwiGame.gameStage.repositionedActors.add(asset.associatedActor);
        	}else{
			AndroidCustomLogger.getInstance().log(asset.toString());
			AndroidCustomLogger.getInstance().handleException(new Exception("Associated Actor is null for Asset : " + asset.getAsset().id), 
        			LogEventType.INCONSISTENT_DATA_ERROR);
        		AndroidCustomLogger.getInstance().handleException(new Exception("Associated Actor is null for Asset : " + asset.getAsset().id));
        	}
		}
		
		// Runs after both loops, so every repositioned actor is synced in one pass.
		KiwiGame.gameStage.syncRepositionedActors();
	}
	
	/**
	 * Registers the asset in the state, category and id maps before creating its actor, which
	 * always uses the LAND tile type; a null actor is still appended to tempPlaceableActors but
	 * never to relativeActorList.
	 */
	private PlaceableActor placeUserAsset(final UserAsset userAsset) {
        EventLogger.INIT_USER_DATA.debug("Adding Asset : " + userAsset);

        //update asset state map 
        userAsset.addToAssetStateMap();
        userAsset.addToCategoryAssetMap();
        
		userAssetIdMap.put(userAsset.id, userAsset);

		PlaceableActor actor = userAsset.placeStaicLocationAssets(TileActor.TileType.LAND);
		tempPlaceableActors.add(actor);
		if(actor instanceof RelativeActor) {
			relativeActorList.add((RelativeActor) actor);
		}
		return actor;
	}
	
	private void placeUserAssets() {
		if(Config.ENABLE_LOCAL_STORE_USER_DATA) {
            User.userData.otherLocationUserAssets.clear();
        }
		for (UserAsset userAsset : User.userDataWrapper.userAssets) {
			// Assets without a definition are logged and skipped.
			if(userAsset.getAsset() == null) {
				// The definition is looked up only to log whether a last state exists; the asset
				// is never placed.
				Asset asset = AssetHelper.getAsset(userAsset.assetId);
				AssetState lastState = asset!=null ? asset.getLastState() : null;
				AndroidCustomLogger.getInstance().log(userAsset.toString());
				if(lastState == null){
					AndroidCustomLogger.getInstance().log("STATE Null :" + userAsset.assetId);
				}
				AndroidCustomLogger.getInstance().handleException(new Exception("Inconsistent Data"),LogEventType.INCONSISTENT_DATA_ERROR);
			} else {
				// Footprint bounds are inclusive: an asset at (4,6) spanning 2 by 3 tiles covers x
				// 4 to 5 and y 6 to 8.
				int maxX = userAsset.x + userAsset.getNumTilesX() - 1;
				int maxY = userAsset.y + userAsset.getNumTilesY() - 1;
				boolean canBePlaced = true;
				for (int i = userAsset.x; i <= maxX; i ++) {
					for (int j = userAsset.y; j <= maxY; j++) {
						int hash = CoreConfig.getUniqueCoordinate(i, j);
                        UserAsset anotherUserAsset = userAssetPositionMap.get(hash);
						// Each colliding cell is printed and logged separately.
						if(anotherUserAsset != null) {
							System.out.println("UserId :" + User.getUserId() + "UserAsset Id "  +  userAsset.id +" , "+ userAsset.getAsset().id
									+":::: Same location asset : " + anotherUserAsset.id + "," + anotherUserAsset.getAsset().id);

							Exception e = new Exception("Same Location Asset in not Null");
							AndroidCustomLogger.getInstance().handleException(e,LogEventType.INCONSISTENT_DATA_ERROR);
							// A non-border asset stops scanning the current column, but the outer
							// loop still checks its other columns. A first-border asset is still
							// placed, and the earlier occupant is queued for relocation instead.
							if(!userAsset.getAsset().isFirstBorder()) {
								canBePlaced = false;
								break;
							} else {
								if(!sameLocationAssets.contains(anotherUserAsset)) {
									sameLocationAssets.add(anotherUserAsset);
								}
							}

						}
					}
				}

				if(canBePlaced){
                    placeUserAsset(userAsset);
					// Writes every cell of the footprint, so a first-border asset takes over cells
					// from the asset that held them before.
					for (int i = userAsset.x; i <= maxX; i ++) {
                        for (int j = userAsset.y; j <= maxY; j++) {
                            int hash = CoreConfig.getUniqueCoordinate(i, j);
                            userAssetPositionMap.put(hash, userAsset);
                        }
                    }

                }
				else {
					// Rejected assets are retried in afterAssetPlacement on the first free tile
					// that fits.
					if(!sameLocationAssets.contains(userAsset)) {
						sameLocationAssets.add(userAsset);
					}
				}
			}
		}
	}

	/**
	 * misPlacedAssets is not cleared here; initialize clears it on its next run.
	 */
	public static void disposeAfterInitialize() {
		if(userAssetIdMap != null) {
			userAssetIdMap.clear();
		}

		userAssetIdMap = null;
		sameLocationAssets.clear();
		initialized = false;
	}
	/**
	 * Static lists are untouched here, and the next getInstance builds a fresh instance with empty
	 * instance lists.
	 */
	public static void disposeOnFinish() {
		isMapDimensionChanged = false;
		userAssetRenderer = null;
	}
}
