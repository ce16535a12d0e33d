/*
 * Maps one item_costs row. The key is id, not itemId, so one item can have several cost rows.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What making an item (itemid) costs: quantity of a resource or collectable.
 */
@DatabaseTable(tableName = "item_costs")
public class ItemCost extends BaseDaoEnabled<ItemCost, String> {

	@DatabaseField(columnName = "item_cost_id", id = true)
	public String id;

	@DatabaseField(columnName = "itemid")
	public String itemId;

	/**
	 * Names the paid resource or collectable, and quantity is how many of it one item takes.
	 */
	@DatabaseField(columnName = "cost_item_name")
	public String costItemName;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int version;

	public ItemCost() {
	}
}
