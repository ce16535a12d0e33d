package com.draviria.animaltown.user;

/**
 * A value the server keeps for the player in a live feature (featureType), such as the state of
 * one generator boost or one bonus center task (featureSubType).
 */
public class UserFeatureMetaData {
	private String featureType;
	private String featureSubType;
	private String value;

	public UserFeatureMetaData() {
	}

	public String getFeatureType() {
		return featureType;
	}

	public void setFeatureType(String featureType) {
		this.featureType = featureType;
	}

	public String getFeatureSubType() {
		return featureSubType;
	}

	public void setFeatureSubType(String featureSubType) {
		this.featureSubType = featureSubType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
