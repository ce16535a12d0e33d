/*
 * Holds one news row and resolves its asset id to an Asset through AssetHelper when asked.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * An asset the news popup offers until expiryTime (epoch seconds).
 */
@DatabaseTable(tableName = "daily_news_items")
public class DailyNewsItem extends BaseDaoEnabled<DailyNewsItem, String> {

	@DatabaseField(columnName = "daily_news_item_id", id = true)
	public String id;

	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField(columnName = "expiry_time")
	public long expiryTime;

	@DatabaseField
	public int version;

	public DailyNewsItem() {
	}

	/**
	 * The asset is looked up on every call and nothing is cached on this row, so a changed assetId
	 * takes effect at once.
	 */
	public Asset getAsset() {
		return AssetHelper.getAsset(assetId);
	}
}
