package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What blocks a node, and the item (a collectable the general store makes, or a resource) and
 * quantity that clear it.
 */
@DatabaseTable(tableName = "trail_sweeper_obstacles")
public class TrailSweeperObstacle extends BaseDaoEnabled<TrailSweeperObstacle, String> {
	@DatabaseField(columnName = "obstacle_id", id = true)
	public String id;

	@DatabaseField(columnName = "name")
	public String name;

	@DatabaseField(columnName = "clear_item")
	public String clearItem;

	@DatabaseField(columnName = "clear_quantity")
	public int clearQuantity;

	@DatabaseField(columnName = "version")
	public int version;

	public TrailSweeperObstacle() {
	}
}
