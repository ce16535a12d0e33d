/*
 * Records how many of one collectable the activity out of an asset state needs, at one asset
 * level. getCollectable resolves the id-only foreign reference through Collectable.findById, and
 * getCollectableId returns the id without any lookup.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A collectable the activity out of an asset state consumes, at one asset level.
 */
@DatabaseTable(tableName = "asset_state_collectables")
public class AssetStateCollectable extends VerifiableDaoEnabled<AssetStateCollectable, Integer> {

	@DatabaseField(columnName = "asset_state_collectable_id", id = true)
	public int id;

	/**
	 * index = true makes ORMLite create an index on asset_state_id.
	 */
	@DatabaseField(columnName = "asset_state_id", foreign = true, index = true)
	public AssetState assetState;

	@DatabaseField
	public int level;

	@DatabaseField(columnName = "collectable_id", foreign = true)
	public Collectable collectable;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int version;

	public AssetStateCollectable() {
	}

	public Collectable getCollectable() {
		return Collectable.findById(collectable.id);
	}

	public String getCollectableId() {
		return collectable.id;
	}

	@Override
	public String getMD5HashString() {
		// The leading "" makes each + join text. If assetState.id were numeric, id + assetState.id
		// would otherwise be added as numbers.
		return id + "" + assetState.id + level + collectable.id + quantity;
	}
}
