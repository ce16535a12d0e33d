/*
 * Places the player's neighbor gifts: each neighbor-gift asset gets a new user asset on a randomly
 * chosen free land tile, stamped with the current server time. Ids come from a synchronized
 * counter that setMaxUserAssetId seeds from the server's highest id, or from a per-user base when
 * the server reports zero. Each gift is registered in UserAssetRenderer's id map and gift list,
 * placed in the world, and sent to the server as an ADD action. Placement stops as soon as free
 * tiles run out.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserNeighborGift extends UserAsset {
	
	/**
	 * Last id handed out; getNextUserAssetId increments it before returning.
	 */
	private static long maxUserAssetId;
	
	public static List<UserAsset> createNeighborGifts() {
		
		// Reseeded on every call, so ids continue from the server's maximum. For example, user id
		// 42 with a server maximum of 0 seeds 42,000,000 and the first gift gets 42,000,001.
		setMaxUserAssetId(User.userDataWrapper.maxUserAssetIdOnServer);
		List<Asset> neighborGiftAssets = AssetHelper.getNeighborGiftAssets();
		List<UserAsset> newUserAssets = new ArrayList<UserAsset>();
		
		// Tiles are removed from the head of this list, so each gift lands on a distinct tile.
		LinkedList<CoreTileActor> initialFreeTileListRef = (LinkedList) TileActor.getRandomFreeTileList(TileActor.TileType.LAND);
		for(Asset neighborGiftAsset : neighborGiftAssets) {
			
			// With fewer free tiles than gift assets, the remaining assets are skipped.
			if(initialFreeTileListRef.size() == 0)
				break;
			
			final TileActor randomTileActor = (TileActor)initialFreeTileListRef.remove(0); //randomly choose a free tile
			// A null tile ends the whole call and returns only the gifts placed so far.
			if(randomTileActor == null)
				return newUserAssets;
			
			final short x = randomTileActor.isoX;
			final short y = randomTileActor.isoY;
			
			// The asset's first state supplies both the state id and the state; the placement time
			// is the current server time and the next time argument is one second earlier.
			final UserAsset userAsset = new UserAsset(getNextUserAssetId(), neighborGiftAsset.getFirstState().id, neighborGiftAsset.getFirstState(), 
					 x, y, Utility.getCurrentEpochTimeOnServer()/*place it now*/, Utility.getCurrentEpochTimeOnServer()-1, false,0,false,0, 0, 1, null, 0, false, 0, 0L,0);
			
			newUserAssets.add(userAsset);
			// The asset is registered in the id map before place() runs.
			UserAssetRenderer.userAssetIdMap.put(userAsset.id, userAsset);
			final PlaceableActor actor = userAsset.place();
			// The placed actor, not the user asset, is what the ADD action carries.
			ServerApi.takeAction(ServerAction.ADD, actor, null, true);
			
			UserAssetRenderer.neighborGiftUserAssetList.add(userAsset);
		}
		return newUserAssets;
	}
	
	public static void setMaxUserAssetId(long maxUserAssetId) {
		// A zero maximum means the server has no ids yet, so a base of user id times one million
		// is used.
		if(maxUserAssetId == 0)
			UserNeighborGift.maxUserAssetId = Long.parseLong(User.getUserId()) * 1000000L;	
		else
			UserNeighborGift.maxUserAssetId = maxUserAssetId;
	}

	/**
	 * Synchronized so concurrent callers never receive the same id; the pre-increment makes the
	 * first id one above the seed.
	 */
	public static synchronized long getNextUserAssetId() {

		maxUserAssetId = maxUserAssetId +1;
		return maxUserAssetId;
	}
	
}
