/*
 * Maps one featured_assets row, linking an asset to its place in the featured tab.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An asset shown in the market's featured tab, in display order (0 hides it).
 */
@DatabaseTable(tableName = "featured_assets")
public class FeaturedAsset extends BaseDaoEnabled<FeaturedAsset, Integer> {
	/**
	 * Same text as the displayOrder column name, for code that names that column in a query.
	 */
	public static final String DISPLAY_ORDER = "display_order";

	@DatabaseField(columnName = "featured_asset_id", id = true)
	public int id;

	/**
	 * Foreign field: the column stores the asset's id, and a loaded row's asset carries only that
	 * id unless it is refreshed.
	 */
	@DatabaseField(columnName = "asset_id", foreign = true)
	public Asset asset;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField
	public int version;

	public FeaturedAsset() {
	}
}
