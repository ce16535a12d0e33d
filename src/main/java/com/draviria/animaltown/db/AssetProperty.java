/*
 * Stores named values of an asset for each level and reads them with ORMLite query builders on
 * AssetHelper's property DAO. getValue matches asset, level and exact name. The two getValues
 * overloads return all of an asset's rows, or only those whose name begins with a prefix. A failed
 * query is always printed; getValue then rethrows it as an IllegalStateException, while getValues
 * returns an empty list.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A named value of an asset at one level, such as its upgrade cost or the game level needed for
 * the next upgrade.
 */
@DatabaseTable(tableName = "asset_properties")
public class AssetProperty extends VerifiableDaoEnabled<AssetProperty, Integer> {
	public static final String UI_UPGRADE_COST = "ui_upgrade_cost";
	public static final String UI_UPGRADE_TIME = "ui_upgrade_time";
	public static final String ASSET_COLUMN = "asset_id";
	public static final String LEVEL_COLUMN = "level";
	public static final String NAME_COLUMN = "name";

	@DatabaseField(columnName = "asset_property_id", id = true)
	public int id;

	/**
	 * This is a plain string column, not a foreign key, so queries compare it directly with the
	 * asset id.
	 */
	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField
	public int level;

	@DatabaseField
	public String name;

	@DatabaseField
	public String value;

	@DatabaseField
	public int version;

	public AssetProperty() {
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns a list because nothing here keeps the combination of asset, level and name unique;
	 * an empty list means there is no match.
	 */
	public static List<AssetProperty> getValue(String assetId, int level, String name) {
		try {
			QueryBuilder<AssetProperty, Integer> queryBuilder = AssetHelper.getAssetPropertyDao().queryBuilder();
			// SelectArg binds each value as a statement argument instead of writing it into the
			// SQL text. All three conditions must hold.
			queryBuilder.where().eq(ASSET_COLUMN, new SelectArg(assetId)).and().eq(LEVEL_COLUMN, new SelectArg(level)).and().eq(NAME_COLUMN, new SelectArg(name));
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			// Unlike the getValues methods, this one does not swallow the failure: the
			// SQLException is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static List<AssetProperty> getValues(String assetId) {
		try {
			return AssetHelper.getAssetPropertyDao().queryBuilder().where().eq(ASSET_COLUMN, new SelectArg(assetId)).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetProperty>();
	}

	/**
	 * The asset's properties whose name starts with the given prefix.
	 */
	public static List<AssetProperty> getValues(String assetId, String namePrefix) {
		try {
			QueryBuilder<AssetProperty, Integer> queryBuilder = AssetHelper.getAssetPropertyDao().queryBuilder();
			// The prefix is bound with a trailing % for LIKE, so "ui_upgrade" matches both
			// ui_upgrade_cost and ui_upgrade_time. A % or _ inside the prefix still acts as a
			// wildcard.
			queryBuilder.where().eq(ASSET_COLUMN, new SelectArg(assetId)).and().like(NAME_COLUMN, new SelectArg(namePrefix + "%"));
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetProperty>();
	}

	@Override
	public String getMD5HashString() {
		// The value column is part of the hash string, but version is not.
		return id + assetId + level + name + value;
	}
}
