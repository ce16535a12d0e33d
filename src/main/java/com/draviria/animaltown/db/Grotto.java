package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A grotto of the pearl diver feature: a group of grotto levels, played in id order.
 */
@DatabaseTable(tableName = "grottos")
public class Grotto extends BaseDaoEnabled<Grotto, String> {

	@DatabaseField(columnName = "grotto_id", id = true)
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField
	public int version;

	public Grotto() {
	}
}
