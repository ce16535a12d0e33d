/*
 * Runs the whole client on the libGDX Game lifecycle. create builds the UI stage and loading
 * screen, and render then advances the static gState machine one step per frame: pre-boot,
 * database wait, worker-thread game init, diff and data loading, stage setup, sprite caching and
 * blocking asset loads, until ALL_LOADED, where renderStages draws both stages. Pause, resume,
 * location switches, neighbor visits and returning home re-enter the same machine at different
 * states, and getProgress turns the current state into a loading percentage. Almost all state is
 * held in static fields shared with other classes, and a worker thread writes gState, so the order
 * in which flags and states change matters. Input goes to the UI stage first and reaches the game
 * stage only when the UI does not consume it, and load-time and session analytics are derived from
 * epoch timestamps kept across pauses and forced restarts.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.Log.Log;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.LoadingScreen.ScreenState;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.assets.MissingAssetHandler;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.NetworkMonitorImpl;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.IVerifiable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.gms.IGoogleServiceListener;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UICreatorHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.DBSecurityBreachPopup;
import com.draviria.animaltown.ui.popups.EnableNotificationsPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.QAConsole;
import com.draviria.animaltown.ui.popups.RateAppPopupInternal;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.animaltown.util.UpdateManager;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.sound.SoundAsset;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.shaders.ShaderEffectsLoader;
import com.draviria.core.shaders.ShaderProgramFactory;
import com.draviria.core.stages.CustomSpriteBatch;
import com.draviria.core.testing.TestingServer;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.core.ui.basic.TransformableTable;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.transformations.ShrinkExpandClickEffect;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.el.SharedConfig;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Constants;
import com.draviria.util.GameActions;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

/**
 * Acts as its own InputProcessor, installed in create, and as the click listener for the exit
 * popup and the location HUD button. Only one live instance is tracked in gameInstance. dispose
 * sets it to null and the next create sets it again.
 */
public class KiwiGame extends Game implements InputProcessor, IClickListener {
	
	public static final int TILEACTOR_SPRITE_CACHE_BUFFER_SIZE = 2223;
	public static final int BASETILE_SPRITE_CACHE_BUFFER_SIZE = 500;
	/**
	 * touchDown, touchUp and touchDragged drop any event whose pointer index is at or above this
	 * value, so pointers 0 to 19 are handled and pointer 20 is ignored.
	 */
	public static final int MAX_NUM_TOUCHES = 20;
	public static final int PLAYHAVEN_ACTIVITY_CODE = 19998;
	/**
	 * Shared generator that renderStages uses to decide, about once in ten frames, when to release
	 * forced batch mode on the sync manager.
	 */
	private static final Random rand = new Random();

	/**
	 * Sub-steps of drawing once gState is ALL_LOADED, advanced one per frame by renderStages:
	 * SNONE or FIRST_RENDER, then SECOND_RENDER, THIRD_RENDER, and AFTER_THIRD_RENDER for every
	 * later frame. pause resets it to SNONE, so the first-render work and its events run again
	 * after each resume.
	 */
	public enum SState {
		SNONE, FIRST_RENDER, SECOND_RENDER, THIRD_RENDER, AFTER_THIRD_RENDER 
	}

	/**
	 * Tells callers of the zoom helpers where the view ended up. The helpers return null when they
	 * could neither pan the board nor open the inventory.
	 */
	public enum PanLocation {
		GAME_BOARD, INVENTORY, MARKET
	}

	/**
	 * States of the boot and transition machine in render. getProgress gives them rising
	 * percentages in roughly declaration order. The VISITING, RETURNING and RESUMED values are
	 * entry points used by neighbor visits, location switches, returning home and resume. Values
	 * with no case in render, such as GAME_INIT_START_DONE, make it idle until another thread or
	 * call changes gState.
	 */
	public enum GState {
		NONE(),
		FIRST_RENDER(),
		NO_SPACE_ERROR_CHECK(),
		PRE_BOOT_INIT(),
		CHECK_AND_DOWNLOAD_DB(),
		GAME_INIT_START(),
		GAME_INIT_START_DONE(),
		GAME_BOOT_INIT_COMPLETE(),
		GAME_INIT_COMPLETE(),
		GAME_INIT_COMPLETE_VISITING_NEIGHBOR(),
		GAME_INIT_COMPLETE_VISITING_LOCATION(),
		DIFF_LOADED(),
		DIFF_LOADED_VISTING_NEIGHBOR(),
		DIFF_LOADED_VISTING_LOCATION(),
		UPDATE_AVAILABLE(),
		STAGES_INIT(),
		RETURNING_HOME(),
		BEFORE_RETURNING_HOME_LOCATION(),
		RETURNING_HOME_LOCATION(),
		RETURN_HOME_PROCESSING(),
		SPRITE_CACHE_INIT(),
		LOAD_ALL_BLOCKING_STUFF(),
		ALL_LOADED(),
		RESUMED(),
		RESUMED_1(),
		RESUMED_2(),
		RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD(),
		SHOW_LOADING_PROGRESSION();
	}
	
	/**
	 * Event name passed by logLoadData to both the generic event log and the debug log.
	 */
	public static String LOAD = "load_profile";

	FPSLogger fpsLog;
	
	/**
	 * Created on the first STAGES_INIT step by initializeStages and null before that. Code that
	 * touches it earlier, such as setFueActive with a quest id or switchLocation, needs the stages
	 * to exist.
	 */
	public static FluidStage gameStage;
	public static IAnalyticsTracker analyticsTracker =null;
	/**
	 * Built in every create call by createFixedStage, before the loading screen that borrows its
	 * sprite batch.
	 */
	public static FixedStage uiStage;
	/**
	 * One batch shared by both stages and the loading screen. getSpriteBatch creates it lazily,
	 * and disposeOnFinish disposes it and sets it to null, so each create cycle after a full
	 * dispose gets a fresh batch.
	 */
	private static SpriteBatch spriteBatch;
	
	/**
	 * Set only by create calls that are not a location switch or a neighbor visit. The load-timing
	 * events (pause, client asset render, load complete) are sent only when it is true.
	 */
	public static boolean isCreatedFirstTime = false;

	/**
	 * Gates the GAME_INIT_COMPLETE states in render. It is cleared by resetAllFlags and before
	 * each visit, and initdb sets it directly when a location switch reuses locally stored user
	 * data.
	 */
	public static volatile boolean dataLoaded = false;
	public static boolean playerSegmentationNotifierCalled = false;

	private static KiwiGame gameInstance;

	/**
	 * Volatile because the worker runnable in initializeGame writes it while render reads it on
	 * the GL thread.
	 */
	public static volatile GState gState = GState.NONE;
	/**
	 * pause records ALL_LOADED here so that resume can go straight to RESUMED rather than booting
	 * again. THIRD_RENDER resets it to NONE once the resumed frame sequence has finished.
	 */
	private static volatile GState previousState = GState.NONE;
	public static SState sState = SState.SNONE;

	public static BaseAppBillingManager appBillingManager = null;
	public static ConnectionErrorType connectionErrorType = ConnectionErrorType.NO_ERROR;
	public static String connectionErrorTypeForBI = ConnectionErrorType.NO_ERROR.toString();
	public static boolean isPaused = false;
	public static boolean adPause = false;
	public static volatile boolean daoInitialized = false;
	public static boolean playhaven_locationSwitch = false;

	public static volatile boolean fyberCall = false;
	public static boolean wasDBDownloadedFromCDN = false;
	public static boolean wasCopiedFromServiceDB = false;
	public static IGoogleServiceListener googleServiceListener = null;
	/**
	 * All three hold epoch seconds from Utility.getCurrentEpochTime. loadingSince marks the start
	 * of the whole load, loadTime the last logged step, and previousTime the step before it.
	 * resume shifts them by the pause length so that paused time is not counted.
	 */
	public static long loadTime;
	public static long loadingSince;
	public static long previousTime;
	public static long pauseTime;
	/**
	 * Identifies the session in load events. The constructor derives it, and
	 * checkAndRestartForClearData saves it to preferences so that it carries over a forced
	 * restart.
	 */
	public static String sessionKey;
	/**
	 * Refreshed at the start of every render call. doPeriodicMaintanence measures its interval
	 * from this value.
	 */
	public static long renderStartTimeInMillis = System.currentTimeMillis(); // in
																				// ms

	public static IDeviceApplication deviceApp = null;
	public static NetworkMonitor networkMonitor = null;
	public static AnimalTownNotificationManager atNotificationManager = null;
	public static ServerSyncManager serverSyncManager = null;

	/**
	 * Created by initialize and returned by getTimerObject, which returns null before initialize
	 * has run.
	 */
	private static Timer gameGenericTimer;

	/**
	 * Set in resume from the gap since pause, except during a location switch. dispose zeroes it
	 * when the game is really closing.
	 */
	public static long pauseDuration = 0; // sec
	public static IntentSender intentSender = null;

	/**
	 * sessionStartTime and sessionPauseTime hold server epoch seconds. A sessionPauseTime of zero
	 * means no pause has been recorded since the last app start event, and logAppStartEvents
	 * treats that as a fresh session.
	 */
	public static long sessionStartTime = 0L;
	public static long sessionPauseTime = 0L;
	public static long sessionLengthCumulative = 0L;
	public static LoadingScreen loadingScreen = null;
	public static boolean newSession = false;
	public static boolean isGameDBReplaced = false;
	public static boolean playhavenDismissType_Launch = false;
	public static boolean justDisplayedPlayhavenAd = false;
	public static boolean playhavenAd_onResume = true;
	public static boolean inGamePauseCall = false;
	public static boolean breakInfiniteLoop = false;
	public static boolean justStarted = true;
	public static long loadStartTime;

	/**
	 * Set by switchLocation(GameLocation) and cleared by checkPause after the switch has run.
	 * While it is true, pause and dispose skip game-close notifications, reminder scheduling,
	 * resource upload and the reset of the session timers.
	 */
	public boolean isLocationSwitch = false;
	/**
	 * Target of the pending location switch. In AFTER_THIRD_RENDER, GameActions.render runs only
	 * when this is DEFAULT.
	 */
	private GameLocation newLocation = GameLocation.DEFAULT;
	/**
	 * True after a location switch until the default location is reached again. It suppresses app
	 * start events in FIRST_RENDER and selects the LOCATION_SWITCH diff in initdb.
	 */
	public boolean wasLocationSwitched = false;
	private static boolean isFueActive = false;

	public static boolean isStaticLocation = false;
	public static boolean isNetworkErrorFreeLoad = true;

	/**
	 * Load events buffered while paused, keyed by event name, so a second buffered event with the
	 * same name replaces the first. flushPendingLoadEvents sends them.
	 */
	private static Map<String, Map<String, String>> pendingBIEvents;

	public static boolean adBeingShown = false;

	/**
	 * isVisitingNeighbor is true between visitNeighbour and the DIFF_LOADED_VISTING_NEIGHBOR step.
	 * From that step on, isNeighborVillage stays true until RETURN_HOME_PROCESSING, and
	 * visitNeighbour uses it to tell a visit from home apart from a visit from another neighbor's
	 * village.
	 */
	public static boolean isNeighborVillage = false;
	public static boolean isVisitingNeighbor = false;
	public static boolean isRandomVisit = false;
	public static SocialNeighbor visitingNeighbor = null;

	/**
	 * pause clears this at its very end, so the flag lasts only until the session is next paused.
	 */
	public static volatile boolean copyGameDbWithServiceDbOnNextSession = false;

	/**
	 * Updated by onWindowFocusChanged and read by shouldPlaySound.
	 */
	public static boolean isFocused = true;
	/**
	 * These flags and initializationIndex describe how far stage setup has got. resetAllFlags and
	 * refresh zero them so the next create builds the stages from scratch.
	 */
	private static boolean isUiStageInitialized = false;
	private static boolean fireTaskafterDiffCall = false;
	public static boolean commonLibInitialized = false;
	private static boolean isGameStageInitialized = false;
	/**
	 * Counts initializeStages calls in the current boot. Index 0 creates the game stage, and each
	 * later index is passed to gameStage.afterInitialize. getProgress turns it into a percentage.
	 */
	private static int initializationIndex = 0;
	/**
	 * Rolling log of lifecycle actions written by updateGameState. It holds at most 11 entries,
	 * dropping the oldest first.
	 */
	public static Queue<String> gameStateHistory;
	/**
	 * Time of the last texture cleanup, in milliseconds. It starts at class-load time, so the
	 * first cleanup waits a full PERIODIC_MAINTANANCE_TIME.
	 */
	private static long lastMaintanenceTime = KiwiGame.renderStartTimeInMillis;
	/**
	 * Counts initializeGame calls since the last resetAllFlags. Only the first call does any work.
	 */
	private static int initializeGameCount = 0;

	public static boolean isFueActive() {
		return isFueActive;
	}

	public static void setFueActive(boolean fueActive) {
		isFueActive = fueActive;
	}
	
	/**
	 * Passes the quest id to the game stage's handler only when activating. Deactivating just
	 * clears the flag, and activating before gameStage exists would fail on the null stage.
	 */
	public static void setFueActive(boolean fueActive, String cuQuestId) {
		
		isFueActive = fueActive;

		if (fueActive){
			gameStage.getFUEEventHandler().setFUEQuestID(cuQuestId);	
		}
	}

