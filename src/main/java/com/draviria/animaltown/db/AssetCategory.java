package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.Config.AssetCategoryName;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.TextureAsset;

import java.util.List;

/**
 * A market category of assets (houses, crops, decorations ...).
 */
@DatabaseTable(tableName = "asset_categories")
public class AssetCategory extends BaseDaoEnabled<AssetCategory, String> {

	@DatabaseField(columnName = "asset_category_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String description;

	/**
	 * -1 keeps the category out of the market.
	 */
	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	/**
	 * The resource that assets of this category mostly reward.
	 */
	@DatabaseField(columnName = "main_resource")
	public String mainResource;

	/**
	 * The resource spent to speed up assets of this category.
	 */
	@DatabaseField(columnName = "speedup_resource")
	public String speedupResource;

	@DatabaseField(columnName = "hide_in_market")
	public boolean hideInMarket;

	@DatabaseField(columnName = "single_asset")
	public boolean singleAsset;

	@DatabaseField
	public boolean walkable;

	/**
	 * Full class name of the actor that shows assets of this category; null lets Asset.place choose.
	 */
	@DatabaseField(columnName = "actor_class")
	public String actorClass;

	@DatabaseField
	public int version;

	private transient TextureAsset marketCategoryAsset;
	private transient TextureAsset teamChallengeAsset;

	public AssetCategory() {
	}

	public static List<Asset> getAllAssets(AssetCategoryName categoryName) {
		return AssetHelper.getAllAssetsForCategory(categoryName.getName());
	}

	public static AssetCategory getCategory(AssetCategoryName categoryName) {
		return AssetHelper.getAssetCategory(categoryName.getName());
	}

	/**
	 * The id pattern of the given category at the current location (location prefix + name).
	 */
	public static String getAssetCategoryByLocation(String categoryName) {
		return Config.CURRENT_LOCATION.getPrefix() + categoryName;
	}

	public boolean equals(AssetCategoryName categoryName, boolean caseSensitive) {
		if (caseSensitive) {
			return id.equals(categoryName.getName());
		}
		return id.equalsIgnoreCase(categoryName.getName());
	}

	public boolean isSpecialCategory() {
		for (AssetCategoryName categoryName : Config.SPECIAL_CATEGORIES) {
			if (equals(categoryName, false)) {
				return true;
			}
		}
		return false;
	}

	public boolean isHiddenInMarket() {
		return hideInMarket;
	}

	public boolean isSingleAssetCategory() {
		return singleAsset;
	}

	public boolean isWalkable() {
		return walkable;
	}

	/**
	 * Defaults to SILVER when the row names none.
	 */
	public Resource getMainResource() {
		if (mainResource == null || mainResource.length() == 0) {
			return Resource.SILVER;
		}
		return DbResource.findByResourceId(mainResource);
	}

	/**
	 * Defaults to GOLD when the row names none.
	 */
	public Resource getSpedResource() {
		if (speedupResource == null || speedupResource.length() == 0) {
			return Resource.GOLD;
		}
		return DbResource.findByResourceId(speedupResource);
	}

	public Class<? extends PlaceableActor> getActorClass() {
		if (actorClass == null || actorClass.length() == 0) {
			return null;
		}
		try {
			return Class.forName(actorClass).asSubclass(PlaceableActor.class);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public TextureAsset getMarketCategoryAsset() {
		if (marketCategoryAsset == null) {
			marketCategoryAsset = TextureAsset.get(id + "/" + id + "_category.png", 0, 0,
					Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return marketCategoryAsset;
	}

	public TextureAsset getCategoryAssetForTeamChallenge() {
		if (teamChallengeAsset == null) {
			teamChallengeAsset = TextureAsset.get(id + "/" + id + "_teamchallenge.png", 0, 0,
					Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return teamChallengeAsset;
	}

	/**
	 * After a purchase: an owned item of a single asset category leaves the market, so its page
	 * (the SPECIALS page for a special category) is rebuilt.
	 */
	public void checkAndRepopulateShopCategory() {
		if (!isSingleAssetCategory() || KiwiGame.uiStage == null || KiwiGame.uiStage.market == null) {
			return;
		}
		KiwiGame.uiStage.market.rePopulateCategory(isSpecialCategory() ? AssetCategoryName.SPECIALS.getName() : id);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AssetCategory && id != null && id.equals(((AssetCategory) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
