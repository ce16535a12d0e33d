/*
 * Maps one level_special_rewards row, tied to its level by a foreign column and naming its item by
 * a type and an id string.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * An item (asset, collectable ...) given on reaching a level.
 */
@DatabaseTable(tableName = "level_special_rewards")
public class LevelSpecialReward extends VerifiableDaoEnabled<LevelSpecialReward, Integer> {

	@DatabaseField(columnName = "level_special_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "level_id", foreign = true)
	public Level level;

	@DatabaseField(columnName = "item_type")
	public String itemType;

	/**
	 * The id is read together with itemType, since both are plain strings.
	 */
	@DatabaseField(columnName = "item_id")
	public String itemId;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int version;

	public LevelSpecialReward() {
	}

	@Override
	public String getMD5HashString() {
		// As in LevelReward, the "" after id forces string joining, e.g. id 2, level 9, type "A",
		// item "B" and quantity 1 give "29AB1".
		return id + "" + level.id + itemType + itemId + quantity;
	}
}