	/**
	 * Progress for whatever state the machine is in right now, as read by the loading screen.
	 */
	public static int getProgress(){
		
		return getProgress(gState);
	
	}
	/**
	 * Maps a state to a loading percentage: 0 at FIRST_RENDER, 20 for the three GAME_INIT_COMPLETE
	 * variants, 35 at DIFF_LOADED, 70 for sprite caching and 75 for blocking loads. Every state
	 * without a case, including NONE, ALL_LOADED, the RESUMED states and the returning-home
	 * states, reports 100.
	 */
	public static int getProgress(GState state){
		
    	switch(state){
    		
    		case FIRST_RENDER:
    			return 0;
    			
    		case PRE_BOOT_INIT:
    			return 3;
    			
    		case CHECK_AND_DOWNLOAD_DB:
    			return 4;
    			
    		case GAME_INIT_START:
    			return 5;
    			
    		case GAME_INIT_START_DONE:
    			return 10;
    			
    		case GAME_BOOT_INIT_COMPLETE:
    			return 15;
    			
    		case GAME_INIT_COMPLETE:
    		case GAME_INIT_COMPLETE_VISITING_NEIGHBOR:	
    		case GAME_INIT_COMPLETE_VISITING_LOCATION:
    			return 20;
    		
    		case DIFF_LOADED:
    			return 35;
    			
    		case DIFF_LOADED_VISTING_NEIGHBOR:
    		case DIFF_LOADED_VISTING_LOCATION:	
    		case UPDATE_AVAILABLE:
    			return 40;
    			
    			//one step per stage initialization index
    		case STAGES_INIT:
    			// initializationIndex counts the initializeStages calls made so far, so progress
    			// climbs five points per frame. Index 0 gives 40, index 3 gives 55 and index 5
    			// gives 65.
    			switch(initializationIndex){
    			
	    			case 0 : 
	    				return 40;
	    			
					case 1:
						return 45;

					case 2:
						return 50;

					case 3:
						return 55;

					case 4:
						return 60;
						
					case 5:
						return 65;		
    			}
    			// later indices fall through to the sprite cache value
    			
    		case SPRITE_CACHE_INIT:
    			return 70;
    			
    			//show assets loading progress
    		case LOAD_ALL_BLOCKING_STUFF:
				return 75;
				
    		default: 
    			return 100;
    			
    		}
    	
    }

	/**
	 * Returns a display name for the visited neighbor, falling back to "neighbor" when no neighbor
	 * is set or the network name is null.
	 */
	public static String getVisitingNeighborUserName () {
		String neighborName = "neighbor";
		if (visitingNeighbor != null) {
			neighborName = visitingNeighbor.getNetworkUserName();
			if (neighborName == null)
				neighborName = "neighbor";
			else if (neighborName.length() > 10)
				neighborName = neighborName.substring(0, 9) + "..";
		}
		
		return neighborName;
	}

	/**
	 * Runs once per Game object, before create. It sets the static deviceApp that almost every
	 * other method uses, fixes the session key, and restores load timing that a forced restart
	 * saved.
	 */
	public KiwiGame(IDeviceApplication deviceApplication) {
		super();

		deviceApp = deviceApplication;

		gameInstance = this;

		sessionKey = IUserPrefs.SESSION_KEY.getPrefsValue("", "");
		// With no saved key, the base is the stored user id if there is one, or else the device id
		// joined to the Android id. The current epoch time is then appended to make the key unique
		// per launch.
		if (sessionKey == null || sessionKey.equals("")) {
			String userId = deviceApp.getPreference().getString("kiwi_user_id_007");

			if (userId != null)
				sessionKey = userId;
			else {
				sessionKey = deviceApp.getPreference().getDeviceId()
						+ deviceApp.getPreference().getAndroidId();

			}

			sessionKey += Long.toString(Utility.getCurrentEpochTime());
		}
		// The saved key is cleared right after reading. A key stored by
		// checkAndRestartForClearData before a forced restart is therefore reused by exactly one
		// launch.
		IUserPrefs.SESSION_KEY.setPrefsValue("", "");


		// A non-zero stored load time means the previous process forced a restart mid-load.
		// Keeping it as loadingSince lets the reported load time cover both processes, and create
		// later sets the stored value back to 0.
		long stored_load_time = Long.parseLong(IUserPrefs.LOAD_TIME.getPrefsValue("",
				"0"));

		if (stored_load_time != 0) {
			loadingSince = stored_load_time;
			loadTime = stored_load_time;
		} else {
			previousTime = loadTime = Utility.getCurrentEpochTime();
		}
		
		isStaticLocation = false;
	}

	/**
	 * Keeps the platform services in statics and sets up the download manager. The generic timer
	 * made here is replaced each time initialize is called.
	 */
	public void initialize(BaseAppBillingManager billingManager,
			ServerSyncManager syncManager, IntentSender intSender,
			IAnalyticsTracker analyticsTracker,
			IGoogleServiceListener googleServiceListener) {
		gameGenericTimer = new Timer();
		KiwiGame.appBillingManager = billingManager;
		KiwiGame.intentSender = intSender;
		KiwiGame.analyticsTracker = analyticsTracker;
		KiwiGame.googleServiceListener = googleServiceListener;
		initDownloadManagerConfig();
	}

	/**
	 * On the production servers, the asset URL is read from game parameters before GameActions is
	 * given the asset root. The network config is set up last, once the sync manager is known to
	 * ServerApi.
	 */
	public void setServerSyncManager(ServerSyncManager syncManager) {
		KiwiGame.serverSyncManager = syncManager;
		ServerApi.setSyncManager(serverSyncManager);
		if (ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD	|| ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD_NO_BI) {
			ServerConfig.readAssetURLFromGameparamsForProd();
		}
		GameActions.initialize(deviceApp.getContextObject(), 
				AssetConfig.assetStorage.getAssetsRootPath(), 
				ServerConfig.isProduction(), 
				AssetConfig.isHighResolution, "com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp");
		initNetworkConfig();
	}

	/**
	 * Sets the user preferences store and wraps the platform notification manager.
	 * restartNotificationManager replaces the same wrapper later.
	 */
	public void setPreferencesNotificationManager(UserPreference preferences,
			GameNotificationManager notificationManager,
			int pushNotificationStatus) {
		User.setUserPreferences(preferences);
		atNotificationManager = new AnimalTownNotificationManager(
				notificationManager, pushNotificationStatus);
	}

	/**
	 * The monitor is created only once and, being static, is kept across create cycles and
	 * location switches. Only the batching settings passed to Utilities come from ServerConfig.
	 */
	private void initNetworkConfig() {
		if (networkMonitor == null) {
			networkMonitor = new NetworkMonitorImpl();
		}

		Utilities.initNetworkConfig(networkMonitor, 250, 2,
				ServerConfig.BATCHING_ENABLED, ServerConfig.BATCH_REQUESTS_URL);
	}

	private void initDownloadManagerConfig () {
		Utilities.initDownloadManagerConfig(250, 2);
	}
	
	
	/**
	 * Builds a fresh run of the game. It first disposes whatever a previous instance left behind,
	 * then rebuilds config, the UI stage and the loading screen, and resets every flag so that the
	 * next render starts the machine at FIRST_RENDER. checkPause also calls it during location
	 * switches, and refresh calls it too.
	 */
	@Override
	public void create() {
		loadStartTime = Utility.getCurrentEpochTimeMillisOnServer();
		EventLogger.K_LIFECYCLE.debug("Create at time " +  System.currentTimeMillis());
		
		//Reset isFueActive in case of location switch/onPause/onResume etc
		isFueActive =  false;
		
		//Clean up any previous instance of kiwigame
		DisposeHandler.disposeBeforeCreate();
		
		// Read Config at runtime
		Config.initialize();
		
		//UI static initialize
		ButtonSize.init();
		InsetSize.init();
		
		// Logged before resetAllFlags so that the state history records the CREATE action ahead of
		// the reset state.
		updateGameState(Config.StateAction.CREATE);
		
		// Sets gState back to FIRST_RENDER and clears the stage and data flags. This is what makes
		// a location switch or a refresh reboot through the whole machine.
		resetAllFlags();
		
		Long restored_load_time = Long.parseLong(IUserPrefs.LOAD_TIME.getPrefsValue("",
				"0"));
		
		// After a forced restart the constructor has already taken the stored time, so it is only
		// reset here. Otherwise the load clock starts now.
		if (restored_load_time != 0) {
			IUserPrefs.LOAD_TIME.setPrefsValue("", "" + 0);
		} else {
			loadingSince = loadTime = Utility.getCurrentEpochTime();
		}

		previousTime = loadTime;
		
		
		com.draviria.core.utility.Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		
		AssetConfig.isCIMEnabled = true;
		
		TextureAsset.initialize(new MissingAssetHandler(), deviceApp.isFirstTimePlay());
		UiAsset.bootInitialize();
			
		// Must exist before createFixedStage, which gives the same handler to the UI stage.
		// createFluidStage later gives it to the game stage too.
		mFUEEventHandler = new FUEEventHandler();
		
		createFixedStage();
		
		// set loading screen
		setScreen(loadingScreen = new LoadingScreen(uiStage.getSpriteBatch()));
		// The loading screen draws with the UI stage's batch, which is the single shared
		// CustomSpriteBatch. It is stored statically so that render, switchLocation and the visit
		// methods can change its state.
		if(!isLocationSwitch && !isVisitingNeighbor){
			///when create is called first then set flag to be true so that loading time
			/// will be set to current time.
			
			isCreatedFirstTime = true;
			// The database loader is initialized only on a real launch. Location switches and
			// neighbor visits reuse the loader that is already running.
			DatabaseLoader.getLoader().initialize();
		}
		
		SharedConfig.soundManager = new SoundManager();
		TransformableTable.setGlobalTransformProvider(new ShrinkExpandClickEffect());
		// The game routes all input itself. See the touch and key handlers for which stage
		// receives it in each state.
		Gdx.input.setInputProcessor(this);
		
		Gdx.app.debug("TIMESTAMP (CREATE END) : ", ""+System.currentTimeMillis());
		
		logLoadData(loadStartTime, "KiwiGame:create");
		backgroundColor.set(Config.CURRENT_LOCATION.backgroundColor);
		// Set again because dispose sets gameInstance to null, and create runs again on the same
		// object during location switches and refresh.
		gameInstance = this;
	}

	public void setLogLevel() {
		Gdx.app.setLogLevel(Config.LOG_LEVEL_2);
	}

	public Color backgroundColor = new Color();
	private int MAX_TRACE_TIME = 10000;

