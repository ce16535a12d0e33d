/*
 * Collects analytics parameters into a string map, filling each chosen key from the user
 * preference store, the game's static session key or the current XP level. Callers pick keys
 * through set, which looks up the value for one parameter, or through its varargs form, and can
 * add arbitrary pairs with setExtraParam; every path ends in the same map, which getExtraParams
 * hands back. Calls chain because each setter returns the builder, and a later call for the same
 * key replaces the earlier value.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.user.User;
import com.draviria.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

public class BIParamBuilder {
	/**
	 * Keyed by each parameter's text; getExtraParams returns this same map, so values set after
	 * that call also appear in the map the caller already holds.
	 */
	private Map<String, String> mExtraparams;
	private UserPreference mUserPreference;
	
	public enum BIParam {
		DEVICE_ID("device_id"),
		EMAIL("email_address"),
		APP_VERSION("app_version"),
		ANDROID_ID("android_id"),
		USER_ID("user_id"),
		CREATION_TIME("creation_time"),
		UTM_SOURCE("utm_source"),
		UTM_CAMPAIGN("utm_campaign"),
		UTM_MEDIUM("utm_medium"),
		UTM_CONTENT("utm_content"),
		OS_ID("os_id"),
		CONNECTION_ID("conn_id"),
		MANUFACTURER("manufacturer"),
		MODEL("model"),
		CARRIER("carrier"),
		COUNTRY("country"),
		UTM_OTHER("utm_other"),
		PLAYER_FLAG("payer_flag"), 
		SESSION_KEY("session_key"),
		LEVEL("level");
		
		private String mText;
		
		BIParam(String param) {
			mText = param;
		}
		
		public String getText() {
			return mText;
		}
	}
	
	public BIParamBuilder(UserPreference userPreference) {
		mUserPreference = userPreference;
		mExtraparams = new HashMap<String, String>();
	}
	
	/**
	 * Only the source of the value differs per case; UTM_OTHER has no case, so it falls to default
	 * and is stored under "utm_other" with an empty string.
	 */
	public BIParamBuilder set(BIParam param) {
		 String key = param.getText();
		 String value = "";
		 
		 switch (param) {
			case ANDROID_ID:
				value = mUserPreference.getAndroidId();
				break;
				
			case CARRIER:
				value = mUserPreference.getCarrierName();
				break;
				
			case COUNTRY:
				value = mUserPreference.getUserLocation();
				break;
				
			case CREATION_TIME:
				value = mUserPreference.getString("kiwi_creation_time_007");
				break;
				
			case DEVICE_ID:
				value = mUserPreference.getDeviceId();
				break;
				
			case EMAIL:
				value = mUserPreference.getPrimaryEmail();
				break;
				
			case MANUFACTURER:
				value = mUserPreference.getDeviceManufacturer();
				break;
				
			case MODEL:
				value = mUserPreference.getDeviceModel();
				break;
				
			case OS_ID:
				value = Integer.toString(mUserPreference.getSdkVersion());
				break;
				
			case USER_ID:
				value = mUserPreference.getString("kiwi_user_id_007");
				break;
				
			case UTM_CAMPAIGN:
				value = mUserPreference.getReferrerDetails("utm_campaign");
				break;
				
			case UTM_CONTENT:
				value = mUserPreference.getReferrerDetails("utm_content");
				break;
				
			case UTM_MEDIUM:
				value = mUserPreference.getReferrerDetails("utm_medium");
				break;
				
			case UTM_SOURCE: 
				value = mUserPreference.getReferrerDetails("utm_source");
				break;
				
			case APP_VERSION:
				value = mUserPreference.getAppVersion(); 
				break;
				
			case CONNECTION_ID:
				value = mUserPreference.getConnectionDetails();
				break;
				
			case PLAYER_FLAG:
				value = mUserPreference.getString("kiwi_payer_flag_007"); 
				break;
				
			case SESSION_KEY : 
				value = KiwiGame.sessionKey;
				break;
				
			case LEVEL : 
				// With no XP entry in the current level map the stored level is "-1"; a level-7
				// entry gives "7".
				Level level = User.currentLevelMap.get(DbResource.Resource.XP);
				value = Integer.toString(level != null ? level.level : -1);
				break;
				
			default:
				break;
		 }
		 
		 setExtraParam(key, value);
		 
		 return this;
	}

	/**
	 * Applies set to each argument in order; an empty call leaves the map unchanged.
	 */
	public BIParamBuilder set(BIParam... params) {
		for(int index = 0; index < params.length; index++) {
			set(params[index]);
		}
		
		return this;
	}
	
	public Map<String, String> getExtraParams() {
		return mExtraparams;
	}
	
	public BIParamBuilder setExtraParam(String key, String value) {
		mExtraparams.put(key, value);
		return this;
	}
}
