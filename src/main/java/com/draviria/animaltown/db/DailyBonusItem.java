package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * The resource the daily bonus gives on a day of a run of consecutive days.
 */
@DatabaseTable(tableName = "daily_bonus_items")
public class DailyBonusItem extends VerifiableDaoEnabled<DailyBonusItem, Integer> {

	@DatabaseField(columnName = "daily_bonus_item_id", id = true)
	public int id;

	@DatabaseField
	public int day;

	/**
	 * The resource id.
	 */
	@DatabaseField
	public String resource;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int version;

	public DailyBonusItem() {
	}

	@Override
	public String getMD5HashString() {
		return "" + id + day + resource + quantity;
	}
}
