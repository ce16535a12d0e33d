/*
 * Links one asset row to one citizen row through two foreign keys. The getters swap each foreign
 * object, which ORMLite fills with only its id here, for the full row that AssetHelper returns for
 * that id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Links an asset to the citizen it produces.
 */
@DatabaseTable(tableName = "asset_citizens")
public class AssetCitizen extends BaseDaoEnabled<AssetCitizen, String> {
	/**
	 * Column names are kept as constants so that queries can filter the table by asset or by
	 * citizen.
	 */
	public static final String ASSET_COLUMN_NAME = "asset_id";
	public static final String CITIZEN_COLUMN_NAME = "citizen_id";

	@DatabaseField(columnName = "asset_citizen_id", id = true)
	public String id;

	@DatabaseField(columnName = ASSET_COLUMN_NAME, foreign = true)
	public Asset asset;

	@DatabaseField(columnName = CITIZEN_COLUMN_NAME, foreign = true)
	public Citizen citizen;

	@DatabaseField
	public int version;

	public AssetCitizen() {
	}

	/**
	 * Looks up the full citizen by the foreign key's id rather than returning the id-only stub
	 * held in the field.
	 */
	public Citizen getCitizen() {
		return AssetHelper.getCitizen(citizen.id);
	}

	public Asset getAsset() {
		return AssetHelper.getAsset(asset.id);
	}
}
