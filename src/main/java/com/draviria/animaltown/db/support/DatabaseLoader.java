/*
 * Singleton loader that asks the game server for a user/market "diff" and writes the answer into
 * the local game database. A caller starts with checkAndFireDiffTask, which claims the single
 * in-flight DiffOperation through setCurrentDiffOperation and reaches updateMarket by way of
 * prepareForDiffCall. updateMarket builds the request URL with getDiffUrl and passes this object
 * to ServerApi.diffCall, so the response comes back to onGameServerResponse. That method stores
 * the parsed wrapper in User.userDataWrapper and applies it through loadUserWrapperData and
 * updateUserWrapperData. It then sets KiwiGame.dataLoaded and releases the operation. Loading-time
 * analytics events, database sanity checks and helpers that read bundled text files complete the
 * class.
 */
package com.draviria.animaltown.db.support;

import com.badlogic.gdx.Gdx;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.BIParamBuilder.BIParam;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameBatchResponse;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.assets.AssetConfig;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;
import com.draviria.json.JsonWrapper;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.CustomRunnable.OpType;
import com.draviria.workers.WorkerPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the GameServerNotifier for its own diff requests, so both the response and the failure
 * callback of ServerApi.diffCall arrive here.
 */
public class DatabaseLoader implements GameServerNotifier {
	private static String TAG = "AnimalTown:DatabaseLoader";
	/**
	 * Cleared by prepareForDiffCall and set again only after updateMarket has sent the request, so
	 * it stays false when getDiffUrl returned null.
	 */
	public static boolean diffTaskFired;
	/**
	 * Per-operation "already fired" marks; only GAME_START is ever marked true, and initialize
	 * empties the map.
	 */
	private Map<DiffOperation,Boolean> diffTaskFiredMap = new HashMap<DiffOperation, Boolean>();
	/**
	 * The operation now in flight, or null when idle; onGameServerResponse reads it to decide how
	 * to apply the response and clears it at the end.
	 */
	private DiffOperation currentDiffOperation;
	/**
	 * Read by isDiffServiceDisabled; when set (and not first-time play) the full-data endpoint and
	 * the transactional write path are used instead of the diff service.
	 */
	public volatile boolean updateDiffAtStart = false;
	public volatile boolean isFirstTimePlay = false;
	
	/**
	 * Lazily created by getLoader and dropped by disposeOnFinish; onGameServerResponse ignores
	 * callbacks that reach an instance which is no longer this singleton.
	 */
	private static DatabaseLoader dbLoader;
	
	/**
	 * Incremented only on the QA database-copy path in loadUserWrapperData.
	 */
	private int databasesPacked = 0;

	/**
	 * Synchronized so that two threads calling at once cannot build two loaders.
	 */
	public static synchronized DatabaseLoader getLoader() {
		if (dbLoader == null) {
			dbLoader = new DatabaseLoader();
		}
		return dbLoader;
	}
	
	/*
	 * Refuses a new diff operation while a different one is still in progress;
	 * passing null clears the current operation.
	 */
	private boolean setCurrentDiffOperation(DiffOperation tempDiffOperation){
		// Same operation requested twice, e.g. GAME_START while GAME_START is pending, returns
		// false without logging, so the duplicate is silently dropped; only a different operation
		// reaches the error below.
		if((tempDiffOperation != null && currentDiffOperation == null) || (tempDiffOperation == null)){
			currentDiffOperation = tempDiffOperation;
			return true;
		}
		else if(tempDiffOperation.equals(currentDiffOperation)){
			return false;
		}
		Exception e = new Exception("New Diff Call " + tempDiffOperation.name() +" made while Old Diff Call " + currentDiffOperation.name() +" is in Progress");
		AndroidCustomLogger.getInstance().handleException(e,LogEventType.INCONSISTENT_DATA_ERROR);
		// Outside the PROD server the conflict is fatal; on PROD it is only logged and the new
		// call is refused.
		if(!ServerConfig.usedServer.equals(ServerConfig.IntegratedServer.PROD)){
			throw new RuntimeException("New Diff Call " + tempDiffOperation.name() +" made while Old Diff Call " + currentDiffOperation.name() +" is in Progress");
		}
		return false;
	}
	
	public DiffOperation getCurrentDiffOperation(){
		return currentDiffOperation;
	}
	

