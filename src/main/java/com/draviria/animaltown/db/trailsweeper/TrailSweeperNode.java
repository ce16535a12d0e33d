package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stop on a map's trail, in order, at a point of the map canvas; an obstacle may block it.
 */
@DatabaseTable(tableName = "trail_sweeper_nodes")
public class TrailSweeperNode extends BaseDaoEnabled<TrailSweeperNode, String> {
	@DatabaseField(columnName = "node_id", id = true)
	public String id;

	@DatabaseField(columnName = "map")
	public String map;

	@DatabaseField(columnName = "node_order")
	public int nodeOrder;

	@DatabaseField(columnName = "position_x")
	public int positionX;

	@DatabaseField(columnName = "position_y")
	public int positionY;

	@DatabaseField(columnName = "obstacle")
	public String obstacle;

	@DatabaseField(columnName = "version")
	public int version;

	public TrailSweeperNode() {
	}
}
