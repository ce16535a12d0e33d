package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A reward of a crafted or feature item (itemid), such as a raid milestone: itemRewardName given
 * rewardAdditionFactor times once itemQuantity points are reached.
 */
@DatabaseTable(tableName = "item_rewards")
public class ItemReward extends BaseDaoEnabled<ItemReward, String> {

	@DatabaseField(columnName = "item_reward_id", id = true)
	public String id;

	@DatabaseField(columnName = "itemid")
	public String itemId;

	@DatabaseField(columnName = "item_reward_name")
	public String itemRewardName;

	@DatabaseField(columnName = "item_quantity")
	public int itemQuantity;

	@DatabaseField(columnName = "reward_addition_factor")
	public int rewardAdditionFactor;

	@DatabaseField
	public int version;

	public ItemReward() {
	}
}