	/**
	 * Synchronized with onGameServerResponse so that claiming an operation and finishing one
	 * cannot interleave; STATIC_ONLY is rejected here and nothing is fired once data is already
	 * loaded.
	 */
	public synchronized void checkAndFireDiffTask(DiffOperation diffOperation){
		
		if(diffOperation.equals(DiffOperation.STATIC_ONLY)){
			throw new RuntimeException("Static Diff Call can only be made through StaticDataUpdater");
		}
		if(KiwiGame.isDataLoaded()){
			return;
		}
		if(diffOperation.equals(DiffOperation.GAME_START)){
			// Short-circuit order matters: the operation is claimed only after the first-creation
			// and not-yet-fired checks pass, and the fired mark is written after the request is
			// prepared, so GAME_START fires at most once until initialize clears the map.
			if (KiwiGame.isCreatedFirstTime && !getLoader().isDiffTaskFired(diffOperation) && getLoader().setCurrentDiffOperation(diffOperation)){
				EventLogger.LOADING.debug("Diff Call Start at:"+System.currentTimeMillis());
				prepareForDiffCall();
				getLoader().diffTaskFiredMap.put(diffOperation, true);
			}
		}
		else {
			// Other operations have no fired mark and may run again whenever no different
			// operation is pending.
			if(getLoader().setCurrentDiffOperation(diffOperation)) {
				EventLogger.LOADING.debug("Diff Call Start at:"+System.currentTimeMillis());
				prepareForDiffCall();
			}
		}
	}

	/**
	 * Inserts false for an unseen key so that the map lookup never returns null and unboxing
	 * cannot fail.
	 */
	private boolean isDiffTaskFired(DiffOperation diffOperation){
		if(!diffTaskFiredMap.containsKey(diffOperation)){
			diffTaskFiredMap.put(diffOperation, false);
		}
		return diffTaskFiredMap.get(diffOperation);
	}

	/**
	 * Resets the per-session flags so GAME_START can fire again.
	 */
	public void initialize() {
		diffTaskFiredMap.clear();
		isFirstTimePlay = false;
		updateDiffAtStart = false;
	}
	
	/**
	 * With UPDATE_MARKET off, no request is sent.
	 */
	public void prepareForDiffCall() {
		if (ServerConfig.UPDATE_MARKET) {
			diffTaskFired = false;
			getLoader().updateMarket();
		}
	}
	
