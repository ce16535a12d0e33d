/*
 * Lists one item that the activity out of an asset state may give at a level, stored as a single
 * id that can name either a collectable or a resource. getRewardType uses DbResource.isResource to
 * tell which, and getReward uses that answer to fetch a DbResource or a Collectable. Callers must
 * therefore check the type before they cast the Object result.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * An item (a collectable, or a resource) the activity out of an asset state may give, at one
 * asset level, drawn by probability among the state's others.
 */
@DatabaseTable(tableName = "asset_state_reward_collectables")
public class AssetStateRewardCollectable extends VerifiableDaoEnabled<AssetStateRewardCollectable, Integer> {

	public enum RewardType {
		COLLECTIBLE, RESOURCE
	}

	@DatabaseField(columnName = "asset_state_reward_collectable_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id", foreign = true)
	public AssetState assetState;

	@DatabaseField
	public int level;

	/**
	 * Id of the rewarded collectable or resource.
	 */
	@DatabaseField
	public String collectable;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public float probability;

	@DatabaseField
	public int version;

	public AssetStateRewardCollectable() {
	}

	/**
	 * Builds a row in code; version stays 0.
	 */
	public AssetStateRewardCollectable(int id, AssetState assetState, int level, String collectable, int quantity, float probability) {
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.collectable = collectable;
		this.quantity = quantity;
		this.probability = probability;
	}

	/**
	 * Fetches the full state by id, since the foreign field holds only the id.
	 */
	public AssetState getAssetState() {
		return AssetHelper.getAssetState(assetState.id);
	}

	public String getCollectable() {
		return collectable;
	}

	public float getProbability() {
		return probability;
	}

	/**
	 * A null id has no type. Any id that DbResource does not recognize counts as a collectable.
	 */
	public RewardType getRewardType() {
		if (collectable == null) {
			return null;
		}
		return DbResource.isResource(collectable) ? RewardType.RESOURCE : RewardType.COLLECTIBLE;
	}

	/**
	 * The rewarded Collectable, or DbResource.
	 */
	public Object getReward() {
		// Anything that is not a resource, a null id included, goes to Collectable.findById.
		if (getRewardType() == RewardType.RESOURCE) {
			return DbResource.findById(collectable);
		}
		return Collectable.findById(collectable);
	}

	@Override
	public String getMD5HashString() {
		// Probability is not part of the hash string.
		return id + "" + assetState.id + level + collectable + quantity;
	}
}
