package com.draviria.animaltown.playerrating;

import com.draviria.animaltown.db.support.AssetHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What a rating tier earns at the end of its season: a resource, a collectable or a boost
 * (rewardType), its amount and, for boosts, how many hours after the season's end it lasts.
 */
@DatabaseTable(tableName = "user_rating_tier_rewards")
public class UserRatingTierReward extends BaseDaoEnabled<UserRatingTierReward, String> {

	@DatabaseField(columnName = "tier_reward_id", id = true)
	public String id;

	@DatabaseField(columnName = "tierid")
	public String tierId;

	@DatabaseField(columnName = "reward_type")
	public String rewardType;

	@DatabaseField
	public String reward;

	@DatabaseField
	public int amount;

	/** Hours. */
	@DatabaseField
	public int duration;

	/** When the reward runs out: the end of the tier's season plus its duration; 0 if unknown. */
	public long getEndTime() {
		UserRatingTier tier = AssetHelper.getUserRatingTier(tierId);
		if (tier == null) {
			return 0;
		}
		Season season = AssetHelper.getSeasonById(tier.season);
		if (season == null) {
			return 0;
		}
		return season.getSpecialTime(Season.END_TIME) + duration * 3600L;
	}
}
