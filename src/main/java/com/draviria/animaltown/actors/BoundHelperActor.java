/*
 * Placeable actor bound to the Helper found by its asset id. After a state transition whose target
 * state is null, it initializes a helper actor on the placeable's primary tile. It sends
 * HELPER_ADD to the server only when that helper actor was created.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TiledAsset;

import java.util.Map;

public class BoundHelperActor extends PlaceableActor 
{
	private Helper associatedHelper;
	
	public BoundHelperActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor firstTile, boolean flipped) 
	{
		super(name, asset, fallbackAsset, userAsset, firstTile, flipped);
		// May be null, in which case createHelper does nothing.
		associatedHelper = AssetHelper.getHelper(userAsset.getAsset().id);
	}
	
	private void createHelper(TileActor firstTile)
	{
		if(associatedHelper != null)
		{
			HelperActor helperActor = associatedHelper.initialize(firstTile, false);
			if(helperActor != null)
			{
				// Only after the actual initialized helper actor is non null, we are having server call.
				ServerApi.takeAction(ServerAction.HELPER_ADD, helperActor, null, null, true);
			}
		}
	}
	
	@Override
	public void afterStateTransition(AssetState fromState, AssetState toState, Map<DbResource.Resource, Integer> resourceMap, int level) {
		// The primary tile is read before the superclass transition runs, so the helper is created
		// on the tile held at that point.
		TileActor firstTile = getBasePrimaryTile();
		super.afterStateTransition(fromState, toState, resourceMap, level);
		if(toState == null) {
			createHelper(firstTile);
		}
	}
}
