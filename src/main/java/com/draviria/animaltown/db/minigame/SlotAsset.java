package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An asset a slot payout can give, by slot asset id.
 */
@DatabaseTable(tableName = "slot_assets")
public class SlotAsset extends BaseDaoEnabled<SlotAsset, Integer> {

	@DatabaseField(columnName = "slot_asset_id", id = true)
	public int id;

	/**
	 * The asset id.
	 */
	@DatabaseField
	public String asset;

	@DatabaseField
	public int version;

	public SlotAsset() {
	}
}
