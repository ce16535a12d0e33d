/*
 * Gives a quantity of one resource from the activity out of an asset state, at one asset level,
 * with a probability weight. The second constructor builds a row in code from a Resource enum, and
 * the getters return the enum form, the DbResource row or the raw resource id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A resource the activity out of an asset state gives, at one asset level.
 */
@DatabaseTable(tableName = "asset_state_rewards")
public class AssetStateReward extends VerifiableDaoEnabled<AssetStateReward, Integer> {
	/**
	 * Name of the level column, for queries that filter rewards by level.
	 */
	public static final String LEVEL_COLUMN = "level";

	@DatabaseField(columnName = "asset_state_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id", foreign = true)
	public AssetState assetState;

	@DatabaseField
	public int level;

	@DatabaseField(columnName = "resource_id", foreign = true)
	public DbResource resource;

	@DatabaseField
	public int quantity;

	/**
	 * Weight of this reward when one of several is drawn.
	 */
	@DatabaseField
	public float probability;

	@DatabaseField
	public int version;

	public AssetStateReward() {
	}

	/**
	 * Looks up the DbResource row by the enum's absolute name; probability and version stay 0.
	 */
	public AssetStateReward(int id, AssetState assetState, int level, Resource resource, int quantity) {
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.resource = DbResource.findById(resource.getAbsoluteName());
		this.quantity = quantity;
	}

	public Resource getResource() {
		return DbResource.findByResourceId(resource.id);
	}

	public DbResource getDbResource() {
		return DbResource.findById(resource.id);
	}

	/**
	 * Returns the id held in the foreign field without any lookup.
	 */
	public String getResourceId() {
		return resource.id;
	}

	@Override
	public String getMD5HashString() {
		// Probability is not part of the hash string, so changing only the weight leaves the
		// string the same.
		return id + "" + assetState.id + level + resource.id + quantity;
	}
}
