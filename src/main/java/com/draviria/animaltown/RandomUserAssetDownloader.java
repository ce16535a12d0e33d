package com.draviria.animaltown;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Once a session, fetches in the background the market pictures of a random batch of the
 * town's assets that are not on the device yet, so that the market and popups show them at once
 * later.
 */
public class RandomUserAssetDownloader {

	private static boolean ranThisSession = false;

	public static void checkAndRun() {
		if (ranThisSession || KiwiGame.gameStage == null || KiwiGame.isNeighborVillage) {
			return;
		}
		ranThisSession = true;
		Set<Asset> assets = new HashSet<Asset>();
		for (PlaceableActor actor : new ArrayList<PlaceableActor>(KiwiGame.gameStage.placeableActorsList)) {
			if (actor.userAsset != null && actor.userAsset.getAsset() != null) {
				assets.add(actor.userAsset.getAsset());
			}
		}
		List<Asset> shuffled = new ArrayList<Asset>(assets);
		Collections.shuffle(shuffled);
		int requested = 0;
		for (Asset asset : shuffled) {
			if (requested >= Config.DOWNLOAD_BATCH_SIZE) {
				break;
			}
			String path = asset.getAssetCategory().id + "/" + asset.id + "_market.png";
			if (!TextureAsset.exists(path) && TextureAsset.getAssetManager().getMissingAssetHandler() != null) {
				TextureAsset.getAssetManager().getMissingAssetHandler().onMissingAsset(path);
				requested++;
			}
		}
	}
}
