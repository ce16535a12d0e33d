package com.draviria.animaltown.playerrating;

import com.draviria.core.assets.TextureAsset;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A band of ranks in a season (startRank to endRank) and its name; players ending the season in
 * it get its rewards and wear its ribbon.
 */
@DatabaseTable(tableName = "user_rating_tiers")
public class UserRatingTier extends BaseDaoEnabled<UserRatingTier, String> {

	public static final String RIBBON_FOLDER = "ui/ratingtiers/";

	@DatabaseField(columnName = "tier_id", id = true)
	public String id;

	@DatabaseField
	public String season;

	@DatabaseField(columnName = "tier_name")
	public String tierName;

	@DatabaseField(columnName = "start_rank")
	public long startRank;

	@DatabaseField(columnName = "end_rank")
	public long endRank;

	/** The tier's ribbon in a season. */
	public static TextureAsset getRewardAsset(String seasonId, String tierId) {
		return TextureAsset.get(RIBBON_FOLDER + seasonId + "_" + tierId + ".png", false);
	}
}
