package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One area of the map the player has opened (the iso position of the tile group's base tile), as
 * the server keeps it when Config.USE_USER_EXPANSION is on. The static maps index the opened areas
 * by x and by y; border user assets made on the device get negative ids from a counter.
 */
public class UserExpansion {
	public short x;
	public short y;

	public static Map<Short, List<UserExpansion>> userExpansionXPositionMap = new HashMap<Short, List<UserExpansion>>();
	public static Map<Short, List<UserExpansion>> userExpansionYPositionMap = new HashMap<Short, List<UserExpansion>>();
	public static int numberOfExpansionPoints = 0;

	private static long borderUserAssetIdCounter = 0;
	private static long storedBorderUserAssetIdCounter = 0;

	public UserExpansion() {
	}

	public UserExpansion(short x, short y) {
		this.x = x;
		this.y = y;
	}

	private static void add(UserExpansion expansion) {
		List<UserExpansion> column = userExpansionXPositionMap.get(expansion.x);
		if (column == null) {
			column = new ArrayList<UserExpansion>();
			userExpansionXPositionMap.put(expansion.x, column);
		}
		for (UserExpansion existing : column) {
			if (existing.y == expansion.y) {
				return;
			}
		}
		column.add(expansion);
		List<UserExpansion> row = userExpansionYPositionMap.get(expansion.y);
		if (row == null) {
			row = new ArrayList<UserExpansion>();
			userExpansionYPositionMap.put(expansion.y, row);
		}
		row.add(expansion);
		numberOfExpansionPoints++;
	}

	private static void clear() {
		userExpansionXPositionMap.clear();
		userExpansionYPositionMap.clear();
		numberOfExpansionPoints = 0;
	}

	/**
	 * Loads the opened areas the server sent.
	 */
	public static void getFirstBorderUserAssets() {
		clear();
		if (User.userDataWrapper != null && User.userDataWrapper.userExpansions != null) {
			for (UserExpansion expansion : User.userDataWrapper.userExpansions) {
				add(expansion);
			}
		}
	}

	/**
	 * Rebuilds both maps from the x map, so that they hold each opened area once.
	 */
	public static void validateBoundaries() {
		List<UserExpansion> all = new ArrayList<UserExpansion>();
		for (List<UserExpansion> column : userExpansionXPositionMap.values()) {
			all.addAll(column);
		}
		clear();
		for (UserExpansion expansion : all) {
			add(expansion);
		}
	}

	/**
	 * Records the area a border opened and sends it, with the resources it cost and gave.
	 */
	public static void afterExpansion(BorderActor.TileGroup tileGroup, Map<DbResource.Resource, Integer> resourceDifferenceMap, BorderActor borderActor) {
		UserExpansion expansion = new UserExpansion(tileGroup.basePrimaryTile.isoX, tileGroup.basePrimaryTile.isoY);
		add(expansion);
		List<UserExpansion> added = new ArrayList<UserExpansion>();
		added.add(expansion);
		String assetId = borderActor.userAsset != null ? borderActor.userAsset.getAsset().id : "";
		ServerApi.takeAction(ServerAction.EXPANSION, assetId, added, new ArrayList<UserExpansion>(), resourceDifferenceMap, true, borderActor);
	}

	/**
	 * Drops every opened area of the current location, here and on the server.
	 */
	public static void resetThicket() {
		clear();
		ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, false, Utility.toLowerCase(Config.CURRENT_LOCATION.name()));
	}

	public static synchronized long getNextBorderUserAssetId() {
		return --borderUserAssetIdCounter;
	}

	public static void storeBorderUserAssetIdCounter() {
		storedBorderUserAssetIdCounter = borderUserAssetIdCounter;
	}

	public static void restoreBorderUserAssetIdCounter() {
		borderUserAssetIdCounter = storedBorderUserAssetIdCounter;
	}

	public static void debugThings() {
		StringBuilder points = new StringBuilder();
		for (List<UserExpansion> column : userExpansionXPositionMap.values()) {
			for (UserExpansion expansion : column) {
				points.append(" (").append(expansion.x).append(",").append(expansion.y).append(")");
			}
		}
		EventLogger.GENERAL.debug("User expansions: " + numberOfExpansionPoints + points);
	}

	public static void disposeOnFinish() {
		clear();
		borderUserAssetIdCounter = 0;
		storedBorderUserAssetIdCounter = 0;
	}

	public static void disposeOnVisitingLocation() {
		clear();
	}

	public static void disposeOnSocialVisiting() {
		clear();
	}
}
