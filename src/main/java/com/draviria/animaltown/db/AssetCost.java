/*
 * Prices an asset in one resource. getCostAfterAnyDiscount reads the asset's current saleDiscount
 * through AssetHelper and takes that percentage off the quantity. getMD5HashString joins the row's
 * id, asset id, resource id and quantity into one string.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * The price of an asset in one resource.
 */
@DatabaseTable(tableName = "asset_costs")
public class AssetCost extends VerifiableDaoEnabled<AssetCost, Integer> {

	@DatabaseField(columnName = "asset_cost_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	public Asset asset;

	@DatabaseField(columnName = "resource_id", foreign = true)
	public DbResource resource;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int version;

	public AssetCost() {
	}

	public Resource getResource() {
		return DbResource.findByResourceId(resource.id);
	}

	/**
	 * The quantity less the asset's sale discount (a percentage), rounded down.
	 */
	public int getCostAfterAnyDiscount() {
		Asset fullAsset = AssetHelper.getAsset(asset.id);
		int discount = fullAsset != null ? fullAsset.saleDiscount : 0;
		// When the asset is not found, or its discount is zero or negative, the full quantity is
		// returned.
		if (discount <= 0) {
			return quantity;
		}
		// Multiplies before dividing so that integer division floors only once. For example, 150
		// at a 30 percent discount is 150 * 70 / 100 = 105, and 99 at 15 percent is 8415 / 100 =
		// 84.
		return quantity * (100 - discount) / 100;
	}

	@Override
	public String getMD5HashString() {
		// The parts are joined without separators, so the string depends on field order; version
		// is not part of it.
		return id + asset.id + resource.id + quantity;
	}
}