	/**
	 * Called every frame on the GL thread. It updates timing, lets queued CustomRunnable work run,
	 * returns early while paused, draws the current Screen, and then takes at most one step of the
	 * gState machine.
	 */
	@Override
	public void render() {
		CoreConfig.deltaTime = Gdx.graphics.getDeltaTime();
		
		renderStartTimeInMillis = System.currentTimeMillis();
		// Called before the pause check, so runnables posted from other threads, such as the
		// security popup or the loading description, still run while the game is paused.
		CustomRunnable.runQ();
	
		// While paused, nothing below runs. A pending location switch is also carried out inside
		// checkPause.
		if (checkPause()) {
			return;
		}
		
		// Game.render draws the current Screen (the LoadingScreen set in create) before the state
		// step, so the loading screen keeps animating during boot.
		super.render();	
		
		switch (gState) {
		
		    case FIRST_RENDER:
			case NONE:
				gState = GState.PRE_BOOT_INIT;
				break;
	
			case PRE_BOOT_INIT:
				preBootInitialize();
				gState = GState.CHECK_AND_DOWNLOAD_DB;
				break;
	
			case CHECK_AND_DOWNLOAD_DB:
				// Waits here for as many frames as it takes until the device layer allows a
				// database connection.
				if (deviceApp.getCanInitDbConnection()) {
					gState = GState.GAME_INIT_START;
				}
				break;
				
			// initializeGame sets GAME_INIT_START_DONE at once, and that state has no case here.
			// render therefore idles while the worker thread runs until the worker sets
			// GAME_BOOT_INIT_COMPLETE.
			case GAME_INIT_START:
				initializeGame();
				break;
	
			// Runs every frame while the worker is still busy after boot init, driving initdb and
			// the loaders in parallel with it.
			case GAME_BOOT_INIT_COMPLETE:
				initializeGame2();
				break;
	
			case GAME_INIT_COMPLETE:
			case GAME_INIT_COMPLETE_VISITING_NEIGHBOR:
			case GAME_INIT_COMPLETE_VISITING_LOCATION:
					// Each GAME_INIT_COMPLETE variant maps to its own DIFF_LOADED variant once
					// data has arrived. Until then initializeGame2 keeps being called each frame,
					// for example GAME_INIT_COMPLETE_VISITING_NEIGHBOR becoming
					// DIFF_LOADED_VISTING_NEIGHBOR.
					if(dataLoaded){
					    if(gState ==  GState.GAME_INIT_COMPLETE)
					    	gState = GState.DIFF_LOADED;
					    else if(gState ==  GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR)
					    	gState = GState.DIFF_LOADED_VISTING_NEIGHBOR;
					    else
					    	gState =  GState.DIFF_LOADED_VISTING_LOCATION;
					}
					else
						initializeGame2();
					break;
					
			case DIFF_LOADED:
				
				// gState is not changed in this case. It stays at DIFF_LOADED until code outside
				// this switch moves it on, while the update check runs every frame.
				if (loadingScreen.currentState != ScreenState.INACTIVE) {
					UICreatorContainer.setUiCreatorHelper(UICreatorHelper.getInstance());
				}
				UpdateManager.getInstance().checkAndShowUpdatePopUp();
				break;
				
			// A visit reuses the built stages, so it goes straight to sprite caching rather than
			// STAGES_INIT. The GUE hook is skipped for random visits.
			case DIFF_LOADED_VISTING_NEIGHBOR:
				uiStage.onVisitingNeighbor();
				gameStage.onVisitingNeighbor();
				if (isRandomVisit == false) {
					uiStage.onVisitingNeighborGUE();
				}
				// The visit is now in progress: isVisitingNeighbor ends, and isNeighborVillage
				// marks that the neighbor's village is on screen until the player returns home.
				isVisitingNeighbor = false;
				isNeighborVillage = true;
				gState = GState.SPRITE_CACHE_INIT;
				break;
		
			case DIFF_LOADED_VISTING_LOCATION:
				
				gameStage.onVisitingLocation();
				uiStage.onVisitingLocation();
				gState = GState.SPRITE_CACHE_INIT;
				
				break;	
			case STAGES_INIT: {
					// Stage setup waits while the loading screen still shows its logo, so stages
					// are built only after the logo phase.
					if (loadingScreen.currentState == ScreenState.LOGO) {
						break;
					}
					
					initializeStages();
				break;
			}
			case SPRITE_CACHE_INIT: {
				// Static locations skip the sprite cache entirely and go to blocking loads after
				// the camera setup in testStartStaticLocation.
				if(isStaticLocation){
						gState = GState.LOAD_ALL_BLOCKING_STUFF;
						testStartStaticLocation();
						break;
				}			
				
				// updateCache is polled once per frame. Until it reports done, the loaders are
				// pumped so that texture and sound loading overlap with cache building.
				if (gameStage.updateCache()) {
					gState = GState.LOAD_ALL_BLOCKING_STUFF;
					SpriteCacheManager.onGameLoadingComplete();
				} else {
					updateLoaders();
				}
				break;
			}
		    case LOAD_ALL_BLOCKING_STUFF: {
		    	
		    	// Both asset managers and the worker pool must be idle before the game is
		    	// playable. Sound for a neighbor village resumes here because visitNeighbour
		    	// paused all sound.
		    	if(updateLoaders() && WorkerPool.getInstance().isDone()){
		    		gState = GState.ALL_LOADED;
		    		if(isNeighborVillage){
		    			SharedConfig.soundManager.resumeAll();
		    		}
		    	}
		    }
			break;
			case ALL_LOADED: {
					// Clears the frame that super.render has just drawn, so the stages or a second
					// loading-screen draw start from the location's background color.
					clearScreen();
					if (loadingScreen.currentState != ScreenState.INACTIVE) {
						// In the loading, switching and visiting states, the loading screen is
						// drawn again and the stages are held back until its progress display
						// completes. It is hidden only after that.
						if((loadingScreen.currentState == ScreenState.LOADING || loadingScreen.currentState == ScreenState.SWITCHING || loadingScreen.currentState == ScreenState.VISITING)){
							if(!loadingScreen.isProgressComplete())
							{
								super.render();
								break;
							}
						}
						loadingScreen.hide();
					}					
					renderStages();
			}

				break;
				
			// Waits one frame in RESUMED before resumeProcessing, so the first frame after resume
			// only draws the screen.
			case RESUMED:
				gState = GState.RESUMED_1;
				break;
				
			case RESUMED_1:
				resumeProcessing();
				gState = GState.RESUMED_2;
				break;
				
			// After a resume, textures or sounds may need reloading. ALL_LOADED returns only when
			// both managers report done in the same call.
			case RESUMED_2:
				if(updateLoaders()) {
					gState = GState.ALL_LOADED;
				}
				break;
				
			// Resuming before a visit's data arrived returns to the visit's waiting state one
			// frame later, so initializeGame2 keeps loading.
			case RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD:
				gState = GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR;
				break;
				
			case RETURNING_HOME:
				gState = GState.RETURN_HOME_PROCESSING;
				break;
				
			case RETURN_HOME_PROCESSING: {
				// The isNeighborVillage check makes the stage callbacks run once, while later
				// frames in this state only poll the texture manager.
				if (isNeighborVillage) {
					isNeighborVillage = false;
					gameStage.onReturningHome();
					uiStage.onReturningHome();
				}

				if (TextureAsset.getAssetManager().update()) {
					gState = GState.SPRITE_CACHE_INIT;
				}

				break;
			}
		
			// The stages are told about the return in one frame, and the next state waits for
			// textures before sprite caching.
			case BEFORE_RETURNING_HOME_LOCATION:
				uiStage.onReturningToDefaultLocation();
				gameStage.onReturningToDefaultLocation();
				gState = GState.RETURNING_HOME_LOCATION;
				wasLocationSwitched = false;
				break;
				
			case RETURNING_HOME_LOCATION: 
				if (TextureAsset.getAssetManager().update()) {
					gState = GState.SPRITE_CACHE_INIT;
				}
				break;
				
			default:
				break;
					
		}
	}

	/**
	 * Adds the player's team challenge score to the event map under "teamchallengepoints". It
	 * sends -1 when there is no challenge quest, the time falls outside the player's window, or no
	 * score is stored for that quest.
	 */
	private void addTeamChallengePoints(Map<String, String> eventparams_addCash) {
		long teamChallengePoints = -1;
		Quest teamChallengeQuest = Quest.getFirstChallengeQuest();
		if (teamChallengeQuest != null) {
			long nowTime = Utility.getCurrentEpochTimeOnServer();
			long startTime = teamChallengeQuest.getSpecialTime("userStartTime");
			long endTime = teamChallengeQuest.getSpecialTime("userEndTime");
			// Both window ends are inclusive, so a time equal to userEndTime still counts.
			if ((startTime <= nowTime) && (endTime >= nowTime)) {
				if ((TeamChallenge.teamChallenges != null) && (TeamChallenge.teamChallenges.get(teamChallengeQuest.id)  != null)) {
					TeamChallenge chal = TeamChallenge.teamChallenges.get(teamChallengeQuest.id);
					int userId = Integer.parseInt(User.getUserId());
					teamChallengePoints = chal.getUserScore(userId);
				}
			}
		}
		eventparams_addCash.put("teamchallengepoints", "" + teamChallengePoints);
	}

	/**
	 * Runs on every app pause and also inside switchLocation and refresh. It logs closing
	 * balances, records state for resume, pauses the stages and sound, schedules reminders, pushes
	 * resources and syncs, and stores session timestamps in preferences.
	 */
	@Override
	public void pause() {
		EventLogger.K_LIFECYCLE.debug("Pause at time "	+ System.currentTimeMillis());
		updateGameState(Config.StateAction.PAUSE);
	
		// The closing balance sheet is sent only when the game was fully loaded, because user
		// resources may not be available earlier.
		if(gState == GState.ALL_LOADED){
			Map<String, String> eventparams_addCash = new HashMap<String, String>();
			eventparams_addCash.put(DbResource.Resource.ENERGY.getName(), "" + User.getResourceCount(DbResource.Resource.ENERGY));
			addTeamChallengePoints(eventparams_addCash);

			EventManager.logClosingBalanceSheetEvent(
					User.getLevel(DbResource.Resource.XP), 
					User.getResourceCount(DbResource.Resource.GOLD),
					User.getResourceCount(DbResource.Resource.SILVER), 
					User.getResourceCount(DbResource.Resource.AXE), 
					User.getResourceCount(DbResource.Resource.CHEER), 
					User.getResourceCount(DbResource.Resource.XP), 
					User.getResourceCount(DbResource.Resource.HAPPINESS), 
					"", eventparams_addCash);
		}

		sState = SState.SNONE;

		// Only a fully loaded game is remembered, so resume sends a game that was paused mid-boot
		// back to its current boot state instead of RESUMED.
		if (gState == GState.ALL_LOADED)
			previousState = gState;
		
		mFUEEventHandler.onGamePause();
		
		// pauseTime is local epoch seconds and is used for load timing. sessionPauseTime comes
		// from the server clock and is used for session length and the new-session check.
		pauseTime = Utility.getCurrentEpochTime();
		sessionPauseTime = com.draviria.core.utility.Utility.getMainGame().getCurrentEpochTimeOnServer();
	
		logAppLoadPauseEvent();
	
		// Allows logSessionStartEvents to fire again once the next FIRST_RENDER decides that a new
		// session began.
		sessionStartFired = false;

		if (isGameStageInitialized) {
			if (gameStage != null)
				gameStage.pause();
			if (uiStage != null)
				uiStage.pause();
		}

		// Sound Manager code . only for pausing not for creating.
		SharedConfig.soundManager.pauseAll();

		// Reminder and energy notifications are scheduled only for a real pause with loaded data.
		// A location switch pauses and disposes without leaving the game.
		if (!isLocationSwitch && atNotificationManager != null && dataLoaded) {
			atNotificationManager.scheduleGameReminderAlarm(-1,	User.getUserPreferences());
			atNotificationManager.scheduleGamePreProgNotification(-1, User.getUserPreferences());
			EnergySystem.getInstance().scheduleNotification();
		}

		isPaused = true;
		
		// Resources go to the server only from a fully loaded game with a working connection, not
		// during a location switch.
		if (!isLocationSwitch && (networkMonitor != null)
				&& !networkMonitor.isConnectionError()) {
			if (gState == GState.ALL_LOADED) {
				ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
			}
		}
		
		if (serverSyncManager != null)
			serverSyncManager.forceSync();
		if (User.getUserPreferences() != null) {
			User.getUserPreferences().put("session_end_time", ""+System.currentTimeMillis());
		}
		// The social-data refresh is requested only when the pause is not caused by a location
		// switch or another activity that the app started itself.
		if (User.getUserPreferences() != null && !isLocationSwitch  && !deviceApp.getOtherActivityStartedFlag()) {
			User.getUserPreferences().put("refresh_user_social_data", "true");
			User.getUserPreferences().put("socialrefreshtime", "" + System.currentTimeMillis()/ 1000L );
		}
		// Every refresh-notification timer is cancelled on pause.
		for (Timer t: ATKiwirefreshNotifications.timers) {
			t.cancel();
		}
		super.pause();
		
		Log.d("OTHERACTIVITYSTART", ""+deviceApp.getOtherActivityStartedFlag());
		
		copyGameDbWithServiceDbOnNextSession = false;
	}

	/**
	 * Sends an "app_load_pause" event when the app is paused during a load timed since launch. It
	 * is skipped while a forced CDN database download is pending, since that launch ends in a
	 * restart.
	 */
	private void logAppLoadPauseEvent() {
		
		if(!isCreatedFirstTime){
			return;
		}
		if(IUserPrefs.FORCE_CDN_DB_DOWNLOAD.getPrefsValue("", false) ){
			return;
		}
		// For example, with loadingSince 100, loadTime 130 and now 145, the event reports 45
		// seconds so far and 15 seconds since the last step.
		long loadTimeFromLastLog = (Utility.getCurrentEpochTime() - loadTime);
		long loadTimeSoFar = (Utility.getCurrentEpochTime() - loadingSince);
		
		BIParamBuilder loadEventParams = new BIParamBuilder(User.getUserPreferences());
		loadEventParams.set(BIParamBuilder.BIParam.APP_VERSION).set(BIParamBuilder.BIParam.USER_ID,
				BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY, BIParamBuilder.BIParam.LEVEL);
		loadEventParams.setExtraParam("load_time_so_far", Long.toString(loadTimeSoFar));
		loadEventParams.setExtraParam("delta_time_from_last_step", Long.toString(loadTimeFromLastLog));
		loadEventParams.setExtraParam("load_interruption_flag", connectionErrorTypeForBI);
		
		EventManager.logLoadingEvents(User.getUserPreferences(), "app_load_pause", loadEventParams.getExtraParams());
	}

	/**
	 * Starts a switch to the static location only when its files are present. Otherwise
	 * isStaticLocationFilesPresent has already queued a download popup and nothing else changes.
	 */
	public void checkAndStartStaticLocation(String locationName){
				
			if( ! isStaticLocationFilesPresent(locationName)){ 
				return;
			}
			// Set before the switch is requested, so code that runs during the switch, such as the
			// SPRITE_CACHE_INIT branch of render, takes the static path.
			isStaticLocation = true; 
		Config.CURRENT_STATIC_LOCATION = locationName;
		
		deviceApp.switchLocation(GameLocation.STATIC);
	}
	
