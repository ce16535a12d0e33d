package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A change of one game-data value for a player segment: in table tableName, the row whose id is
 * row ("0" or "all" for every row), column column is set to value, or multiplied by
 * multiplicationFactor when value is 0.
 */
@DatabaseTable(tableName = "segmentation_actions")
public class SegmentationAction extends BaseDaoEnabled<SegmentationAction, Integer> {

	@DatabaseField(columnName = "segmentation_action_id", id = true)
	public int id;

	@DatabaseField(columnName = "stable_name")
	public String tableName;

	@DatabaseField(columnName = "srow")
	public String row;

	@DatabaseField(columnName = "scolumn")
	public String column;

	@DatabaseField(columnName = "svalue")
	public String value;

	@DatabaseField(columnName = "multiplication_factor")
	public float multiplicationFactor;

	@DatabaseField
	public int version;

	public SegmentationAction() {
	}
}
