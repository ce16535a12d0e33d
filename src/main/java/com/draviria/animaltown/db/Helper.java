/*
 * Holds one helper type as an ORMLite row in "helpers" and, in static fields, the game's live
 * helper actors and which placeable target each one is working for. The instance initialize
 * creates an actor from the cached idle animation, puts it on the stage and in allHelpers. The
 * actWithNearestFreeHelper methods pick the closest actor not yet in assignedHelpers, record the
 * assignment and start the target's helper action. helperReached then passes arrival to the
 * assigned target, and freeHelper takes the actor out of the map and sets it back to idle. The
 * dispose methods clear both collections.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "helpers")
public class Helper extends BaseDaoEnabled<Helper, String> {
	public static String HELPER_ID = "helper_id";
	@DatabaseField(columnName = "helper_id", id = true)
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField(columnName = "min_level")
	public int minLevel;
	@DatabaseField(columnName = "num_tiles_x")
	public int numTilesX = 1;
	@DatabaseField(columnName = "num_tiles_y")
	public int numTilesY = 1;
	@DatabaseField
	public String imageZipMd5;
	/**
	 * Built once from the IDLE sprite animation and reused by every later call to the instance
	 * initialize.
	 */
	private SpriteAsset idleAnimationAsset;
	private TextureAsset marketTextureAsset;

	/**
	 * Maps each busy helper actor to the target it works for; an actor in this map is not free.
	 */
	public static HashMap<HelperActor, PlaceableActor> assignedHelpers = new HashMap<HelperActor, PlaceableActor>();
	/**
	 * Every helper actor registered by either initialize, whether busy or free.
	 */
	public static List<HelperActor> allHelpers = new ArrayList<HelperActor>();

	public Helper() {
	}

	Helper(String id, String name, int minLevel, int numTilesX, int numTilesY) {
		this.id = id;
		this.name = name;
		this.minLevel = minLevel;
		this.numTilesX = numTilesX;
		this.numTilesY = numTilesY;
	}

	public static int count() {
		return allHelpers.size();
	}

	/**
	 * Skips assigned actors and returns at once the first free actor with no base tile, or any
	 * free actor if receiver is null. Otherwise it keeps the free actor with the smallest
	 * distance, using -1 as a "nothing found yet" mark. Returns null when every actor is assigned
	 * or the list is empty.
	 */
	public static HelperActor getNearestFreeHelper(TileActor receiver) {
		HelperActor nearest = null;
		float minDistance = -1;
		float d;
		for (HelperActor helperActor : allHelpers) {
			if (assignedHelpers.containsKey(helperActor))continue;
			if (helperActor.getBasePrimaryTile()==null || receiver==null) return helperActor;
			d = receiver.distanceFrom(helperActor.getBasePrimaryTile());
			if (minDistance<0 || d<minDistance) {
				minDistance = d;
				nearest = helperActor;
			}
		}
		return nearest;
	}

	/**
	 * Returns the first unassigned actor in list order, ignoring distance, or null if none is
	 * free.
	 */
	public static HelperActor getFreeHelper() {
		for (HelperActor helperActor : allHelpers) {
			if (assignedHelpers.containsKey(helperActor))continue;
			return helperActor;
		}
		return null;
	}

	/**
	 * Unlike the PlaceableActor overload, this starts the action without putting the helper in
	 * assignedHelpers.
	 */
	public static void actWithNearestFreeHelper(TileActor receiver) {
		HelperActor helper = getNearestFreeHelper(receiver);
		if (helper!=null)
			receiver.doHelperAction(helper);
	}

	public static void assignHelper(HelperActor helper, PlaceableActor target) {
		assignedHelpers.put(helper, target);
		helper.lastTargetActor = target;
	}

	public static void actWithNearestFreeHelper(PlaceableActor placeableActor) throws HelperUnavailableException {
		actWithNearestFreeHelper(placeableActor, false);
	}

	/**
	 * Does nothing when the target has no base tile, no user asset or no asset state, or when a
	 * helper is already assigned to it. The helper is assigned before doHelperAction runs, so the
	 * action already sees the helper as busy.
	 */
	public static void actWithNearestFreeHelper(PlaceableActor placeableActor, boolean forceAction) throws HelperUnavailableException {
		if (placeableActor.getBasePrimaryTile()==null || placeableActor.userAsset==null || placeableActor.userAsset.getState()==null)
			return;

		if (getAssignedHelper(placeableActor)!=null)
			return;

		HelperActor helper = getNearestFreeHelper(placeableActor.getBasePrimaryTile());
		if (helper==null)
			throw new HelperUnavailableException();

		assignHelper(helper, placeableActor);
		placeableActor.doHelperAction(helper, forceAction);
	}

	/**
	 * An actor with no recorded target simply goes back to idle.
	 */
	public static void helperReached(HelperActor helperActor) {
		if (assignedHelpers.containsKey(helperActor))
			assignedHelpers.get(helperActor).helperReached(helperActor, null);
		else
			helperActor.setState(ActionActorComponent.ActionActorState.IDLE);
	}

	/**
	 * Clears the map entry and lastTargetActor first, then sets the actor idle and frees its
	 * UserAnimalHelper record.
	 */
	public static void freeHelper(HelperActor helperActor) {
		assignedHelpers.remove(helperActor);
		helperActor.lastTargetActor = null;
		helperActor.setState(ActionActorComponent.ActionActorState.IDLE);
		
		helperActor.getUserAnimalHelper().free();
	}

	/**
	 * Compares targets by reference in a linear scan of the map. If two helpers point at the same
	 * target, the HashMap's iteration order decides which one is returned.
	 */
	public static HelperActor getAssignedHelper(PlaceableActor placeableActor) {
		HelperActor target = null;
		for (Map.Entry<HelperActor, PlaceableActor> entry : assignedHelpers.entrySet()) {
			HelperActor key = entry.getKey();
			PlaceableActor value = entry.getValue();
			if (value == placeableActor) {
				target = key;
				break;
			}
		}
		return target;
	}

	public static void freeAssignedHelper(PlaceableActor placeableActor) {
		HelperActor helperActor = getAssignedHelper(placeableActor);
		if (helperActor!=null)
			freeHelper(helperActor);
	}

	public String getImageMd5(){
		return imageZipMd5==null?"": imageZipMd5;
	}

	/**
	 * Created on first use from the "boundhelpers/<id>_market.png" path at market item size, then
	 * cached.
	 */
	public TextureAsset getMarketTextureAsset() {
		if (marketTextureAsset==null)
			marketTextureAsset = TextureAsset.get("boundhelpers/"+id+"_market.png", 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		return marketTextureAsset;
    }

    /**
     * Returns null and registers nothing when this helper has no IDLE animation. Only a
     * non-read-only helper gets a new UserAnimalHelper, with the next free user asset or helper
     * id.
     */
    public HelperActor initialize(TileActor primaryTile, boolean isReadOnly) {
    	if (idleAnimationAsset==null) {
    		SpriteAnimation animation = SpriteAnimation.getAnimation(this, ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.IDLE));
    		if (animation!=null) {
	    		idleAnimationAsset = animation.getAsset(false);
    		}
    	}
    	HelperActor helperActor = null;
    	if (idleAnimationAsset!=null) {
    		helperActor = new HelperActor(this, idleAnimationAsset, LoaderSpriteAsset.getLoadingAsset(), primaryTile, false);
    		helperActor.setTilesX(numTilesX);
			helperActor.setTilesY(numTilesY);
			KiwiGame.gameStage.addPlaceableActor(helperActor);
			allHelpers.add(helperActor);
			if (!isReadOnly)
	    		helperActor.setUserAnimalHelper(new UserAnimalHelper(User.getNextUserAssetOrHelperId()));
    	}
    	return helperActor;
    }

	/**
	 * Registers an actor that already exists. It passes the actor's current base tile back through
	 * its own setter before adding it to allHelpers.
	 */
	public static HelperActor initialize(HelperActor helperActor) {
        KiwiGame.gameStage.addPlaceableActor(helperActor);
        helperActor.setBasePrimaryTile(helperActor.getBasePrimaryTile());
        allHelpers.add(helperActor);
        return helperActor;
    }

	public static class HelperUnavailableException extends Exception {
		@Override
		public String getMessage() {
			// The message lists the whole assignment map through its toString.
			return "No Helpers are free, Current Assignment"+assignedHelpers;
		}
	}

	/**
	 * Cuts off a trailing "_<digits>" suffix: "abc_12" becomes "abc", and "abc" is returned
	 * unchanged.
	 */
	public static String normalizeHelperId(String helperId){
		if(java.util.regex.Pattern.compile(".*_[0-9]+").matcher(helperId).matches()) {
			helperId = helperId.substring(0, helperId.lastIndexOf("_"));
		}
		return helperId;
	}

	/**
	 * Returns the digits after the last underscore, so "abc_12" gives "12". An id without such a
	 * suffix gets outfit "1".
	 */
	public static String getOutfitIdFromHelperId(String helperId){
		if(java.util.regex.Pattern.compile(".*_[0-9]+").matcher(helperId).matches()){
			return helperId.substring(helperId.lastIndexOf("_")+1);
		}
		return "1"; //Default outfit id is 1
	}
	
	public static void disposeOnFinish() {
		assignedHelpers.clear();
		allHelpers.clear();
	}

	/**
	 * Returns the live list itself, so changes made by callers affect the registry.
	 */
	public static List<HelperActor> getAllHelpers() {
		return allHelpers;
	}
	
	public int countHelperActors() {
		int cnt = 0;
		for (HelperActor actor : allHelpers) {
			if (actor.getHelperId().equals(id)) cnt++;
		}
		return cnt;
	}

	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}

	public static void disposeOnVisitingLocation() {
		disposeOnFinish();
	}

	public static int countWalkingActors() {
		int count = 0;
		for (HelperActor actor : allHelpers) {
			if (actor.isWalking()) count++;
		}
		return count;
	}
	
	/**
	 * Returns a new list of the targets; changing it does not touch the map.
	 */
	public static List<PlaceableActor> getAssignedHelperList() {
		return new ArrayList<PlaceableActor>(assignedHelpers.values());
	}
	
	/**
	 * Any exception thrown while building the report is caught, and its message is appended to the
	 * text gathered so far, so a partial report is still returned.
	 */
	public static String getAllHelperDebugString() {
		StringBuilder infoString = new StringBuilder();
		infoString.append("Is High Resolution: " + AssetConfig.isHighResolution + "\n\n\n");
		try {
			for (HelperActor actor : allHelpers) {
				infoString.append("Helper Name:              " + actor.getName());
				if(actor.getBackedAsset()!=null) {
					infoString.append("\nBacked Asset:             " + actor.getBackedAsset().getFileName());
					infoString.append("\nBacked Asset State:       " + actor.getBackedAsset().getState());
					infoString.append("\nIs Backed Asset Loaded:   " + TextureAsset.getAssetManager().isLoaded(actor.getBackedAsset().getFileName(), TextureAtlas.class));
				} else {
					infoString.append("\nBacked Asset:             " + "null");
				}
				infoString.append("\nIs Fallback Asset active: " + actor.isFallBackAssetActive());
				if(actor.isFallBackAssetActive()) {
					infoString.append("\nFallback Asset:           " + actor.getFallbackAsset().getFileName());
					infoString.append("\nFallback Asset State:     " + actor.getFallbackAsset().getState());
				}
				if(actor.getBackedAsset() != null){
					infoString.append("\nIs Asset Drawn:           " + actor.getBackedAsset().isLoaded());
				}
				infoString.append("\n**************************\n");
			}
		} catch (Exception e) {
			infoString.append("\n\n\n" + e.getMessage());
		}
		return infoString.toString();
	}
	
	/**
	 * Actors without a base tile are left out, so the list can be shorter than allHelpers.
	 */
	public static  List<TileActor> getAllHelperBaseTiles() {
		List<TileActor> list = new ArrayList<TileActor>();
		for (HelperActor actor : allHelpers) {
			if (actor.getBasePrimaryTile()!=null)
				list.add(actor.getBasePrimaryTile());
		}
		return list;
	}
}
