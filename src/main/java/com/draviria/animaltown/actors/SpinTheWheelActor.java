package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of the spin_wheel event standing in the town; a tap opens the wheel. It stands only
 * while the event runs.
 */
public class SpinTheWheelActor extends FeatureSpecificActor {

	public static final String SW_ASSET_PREFIX = "sw_spin_wheel";

	private static final List<SpinTheWheelActor> placedActors = new ArrayList<SpinTheWheelActor>();

	public SpinTheWheelActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
		placedActors.add(this);
	}

	@Override
	public void triggerUI() {
		PopupGroup.getInstance().addPopUp(new SpinTheWheelPopup());
	}

	/**
	 * Puts the wheel up on free land while the event runs, and takes it down once it is over.
	 */
	public static void place() {
		if (KiwiGame.gameStage == null) {
			return;
		}
		if (!SaleSystem.FeatureClass.spin_wheel.isFeatureOn()) {
			for (SpinTheWheelActor actor : new ArrayList<SpinTheWheelActor>(placedActors)) {
				KiwiGame.gameStage.removeActor(actor);
			}
			placedActors.clear();
			return;
		}
		if (!placedActors.isEmpty()) {
			return;
		}
		try {
			List<Asset> assets = AssetHelper.getAssetDao().queryBuilder().where()
					.like("asset_id", new SelectArg(SW_ASSET_PREFIX + "%")).query();
			if (!assets.isEmpty()) {
				Asset asset = assets.get(0);
				TileActor tile = (TileActor) TileActor.findClosestFreeTileOnScreenCenter(asset.numTilesX, asset.numTilesY, asset.getTileType());
				if (tile != null) {
					asset.place(tile, SpinTheWheelActor.class);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void disposeOnFinish() {
		placedActors.clear();
	}
}
