/*
 * A shared contract for resources and collectables, so that reward, cost and inventory code can
 * treat both alike. It covers identity and text, textures with their defaults, the player's held
 * quantity and costs, and the methods that add or remove quantities and return a map of the
 * resource changes.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

/**
 * Something the player can hold, pay or win: a resource or a collectable.
 */
public interface IGameItem {
	/**
	 * Tells which of the two kinds an item is, for code that must branch on it.
	 */
	enum GameItemType {
		RESOURCE, COLLECTABLE
	}

	String getId();

	String getName();

	String getDescription();

	GameItemType getGameItemType();

	TextureAsset getTextureAsset();

	TextureAsset getDooberTextureAsset();

	TextureAsset getDefaultDooberTextureAsset();

	TextureAsset getInventoryTextureAsset();

	TextureAsset getDefaultInventoryTextureAsset();

	int getUserCurrentQuantity();

	int getPurchaseCost();

	int getAdjustedTimeCost();

	boolean isLimitReached(int quantity);

	void addToUserGameItem(int quantity);

	Map<DbResource.Resource, Integer> addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourceDifferenceMap, JamPopup.JamPopupSource source, String assetId);

	Map<DbResource.Resource, Integer> reduceFromUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourceDifferenceMap, boolean rewardRemove);

	Doober throwDooberAroundTileActor(TileActor tileActor, int value);

	Vector2 getDooberTerminationPoint();

	Label.LabelStyle getFloatingTextLabelStyle();
}
