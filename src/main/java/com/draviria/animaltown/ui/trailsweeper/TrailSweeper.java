package com.draviria.animaltown.ui.trailsweeper;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The trail sweeper's rules and the player's progress. An expedition (map) opens at its player
 * level, at its general store level, once its prerequisite map is completed and, for a
 * limited-event map, while its window lasts. One expedition runs at a time: its nodes are cleared
 * in order, each by paying its obstacle's item, and the last one pays the map's reward. A
 * limited-event expedition still running when its window closes is lost. Progress lives in the
 * player's preferences and goes to the server.
 */
public class TrailSweeper {
	public static final String STORE_ASSET_ID = "sw_swashbuckler_cove";
	public static final String CURRENT_MAP_PREF = "trail_sweeper_current_map";
	public static final String PROGRESS_PREF = "trail_sweeper_progress_";
	public static final String COMPLETED_MAPS_PREF = "trail_sweeper_completed_maps";
	public static final String SHOWN_MAPS_PREF = "trail_sweeper_shown_maps";
	public static final String CART_ASSET_ID = "sw_pirate_ship_trailsweeper";

	public enum MapState {
		LOCKED_LEVEL, LOCKED_STORE, LOCKED_PREREQUISITE, INACTIVE, UNLOCKED, IN_PROGRESS, COMPLETED
	}

	private static TrailSweeper instance;

	public static TrailSweeper getInstance() {
		if (instance == null)
			instance = new TrailSweeper();
		return instance;
	}

	public static void disposeOnFinish() {
		instance = null;
	}

	public List<TrailSweeperMap> getMaps() {
		List<TrailSweeperMap> maps = AssetHelper.getTrailSweeperMaps();
		return maps == null ? new ArrayList<TrailSweeperMap>() : maps;
	}

	public TrailSweeperMap getMap(String mapId) {
		for (TrailSweeperMap map : getMaps()) {
			if (map.id.equals(mapId))
				return map;
		}
		return null;
	}

	public List<TrailSweeperNode> getNodes(TrailSweeperMap map) {
		List<TrailSweeperNode> nodes = AssetHelper.getTrailSweeperAllNodes(map.id);
		if (nodes == null)
			return new ArrayList<TrailSweeperNode>();
		Collections.sort(nodes, new Comparator<TrailSweeperNode>() {
			@Override
			public int compare(TrailSweeperNode a, TrailSweeperNode b) {
				return a.nodeOrder - b.nodeOrder;
			}
		});
		return nodes;
	}

	public static int getStoreLevel() {
		int level = 0;
		for (UserAsset store : UserAsset.getUserAssetsbyAssetId(STORE_ASSET_ID))
			level = Math.max(level, store.getLevel());
		return level;
	}

