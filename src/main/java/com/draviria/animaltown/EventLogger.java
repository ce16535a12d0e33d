/*
 * Enum constants act as log tags. Each routes debug, info and error messages to the libGDX
 * application logger when Gdx.app is set, and to the Log class otherwise. getName builds each tag
 * string lazily and caches it, prefixed with GENERAL and any included tags.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;

public enum EventLogger {

	GENERAL,
	GAME_START,
	KIWI_GAME, 
	ANDROID_GAME,
	/**
	 * Passing GAME_START as an included tag makes this constant's name
	 * "GENERAL|GAME_START|INIT_USER_DATA".
	 */
	INIT_USER_DATA(GAME_START),
	DATABASE,
	INIT_DATABASE(GAME_START),
	K_LIFECYCLE, 
	A_LIFECYCLE, 
	SERVER_CALL, 
	PREFERENCES, 
	DOWNLOADS, 
	ASSETS, 
	DIFF_REQUESTS, 
	QUESTS,
	HEAP_MEMORY,
	VIDEO_MEMORY,
	LOADING,
	POPUP,
	EXCEPTION_HANDLER_BREADCRUMB,
	SALE,
	GAME_END,
	CDN_DB_DOWNLOAD,
	BGS_DIFF_SERVICE,
	IN_APP_BILLING,
	PATH_FINDER,
	PLAYER_SEGMENTATION,
	DATA_FETCHER,
	RAID,
	TAPJOY_EVENT,
	PURCHASE_VERIFICATION,
	GARBAGE_COLLECTOR,
	ENERGY_BOOSTER,
	PEARL_DIVER,
	PIE_BAKER,
	TEAM_CHALLENGE,
	EXCHANGE_PRICE_CONVERSION,
	FLASH_SALE,
	PAYER_RETENTION;

	private EventLogger[] includedLogTags;
	private String combinedName;
	
	private EventLogger(EventLogger ...includedLogTags){
		this.includedLogTags = includedLogTags;
	}
	
	private static class TraceException extends RuntimeException{}
	
	public void trace(String message){
		try{
			// Throwing and catching a private exception captures the caller's stack trace for the
			// error log.
			throw new TraceException();
		}catch(TraceException e){
			error(message, e);
		}
	}
	
	public void debug(String message){
		if(Config.DEBUG) {
		if(Gdx.app != null)
			Gdx.app.debug(getName(), message);
		else
			Log.d(getName(), message);
		}
	}
	
	public void debug(String message, Object obj){
		if(Config.DEBUG) {debug(message+obj);}
	}
	
	public void info(String message){
		if(Gdx.app != null)
			Gdx.app.log(getName(), message);
		else
			Log.i(getName(), message);
	}
	
	public void error(String message, Throwable error){
		if(Gdx.app != null)
			Gdx.app.error(getName(), message, error);
		else if(error instanceof Exception)
			Log.e(getName(), message, (Exception) error);
	}
	
	public void debug(String message, Exception error){
		if(Gdx.app != null)
			Gdx.app.debug(getName(), message, error);
		else
			Log.d(getName(), message, error);
	}
	
	public String getName(){
		if(combinedName == null){
			combinedName = "";
			if(includedLogTags != null){
				// Constants declared without arguments get an empty array, so their name is just
				// GENERAL plus name(), e.g. "GENERAL|RAID".
				for(int i=0; i<includedLogTags.length; i++){
					combinedName += includedLogTags[i].name() + "|";
				}
				combinedName += name();
			}else{
				combinedName = name();
			}
			combinedName = GENERAL.name() + "|" +combinedName;
		}
		return combinedName;
	}
}
