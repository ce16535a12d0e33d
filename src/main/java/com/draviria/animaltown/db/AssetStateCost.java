/*
 * Prices the activity out of an asset state in one resource, at one asset level. getResource gives
 * the Resource enum and getDbResourceType gives the DbResource row; both are looked up by the
 * foreign key's id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * The resource price of the activity out of an asset state, at one asset level.
 */
@DatabaseTable(tableName = "asset_state_costs")
public class AssetStateCost extends VerifiableDaoEnabled<AssetStateCost, Integer> {

	@DatabaseField(columnName = "asset_state_cost_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id", foreign = true)
	public AssetState assetState;

	@DatabaseField
	public int level;

	@DatabaseField(columnName = "resource_id", foreign = true)
	public DbResource resource;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int version;

	public AssetStateCost() {
	}

	public Resource getResource() {
		return DbResource.findByResourceId(resource.id);
	}

	public DbResource getDbResourceType() {
		return DbResource.findById(resource.id);
	}

	@Override
	public String getMD5HashString() {
		// The leading "" turns the chain into string joining from the first term. Version is left
		// out of the hash string.
		return id + "" + assetState.id + level + resource.id + quantity;
	}
}
