/*
 * Describes a market tab inside a category, with its display order, a hidden flag and an icon
 * texture that is loaded once and kept. getAssetCategory replaces the id-only foreign category
 * with the full row from AssetHelper the first time it is needed.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.TextureAsset;

/**
 * A tab inside a market category.
 */
@DatabaseTable(tableName = "asset_sub_categories")
public class AssetSubCategory extends BaseDaoEnabled<AssetSubCategory, String> {

	@DatabaseField(columnName = "asset_sub_category_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "asset_category_id", foreign = true)
	public AssetCategory assetCategory;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField(columnName = "hide_in_market")
	public boolean hideInMarket;

	@DatabaseField
	public int version;

	/**
	 * Not a database column; getMarketCategoryAsset fills and caches it.
	 */
	private transient TextureAsset marketCategoryAsset;

	public AssetSubCategory() {
	}

	public AssetCategory getAssetCategory() {
		// A null name marks a foreign stub that has not been loaded. The loaded row replaces the
		// field, so later calls skip the lookup.
		if (assetCategory != null && assetCategory.name == null) {
			assetCategory = AssetHelper.getAssetCategory(assetCategory.id);
		}
		return assetCategory;
	}

	public boolean isHiddenInMarket() {
		return hideInMarket;
	}

	public TextureAsset getMarketCategoryAsset() {
		if (marketCategoryAsset == null) {
			// The path is categoryId/subId_subcategory.png; for ids houses and cottages it is
			// houses/cottages_subcategory.png. It reads the raw field, which holds the id even
			// before getAssetCategory has run.
			marketCategoryAsset = TextureAsset.get(assetCategory.id + "/" + id + "_subcategory.png", 0, 0,
					Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return marketCategoryAsset;
	}

	@Override
	public boolean equals(Object o) {
		// Equality and the hash go by id alone, so two loaded copies of one row are equal. A row
		// whose id is null is not equal to anything, itself included.
		return o instanceof AssetSubCategory && id != null && id.equals(((AssetSubCategory) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
