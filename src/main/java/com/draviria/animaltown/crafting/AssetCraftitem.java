/*
 * Maps one row of asset_craftitems through ORMLite, linking an asset to a craftitem it makes and
 * the asset level from which it is offered. The getters look up the asset and the craftitem
 * through AssetHelper by the ids stored in the row.
 */
package com.draviria.animaltown.crafting;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * A craftitem a crafting building makes, from the building level on which it is open.
 */
@DatabaseTable(tableName = "asset_craftitems")
public class AssetCraftitem extends BaseDaoEnabled<AssetCraftitem, Integer> {
	/**
	 * Primary key; it is the Integer id of the DAO that BaseDaoEnabled works with.
	 */
	@DatabaseField(columnName = "id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField(columnName = "craftitem_id")
	public String craftitemId;

	@DatabaseField(columnName = "asset_level")
	public int assetLevel;

	@DatabaseField(columnName = "version")
	public int version;

	public AssetCraftitem() {
	}

	public Craftitem getCraftitem() {
		return AssetHelper.getCraftitem(craftitemId);
	}

	public Asset getAsset() {
		return AssetHelper.getAsset(assetId);
	}

	public int getAssetLevel() {
		return assetLevel;
	}
}