	public boolean isStaticLocationFilesPresent(String locationName){
		// Both files must resolve. For locationName "x", that means scenes/x/ plus MARKER_FILE_NAME, and
		// scenes/x/x.tmx. Otherwise a download popup is shown and no switch happens.
		String filesPath = "scenes/"+ locationName +"/";
		String markerFilePath = filesPath + Config.MARKER_FILE_NAME;
		
		boolean found =  null != (GameAssetManager.assetResolver.resolve(markerFilePath, false));
		
		String mapFilePath = filesPath + locationName + ".tmx" ;
		
		found = found & null != (GameAssetManager.assetResolver.resolve(mapFilePath, false));
		
		if(!found){
			PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(locationName));
		}
		return found;
	}
	
	/**
	 * Sets up the camera for a static location: zoom 1.5 with land as the default tile type. It
	 * pans to the first actor in the BOUNDHELPERS category when one exists, and otherwise keeps
	 * the view centered.
	 */
	public void testStartStaticLocation(){
				
		GameParameter.showSnowOnIsoSpace = false;
		
		OrthographicCamera gameStageCam = (OrthographicCamera) gameStage.getCamera();
		gameStageCam.zoom = 1.5f;
		gameStage.baseTileGroup.setDefaultTileType(TileActor.TileType.LAND);
		// setToOrtho resets the camera's viewport, so updateCamera and centerGameScreen run after
		// it to apply the new zoom and position.
		gameStageCam.setToOrtho(false);
		gameStage.updateCamera();	
		
		gameStage.centerGameScreen();
		
		List<UserAsset> userAssets = null;
		
		AssetCategory category = AssetHelper.getAssetCategory(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase());
		if (category != null) {
			userAssets = UserAsset.getUserAssetForCategory(category);
		}
		
		
		if (userAssets != null && userAssets.size() > 0 && userAssets.get(0).associatedActor !=  null ) {
			gameStage.panToActor(userAssets.get(0).associatedActor, 0f);
		} else {
			gameStage.centerGameScreen();
		}
	}
	
	/**
	 * Records the focus change in the state history and the static flag. Sound resumes only when
	 * focus returns to a fully loaded game, and any loss of focus, or a focus gain during loading,
	 * pauses all sound.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		EventLogger.K_LIFECYCLE.debug("Window Focus changed to "+ hasFocus + " at time " + System.currentTimeMillis());
		if(hasFocus)
			updateGameState(Config.StateAction.ON_WINDOWS_FOCUS_ON);
		else
			updateGameState(Config.StateAction.ON_WINDOWS_FOCUS_OFF);
		
		 KiwiGame.isFocused = hasFocus;
		if( SharedConfig.soundManager != null){	
			 if(hasFocus && gState == GState.ALL_LOADED)
				SharedConfig.soundManager.resumeAll();
			 else
				SharedConfig.soundManager.pauseAll();
		}		
	 }


	/**
	 * Shifts the timing fields by the time spent paused and picks the state that render should
	 * resume from. It hides any connection error popup and restarts syncing, and refreshes live
	 * content bundles. The heavier work runs later, in resumeProcessing, during the RESUMED_1
	 * step.
	 */
	@Override
	public void resume() {
		EventLogger.A_LIFECYCLE.info("KiwiGame::resume()");
		EventLogger.K_LIFECYCLE.debug("Resume at time " + System.currentTimeMillis());
		updateGameState(Config.StateAction.RESUME);
		// Only a game paused while fully loaded goes through RESUMED. A visit paused before its
		// data arrived gets its own resume state, and every other state carries on where it was.
		if (previousState == GState.ALL_LOADED) {
			gState = GState.RESUMED;
		} else if (gState == GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR) {
			gState = GState.RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD;
		}
		
		// An app-resume ad is fetched only when the game was actually paused and the pause was not
		// caused by an ad.
		if (isPaused && !adPause)
			deviceApp.fetchAd(AdPlacement.APP_RESUME);

		isPaused = false;
		// For example, paused at 1000 and resumed at 1030: loadTime, loadingSince and previousTime
		// each move forward by 30, so the reported load time leaves out the pause. Before the
		// first real create, loadTime is simply set to now.
		if (pauseTime > 0) {
			if (isCreatedFirstTime){
				loadTime += Utility.getCurrentEpochTime() - pauseTime;
				loadingSince += Utility.getCurrentEpochTime() - pauseTime;
				previousTime += Utility.getCurrentEpochTime() - pauseTime;
			}else
				loadTime = Utility.getCurrentEpochTime();
			if(!isLocationSwitch)
				pauseDuration = Utility.getCurrentEpochTime() - pauseTime;
		}
		pauseTime = 0;

		super.resume();
		
		
		// A connection error left over from before the pause is cleared, and syncing is resumed on
		// the assumption that the network may be back.
		if (!ConnectionErrorType.NO_ERROR.equals(connectionErrorType)) {
			networkMonitor.hideConnectionErrorPopup();
			serverSyncManager.resume(true);
		}
		
		if(User.getUserPreferences() != null) {
			User.getUserPreferences().put("socialrefreshtime", "" + System.currentTimeMillis()/ 1000L );
			User.getUserPreferences().put("maxpushnotificationdaily", "0");
		}
		
		ContentBundle.updateLiveBundles();
		
		// The ad-display flags are updated only when resuming inside a game whose second render
		// has completed, not during the first boot.
		if (FixedStage.secondRenderComplete) { // resuming in game
			if (justDisplayedPlayhavenAd) {
				if (!playhavenDismissType_Launch) {
					justDisplayedPlayhavenAd = false;
				} else {
					playhavenDismissType_Launch = false;
				}
			}
			
			inGamePauseCall = false;
		}
		
	}

	/**
	 * Runs on the GL thread one frame after resume. It cancels pending notifications and resumes
	 * the stages if they are built and loaded. When the pause lasted longer than
	 * sessionResumeThreshold it restarts session accounting, and it stashes any open exit popup.
	 */
	private void resumeProcessing() {
		Gdx.app.debug("Resume Processing", "Time "  + System.currentTimeMillis());
		if (atNotificationManager != null) {
			atNotificationManager.cancelAllNotifications();
		}

		if (isGameStageInitialized && dataLoaded) {
			if (gameStage != null)
				gameStage.resume();
			if (uiStage != null)
				uiStage.resume();
		}

		isPaused = false;
		// Compares local seconds against the server-clock pause time. For a threshold of 300, a
		// pause stored at 1000 and a resume at 1400 resets the cumulative session length.
		if ((System.currentTimeMillis() / 1000) - sessionPauseTime > GameParameter.sessionResumeThreshold) {
			sessionLengthCumulative = 0;
			EventManager.reset();
		}
		PopUp gameExitPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.GAME_EXIT_POPUP);
		if (gameExitPopUp != null)
			gameExitPopUp.stash(false);
		Gdx.app.debug("Resume Processing", "END Time " + System.currentTimeMillis());
		
	}

	/**
	 * Created in each create call and given to both stages, and set to null in dispose. pause uses
	 * it, so pause must not run between dispose and the next create.
	 */
	private FUEEventHandler mFUEEventHandler;
	private long traceEndTime;

	private void createFixedStage() {
		EventLogger.KIWI_GAME.debug("Initializing the Fixed Stage");
		uiStage = new FixedStage(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, true, getSpriteBatch());
		uiStage.setFUEEventHandler(mFUEEventHandler);
	}

	private void createFluidStage() {
		gameStage = new FluidStage(Config.viewportWidth,
				Config.viewportHeight, true, getSpriteBatch());
		gameStage.setFUEEventHandler(mFUEEventHandler);
	}

	@Override
	public void resize(int width, int height) {
	}

	/**
	 * Returns null between dispose and the next create.
	 */
	public static KiwiGame getInstance() {
		return gameInstance;
	}


	/**
	 * Updates both the texture and sound asset managers on every call, so they load in parallel.
	 * It returns true only when both report done in the same call. If textures finish but sounds
	 * do not, the result is false and the next call asks both again.
	 */
	private boolean updateLoaders() {

		if (TextureAsset.getAssetManager().update()) {
			if (SoundAsset.getSoundAssetManager().update()) {
				return true;
			}
		} else {
			SoundAsset.getSoundAssetManager().update();
		}
		return false;
	}


	/**
	 * Spreads stage setup across frames. The first call only creates the game stage and returns.
	 * Each later call pumps the loaders and runs one afterInitialize step with the current index,
	 * so index 1 is the first step, and the machine moves to sprite caching once the stage reports
	 * it is done.
	 */
	public void initializeStages() {

		if (initializationIndex == 0 && !isGameStageInitialized) {
			long startTime = Utility.getCurrentEpochTimeMillisOnServer();
			createFluidStage();
			initializationIndex++;
			logLoadData(startTime, "createFluidStage");
			return;
		}
		updateLoaders();
		afterInitializeGameStage();
		++initializationIndex;
		
		
		if (isGameStageInitialized) {
			// The wrapped user data is released once the stages are built, before sprite caching
			// starts.
			User.userDataWrapper = null;
			gState = GState.SPRITE_CACHE_INIT;
			logClientAssetRendererEvent();
		}
		
	}

	/**
	 * Logs "client_asset_render" with the time since the previous step and the asset count. If the
	 * app is paused at that moment, the event is buffered to be sent with the next flush.
	 */
	private void logClientAssetRendererEvent() {
		if(!isCreatedFirstTime)
			return;
		previousTime = loadTime;
		loadTime = Utility.getCurrentEpochTime();
		long loadTimeFromLastLog = (loadTime - previousTime);
		
		
		BIParamBuilder loadEventParams = new BIParamBuilder(User.getUserPreferences());
		loadEventParams.set(BIParamBuilder.BIParam.APP_VERSION).set(BIParamBuilder.BIParam.USER_ID,
				BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY, BIParamBuilder.BIParam.LEVEL);
		loadEventParams.setExtraParam("delta_time_from_last_step", Long.toString(loadTimeFromLastLog));
		loadEventParams.setExtraParam("load_interruption_flag", connectionErrorTypeForBI);
		loadEventParams.setExtraParam("asset_count", Integer.toString(Asset.assetCount));
		
		if(isPaused){
			bufferPendingLoadEvent("client_asset_render", loadEventParams.getExtraParams());
		}else{
			flushPendingLoadEvents();
			EventManager.logLoadingEvents(User.getUserPreferences(), "client_asset_render", loadEventParams.getExtraParams());
		}
		
	}

	/**
	 * Calls afterInitialize with the index of the current STAGES_INIT step until it returns true,
	 * and then no longer calls it.
	 */
	private void afterInitializeGameStage() {
		
		if(!isGameStageInitialized)
			isGameStageInitialized = gameStage.afterInitialize(initializationIndex);
		
		
	}

	/**
	 * Frees unused textures at most once per PERIODIC_MAINTANANCE_TIME milliseconds, measured
	 * between render start times.
	 */
	private void doPeriodicMaintanence() {
		if (renderStartTimeInMillis - lastMaintanenceTime < Config.PERIODIC_MAINTANANCE_TIME) {
			return;
		}
		
		lastMaintanenceTime = renderStartTimeInMillis;
		
		TextureAsset.disposeUnusedTextures();
	}
	
	/**
	 * Draws one playable frame. The first three frames after loading do one-time work through
	 * sState, and from then on each frame acts and draws the game stage, its sprite cache and the
	 * UI stage.
	 */
	public void renderStages() {
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		
		switch (sState) {

		case SNONE:
		case FIRST_RENDER:
			long startTime = Utility.getCurrentEpochTimeMillisOnServer();
			gameStage.firstRender();
			uiStage.firstRender();

			// Seconds from the last logged load step to this first frame, passed to the location
			// start and metrics events.
			int loadTimeSoFar = (int) (Utility.getCurrentEpochTime() - loadTime);
			if (!wasLocationSwitched) {
				logAppStartEvents();
			}
			// Location start and metrics events are sent only on a fresh arrival at a different
			// location, not when returning from a pause.
			if (previousState != GState.ALL_LOADED && Config.CURRENT_LOCATION != Config.PREVIOUS_LOCATION) {
				EventManager.logLocationStartEvent(User.getUserPreferences(),
						loadTimeSoFar, User.getLevel(DbResource.Resource.XP),
						(int) sessionStartTime,
						Config.CURRENT_LOCATION.getName(),
						Config.PREVIOUS_LOCATION.getName());
				EventManager.logMetricsEvent(-1, new ServerResponseData(), 0, -1,
						-1, loadTimeSoFar, -1);
			}
			sState = SState.SECOND_RENDER;
			logLoadData(startTime, "FIRST_RENDER");
			break;
			
		case SECOND_RENDER:
			startTime = Utility.getCurrentEpochTimeMillisOnServer();

			if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
				UserExpansion.debugThings(); 
			}

			deviceApp.afterFirstRender();
			
			gameStage.secondRender();
			uiStage.secondRender();
			
			// Optionally saves the diff data received from the server under the user id for later
			// inspection.
			if (ServerConfig.SAVE_DIFF_DATA_LOCAL) {
				DiffDataSender.saveDiffDataLocal(User.getUserId(),
						User.diffData);
			}

			// Sound starts only after the second render, so nothing plays over the loading screen.
			SharedConfig.soundManager.resumeAll();

			sState = SState.THIRD_RENDER;
			logLoadData(startTime, "SECOND_RENDER");
			
			break;

		// Resets previousState here, so a later pause records it again only if the game is still
		// fully loaded at that moment.
		case THIRD_RENDER:

			previousState = GState.NONE;

			sState = SState.AFTER_THIRD_RENDER;
			RateAppPopupInternal.checkAndGiveReward();
			EnableNotificationsPopup.checkAndShow();
			break;
			
		case AFTER_THIRD_RENDER:
			if(newLocation == GameLocation.DEFAULT)
				GameActions.render();
			break;

		}

		// Sound updates and periodic texture cleanup start only once the three start-up frames are
		// done.
		if(sState.equals(SState.AFTER_THIRD_RENDER)){
				SharedConfig.soundManager.updateAll();
		}
		
		if (sState == SState.AFTER_THIRD_RENDER) {
			doPeriodicMaintanence();
		}
		
		// Forced batch mode is switched on at the start of every frame. After commonLibInitialized
		// it is released at random before the game stage draws: nextInt(10) gives 0 to 9 and only
		// 9 passes, about one frame in ten.
		serverSyncManager.setForcedBatchMode(true);
		
		gameStage.act(Gdx.graphics.getDeltaTime());
		
		// The sprite cache is drawn before gameStage.draw. Static locations do not use it, and it
		// is skipped while the objects group is hidden.
		if(gameStage.objectsGroup.isVisible() && !isStaticLocation){
			SpriteCacheManager.draw();
		}

		if (KiwiGame.commonLibInitialized) {
			
			if (rand.nextInt(10) > 8) {
				serverSyncManager.setForcedBatchMode(false);
			}
		}
		gameStage.draw();
		uiStage.act(Gdx.graphics.getDeltaTime());
		uiStage.draw();
		
		if (Config.DEBUG) {
			Table.drawDebug(uiStage);
			Table.drawDebug(gameStage);
		}
		

		if(Config.SHOW_STATS){
			uiStage.drawStats();
			uiStage.displayText();

		}
	}


	/**
	 * Clears the screen to the current location's background color. It is used on paused frames
	 * and at the start of ALL_LOADED.
	 */
	private void clearScreen() {
		Gdx.gl.glClearColor(	Config.CURRENT_LOCATION.backgroundColor.r, 
								Config.CURRENT_LOCATION.backgroundColor.g,
								Config.CURRENT_LOCATION.backgroundColor.b, 
								Config.CURRENT_LOCATION.backgroundColor.a);

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Device-specific early setup, timed through logLoadData under "pre_boot".
	 */
	private void preBootInitialize() {
		long startTime = Utility.getCurrentEpochTimeMillisOnServer();
		deviceApp.preBootInitialize();
		logLoadData(startTime, "pre_boot");
	}

	/**
	 * Starts game initialization. On the GL thread it builds the skin, UI assets and tiled assets,
	 * then hands user, device and database setup to a worker, and finally starts blocking asset
	 * loading. The worker moves gState first to GAME_BOOT_INIT_COMPLETE and then to
	 * GAME_INIT_COMPLETE.
	 */
	private void initializeGame() {
		long startTime = Utility.getCurrentEpochTimeMillisOnServer();
		
		// Any call after the first in the same boot is reported as an exception and ignored.
		// resetAllFlags zeroes the counter for the next create.
		if(++initializeGameCount>1)
		{
			if(deviceApp!= null)
				AndroidCustomLogger.getInstance().handleException(new Exception("Initialize Game is called mutiple times : " + initializeGameCount ));
			return;
		}
		
		// The skin must exist before UiAsset.initialize and the UI widgets built later.
		getSkin();

		// Set before the worker is submitted, so the next frame finds a state with no case and
		// does not call initializeGame again.
		gState = GState.GAME_INIT_START_DONE;

		UiAsset.initialize();

		GameTiledAsset.initialize();

		// Starting Game Initialization Steps

		WorkerPool.getInstance().setRunnable(new CustomRunnable() {
			@Override
			public void run() {
				// Runs on the worker pool, off the GL thread. If either device init call returns
				// false, the runnable stops and gState stays where it last set it, so render
				// idles.
				EventLogger.LOADING.debug("INIT GAME Start at:" + System.currentTimeMillis());
				readTransparencyData();
				if (Config.DEBUG)
					EventLogger.LOADING.debug("Transparency data loaded start:" + System.currentTimeMillis());
				User.checkAndGetUserId();
				if(!deviceApp.bootInitializeGame(wasLocationSwitched))
					{
					return;
					}
				
				EventLogger.LOADING.debug("UiAsset Init Start at:" + System.currentTimeMillis());
				// Setting this part-way through lets render start initializeGame2 while the worker
				// goes on to device init, database setup and sound setup.
				gState = GState.GAME_BOOT_INIT_COMPLETE;
				EventLogger.LOADING.debug("GAME BOOT INIT GAME Complete at:" + System.currentTimeMillis());
				
				Thread.yield();
				
				if (!deviceApp.initializeGame(wasLocationSwitched))
				{
					return;
				}
				SoundManager.disableSoundPoolForUnsupportedDevices(User.getUserPreferences().getDeviceModel(), User.getUserPreferences().getReleaseVersion());
				
				if (atNotificationManager != null)
					atNotificationManager.cancelAllNotifications();
				
				deviceApp.initDb();
				UserGameSettings.initialize();
				
				SharedConfig.soundManager.initialize(SoundList.getAllSoundNames());
				
				// Reached only after every step succeeded. render then waits for dataLoaded before
				// leaving the GAME_INIT_COMPLETE state.
				gState = GState.GAME_INIT_COMPLETE;
				EventLogger.LOADING.debug("INIT GAME Done at:" + System.currentTimeMillis());
				
			}
		});
		
		
		// Called on the GL thread right after the worker is submitted, so blocking asset loads
		// start while the worker runs.
		TextureAsset.initBlockingAssetsLoading();
		
		logLoadData(startTime, "initializeGame", initializeGameCount+"");
	}

	/**
	 * Called every frame in GAME_BOOT_INIT_COMPLETE and in the GAME_INIT_COMPLETE states until
	 * data arrives. It runs initdb, does the post-diff setup once, completes the UI stage's setup
	 * once, and pumps the loaders.
	 */
	private void initializeGame2() {
		
		long startTime = Utility.getCurrentEpochTimeMillisOnServer();
		
		
		initdb();
		// The post-diff setup runs once per boot: once the loader reports the diff task fired, it
		// initializes the game DAO, the parameter and asset-state caches, the library and the UI
		// assets. disposeOnFinish clears the guard.
		if (DatabaseLoader.diffTaskFired && !fireTaskafterDiffCall) {
			if (Config.DEBUG)
				EventLogger.LOADING.debug("Task fire after Diff Start:" + System.currentTimeMillis());

			GenericDbHelper.initDao(GenericDbHelper.DbType.GAME_DB);
			GameParameter.setGameParamsDBObjectInCache();
			AssetState.setAssetStateOBjectInDBCache(Config.CURRENT_LOCATION);
			FluidStage.initializeKiwiLibrary(User.getUserPreferences());
			UiAsset.initializeAssetOnDiffCall();
			if (Config.DEBUG)
				EventLogger.LOADING.debug("Task fire after Diff End:" + System.currentTimeMillis());

			fireTaskafterDiffCall = true;
		}
		
		logLoadData(startTime, "initializeGame2");
		
		
		
		// The UI stage's afterInitialize is retried on each call until it returns true.
		if (!isUiStageInitialized) {
			isUiStageInitialized = uiStage.afterInitialize(0);
		}
		
		updateLoaders();
	}

	/**
	 * True once the game stage has finished all its setup steps, which is also the gate for back
	 * and menu key handling.
	 */
	public static boolean areStagesInitialized() {
		return isGameStageInitialized;
	}

	@Override
	public void focus() {
	}

	public static boolean keyTyped = false;

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	/**
	 * Handles Home, Back, Delete and control-key shortcuts. It always returns false, even after
	 * acting on a key. Each shortcut except Home, Back and Delete needs left Control held, which
	 * keyDown and keyUp track in controlKeyIsPressed.
	 */
	@Override
	public boolean keyDown(int keycode) {

		keyTyped = true;
		switch (keycode) {
		case Keys.HOME:
			deviceApp.onHomePressed();
			break;

		case Keys.BACK:
		case Keys.DEL:
			if (isGameStageInitialized) {
				// While a platform popup is showing, Back only stashes the web view. Otherwise the
				// web view is stashed and the popup group gets the key first.
				if (deviceApp.getPopUpVisibility() > 0) {
					deviceApp.stashWebView();
				} else {
					deviceApp.stashWebView();
					if ((keycode == Keys.BACK && !PopupGroup.getInstance()
							.onBackPressed())
							|| (keycode != Keys.BACK && !PopupGroup
									.getInstance().onBackSpacePressed())) {

						if (gameStage != null) {
							// Back or Delete leaves one mode per press, in this order: purchase
							// mode (removing the actor being placed), then inventory mode, then
							// edit mode. Only with no mode active and no popup taking the key does
							// the exit popup open.
							if (gameStage.purchaseMode) {
								if (gameStage.contextSelectedActor != null)
									gameStage.removeActor(gameStage.contextSelectedActor);
								gameStage.stopPurchaseMode();
								break;
							}

							if(gameStage.inventoryMode) {
								gameStage.stopInventoryMode();
								break;
							}
							
							if (gameStage.editMode) {
								gameStage.stopEditMode();
								break;
							}
						}
						
						uiStage.showExitPopUp(this);
					}
				}
			}

			break;

			
		case Input.Keys.UP:
			
			if(!controlKeyIsPressed) return false;
			
			gameStage.deltaZoomIn();
			
			break;
			
		case Input.Keys.DOWN:
			
			if(!controlKeyIsPressed) return false;
			
			gameStage.deltaZoomOut();
			
			break;
	
		case Input.Keys.F1:
			if(!controlKeyIsPressed) return false;
			
			// Control with F1, F2 or F3 requests a switch to the snow, default or Atlantis
			// location. The switch itself happens on the next render.
			switchLocation(GameLocation.SNOW); 
			break;

		case Input.Keys.F2:
			if(!controlKeyIsPressed) return false;
			
			switchLocation(GameLocation.DEFAULT); 
			break;
			
		case Input.Keys.F3:
			if(!controlKeyIsPressed) return false;

			switchLocation(GameLocation.ATLANTIS);
			break;
			
		// Ctrl + R (for Control + R).
		case Keys.R: 
			if(!controlKeyIsPressed) return false;
		
		    // Tears the game down and creates it again in place.
		    refresh();	
			
			break;
				
		// Ignore quest
		case Input.Keys.F: 
			if(!controlKeyIsPressed) return false;
	        
			// Control with F turns quests off through the QA console.
			QAConsole.setQuests("off");	
		
		break;
		
		case Input.Keys.CONTROL_LEFT:	
			controlKeyIsPressed = true;			
			break;
			
		case Keys.S:
			
			if(!controlKeyIsPressed) return false;
			     	
			// Control with S sends a power-button press to the device layer.
			deviceApp.onPowerButtonPressed();
			
		break;

		}
		return false;

	}
	
	/**
	 * Clears the screen while paused and carries out a pending location switch. switchLocation
	 * ends in create, whose resetAllFlags sets isPaused to false, so the frame that performs the
	 * switch returns false and continues at FIRST_RENDER.
	 */
	private boolean checkPause() {
		if (isPaused) {
			clearScreen();

			if(isLocationSwitch){
				switchLocation();
				isLocationSwitch = false;
			}
		}
		return isPaused;
	}

	
	
	/**
	 * Carries out a location switch on the GL thread. It pauses and disposes the current game,
	 * forces garbage collection and creates again, then points Config at the new location. The
	 * loading screen is put into a switching state and textures are told of the switch.
	 */
	private void switchLocation(){
		
		updateGameState(Config.StateAction.SWITCH_LOCATION);
		AndroidCustomLogger.getInstance().logKeyValuePair( "LOCATION_SWITCHING", isLocationSwitch ? "true" : "false" );
		String str = "Location Switching : " + String.valueOf(isLocationSwitch) + " to : " + newLocation;  
		AndroidCustomLogger.getInstance().log(str);
		
		// Local epoch seconds, matching the units that resume and the load events use.
		loadTime = (System.currentTimeMillis() / 1000);

		if(Config.ENABLE_LOCAL_STORE_USER_DATA)
			User.userData.onLocationSwitch();
		
		// pause and dispose run while isLocationSwitch is still true. That skips close
		// notifications and session resets, and makes dispose call disposeOnFinish(true), which
		// keeps the skin and the DAO state.
		pause();
		dispose();
		
		long timeStartMs =  Utility.getCurrentEpochTimeMillis(); 
		deviceApp.forceGarbageCollector();
		long timeEndMs = Utility.getCurrentEpochTimeMillis(); 
		EventLogger.GARBAGE_COLLECTOR.debug("Time Take by GC : " + (timeEndMs - timeStartMs));
		
		create();

		// The locations are set after create so that the new loading screen exists when its state
		// is set. create itself still sees the old CURRENT_LOCATION.
		Config.PREVIOUS_LOCATION = Config.CURRENT_LOCATION;
		Config.CURRENT_LOCATION = newLocation;
		loadingScreen.currentState = ScreenState.SWITCHING;
		Config.setUpZoomLevels();
		
		// A switch into or out of the static location shows its own loading-screen state.
		if(Config.CURRENT_LOCATION.equals(GameLocation.STATIC) || Config.PREVIOUS_LOCATION.equals(GameLocation.STATIC))
			loadingScreen.currentState = ScreenState.SWITCHING_STATIC_LOCATION;
		TextureAsset.onLocationSwitch();
		wasLocationSwitched = true;
	
		
	}

	private void switchLocationStatic(){

		updateGameState(Config.StateAction.SWITCH_LOCATION);
		AndroidCustomLogger.getInstance().logKeyValuePair( "LOCATION_SWITCHING", isLocationSwitch ? "true" : "false" );
		String str = "Location Switching : " + String.valueOf(isLocationSwitch) + " to : " + newLocation;  
		AndroidCustomLogger.getInstance().log(str);
		
		loadTime = (System.currentTimeMillis() / 1000);
		
		if(Config.ENABLE_LOCAL_STORE_USER_DATA)
			User.userData.onLocationSwitch();

		if(PopupGroup.getInstance().hasVisiblePopup())
			PopupGroup.getInstance().stashVisiblePopups();
		PopupGroup.getInstance().clearScheduledPopUpQueue();

		
		dataLoaded = false;
		SpriteCacheManager.disposeCache();
		
		Config.PREVIOUS_LOCATION = Config.CURRENT_LOCATION;
		Config.CURRENT_LOCATION = newLocation;
		loadingScreen.currentState = ScreenState.SWITCHING;
		TextureAsset.onLocationSwitch();
		wasLocationSwitched = true;
		gameStage.switchLocation();
		isPaused = false;
		
		if (isGameStageInitialized) {
			gameStage.pause();
			uiStage.pause();

		}
		DisposeHandler.disposeOnSocialVisiting();
		dataLoaded = false;
		SpriteCacheManager.disposeCache();
		
		if(Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT))
			gState = GState.BEFORE_RETURNING_HOME_LOCATION;
		else
			gState = GState.GAME_INIT_COMPLETE_VISITING_LOCATION;
		
			
	}

	/**
	 * Starts a visit to a neighbor's village without rebuilding the stages. It forces the default
	 * location, stores the player's own user data when leaving home, pauses and disposes
	 * visit-scoped state, and sets the friend-visit parameters. It then sets gState so that render
	 * waits for the neighbor's data.
	 */
	public void visitNeighbour (SocialNeighbor neighbor) {
		Config.CURRENT_LOCATION = GameLocation.DEFAULT;
		// Home data and the border asset id counter are saved only when leaving the player's own
		// village. Hopping from one neighbor to another keeps what was saved at the start.
		if (!isNeighborVillage) {
			User.userData.onVisitingNeighbor();
			
		}
	
		if (!isNeighborVillage) {
			updateGameState(Config.StateAction.VISITING_NEIGHBOR_FROM_HOME);
			UserExpansion.storeBorderUserAssetIdCounter();
			EventLogger.K_LIFECYCLE.debug("Visiting at time " + System.currentTimeMillis()
					+ " Visiting Neighbor: " + neighbor.networkUserId);
			AndroidCustomLogger.getInstance().logKeyValuePair( "Visiting Neighbor", "" + neighbor.networkUserId );
			AndroidCustomLogger.getInstance().log("Visiting Neighbor " +  neighbor.networkUserId);
		}
		else {
			// The log lines use visitingNeighbor before it is overwritten below, so they name the
			// village being left.
			updateGameState(Config.StateAction.VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME);
			EventLogger.K_LIFECYCLE.debug("Visiting at time " + System.currentTimeMillis()
					+ " Visiting Neighbor: " + neighbor.networkUserId
					+ " From Neighbor: " + visitingNeighbor.networkUserId); 
			AndroidCustomLogger.getInstance().logKeyValuePair( "Visiting Neighbor", 
							neighbor.networkUserId + " From Neighbor: " + visitingNeighbor.networkUserId );
			AndroidCustomLogger.getInstance().log("Visiting Neighbor " +  neighbor.networkUserId 
					+ " From Neighbor: " + visitingNeighbor.networkUserId);
		}
		
		// The HUD's list of neighbors still to visit is built from all neighbors on the first
		// visit after returning home. Each visit then removes the neighbor just chosen.
		if (ActiveModeHud.remainingNeighborsToVisit == null) {
			ActiveModeHud.remainingNeighborsToVisit = new ArrayList<SocialNeighbor>(SocialNeighbor.getAllNeighbors());
		}
		ActiveModeHud.remainingNeighborsToVisit.remove(neighbor);
		
		visitingNeighbor = neighbor;

		isVisitingNeighbor = true;

		if (isGameStageInitialized) {
			gameStage.pause();
			uiStage.pause();

		}
		
		DisposeHandler.disposeOnSocialVisiting();
	
		// Clearing dataLoaded makes render call initializeGame2 until the neighbor's data arrives.
		// With isVisitingNeighbor set, initdb fires the NEIGHBOR_VISIT diff.
		dataLoaded = false;
		loadingScreen.currentState = ScreenState.VISITING;
		SpriteCacheManager.disposeCache();
		
		Utilities.initializeFriendVisitParams("" + visitingNeighbor.userId, ServerConfig.getBatchProcessUrlByGameId(visitingNeighbor.gameId));
		SharedConfig.soundManager.pauseAll();
		gState = GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR;
	}

	/**
	 * Leaves a neighbor's village. It resets the HUD's visit list, pauses the stages, disposes
	 * visit-scoped state and restores the border id counter saved by visitNeighbour. Then
	 * RETURNING_HOME hands the rest to render, which calls the stages' onReturningHome hooks once
	 * and waits for textures.
	 */
	public void returnHome () {
		
		updateGameState(Config.StateAction.RETURNING_HOME_AFTER_VISIT);
		
		if (visitingNeighbor != null) {
			EventLogger.K_LIFECYCLE.debug("Returning home after visit at time " + System.currentTimeMillis()
					+ " Returning home from Neighbor: " + visitingNeighbor.networkUserId);
			AndroidCustomLogger.getInstance().logKeyValuePair( "Returning home from Neighbor", 
					"" + visitingNeighbor.networkUserId);
			AndroidCustomLogger.getInstance().log("Returning home from Neighbor" +  visitingNeighbor.networkUserId);
		}
		else {
			EventLogger.K_LIFECYCLE.debug("Returning home after visit at time " + System.currentTimeMillis()
					+ " Returning home from Neighbor: Null");
			AndroidCustomLogger.getInstance().logKeyValuePair( "Returning home from Neighbor ", "Null");
			AndroidCustomLogger.getInstance().log("Returning home from Neighbor Null");
		}
		
		ActiveModeHud.remainingNeighborsToVisit = null;
		if (isGameStageInitialized) {
			gameStage.pause();
			uiStage.pause();

		}
		
		DisposeHandler.disposeOnSocialVisiting();
		
		UserExpansion.restoreBorderUserAssetIdCounter();
		SpriteCacheManager.disposeCache();
		
		loadingScreen.currentState = ScreenState.VISITING;
		
		gState = GState.RETURNING_HOME;
	
	}
	


	/**
	 * Requests a location switch. It records the target and sets both isLocationSwitch and
	 * isPaused, so that the next render's checkPause runs switchLocation() on the GL thread. Going
	 * back to DEFAULT ends static mode and clears the tile cache, and while in static mode the
	 * location's prefixes are updated for the target.
	 */
	public void switchLocation(GameLocation location) {
		
		newLocation = location;
		isLocationSwitch = true;
		isPaused = true;
		BaseTile.baseTiles.clear();
		DisposeHandler.disposeOnVisitingLocation();
		
		if(newLocation.toString().equals(GameLocation.DEFAULT.toString()))
		{
			isStaticLocation = false;
			gameStage.cacheManager.clear();
		}
		
		// Reads isStaticLocation after a DEFAULT target has already cleared it, so this branch
		// runs only for non-default targets while static mode is on.
		if(isStaticLocation) {
			newLocation.updateCategoryPrefix();
			newLocation.updatePrefix();
			gameStage.cacheManager.onSwitchLocation();
		}
				
	}
	
	/**
	 * Control-R reload. It clears both stages, pauses, disposes, runs the full finish cleanup and
	 * resets the stage flags before create, so the whole machine rebuilds from FIRST_RENDER.
	 */
	private void refresh() {

		uiStage.clear();
		gameStage.clear();
		this.pause();
		this.dispose();
		disposeOnDestroy();
		isGameStageInitialized = false;
		isUiStageInitialized = false;
		initializationIndex = 0;
		this.create();

	}
	
	/**
	 * Set when left Control goes down and cleared when it comes up. The keyDown shortcuts check
	 * it.
	 */
	boolean controlKeyIsPressed = false;

	/**
	 * Menu toggles the settings popup once the stages are built, and releasing left Control ends
	 * the shortcut mode. It always returns false.
	 */
	@Override
	public boolean keyUp(int keycode) {
		
		switch (keycode) {
		case Keys.MENU:
			if (isGameStageInitialized) {
				if (!PopUpCallOuts.isSettingsActive()) {
					PopUpCallOuts.showSettings();
				} else {
					PopUpCallOuts.stashSettings();
				}
			}
			break;
		case Keys.CONTROL_LEFT:
			
			controlKeyIsPressed = false;
			break;
		
		}

		return false;
	}

	/**
	 * Typed characters are ignored until the game is fully loaded. The UI stage gets them first
	 * and the game stage only when the UI does not consume them.
	 */
	@Override
	public boolean keyTyped(char character) {
		

		if (gState != GState.ALL_LOADED) {
			return false;
		}

		boolean keyTyped = uiStage.keyTyped(character);
		if (!keyTyped) {
			return gameStage.keyTyped(character);
		}
		// The shared keyTyped flag set in keyDown is cleared only when the UI stage consumed the
		// character.
		KiwiGame.keyTyped = false;
		return keyTyped;
	}

	public static void disposeOnDestroy() {
		disposeOnFinish(false);
	}

	/**
	 * Closes the game or tears it down for a location switch. It disposes the device layer,
	 * notifies game close, optionally writes transparency data, clears base tiles and disposes the
	 * Game. When the game is really closing it also zeroes the session pause timers, and during a
	 * location switch it runs the finish cleanup with location state kept.
	 */
	@Override
	public void dispose() {
		deviceApp.dispose();
		EventLogger.K_LIFECYCLE.debug("Dispose at time "	+ System.currentTimeMillis());
		updateGameState(Config.StateAction.DISPOSE);
		
		mFUEEventHandler = null;
		
		//INFO: notification on game close
		if (!isLocationSwitch && atNotificationManager != null) {
				// The game-closed notification is registered only when the app is actually
				// exiting, not during a location switch.
				atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.EXIT);
		}
	
		// Writes transparency data to the file that readTransparencyData loads at the next boot.
		if(Config.STORE_TRANSPARENCY_DATA){
			try{
				GameAssetManager.writeTransparencyDataToFile("transparencydata.ser");
			}catch(IOException io){
				io.printStackTrace();
			}
		}
		
		BaseTile.baseTiles.clear();
		
		AndroidCustomLogger.getInstance().log("Dispose called at time: " + System.currentTimeMillis());
	
		super.dispose();
		
		
		if(!isLocationSwitch) {
			pauseTime = 0;
			sessionPauseTime = 0;
			pauseDuration = 0;
		}
		if(isLocationSwitch)
			disposeOnFinish(isLocationSwitch);
		gameInstance = null;
	}

	/**
	 * Puts the boot machine back at its start: FIRST_RENDER with no previous state, SNONE for the
	 * render steps, no stage or data progress, and no visit in progress. create calls it on every
	 * run.
	 */
	private static void resetAllFlags() {
		dataLoaded = false;
		isPaused = false;
		
		isGameStageInitialized = false;
		isUiStageInitialized = false;
		initializationIndex = 0;

		isNeighborVillage = false;
		isVisitingNeighbor = false;
		isNetworkErrorFreeLoad = true;

		gState = GState.FIRST_RENDER;
		previousState = GState.NONE;
		sState = SState.SNONE;
		
		initializeGameCount = 0;
		isGameDBReplaced  = false;
		commonLibInitialized = false;
	}

	/**
	 * Pointers at or above MAX_NUM_TOUCHES are ignored. During a connection error or while an
	 * update is available, touches go to the UI stage in any state so that its popup can be used.
	 * Otherwise touches count only when fully loaded, going to the UI stage first and to the game
	 * stage if the UI did not take them.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer >= MAX_NUM_TOUCHES)
            return false;
		if ((networkMonitor != null && networkMonitor.isConnectionError())
				|| gState == GState.UPDATE_AVAILABLE) {
			if (uiStage != null) {
				return uiStage
						.touchDown(screenX, screenY, pointer, button);
			}
		}

		if (!gState.equals(GState.ALL_LOADED)) {
			return false;
		}
		
		
		boolean touchDown = uiStage.touchDown(screenX, screenY, pointer, button);
		
		if (touchDown == false )
			touchDown = gameStage.touchDown(screenX, screenY, pointer, button);

		return touchDown;
	}

    public boolean touchMoved(int screenX, int screenY) {
        return false;
    }

	/**
	 * Follows the same routing as touchDown, so a touch that went down on the error or update
	 * popup also comes up there.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer >= MAX_NUM_TOUCHES)
			return false;
		
		if ((networkMonitor != null && networkMonitor.isConnectionError())
				|| gState == GState.UPDATE_AVAILABLE) {
			if (uiStage != null) {
				return uiStage.touchUp(screenX, screenY, pointer, button);
			}
		}

		if (!gState.equals(GState.ALL_LOADED)) {
			return false;
		}
		boolean touchUp = uiStage.touchUp(screenX, screenY, pointer, button);
		if (!touchUp) {
			touchUp = gameStage.touchUp(screenX, screenY, pointer, button);
		}

		return touchUp;
	}

	/**
	 * Drags have no connection-error path. They are handled only when fully loaded, UI stage
	 * first.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer >= MAX_NUM_TOUCHES)
			return false;
		if (!gState.equals(GState.ALL_LOADED)) {
			return false;
		}
		boolean touchDragged = uiStage.touchDragged(screenX, screenY, pointer);
		if (!touchDragged) {
			touchDragged = gameStage.touchDragged(screenX, screenY, pointer);
		}

		return touchDragged;
	}

	@Override
	public void unfocus() {
	}

	/**
	 * True once initializeGame2 has run its one-time post-diff setup in this boot.
	 */
	public static boolean isDiffCallBackGroundTaskCompleted() {
		return fireTaskafterDiffCall;
	}

	/**
	 * Prepares and starts the diff download for the current boot. It returns early for the default
	 * client user id or when a clear-data restart is triggered. The diff kind follows the boot
	 * reason: location switch first, then neighbor visit, else game start.
	 */
	private void initdb() {

		if(User.getClientSideUserId().equalsIgnoreCase(User.DEFAULT_USER_ID_STRING)){
			return;
		}
		
		if(checkAndRestartForClearData()){
			return;
		}
		
		// With local user data storage, a location switch reuses the in-memory user data and marks
		// data as loaded immediately, and market updates are skipped. A normal start requests
		// them.
		if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
			if (loadingScreen.isSwitchingLocation()) {
				ServerConfig.UPDATE_MARKET = false;
				User.userDataWrapper = User.userData;
				dataLoaded = true;
			} else {
				ServerConfig.UPDATE_MARKET = true;
			}
		}
		
		// Syncing resumes only when no connection error is recorded.
		if (connectionErrorType == ConnectionErrorType.NO_ERROR) {
			serverSyncManager.resume(true);
		}

		if (wasLocationSwitched) {
			DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.LOCATION_SWITCH);
		} else if (isVisitingNeighbor) {
			DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.NEIGHBOR_VISIT);
		} else {
			DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.GAME_START);
		}

	}
	
	private boolean checkRestartCondition = false;
	/**
	 * Decides once per instance whether a new or cleared install should restart and download the
	 * database from the CDN. The check applies only after the configured time has passed since the
	 * market version time. Before that it returns false without marking itself as done, so later
	 * calls check again.
	 */
	boolean checkAndRestartForClearData () {

		
		//CHECK 1: STOP if already checked once
		if(checkRestartCondition){
			return false;
		}

		//CHECK 2 : STOP if current time is less than configured entry time
		long currentEpochTime = (System.currentTimeMillis() / 1000L);
		long marketVersionEpocTime = MarketVersion.getMarketVersion();
		long start_time = currentEpochTime - marketVersionEpocTime;
		long baseStartTime = GameParameter.clearDataDbDownloadStartAfter;
		
		GameParameter gameParam = AssetHelper.getGameParameter(GameParameter.GameParam.CLEAR_DATA_DB_DOWNLOAD_START_AFTER.getKey());
		if(gameParam != null){
			// value is in days
			baseStartTime = (long) (Float.parseFloat(gameParam.value) * 24.0F * 60.0F * 60.0F);
		}	
		
		// For example, a parameter value of "2" gives 2 × 86400 = 172800 seconds. With the market
		// version time 100000 seconds in the past, 100000 < 172800, so nothing happens yet.
		if(start_time  < baseStartTime) {
			return false;
		}
			
		//CHECK 3 : STOP if it is not a new user
		
		
		if(deviceApp.isNewUserOrClearDataCase() && ! User.getBooleanPreference("kiwi_first_time_007", false)){
			// SET HERE FLAG TO CDN DOWNLOAD  FORE RESTART
			IUserPrefs.FORCE_CDN_DB_DOWNLOAD.setPrefsValue("", true);
			// The load start and session key are saved before the restart, and the constructor and
			// create read them back. Load timing and the session key then continue across the
			// restart.
			IUserPrefs.LOAD_TIME.setPrefsValue("", Long.toString(loadTime));
			IUserPrefs.SESSION_KEY.setPrefsValue("", sessionKey);
			deviceApp.forceRestart();
			return true;
		}
			
		// Once the time condition has passed and no restart was needed, the check is not repeated
		// for this instance.
		checkRestartCondition = true;
		return false;
	}

	/**
	 * Loads pending purchase transactions through their DAO. It does nothing unless a real launch
	 * has been created, and it creates the table first if it is missing.
	 */
	public static void handleUnprocessedTransactions () {
		Log.d("IAP_V3 - KiwiGame", "\n handleUnprocessedTransactions called");
		
		if (!KiwiGame.isCreatedFirstTime)
			return;
		
		GenericDbHelper.createTableIfNotExists(PlanPurchaseTransaction.class);
		
		PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
	}

	public static Timer getTimerObject() {
		return gameGenericTimer;
	}

	public BaseAppBillingManager getAppBillingManager() {
		return appBillingManager;
	}

	/**
	 * Yes on the exit popup hides it and exits, Close only hides it, and the HUD location button
	 * requests the default location.
	 */
	@Override
	public void click(IWidgetId id) {
		switch ((WidgetId) id) {

		case YES_BUTTON: {
			uiStage.hideExitPopUp();
			startExitThread();
			break;
		}

		// Canceling exiting the game
		case CLOSE_BUTTON:
			uiStage.hideExitPopUp();
			break;

		case HUD_SWITCH_LOCATION_BUTTON:
			deviceApp.switchLocation(GameLocation.DEFAULT);
			
			break;

		default:
			break;

		}
	}

	@Override
	public void doubleClick(IWidgetId id) {}

	/**
	 * Exits from a separate thread after a 100 ms sleep, so the click handler returns first.
	 */
	public static void startExitThread() {

		ExitThread exitThread = new ExitThread();
		exitThread.start();

	}

	private static class ExitThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			deviceApp.exit();
		}
	}

	/**
	 * Passes the download request to the device layer, which takes the retry count as its first
	 * argument.
	 */
	public static void downloadGameAssets(String url, String directoryPath,
			String postPayload, int connectionTimeoutInSeconds,
			int maxRetries, boolean extract) {
		deviceApp.downloadAssets(maxRetries, url, directoryPath, postPayload,
				connectionTimeoutInSeconds, extract);
	}

	public void restartNotificationManager(
			GameNotificationManager notificationManager,
			int pushNotificationStatus) {
		KiwiGame.atNotificationManager = new AnimalTownNotificationManager(
				notificationManager, pushNotificationStatus);

	}

	private static CustomSkin skin;

	/**
	 * Builds the skin on first use from the current language's skin files. processLanguageSwitch
	 * sets the cached skin to null, so the next call rebuilds it for the new language.
	 */
	public static CustomSkin getSkin() {
		if (skin == null) {
			IntlUtils.updateSkinVariables();
			skin = new CustomSkin(Gdx.files.internal(IntlUtils.SKIN_FILE),
					Gdx.files.internal(IntlUtils.SKIN_IMAGE_FILE));
		}
		return skin;
	}
	
	/**
	 * Appends a timestamped action to the in-memory history and the crash log. Because one entry
	 * is dropped only when more than ten are held, the queue settles at 11 entries.
	 */
	private static void updateGameState(Config.StateAction action){
		
		if(gameStateHistory == null){
			gameStateHistory = new LinkedList<String>();
		}
		
		if(gameStateHistory.size() > 10 ){
			gameStateHistory.remove();
		}
		
		gameStateHistory.add(System.currentTimeMillis()+ ": " + action.toString());
		
		AndroidCustomLogger.getInstance().log("Game State History : "  +System.currentTimeMillis()+ ": " + action.toString());
	}

	/**
	 * Shared teardown for exit and location switch. It stops workers and shaders, clears buffered
	 * events and resets the DB-source flags. Only a real exit also stops the test server, disposes
	 * the skin, resets both locations to default and marks the DAO as uninitialized. Sprite caches
	 * and the shared batch are always released.
	 */
	private static void disposeOnFinish(boolean isLocationSwitch) {
		
		GameParameter.loadProfileEnabled = null;
		// The exit flags are set before the pools are disposed, so queued work can see that the
		// game is shutting down.
		WorkerPool.isGameExited = true;
		CustomRunnable.isGameExited = true;	
		WorkerPool.disposeOnFinish();
		CustomRunnable.disposeOnFinish();
		
		ShaderEffectsLoader.onExit();
		ShaderProgramFactory.onExit();
		
		FixedStage.secondRenderComplete =  false;
		
		wasDBDownloadedFromCDN = false;
		wasCopiedFromServiceDB = false;
		
		connectionErrorTypeForBI = ConnectionErrorType.NO_ERROR.toString();
		
		if (pendingBIEvents != null) {
			pendingBIEvents.clear();
			pendingBIEvents = null;
		}
			
		if (!isLocationSwitch && ServerConfig.isAutumation()) {
			Gdx.app.log("TestingServer", "Stopping Testing Server from KG");
			TestingServer.stopServer();
			Gdx.app.log("TestingServer", "Stopped Testing Server from KG");
		}
		
		if (!isLocationSwitch) {
			CustomSkin.disposeOnFinish();

			if (skin != null) {
				skin.dispose();
				skin = null;
			}
		}

		SpriteCacheManager.disposeCache();
		DisposeHandler.disposeOnFinish(isLocationSwitch);
	
		if (!isLocationSwitch) {
			Config.CURRENT_LOCATION = GameLocation.DEFAULT;
			Config.PREVIOUS_LOCATION = GameLocation.DEFAULT;
			daoInitialized = false;
		}
		
		isFueActive =  false;
		
		// The batch is disposed and set to null, so the next create's getSpriteBatch makes a new
		// one.
		if(spriteBatch!=null){
			spriteBatch.dispose();
		}
		spriteBatch = null;
		
		fireTaskafterDiffCall = false;
	}

	/**
	 * Instance flags that stop session start and load complete from being sent twice. pause resets
	 * the session flag, and the load-complete flag lasts for the whole instance.
	 */
	private boolean sessionStartFired = false;
	private boolean appLoadCompleteFired = false;

	/**
	 * Runs in the first frame after each load or resume unless a location was switched, and only
	 * when server actions are enabled. It decides from the gap since sessionPauseTime whether a
	 * new session began, logs app start and balance events, reports any notification that launched
	 * the app, and sends load completion once.
	 */
	public void logAppStartEvents() {

		if (!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		long nowTime = Utility.getCurrentEpochTimeOnServer();
		sessionStartTime = nowTime;

		// For a threshold of 300, a pause stored at 1000 and a start at 1400 give a gap of 400.
		// That resets the cumulative length, fires the session start and sets newSession.
		if (sessionStartTime - KiwiGame.sessionPauseTime > GameParameter.sessionResumeThreshold)
			sessionLengthCumulative = 0; // seconds

		// A zero pause time means a fresh launch: the session start fires, but newSession stays
		// false because it needs a recorded pause.
		if (KiwiGame.sessionPauseTime == 0
				|| sessionStartTime - KiwiGame.sessionPauseTime > GameParameter.sessionResumeThreshold)
			logSessionStartEvents();

		// Uses >= where the lines above use >, so a gap exactly equal to the threshold sets
		// newSession without resetting the session length or firing a session start.
		if (KiwiGame.sessionPauseTime != 0
				&& sessionStartTime - KiwiGame.sessionPauseTime >= GameParameter.sessionResumeThreshold)
			newSession = true;
		else
			newSession = false;

		// Cleared so the next app start counts as fresh until another pause records a time.
		KiwiGame.sessionPauseTime = 0;

		EventManager.logAppStartEvent(User.getUserPreferences(), -1,
				User.getLevel(DbResource.Resource.XP), (int) sessionStartTime);

		Map<String, String> eventparams_addCash = new HashMap<String, String>();
		eventparams_addCash.put(DbResource.Resource.ENERGY.getName(), "" + User.getResourceCount(DbResource.Resource.ENERGY));

		EventManager.logBalanceSheetEvent(
				User.getLevel(DbResource.Resource.XP),
				User.getResourceCount(DbResource.Resource.GOLD),
				User.getResourceCount(DbResource.Resource.SILVER),
				User.getResourceCount(DbResource.Resource.AXE),
				User.getResourceCount(DbResource.Resource.CHEER),
				User.getResourceCount(DbResource.Resource.XP),
				User.getResourceCount(DbResource.Resource.HAPPINESS), "",
				eventparams_addCash);

		// A launch from a notification is reported once and the flag is then cleared.
		if (Config.fromNotification) {
			EventManager.logNotificationEvent(Config.notificationType,Config.notificationSubType, Config.notificationTitle, "clicked", Config.notificationId, User.getUserPreferences());
			Config.fromNotification = false;
		}

		if (isCreatedFirstTime) {
			long elapsedTime = (Utility.getCurrentEpochTime() - loadingSince);
			if(Config.DEBUG){
				EventLogger.GAME_START.debug("Game Load Time: "	+ elapsedTime + " secs");
			}
			
			
			// A load slower than MAXIMUM_ACCEPTABLE_LOADING_TIME is reported as
			// IGNORE_LOADING_TIME_LIMIT rather than as its real length.
			if (elapsedTime <= Config.MAXIMUM_ACCEPTABLE_LOADING_TIME) {
				logAppLoadCompleteEvent(User.getUserPreferences(),(int) elapsedTime, User.getLevel(DbResource.Resource.XP),(int) sessionStartTime, null);
				
			} else {
				logAppLoadCompleteEvent(User.getUserPreferences(),		Config.IGNORE_LOADING_TIME_LIMIT,	User.getLevel(DbResource.Resource.XP), (int) sessionStartTime, null);
			}
		}

		EventManager.reset();
	}
	
	
	/**
	 * Sends load completion once per instance with the session key and the time since the previous
	 * step. Buffered load events are flushed first so they arrive ahead of it. The metrics event
	 * is tagged with a network error when the load was not error-free.
	 */
	private void logAppLoadCompleteEvent(UserPreference userPreferences, int time,
			int level, int sessionLength, Map<String,String> eventparams){
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
					return;
			if(appLoadCompleteFired)
				return;
			previousTime = loadTime;
			loadTime =  Utility.getCurrentEpochTime();
			long loadTimeFromLastLog = (loadTime - previousTime);
			if(eventparams == null)
				eventparams = new HashMap<String, String>();
			eventparams.put("session_key", sessionKey);
			eventparams.put("delta_time_from_last_step",Long.toString(loadTimeFromLastLog));
			flushPendingLoadEvents();
			
			EventManager.logAppLoadCompleteEvent(User.getUserPreferences(), time, level, sessionLength, eventparams);
			
			if (isNetworkErrorFreeLoad)
				EventManager.logMetricsEvent(-1, new ServerResponseData(), -1, time, -1, -1, -1);
			else {
				Map<String, String> metEvParams = new HashMap<String, String>();
				metEvParams.put(Config.LOAD_TIME_ERROR_TYPE_TAG, "network_error");
				EventManager.logMetricsEvent(-1, new ServerResponseData(), -1,
						time, -1, -1, -1, metEvParams);
			}
			this.appLoadCompleteFired = true;

	}

	/**
	 * Logs the session start event at most once between pauses.
	 */
	private void logSessionStartEvents() {
		if (sessionStartFired)
			return;
		EventManager.logSessionStartEvent(User.getUserPreferences(), null);
		sessionStartFired = true;

	}

	public static boolean isDataLoaded() {
		return dataLoaded;
	}

	/**
	 * Asks the loading screen to show its description on the GL thread through CustomRunnable.
	 */
	public void onDbUpgrade() {

		CustomRunnable.setRunnable(new Runnable() {

			@Override
			public void run() {
				loadingScreen.showLoadingDesc();
			}
		});

	}

	public static void setRunnable(Runnable r) {
		CustomRunnable.setRunnable(r);
	}
	/**
	 * With currentThread true, the runnable goes to CustomRunnable, which render runs on the GL
	 * thread. Otherwise it is wrapped and run on the worker pool.
	 */
	public static void setRunnable(final Runnable r, boolean currentThread) {
		if(currentThread)
			CustomRunnable.setRunnable(r);
		else{
			WorkerPool.getInstance().setRunnable(new CustomRunnable() {
				
				@Override
				public void run() {
					r.run();
				}
			});
		}
	}
	
	/**
	 * Sound should play only while the window has focus.
	 */
	public static boolean shouldPlaySound(){
		
		if(!isFocused){
			 return false;
		}
		
		return true;
	}
	
	
	/**
	 * Thrown only as a report to the crash logger when a database record fails verification.
	 */
	public static class DBSecurityException extends Exception{
		private static final long serialVersionUID = 1L;

		public DBSecurityException(String msg){
			super(msg);
		}
	}

	

	/**
	 * Handles a failed record verification. Server actions are disabled at once on the calling
	 * thread, and the report and popup are deferred to the GL thread, since popups are built
	 * there.
	 */
	public static void onSecurityError(final IVerifiable verifiable) {
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		CustomRunnable.setRunnable(new Runnable() {
			
			@Override
			public void run() {
				String verificationFailed = "Verification failed " + 
						  (((VerifiableDaoEnabled)verifiable).getMD5HashString()+"\n") +
						  " -----" + 
						  "" + VerifiableDaoEnabled.md5(((VerifiableDaoEnabled)verifiable).getMD5HashString()) + "\n" +
						  "-----";

				verificationFailed += (String.valueOf(verifiable.getClass()) +  (verifiable.toString()));
				
				EventLogger.DATABASE.debug("Got security error with errorString as "+verificationFailed);
				AndroidCustomLogger.getInstance().handleException(new DBSecurityException("Verification failed:"+ String.valueOf(verifiable.getClass())));
				DBSecurityBreachPopup popup = new DBSecurityBreachPopup();
				PopupGroup.getInstance().addPopUp(popup);
			}
		});
		
	}

	public static void processLanguageSwitch() {
		
		skin=null;
		
		
	}

	/**
	 * Returns true on a rendering thread, identified by the thread name that the Android and LWJGL
	 * backends use for their GL loops.
	 */
	public static boolean isGLThread() {
		
		Thread thread = Thread.currentThread();
		
		return thread.getName().contains("GLThread") || thread.getName().contains("LWJGL");

	}

	/**
	 * Stores a load event for later. A later event with the same name replaces an unsent earlier
	 * one.
	 */
	public static void bufferPendingLoadEvent(String eventName, Map<String, String> paramsMap) {
		if(pendingBIEvents == null)
			pendingBIEvents = new HashMap<String, Map<String,String>>();
		pendingBIEvents.put(eventName, paramsMap);
	}
	
	/**
	 * Sends every buffered load event and clears the map, keeping it for reuse. If preferences
	 * hold no events server URL, the default one is stored first.
	 */
	public static void flushPendingLoadEvents() {
		if(pendingBIEvents != null) {
			UserPreference prefs = User.getUserPreferences();
			
			String serverUrl = prefs.getString("events_server_url",null);
			
			if (serverUrl == null)
				prefs.put("events_server_url", com.draviria.util.Config.EVENTS_SERVER_URL);
			
			Iterator<Entry<String, Map<String, String>>> entryIterator = pendingBIEvents.entrySet().iterator();
			while(entryIterator.hasNext())
			{
				Entry<String, Map<String, String>> entry = entryIterator.next();
				EventManager.logLoadingEvents(prefs, entry.getKey(), entry.getValue());
			}
			
			pendingBIEvents.clear();
		}
	}
	
	/**
	 * Sprite caching uses its gameplay mode only once fully loaded, and its launch mode at all
	 * other times.
	 */
	public static SpriteCacheManager.CacheMode getCacheMode() {
		if (gState  ==  GState.ALL_LOADED)
			return SpriteCacheManager.CacheMode.GAME_PLAY;
		
		return SpriteCacheManager.CacheMode.GAME_LAUNCH;
	}

	/**
	 * Lazily creates the batch shared by both stages and the loading screen.
	 */
	private SpriteBatch getSpriteBatch () {
		
		if (spriteBatch == null)
			spriteBatch = new CustomSpriteBatch();
		
		return spriteBatch;
	}

	/**
	 * Loads the transparency data that dispose saved, when storing is enabled. It runs first in
	 * the init worker, and a read error is only printed.
	 */
	public void readTransparencyData(){
		
		System.currentTimeMillis();
		
		if(Config.STORE_TRANSPARENCY_DATA){
			try{
				GameAssetManager.readTransparencyDataToFile("transparencydata.ser");
			}catch(IOException io){
				io.printStackTrace();
			}
			
		}
	}
 
	/**
	 * True when the device dpi is at or below the static-location dpi threshold from game
	 * parameters.
	 */
	static boolean isShittyDevice() {
		return deviceApp.getDpi() <= GameParameter.dpiTrhesoldStaticLocation;
	}

	/**
	 * Reaching level 3 opens the enable-notifications popup. Every level-up is then passed on to
	 * the UI stage.
	 */
	public static void onLevelUp(int toLevel) {
		
		//EnableNotificationPopup
		if(toLevel  ==  3){
			
			EnableNotificationsPopup popup = 
					
			new EnableNotificationsPopup(UiAsset.BACKGROUND_MEDIUM,  WidgetId.ENABLE_NOTIFICATION_POPUP);	
			popup.activate();
		}
		
		uiStage.onLevelUp( toLevel);
	}
	/**
	 * Profiles one loading step. The profile flag and debug user list are read from preferences on
	 * the first call and cached in GameParameter until disposeOnFinish clears them.
	 */
	public static void logLoadData(long logStartTime,String methodName,String... extra){
		if(GameParameter.loadProfileEnabled == null){
			GameParameter.loadProfileEnabled =  User.getBooleanPreference(GameParameter.GameParam.LOAD_PROFILE_ENABLED.getKey(), false);
			GameParameter.debugUsers  =  User.getPreference(GameParameter.GameParam.DEBUG_USERS.getKey(),"");
		}
		
		// Logs only when profiling is on and the debug user list is "all" or contains the user's
		// id.
		if(!(GameParameter.loadProfileEnabled && (GameParameter.debugUsers.equals("all") || GameParameter.debugUsers.contains(User.getUserId()))))
			return;
	
		
		long endTime = Utility.getCurrentEpochTimeMillisOnServer();
		int timeTaken = (int)(endTime - logStartTime);
		// Only steps that took more than 50 ms are logged. The first two optional extras go into
		// the payload fields, and an extra not supplied stays null.
		if(timeTaken>50)	{	
			
			String extra1  =  null,extra2 = null;
			if(extra.length > 0)
				extra1  =  extra[0];
			if(extra.length > 1)
				extra2  =  extra[1];
			
			
			User.logGenericEvent(LOAD, methodName, ""+logStartTime,""+endTime , extra1, extra2, timeTaken, null);
			Log.d(LOAD, "function:"+methodName+"time:"+timeTaken+",start_time:"+logStartTime+",end_time:"+endTime+"payload0:"+extra1+"payload1:"+extra2);
		}
	}

	/**
	 * Zooms and pans the game camera onto the given actor, with both calls given 0 as their second
	 * argument.
	 */
	public static void zoomToPlaceableActor(PlaceableActor actor) {
		gameStage.zoomTo(actor, 0, 1f );
		gameStage.panToActor(actor, 0f);
}

	/**
	 * Selects and focuses the first border for land expansion, tapping it and zooming to it. It
	 * returns GAME_BOARD, or null when the first border asset is missing or no border instance has
	 * an actor.
	 */
	public static PanLocation zoomToBorderActor() {
		if (AssetHelper.getAssetForFirstBorder() != null) {
			PlaceableActor actor = null;
			Iterator<UserAsset> userAssetIterator = UserAsset.getUserAssetsbyAssetId(AssetHelper.getAssetForFirstBorder().id).iterator();
			// Stops at the first expandable border. If none is expandable, the last border
			// iterated that has an actor is used.
			while (userAssetIterator.hasNext()) {
				UserAsset borderUserAsset = userAssetIterator.next();
				if(borderUserAsset.getAssociatedActor() == null)
					continue;
				actor = borderUserAsset.getAssociatedActor();
				if(((BorderActor)actor).isExpandable())
					break;
			}
			// The previously selected expansion is disabled before the tap, so only the newly
			// chosen border stays selected.
			if(actor != null){
				
				BorderActor.disableLastSelectedExpansion();
				actor.tap(0, 0, 1);
				zoomToPlaceableActor(actor);
				return PanLocation.GAME_BOARD;
			}
		}
		
		return null;
	}

	/**
	 * Returns GAME_BOARD after zooming when the asset is placed on the board. It returns null for
	 * a null asset or an asset with no actor.
	 */
	public static PanLocation zoomToUserAsset(UserAsset userAsset) {
		PanLocation panLocation = null;
		if (userAsset != null) {
			PlaceableActor actor = userAsset.getAssociatedActor();
			
			if (actor != null) {
				KiwiGame.zoomToPlaceableActor(actor);
				panLocation = KiwiGame.PanLocation.GAME_BOARD;
			}
		}
		return panLocation;
	}
	
	/**
	 * A placed asset is zoomed to. An unplaced inventory item opens the combined inventory
	 * scrolled to its asset. Anything else, or a null asset, gives null.
	 */
	public static PanLocation openInventoryOrZoomToGameBoard(UserAsset userAsset) {
		PanLocation panLocation = null;
		if (userAsset != null) {
			if (userAsset.associatedActor != null) {
				panLocation = zoomToUserAsset(userAsset);
			} else if (userAsset != null && userAsset.isInventoryItem()) {
				uiStage.initializeInventoryCombined(false).scrollToAsset(userAsset.getAsset());
				panLocation = KiwiGame.PanLocation.INVENTORY;
			}
			
		}
		return panLocation;
	}
	
	/**
	 * Saves a push registration id on the server when it differs from the one stored under
	 * Config.GCM_ID. A null registration id is only logged.
	 */
	public void onOneSignalIdAvailable(String oneSignalUserId, String registrationId){
		Gdx.app.debug("OneSignal", "Id available User:" + oneSignalUserId);
		
		if(registrationId != null) {
			Gdx.app.debug("OneSignal", "registrationId:" + registrationId);
			UserPreference prefs = User.getUserPreferences();
			String existingGCMId = prefs.getString(Config.GCM_ID);
			// Seeing the same id again does nothing, so the server action is sent only for a new
			// id.
			if(existingGCMId != null && existingGCMId.equals(registrationId))
				return;
			try {
				Gdx.app.debug("OneSignal", "Registration id saved on server");
				ServerApi.takeAction(ServerAction.GCM_REGISTERATION, registrationId, oneSignalUserId);
			}
			catch (Exception e){
				e.printStackTrace();
			}
			
			// The id is stored after the attempt whether or not takeAction threw, so later calls
			// with this id return early.
			prefs.put(Config.GCM_ID, registrationId);
		
		
		}
	}

}
