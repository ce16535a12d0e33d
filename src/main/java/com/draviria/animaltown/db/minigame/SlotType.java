package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A kind of slot machine, offered from a player level on; -1 display order hides it.
 */
@DatabaseTable(tableName = "slot_types")
public class SlotType extends BaseDaoEnabled<SlotType, Integer> {

	@DatabaseField(columnName = "slot_type_id", id = true)
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField
	public int level;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField
	public int version;

	public SlotType() {
	}
}
