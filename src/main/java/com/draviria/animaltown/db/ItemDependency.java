package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What an item (itemid) needs before it can be made: another item, asset or level.
 */
@DatabaseTable(tableName = "item_dependencies")
public class ItemDependency extends BaseDaoEnabled<ItemDependency, String> {

	@DatabaseField(columnName = "item_dependency_id", id = true)
	public String id;

	@DatabaseField(columnName = "itemid")
	public String itemId;

	@DatabaseField(columnName = "dependency_type")
	public String dependencyType;

	@DatabaseField(columnName = "dependency_id")
	public String dependencyId;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int version;

	public ItemDependency() {
	}
}
