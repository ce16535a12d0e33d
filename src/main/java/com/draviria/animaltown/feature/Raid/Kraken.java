package com.draviria.animaltown.feature.Raid;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A kraken a raid cast can find: the players who may see it, and how long it stays.
 */
@DatabaseTable(tableName = "krakens")
public class Kraken extends BaseDaoEnabled<Kraken, String> {
	@DatabaseField(columnName = "kraken_id", id = true)
	public String id;

	@DatabaseField(columnName = "name")
	public String name;

	@DatabaseField(columnName = "max_people_seeing")
	public int maxPeopleSeeing;

	/**
	 * Seconds the kraken stays once found.
	 */
	@DatabaseField(columnName = "duration")
	public long duration;

	@DatabaseField(columnName = "version")
	public int version;

	public Kraken() {
	}
}
