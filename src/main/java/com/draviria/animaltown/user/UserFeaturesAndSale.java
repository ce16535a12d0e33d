package com.draviria.animaltown.user;

/**
 * When a feature or sale (a features_and_sales row) started for this player, for those whose
 * start depends on the player (epoch seconds on the server).
 */
public class UserFeaturesAndSale {
	private int featuresAndSaleId;
	private long startTime;

	public UserFeaturesAndSale() {
	}

	public int getFeaturesAndSaleId() {
		return featuresAndSaleId;
	}

	public void setFeaturesAndSaleId(int featuresAndSaleId) {
		this.featuresAndSaleId = featuresAndSaleId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
