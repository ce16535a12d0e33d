package com.draviria.animaltown.feature.FlashSale;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class FlashSaleModel {
	public static final String feature_type = "flash_sale";
	public static HashMap <String, String > userFlashSaleFeatureDataMap;
	
	/**
	 * Rebuilds the map from User.userFeatureMetaDatas, which must already be set. Only flash_sale
	 * entries are kept, keyed by sub type, and a later entry with the same sub type overwrites an
	 * earlier one. An existing map is cleared rather than replaced, so holders of the old
	 * reference see the new data.
	 */
	public static void populateFlashSaleFeatureDataMap(){
		if(userFlashSaleFeatureDataMap == null)
			userFlashSaleFeatureDataMap = new HashMap<String , String>();
		else
			userFlashSaleFeatureDataMap.clear();
		
		for(int i = 0; i < User.userFeatureMetaDatas.length ; i++)
		{
			if(User.userFeatureMetaDatas[i].getFeatureType().equals(feature_type))
				userFlashSaleFeatureDataMap.put(User.userFeatureMetaDatas[i].getFeatureSubType(), User.userFeatureMetaDatas[i].getValue());
		}
	}
	
	
	
	/*
	 * Returns the start time for the feature. If current time is in between the given time limit , 
	 * it sets the start time to the current time and updates the server with that value.
	 * If the current time is not in limit then it returns previous start time of the feature.
	 */
	public static long getFeatureStartTime(String featureName, int daysToStart, long initialStartTime, long timeLimit){
		// The key joins the name, a fixed tag and the day count. For example, "sale" with
		// daysToStart 3 gives "sale@start_time@3".
		String featureSubType = featureName + "@" + "start_time" + "@" + daysToStart; 
		// populateFlashSaleFeatureDataMap must have run first, or the map is null.
		String stringTime = userFlashSaleFeatureDataMap.get(featureSubType);
		
		// A missing entry counts as 0, so the first call inside the window records a start.
		long stTime = 0;
		
		if(stringTime != null)
			stTime = Long.parseLong(stringTime);
		
		long localTime = Utility.getCurrentEpochTimeOnServer();
		
		// A start is recorded only if the stored value is older than initialStartTime and now lies
		// strictly between initialStartTime and timeLimit. The stored value then exceeds
		// initialStartTime, so it is written once per window. Example: initial 1000, limit 2000,
		// nothing stored, now 1500 stores 1500, and a call at 1600 still returns 1500.
		if(stTime < initialStartTime &&  initialStartTime < localTime && localTime < timeLimit) {
			// The local cache is updated before the server call, so repeat calls in this session
			// skip the write.
			userFlashSaleFeatureDataMap.put(featureSubType, ""+localTime);
			
			Map<String, String >extraParamMap = Utility.getExtraParamMap();
			extraParamMap.put("feature_type", feature_type);
			extraParamMap.put("feature_sub_type", featureSubType);
			extraParamMap.put("value", ""+ localTime);
			
			ServerApi.addUserFeatureMetaData(ServerAction.FEATURE_META_DATA, null, extraParamMap, null, true);
			stTime = localTime;
		}
		
		EventLogger.FLASH_SALE.debug("FeatureName : " + featureName + "'s start time is :" +stTime);
		return stTime;
	}
	
	
	/*
	 * Returns the end time of the feature, which is its start time plus the active time.
	 */
	public static long getFeatureEndTime(String featureName, int daysToStart, long initialStartTime, long timeLimit, long activeTime){
		long startTime = getFeatureStartTime(featureName, daysToStart, initialStartTime, timeLimit);
		// Example: start 1500 plus activeTime 3600 gives 5100. With no recorded start, this
		// returns activeTime alone.
		long endTime = startTime + activeTime;
		
		EventLogger.FLASH_SALE.debug("FeatureName : " + featureName + "'s end time is :" +endTime);
		
		return endTime;
	}
	
	
	private static void updateFeatureTime(String featureName, String timeType, long stTime, long endTime, int daysToStart) {
	}
	
}
