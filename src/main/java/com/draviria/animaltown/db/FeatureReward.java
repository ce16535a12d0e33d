package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A reward a feature (featureType: a wheel, a mystery box, a quest task of the bonus center ...)
 * can give: quantity of reward (a resource, collectable or asset id, by rewardType), drawn by
 * probability.
 */
@DatabaseTable(tableName = "feature_rewards")
public class FeatureReward extends VerifiableDaoEnabled<FeatureReward, Integer> {

	@DatabaseField(columnName = "feature_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "feature_type")
	public String featureType;

	@DatabaseField(columnName = "reward_type")
	public String rewardType;

	@DatabaseField
	public String reward;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public float probability;

	@DatabaseField
	public String imagename;

	@DatabaseField
	public int version;

	public FeatureReward() {
	}

	/**
	 * The rewarded resource or collectable.
	 */
	public IGameItem getReward() {
		return AssetHelper.getIGameItem(reward);
	}

	@Override
	public String getMD5HashString() {
		return id + featureType + rewardType + reward + quantity + probability;
	}
}