	static List<String> getList(String preference) {
		String value = User.getPreference(preference, "");
		return value.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split(",")));
	}

	static void addToList(String preference, String id) {
		List<String> list = getList(preference);
		if (!list.contains(id)) {
			list.add(id);
			StringBuilder joined = new StringBuilder();
			for (String item : list)
				joined.append(joined.length() > 0 ? "," : "").append(item);
			String value = joined.toString();
			User.setPreference(preference, value);
			ServerApi.addUserPreferencesOnServer(preference, value, true);
		}
	}

	public boolean isCompleted(String mapId) {
		return getList(COMPLETED_MAPS_PREF).contains(mapId);
	}

	public String getCurrentMapId() {
		return User.getPreference(CURRENT_MAP_PREF, "");
	}

	public int getProgress(String mapId) {
		return Integer.parseInt(User.getPreference(PROGRESS_PREF + mapId, "0"));
	}

	/**
	 * Where a map stands for a player of the given level whose store has the given level, at the
	 * given time.
	 */
	public MapState getMapState(TrailSweeperMap map, int playerLevel, int storeLevel, long now) {
		if (isCompleted(map.id))
			return MapState.COMPLETED;
		if (map.id.equals(getCurrentMapId()))
			return MapState.IN_PROGRESS;
		if (playerLevel < map.minLevel)
			return MapState.LOCKED_LEVEL;
		if (storeLevel < map.storeLevel)
			return MapState.LOCKED_STORE;
		if (map.prerequisiteMap != null && map.prerequisiteMap.length() > 0 && !isCompleted(map.prerequisiteMap))
			return MapState.LOCKED_PREREQUISITE;
		if (map.isLimitedEvent() && (now < map.startTime || now >= map.endTime))
			return MapState.INACTIVE;
		return MapState.UNLOCKED;
	}

	public MapState getMapState(TrailSweeperMap map) {
		return getMapState(map, User.getLevel(DbResource.Resource.XP), getStoreLevel(), Utility.getCurrentEpochTimeOnServer());
	}

	Map<String, String> getExtras(TrailSweeperMap map) {
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("map_id", map.id);
		extras.put("progress", "" + getProgress(map.id));
		return extras;
	}

	/**
	 * Starts an open expedition; false while another one runs.
	 */
	public boolean startMap(TrailSweeperMap map) {
		if (getCurrentMapId().length() > 0 || getMapState(map) != MapState.UNLOCKED)
			return false;
		User.setPreference(CURRENT_MAP_PREF, map.id);
		User.setPreference(PROGRESS_PREF + map.id, "0");
		Map<String, String> extras = getExtras(map);
		extras.put("status", "started");
		ServerApi.takeTrailSweeperUpdateUserMapAction(ServerAction.MINIGAME_INIT, extras, null, false);
		return true;
	}

	/**
	 * Pays the obstacle of the running map's next node and clears it; the last node completes the
	 * map and pays its reward. False when the node is not the next one or cannot be paid.
	 */
	public boolean clearNextNode(TrailSweeperMap map) {
		if (!map.id.equals(getCurrentMapId()))
			return false;
		List<TrailSweeperNode> nodes = getNodes(map);
		int progress = getProgress(map.id);
		if (progress >= nodes.size())
			return false;
		TrailSweeperNode node = nodes.get(progress);
		Map<String, String> gameInfo = new HashMap<String, String>();
		gameInfo.put("category", "minigame");
		gameInfo.put("minigame_id", "trail_sweeper");
		gameInfo.put("minigame_source", map.id);
		TrailSweeperObstacle obstacle = node.obstacle == null ? null : AssetHelper.getTrailSweeeperObstacle(node.obstacle);
		if (obstacle != null) {
			IGameItem item = AssetHelper.getIGameItem(obstacle.clearItem);
			if (User.getIGameItemCount(item) < obstacle.clearQuantity)
				return false;
			Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
			if (item instanceof DbResource)
				difference.put(((DbResource) item).getResource(), -obstacle.clearQuantity);
			gameInfo.put("activity_type", "invest");
			User.reduceIGameItemCount(item, obstacle.clearQuantity, difference, gameInfo);
		}
		progress++;
		User.setPreference(PROGRESS_PREF + map.id, "" + progress);
		Map<String, String> extras = getExtras(map);
		extras.put("node_id", node.id);
		ServerApi.takeTrailSweeperAction(ServerAction.MINIGAME_LEVEL_UPDATE, extras, true);
		if (progress == nodes.size()) {
			addToList(COMPLETED_MAPS_PREF, map.id);
			User.setPreference(CURRENT_MAP_PREF, "");
			if (map.reward != null && map.reward.length() > 0) {
				gameInfo.put("activity_type", "collect");
				User.addIGameItemCount(AssetHelper.getIGameItem(map.reward), map.rewardQuantity, gameInfo);
			}
			extras.put("status", "completed");
			ServerApi.takeTrailSweeperUpdateUserMapAction(ServerAction.MINIGAME_COMPLETE, extras, null, false);
		}
		return true;
	}

	/**
	 * Gives up the running expedition and its progress.
	 */
	public void resetMap(TrailSweeperMap map) {
		Map<String, String> extras = getExtras(map);
		User.setPreference(PROGRESS_PREF + map.id, "0");
		if (map.id.equals(getCurrentMapId()))
			User.setPreference(CURRENT_MAP_PREF, "");
		ServerApi.takeTrailSweeperResetMapAction(ServerAction.MINIGAME_CANCEL, extras, false);
	}

	/**
	 * Maps that opened since the player last saw the list are added to it.
	 */
	public List<TrailSweeperMap> findAnyUnlockedMapAndAddToParentGroup() {
		List<TrailSweeperMap> opened = new ArrayList<TrailSweeperMap>();
		List<String> shown = getList(SHOWN_MAPS_PREF);
		for (TrailSweeperMap map : getMaps()) {
			if (!shown.contains(map.id) && getMapState(map) == MapState.UNLOCKED) {
				addToList(SHOWN_MAPS_PREF, map.id);
				opened.add(map);
			}
		}
		return opened;
	}

	/**
	 * Refreshes an open expedition list so it shows the maps opened meanwhile.
	 */
	public static void addMapsNotVisibleInMapSelectionPopup() {
		TSMapSelectionPopUp popup = (TSMapSelectionPopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_SELECTION_POP);
		if (popup != null)
			popup.refresh();
	}

	/**
	 * A limited-event expedition that outlived its window is lost.
	 */
	public void checkLEMaps() {
		String current = getCurrentMapId();
		if (current.length() == 0)
			return;
		TrailSweeperMap map = getMap(current);
		if (map != null && map.isLimitedEvent() && Utility.getCurrentEpochTimeOnServer() >= map.endTime)
			resetMap(map);
	}

	static boolean isAvailable() {
		return GameParameter.trailSweeperEnabled && User.getLevel(DbResource.Resource.XP) >= GameParameter.trailSweeperMinLevel;
	}

	/**
	 * Takes the cart off the island while the trail sweeper is off or out of the player's reach.
	 */
	public static void checkAndPlaceCart() {
		if (isAvailable())
			return;
		for (UserAsset cart : new ArrayList<UserAsset>(UserAsset.getUserAssetsbyAssetId(CART_ASSET_ID))) {
			if (cart.associatedActor != null)
				cart.associatedActor.remove();
		}
	}

	/**
	 * Puts the cart at (isoX, isoY) once the trail sweeper is open to the player, clearing what
	 * stands on that tile first.
	 */
	public static void removeMountainAndPlaceCart(int isoX, int isoY, Asset asset) {
		if (!isAvailable() || asset == null || !UserAsset.getUserAssetsbyAssetId(asset.id).isEmpty())
			return;
		TileActor tile = TileActor.getTileActorAt(isoX, isoY);
		if (tile == null)
			return;
		if (tile.placedActor instanceof PlaceableActor)
			((PlaceableActor) tile.placedActor).remove();
		PlaceableActor cart = asset.place(tile, null);
		if (cart != null)
			ServerApi.takeAction(ServerAction.ADD, cart, null, true, null);
		KiwiGame.gameStage.updateCache();
	}
}
