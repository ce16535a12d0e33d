/*
 * Events and throwables are collected per database type in one lazily created shared instance and
 * written to the error log on demand.
 */
package com.draviria.animaltown.db;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.support.GenericDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbEventLogger {
	public enum DbEvent{
		DB_MANAGER_CREATED,
		VERSION_UPDATE_CHECK,
		VERSION_UPDATED,
		USER_DATA_COPY_TO_NEW_DB,
		OPEN,
		UPGRADE,
		APK_AND_DB_UPDATE,
		CREATE,
		BEFORE_DB_HELPER_INIT,
		AFTER_DB_HELPER_INIT,
		CLOSE,
		DB_CORRUPT
	};
	/**
	 * The values are plain Objects: DbEvent constants, Throwables or anything with a useful
	 * toString.
	 */
	private Map<GenericDbHelper.DbType, List<Object>> dbEventList = new HashMap<GenericDbHelper.DbType, List<Object>>();

	public void add(GenericDbHelper.DbType db, Object event){
		if(!dbEventList.containsKey(db)){
			dbEventList.put(db, new ArrayList<Object>());
		}
		List<Object> temp = dbEventList.get(db);
		temp.add(event);
		dbEventList.put(db, temp);
	}
	private static DbEventLogger dbEventLogger;

	public static DbEventLogger get(){
		if(dbEventLogger == null){
			dbEventLogger = new DbEventLogger();
		}
		return dbEventLogger;
	}
	public void log(){
		// HashMap iteration gives no fixed order, so database types may print in any order; the
		// events inside each type keep their insertion order.
		for(GenericDbHelper.DbType type : dbEventList.keySet()){
			Log.e("CRASH-DEBUG",type.name()+" LOGS START");
			for(Object event : dbEventList.get(type)){
				// Throwables print their stack trace; any other event goes through toString, so a
				// null event would throw NullPointerException.
				if(event instanceof Throwable){
					((Throwable) event).printStackTrace();
				}
				else{
					Log.e("CRASH-DEBUG", event.toString());
				}
			}
			Log.e("CRASH-DEBUG",type.name()+" LOGS END");
		}
		
	}
}
