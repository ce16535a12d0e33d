package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An expedition: a trail of nodes to clear. It opens at a player level and a general store
 * level, after its prerequisite map, and for a limited-event map only between its start and end
 * (epoch seconds, 0 for none). Completing it pays reward x rewardQuantity.
 */
@DatabaseTable(tableName = "trail_sweeper_maps")
public class TrailSweeperMap extends BaseDaoEnabled<TrailSweeperMap, String> {
	@DatabaseField(columnName = "map_id", id = true)
	public String id;

	@DatabaseField(columnName = "name")
	public String name;

	@DatabaseField(columnName = "map_group")
	public String mapGroup;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField(columnName = "prerequisit_map")
	public String prerequisiteMap;

	@DatabaseField(columnName = "min_level")
	public int minLevel;

	@DatabaseField(columnName = "store_level")
	public int storeLevel;

	@DatabaseField(columnName = "start_time")
	public long startTime;

	@DatabaseField(columnName = "end_time")
	public long endTime;

	@DatabaseField(columnName = "reward")
	public String reward;

	@DatabaseField(columnName = "reward_quantity")
	public int rewardQuantity;

	@DatabaseField(columnName = "version")
	public int version;

	public TrailSweeperMap() {
	}

	public boolean isLimitedEvent() {
		return startTime != 0 || endTime != 0;
	}
}
