/*
 * Maps one level row and reaches related data through AssetHelper rather than holding it: the next
 * level of the same resource, and this level's resource and special rewards, looked up on each
 * call.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.util.List;

/**
 * One level of a levelled resource (XP, HAPPINESS): reached when the player holds minQuantity of
 * the resource.
 */
@DatabaseTable(tableName = "levels")
public class Level extends VerifiableDaoEnabled<Level, Integer> {

	@DatabaseField(columnName = "level_id", id = true)
	public int id;

	/**
	 * Foreign field: a loaded level has only the resource's id filled in, which is why the methods
	 * below work from resource.id.
	 */
	@DatabaseField(columnName = "resource_id", foreign = true)
	public DbResource resource;

	@DatabaseField
	public int level;

	@DatabaseField(columnName = "min_quantity")
	public int minQuantity;

	@DatabaseField(columnName = "max_house_count")
	public int maxHouseCount;

	/**
	 * Image shown on the level-up popup.
	 */
	@DatabaseField(columnName = "level_announcer")
	public String levelAnnouncer;

	@DatabaseField
	public int version;

	public Level() {
	}

	public Level getNextLevel() {
		// Looks up level + 1 for the same resource, e.g. level 7 of XP gives level 8 of XP.
		return AssetHelper.getLevelObject(level + 1, DbResource.findByResourceId(resource.id));
	}

	public List<LevelReward> getRewards() {
		// Both reward lists are fetched with this level as the key, so they reflect the stored
		// rows at call time.
		return AssetHelper.getLevelRewardFC(this);
	}

	public List<LevelSpecialReward> getSpecialRewards() {
		return AssetHelper.getLevelSpecialRewardFC(this);
	}

	@Override
	public String getMD5HashString() {
		return id + resource.id + level + minQuantity + maxHouseCount;
	}
}
