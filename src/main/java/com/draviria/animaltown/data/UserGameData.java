/*
 * Holds the state of the loaded town map in one instance shared across the process: tile and actor
 * lists, display groups, map bounds, helper assignments, asset indexes by category and state,
 * expansion position maps and border actors. getInstance creates the instance on first use, and
 * disposeOnFinish drops it so the next getInstance starts with every field empty or zero. Most
 * setters store the reference they are given, so callers and this holder share the same
 * collection. setAssignedHelpers and setAllHelpers copy their input into new collections, and the
 * expansion setters copy the static maps held by UserExpansion.
 */
package com.draviria.animaltown.data;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.BaseTile;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.stages.PanListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserGameData {

	/**
	 * Single shared instance; null before the first getInstance and after disposeOnFinish.
	 */
	private static UserGameData userGameData;
	private List<BaseTile> baseTiles;
	private List<PlaceableActor> placeableActorList;
	private List<RelativeActor> relativeActorList = null;
	private List<PanListener> panListeners;
	private TileGroup baseTileGroup;
	private Group fishGroup;
	private Group activeModeGroup;
	private ObjectGroup objectGroup;
	/**
	 * Map bounds default to 0 until their setters run; nothing here checks that start is below
	 * end.
	 */
	private int mapStartX;
	private int mapStartY;
	private int mapEndX;
	private int mapEndY;
	private HashMap<HelperActor,PlaceableActor> assignedHelpers = null;
	private List<HelperActor> allHelpers = null;
	private Map<AssetCategory, List<UserAsset>> categoryAssetMap = null;
	private Map<AssetState, List<UserAsset>> assetStateMap = null;
	/**
	 * Public, so callers may read or replace it directly as well as through the getter; null until
	 * setUserExpansionYPositionMap runs.
	 */
	public Map<Short,List<UserExpansion>> userExpansionYPositionMap;
	public Map<Short,List<UserExpansion>> userExpansionXPositionMap;
	/**
	 * Package-visible with no modifier; it maps an integer x position to the border actors found
	 * there.
	 */
	Map<Integer, List<FinalBorderActor>> finalBorderActorXPosMap = null;
	private int staticBackgroundStartIsoX = 0;
	private int staticBackgroundEndIsoX = 0;

	/**
	 * Creates the instance lazily. A call after disposeOnFinish builds a fresh one rather than
	 * restoring the old state.
	 */
	public static UserGameData getInstance(){
		if(userGameData == null)
			userGameData = new UserGameData();
		return userGameData;
	}
	
	/**
	 * The HashMap copy constructor makes a shallow copy. Later puts or removes on either map do
	 * not affect the other, but the lists inside are still shared.
	 */
	public void setUserExpansionYPositionMap() {
		userExpansionYPositionMap=new HashMap<Short, List<UserExpansion>>(UserExpansion.userExpansionYPositionMap);
	}

	public Map<Short, List<UserExpansion>> getUserExpansionYPositionMap() {
		return userExpansionYPositionMap;
	}
	
	public void setUserExpansionXPositionMap() {
		userExpansionXPositionMap=new HashMap<Short, List<UserExpansion>>(UserExpansion.userExpansionXPositionMap);
	}

	public Map<Short, List<UserExpansion>> getUserExpansionXPositionMap() {
		return userExpansionXPositionMap;
	}

	public List<BaseTile> getBaseTiles() {
		return baseTiles;
	}

	public void setBaseTiles(List<BaseTile> baseTiles) {
		this.baseTiles = baseTiles;
	}

	public List<PlaceableActor> getPlaceableActorList() {
		return placeableActorList;
	}

	public void setPlaceableActorList(List<PlaceableActor> placeableActorList) {
		this.placeableActorList = placeableActorList;
	}

	public List<PanListener> getPanListeners() {
		return panListeners;
	}

	public void setPanListeners(List<PanListener> panListeners) {
		this.panListeners = panListeners;
	}

	public TileGroup getBaseTileGroup() {
		return baseTileGroup;
	}

	public void setBaseTileGroup(TileGroup baseTileGroup) {
		this.baseTileGroup = baseTileGroup;
	}

	public Group getFishGroup() {
		return fishGroup;
	}

	public void setFishGroup(Group fishGroup) {
		this.fishGroup = fishGroup;
	}

	public ObjectGroup getObjectGroup() {
		return objectGroup;
	}

	public void setObjectGroup(ObjectGroup objectGroup) {
		this.objectGroup = objectGroup;
	}

	public int getMapStartX() {
		return mapStartX;
	}

	public void setMapStartX(int mapStartX) {
		this.mapStartX = mapStartX;
	}

	public int getMapStartY() {
		return mapStartY;
	}

	public void setMapStartY(int mapStartY) {
		this.mapStartY = mapStartY;
	}

	public int getMapEndX() {
		return mapEndX;
	}

	public void setMapEndX(int mapEndX) {
		this.mapEndX = mapEndX;
	}

	public int getMapEndY() {
		return mapEndY;
	}

	public void setMapEndY(int mapEndY) {
		this.mapEndY = mapEndY;
	}

	/**
	 * Clears only the static reference; any caller still holding the old instance keeps using it.
	 */
	public static void disposeOnFinish(){
		userGameData=null;
	}

	public Map<AssetCategory, List<UserAsset>> getCategoryAssetMap() {
		return categoryAssetMap;
	}

	public void setCategoryAssetMap(Map<AssetCategory, List<UserAsset>> categoryAssetMap) {
		this.categoryAssetMap = categoryAssetMap;
	}

	public Map<AssetState, List<UserAsset>> getAssetStateMap() {
		return assetStateMap;
	}

	public void setAssetStateMap(Map<AssetState, List<UserAsset>> assetStateMap) {
		this.assetStateMap = assetStateMap;
	}

	public List<RelativeActor> getRelativeActorList() {
		return relativeActorList;
	}

	public void setRelativeActorList(List<RelativeActor> relativeActorList) {
		this.relativeActorList = relativeActorList;
	}

	/**
	 * Returns the internal copy itself, so changes made by the caller are seen here.
	 */
	public HashMap<HelperActor,PlaceableActor> getAssignedHelpers() {
		return assignedHelpers;
	}

	/**
	 * Copies entry by entry into a new map, so later changes to the caller's map are not seen. A
	 * null argument throws a NullPointerException at keySet.
	 */
	public void setAssignedHelpers(HashMap<HelperActor,PlaceableActor> assignedHelpers) {
		HashMap<HelperActor,PlaceableActor> hashMap = new HashMap<HelperActor,PlaceableActor>();
		for(HelperActor helperActor :assignedHelpers.keySet()){
			hashMap.put(helperActor, assignedHelpers.get(helperActor));
		}
		this.assignedHelpers = hashMap;
	}

	public List<HelperActor> getAllHelpers() {
		return allHelpers;
	}

	/**
	 * Copies the list in its original order into a new ArrayList. A null argument throws a
	 * NullPointerException.
	 */
	public void setAllHelpers(List<HelperActor>  allHelpers) {
		List<HelperActor> helperActors= new ArrayList<HelperActor>();
		for(HelperActor helperActor :allHelpers){
			helperActors.add(helperActor);
		}
		this.allHelpers = helperActors;
	}

	public Group getActiveModeGroup() {
		return activeModeGroup;
	}

	public void setActiveModeGroup(Group activeModeTileGroup) {
		this.activeModeGroup = activeModeTileGroup;
	}

	public Map<Integer, List<FinalBorderActor>> getFinalBorderActorXPosMap() {
		return finalBorderActorXPosMap;
	}

	public void setFinalBorderActorXPosMap(Map<Integer, List<FinalBorderActor>> finalBorderActorXPosMap) {
		this.finalBorderActorXPosMap = finalBorderActorXPosMap;
	}

	public int getStaticBackgroundStartIsoX() {
		return staticBackgroundStartIsoX;
	}

	public void setStaticBackgroundStartIsoX(int staticBackgroundStartIsoX) {
		this.staticBackgroundStartIsoX = staticBackgroundStartIsoX;
	}

	public int getStaticBackgroundEndIsoX() {
		return staticBackgroundEndIsoX;
	}

	public void setStaticBackgroundEndIsoX(int staticBackgroundEndIsoX) {
		this.staticBackgroundEndIsoX = staticBackgroundEndIsoX;
	}

}