	public void updateMarket() {
		// Asset ids must be restored before the URL is built, because getDiffUrl reads the user
		// asset version preference.
		preDiffProcessing();
		String diffUrl = getDiffUrl(currentDiffOperation);
		// getDiffUrl returns null when there is no user id; the launch event and the request are
		// then both skipped.
		if(diffUrl==null){
			return;
		}
		logAppLaunchClientEvent();
		ServerApi.diffCall(diffUrl, this);
		EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name()+" Diff Task fired");
		diffTaskFired = true;
	}

	/**
	 * Shifts loadTime into previousTime, so each loading event reports the time since the previous
	 * one; dbSource reports "cdn" first, then "servicedb", then "gamedb".
	 */
	private void logAppLaunchClientEvent () {
		if (!KiwiGame.isCreatedFirstTime) return;
		KiwiGame.previousTime = KiwiGame.loadTime;
		KiwiGame.loadTime = Utility.getCurrentEpochTime();
		long timeFromLastStep = (KiwiGame.loadTime - KiwiGame.previousTime);
		BIParamBuilder biParamBuilder = new BIParamBuilder(User.getUserPreferences());
		biParamBuilder.set(BIParam.APP_VERSION)
			.set(BIParam.USER_ID, BIParam.CREATION_TIME, BIParam.SESSION_KEY, BIParam.LEVEL)
			.setExtraParam("delta_time_from_last_step", Long.toString(timeFromLastStep))
			.setExtraParam("load_interruption_flag", KiwiGame.connectionErrorTypeForBI)
			.setExtraParam("dbSource", (KiwiGame.wasDBDownloadedFromCDN ? "cdn" : (KiwiGame.wasCopiedFromServiceDB ? "servicedb" : "gamedb")))
			.setExtraParam("currentmarketversion", Long.toString(MarketVersion.getMarketVersion()))
			.setExtraParam("previousmarketversion", IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValue("", "-1"));
		// While paused the event is buffered; otherwise earlier buffered events are flushed first
		// so events reach the log in order.
		if (KiwiGame.isPaused) {
			KiwiGame.bufferPendingLoadEvent("app_launch_client", biParamBuilder.getExtraParams());
		} else {
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(User.getUserPreferences(), "app_launch_client", biParamBuilder.getExtraParams());
		}
	}
	
	/**
	 * The serialized asset id map is reloaded on every diff except when returning home.
	 */
	private void preDiffProcessing() {
		if (!KiwiGame.gState.equals(KiwiGame.GState.RETURNING_HOME)) {
				UserAssetRenderer.userAssetIdMap = UserAssetRenderer.deSerialize();
		}
	}

	@Override
	public synchronized void onGameServerResponse(GameResponse gameResponse) {
		// Captured before any work so that logLoadData measures the whole handling of the
		// response.
		long now = Utility.getCurrentEpochTimeMillisOnServer();

		if (getLoader() == null || this != getLoader()) {
			return;
		}
		logAppLoadInitEvent();
		EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name()+" Diff Task response received");
		User.userDataWrapper = (UserDataWrapper) gameResponse.jsonObject;
		// A missing wrapper blocks play with an improper-response error instead of applying
		// anything.
		if (User.userDataWrapper == null) {
			KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
			return;
		}
		// Only the game-start diff updates the request log.
		if(currentDiffOperation.equals(DiffOperation.GAME_START)){
			UserRequestLog.afterDiffRequest();
		}
		EventLogger.LOADING.debug("Diff Call UPDATE Start at:"+System.currentTimeMillis());
		User.initializeDaysSincePaymentTimestamp();
		// Must finish writing the database before dataLoaded is set and the operation is released
		// below.
		loadUserWrapperData();
		if (!KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) {
			// The static diff URL is stored in preferences on every mode except desktop.
			saveStaticDiffUrl();
		}
		KiwiGame.dataLoaded = true;
		// Passing null always succeeds, which frees the loader for the next operation.
		setCurrentDiffOperation(null);
		logClientDBUpdateEvent();
		KiwiGame.logLoadData(now, "DatabaseLoader:onGameServerResponse");
	}

	/**
	 * Same timing scheme as the launch event with acquisition and device fields added; also sent
	 * when the request fails.
	 */
	private void logAppLoadInitEvent () {
		if (!KiwiGame.isCreatedFirstTime) return;
		KiwiGame.previousTime = KiwiGame.loadTime;
		KiwiGame.loadTime = Utility.getCurrentEpochTime();
		long timeFromLastStep = (KiwiGame.loadTime - KiwiGame.previousTime);
		BIParamBuilder biParamBuilder = new BIParamBuilder(User.getUserPreferences());
		biParamBuilder.set(BIParam.APP_VERSION)
			.set(BIParam.CREATION_TIME, BIParam.UTM_SOURCE, BIParam.UTM_CAMPAIGN, BIParam.UTM_MEDIUM)
			.set(BIParam.UTM_CONTENT, BIParam.CONNECTION_ID, BIParam.MANUFACTURER, BIParam.MODEL)
			.set(BIParam.CARRIER, BIParam.COUNTRY, BIParam.UTM_OTHER)
			.set(BIParam.USER_ID, BIParam.PLAYER_FLAG, BIParam.SESSION_KEY, BIParam.OS_ID, BIParam.LEVEL)
			.setExtraParam("delta_time_from_last_step", Long.toString(timeFromLastStep))
			.setExtraParam("load_interruption_flag", KiwiGame.connectionErrorTypeForBI);
		if (KiwiGame.isPaused) {
			KiwiGame.bufferPendingLoadEvent("app_load_init", biParamBuilder.getExtraParams());
		} else {
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(User.getUserPreferences(), "app_load_init", biParamBuilder.getExtraParams());
		}
	}

	/**
	 * Reads userAssetVersionCS from the wrapper, so it may only run after the null check in
	 * onGameServerResponse.
	 */
	private void logClientDBUpdateEvent () {
		if (!KiwiGame.isCreatedFirstTime) return;
		KiwiGame.previousTime = KiwiGame.loadTime;
		KiwiGame.loadTime = Utility.getCurrentEpochTime();
		long timeFromLastStep = (KiwiGame.loadTime - KiwiGame.previousTime);
		BIParamBuilder biParamBuilder = new BIParamBuilder(User.getUserPreferences());
		biParamBuilder.set(BIParam.APP_VERSION)
			.set(BIParam.USER_ID, BIParam.CREATION_TIME, BIParam.SESSION_KEY, BIParam.LEVEL)
			.setExtraParam("delta_time_from_last_step", Long.toString(timeFromLastStep))
			.setExtraParam("load_interruption_flag", KiwiGame.connectionErrorTypeForBI)
			.setExtraParam("asset_count", Long.toString(User.userDataWrapper.userAssetVersionCS));
		if (KiwiGame.isPaused) {
			KiwiGame.bufferPendingLoadEvent("client_db_update", biParamBuilder.getExtraParams());
		} else {
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(User.getUserPreferences(), "client_db_update", biParamBuilder.getExtraParams());
		}
	}
	
	private synchronized void loadUserWrapperData(){
		// Polls every 10 ms until the background task finishes; an interrupt is printed and
		// polling continues.
		while(!KiwiGame.isDiffCallBackGroundTaskCompleted()){
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(User.userDataWrapper == null){
			Exception e = new Exception("UserDataWrapper is Null");
			AndroidCustomLogger.getInstance().handleException(e,LogEventType.INCONSISTENT_DATA_ERROR);
			return;
		}
		// Only GAME_START writes to the database; other operations just mark data as loaded.
		if(!currentDiffOperation.equals(DiffOperation.GAME_START)){
			KiwiGame.dataLoaded = true;
			return;
		}
		DatabaseLoader loader = DatabaseLoader.getLoader();
		if(!loader.updateUserWrapperData())
			return;
		
		// Copying databases to external storage is allowed only against a QA server; any other
		// server throws.
		if (ServerConfig.COPY_DATABASE_TO_SDCARD) {
			if (ServerConfig.isQA()) {
				Utility.copyGameDBToSDCard();
				UserDownloads.populatePendingDownloadsDB();
				databasesPacked++;
				Utility.copyUserTablesDBToSDCard();
			} else {
				throw new RuntimeException("Copying database from non QA server");
			}
		}
		/* if copyDatabaseToSdcard from server is true then we should push db */
		if (User.userDataWrapper != null && User.userDataWrapper.userRequestLog != null && User.userDataWrapper.userRequestLog.copyDatabaseToSdcard()) {
			Utility.copyDataBaseDBToSDCard(true);
		} 
		// When local user data is enabled and a location switch is in progress, UPDATE_MARKET is
		// turned on so the next prepareForDiffCall sends a request.
		if (Config.ENABLE_LOCAL_STORE_USER_DATA && KiwiGame.loadingScreen.isSwitchingLocation()) {
			ServerConfig.UPDATE_MARKET = true;
		}
	}
	
	/**
	 * Returns false only when no wrapper is present. The GAME_DB temp helper taken here is
	 * released by the background runnable below, not by this method.
	 */
	private boolean updateUserWrapperData() {
		if (User.userDataWrapper != null) {
			KiwiGame.deviceApp.getTempHelper(DbType.GAME_DB, DatabaseLoader.class);
			// When the diff service is off, the full response is written in one ORMLite
			// transaction, which rolls back if the callable throws. The version and timestamp are
			// then saved, and getDiffUrl sends them back as user_version and
			// user_market_timestamp.
			if (getLoader().isDiffServiceDisabled()) {
				try {
					TransactionManager.callInTransaction(AssetHelper.getConnectionSource(DbType.GAME_DB),
							new GameDBTransactionCallable(User.userDataWrapper));
					IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("", ""+User.userDataWrapper.version);
					EventLogger.DIFF_REQUESTS.info("GAME DB updated with Version : "+User.userDataWrapper.version);
				} catch (SQLException e) {
					e.printStackTrace();
					// A failed write is fatal rather than leaving a half-updated database
					// unreported.
					throw new RuntimeException(e);
				}
				User.setPreference("user_market_timestamp", String.valueOf(User.userDataWrapper.serverEpochTimeAtSessionStart));
				KiwiGame.deviceApp.copyGameDbToServiceDb();
			} else {
				// With the diff service on, the wrapper applies itself to the game database; both
				// paths then copy the game DB to the service DB.
				User.userDataWrapper.update(DbType.GAME_DB);
				KiwiGame.deviceApp.copyGameDbToServiceDb();
			}
			KiwiGame.dataLoaded = true;
			if(Config.ENABLE_LOCAL_STORE_USER_DATA) {
				User.userData.onInitialization(User.userDataWrapper);
			}
			// Security, shards, install source and segment data are all initialized from the same
			// wrapper before the country code is applied.
			User.initializeSecurity(User.userDataWrapper.userCreationtime);
			User.setUserShards(User.userDataWrapper.userShard, User.userDataWrapper.userSocialShard);
			User.setInstallSourceInfo(User.userDataWrapper.userDetail);
			User.updateUserSegmentData();
			if(Config.DEBUG)
				EventLogger.EXCHANGE_PRICE_CONVERSION.debug("setting country code as " + User.getPreference("country"));
			User.getUserPreferences().setCountryCode(User.getPreference("country"));
			// Runs off the caller's thread in this order: sanity check, dynamic config, market
			// version read, then release of the helper taken at the start of
			// updateUserWrapperData.
			WorkerPool.getInstance().setRunnable(new CustomRunnable(OpType.GENERAL,null) {
				@Override
				public void run() {
					DatabaseLoader.performDbSanity();
					EventLogger.LOADING.debug("Dynamic Game Config Starts at:"+System.currentTimeMillis());
					User.initDynamicGameConfig();
					EventLogger.LOADING.debug("Dynamic Game Config Ends at:"+System.currentTimeMillis());
					long version = MarketVersion.getMarketVersion();
					KiwiGame.deviceApp.releaseTempHelper(DbType.GAME_DB,DatabaseLoader.class);
					AndroidCustomLogger.getInstance().logKeyValuePair("Updated_Market_Version", ""+version);
				}
			});
			return true;
		}
		return false;
	}
	
	/**
	 * Saves the URL built for STATIC_ONLY, so getDiffUrl runs again here just for that.
	 */
	void saveStaticDiffUrl() {
		IUserPrefs.STATIC_DIFF_URL.setPrefsValue("", getDiffUrl(DiffOperation.STATIC_ONLY));
	}
	
	/**
	 * A missing level-1 HAPPINESS object counts as corruption. An IllegalStateException is
	 * rethrown wrapped, and any other exception is also reported as corruption.
	 */
	public static void performDbSanity() {
		try {
			if (AssetHelper.getLevelObjectSanity(1, Resource.HAPPINESS) == null) {
				KiwiGame.deviceApp.onDbCorruption(new RuntimeException("Level Object is Null"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof IllegalStateException) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} else {
				KiwiGame.deviceApp.onDbCorruption(e);
			}
		}
	}
	
	/**
	 * Builds the URL for the diff request of the given operation.
	 */

	public static String getDiffUrl(DiffOperation diffOperation) {
		// Registers the type the batch response is parsed into before any request is made.
		Utilities.setUserDataWrapperType(new TypeToken<GameBatchResponse<UserDataWrapper>>(){}.getType());
		String user_id = User.getUserId();
		if (com.draviria.util.Config.NEW_SECURITY_V3) {
			// Under the V3 security scheme, GAME_START needs a private key; it is fetched once
			// when missing and read again, and the method throws if it is still absent.
			if (diffOperation == DiffOperation.GAME_START) {
				String userPrivateKey = Utilities.getUserPrivateKey();
				if (userPrivateKey == null || userPrivateKey.trim().length() == 0) {
					ServerApi.fetchUserPrivateKey();
					userPrivateKey = Utilities.getUserPrivateKey();
					if (userPrivateKey == null || userPrivateKey.trim().length() == 0) {
						throw new RuntimeException("Failed to fetch users privatekey from server.");
					}
				}
			}
		}
		
		// Referrer details are rebuilt before the utm values below are read; batch params are
		// initialized even when the method then returns null.
		ServerApi.resetReferrerDetails();
		ServerApi.initializeReferrerDetails();
		Utilities.initializeBatchParams(User.getUserPreferences(), user_id);
		
		// Without a user id there is nothing to request; updateMarket treats null as "send
		// nothing".
		if (user_id == null || user_id.equals("")) {
				return null;
		}
	
		UserPreference userPreference = User.getUserPreferences();
	
		String creation_time = userPreference.getString("kiwi_creation_time_007");
		String utm_source = userPreference.getReferrerDetails("utm_source");
		String utm_campaign = userPreference.getReferrerDetails("utm_campaign");
		String utm_medium = userPreference.getReferrerDetails("utm_medium");
		String utm_content = userPreference.getReferrerDetails("utm_content");
		String app_version = userPreference.getAppVersion();
		String device_id = userPreference.getDeviceId();
		int sdk_version = userPreference.getSdkVersion();
		String connection = userPreference.getConnectionDetails();
		String manufacturer = userPreference.getDeviceManufacturer();
		String model = userPreference.getDeviceModel();
		String carrier = userPreference.getCarrierName();
		String playerFlag = userPreference.getString("kiwi_payer_flag_007");
		String country = userPreference.getUserLocation();
		userPreference.getAndroidId();
		String potentialHacker = userPreference.getString(com.draviria.util.Config.POTENTIAL_HACKER);
		String adId = userPreference.getADID();
		String googlePlayServicesVersion = userPreference.getGooglePlayServicesVersion();
		boolean isLimitTrackingEnabled = userPreference.getIsLimitTrackingEnabled();
		String isDBReplaced = KiwiGame.isGameDBReplaced?"1":"0";
		String abTestIds = userPreference.getString("ab_test_ids");
		
		AndroidCustomLogger.getInstance().initCustomData(user_id, User.getLevel(Resource.XP)+"", playerFlag);
		AndroidCustomLogger.getInstance().log(user_id+" is at level "+User.getLevel(Resource.XP)+" and payerflag : "+playerFlag);
	
		// version is the market version saved locally. user_version comes from the last applied
		// version in preferences, with "-1" meaning unset: pref "-1" and version 120 gives
		// user_version 120, while pref "118" gives 118.
		long version = MarketVersion.getMarketVersion(); // PreSaved Market Version
		IUserPrefs.PENDING_DOWNLOAD_VERSION.setPrefsValue("",""+version);
		int userPreferenceVersion = Integer.parseInt(IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValue("", "-1"));
		long user_version;
		if(userPreferenceVersion == -1) {
			user_version = version;			
		} else {			
			user_version = userPreferenceVersion;
			EventLogger.DIFF_REQUESTS.info("LAST_USER_MARKET_VERSION read from preferences as  "+userPreferenceVersion);
		}
		
		// A market version of 0 is reported as database corruption on every mode except desktop;
		// the URL is still built.
		if(version==0 && !KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)){
			KiwiGame.deviceApp.onDbCorruption(new Exception("MarketVersion 0"));
		}
		
		String currentLocation = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
		String previousLocation = Utility.toLowerCase(Config.PREVIOUS_LOCATION.name());
		String session_key = KiwiGame.sessionKey;
		
		String getUrl;
	
		// the static location is sent under its own static location name
		if (Config.CURRENT_LOCATION.name().equalsIgnoreCase(GameLocation.STATIC.name()))
			currentLocation = Config.CURRENT_STATIC_LOCATION;
		
		// Neighbor visits use the neighbor's game endpoint, with the neighbor as user_id and this
		// user as friend_id. The season is the current one, else the last ended one, else empty,
		// and the asset version is fixed at -1.
		if(diffOperation.equals(DiffOperation.NEIGHBOR_VISIT)){
			Season season = Season.currentSeason();
			if(season == null) {
				season = Season.lastEndedSeason();
			}
			String seasonId = (season!= null?season.id:"");
			String neighborDiffUrl  = ServerConfig.getNeighborDiffUrlByGameId(KiwiGame.visitingNeighbor.gameId)+"user_id=" + KiwiGame.visitingNeighbor.userId
					 + "&friend_id=" + user_id 
					+ "&network_source=" + KiwiGame.visitingNeighbor.networkSource 
					+ "&app_version=" + app_version
					+ "&xplatform_support_neighbor_diff_flag=1"
					+ "&friend_game_id="+Config.GAME_ID
					+ "&level_xp=" + User.getLevel(Resource.XP) + "&season=" + seasonId;
			getUrl = neighborDiffUrl +"&uasset_version="+"-1";
		}
		else{
			// The hashed device id is cached in preferences and computed once as the MD5 of device
			// id plus private key; if MD5 is unavailable it stays empty.
			String deviceDeviceIdHash = "";
			if (com.draviria.util.Config.NEW_SECURITY_V3) {
				deviceDeviceIdHash = Utilities.getUserPreferences().getString("hashed_device_id", "");
				if (deviceDeviceIdHash.equals("")) {
					try {
						deviceDeviceIdHash = com.draviria.backend.Utility.getMD5(device_id + Utilities.getUserPrivateKey());
						Utilities.getUserPreferences().put("hashed_device_id", deviceDeviceIdHash);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Static requests report the static database's own market version, holding its temp
			// helper only for that read.
			if(diffOperation.equals(DiffOperation.STATIC_ONLY)){
				KiwiGame.deviceApp.getTempHelper(DbType.STATIC_DB,DatabaseLoader.class);
				version = MarketVersion.getMarketVersion(DbType.STATIC_DB);
				KiwiGame.deviceApp.releaseTempHelper(DbType.STATIC_DB,DatabaseLoader.class);
			}
			String commonDetails;
			
			// This variant adds page size 20, an empty season, the session key, the device ids and
			// the saved market timestamp (default "0").
			if(ServerConfig.SEND_ACTION_TO_SERVER) {
				commonDetails = "user_id=" + user_id + "&version=" + version
						+ "&user_version=" + user_version + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&page_size=20&season=&creation_time="
						+ creation_time + "&utm_source=" + utm_source
						+ "&utm_campaign=" + utm_campaign + "&utm_medium=" + utm_medium
						+ "&utm_content=" + utm_content + "&app_version=" + app_version
						+ "&os_id=" + sdk_version + "&conn_details=" + connection
						+ "&manufacturer="+manufacturer+"&device_model="+model
						+ "&carrier_name="+carrier+"&payer_flag="+playerFlag
						+"&level_xp="+ User.getLevel(Resource.XP)+"&country="+country+"&session_key="+session_key
						+ "&location="+currentLocation+"&prevlocation="+previousLocation
						+"&potential_hacker="+potentialHacker + AssetConfig.getHDFlagExt() + Config.getLocaleExt()+"&isDBReplaced="+isDBReplaced		
						+ "&user_shard="+userPreference.getString("kiwi_user_shard_007")
						+ "&user_social_shard="+userPreference.getString("kiwi_social_user_shard_007")
						+ "&flag="+SocialConfig.NeighBorCompressionFlag
						+"&adid="+adId
						+"&is_limit_track_enabled="+isLimitTrackingEnabled
						+"&play_services_version="+googlePlayServicesVersion
						+"&device_id="+device_id+"&hashed_device_id="+deviceDeviceIdHash
						+ "&user_market_timestamp="+userPreference.getString("user_market_timestamp", "0");
			} else {
				commonDetails = "user_id=" + user_id + "&version=" + version
						+ "&user_version=" + user_version + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&creation_time="
						+ creation_time + "&utm_source=" + utm_source
						+ "&utm_campaign=" + utm_campaign + "&utm_medium=" + utm_medium
						+ "&utm_content=" + utm_content + "&app_version=" + app_version
						+ "&os_id=" + sdk_version + "&conn_details=" + connection
						+ "&manufacturer="+manufacturer+"&device_model="+model
						+ "&carrier_name="+carrier+"&payer_flag="+playerFlag
						+"&level_xp="+ User.getLevel(Resource.XP)+"&country="+country
						+ "&location="+currentLocation+"&prevlocation="+previousLocation
						+"&potential_hacker="+potentialHacker + AssetConfig.getHDFlagExt() + Config.getLocaleExt()+"&isDBReplaced="+isDBReplaced		
						+ "&user_shard="+userPreference.getString("kiwi_user_shard_007")
						+ "&user_social_shard="+userPreference.getString("kiwi_social_user_shard_007")
						+ "&flag="+SocialConfig.NeighBorCompressionFlag
						+"&adid="+adId
						+"&is_limit_track_enabled="+isLimitTrackingEnabled
						+"&play_services_version="+googlePlayServicesVersion;
			}
			DatabaseLoader loader = DatabaseLoader.getLoader();
			// Endpoint choice: with the diff service off, start and location switch go to the
			// full-data URL and anything else to the static one. With it on, start and switch use
			// the user-diff URL, STATIC_ONLY the static one, and any other operation throws.
			if(loader.isDiffServiceDisabled()){
				if(diffOperation.equals(DiffOperation.GAME_START) || diffOperation.equals(DiffOperation.LOCATION_SWITCH)){
					getUrl =  ServerConfig.TOTAL_DIFF_DATA_URL + commonDetails;
					AndroidCustomLogger.getInstance().logKeyValuePair("Current_Market_Version", ""+version);
					AndroidCustomLogger.getInstance().log("Current_Market_Version : " + version);
				} else {
					getUrl =  ServerConfig.STATIC_DIFF_DATA_URL + commonDetails;
				}
			} else {
				if(diffOperation.equals(DiffOperation.GAME_START) || diffOperation.equals(DiffOperation.LOCATION_SWITCH)){
					getUrl = ServerConfig.USER_DIFF_DATA_URL + commonDetails;
				} else if(diffOperation.equals(DiffOperation.STATIC_ONLY)){
					getUrl =  ServerConfig.STATIC_DIFF_DATA_URL + commonDetails;
					EventLogger.DIFF_REQUESTS.debug("STATIC URL Request :- " + getUrl);
				} else{
					throw new RuntimeException("DatabaseLoader : Cannot Request Unknown Diff Operation : "+diffOperation.name());
				}
			}
			getUrl = getUrl+"&uasset_version="+UserAssetRenderer.getUserAssetVersionPreference();
		}
		
		// Compression flags are added to every request except static ones; test ids are appended
		// for every operation.
		if(!diffOperation.equals(DiffOperation.STATIC_ONLY)){
			if(Config.FIRST_BORDER_DATA_COMPRESSED){
				getUrl+="&first_border_data_compressed=1";
			}
			if(Config.STATE_ACTIVITY_START_DATA_COMPRESSED){
				getUrl+="&state_activity_start_data_compressed=1";
			}
		}
		getUrl+="&test_ids="+abTestIds;
	
		EventLogger.DIFF_REQUESTS.debug("Diff Operation:"+diffOperation + " Diff URL :- " + getUrl);
		return getUrl;
	}
	
	/**
	 * Reads in 1024-byte chunks and always closes the input stream. On an IOException, whatever
	 * was read so far is returned, decoded with the platform default charset.
	 */
	public static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return outputStream.toString();
	}
	
	/**
	 * Loads a bundled JSON response instead of calling the server. A JSON syntax error is only
	 * printed, and parsing continues into the global wrapper, the market version and GAME_DB.
	 */
	public static void loadDBFromLocalFile(UserPreference prefs) {
		String _DATABASE_JSON="";
		
		try {
			
			_DATABASE_JSON = readTextFile(Gdx.files.internal(ServerConfig.LOCAL_JSON_FILE).read());
			new JSONObject(_DATABASE_JSON); // validate as JSON

		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		UserDataWrapper user = null;
		GameResponse<UserDataWrapper> jsonRes = (GameResponse<UserDataWrapper>) JsonWrapper
		.getInstance().fromJson(_DATABASE_JSON,
				new TypeToken<GameResponse<UserDataWrapper>>() {
				}.getType());

		user = jsonRes.jsonObject;
		User.userDataWrapper = user;
		MarketVersion.updateMarketVersion(User.userDataWrapper.version);
		// Write the loaded data into the game database.
		user.update(DbType.GAME_DB);
		user.display();
	}

	/**
	 * GAME_START and LOCATION_SWITCH fetch user data, STATIC_ONLY is refused by
	 * checkAndFireDiffTask, and NEIGHBOR_VISIT uses the neighbor's endpoint.
	 */
	public enum DiffOperation {
		GAME_START, STATIC_ONLY, LOCATION_SWITCH, NEIGHBOR_VISIT
	}

	@Override
	public String updateUserAssetIdInUrl(String url){
		// URL is used unchanged
		return url;
	}

	@Override
	public void onGameServerRequestFailure() {
		// A failed request still records its load-init timing event.
		logAppLoadInitEvent();
	}
	
	public boolean isDiffServiceDisabled() {
		// Checks run in order: a global switch, database copying or desktop mode, then the store
		// name. First-time play then forces the service on, ahead of the game parameter and
		// updateDiffAtStart. Example: first-time play with the service enabled returns false even
		// if the parameter says "true".
		if(!Config.DIFF_SERVICE_ENABLED || ServerConfig.COPY_DATABASE_TO_SDCARD 
				|| (KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) ) {
			return true;
		}
		if (KiwiGame.deviceApp.getAppStoreName().equalsIgnoreCase("amazon")){
			return true;
		}
		if(isFirstTimePlay) {
			return false;
		}
		
		if(GameParameter.GameParam.STATIC_DIFF_SERVICE_DISABLED.getValue("false").equalsIgnoreCase("true")) {
			return true;
		}
		
		if(updateDiffAtStart && !isFirstTimePlay) {
			return true;
		}
		return false;
	}
	
	public static int getProgress(){
		// Reports 0 until a response has been stored.
		if(User.userDataWrapper == null){
			return 0;
		}else
			return User.userDataWrapper.getProgress();
	}

	public static void disposeOnFinish() {
		// The next getLoader call builds a fresh instance, and callbacks to the old one are then
		// ignored.
		dbLoader = null;
	}

	public static void populateProfaneWordsList() {
		// Loads only while the map is empty. Lines are trimmed and blanks skipped, and each word
		// maps to itself, so duplicates collapse. If the file cannot be read, the map stays empty
		// and the next call tries again.
		if (User.profaneWordsMap.isEmpty()){
			String fileString = DatabaseLoader.loadInternalFile("data/profaneWords");
			String[] profaneWordsArray = fileString.split("\n");
			for (String profaneWord:profaneWordsArray){
				profaneWord = profaneWord.trim();
				if (profaneWord.length() == 0)
					continue;
				User.profaneWordsMap.put(profaneWord,profaneWord);
			}			
		}
	}

	/**
	 * Any failure to read the file is printed and yields an empty string.
	 */
	public static String loadInternalFile(String file) {
		String fileText="";
		try {
			fileText = readTextFile(Gdx.files.internal(file).read());
		}
		catch (Exception e) {e.printStackTrace();}
		return fileText;
	}
}
