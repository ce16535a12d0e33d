package com.draviria.animaltown.feature.GeneratorBoost;

import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;

/**
 * A boost the player bought for one generator (keyed by the user asset id, with a "t" in front
 * for a time boost): its multiplier, when it ends, and whether the generator's last activity ran
 * boosted. The server keeps it as feature meta data valued "endTime:multiplier:lastActivityBoosted".
 */
public class UserGeneratorBoost {
	private String assetId;
	private long endTime;
	private float multiplier;
	private boolean lastActivityBoosted;

	public static UserGeneratorBoost parseFromUserFeatureMetadata(UserFeatureMetaData metaData) {
		UserGeneratorBoost boost = new UserGeneratorBoost();
		boost.assetId = metaData.getFeatureSubType();
		String[] parts = metaData.getValue() == null ? new String[0] : metaData.getValue().split(":");
		try {
			if (parts.length > 0)
				boost.endTime = Long.parseLong(parts[0]);
			if (parts.length > 1)
				boost.multiplier = Float.parseFloat(parts[1]);
			if (parts.length > 2)
				boost.lastActivityBoosted = Boolean.parseBoolean(parts[2]);
		} catch (NumberFormatException e) {
			boost.endTime = 0;
		}
		return boost;
	}

	public String getUserFeatureMetaDataValue() {
		return endTime + ":" + multiplier + ":" + lastActivityBoosted;
	}

	public boolean isExpired() {
		return endTime <= Utility.getCurrentEpochTimeOnServer();
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public float getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(float multiplier) {
		this.multiplier = multiplier;
	}

	public boolean getLastActivityBoosted() {
		return lastActivityBoosted;
	}

	public void setLastActivityBoosted(boolean lastActivityBoosted) {
		this.lastActivityBoosted = lastActivityBoosted;
	}
}
