package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A value of a live feature (featureType, instance featureIdentifier), such as one mystery box
 * ticket (featureSubType).
 */
@DatabaseTable(tableName = "feature_meta_data")
public class FeatureMetaData extends BaseDaoEnabled<FeatureMetaData, Integer> {

	@DatabaseField(columnName = "feature_meta_data_id", id = true)
	public int id;

	@DatabaseField(columnName = "feature_type")
	public String featureType;

	@DatabaseField(columnName = "feature_identifier")
	public int featureIdentifier;

	@DatabaseField(columnName = "feature_sub_type")
	public String featureSubType;

	@DatabaseField
	public String value;

	@DatabaseField
	public int version;

	public FeatureMetaData() {
	}
}
