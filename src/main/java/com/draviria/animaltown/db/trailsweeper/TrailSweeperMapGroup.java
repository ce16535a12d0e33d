package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A tab of the expedition list; limited-event groups hold the maps that run for a while only.
 */
@DatabaseTable(tableName = "trail_sweeper_map_groups")
public class TrailSweeperMapGroup extends BaseDaoEnabled<TrailSweeperMapGroup, String> {
	@DatabaseField(columnName = "map_group_id", id = true)
	public String id;

	@DatabaseField(columnName = "name")
	public String name;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField(columnName = "is_limited_event")
	public boolean isLimitedEvent;

	@DatabaseField(columnName = "version")
	public int version;

	public TrailSweeperMapGroup() {
	}
}
