/*
 * Maps one level_rewards row, whose level and resource are foreign columns holding their ids.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A resource given on reaching a level.
 */
@DatabaseTable(tableName = "level_rewards")
public class LevelReward extends VerifiableDaoEnabled<LevelReward, Integer> {

	@DatabaseField(columnName = "level_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "level_id", foreign = true)
	public Level level;

	@DatabaseField(columnName = "resource_id", foreign = true)
	public DbResource resource;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int version;

	public LevelReward() {
	}

	public Resource getResource() {
		// Turns the stored DbResource, of which only the id is loaded, into its Resource value.
		return DbResource.findByResourceId(resource.id);
	}

	@Override
	public String getMD5HashString() {
		// The leading "" makes every + a string join, so the numbers are concatenated rather than
		// summed, e.g. id 5, level 12, resource 3 and quantity 40 give "512340".
		return id + "" + level.id + resource.id + quantity;
	}
}
