/*
 * Keeps the player's generator boosts in two static maps built from the user's feature metadata of
 * type "generator_boost": the raw metadata keyed by sub type, and the parsed boosts keyed by asset
 * id. populatDataFromUserFeatureMetaData must run first, since the other methods read both maps
 * without null checks. Adding a boost or changing its last-activity flag updates the local objects
 * first and then sends the new value through GeneratorBoostServerApi. Expired boosts are removed
 * only when they are looked up.
 */
package com.draviria.animaltown.feature.GeneratorBoost;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class GeneratorBoostModel {
	public static String feature_type = "generator_boost";
	public static HashMap<String , UserFeatureMetaData> userBoostFeatureMetaDataMap;
	public static HashMap<String , UserGeneratorBoost> userGeneratorBoostMap;
	
	/**
	 * Replaces both maps on every call, so earlier entries are discarded; with no user metadata it
	 * returns the empty metadata map and leaves the boost map empty.
	 */
	public static HashMap<String, UserFeatureMetaData> populatDataFromUserFeatureMetaData(){
		userBoostFeatureMetaDataMap = new  HashMap<String, UserFeatureMetaData> ();
		userGeneratorBoostMap = new HashMap<String, UserGeneratorBoost>();
		if(User.userFeatureMetaDatas == null)
			return userBoostFeatureMetaDataMap;
		
		for (UserFeatureMetaData featureMetaData : User.userFeatureMetaDatas)
		{
			if(featureMetaData.getFeatureType().contentEquals(feature_type))
			{
				userBoostFeatureMetaDataMap.put(featureMetaData.getFeatureSubType(), featureMetaData);
				UserGeneratorBoost boost = UserGeneratorBoost.parseFromUserFeatureMetadata(featureMetaData);
				userGeneratorBoostMap.put(boost.getAssetId(), boost);
			}
		}
		
		return userBoostFeatureMetaDataMap;
	}
	

	public static UserGeneratorBoost getUserBoostForAsset(String assetId) {
		UserGeneratorBoost boost = userGeneratorBoostMap.get(assetId);
		if(boost != null)
		{
			// Expiry is checked only here, so an expired boost stays in the map until someone asks
			// for its asset.
			if(boost.isExpired())
			{
				userGeneratorBoostMap.remove(assetId);
				boost = null;
			}
		}
		return boost;
	}
	
	public static void addBoostForUserAsset(UserAsset userGenerator, float multiplier, int boostDuration, long currentTimeInSeconds, Map<DbResource.Resource, Integer> boostCost, boolean isTemporary) {
		// Both maps are keyed by the asset id as a string, e.g. id 42 becomes "42".
		UserGeneratorBoost boost = userGeneratorBoostMap.get(""+userGenerator.id);
		if(boost == null)
		{
			boost = new UserGeneratorBoost();
			boost.setAssetId(""+ userGenerator.id);
			userGeneratorBoostMap.put(""+ userGenerator.id, boost);
		}
		
		boost.setEndTime(currentTimeInSeconds); 
		boost.setMultiplier(multiplier);
		
		UserFeatureMetaData featureMetaData = userBoostFeatureMetaDataMap.get(""+userGenerator.id);
		if(featureMetaData == null)
		{
			featureMetaData = new UserFeatureMetaData();
			featureMetaData.setFeatureType(feature_type);
			// A temporary boost for id 42 gets sub type "t42", while its map key stays "42".
			if (isTemporary) {
				featureMetaData.setFeatureSubType("t" + userGenerator.id);
			} else {
				featureMetaData.setFeatureSubType("" + userGenerator.id);
			}
			userBoostFeatureMetaDataMap.put(""+ userGenerator.id, featureMetaData);
		}
		
		// The stored value is serialized from the boost, so the server receives the same end time,
		// multiplier and flags held locally.
		featureMetaData.setValue(boost.getUserFeatureMetaDataValue());
		
		Map<String, String>extraParamMap = Utility.getExtraParamMap();
		extraParamMap.put("feature_sub_type", ""+featureMetaData.getFeatureSubType());
		extraParamMap.put("value", featureMetaData.getValue());
		
		extraParamMap.put("asset_id", "" + userGenerator.getAsset().id);
		extraParamMap.put("boost_duration", ""+ boostDuration);
		extraParamMap.put("boost_multiplier", ""+ multiplier);
		extraParamMap.put("asset_name", ""+userGenerator.getAsset().name);
		
		// quest_type is sent only for a positive multiplier: "team" when any challenge quest
		// exists, otherwise "individual".
		if(multiplier > 0)
			extraParamMap.put("quest_type", Quest.getChallengeQuests().size() > 0?  "team" : "individual");
		
		ServerApi.GeneratorBoostServerApi.addOrUpdateUserFeatureMetaData(ServerAction.INDIVIDUAL_CHALLENGE_UPDATE, null, extraParamMap, boostCost, true);
	}


	public static void updateUserBoostForLastActivity(UserAsset userAsset, boolean lastActivitySkipped) {
		UserGeneratorBoost boost = userGeneratorBoostMap.get(""+userAsset.id);
		// The update is sent only when the flag actually changes; if no metadata exists for the
		// asset, the local flag still changes but nothing is sent.
		if(boost != null  && boost.getLastActivityBoosted() != lastActivitySkipped)
		{
			boost.setLastActivityBoosted(lastActivitySkipped);
			UserFeatureMetaData metaData = userBoostFeatureMetaDataMap.get(""+userAsset.id);
			if(metaData == null)
				return;
			
			metaData.setValue(boost.getUserFeatureMetaDataValue());
			
			Map<String, String>extraParamMap = Utility.getExtraParamMap();
			extraParamMap.put("feature_sub_type", ""+metaData.getFeatureSubType());
			extraParamMap.put("value", metaData.getValue());
			extraParamMap.put("asset_id", "" + userAsset.getAsset().id);
			ServerApi.GeneratorBoostServerApi.addOrUpdateUserFeatureMetaData(ServerAction.INDIVIDUAL_CHALLENGE_UPDATE, null, extraParamMap, null, true);
		}
	}
	
}
