/*
 * Builds the player's town on the game stage from stored user assets. initialize merges server
 * asset data into a locally cached id-to-asset map, checks the map's size against a server count,
 * writes it to a per-location local file, and then lays out base tiles, thicket borders, sea fog
 * and placeable assets. Placement runs in stages: first the occupied-tile position map and map
 * bounds, then a row-by-row scan that creates tiles and first-border actors, then ordinary assets,
 * and finally in afterAssetPlacement the second border ring, colliding assets and lowest-priority
 * assets. The singleton holds per-render lists and bounds, while static fields hold the id map,
 * gift and cargo lists and an image cache shared with other classes; the dispose methods release
 * them.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.Log.Log;
import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserNeighborGift;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.el.SharedConfig;
import com.draviria.events.EventManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserAssetRenderer {

	/**
	 * Cache of second-border tiled images keyed by orientation string. Each list is created with
	 * Config.SECOND_BORDER_IMAGE_COUNT null slots, filled one slot at a time by
	 * createSecondBorderActor, and cleared by disposeOnFinish.
	 */
	private static Map<String, ArrayList<TiledAsset>> secondBorderAssets;
	/**
	 * The single instance returned by getInstance; disposeOnFinish sets it to null so the next
	 * render starts with empty lists and fresh bounds.
	 */
	private static UserAssetRenderer userAssetRenderer;
	/**
	 * User assets keyed by id, in insertion order. initialize merges server data into it,
	 * placement reads it, and serialize writes it to the local file. disposeAfterInitialize nulls
	 * it, and initialize recreates it as an empty map.
	 */
	public static LinkedHashMap<Long, UserAsset> userAssetIdMap = new LinkedHashMap<Long, UserAsset>();
	/**
	 * Suffix of the per-location preference key that stores the asset version of the cached file;
	 * the key is the location name, an underscore and this suffix.
	 */
	public static String userAssetVersionString = "user_asset_version";
	/**
	 * Set to true once initialize has merged the asset data and attempted to save it.
	 */
	public static boolean initialRender = false;
	/**
	 * Set by checkInconsistentData(List, boolean) when it removes a stray border;
	 * addSecondBorderAssets_IncludingCorner clears it before the check and again after re-seating
	 * actors.
	 */
	public static boolean foundInConsistency = false;
	/**
	 * Filled by placeUserAsset when the placed actor is a NeighborGiftActor; lostCargoAssetList is
	 * filled the same way for LostCargoActor. Both lists are cleared by disposeOnFinish.
	 */
	public static List<UserAsset> neighborGiftUserAssetList = new ArrayList<UserAsset>();
	public static List<UserAsset> lostCargoAssetList = new ArrayList<UserAsset>();
	/**
	 * Trimmed, lower-cased ids of assets whose id matches Config.LE_ASSETS_REGEX, appended by
	 * populateUserAssetPositionMap.
	 */
	public static List<String> leAssetsNotToBeRemovedList =  new ArrayList<String>();
	/**
	 * Picks the random image variant for 2x second-border fog tiles.
	 */
	private static Random random = new Random();
	/**
	 * Scratch vector passed to every map-coordinate conversion in addToBaseTiles, so each base
	 * tile reads its position before the next call reuses it.
	 */
	private static Vector2 tempVector = new Vector2();
	/**
	 * Every BorderActor produced by placeUserAsset. It is scanned for stray borders and for adding
	 * the second border ring. relativeActorList collects RelativeActor results the same way.
	 */
	private List<BorderActor> borderActorList = new ArrayList<BorderActor>();
	private List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
	
	/**
	 * Map bounds in iso coordinates. The minimum x is fixed at -5. The other three start at 0 and
	 * are only widened by updateMinMaxPosition, so minIsoY can only fall to 0 or below and the
	 * maxima can only rise to 0 or above.
	 */
	private final int minIsoX = -5;
	private int minIsoY = 0;
	private int maxIsoX = 0;
	private int maxIsoY = 0;
	/**
	 * Occupied cells keyed by CoreConfig.getUniqueCoordinate(x, y). A multi-tile asset is stored
	 * under every cell it covers, so a 2x2 asset has four entries that point to the same object.
	 */
	public IntMap<UserAsset> userAssetPositionMap = new IntMap<UserAsset>();
	/**
	 * Every actor placed during this render. After stray borders are removed, multi-tile actors in
	 * this list are re-seated on their own tiles.
	 */
	private List<PlaceableActor> tempPlaceableActors = new ArrayList<PlaceableActor>();
	/**
	 * Non-expansion mode only: assets whose origin cell was reached during the row scan, placed in
	 * scan order by placeFirstPriorityAssets.
	 */
	private List<UserAsset> firstPriorityAssets = new ArrayList<UserAsset>();
	/**
	 * Assets that overlapped an already recorded asset. afterAssetPlacement moves them to free
	 * tiles, and their count is compared with GameParameter.shuffleLimit.
	 */
	public List<UserAsset> sameLocationAssets = new ArrayList<UserAsset>();
	private List<UserAsset> leastPriorityAssets = new ArrayList<UserAsset>();
	
	/**
	 * Row-scan switches. The positive and negative flags say whether tiles are being created on
	 * the left-to-right and right-to-left sides of the current row, and each first-border asset
	 * that is crossed flips one of them. initTileActorsPositiveX carries the left-side starting
	 * state from row to row.
	 */
	private boolean createTileActorsPositiveX = false;
	private boolean createTileActorsNegativeX = false;
	private boolean initTileActorsPositiveX = false;
	
	/**
	 * Creates the instance lazily on first use and returns the same instance afterwards.
	 */
	public static UserAssetRenderer getInstance() {
		if(userAssetRenderer == null) {
			userAssetRenderer = new UserAssetRenderer();
		}
		
		return userAssetRenderer;
	}

	private UserAssetRenderer() {
	}
	
	/**
	 * Rebuilds the town: it resets the tile maps, merges server assets into the cached id map,
	 * checks the count, saves the map to file, and then builds tiles, borders and assets in a
	 * fixed order. Each placement step reads the position map and bounds filled by the step before
	 * it. If the sanity check fails, the exception leaves initialize before the file is written
	 * and before anything is placed.
	 */
	public void initialize() {
		if(KiwiGame.gameStage.baseTileGroup.tileCreator == null) {
			KiwiGame.gameStage.baseTileGroup.tileCreator = new GameTileCreator();
		}
		// Every tile type starts with an empty free-tile map, so free-tile searches only see tiles
		// created during this render.
		for (TileActor.TileType tileType : TileActor.TileType.values()) {
			KiwiGame.gameStage.baseTileGroup.setFreeTileMap(tileType, new IntMap<>());
		}
	
		// A server asset version of -404 discards the cached map, deletes the local asset files
		// and resets the version preference of every location. The map is then rebuilt from server
		// data only.
		if(User.userDataWrapper.userAssetVersion == -404) {
			userAssetIdMap = null;
			deleteUserAssetsFile();
		}
		
		// The map is null after the -404 branch or after disposeAfterInitialize, so it is
		// recreated empty here.
		if(userAssetIdMap == null) {
			userAssetIdMap = new LinkedHashMap<Long, UserAsset>();
		}
		
		// For a visited town, keys are assigned in array order starting at 1, not taken from the
		// asset ids. Three assets get keys 1, 2 and 3.
		if(KiwiGame.isVisitingNeighbor) {
			if(User.userDataWrapper.userAssets != null) {
				long id = 0;
				for (UserAsset userAsset : User.userDataWrapper.userAssets) {
					userAssetIdMap.put(++id, userAsset);
				}
			}
		}
		else {
			// For the own town, server data is applied as a diff on the cached map. A soft-deleted
			// asset removes its id, and any other asset adds or replaces the entry with the same
			// id.
			if(User.userDataWrapper.userAssets != null) {
				for (UserAsset userAsset : User.userDataWrapper.userAssets) {
					if(userAsset.isSoftDeleted()) {
						userAssetIdMap.remove(userAsset.id);
						KiwiGame.deviceApp.leaveBreadCrumbs("Deleted asset from client side:" + userAsset.id + " for uassetversion:" + getUserAssetVersionPreference());
					} else {
						userAssetIdMap.put(userAsset.id, userAsset);
					}
				}
			}
		}
		// The sanity check throws on a count mismatch, so serialize runs only for a map whose size
		// matches the server count, or when that check is disabled.
		doUserAssetsSanity();
		serialize();
		initialRender = true;
		
		if(ServerConfig.UPDATE_MARKET) {
			
			if(Config.LOADING_DEBUG) {
				Gdx.app.debug("LOADING TAG","start user asset rendering 1 " + System.currentTimeMillis());
				AndroidCustomLogger.getInstance().log("LOADING TAG " + "start user asset rendering 1 " + System.currentTimeMillis());
			}
			
			// Expansion mode is switched on only when the expansions array exists and has at least
			// one element.
			if(User.userDataWrapper.userExpansions != null && User.userDataWrapper.userExpansions.length !=0) {
				Config.USE_USER_EXPANSION = true;
			} else {
				Config.USE_USER_EXPANSION = false;
			}
			
			// Gifts are merged only when visiting a neighbor or a neighbor village and not on a
			// random visit. They are keyed by gift id, so a gift whose id equals an existing key
			// replaces that entry.
			if(User.userDataWrapper.userNeighborGifts != null && User.userDataWrapper.userNeighborGifts.length > 0 && !KiwiGame.isRandomVisit &&
					(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage)) {
				for (UserNeighborGift userNeighborGift : User.userDataWrapper.userNeighborGifts) {
					userAssetIdMap.put(userNeighborGift.id, userNeighborGift);
				}
			}
			
			// In expansion mode, UserExpansion supplies the first-border assets and
			// placeUserAssets places everything else. Otherwise the position map is built here and
			// the row scan collects first-priority assets.
			if(Config.USE_USER_EXPANSION) {
				UserExpansion.getFirstBorderUserAssets();
			} else {
				populateUserAssetPositionMap();
			}				
			
			// Must follow the position-map step because it scans the map between the bounds that
			// step computed.
			createTileActorsAndPlaceBorderAssets();
					
			placeStaticBackGround();
			
			if(Config.LOADING_DEBUG) {
				Gdx.app.debug("LOADING TAG", "start placing assets " + System.currentTimeMillis());
			}
			
			// The placement branch matches the branch at the expansion check above: expansion mode
			// places assets directly, and the other mode places the first-priority assets found
			// during the row scan.
			if(Config.USE_USER_EXPANSION) {
				placeUserAssets();
			} else {
				placeFirstPriorityAssets();
			}
			
			ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
			if (activeModeHud != null && activeModeHud.namePlate != null) {
				activeModeHud.namePlate.updateHappinessImage();
			}
		}
	 
		// The cart and the pirate-ship placement at iso (-3, 3) run only in the player's own town
		// at the default location.
		if(!KiwiGame.isVisitingNeighbor && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
			TrailSweeper.checkAndPlaceCart();
			TrailSweeper.removeMountainAndPlaceCart(-3, 3, AssetHelper.getAsset("sw_pirate_ship_trailsweeper"));
		}
		
		if(Config.LOADING_DEBUG) {
			Gdx.app.debug("LOADING TAG","start after asset placement " + System.currentTimeMillis());
		}
	 
		// Runs after all main placement because it adds the second border ring and resolves
		// collisions against tiles that now exist. The stage cache is refreshed only once the game
		// state is ALL_LOADED.
		afterAssetPlacement();
		if(KiwiGame.gState == KiwiGame.GState.ALL_LOADED){
			KiwiGame.gameStage.updateCache();
		}
		
		if(Config.LOADING_DEBUG) {
			Gdx.app.debug("LOADING TAG","end of user asset rendering" + System.currentTimeMillis());
			AndroidCustomLogger.getInstance().log("LOADING TAG" + "end of user asset rendering" + System.currentTimeMillis());
		}
	}
	
	/**
	 * Non-expansion pass over every cached asset. It skips unresolved assets, collects matching
	 * asset ids, routes unsupported and inventory assets away, queues lowest-priority assets, and
	 * records the covered cells of the rest while detecting overlaps. Nothing is placed here.
	 */
	private void populateUserAssetPositionMap() {
		if(Config.ENABLE_LOCAL_STORE_USER_DATA)
			User.userData.otherLocationUserAssets.clear();
		
		for (UserAsset userAsset : userAssetIdMap.values()) {
			Asset asset = userAsset.getAsset();
			// Position is corrected before x and y are read for the footprint.
			userAsset.checkAndRectifyPosition();			
			// An asset whose definition does not resolve is logged and reported as inconsistent
			// data, then left out of every list and map.
			if(asset == null) {
				AndroidCustomLogger.getInstance().log(userAsset.toString());
				AndroidCustomLogger.getInstance().log(userAsset.toString());
				AndroidCustomLogger.getInstance().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
				continue;
			} else {
				if(asset.id.matches(Config.LE_ASSETS_REGEX)) {
					leAssetsNotToBeRemovedList.add(asset.id.trim().toLowerCase());
			    }
			}
			
			// An asset the current location does not support is remembered in
			// otherLocationUserAssets when local storage is on. It still goes on below only if it
			// is an inventory item.
			if(!Config.CURRENT_LOCATION.isSupported(asset)){
				if(Config.ENABLE_LOCAL_STORE_USER_DATA)
					User.userData.otherLocationUserAssets.add(userAsset);
				if(!userAsset.isInventoryItem())
					continue;
			}
				
			if(isLeastPriorityAsset(userAsset)) {
				leastPriorityAssets.add(userAsset);
			} else {
				boolean goAhead = true;
				// An inventory item is not put on the map. A copy built from the same fields, with
				// one constructor flag passed as false, is removed and added to the inventory.
				if(userAsset.isInventoryItem()) {
					UserAsset userAssetLocal = new UserAsset(userAsset.id, userAsset.getAssetStateId(), userAsset.getState(true), userAsset.x,
		                    userAsset.y, userAsset.getStateStartTime(), userAsset.getActivityStartTime(), userAsset.getFlipStatus(),
		                    userAsset.getHappiness(), userAsset.isInventoryItem(), userAsset.getRegenerateCount(), userAsset.getMaxRegenerateCount(),
		                    userAsset.getLevel(), userAsset.getCraftitem(), userAsset.getContractLevel(), false, userAsset.getUiLevel(), userAsset.getUiStartTime(), userAsset.getSell());
					userAssetLocal.remove();
					userAssetLocal.addUserAssetToInventory();
				}
				else {
					// Footprint ends are inclusive. An asset at (4, 2) covering 2x3 tiles spans x
					// 4 to 5 and y 2 to 4.
					int endX = userAsset.x + (userAsset.getNumTilesX() - 1);
					int endY = userAsset.y + (userAsset.getNumTilesY() - 1);
					for(int i = userAsset.x; i <= endX; i++){//checking for same location assets
						for(int j = userAsset.y; j <= endY; j++){
							int coordinate = CoreConfig.getUniqueCoordinate(i,j);
							UserAsset asset2 = userAssetPositionMap.get(coordinate);
							// On overlap, a first-border asset wins: the occupant's cells are
							// cleared and the occupant is queued for repositioning. Any other
							// asset is queued itself and goAhead is turned off. The break leaves
							// only the inner loop, so later columns are still checked, but
							// contains() keeps the queue free of duplicates.
							if(asset2 != null) {// this means there is other asset on the same position.
								System.out.println("UserId :"+User.getUserId()+"UserAsset Id "+ userAsset.id +" , "+ userAsset.getAsset().id +":::: Same location asset : "+asset2.id+","+ asset2.getAsset().id);
								Exception e = new Exception("Same Location Asset in not Null");
								AndroidCustomLogger.getInstance().handleException(e,LogEventType.INCONSISTENT_DATA_ERROR);
								if(userAsset.getAsset().isFirstBorder()){
									removeFromUserAssetPositionMap(asset2);
									if(!sameLocationAssets.contains(asset2))
										sameLocationAssets.add(asset2);
								}
								else{
									if(!sameLocationAssets.contains(userAsset))
										sameLocationAssets.add(userAsset);
									goAhead = false;
									break;
								}
							}
						}
					}
					// Only an asset with no blocking overlap claims its cells, and each claimed
					// cell widens the map bounds.
					if(goAhead) {
						for(int i = userAsset.x; i <= endX; i++){
							for(int j = userAsset.y; j <= endY; j++){
								int coordinate = CoreConfig.getUniqueCoordinate(i,j);
								userAssetPositionMap.put(coordinate, userAsset);
								updateMinMaxPosition(i, j);
							}
						}	
					}
				}
				
			}
		}
		// Assets held in pendingUserAssets are added to the inventory once the loop has finished.
		// The list is then cleared, so a later render does not add them again.
		for(UserAsset userAsset : UserAsset.pendingUserAssets){
			userAsset.addUserAssetToInventory();
		}
		UserAsset.pendingUserAssets.clear();
	}
	
	/**
	 * Clears every cell of the asset's footprint. It uses the asset's current x, y and tile
	 * counts, which must be the values used when the cells were recorded.
	 */
	private void removeFromUserAssetPositionMap(UserAsset userAsset) {
		int endX = userAsset.x + (userAsset.getNumTilesX() - 1);
		int endY = userAsset.y + (userAsset.getNumTilesY() - 1);
		
		for(int i = userAsset.x; i <= endX; i++){
			for(int j = userAsset.y; j <= endY; j++){
				int coordinate = CoreConfig.getUniqueCoordinate(i,j);
				userAssetPositionMap.remove(coordinate);
			}
		}
	}
	
	/**
	 * Final stage of a render. It adds the second border ring, which may remove stray borders,
	 * then may trigger a thicket reset on heavy overlap. Next it moves overlapping assets to free
	 * tiles, and finally places lowest-priority assets where their stored tile is free.
	 */
	private void afterAssetPlacement() {
		
		addSecondBorderAssets_IncludingCorner();
		
		// A missing reset time defaults to 0, so the first heavy overlap always passes the 12-hour
		// check.
		long lastResetTime=Long.parseLong(User.getPreference("last_reset_time","0"));
		long nowTime=Utility.getCurrentEpochTimeOnServer();
		// Example: with a limit of 5, seven overlapping assets and a last reset 50000 s ago, the
		// gap exceeds 43200 s, so the thicket is reset, the time is stored locally and on the
		// server, and the app restarts. A reset 1000 s ago only logs a reshuffle event with the
		// count 7.
		if(GameParameter.shuffleLimit>0 && sameLocationAssets.size() > GameParameter.shuffleLimit){
			if((nowTime-lastResetTime)>43200L){ //12 hours
				UserExpansion.resetThicket();
				User.setPreference("last_reset_time", Long.toString(nowTime));
				ServerApi.addUserPreferencesOnServer("last_reset_time", Long.toString(nowTime), true);
				KiwiGame.deviceApp.forceRestart();
			}
			else{
				EventManager.logBIEvent("generic_event", User.getLevel(DbResource.Resource.XP), getExtraParamsForReshuffleEvent(sameLocationAssets.size()));
			}
		}
		
		// Each overlapping asset takes the first free tile of its tile type that fits its full
		// footprint, and its x and y are overwritten with that tile. If no tile fits, the asset is
		// not placed. Repositioned actors are synced after every asset.
		for(UserAsset userAsset : sameLocationAssets) {
			CoreTileActor ta = null;
			List<CoreTileActor> freeTileList = TileActor.getFreeTileList(userAsset.getAsset().getTileType());
			for(CoreTileActor tileActor : freeTileList) {
				if(tileActor.isAvailable(userAsset.getNumTilesX(), userAsset.getNumTilesY(), userAsset.getAsset().getTileType())) {
					ta = tileActor;
					break;
				}
			}
			if(ta != null) {
				userAsset.x = ta.isoX;
				userAsset.y = ta.isoY;
				PlaceableActor primaryActor = placeUserAsset(userAsset);
				if(primaryActor != null)
					KiwiGame.gameStage.repositionedActors.add(primaryActor);
			}
			KiwiGame.gameStage.syncRepositionedActors();
		}
		
		// Lowest-priority assets keep their stored position. They are placed only if a tile exists
		// there and the full footprint is available; otherwise they are logged and dropped for
		// this render.
		for(UserAsset userAsset : leastPriorityAssets) {
			TileActor tileActor = TileActor.getTileActorAt(userAsset.x, userAsset.y);
			if(tileActor != null && tileActor.isAvailable(userAsset.getAsset().numTilesX, userAsset.getAsset().numTilesY, userAsset.getAsset().getTileType())) {
				PlaceableActor primaryActor = placeUserAsset(userAsset);
				if(primaryActor instanceof AnimationActor) {
					((AnimationActor)primaryActor).initializeContinuousAnimations();
				}
			} else {
				Gdx.app.log(this.getClass().getSimpleName(),"Unable to place asset, ignoring : " + userAsset.id + ", " + userAsset.getAsset().id);
			}
		}
	}
	
	private boolean isLeastPriorityAsset(UserAsset userAsset) {
		if(userAsset.getAsset().isAutoGeneratedAsset() || userAsset.getAsset().isNeighborGift()) {
			return true;
		}
		return false;
	}

	/**
	 * Widens the bounds to include (x, y) and copies all four values into CoreConfig on every
	 * call. Example: after cells (3, -2) and (7, 4), the bounds are x -5 to 7 and y -2 to 4,
	 * because minIsoX stays at -5.
	 */
	public void updateMinMaxPosition(int x, int y) {
		if(maxIsoX < x) {
			maxIsoX = x;
		}
		if(minIsoY > y) {
			minIsoY = y;
		}
		if(maxIsoY < y) {
			maxIsoY = y;
		}
		CoreConfig.mapStartX = minIsoX;
		CoreConfig.mapStartY = minIsoY;
		CoreConfig.mapEndX = maxIsoX;
		CoreConfig.mapEndY = maxIsoY;
	}
	
	/**
	 * Returns the asset recorded for the cell, or null when the cell is empty.
	 */
	public UserAsset getUserAssetAtPosition(int x, int y) {
		int coordinate = CoreConfig.getUniqueCoordinate(x,y);
		return userAssetPositionMap.get(coordinate);
	}
	
	/**
	 * Scans rows from maxIsoY down to minIsoY. In each row, k walks right from minIsoX while j
	 * walks left from maxIsoX. Base tiles are created on a side only while that side's flag is on,
	 * and crossing a first-border asset flips the flag and places the border. Other assets found
	 * at their origin cell are queued as first priority.
	 */
	private void createTileActorsAndPlaceBorderAssets() {
		int endY = maxIsoY;
		int endX = maxIsoX + 1;
		
		// A first border at Config.BORDER_START_ISOX in this row turns the left-side creation on.
		// If it was already on, it stays on for this row, and initMap turns it off after the row.
		for(int y = endY; y >= minIsoY; y--) {
			UserAsset userAsset = getUserAssetAtPosition(Config.BORDER_START_ISOX, y);
			boolean initMap = false;
			if(userAsset != null && userAsset.getAsset().isFirstBorder()) {
				if(initTileActorsPositiveX) {
					initMap = true;
				} else {
					initTileActorsPositiveX = !initTileActorsPositiveX;
				}
			}
			// The left side starts each row from the carried state. The right side starts each row
			// off and is reset at the end of the row.
			createTileActorsPositiveX = initTileActorsPositiveX;
			// k walks from the left edge, j from the right edge, until they meet
			for(int i = minIsoX, j = endX, k = i - 1; i <= maxIsoX; i++) {
				k++;
				j--;
				if(k <= j) {
					// The tile for the current cell is created and filled with a base tile before
					// the asset check, so the cell holding a border is filled under the state the
					// flag had before the border flips it.
					if(createTileActorsPositiveX) {
						checkAddToBaseTiles(TileActor.getTileActorAt(k, y, true));
					}
					if(createTileActorsNegativeX) {
						checkAddToBaseTiles(TileActor.getTileActorAt(j, y, true));
					}
					UserAsset userAssetPosX = getUserAssetAtPosition(k, y);
					if(userAssetPosX != null) {
						if(userAssetPosX.getAsset().isFirstBorder()) {
							createTileActorsPositiveX = !createTileActorsPositiveX;
							placeUserAsset(userAssetPosX);
						} else{
							checkAndAddToFirstPriorityAssets(userAssetPosX, k, y);
						}
					}
					
					UserAsset userAssetNegX = getUserAssetAtPosition(j, y);
					// When k equals j, the middle cell has already been handled from the left
					// side, so it is skipped here.
					if(k != j && userAssetNegX != null) {
						if(userAssetNegX.getAsset().isFirstBorder()) {
							createTileActorsNegativeX = !createTileActorsNegativeX;
							placeUserAsset(userAssetNegX);
						} else {
							checkAndAddToFirstPriorityAssets(userAssetNegX, j, y);
						}
					}
				}
			}
			if(initMap)
				initTileActorsPositiveX = false;
			createTileActorsNegativeX = false;
		}
	}
	
	/**
	 * Adds the asset only in non-expansion mode and only at its origin cell, so a multi-tile asset
	 * met at several cells is queued once.
	 */
	private void checkAndAddToFirstPriorityAssets(UserAsset userAsset, int x, int y) {
		if(!Config.USE_USER_EXPANSION && userAsset.x == x && userAsset.y == y)
			firstPriorityAssets.add(userAsset);
	}
	
	/**
	 * Walks down the start column and pairs first-border rows. Each pair adds sea base tiles and
	 * sea fog between the two rows. Example: borders at rows 10, 2, 0 and -6 give the pairs (10,
	 * 2) and (0, -6), because the row that ends a pair cannot start the next one.
	 */
	private void placeStaticBackGround() {
		int endY = maxIsoY;
		boolean end = false;
		boolean start = false;
		int initY = 0;
		for(int j = endY; j >= minIsoY; j--) {
			int coordinate = CoreConfig.getUniqueCoordinate(Config.BORDER_START_ISOX,j);
			if(userAssetPositionMap.containsKey(coordinate) && userAssetPositionMap.get(coordinate).getAsset().isFirstBorder()) {
				if(start) {
					end = true;
				}
				else {
					initY = j;
					start = true;
				}
				
			}
			if(end) {
				//call static background
				addSeaBaseTiles(initY,j);
				FinalBorderActor.createSeaFog(BorderActor.NONE, initY, j);
				start = false;
				end = false;
			}
		}
	}
	
	/**
	 * Registers the asset in the state and category maps before placing it, then files the
	 * resulting actor by type. A null actor is still added to tempPlaceableActors but matches none
	 * of the type checks.
	 */
	private PlaceableActor placeUserAsset(UserAsset userAsset) {
		if(Config.DEBUG) {
			EventLogger.INIT_USER_DATA.debug("Adding Asset : " + userAsset);
		}
		
		userAsset.addToAssetStateMap();
		userAsset.addToCategoryAssetMap();
		
		PlaceableActor primaryActor = userAsset.place();
		tempPlaceableActors.add(primaryActor);

		if(primaryActor instanceof BorderActor) {
			borderActorList.add((BorderActor) primaryActor);
		} else if(primaryActor instanceof RelativeActor) {
			relativeActorList.add((RelativeActor) primaryActor);
		} else if(primaryActor instanceof NeighborGiftActor) {
			neighborGiftUserAssetList.add(userAsset);
		} else if(primaryActor instanceof LostCargoActor) {
			lostCargoAssetList.add(userAsset);
		}
		return primaryActor;
	}
	
	/**
	 * Places the assets in the order the row scan found them: top row first, then by the left and
	 * right walks.
	 */
	private void placeFirstPriorityAssets() {
		for(UserAsset userAsset : firstPriorityAssets) {
			placeUserAsset(userAsset);
		}
	}
	
	/**
	 * Expansion-mode pass. It mirrors the position-map pass but places each accepted asset
	 * immediately, before recording its cells. First-border assets are skipped here because
	 * UserExpansion supplies them.
	 */
	private void placeUserAssets(){
		if(Config.ENABLE_LOCAL_STORE_USER_DATA)
			User.userData.otherLocationUserAssets.clear();
		
		for (UserAsset userAsset : userAssetIdMap.values()) {
			Asset asset  = userAsset.getAsset();
			// An asset that does not resolve is logged and skipped.
			if(asset == null) {
				// An unresolved asset is looked up again by assetId only to log whether a last
				// state exists. It is skipped either way.
				asset = AssetHelper.getAsset(userAsset.assetId);
				AssetState firstState = null;
				if(asset != null) { 
					firstState = asset.getLastState();
				} 
				AndroidCustomLogger.getInstance().log(userAsset.toString());
				if(firstState == null) {
					AndroidCustomLogger.getInstance().log("STATE Null :" + userAsset.assetId);
				}
				AndroidCustomLogger.getInstance().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
				continue;
			}
			
			if(asset.isFirstBorder())
				continue;
			
			userAsset.checkAndRectifyPosition();
			
			if(!Config.CURRENT_LOCATION.isSupported(asset)){
				if(Config.ENABLE_LOCAL_STORE_USER_DATA)				
					User.userData.otherLocationUserAssets.add(userAsset);
				if(!userAsset.isInventoryItem())
					continue;
			}
			
			// Lowest-priority assets are deferred, and inventory items go through the same
			// remove-and-re-add copy as in the non-expansion pass.
			if(isLeastPriorityAsset(userAsset)) {
				leastPriorityAssets.add(userAsset);
			} else {
				boolean goAhead = true;
				if(userAsset.isInventoryItem()) {
					UserAsset userAssetLocal = new UserAsset(userAsset.id, userAsset.getAssetStateId(), userAsset.getState(true), userAsset.x,
		                    userAsset.y, userAsset.getStateStartTime(), userAsset.getActivityStartTime(), userAsset.getFlipStatus(),
		                    userAsset.getHappiness(), userAsset.isInventoryItem(), userAsset.getRegenerateCount(), userAsset.getMaxRegenerateCount(),
		                    userAsset.getLevel(), userAsset.getCraftitem(), userAsset.getContractLevel(), false, userAsset.getUiLevel(), userAsset.getUiStartTime(), userAsset.getSell());
					userAssetLocal.remove();
					userAssetLocal.addUserAssetToInventory();
				}
				else {
					int endX = userAsset.x + (userAsset.getNumTilesX() - 1);
					int endY = userAsset.y + (userAsset.getNumTilesY() - 1);
					for(int i = userAsset.x; i <= endX; i++){//checking for same location assets
						for(int j = userAsset.y; j <= endY; j++){
							int coordinate = CoreConfig.getUniqueCoordinate(i,j);
							UserAsset asset2 = userAssetPositionMap.get(coordinate);
							if(asset2 != null ) {// this means there is other asset on the same position.
								System.out.println("UserId :"+User.getUserId()+"UserAsset Id "+ userAsset.id +" , "+ userAsset.getAsset().id +":::: Same location asset : "+asset2.id+","+ asset2.getAsset().id);
								Exception e = new Exception("Same Location Asset in not Null");
								AndroidCustomLogger.getInstance().handleException(e,LogEventType.INCONSISTENT_DATA_ERROR);
								if(userAsset.getAsset().isFirstBorder()){
									if(!sameLocationAssets.contains(asset2))
										sameLocationAssets.add(asset2);
								}
								else{
									if(!sameLocationAssets.contains(userAsset))
										sameLocationAssets.add(userAsset);
									goAhead = false;
									break;
								}
							}
						}
					}
					// The asset is placed before its cells are recorded, so the overlap check only
					// sees assets accepted earlier in this loop.
					if(goAhead) {
						placeUserAsset(userAsset);
						for(int i = userAsset.x; i <= endX; i++){
							for(int j = userAsset.y; j <= endY; j++){
								int coordinate = CoreConfig.getUniqueCoordinate(i,j);
								userAssetPositionMap.put(coordinate, userAsset);
								updateMinMaxPosition(i, j);
							}
						}	
					}
						
				}
				
			}
		}
	}
	
	/**
	 * Stray-border cleanup used when Config.RESET_USER_THICKET is off. Each border actor with
	 * fewer than two border neighbors, lying right of the start column, is queued and removed from
	 * the stage, and its neighbors are rechecked. The row to its left and right is then filled
	 * with base tiles up to the next border. Multi-tile actors are re-seated afterwards.
	 */
	private void checkInconsistentData() {
		if(KiwiGame.isVisitingNeighbor) {
			return;
		}
		
		if (ServerConfig.CHECK_INCONSTENT_DATA) {
			List<BorderActor> list = new ArrayList<BorderActor>();

			boolean inconsistentBorderFound = false;
			for (BorderActor bActor : borderActorList) {
				if(bActor != null && bActor.getBasePrimaryTile() != null) {
					short x = bActor.getBasePrimaryTile().isoX;
					short y = bActor.getBasePrimaryTile().isoY;
					if (checkSingleBorderActor(bActor)) {
						TileActor tile = bActor.getBasePrimaryTile();
						list.add(bActor);
						// The neighbors are read before the actor is removed, and any neighbor
						// border that becomes a stray is handled by a full recursive rescan.
						List<TileActor> tileActorList = getNeighbourTiles(bActor);
						KiwiGame.gameStage.removeActor(bActor);
						for (TileActor tileActor : tileActorList) {
							if (tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor) {
								BorderActor placedActor = (BorderActor) tileActor.placedActor;
								if (checkSingleBorderActor(placedActor)) {
									checkInconsistentData();
								}
							}
						}
						// Fills base tiles leftwards from the removed border until a tile holding
						// a BorderActor is reached.
						TileActor tileActor = TileActor.getTileActorAt(x - 1, y,
								true);
						while (!(tileActor.placedActor instanceof BorderActor)) {
							checkAddToBaseTiles(tileActor);
							tileActor = TileActor.getTileActorAt(tileActor.isoX - 1, y, true);
						}
						// x and y are reloaded from the saved tile before the rightward fill,
						// which runs the same way until the next border.
						x = tile.isoX;
						y = tile.isoY;
						tileActor = TileActor.getTileActorAt(x + 1, y, true);
						while (!(tileActor.placedActor instanceof BorderActor)) {
							checkAddToBaseTiles(tileActor);
							tileActor = TileActor.getTileActorAt(tileActor.isoX + 1, y, true);
						}
						inconsistentBorderFound = true;
					}
				}
				
			}
			// Fewer than 10 strays are each sent to the server as HARVEST_AND_REMOVE; 10 or more
			// are only reported. For example, 3 strays send 3 actions, while 12 send none.
			if(list.size() < 10) {
				for (BorderActor actor : list) {
					ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE,
							actor, null, true);
				}
			} else {
				AndroidCustomLogger.getInstance().handleException(new Exception("Border data inconsistent"),
						LogEventType.INCONSISTENT_BORDER_ERROR);
			}
			
			// Multi-tile actors whose own tile can no longer hold them are moved to a free tile.
			if(inconsistentBorderFound) {
				List<PlaceableActor> listToRemove = new ArrayList<PlaceableActor>();
				for (PlaceableActor actor : tempPlaceableActors) {
					if(actor!= null && (actor.getTilesX() > 1 || actor.getTilesY() > 1)) {
						boolean positionInitOnTile = actor.initializeBasePrimaryTile(TileActor.getTileActorAt(actor.userAsset.x, actor.userAsset.y, true), true);	
						if(!positionInitOnTile) {
							listToRemove.add(actor);
						}
					}
				}
				for (PlaceableActor placeableActor : listToRemove) {
					placeableActor.placeOnFreeTile();
				}
			}
		}		
	}
	
	/**
	 * Stray-border check used when Config.RESET_USER_THICKET is on. It returns true when the data
	 * is beyond repair: there are no border actors at all, more than two strays have been
	 * collected, or the leftward fills take 100 steps. Each stray gets HARVEST_AND_REMOVE at once
	 * and sets foundInConsistency. doDeletion is only passed on to the recursive calls.
	 */
	private boolean checkInconsistentData(List<BorderActor> listForDeletion, boolean doDeletion) {
		if(KiwiGame.isVisitingNeighbor) {
			return false;
		}
		
		if (ServerConfig.CHECK_INCONSTENT_DATA) {
			// borderActorList is created with the instance, so in practice this is the empty-list
			// test.
			if (this.borderActorList != null && this.borderActorList.size() == 0){
				return true; //All Thicket deleted inconsistent data
			}
			int whileLoopCount = 0;
			// Recursive calls receive the same list, so strays found deeper count toward the limit
			// of two. A caller-supplied list that already holds three ends the check at once.
			List<BorderActor> list = listForDeletion;
			if(list == null) {
				list = new ArrayList<BorderActor>();
			} else if(list.size() > 2) {
				return true;
			}
			for (BorderActor bActor : borderActorList) {
				if(bActor != null && bActor.getBasePrimaryTile() != null) {
					short x = bActor.getBasePrimaryTile().isoX;
					short y = bActor.getBasePrimaryTile().isoY;
					if (checkSingleBorderActor(bActor)) {
						foundInConsistency  = true;
						TileActor tile = bActor.getBasePrimaryTile();
						list.add(bActor);
						ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, bActor, null, true);
						List<TileActor> tileActorList = getNeighbourTiles(bActor);
						KiwiGame.gameStage.removeActor(bActor);
						for (TileActor tileActor : tileActorList) {
							if (tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor) {
								BorderActor placedActor = (BorderActor) tileActor.placedActor;
								if (checkSingleBorderActor(placedActor)) {
									checkInconsistentData(list, doDeletion);
								}
							}
						}
						TileActor tileActor = TileActor.getTileActorAt(x - 1, y,
								true);
						while (!(tileActor.placedActor instanceof BorderActor)) {
							if(tileActor.isoX < 1) {
								break;
							}
							// whileLoopCount is not reset per stray, so the 100-step limit covers
							// every leftward fill in this call together.
							whileLoopCount++;
							
							// Example: a third stray makes list.size() equal 3, so the next
							// leftward step returns true.
							if(whileLoopCount >= 100 || list.size() > 2) {
								return  true;
							}
							checkAddToBaseTiles(tileActor);
							tileActor = TileActor.getTileActorAt(tileActor.isoX - 1, y, true);
						}
						x = tile.isoX;
						y = tile.isoY;
						tileActor = TileActor.getTileActorAt(x + 1, y, true);
						// The rightward fill has no step limit; it stops at the next border actor
						// or when isoX is below 1.
						while (!(tileActor.placedActor instanceof BorderActor)) {
							if(tileActor.isoX < 1) {
								break;
							}
							checkAddToBaseTiles(tileActor);
							tileActor = TileActor.getTileActorAt(tileActor.isoX + 1, y, true);
						}
					}
				}
				
			}
		}	
		
		return false;
	}
	
	/**
	 * A border is a stray when fewer than two of its four orthogonal neighbors hold a BorderActor
	 * and it lies right of Config.BORDER_START_ISOX. Example: one border neighbor at three columns
	 * past the start column gives true; the same border in the start column gives false.
	 */
	private boolean checkSingleBorderActor(PlaceableActor pActor) {
		List<TileActor> tileActorList = getNeighbourTiles(pActor);
		int count = 0;
		for (TileActor tActor: tileActorList) {
			if (tActor != null && tActor.getPlaceableActor() instanceof BorderActor) {
				count++;
			}
		}
		if (count < 2) {
			if(pActor.getBasePrimaryTile().isoX > Config.BORDER_START_ISOX){
				return true;
			}
		} 
		return false;
	}
			
	/**
	 * Returns the neighbors in the order right, up, left, down. Entries can be null when no tile
	 * exists, and callers check for that.
	 */
	private List<TileActor> getNeighbourTiles(PlaceableActor pActor) {
		short x = pActor.getBasePrimaryTile().isoX;
		short y = pActor.getBasePrimaryTile().isoY;
		List<TileActor> list = new ArrayList<TileActor>();
		list.add(TileActor.getTileActorAt(x + 1, y, false));
		list.add(TileActor.getTileActorAt(x, y + 1, false));
		list.add(TileActor.getTileActorAt(x - 1, y, false));
		list.add(TileActor.getTileActorAt(x, y - 1, false));
		return list;
	}
	
	/**
	 * Validates expansion boundaries, runs the stray-border check selected by the configuration
	 * flags, then adds the second border ring to every border actor whose outward sides form a
	 * single edge or a corner.
	 */
	private void addSecondBorderAssets_IncludingCorner() {
		UserExpansion.validateBoundaries();
		
		if (ServerConfig.CHECK_INCONSTENT_DATA) {
			if(Config.RESET_USER_THICKET) {
				foundInConsistency = false;
				// A true result is reported as either all thickets gone or inconsistent thicket.
				// If GameParameter.resetOldExpansionThicket is set, the server is asked to reset
				// the expansion and the exit thread starts. Otherwise, if strays were removed,
				// multi-tile actors are re-seated; any still without a tile after placeOnFreeTile
				// is reported.
				boolean inConsistentData = checkInconsistentData(null, false);
				if(inConsistentData)
				{
					if(borderActorList != null && borderActorList.size() == 0)
					{
						AndroidCustomLogger.getInstance().handleException(new InConsistentDataException("All thickets deleted"), LogEventType.INCONSISTENT_BORDER_ERROR);
					}
					else
					{
						AndroidCustomLogger.getInstance().handleException(new InConsistentDataException("Inconsistent thicket"), LogEventType.INCONSISTENT_BORDER_ERROR);
					}
				}
				if(GameParameter.resetOldExpansionThicket && inConsistentData) {
					ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, null);
					AndroidCustomLogger.getInstance().handleException(new Exception("Reset User Exapnsion : user_id=" + User.getUserId()), LogEventType.INCONSISTENT_BORDER_ERROR);
					KiwiGame.startExitThread();
				} else {
					if(foundInConsistency) {
						List<PlaceableActor> listToRemove = new ArrayList<PlaceableActor>();
						for (PlaceableActor actor : tempPlaceableActors) {
							if(actor!= null && (actor.getTilesX() > 1 || actor.getTilesY() > 1)) {
								boolean positionInitOnTile = actor.initializeBasePrimaryTile(TileActor.getTileActorAt(actor.userAsset.x, actor.userAsset.y, true), false);	
								if(!positionInitOnTile) {
									listToRemove.add(actor);
								}
							}					
						}
						for (PlaceableActor placeableActor : listToRemove) {
							placeableActor.placeOnFreeTile();
							if(placeableActor.getBasePrimaryTile() == null) {
								AndroidCustomLogger.getInstance().handleException(new Exception("Insistent data for user asset: " + placeableActor.userAsset.id + " asset_id" + placeableActor.userAsset.getAsset().id), LogEventType.INCONSISTENT_DATA_ERROR);
							}
						}
						foundInConsistency = false;
					}
				}
				
			} else {
				checkInconsistentData();
			}
		}
		// The border side comes from the letters of the actor's outward-facing neighbors; NONE
		// adds nothing.
		for(BorderActor actor : borderActorList){
			int borderSide = getBorderSide(getBorderString(actor.getBasePrimaryTile()));
			if(borderSide != BorderActor.NONE){
				addSecondBorderNeighbours(actor, borderSide,true);
			}
		}
	}
	
	/**
	 * For each row from initY down to endY inclusive, clears fog at Config.FINAL_BORDER_START_ISOX
	 * and the column to its left and gives both a base tile. It then covers columns -2 and -3 and
	 * columns -4 and -5, since the loop steps i through -2 and -4 and stops at -6.
	 */
	public static void addSeaBaseTiles(int initY, int endY) {
		for(int j = initY; j >= endY; j--) {
			TileActor ta1 = TileActor.getTileActorAt(Config.FINAL_BORDER_START_ISOX, j, true);
			TileActor ta2 = TileActor.getTileActorAt(Config.FINAL_BORDER_START_ISOX - 1, j, true);
			FinalBorderActor.clearFogBlock(ta1);
			FinalBorderActor.clearFogBlock(ta2);
			checkAddToBaseTiles(ta1);
			checkAddToBaseTiles(ta2);
			
			for(int i = -2; i >= -5; i -= 2) {
				TileActor tileActor1 = TileActor.getTileActorAt(i, j, true);
				TileActor tileActor2 = TileActor.getTileActorAt(i - 1, j, true);
				checkAddToBaseTiles(tileActor1);	
				checkAddToBaseTiles(tileActor2);
			}
		}
	}
	
	/**
	 * With a base tile size of 1, every tile gets a land tile. Otherwise only odd x is used, and
	 * both remainder signs are tested because Java gives -3 % 2 == -1. Examples: (3, 5) is land,
	 * (-1, 4) is coast, (-3, 2) is water, and (2, 5) or (3, 4) get nothing.
	 */
	private static void checkAddToBaseTiles(TileActor tileActor) {
		if (Config.BASETILE_ISO_SIZE == 1) { // single tile size
			addToBaseTiles(TileActor.TileType.LAND, new Short[] {tileActor.isoX,  tileActor.isoY});
		}
		else if (tileActor.isoX % 2 == 1 || tileActor.isoX % 2 == -1) {
			if(tileActor.isoX >= 1 && (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1)) { // land tile
				addToBaseTiles(TileActor.TileType.LAND, new Short[] {tileActor.isoX,  tileActor.isoY});
			} 
			else if (tileActor.isoX < 1 && tileActor.isoY % 2 == 0) { // water and coast tile
				if(tileActor.isoX == -1) {
					addToBaseTiles(TileActor.TileType.COAST, new Short[] {tileActor.isoX,  tileActor.isoY});
				} else {
					addToBaseTiles(TileActor.TileType.WATER, new Short[] {tileActor.isoX,  tileActor.isoY});
				}
			}
		}
	}
	
	/**
	 * Picks the image index by tile type. Land uses the base-tile position model. Coast uses
	 * Config.BASETILES_COUNT plus the final-border model index. Water uses the single index after
	 * base tiles and second-border images: with counts 20 and 8 that is 28. The scaled map
	 * position goes into a new BaseTile, which is not kept here.
	 */
	public static void addToBaseTiles(TileActor.TileType tileType, Short[] isoCoordinates) {
		int baseTileIndex = 0;
		switch (tileType) {
			case LAND:
				baseTileIndex = User.baseTilesPositionModel.getIndexForPositionWithPercentage(isoCoordinates[0], isoCoordinates[1]);
				break;
			case COAST :
				baseTileIndex = Config.BASETILES_COUNT + User.finalBorderActorPositionModel.getIndexForPosition(isoCoordinates[0], isoCoordinates[1]);
				break;
			case WATER :
				baseTileIndex = Config.BASETILES_COUNT + Config.SECOND_BORDER_IMAGE_COUNT;
			default:
				break;
		}
		
		Vector2 mapPosition = TileActor.getMapCoordinatesFromIsoCoordinatesIsoSize(isoCoordinates[0], isoCoordinates[1], SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, Config.BASETILE_ISO_SIZE, tempVector);
		new BaseTile(baseTileIndex, mapPosition.x * Config.SCALE, mapPosition.y * Config.SCALE);
	}

	
	/**
	 * Appends T, R, B and L, in that order, for each neighbor (up, right, down, left) that is
	 * missing or holds a second border. A null tile gives null. Example: no tile above and a
	 * second border to the left give "TL".
	 */
	public static String getBorderString(TileActor tActor) {
		if(tActor == null) {
			return null;
		}
		StringBuffer borderAttribute = new StringBuffer();
		TileActor nextTileActor = (TileActor) tActor.getNextTileActorOnYAxis();
		if(nextTileActor == null) {
			borderAttribute.append("T");
		}
		else if(nextTileActor.isPlacedActorSecondBorder())
			borderAttribute.append("T");

		TileActor nextTileActorOnX = (TileActor) tActor.getNextTileActorOnXAxis();
		if(nextTileActorOnX == null)
			borderAttribute.append("R");
		else if(nextTileActorOnX.isPlacedActorSecondBorder())
			borderAttribute.append("R");
		
		TileActor prevTileActor = (TileActor) tActor.getPrevTileActorOnYAxis();
		if(prevTileActor == null) 
			borderAttribute.append("B");
		else if(prevTileActor.isPlacedActorSecondBorder())
			borderAttribute.append("B");
		
		TileActor prevTileActorOnX = (TileActor) tActor.getPrevTileActorOnXAxis();
		if(prevTileActorOnX == null)
			borderAttribute.append("L");
		else if(prevTileActorOnX.isPlacedActorSecondBorder())
			borderAttribute.append("L");
		
		return borderAttribute.toString();
	}
	
	/**
	 * Maps one letter to a side and two letters to a corner, accepting either letter order.
	 * Anything else, such as an empty string, "TB" or three letters, gives NONE.
	 */
	public static int getBorderSide(String border) {
		if(border == null)
			return BorderActor.NONE;
		if(border.equals("T"))
			return BorderActor.TOP;
		if(border.equals("R"))
			return BorderActor.RIGHT;
		if(border.equals("B"))
			return BorderActor.BOTTOM;
		if(border.equals("L"))
			return BorderActor.LEFT;
		if(border.equals("LT") || border.equals("TL"))
			return BorderActor.TOPLEFT;
		if(border.equals("RT") || border.equals("TR"))
			return BorderActor.TOPRIGHT;
		if(border.equals("RB") || border.equals("BR"))
			return BorderActor.BOTTOMRIGHT;
		if(border.equals("LB") || border.equals("BL"))
			return BorderActor.BOTTOMLEFT;
		
		return BorderActor.NONE;
	}
		
	
	/**
	 * Adds the second border ring outward from the actor. A side gets a line of three cells:
	 * forest, 2x fog border and fog. Example: TOP at (4, 10) fills (4, 11), (4, 12) and (4, 13). A
	 * corner gets both sides, the diagonal column and the remaining fog cells of the 3x3 block.
	 */
	public static void addSecondBorderNeighbours(PlaceableActor pActor, int borderSide, boolean initTileBoudaries) {
		int i = pActor.getBasePrimaryTile().isoX;
		int j = pActor.getBasePrimaryTile().isoY; 
		
		// Bounds are widened before any ring cells are added.
		if(initTileBoudaries)
			updateMapBoundryCoordinates(pActor);
		
		switch (borderSide) {
		case BorderActor.TOP:
			addSecondBorderAssets(i, j + 1, i, j + 2, i, j + 3, borderSide);			
			break;
		case BorderActor.RIGHT:
			addSecondBorderAssets(i + 1, j, i + 2, j, i + 3, j, borderSide);
			break;
		case BorderActor.BOTTOM:
			addSecondBorderAssets(i, j - 1, i, j - 2, i, j - 3, borderSide);
			break;
		case BorderActor.LEFT:
			addSecondBorderAssets(i - 1, j, i - 2, j, i - 3, j, borderSide);
			break;
		case BorderActor.TOPLEFT:
			addSecondBorderAssets(i, j + 1, i, j + 2, i, j + 3, borderSide);
			addSecondBorderAssets(i - 1, j, i - 2, j, i - 3, j, borderSide);
			addSecondBorderAssets(i - 1, j + 1, i - 1, j + 2, i - 1, j + 3, borderSide);
			create2xSecondBorder(i - 2, j + 1, borderSide);
			create2xSecondBorder(i - 2, j + 2, borderSide);
			createSecondBorderFog(i - 2, j + 3, borderSide);
			createSecondBorderFog(i - 3, j + 1, borderSide);
			createSecondBorderFog(i - 3, j + 2, borderSide);
			createSecondBorderFog(i - 3, j + 3, borderSide);
			
			break;
		case BorderActor.TOPRIGHT:
			addSecondBorderAssets(i, j + 1, i, j + 2, i, j + 3, borderSide);
			addSecondBorderAssets(i + 1, j, i + 2, j, i + 3, j, borderSide);
			addSecondBorderAssets(i + 1, j + 1, i + 1, j + 2, i + 1, j + 3, borderSide);
			create2xSecondBorder(i + 2, j + 1, borderSide);
			create2xSecondBorder(i + 2, j + 2, borderSide);
			createSecondBorderFog(i + 2, j + 3, borderSide);
			createSecondBorderFog(i + 3, j + 1, borderSide);
			createSecondBorderFog(i + 3, j + 2, borderSide);
			createSecondBorderFog(i + 3, j + 3, borderSide);

			break;
		case BorderActor.BOTTOMRIGHT:
			addSecondBorderAssets(i, j - 1, i, j - 2, i, j - 3, borderSide);
			addSecondBorderAssets(i + 1, j, i + 2, j, i + 3, j, borderSide);
			addSecondBorderAssets(i + 1, j - 1, i + 1, j - 2, i + 1, j - 3, borderSide);
			create2xSecondBorder(i + 2, j - 1, borderSide);
			create2xSecondBorder(i + 2, j - 2, borderSide);
			createSecondBorderFog(i + 2, j - 3, borderSide);
			createSecondBorderFog(i + 3, j - 1, borderSide);
			createSecondBorderFog(i + 3, j - 2, borderSide);
			createSecondBorderFog(i + 3, j - 3, borderSide);
			break;
		case BorderActor.BOTTOMLEFT:
			addSecondBorderAssets(i, j - 1, i, j - 2, i, j - 3, borderSide);
			addSecondBorderAssets(i - 1, j - 1, i - 1, j - 2, i - 1, j - 3, borderSide);
			addSecondBorderAssets(i - 1, j, i - 2, j, i - 3, j, borderSide);
			create2xSecondBorder(i - 2, j - 1, borderSide);
			create2xSecondBorder(i - 2, j - 2, borderSide);
			createSecondBorderFog(i - 2, j - 3, borderSide);
			createSecondBorderFog(i - 3, j - 1, borderSide);
			createSecondBorderFog(i - 3, j - 2, borderSide);
			createSecondBorderFog(i - 3, j - 3, borderSide);			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Widens a CoreConfig bound by a fixed step when the actor lies within 3 tiles of it: the
	 * start x by 3, and the other three bounds by 4. Example: with mapEndX at 10 and the actor at
	 * x 8, 11 exceeds 10, so mapEndX becomes 14. Each call widens each bound at most once.
	 */
	public static void updateMapBoundryCoordinates(PlaceableActor pActor) {
		if((pActor.getBasePrimaryTile().isoX - 3) < CoreConfig.mapStartX) {
			CoreConfig.mapStartX -= 3;
		}
		if((pActor.getBasePrimaryTile().isoY - 3) < CoreConfig.mapStartY) {
			CoreConfig.mapStartY -= 4;
		}
		if((pActor.getBasePrimaryTile().isoX + 3) > CoreConfig.mapEndX) {
			CoreConfig.mapEndX += 4;
		}
		if((pActor.getBasePrimaryTile().isoY + 3) > CoreConfig.mapEndY) {
			CoreConfig.mapEndY += 4;
		}
	}
	
	/**
	 * Fills one line of three ring cells. It stops when both of the first two cells are at or left
	 * of the final border, or when an existing base tile cannot make room. An empty first cell
	 * gets forest, 2x fog and fog. If the first cell already holds a second border, the later
	 * cells are filled only when the second cell is empty.
	 */
	public static void addSecondBorderAssets(int x, int y, int x1, int y1, int x2, int y2, int borderSide) {
		if(x <= Config.FINAL_BORDER_START_ISOX && x1 <= Config.FINAL_BORDER_START_ISOX) {
			return;
		}
		TileActor tileActorBase = TileActor.getTileActorAt(x, y);
		if(tileActorBase != null) {
			if(!tileActorBase.makePlaceForSecondBorderForest()) {
				return;
			}
		}
		
		TileActor tileActor = TileActor.getTileActorAt(x, y, true);
		if(tileActor.placedActor == null) {
			createSecondBorderActor(tileActor, borderSide);
			UserAssetRenderer.create2xSecondBorder(x1, y1, borderSide);
			createSecondBorderFog(x2, y2, borderSide);
		
		} else if(tileActor.placedActor.getName().contains(Config.SECOND_BORDER_NAME)) {
			tileActor = TileActor.getTileActorAt(x1, y1, true);
			if(tileActor.placedActor == null) {
				UserAssetRenderer.create2xSecondBorder(x1, y1, borderSide);
				createSecondBorderFog(x2, y2, borderSide);
			}
		}
	}
	
	/**
	 * Adds a plain fog tile, but not at or left of the final border and not where a tile already
	 * exists. The actor name is the fog name with the character 1 appended.
	 */
	public static void createSecondBorderFog(int x, int y, int borderSide) {
		
		if(x <= Config.FINAL_BORDER_START_ISOX) {
			return;
		}
		TileActor tileActorBase = TileActor.getTileActorAt(x, y);
		if(tileActorBase != null) {
			return;
		}
			
		TileActor tileActor2 = TileActor.getTileActorAt(x, y, true);
		String name = Config.SECOND_BORDER_FOG_NAME + 1;
		String imagePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
		String assetId = Config.SECOND_BORDER_NAME + "-fog";
		
		TiledAsset borderAssetFog2 = PackedAsset.getTiledAsset(imagePath, assetId, 1, 1);
		SecondBorderActor fogSecondBorderActor = new SecondBorderActor(name, borderAssetFog2, null, tileActor2, false, false);
		KiwiGame.gameStage.addPlaceableActor(fogSecondBorderActor);
	}
	
	/**
	 * Adds a 2x fog border tile whose asset id is built from the border name, the orientation and
	 * 0. When the location has n fog variants and n is greater than 1, a random suffix from -1 to
	 * -n is appended; with n equal to 3 it is one of -1, -2 or -3.
	 */
	public static void create2xSecondBorder(int x1, int y1, int borderSide) {
		String borderType = SecondBorderActor.getOrientation(borderSide);
		if(x1 <= Config.FINAL_BORDER_START_ISOX) {
			return;
		}
		TileActor tileActorBase1 = TileActor.getTileActorAt(x1, y1);
		if(tileActorBase1 != null && !tileActorBase1.makePlaceForFirstLandFogBorder()){
			return;
		}
		
		TileActor tileActor1 = TileActor.getTileActorAt(x1, y1, true);
		String nameR = Config.SECOND_BORDER_FOG_NAME;
		String imagePath= Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
		String regionName = "";
		if(GameLocation.countSecondBorderFogTiles() > 1) {
			regionName = "-" + (random.nextInt(GameLocation.countSecondBorderFogTiles()) + 1);
		}
		String assetId = Config.SECOND_BORDER_NAME + "-" + borderType + "-" + "0" +
			    		 regionName;
		TiledAsset borderAsset2 = PackedAsset.getTiledAsset(imagePath, assetId, 1, 1);
		SecondBorderActor fogSecondBorderActor2 = new SecondBorderActor(nameR, borderAsset2, null, tileActor1, false, false);
		KiwiGame.gameStage.addPlaceableActor(fogSecondBorderActor2);
	}
	
	/**
	 * Shuffles the list returned by AssetHelper.getBorderAssets and places its first entry, so
	 * each call picks a random border asset. An empty list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public static BorderActor createBorderAsset(TileActor tileActor) {
		List<Asset> borderAssetList = AssetHelper.getBorderAssets();
		Collections.shuffle(borderAssetList);
		return borderAssetList.get(0).place(tileActor, BorderActor.class);
	}
	
	/**
	 * Adds a forest second-border actor whose image index comes from the position model for its
	 * tile. The image for each orientation and index is loaded once and then reused from the
	 * cache. The region name depends only on the index, and the index must lie from 0 to
	 * Config.SECOND_BORDER_IMAGE_COUNT minus 1.
	 */
	public static PlaceableActor createSecondBorderActor(TileActor tileActor, int borderSide) {
		TiledAsset borderAsset;
		String borderType = SecondBorderActor.getOrientation(borderSide);
		
		if(secondBorderAssets == null) {
			secondBorderAssets = new HashMap<String, ArrayList<TiledAsset>>();
		}
		int position = User.secondBorderActorPositionModel.getIndexForPosition(tileActor.isoX, tileActor.isoY);
		if(secondBorderAssets.get(borderType) == null) {
			ArrayList<TiledAsset> borderTypeList = new ArrayList<TiledAsset>(Config.SECOND_BORDER_IMAGE_COUNT);
			for(int x = 0; x < Config.SECOND_BORDER_IMAGE_COUNT; x++) {
				borderTypeList.add(null);
			}
			secondBorderAssets.put(borderType, borderTypeList);
		}
		
		if(secondBorderAssets.get(borderType).get(position) == null) {
			String imagePath= Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
			String regionName = Config.FIRST_FOREST_NAME + "-" + position;
			borderAsset = PackedAsset.getTiledAsset(imagePath, regionName, 1, 1);
			secondBorderAssets.get(borderType).set(position, borderAsset);
		}
		SecondBorderActor secondBorderActor = new SecondBorderActor(Config.SECOND_BORDER_NAME, secondBorderAssets.get(borderType).get(position), null, tileActor, false, false);
		KiwiGame.gameStage.addPlaceableActor(secondBorderActor);
		secondBorderActor.checkAndAddSeaFogBorder();
		return secondBorderActor;
	}
	
	/**
	 * Releases the id map after a render. The next initialize recreates it empty, so its merge
	 * then starts from server data alone.
	 */
	public static void disposeAfterInitialize() {
		if(userAssetIdMap != null) {
			userAssetIdMap.clear();
			userAssetIdMap = null;
		}
	}
	
	/**
	 * Clears the shared caches and lists and drops the singleton.
	 */
	public static void disposeOnFinish() {
		// made only for a town with second borders
		if (secondBorderAssets != null)
			secondBorderAssets.clear();
		userAssetRenderer = null;
		neighborGiftUserAssetList.clear();
		lostCargoAssetList.clear();
	}
	
	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}

	/**
	 * Adds land base tiles over x from -3 to maxIsoX - 2 and y from maxIsoY - 2 down to minIsoY +
	 * 2. With a larger base tile size, only cells where both coordinates are odd get a tile.
	 */
	@Deprecated 
	private void createTileActors() {
		short minXPosition= -3;
		int minTileY = 2;
		for (short y = (short) (maxIsoY - 2); y >= minIsoY + minTileY; y--) {
			for (int x = minXPosition; x <= maxIsoX - 2; x++) {
				TileActor tileActor = TileActor.getTileActorAt(x, y, true);				
				if (Config.BASETILE_ISO_SIZE == 1) { // single tile size
					addToBaseTiles(TileActor.TileType.LAND, new Short[] {(short) x,  y});
				}
				else {
					if((tileActor.isoX % 2 == 1 || tileActor.isoX % 2 == -1) && (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1)) { // land tile
						addToBaseTiles(TileActor.TileType.LAND, new Short[] {(short) x,  y});
					} 
				}
			}
		}
	}
	
	/**
	 * Places a fixed set of sample assets by asset id at hard-coded ids and positions, using the
	 * first HAPPYHARVEST-ready state for the tent and the cafe.
	 */
	@Deprecated
	public void createFirstAssets() {
		UserAsset userAsset1 = null;
		UserAsset userAsset3 = null;
		UserAsset userAsset4 = null;
		UserAsset userAsset5 = null;
		try {
			Asset baseAsset = AssetHelper.getAsset("bearcub");
			userAsset1 = new UserAsset(233l, baseAsset.getFirstState(), 2, 2);
			
			baseAsset = AssetHelper.getAsset("pumpkin");
			UserAsset userAsset2 = new UserAsset(251l, baseAsset.getLastState(), 3, 5);
			userAsset2.place();
			userAsset2.associatedActor.initializeStateTransitions();
			
			UserAsset userAsset22 = new UserAsset(252l, baseAsset.getLastState(), 3, 6);
			userAsset22.place();
			userAsset22.associatedActor.initializeStateTransitions();

			
			List<AssetState> listState = AssetHelper.getAssetStateDao().queryForEq("asset_id", "tent");
			for (AssetState assetState : listState) {
				if (Activity.findActivity(Config.ActivityName.HAPPYHARVEST).isNextActivity(assetState)) {
					userAsset3 = new UserAsset(237l, assetState, 7 , 4);
					break;
				}
			}
			
			listState = AssetHelper.getAssetStateDao().queryForEq("asset_id", "cafe");
			for (AssetState assetState : listState) {
				if (Activity.findActivity(Config.ActivityName.HAPPYHARVEST).isNextActivity(assetState)) {
					userAsset4 = new UserAsset(238l, assetState, 7 , 7);
					break;
				}
			}
			
			Asset baseAsset2 = AssetHelper.getAsset("rocks_large");
			userAsset5 = new UserAsset(239l, baseAsset2.getFirstState(), 6, 6);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		userAsset1.place();
		userAsset1.associatedActor.initializeStateTransitions();
					
		userAsset3.place();
		userAsset3.associatedActor.initializeStateTransitions();
		
		userAsset4.place();
		userAsset4.associatedActor.initializeStateTransitions();
		
		userAsset5.place();
		userAsset5.associatedActor.initializeStateTransitions();
	}
	
	/**
	 * Compares the merged map's size with the server count; a count of 0 disables the check. On a
	 * mismatch, it logs the server and client id lists, deletes the local files and version
	 * preferences, and throws. Example: a server count of 120 and a client count of 118 end
	 * initialize here.
	 */
	private void doUserAssetsSanity() {
		if(User.userDataWrapper.userAssetVersionCS == 0)
			return;
		if(userAssetIdMap.size() != User.userDataWrapper.userAssetVersionCS){
			Log.d("User Assets Mismatch","Checksum not matching for version:"+UserAssetRenderer.getUserAssetVersionPreference());
			String errorMessage = "Checksum not matching." +
					"Server:"+User.userDataWrapper.userAssetVersionCS+","
					+ "Client:"+ userAssetIdMap.size() +""+
					",UAssetVersion:"+UserAssetRenderer.getUserAssetVersionPreference();
			String userAssetsStr = "";
			if (User.userDataWrapper.userAssets != null)
			for (UserAsset userAsset : User.userDataWrapper.userAssets) {
				userAssetsStr += userAsset.id + "," + userAsset.isSoftDeleted() +":";
			}
			KiwiGame.deviceApp.leaveBreadCrumbs("ServerSide UserAssets:" + userAssetsStr +",UAssetVersion:"+UserAssetRenderer.getUserAssetVersionPreference());			
			Log.d("Checksum Error","ServerSide UserAssets:" + userAssetsStr +",UAssetVersion:"+UserAssetRenderer.getUserAssetVersionPreference());
			userAssetsStr = "";
			// The client list is read from the file, which still holds the previous save because
			// serialize has not run yet.
			for (long id : UserAssetRenderer.deSerialize().keySet()) {
				userAssetsStr += id + ":";
			}
			KiwiGame.deviceApp.leaveBreadCrumbs("ClientSide UserAssets:" + userAssetsStr +",UAssetVersion:"+UserAssetRenderer.getUserAssetVersionPreference());			
			Log.d("Checksum Error","ClientSide UserAssets:" + userAssetsStr +",UAssetVersion:"+UserAssetRenderer.getUserAssetVersionPreference());
			UserAssetRenderer.deleteUserAssetsFile();
			throw new RuntimeException(errorMessage);
		}
	}
	
	/**
	 * Writes every cached asset as a separate object, in map order. The write is skipped when
	 * visiting, while returning home, or for version -404. deSerialize reads the objects back
	 * until the end of the stream.
	 */
	private static void serialize() {
		if(Config.DEBUG)
			Log.i("UserAssetRender", "Serialize Start: " + System.currentTimeMillis());
		if(KiwiGame.isVisitingNeighbor) {
			return;
		}
		// The same state checks decide whether the local file is written at all, so a skipped
		// write leaves the previous file and version preference untouched.
		if(KiwiGame.gState.equals(KiwiGame.GState.RETURN_HOME_PROCESSING) || KiwiGame.gState.equals(KiwiGame.GState.RETURNING_HOME)) {
			return;
		}
		if(User.userDataWrapper.userAssetVersion == -404) {
			return;
		}
		
		FileHandle fileHandle = Gdx.files.local(getUserAssetFilePath());
		fileHandle.parent().mkdirs();
		String path = fileHandle.path();	
		FileOutputStream fout = null;
		ObjectOutputStream oos = null;
		OutputStream bos = null;
		try {		     
		    fout = new FileOutputStream(path);
		    bos = new BufferedOutputStream(fout, 8192);
		    oos = new ObjectOutputStream(bos);
	        
		    for (UserAsset userAsset : userAssetIdMap.values()) {
		    	oos.writeObject(userAsset);
		    }
		   
	        if(Config.DEBUG){
				System.out.printf("Serialized data is saved in " + path);
	        }

			// The version preference and the diff acknowledgement happen only after every asset
			// was written and flushed. An IOException skips both.
			oos.flush();
			setUserAssetVersionPreference("" + User.userDataWrapper.userAssetVersion);
			ServerApi.sendDiffAcknowledgement(Config.CURRENT_LOCATION.getName(), User.userDataWrapper.userAssetVersion);
		 } catch (IOException ioex) {
		 	ioex.printStackTrace();
		 	AndroidCustomLogger.getInstance().handleException(ioex);
		 } finally {
		 	// Closes the buffered, object and file streams; a failure while closing is only
		 	// printed.
		 	try {
		 		if (bos != null) {
		 			bos.flush();
				}
		 		if (oos != null) {
		 			oos.close();
		 		}
		 		if (fout != null) {
		 			fout.close();
		 		}
		 	} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		 
		 if(Config.DEBUG)
			 Log.i("UserAssetRender", "Serialize End: " + System.currentTimeMillis());		 
	}
	
	/**
	 * Returns the cached assets read from file. It returns null when visiting, and an empty map
	 * when the version preference is "-1". Any error other than normal end of stream is reported
	 * and resets the version to "-1", and the assets read before the error are still returned.
	 */
	@SuppressWarnings("resource")
	public static LinkedHashMap<Long, UserAsset> deSerialize()  {
		if(Config.DEBUG)
			Log.i("UserAssetRender", "Deserialize Start: " + System.currentTimeMillis());
		if(KiwiGame.isVisitingNeighbor) {
			return null;
		}
		
		String localStorePath = getUserAssetFilePath();
		FileHandle fileHandle = Gdx.files.local(localStorePath);
		String restoredFilePath = fileHandle.path();
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		InputStream is  = null;
		LinkedHashMap<Long, UserAsset> userAssetMap = new LinkedHashMap<Long, UserAsset>();
		if(Integer.parseInt(getUserAssetVersionPreference()) == -1) {
			return userAssetMap;
		}
		try {
			fis = new FileInputStream(restoredFilePath);
			is = new BufferedInputStream(fis, 8192);
			ois = new ObjectInputStream(is);
			// The loop ends only through an exception; EOFException marks the normal end of the
			// file.
			while (true)  {
				UserAsset  userAsset = (UserAsset) ois.readObject();
				userAssetMap.put(userAsset.id, userAsset);
		    }		    
		} catch (EOFException eofe) {
			// end of stream reached
		} catch (Exception e) {
			e.printStackTrace();
			// A missing file is reported with its own message, and every other error is reported
			// as it was thrown.
			if (!(e instanceof FileNotFoundException)) {
				AndroidCustomLogger.getInstance().handleException(e);
			}
			if (e instanceof FileNotFoundException) {
				AndroidCustomLogger.getInstance().handleException(new Exception("Ser file not found while deserializing"));
			}
			setUserAssetVersionPreference("-1");
		} finally {
	 		try {
		 		if (is != null) {
	 				is.close();
	 			}
	 			if (ois != null) {
	 				ois.close();
	 			}
	 			if (fis != null) {
	 				fis.close();
	 			}
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}
		}		
		 if(Config.DEBUG) {
			 Log.i("UserAssetRender", "Deserialize End: " + System.currentTimeMillis());
		 }
		 return userAssetMap;
    }
		
	/**
	 * Deletes the whole parent folder, which holds the files of every location. Every location's
	 * version is therefore reset to "-1", so deSerialize treats them all as uncached.
	 */
	public static void deleteUserAssetsFile() {
		Gdx.files.local(getUserAssetFilePath()).parent().deleteDirectory();
		for(GameLocation location : GameLocation.values()) {
			setUserAssetVersionPreference(location, "-1");
		}
	}
	
	/**
	 * Builds the path from the client-side user id and the current location name, so each user and
	 * location has its own file under UserAssets.
	 */
	private static String getUserAssetFilePath() {
		return "UserAssets/" + User.getClientSideUserId() + "_userAssets_" + Config.CURRENT_LOCATION.getName() + ".ser";
	}
	
	private static void setUserAssetVersionPreference(String diffVersionId) {
		setUserAssetVersionPreference(Config.CURRENT_LOCATION, diffVersionId);
	}
	
	private static void setUserAssetVersionPreference(GameLocation location, String diffVersionId) {
		User.getUserPreferences().put(location.getName() + "_" + userAssetVersionString, diffVersionId);
	}
	
	/**
	 * Defaults to "-1" when the key is missing, the same value that deSerialize treats as having
	 * no cached file.
	 */
	public static String getUserAssetVersionPreference() {
		return User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + userAssetVersionString, "-1");
	}
	
	/**
	 * Builds the extra parameters of the reshuffle event: the label and the overlap count as a
	 * string.
	 */
	public Map<String, String> getExtraParamsForReshuffleEvent(int count){
		
		Map<String, String> extraParams = new HashMap<String, String>();
		
		extraParams.put("str_1","reshuffle");
		extraParams.put("int_1",""+count);
		
		return extraParams;
	}
	
	/**
	 * Scans the id map for any asset whose definition id matches. The map must not be null, so
	 * this needs a prior initialize and must run before disposeAfterInitialize.
	 */
	public static boolean isAssetPresent(String id) {
		for (UserAsset userAsset : userAssetIdMap.values()) {
			if(userAsset.getAsset().id.equals(id)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checked exception passed to the crash logger when thicket data is found inconsistent.
	 */
	public static class InConsistentDataException extends Exception
	{
		InConsistentDataException(String message) {
			super(message);
		}
	}
}
