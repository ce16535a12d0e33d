/*
 * Stores a scheduled feature or sale row whose time windows are kept as strings and turned into
 * epoch values through StringToEpochMap. A run is identified by id plus the start and end strings;
 * updateCount keeps a per-run use count in user preferences, mirrored to the server, and
 * limitReached compares that count with a maximum parsed from the generic field. isFeatureOn tests
 * the string window, using FlashSaleModel times for flash sales, and then an in-memory actual
 * window for pre-programmed rows. The static lookups scan SaleSystem's shared list, loading it
 * from AssetHelper when it is empty, and updateFeatureAndSaleDb rewrites end_time through
 * reflection and saves the row.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.FlashSale.FlashSaleModel;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "features_and_sales")
public class FeaturesAndSale extends BaseDaoEnabled<FeaturesAndSale, Integer> {

	/**
	 * Preference keys are ID plus the row id for the run id, and that plus COUNT for the count;
	 * COUNT is also the key read from generic.
	 */
	public static  String COUNT ="count";
	public static  String ID ="fas";
	/**
	 * These keys select values from timesMap and the special-time logic.
	 */
	public static final String START_DATE = "startTime";
	public static final String END_DATE = "endTime";
	public static final String INSTALL_BEFORE = "installBeforeTime";
	public static final String INSTALL_AFTER = "installAfterTime";
	        
	@DatabaseField( columnName = "features_and_sale_id",id = true)
	public int id;

	@DatabaseField( columnName = "feature_name")
	public String featureName;

	@DatabaseField( columnName = "priority")
	public int priority;

	@DatabaseField( columnName = "start_time")
	public String startTime = null;

	@DatabaseField( columnName = "end_time")
	public String endTime = null;
	
	/**
	 * Multiplied by the game's time unit in getDeltaTime.
	 */
	@DatabaseField( columnName = "delta_duration")
	public float deltaDuration = 0;
	
	@DatabaseField( columnName = "level_trigger_offset_duration")
	public float levelTriggerOffsetDuration = 0;
	
	@DatabaseField
	public String cost = null;

	@DatabaseField
	public String quest = null;

	@DatabaseField
	public String reward = null;

	@DatabaseField( columnName = "min_level")
	public int minLevel = 0;

	@DatabaseField( columnName = "trigger_level")
	public String triggerLevel = null;

	@DatabaseField( columnName = "app_version")
	public String appVersion = null;

	@DatabaseField( columnName = "install_before_time")
	public String installBeforeTime = null;

	@DatabaseField( columnName = "install_after_time")
	public String installAfterTime = null;

	@DatabaseField( columnName = "extra_info")
	public String extraInfo = null;

	@DatabaseField( columnName = "extra_info_2")
	public String extraInfo2 = null;

	@DatabaseField( columnName = "notification_enabled")
	public String notificationEnabled = null;

	@DatabaseField( columnName = "notification_delay")
	public int notificationDelay = 0;

	@DatabaseField( columnName = "notification_title")
	public String notificationTitle = null;

	@DatabaseField( columnName = "notification_string")
	public String notificationString = null;

	@DatabaseField( columnName = "is_payer")
	public int isPayer = 1;

	@DatabaseField( columnName = "activate_for_both")
	public int activateForBoth = 0;
	
	@DatabaseField( columnName = "supported_location")
	public String supportedLocation = null;
	
	@DatabaseField( columnName = "is_flash_sale")
	public int isFlashSale = 0;
	
	@DatabaseField( columnName = "name")
	public String name = null;
	
	@DatabaseField( columnName = "desc")
	public String desc = null;
	
	@DatabaseField( columnName = "generic")
	public String generic = null;
	
	/**
	 * Not persisted; set only by setPreProgrammed.
	 */
	private boolean preProgrammed = false;
	
	/**
	 * In-memory window checked by isFeatureOn only when the row is pre-programmed.
	 */
	public Long actualStartTime = null;
	public Long actualEndTime = null;
	
	/**
	 * Built lazily from cost by getPropMap.
	 */
	Map<String, String> propMap = null;
	
	/**
	 * Resolves the four time keys to epoch values for this instance.
	 */
	private StringToEpochMap timesMap = new StringToEpochMap(this, START_DATE, END_DATE, INSTALL_BEFORE, INSTALL_AFTER);
	
	public int getMaxCount(){
		// Falls back to 100000 when generic has no count entry; with "count:5;x:1" the result is
		// 5, a later count entry wins over an earlier one, and a non-numeric count throws
		// NumberFormatException.
		int max = 100000;
		if(generic != null && !generic.isEmpty()){
			String currString[] = generic.split(";");
			for(String params: currString){
				String paramParts[] = params.split(":");
				if(paramParts[0].equals(COUNT)){
					max  = Integer.parseInt(paramParts[1]);
				}
			}
		}
		return max;
	}
	
	public String getRunId(){
		// Concatenates without separators, e.g. id 7 with start "A" and end "B" gives "7AB"; null
		// times contribute "null".
		return id+startTime+endTime;
	}
	
	public boolean limitReached(){
		boolean limitReached = false;
		// A stored run id from a different window means the count belongs to an old run, so the
		// limit counts as not reached.
		if(User.getUserPreferences().getString(ID+id, "").equals(getRunId())){
			int count = Integer.parseInt(User.getUserPreferences().getString(ID+id+COUNT, "0"));
			if(count >= getMaxCount()){
				limitReached = true;
			}
		}
		
		return limitReached;
	}
	
	public void updateCount(){
		int count = 1;
		// In the same run the stored count goes up by one; otherwise the new run id is saved and
		// the count restarts at 1, with each write also sent to the server.
		if(User.getUserPreferences().getString(ID+id, "").equals(getRunId())){
			 count = Integer.parseInt(User.getUserPreferences().getString(ID+id+COUNT, "0"))+1;
		} else {
			// reset -- update the id and counts
			User.getUserPreferences().put(ID+id, getRunId());
			ServerApi.addUserPreferencesOnServer(ID+id, getRunId(), true);
		}
		User.getUserPreferences().put(ID+id+COUNT, ""+count);
		ServerApi.addUserPreferencesOnServer(ID+id+COUNT, ""+count, true);
	}
	
	public long getSpecialTime(String key){
		// For flash sales, start and end come from FlashSaleModel, seeded with the stored window
		// and, for the end, the delta time; other keys and non-flash rows read timesMap directly.
		if (isFlashSale == 1) {
			if(key.equals( START_DATE)){
				return FlashSaleModel.getFeatureStartTime(featureName, id,
						timesMap.getValue(START_DATE), timesMap.getValue(END_DATE));
			}
			else if(key.equals( END_DATE)){
				return FlashSaleModel.getFeatureEndTime(featureName, id,
						timesMap.getValue(START_DATE), timesMap.getValue(END_DATE),
						getDeltaTime());
			}
		}
		return timesMap.getValue(key);
	}
	
	public long getDeltaTime(){
		if (deltaDuration != 0) {
			// The cast truncates, so fractional units are dropped.
			return (long) (deltaDuration * GameParameter.preProgramFeatureAndSaleDurationTimeUnit);
		}
		return 0;
	}
	
	public long getLeveltriggerOffsetTime(){
		if (levelTriggerOffsetDuration != 0) {
			return (long) (levelTriggerOffsetDuration * GameParameter.preProgramFeatureAndSaleDurationTimeUnit);
		}
		return 0;
	}

	public static FeaturesAndSale getFeaturesAndSale(String featureName){
		// Loads the shared list only when it is null or empty, then returns the first row whose
		// name matches, whether or not it is active.
		if(SaleSystem.featureAndSaleList == null || SaleSystem.featureAndSaleList.size()==0){
			SaleSystem.featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
		}
		for (FeaturesAndSale featureandSale : SaleSystem.featureAndSaleList) {
			if(featureandSale.featureName.equals(featureName)){
				return featureandSale;
			}
		}
		return null;
	}
	public static FeaturesAndSale getActiveFeaturesAndSale(String featureName) {
		if(SaleSystem.featureAndSaleList == null || SaleSystem.featureAndSaleList.size()==0){
			SaleSystem.featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
		}
		for (FeaturesAndSale featureandSale : SaleSystem.featureAndSaleList) {
			if (featureandSale.featureName.equals(featureName)) {
				// Pre-program users only get rows marked pre-programmed or flagged to activate for
				// both; other users get any row that is on.
				if (featureandSale.isFeatureOn() && (!SaleSystem.isPreProgramUser() || featureandSale.isPreProgrammed() || featureandSale.activateForBoth != 0)) {
					return featureandSale;
				}
			}
		}
		return null;
	}
	
	public Map<String, String> getPropMap() {
	 
		// Parsed once from cost, not generic, e.g. "a:1;b:2" gives two entries; later edits to
		// cost are not reflected, and a part without a colon throws
		// ArrayIndexOutOfBoundsException.
		if (propMap == null) {
			propMap = new HashMap<String, String>();
			if (cost != null && !cost.isEmpty()) {
				String[] genericParts = cost.split(";");
				for (int ii = 0; ii < genericParts.length; ii++) {
					String[] genParts = genericParts[ii].split(":");
					propMap.put(genParts[0], genParts[1]);
				}
			}
		}
		return propMap;
	}
	
	public String getPrefKey() {
		
		return id+featureName;
	}
	public String getPrefValue() {
	 
		return startTime + endTime;
	}

	public String getInstanceId(){
		return startTime + endTime;
	}
	
	public boolean isFeatureOn(){
		// Both bounds are inclusive against server time.
		if (startTime != null && endTime != null) {
			
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			if (getSpecialTime(START_DATE) <= currentTime
					&& currentTime <= getSpecialTime(END_DATE)){
				return true;
			}
		}
		
		// Fallback window, used only when the string window is absent or does not contain now.
		if (actualStartTime != null && actualEndTime != null && isPreProgrammed()) {
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			if (actualStartTime <= currentTime && actualEndTime >= currentTime)
				return true;
		}
		
		return false;
	}
	
	public void setPreProgrammed(){
		preProgrammed = true;
	}
	
	public boolean isPreProgrammed(){
		return preProgrammed;
	}
	
	public static void updateFeatureAndSaleDb(FeaturesAndSale fas, long duration) {
		if (null == fas) {
			return;
		}
		
		// An active feature keeps its end when the duration is positive; otherwise, including zero
		// or negative durations, the end is rewritten.
		if (fas.isFeatureOn() && duration > 0) {
			return;
		}
		
		for (Field field : fas.getClass().getDeclaredFields()) {
			DatabaseField fAnnotation = field.getAnnotation(DatabaseField.class);
			if(fAnnotation != null && fAnnotation.columnName() != null) {
				// Locates the endTime field by its column name; the new end is server now plus
				// duration seconds, so 3600 ends an hour from now, stored as a GMT string.
				if (fAnnotation.columnName().equals("end_time")) {
					try {
						long currentTime = Utility.getCurrentEpochTimeMillisOnServer();

						Date date = new Date(currentTime + (duration * 1000));
						field.set(fas, date.toGMTString());
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					}
                }
			}
		}		
		Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
		// Inserts the row or updates it by id; SQL failures are only printed, so callers are not
		// told.
		try {
			featuresAndSaleDao.createOrUpdate(fas);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
