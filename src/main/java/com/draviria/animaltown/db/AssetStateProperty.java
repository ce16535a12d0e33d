/*
 * Stores named values of an asset state for each level, such as activity time. getValue finds them
 * by state id, level and name with an ORMLite query on AssetHelper's DAO; a failed query is
 * printed and gives an empty list.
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
 * A named value of an asset state at one level, such as its activity time.
 */
@DatabaseTable(tableName = "asset_state_properties")
public class AssetStateProperty extends VerifiableDaoEnabled<AssetStateProperty, Integer> {
	public static final String ASSET_STATE_COLUMN = "asset_state_id";

	@DatabaseField(columnName = "asset_state_property_id", id = true)
	public int id;

	/**
	 * Kept as a plain int column rather than a foreign object, so the query compares it directly
	 * with the given id.
	 */
	@DatabaseField(columnName = "asset_state_id")
	public int assetStateId;

	@DatabaseField
	public int level;

	@DatabaseField
	public String name;

	@DatabaseField
	public String value;

	@DatabaseField
	public int version;

	public AssetStateProperty() {
	}

	public static List<AssetStateProperty> getValue(int assetStateId, int level, String name) {
		try {
			QueryBuilder<AssetStateProperty, Integer> queryBuilder = AssetHelper.getAssetStatePropertyDao().queryBuilder();
			// Combines the ASSET_STATE_COLUMN constant with the literal column names "level" and
			// "name", and all three conditions must hold. The result is a list because nothing
			// here keeps the combination unique.
			queryBuilder.where().eq(ASSET_STATE_COLUMN, new SelectArg(assetStateId)).and().eq("level", new SelectArg(level)).and().eq("name", new SelectArg(name));
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetStateProperty>();
	}

	@Override
	public String getMD5HashString() {
		// Starting with "" stops id, assetStateId and level from being added as ints. With id 3,
		// state 12 and level 2 the string begins "3122", not 17.
		return "" + id + assetStateId + level + name + value;
	}
}
