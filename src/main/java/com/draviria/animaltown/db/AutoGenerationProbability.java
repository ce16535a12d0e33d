/*
 * Holds, for one asset id, an auto-generation probability, a time interval and an inverse
 * available-space fraction. Only the probability has a getter.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The chance that the auto generation spawns a given asset, and how often it tries.
 */
@DatabaseTable(tableName = "auto_generation_probabilities")
public class AutoGenerationProbability extends BaseDaoEnabled<AutoGenerationProbability, Integer> {

	@DatabaseField(columnName = "auto_generation_probability_id", id = true)
	public int id;

	/**
	 * This is a plain string column, not a foreign key.
	 */
	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField
	public double probability;

	@DatabaseField(columnName = "auto_generation_time_interval")
	public int autoGenerationTimeInterval;

	@DatabaseField(columnName = "available_space_fraction_inverse")
	public int availableSpaceFractionInverse;

	@DatabaseField
	public int version;

	public AutoGenerationProbability() {
	}

	public double getProbability() {
		return probability;
	}
}
