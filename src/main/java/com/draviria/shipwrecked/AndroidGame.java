/*
 * Hosts the game on Android: onCreate reads build properties into static configuration, prepares
 * preferences, locale, billing, the libGDX application, storage, analytics and push, and creates
 * the KiwiGame that the activity serves as platform bridge for. Boot then continues through the
 * hook methods preBootInitialize, bootInitializeGame and initializeGame, and afterInitialize runs
 * once user data is ready. Activity lifecycle callbacks are forwarded to billing, video ads,
 * social handlers and Google services, and the background diff alarm is cancelled in onStart and
 * rescheduled in onStop. Much state is kept in static fields such as isForeground,
 * isWindowFocused, showNoSpaceErrorDialog and notificationIcon, so it outlives a single activity
 * instance in the process. The remaining methods answer IDeviceApplication and IGame requests:
 * database helpers, preferences, cross-promotion views, sharing, network checks and display
 * sizing.
 */
package com.draviria.shipwrecked;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.math.MathUtils;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.Dao;
import com.draviria.Log.Log;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.GamePopupGroup;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.billing.ApplicationBillingManager;
import com.draviria.animaltown.billing.GooglePlayBillingClient;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.DbEventLogger;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.ServiceDbHelper;
import com.draviria.animaltown.db.StaticBackGroundDataUpdater;
import com.draviria.animaltown.db.StaticDataUpdater;
import com.draviria.animaltown.db.UserDataTablesDbHelper;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.downloads.CleanerService;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.mobileapptrack.AppTracker;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.animaltown.notifications.OneSignalNotificationOpenedHandler;
import com.draviria.animaltown.social.Messenger;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.RateAppPopupInternal;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.videoad.AdFlurryClient;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.backend.AndroidServerSyncManager;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.Utility;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.testing.TestingServer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.db.IGame;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.el.SharedConfig;
import com.draviria.events.EventManager;
import com.draviria.game.utils.ATCustomExceptionHandler;
import com.draviria.game.utils.AndroidAnalyticsTracker;
import com.draviria.game.utils.AndroidUtils;
import com.draviria.games.common.AndroidIntentSender;
import com.draviria.gms.AndroidGoogleServiceManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.services.CommonStorageManager;
import com.draviria.services.DownloadManager;
import com.draviria.services.DownloadTask;
import com.draviria.services.StorageTask;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.CommonDisposeHandler;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;
import com.draviria.xpromo.CrossPromoGame;
import com.draviria.xpromo.CrossPromoPreferences;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Activity that is both the libGDX host and the device side of the game; the static flags declared
 * below are shared with other classes and survive the activity being recreated in the same
 * process.
 */
public class AndroidGame extends AndroidGameWithFacebook implements IDeviceApplication, IGame {
	/**
	 * Put in front of the placement name in fetchAd when Config.isAmazon is set, so a placement
	 * named FOO becomes the zone az_FOO.
	 */
	public static final String PLAYHAVEN_AMAZON_PLACEHOLDER_PREFIX = "az_";
	public static final String PLAYHAVEN_SHIPWRECKED_AMAZON_SECRET = "YOUR_PLAYHAVEN_SECRET";
	public static final String PLAYHAVEN_SHIPWRECKED_AMAZON_TOKEN = "YOUR_PLAYHAVEN_TOKEN";
	public static final String PLAYHAVEN_SHIPWRECKED_ANDROID_SECRET = "YOUR_PLAYHAVEN_SECRET";
	public static final String PLAYHAVEN_SHIPWRECKED_ANDROID_TOKEN = "YOUR_PLAYHAVEN_TOKEN";
	public static final String PLAYHAVEN_SHIPWRECKED_PLACEHOLDER_PREFIX = "az_";
	private NetworkInfo.State connectivityState;
	private ProgressDialog mConnectionProgressDialog;
	/**
	 * Handler made in onCreate and passed to the billing manager and to every in-app purchase
	 * client built here, so their callbacks are posted to the thread that created it.
	 */
	private Handler mHandler;
	/**
	 * Created only in preBootInitialize and stays null when that method stops early on the
	 * no-space path; initializeGame passes it to the game as is, and onDestroy shuts it down when
	 * present.
	 */
	private ServerSyncManager serverSyncManager;
	private WifiManager wifiManager;
	/**
	 * Settings.Secure key naming the default SMS app; share and isPackageInstalled read the same
	 * key through the literal string.
	 */
	public static final String SMS_DEFAULT_APPLICATION="sms_default_application";

	/**
	 * Order matters throughout onCreate: buildEnvHelper must be loaded before any property lookup,
	 * preferences before the locale is stored, the launch intent before the launch event is
	 * logged, and initialize(game, cfg) before anything that uses the handler field or Gdx.app.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Utilities.setAndroidMode();
		showNoSpaceErrorDialog = false;
		buildEnvHelper.getEnvProperty("chartboost_id");
		buildEnvHelper.getEnvProperty("chartboost_signature");
		Utility.androidContext = getApplicationContext();
		try{
			// Any exception from clearing pending on-demand downloads is swallowed, so a failure
			// there cannot stop the launch.
			DownloadManager.clearOnDemandPendingDownloads(getApplicationContext(), 60000);
		}
		catch(Exception e){
			
		}
		Config.appPackageName = getApplicationContext().getPackageName();
		// Stops storage and notification service instances that may still be running before the
		// game starts; stopService on a service that is not running has no effect.
		stopService(new Intent(this, ATStorageManager.class));
		stopService(new Intent(this, ATNotificationService.class));
		// The flag is static, so a value left over from an earlier activity instance in the same
		// process is reset here; afterInitialize sets it again.
		isUserDataInitialized = false;
		// Tracing started here is stopped in afterFirstRender, so the trace covers startup up to
		// the first frame.
		if(Config.START_METHOD_PROFILING) {
			Debug.startMethodTracing("brightwood");
		}
		Config.APP_PACKAGE_NAME = getApplicationContext().getPackageName();
		// Every later getProperty and getEnvProperty call in onCreate reads from this helper, so
		// it has to be built before them.
		buildEnvHelper = new BuildEnvHelper("data/buildenv.properties", getApplicationContext());
		String build = buildEnvHelper.getPropertyWithoutPrefix("build.hdbuild");
		// High resolution is chosen only when the trimmed property is exactly "hd": " hd " gives
		// true, while "HD" or a missing property gives false.
		AssetConfig.isHighResolution = (build != null && build.trim().equals("hd"))? true : false;
		// Preferences are set up before setLocaleCode, because setLanguagePreferences only writes
		// when preferences is non-null and would silently drop the locale otherwise.
		initializePreferences();
		setLocaleCode();
		// Sets Config.fromNotification, which logAppLaunchIconEvent reads a few steps later to
		// pick launch_source, so this call must stay ahead of it.
		handleLaunchIntent(this.getIntent());
		com.draviria.util.Config.APPSTORE_BUILDTYPE = com.draviria.util.Config.EAPPSTORE_BUILD.getValue(buildEnvHelper == null? "" : buildEnvHelper.getAppstoreName());
		Config.GAME_ID = buildEnvHelper.getProperty("game_id");
		// Base URLs come from the build environment, with an environment the user changed earlier
		// (stored under CHANGED_ENVIRONMENT_KEY) passed along; the default is null when no change
		// was stored.
		ServerConfig.initializeServerBaseUrls(buildEnvHelper, getPreferences(ServerConfig.CHANGED_ENVIRONMENT_KEY, null));
		FirebaseCrashlytics.getInstance().setCustomKey("env", buildEnvHelper.getBuildEnvType());
		FirebaseCrashlytics.getInstance().setCustomKey("build", AssetConfig.isHighResolution ? "HD" : "SD");
		AndroidIntentSender.MARKET_STATIC_STRING = buildEnvHelper.getMarketIntentPrefix();
		AndroidIntentSender.MARKET_BROWSER_STRING = buildEnvHelper.getProperty("market_browser_prefix");
		Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");
		// Derived server URLs are rebuilt only after the base URLs above are in place.
		ServerConfig.updateServerUrls();
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		// Integer.parseInt throws NumberFormatException when redis_port is missing or not numeric,
		// and that aborts onCreate.
		ServerConfig.REDIS_PORT = Integer.parseInt(buildEnvHelper.getEnvProperty("redis_port"));
		ServerConfig.REDIS_SERVER = buildEnvHelper.getEnvProperty("redis_server");
		Config.GAME_NAME = getAppName();
		mHandler = new Handler();
		BaseInAppPurchaseClient.setMarketPublicKey("YOUR_GOOGLE_PLAY_LICENSE_KEY");
		BaseInAppPurchaseClient.setIfLogTransactionsLocally(true);
		// The same billing manager singleton goes into both the static field read by purchase
		// clients and this activity's own field.
		BaseInAppPurchaseClient.appBillingManager = appBillingManager =  ApplicationBillingManager.getInstance();
		// The game is given this activity as its platform bridge and must exist before
		// initialize(game, cfg) hands it to libGDX as the listener.
		game = new KiwiGame(this);
		logAppLaunchIconEvent();

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useCompass = false;
		cfg.useAccelerometer = false;
		// useWakelock makes createWakeLock add FLAG_KEEP_SCREEN_ON; afterInitialize clears that
		// flag again once loading is done.
		cfg.useWakelock = true;
	    cfg.useGL20 = true;
		cfg.hideStatusBar = hideStatusBar;

        // The overridden initialize below builds the graphics, input, audio, files and net
        // objects, sets the handler field and the Gdx statics; later lines that use handler or
        // Gdx.app depend on it having run.
        initialize(game, cfg);
		game.setLogLevel();
		// The tracker receives the handler field, which is only assigned inside initialize, so
		// this line cannot move above it.
		analyticsTracker = new AndroidAnalyticsTracker(AndroidGame.this, getApplicationContext(),buildEnvHelper,handler);
		// Crash reporting is turned on only for production and QA environments.
		if (ServerConfig.isProduction() || ServerConfig.isQA()) {
			AndroidCustomLogger.init(getApplication(), ServerConfig.ACRA_LOGGER_URL, new ATCustomExceptionHandler());
			setAcraEnabled(true);
		}
		if(buildEnvHelper.isGoogleBuild() && Config.GOOGLE_PLUS_ENABLED) {
			Config.GOOGLE_PLUS_ENABLED = true;
		}
		// Copies the game's minimum download size into the shared util configuration before
		// storage is set up.
		com.draviria.util.Config.MIN_SIZE_FOR_DOWNLOADS = Config.MIN_SIZE_FOR_DOWNLOADS;
		// Chooses external or internal asset storage; the internal fallback also sets
		// showNoSpaceErrorDialog, which preBootInitialize checks later.
		initStorage();

        initializePreferences();
		// Rebuilds the list of social networks whose handlers later receive onResume,
		// onActivityResult and disposal calls.
		initSocialNetworkList();

        // Google services manager is created on the main thread
        googleServiceManager = new AndroidGoogleServiceManager(this);

		Config.ADVERTISER_ID = buildEnvHelper.getEnvProperty("advertiser_id");
		Config.CONVERSION_KEY_VALUE = buildEnvHelper.getEnvProperty("conversion_key");

		// The video ad manager is initialized with the build properties before its onCreate;
		// onStart, onStop, onPause, onResume and onDestroy are forwarded to it later.
		VideoAdManager.getInstance().initialize(buildEnvHelper);
		VideoAdManager.getInstance().onCreate();

		// Recomputes the first-time flag from the stored user id before the check just below reads
		// it.
		setFirstTimePlay();
		initializeSocialNetwork();
		EventLogger.LOADING.info("ON CREATE AndroidGame END at:"+System.currentTimeMillis());
		EventLogger.A_LIFECYCLE.info("onCreate()");
		AndroidUserPreference userPreference = AndroidUserPreference.getInstance(false, this);
		// A missing preference object or a missing kiwi_first_time_007 key (default true) counts
		// as a first launch and starts the asset folder setup task.
		if (userPreference == null || userPreference.getBoolean("kiwi_first_time_007", true))
			startService(new StorageTask(this, StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER,
					ATStorageManager.class));
		// Automation builds start the in-app testing server; the connection source handed to it in
		// getConnectionSource is what lets it query the game database.
		if(ServerConfig.isAutumation()){
			Gdx.app.log("TestingServer", "Starting Testing Server from AG");
			TestingServer.startServer();
			Gdx.app.log("TestingServer", "Started Testing Server from AG");
		}

		// checkAndStartDbDownload returns true when it starts a download, which leaves DB
		// initialization off until the download receiver turns it on; since isDbDownloadEnabled
		// returns false, it returns false and the flag becomes true here.
		setCanInitDbConnection(!checkAndStartDbDownload());
		// Must run after preferences are set up, because it reads the stored user id to detect a
		// new install or cleared data.
		chekNsetIsNewUserOrClearDataCase();
		// Any build that is not a Google build is treated as Config.isAmazon, which changes ad
		// placement names in fetchAd.
		Config.isAmazon = !buildEnvHelper.isGoogleBuild();

		// Billing gets the activity and mHandler at creation; start, resume and destroy are
		// forwarded later from the matching lifecycle methods.
		if(appBillingManager != null) {
			Log.i("AMAZON_INAPP", "Calling create for billing manager");
			appBillingManager.onActivityCreate(AndroidGame.this, mHandler);
		}

		// Starts the comScore analytics client with a publisher configuration.
		initComScore();
		// OneSignal is initialized with the context before the unsubscribe behaviour and the
		// notification-opened handler are configured.
		OneSignal.initWithContext(this);


		//OneSignal Initialization
		OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
		OneSignal.setNotificationOpenedHandler(new OneSignalNotificationOpenedHandler());
	}

	/**
	 * MultiDex.install runs in attachBaseContext because this happens before onCreate, so classes
	 * from secondary dex files can load by the time onCreate uses them.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}


	/**
	 * Set true in onResume and false in onPause and onDestroy; readable from anywhere through the
	 * class.
	 */
	public static boolean isForeground = false;
	/**
	 * Gates every dialog in this class: createDialog, showNoSpaceErrorDialog and
	 * suppressNoSpaceErrorDialog do nothing while it is false; onResume and onWindowFocusChanged
	 * set it, onPause and onDestroy clear it.
	 */
	public static boolean isWindowFocused = false;
	/**
	 * Set by the startActivity and startActivityForResult overrides and cleared in onResume and
	 * onDestroy, so getOtherActivityStartedFlag reports whether this activity launched another one
	 * since it last resumed.
	 */
	private static boolean otherActivityStarted = false;

	private static int newNotificationIcon = R.drawable.ic_icon;
	private static int oldNotificationIcon = R.drawable.ic_launcher;

	/**
	 * Starts at the new icon; setNotificationIcon switches between the two and pushes the choice
	 * to the live notification manager.
	 */
	public static int notificationIcon = newNotificationIcon;

	/**
	 * Device language code from the resource configuration, written by setLocaleCode.
	 */
	public static String localeLanguage = "en";

	/**
	 * Created in bootInitializeGame and created again in onResume when
	 * KiwiGame.atNotificationManager is null.
	 */
	private GameNotificationManager androidNotificationManager = null;

	private AndroidAnalyticsTracker analyticsTracker = null;

	AndroidIntentSender intentSender = null;

	int[] cachedMemUsage = {0, 0, 0};

	KiwiGame game = null;
	String sampleText="firstplay";
	public BaseAppBillingManager appBillingManager = null;
    private AndroidUserPreference preferences = null;
	private AndroidGoogleServiceManager googleServiceManager = null;
	/**
	 * Built once on first use by showNoSpaceErrorDialog and reused for later calls.
	 */
	private AlertDialog noSpaceErrorDialog = null;

	/**
	 * True only between afterInitialize and the next onCreate or onDestroy of an activity
	 * instance.
	 */
	private static boolean isUserDataInitialized = false;
	/**
	 * Latches the low-storage state: once set by showNoSpaceErrorDialog it makes preBootInitialize
	 * and bootInitializeGame refuse to boot, until onCreate resets it.
	 */
	public static boolean showNoSpaceErrorDialog = false;
	
	private List<ISocialNetwork> socialNetworkList = new ArrayList<ISocialNetwork>();

	// Soft keyboard height and full screen height
	private int keyBoardHeight = 0;
	/**
	 * Starts at 1 and updateKeyboardHeight only replaces it with a positive root height, so it
	 * never reads 0.
	 */
	private int fullScreenHeight = 1;
    /**
     * Whether databases may be opened; false only while a CDN database download is pending, and
     * read through getCanInitDbConnection.
     */
    public boolean initializeDbConnection = false;
    /**
     * Registered only when checkAndStartDbDownload starts a download, which is why onDestroy
     * unregisters it only when non-null.
     */
    private BroadcastReceiver mMessageReceiver = null;
	private boolean isNewUserOrClearDataCase = false;
	private boolean useImmersiveMode = true;
	private boolean hideStatusBar = true;


	/**
	 * Shows the cross-promotion thank-you popup using the player's XP level and payer flag
	 * (default "0"), and whether the popup group can currently take a web view.
	 */
	@Override
	public void showthankYouPopup(String popupLocation, boolean isFiltered) {
		GamePopupGroup gPopupGroup = (GamePopupGroup) com.draviria.core.utility.Utility.getMainGame().getPopupGroup();
		boolean isPopupVisible = gPopupGroup.isWebViewAddable();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("segmentation_id", ""+User.getCurrentSegmentationId());

		CrossPromoGame.showthankyoupopup(this, Config.GAME_ID, User.getUserId(), popupLocation, String.valueOf(User.currentLevelMap.get(DbResource.Resource.XP).level),
				isPopupVisible, ServerConfig.isProduction(), User.getUserPreferences().getString("kiwi_payer_flag_007", "0"), buildEnvHelper.getServerBaseUrl());
		EventLogger.LOADING.info("xpromo showthankyou");
	}

	@Override
	public void stashWebView() {
		CrossPromoGame.stashAllViews();
		EventLogger.LOADING.info("xpromo stash");
	}

	/**
	 * Requests a cross-promotion view for the given location; all exceptions are swallowed so a
	 * failing promotion never reaches the game.
	 */
	@Override
	public void checkWebView(String name, boolean isFiltered) {
		try {
			// For the app_init location the first call in a session clears
			// IS_FIRST_TIME_IN_SESSION and goes on, while later app_init calls return at once;
			// showHiddenView also waits on that flag.
			if (name == "app_init") {
				if (!CrossPromoGame.IS_FIRST_TIME_IN_SESSION)
					return;
				else
					CrossPromoGame.IS_FIRST_TIME_IN_SESSION = false;
			}

			GamePopupGroup gPopupGroup = (GamePopupGroup) PopupGroup.getInstance();
			boolean isPopupVisible = gPopupGroup.isWebViewAddable();

			final String xpromoEnabled = buildEnvHelper.getEnvProperty("xpromo_enabled");
			// A build property of "false" in any letter case hides promotion views even when the
			// popup group would accept one.
			if (xpromoEnabled != null && xpromoEnabled.equalsIgnoreCase("false")) {
				isPopupVisible = false;
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("segmentation_id", ""+User.getCurrentSegmentationId());


			// Passes the game id, user id, location, XP level, server URL, environment and payer
			// flag; the view is only made visible when isPopupVisible is true.
			CrossPromoGame.showAd(this, Config.GAME_ID, User.getUserId(), name, String.valueOf(User.currentLevelMap.get(DbResource.Resource.XP).level),
					buildEnvHelper.getServerBaseUrl(), ServerConfig.isProduction(), true, isPopupVisible, User.getUserPreferences().getString("kiwi_payer_flag_007", "0"));

			EventLogger.LOADING.info("xpromo checkwebview");
		} catch(Exception e) {

		}
	}

	@Override
	public int getPopUpVisibility() {
		// Number of promotion views currently shown, as counted by CrossPromoGame.
		return CrossPromoGame.numVisibleViews;
	}
	@Override
	public void hideWebView() {
		// Called from onPause; exceptions are swallowed so pausing cannot fail here.
		try {
			CrossPromoGame.hideAllViews();
		} catch(Exception e) {

		}
	}

	@Override
	public void showHiddenView() {
		try {
			if(CrossPromoGame.IS_FIRST_TIME_IN_SESSION){
				return;
			}
			GamePopupGroup gPopupGroup = (GamePopupGroup)PopupGroup.getInstance();
			boolean isPopupVisible = gPopupGroup.isWebViewAddable();

			final String xpromoEnabled = buildEnvHelper.getEnvProperty("xpromo_enabled");
			if (xpromoEnabled != null && xpromoEnabled.equalsIgnoreCase("false")) {
				isPopupVisible = false;
			}

			if (isPopupVisible) {
				CrossPromoGame.showAllHiddenViews();
			}
		} catch(Exception e) {

		}
	}

	/**
	 * Starts the static database download service and returns true when it did, so the caller
	 * defers opening databases; it returns false on devices older than ICE_CREAM_SANDWICH or when
	 * the download is disabled.
	 */
	boolean checkAndStartDbDownload() {
		//If its old device, Can't go for Download
        if (preferences.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return false;
        if(!isDbDownloadEnabled()) 
        	return false;
        
        EventLogger.CDN_DB_DOWNLOAD.debug("DB Download enabled");

        // When the service reports back, records whether the database came from the CDN, allows DB
        // initialization and stops the service; without this receiver the connection flag would
        // stay false after a download.
        mMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Get extra data included in the Intent
				KiwiGame.wasDBDownloadedFromCDN = intent.getBooleanExtra(StaticDbDownloadService.RESULT, false);
				
				setCanInitDbConnection(true);
				stopService(new Intent(AndroidGame.this, StaticDbDownloadService.class));
			}
		};

        // The download URL is the asset server URL with Config.dbDownloadFileSuffix appended.
        String downLoadURL = ServerConfig.getAssetServerUrl() + Config.dbDownloadFileSuffix;

        // The receiver is registered before the service starts, so a result broadcast sent right
        // away is not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("StaticDbDownloadService"));

        Intent dbIntent = new Intent(this, StaticDbDownloadService.class);
	    // forceDownload asks the service to download even when a database already exists.
	    dbIntent.putExtra("forceDownload", true);
        dbIntent.putExtra(StaticDbDownloadService.DB_DOWNLOAD_URL_KEY, downLoadURL);
        EventLogger.CDN_DB_DOWNLOAD.debug("about to StaticDbDownloadService");
        startService(dbIntent);
        return true;
    }

    /**
     * Shows the Google Plus dialog on Google builds
     */
    @Override
    public void processPlusOne(){
    	// Only Google builds show the plus-one dialog; the dialog is created on the UI thread
    	// through runOnUiThread, as Android requires for views.
    	if(!buildEnvHelper.isGoogleBuild()) {
    		return;
    	}
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GooglePlusDialog.checkAndActivate(AndroidGame.this);
			}
		});
    }
	@Override
	public void processPlusOne(final PopUp.POPUP_SOURCE source){
		if(!buildEnvHelper.isGoogleBuild()) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GooglePlusDialog.checkAndActivate(AndroidGame.this, source);
			}
		});
	}
	
    /**
     * Only ever sets the flag to true: a missing or whitespace-only stored user id means either a
     * fresh install or cleared app data.
     */
    void chekNsetIsNewUserOrClearDataCase() {
        String userId = User.getPreference("kiwi_user_id_007");
        if (userId == null || userId.trim().equals(""))
        	isNewUserOrClearDataCase = true;      	
    }
	
    @Override
    public boolean isNewUserOrClearDataCase() {
    	return isNewUserOrClearDataCase; 	
    }
    
	void setCanInitDbConnection(boolean canInit) {
		initializeDbConnection = canInit;
	}
	
	@Override
	public boolean getCanInitDbConnection() {
		return initializeDbConnection;
	}
	
	@Override
	public void setAcraEnabled(final boolean enabled) {
		AndroidCustomLogger.setAcraEnabled(enabled);
    }
	
	/**
	 * Logs the app launch event with version, user id, creation time, session key and level, and
	 * sets launch_source to notification or app_icon from Config.fromNotification.
	 */
	private void logAppLaunchIconEvent() {
		// When the FORCE_CDN_DB_DOWNLOAD preference is true the launch event is not logged at all.
		if (IUserPrefs.FORCE_CDN_DB_DOWNLOAD.getPrefsValue("", false)) 
			return;
		// Seeds the events server URL only when none is stored, so a stored value is never
		// overwritten.
		if (preferences.getString("events_server_url", null) == null)
			preferences.put("events_server_url", com.draviria.util.Config.EVENTS_SERVER_URL);
		BIParamBuilder builder = new BIParamBuilder(getPreference());
		builder.set(BIParamBuilder.BIParam.APP_VERSION)
				.set(BIParamBuilder.BIParam.USER_ID, BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY, BIParamBuilder.BIParam.LEVEL)
				.setExtraParam("launch_source", Config.fromNotification ? "notification" : "app_icon");
		EventManager.logLoadingEvents(getPreference(),"app_launch_icon", builder.getExtraParams());
	}
	/**
	 * Clears the list first so calling it again does not add duplicates, then keeps only the KIWI
	 * and FACEBOOK sources.
	 */
	private void initSocialNetworkList() {
		if ( socialNetworkList != null )
			socialNetworkList.clear();
		for (SocialNetworkSource networkSource : SocialNetworkSource.values()) {
        	if (networkSource.equals(SocialNetworkSource.KIWI) || networkSource.equals(SocialNetworkSource.FACEBOOK)) {
        		socialNetworkList.add(networkSource.getSocialNetwork());
        	}
        }
	}

	/**
	 * Shows a simple OK dialog on the UI thread; if the window is not focused at the moment of the
	 * call the message is dropped, not queued.
	 */
	public void createDialog(final String title, final String message) {
		if (!isWindowFocused) return;
		final AndroidGame thisActivity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run () {
			   AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
			   AlertDialog dialog = builder.setTitle(title)
				   .setMessage(message)
				   .setNeutralButton(android.R.string.ok,null)
				   .create();
			   dialog.show();
		   }
		   });
	}

	/**
	 * Reapplies immersive mode and status bar hiding on every focus change, then records the focus
	 * state and forwards it to the game when the game exists.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
		EventLogger.A_LIFECYCLE.info("onWindowFocusChanged()");
		useImmersiveMode(useImmersiveMode);
		hideStatusBar(hideStatusBar);
        isWindowFocused = hasFocus;
		if (null != game) {
			game.onWindowFocusChanged(hasFocus);
		}
    }
	/**
	 * When low storage was flagged earlier, moves the game into NO_SPACE_ERROR_CHECK and returns
	 * without creating the server sync manager.
	 */
	@Override
	public void preBootInitialize()  {
		if (showNoSpaceErrorDialog) {
			KiwiGame.gState = KiwiGame.GState.NO_SPACE_ERROR_CHECK;
			return;
		}
		serverSyncManager = new AndroidServerSyncManager(this, this);
		game.setServerSyncManager((AndroidServerSyncManager) serverSyncManager);
	}

	/**
	 * When dbInitDone is false the databases are opened here; the no-space flag short-circuits
	 * before initializeDatabaseConnections, and either that flag or a failed open shows the
	 * no-space dialog and returns false.
	 */
	@Override
	public boolean bootInitializeGame(boolean dbInitDone) {
		if (!dbInitDone && (showNoSpaceErrorDialog || !initializeDatabaseConnections())) {
			showNoSpaceErrorDialog();
			return false; 
		}
		// The notification manager is created only after the databases are available, and is then
		// handed to Utilities together with this activity's and the alarm receiver's class names.
		androidNotificationManager = new GameNotificationManager(this, preferences);
		Utilities.setAndroidMode(this, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), preferences, isFirstTimePlay(), Config.MIN_SIZE_FOR_DOWNLOADS, androidNotificationManager);
		return true;
	}
		
	/**
	 * Returns false while no asset storage exists; with alternateInit true it skips the
	 * preference, notification, download flush and download path setup and only wires the shared
	 * services into the game.
	 */
	@Override
	public boolean initializeGame(boolean alternateInit) {
		if (AssetConfig.assetStorage == null)
			return false;
		if (!alternateInit) {
			game.setPreferencesNotificationManager(preferences, androidNotificationManager, notificationIcon);
			flushAndRemoveDownloadedEntries();
			Log.d("Intent Receiver: Reading from Shared Prefs file ", getPreferenceIdentifier());
			// The social data refresh flag is reset to "false" on every normal initialization.
			preferences.put("refresh_user_social_data", "false");
			
			// Download helpers receive the package path, asset root and asset directory list from
			// the storage chosen in initStorage.
			Utilities.setDownloadParams(this, AssetConfig.assetStorage.getPackagePath(), AssetConfig.assetStorage.getAssetsRootPath(), com.draviria.animaltown.Config.ASSET_DIRECTORIES);
		}
		intentSender = new AndroidIntentSender(this);
		// The connectivity receiver is registered here and unregistered in onDestroy, which
		// catches the IllegalArgumentException that Android throws when initializeGame never ran
		// and the receiver was never registered.
		registerReceiver(connectivityReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Ad networks and the activity page view are only started in production.
        if(ServerConfig.isProduction()){
        	analyticsTracker.initializeAdNetworks(); // Initialize all the Ad Networks
        	analyticsTracker.trackPageView(AdNetworkConfig.GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE); 
            setAcraEnabled(true);
        }
	   	// serverSyncManager is null here when preBootInitialize took the no-space path.
	   	game.initialize(appBillingManager, serverSyncManager, intentSender, analyticsTracker, googleServiceManager);
		return true;
	}
	public AndroidAnalyticsTracker getAnalyticsTracker(){
		return this.analyticsTracker;
	}
	public void trackLevelUpgrade(int level){
		this.analyticsTracker.trackLevelUpgrade(level);
	}
	
	private void checkAndUpdatePlanPurchaseSchema()
	{
		Dao<PlanPurchaseTransaction,String> planPurchaseTransacionDao = AssetHelper.getPlanPurchaseTransacionDao();
		try 
		{
			planPurchaseTransacionDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN is_consumed SMALLINT DEFAULT 0;");
			planPurchaseTransacionDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN package_name VARCHAR DEFAULT 'iap';");
			planPurchaseTransacionDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN purchase_token VARCHAR DEFAULT 'iap';");
			planPurchaseTransacionDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN notification_id VARCHAR DEFAULT 'iap';");
			planPurchaseTransacionDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN purchase_time LONG DEFAULT 0;");
			planPurchaseTransacionDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN nonce LONG DEFAULT 0;");
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Creates the preference store, loads its values and registers it with Utilities so shared
	 * code reads the same store as this activity.
	 */
	private void initializePreferences() {
		preferences = AndroidUserPreference.getInstance(true, this);
        preferences.initializeUserPreferences(this);
        Utilities.setUserPreferences(preferences);
	}
	/**
	 * Opens the game and user-table databases in order and returns false at the first failed init;
	 * the user-tables manager is only prepared once the game database init succeeded.
	 */
	private boolean initializeDatabaseConnections() {
        // When COPY_DATABASE_TO_SDCARD is set, every sqlite file is deleted first, so the
        // databases are built again from scratch.
        if(ServerConfig.COPY_DATABASE_TO_SDCARD){
        	clearAllDatabase();
        }
		DbManager gameDbManager = DbManager.get(GenericDbHelper.DbType.GAME_DB);
		DbManager staticDbManager = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
		gameDbManager.beforeDbHelperInit(this);
		staticDbManager.beforeDbHelperInit(this);

		if(!GameDbHelper.init(this))
			return false;
		DbManager userTablesDbManager = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB);
		userTablesDbManager.beforeDbHelperInit(this);
		if(!UserDataTablesDbHelper.init(this))
			return false;

		// If either database was upgraded during init, the game is told before connection sources
		// are taken.
		if (gameDbManager.dbUpgraded || userTablesDbManager.dbUpgraded) {
			game.onDbUpgrade();
		}
		// Takes the helpers owned by AndroidGame.class; releaseConnectionSource releases them with
		// the same owner class in onDestroy.
		getConnectionSource();
		return true;
	}

	/**
	 * Flags otherActivityStarted after every launch through this method; share relies on this
	 * override too.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		otherActivityStarted = true;
		Log.d("OTHERACTIVITYSTART","other activity for result started");
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		otherActivityStarted = true;
		Log.d("OTHERACTIVITYSTART","other activity started");
	}

	/**
	 * The background diff alarm is cancelled while the activity is visible and scheduled again in
	 * onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EventLogger.A_LIFECYCLE.info("onStart()");
		if(null != appBillingManager) {
			appBillingManager.onActivityStart();
		}

		if(null != googleServiceManager) {
			googleServiceManager.getHelper().onStart(this);
		}
		VideoAdManager.getInstance().onStart();

		stopDiffDownloadService();
	}

	/**
	 * Schedules the background diff download alarm only if isBgsDiffEnabled passes at this moment.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		EventLogger.A_LIFECYCLE.info("onStop()");
		VideoAdManager.getInstance().onStop();

		startDiffDownloadService();

		if(null != googleServiceManager) {
			googleServiceManager.getHelper().onStop();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		EventLogger.A_LIFECYCLE.info("onRestart()");
	}
	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		EventLogger.A_LIFECYCLE.info("onPause()");
		isWindowFocused = false;
		if(!isFinishing() && KiwiGame.atNotificationManager != null && KiwiGame.isDataLoaded() ){
			Gdx.app.log("PRES_TEST", "Game on pause");
			KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.PAUSE);
		}
		analyticsTracker.onPauseEvents();

		VideoAdManager.getInstance().onPause();

		hideWebView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		GooglePlusDialog.onResumeGame();
		EventLogger.A_LIFECYCLE.info("onResume()");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isWindowFocused = true;
		otherActivityStarted = false;
		// If the game's notification manager is gone, a new one is created, handed to the game
		// with the current icon, and any pending notifications are cancelled.
		if(KiwiGame.atNotificationManager == null){
			androidNotificationManager = new GameNotificationManager(this, preferences);
			game.restartNotificationManager(androidNotificationManager, notificationIcon);
			androidNotificationManager.cancelAllNotifications();
		}
		setFirstTimePlay();
		analyticsTracker.onResumeEvents();
		if(appBillingManager != null) {
			appBillingManager.onActivityResume();
		}

		for (ISocialNetwork socialNetwork : socialNetworkList) {
			socialNetwork.getNativeSocialHandler(this).onResume();
		}
		VideoAdManager.getInstance().onResume();

		showHiddenView();
		// The channel is created on every resume on Android O and later; creating an existing
		// channel with the same values performs no operation.
		createNotificationChannel();
	}
	/**
	 * Sets the exit flags read by the worker pools, then shuts down sync, billing, video ads, the
	 * connectivity receiver, analytics and social networks, releases the database helpers and the
	 * local receiver, and arms the restart alarm if forceRestart was used.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        isForeground = false;
		EventLogger.A_LIFECYCLE.info("onDestroy()");
		isUserDataInitialized = false;
		isWindowFocused = false;
		otherActivityStarted = false;
		WorkerPool.isGameExited = true;
		com.draviria.workers.CustomRunnable.isGameExited = true;
		if(serverSyncManager != null)
			serverSyncManager.onDestroy();
		if(appBillingManager != null)
			appBillingManager.onActivityDestroy();

        if (VideoAdManager.getInstance() != null)
            VideoAdManager.getInstance().onDestory();
		try {
			unregisterReceiver(connectivityReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		analyticsTracker.onDestroyEvents();
		// Each network is disposed in its own try block, so one failing network does not stop the
		// others from being disposed.
		for(ISocialNetwork socialType : socialNetworkList) {
			try{
				socialType.onDispose();
			}
			catch(Exception e) {
				EventLogger.GENERAL.error("onDestroy() for scoialNetwork: " + socialType.toString(), e);
			}
		}
		socialNetworkList.clear();
		KiwiGame.disposeOnDestroy();
		releaseConnectionSource();
        if (null != mMessageReceiver)
    		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // appForceRestarted is only set by forceRestart, which makes this destroy relaunch the
        // activity 200 ms later.
        if (appForceRestarted)
        	setRestartAlarm();
	}

	@Override
	public long getElapsedTime() {
		return SystemClock.elapsedRealtime();
	}
	/**
	 * Runs once user data is loaded: binds purchase transactions to their DAO, makes sure the
	 * billing manager has a purchase client, and lets the screen sleep again.
	 */
	@Override
	public void afterInitialize() {
		isUserDataInitialized = true;

		PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
		appBillingManager = ApplicationBillingManager.getInstance();
		
		// Switch to true to use old google iap v2 api as fallback if v3 throws exception
		BaseInAppPurchaseClient.TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API = false;

		// A purchase client is only created when none is set, so one already installed by
		// onActivityResult or elsewhere is kept.
		if(appBillingManager.getBaseInAppPurchaseClient() == null) {
			GooglePlayBillingClient googlePlayBillingClient = new GooglePlayBillingClient(AndroidGame.this, mHandler, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
			appBillingManager.setInAppPurchaseClient(googlePlayBillingClient);
		}
		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				initializeTapjoy();
			}
		}).start();

		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the keep-screen-on flag that onResume and createWakeLock added, so after
                // loading the screen can dim normally.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
	}
	public static boolean isUserDataInitialized() {
		return isUserDataInitialized;
	}

	/**
	 * Handles intents delivered to the running activity: it records notification details into
	 * Config when FROM_NOTIFICATION is true or the type matches the push notification name
	 * ignoring case; unlike handleLaunchIntent it never resets fromNotification to false.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String notificationType = intent.getStringExtra("notificationType");
		if (intent != null && intent.getBooleanExtra("FROM_NOTIFICATION", false) || notificationType != null && notificationType.equalsIgnoreCase(NotificationType.PUSH_NOTIFICATION.getName())) {
			// A missing or empty type falls back to the push notification name, and a missing
			// subtype is stored as the string "null", so later readers never see a null subtype.
			Config.notificationType = (notificationType == null || notificationType.equals("")) ? NotificationType.PUSH_NOTIFICATION.getName() : notificationType;
			Config.notificationId = intent.getIntExtra("ID", -1);
			Config.notificationString = intent.getStringExtra("notificationString");
			Config.notificationTitle = intent.getStringExtra("notificationTitle");
			Config.notificationSubType = intent.getStringExtra("notificationSubType");
			Config.notificationSubType = (Config.notificationSubType == null)? "null" : Config.notificationSubType;
			Config.fromNotification = true;
		}
	}

	/**
	 * Package name with ".app_data" appended, for example a package com.x gives com.x.app_data;
	 * only used in a log line.
	 */
	private String getPreferenceIdentifier() {
		return getPackageName() + ".app_data";
	}

	/* Asset folder code */
	@Override
	public void initializeAssetsFolder() {
		if (isFirstTimePlay())
			startService(new StorageTask(this, StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER,
					ATStorageManager.class));
	}

	private void flushAndRemoveDownloadedEntries() {
		startService(new StorageTask(this, StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES,
				ATStorageManager.class));
	}

	/**
	 * Uses external storage under Android/data when CommonStorageManager reports space there,
	 * otherwise falls back to the internal data directory and raises the no-space flag and dialog;
	 * both branches assign assetStorage.
	 */
	private void initStorage() {
		
		if (CommonStorageManager.isSpaceAvailableOnMedia()) {
			AssetConfig.assetStorage = new AssetStorage(SharedConfig.appPackageName, Environment.getExternalStorageDirectory().getAbsolutePath(), "Android/data", true);
		} else {
			AssetConfig.assetStorage = new AssetStorage(SharedConfig.appPackageName, Environment.getDataDirectory().getAbsolutePath(), "data", false);
			showNoSpaceErrorDialog();
		}
		if(AssetConfig.assetStorage != null)
			EventLogger.GENERAL.debug("AndroidGame", AssetConfig.assetStorage.toString());
	}

	/**
	 * Sets the static flag before anything else, so later boot steps see the low-storage state
	 * even when no dialog can be shown yet.
	 */
	@Override
	public void showNoSpaceErrorDialog() {
		showNoSpaceErrorDialog = true;
		if (!isWindowFocused) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The dialog is created once, cannot be cancelled by back or outside touch, and
				// its OK button exits the game.
				if(noSpaceErrorDialog == null) {
					noSpaceErrorDialog = new AlertDialog.Builder(AndroidGame.this).setTitle("Oh oh!").setMessage(
							UiText.NO_SPACE.getText("")).setNeutralButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									EventLogger.GENERAL.info("Exiting !! No Space Available on Internal Memory or SD Card");
									exit();
								}
							}).create();
                    noSpaceErrorDialog.setCancelable(false);
                    noSpaceErrorDialog.setCanceledOnTouchOutside(false);
				}
                // Focus is checked again inside the posted runnable because it can be lost between
                // posting and running.
                if (isWindowFocused)
                    noSpaceErrorDialog.show();
			}
		});
	}
	@Override
	public void suppressNoSpaceErrorDialog() {
		if (!isWindowFocused) return;
		if(noSpaceErrorDialog != null)
			noSpaceErrorDialog.dismiss();
	}

	/**
	 * Builds a download task and hands it to the storage service: the file path is appended to the
	 * asset and backup server URLs, and a file path of "pack/a.zip" gives the download folder name
	 * "packa.zip" after slashes are removed.
	 */
	@Override
	public void downloadAssets(int priority, String subFolder, String extractFolder, String fileServerPath, int downloadHint, boolean fromAssernLoader) {
		String url = ServerConfig.ASSET_SERVER_URL + fileServerPath;
		// With no backup server configured the backup URL stays null.
		String backupUrl = ServerConfig.ASSET_BACKUP_SERVER_URL == null ? null : ServerConfig.ASSET_BACKUP_SERVER_URL + fileServerPath;
		String downloadFolder = AssetConfig.assetStorage.getAbsoluteAssetPath(fileServerPath.replaceAll("/", ""));
		String extractFolderPath = AssetConfig.assetStorage.getAbsoluteAssetPath(subFolder + "/");
		
		// A file path containing "http" is used as a full URL for both primary and backup, and the
		// download folder is then named from subFolder with its slashes removed instead.
		if (fileServerPath.contains("http")) {
			url = fileServerPath;
			backupUrl = fileServerPath;

			downloadFolder = AssetConfig.assetStorage.getAbsoluteAssetPath(subFolder.replaceAll("/", ""));
			Log.d("Special Download", url + " subFolder " + subFolder + "finalFileName: " + extractFolder);
		}

		startService(new DownloadTask(this, priority, url, backupUrl, downloadFolder, extractFolderPath, extractFolder, subFolder, fileServerPath, downloadHint, ATStorageManager.class, DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST, fromAssernLoader));
	}


	/**
	 * Only arms retryConnection and always returns false; connectivityReceiver resumes the sync
	 * manager on the next connected broadcast.
	 */
	@Override
	public boolean retryNetworkConnection() {
		retryConnection = true;
		return false;
	}

	/**
	 * Reports true only when an active network exists and is both connected and available; any
	 * exception is logged and yields false.
	 */
	@Override
	public boolean isNetworkConnected() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager)
					getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if(networkInfo == null) {
				 return false;
			}
			boolean internetEnabled = networkInfo.isConnected();
			if(!internetEnabled) {
				return false;
			}
			boolean networkAvailable = networkInfo.isAvailable();
			if(!networkAvailable) {
				return false;
			}
			return true;
		} 
		catch(Exception e) {
			Log.e("NET_CONNECT_CHECK", "Could not check network connectivity", e);
			AndroidCustomLogger.getInstance().log("Couldn't Check Network Connectivity");
		}
		return false;
	}
	
	
    /**
     * Sets kiwi_first_time_007 to false when a non-blank user id is stored and to true otherwise,
     * for example "" or "  " counts as first time; does nothing before preferences exist.
     */
    public void setFirstTimePlay(){
    	if (preferences == null)
    		return;
    	
    	String userId = preferences.getString("kiwi_user_id_007");
    	if(userId != null && !userId.trim().equals("")){
    		preferences.put("kiwi_first_time_007", false);
    	}
    	else{
    		preferences.put("kiwi_first_time_007", true);
    	}
    }
    
    @Override
    public boolean isFirstTimePlay(){
    	return preferences.getBoolean("kiwi_first_time_007");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
    }

	/**
	 * Acts only when retryNetworkConnection armed the retry and an active network is connected; it
	 * resumes the sync manager once and disarms the flag, so later broadcasts do nothing until the
	 * next retry request.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm =
					(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if(activeNetwork != null && activeNetwork.isConnected() && retryConnection) {
				if(KiwiGame.serverSyncManager != null) {
					KiwiGame.serverSyncManager.resume(true);
				}
				retryConnection = false;
				System.out.println(" INTERNET Connected !!!!");
			}
		}
	};
	
	private boolean retryConnection = false;

	@Override
	public Object getHandlerObject() {
		return handler;
	}

	@Override
	public String getApkGameDatabaseName() {
		return GameDbHelper.APK_DATABASE_NAME;
	}


	@Override
	public String getApkUserDatabaseName() {
		return UserDataTablesDbHelper.APK_DATABASE_NAME;
	}

	@Override
	public String getGameDatabasePath() {
		return getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
	}

	@Override
	public String getUserDatabasePath() {
		return getActualDatabasePath(UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME);
	}

	/**
	 * Resolves a database file name to its absolute path in the app's private database directory.
	 */
	public String getActualDatabasePath(String path) {
		return  getApplication().getDatabasePath(path).getAbsolutePath();
	}

	public AssetManager getAndroidAssetManager() {
		return getApplication().getAssets();
	}


	@Override
	public int getNotificationIcon() {
		return notificationIcon;
	}

	/**
	 * Returns the installed version name, or null when the package lookup fails.
	 */
	@Override
	public String getAppVersionName() {
		String version = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
           
        }
        return version;
	}

	/**
	 * Replaces the libGDX setup so the activity controls the view: it builds the subsystems,
	 * publishes them through the Gdx statics, sets the layout, window flags and immersive mode,
	 * and watches layouts for keyboard height.
	 */
	@Override
	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		graphics = new AndroidGraphics( this, config, config.resolutionStrategy == null
				? new FillResolutionStrategy()
				: config.resolutionStrategy);
		input = new AndroidInput(this, this, graphics.getView(), config);

		// Every layout pass recomputes keyboard and full-screen height, so getFullScreenHeight
		// stays current without being polled.
		graphics.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				updateKeyboardHeight();
			}
		});

		audio = new AndroidAudio( this, config );
		// When a files directory is available its absolute path is used as the local storage root;
		// otherwise AndroidFiles is built from the assets alone.
		if(getFilesDir()!=null) {
			files = new AndroidFiles( getAssets(), getFilesDir().getAbsolutePath()); 
		} else {
			files = new AndroidFiles( getAssets()); 
		}
		net = new AndroidNet( this );
		this.listener = listener;
		// This handler is the one used by the analytics tracker, showNoSpaceErrorDialog and
		// getHandler.
		this.handler = new Handler();

		// setup libgdx environment
		Gdx.app = this;
		Gdx.input = this.getInput();
		Gdx.audio = this.getAudio();
		Gdx.files = this.getFiles();
		Gdx.graphics = this.getGraphics();
		Gdx.net = this.getNet();

		// requestWindowFeature throws once content is already set, so the failure is only logged.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex) {
			log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
		}
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		// init view and GL surface view

		View gameView = graphics.getView();
		
		setContentView(gameView, createLayoutParams());
		createWakeLock(config);
		hideStatusBar(config);
		useImmersiveMode(this.useImmersiveMode);

		// The visibility listener class is loaded by reflection on KitKat and later; if loading or
		// invoking it fails the game keeps running without it.
		if (useImmersiveMode && getVersion() >= Build.VERSION_CODES.KITKAT) {
			try {
				Class<?> clazz = Class.forName("com.draviria.shipwrecked.KiwiAndroidVisibilityListener");
				Method method = clazz.getDeclaredMethod("createListener", new Class[] {AndroidGame.class});
				method.invoke(clazz.newInstance(), new Object[] {this});
			} catch (Exception e) {
				log("AndroidApplication", "Failed to create AndroidVisibilityListener", e);
			}
		}
	}
	
	public void setCrittercismMetadata(String userId, String deviceId) {

		JSONObject metaData = new JSONObject();
		try {
			metaData.put("user_id", userId);
			metaData.put("device", deviceId);
			if (preferences != null) {
				metaData.put("email", preferences.getPrimaryEmail());				
			}
		} catch (Exception e) {
			if (Config.DEBUG) 
				System.out.println("Unable to Set user_id for Crittercism");
		}		
	}
	
	/**
	 * True only when external storage reports MEDIA_MOUNTED, compared ignoring case.
	 */
	@Override
	public boolean isStorageAvailable() {
		String state = Environment.getExternalStorageState();
		return state.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Passes the result to every social handler first, then to billing for request 10001, then
	 * schedules the rate-app reward for the email client request, and finally passes it to Google
	 * services.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EventLogger.A_LIFECYCLE.info("onActivityResult()");
		EventLogger.A_LIFECYCLE.info(this.getApplicationContext().getPackageName());
		for (ISocialNetwork socialType : socialNetworkList) {
        	socialType.getNativeSocialHandler(this).onActivityResult(requestCode, resultCode, data);
        }
		
		/* This block is for google Play services IAP*/
		Log.d("IAP_V3 - AndroidGame", "\n\n----- ON ACTIVITY RESULT");
		Log.e("GooglePlus", " ActivityResult: " + requestCode + " "+ resultCode + " "+ "-1");
		// Before billing sees a 10001 result, any null billing manager, purchase client or
		// preference object is rebuilt, so the purchase result can be handled even after those
		// were lost.
		if (requestCode == 10001) {
			if (appBillingManager == null) {
				EventLogger.A_LIFECYCLE.info("Application Billing Manager Recreated");
				BaseInAppPurchaseClient.appBillingManager = appBillingManager =  ApplicationBillingManager.getInstance();
			}
			
			if(appBillingManager.getBaseInAppPurchaseClient() == null) {
				EventLogger.A_LIFECYCLE.info("Setting InApp Purchase Client Again");
				BaseInAppPurchaseClient inAppPurchaseClient = InAppPurchaseClientFactory.getInstance().createIAPClient(com.draviria.util.Config.APPSTORE_BUILDTYPE.toString(), this, mHandler, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
				appBillingManager.setInAppPurchaseClient(inAppPurchaseClient);
			}
			
			if (preferences == null || User.getUserPreferences() == null) {
				EventLogger.A_LIFECYCLE.info("User Preferences Recreated");
				preferences = AndroidUserPreference.getInstance(true, this);
				User.setUserPreferences(preferences);
				preferences.initializeUserPreferences(this);
		        Utilities.setUserPreferences(preferences);
			}
			// When billing consumes the result the method returns early, so the email-client and
			// Google services steps are skipped for that request.
			if( appBillingManager.handleActivityResult(requestCode, resultCode, data))
			{
				return;
			}

		}
		
		if (requestCode == AndroidIntentSender.EMAIL_CLIENT_REQUEST) {
			// The reward check is queued through CustomRunnable instead of being run directly in
			// this callback.
			CustomRunnable.setRunnable(new Runnable() {
				@Override
				public void run() {
					RateAppPopupInternal.checkAndGiveReward();
				}
			});
		}
		
		if (googleServiceManager != null)
			googleServiceManager.onActivityResult(requestCode, resultCode, data);
	}
	private void initializeSocialNetwork(){
		SocialNetwork.initialize(null, SocialNetworkSource.FACEBOOK);
	}
	
	@Override
	public void onDbCorruption(Exception e) {
		DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class).onCorruption(this, e);
	}

	/**
	 * Visiting any non-default location adds one to two achievement counters, one for that
	 * location's name and one for all locations, before the game switches.
	 */
	@Override
	public void switchLocation(GameLocation location) {
		if(location != GameLocation.DEFAULT) {
			Achievement.notifyGooglePlayAchievementsIncrements("location_visit" , location.getName(), null, 1);
			Achievement.notifyGooglePlayAchievementsIncrements("location_visit" , null, null, 1);
		}

		game.switchLocation(location);
	}

	/**
	 * Takes the game and user-tables helpers with AndroidGame.class as owner and passes the game
	 * database connection source to the testing server; releaseConnectionSource must release them
	 * with the same owner.
	 */
	@Override
	public void getConnectionSource() {
		EventLogger.INIT_DATABASE.info("GAME_DB :- Getting Connection Source");
		TestingServer.setConnectionSource(DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class).getConnectionSource());
		EventLogger.INIT_DATABASE.info("USER_TABLES_DB :- Getting Connection Source");
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(this, AndroidGame.class).getConnectionSource();
	}

	@Override
	public void releaseConnectionSource() {
		DbManager.get(GenericDbHelper.DbType.GAME_DB).releaseHelper(AndroidGame.class);
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(AndroidGame.class);
	}

	@Override
	public void afterFirstRender() {
		if(Config.START_METHOD_PROFILING) {
			Debug.stopMethodTracing();
		}
	}
	
	@Override
	public String getAppName() {
		return getResources().getString(R.string.app_name);
	}

	/**
	 * Market version errors are handled unless the database is being copied to the SD card.
	 */
	@Override
	public boolean handleMarketVersionError() {
		return !ServerConfig.COPY_DATABASE_TO_SDCARD;
	}
	/**
	 * Register device for GCM
	 */
	@Override
	public void registerToGCM() {
		if(Config.GCM_ENABLED ) {
			Gdx.app.log("GCMRegister", "registerToGCM called");
			try {
				final PendingIntent serviceWorkaroundIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(this, 0, new Intent(), android.app.PendingIntent.FLAG_UPDATE_CURRENT);
				final Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
				registrationIntent.setPackage("com.google.android.gms");
				registrationIntent.putExtra("app", serviceWorkaroundIntent);
				registrationIntent.putExtra("sender", Config.GCM_PROJECT_ID);
				startService(registrationIntent);
			} catch (Exception e) {
				if(Config.DEBUG) {
					Gdx.app.log("GCMRegister", "Exeption "+e.getMessage());
				}
				AndroidCustomLogger.getInstance().handleException(e);
			}
		}
	}

	/**
	 * Does nothing when GCM is disabled, which leaves Config.fromNotification unchanged; otherwise
	 * it records the notification details from the launch intent or resets the flag to false.
	 */
	public void handleLaunchIntent(Intent intent) {
		if(!Config.GCM_ENABLED) {
			return;
		}
		String notificationType = intent.getStringExtra("notificationType");
		if (intent != null && intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
			Config.notificationType =(notificationType == null || notificationType.equals("")) ? NotificationType.PUSH_NOTIFICATION.getName() : notificationType;
			Config.notificationId = intent.getIntExtra("ID", -1);
			Config.notificationString = intent.getStringExtra("notificationString");
			Config.notificationTitle = intent.getStringExtra("notificationTitle");
			Config.notificationSubType = intent.getStringExtra("notificationSubType");
			Config.notificationSubType = (Config.notificationSubType == null)? "null" : Config.notificationSubType;
			Config.fromNotification = true;
		}
		else {
			Config.fromNotification = false;
		}
	}
	
	/**
	 * Deletes database files whose names contain "sqlite" and that DbType marks as deletable,
	 * using the directory of the game database; it returns true whatever was deleted.
	 */
	@Override
	public boolean clearApplicationDataBase() {
		File filePath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
		File appData = new File(filePath.getParent());
		if(appData.exists()) {
			for(String deletionTarget: appData.list()) {
				if(deletionTarget.contains("sqlite")){
					if(GenericDbHelper.DbType.isDeleteableDatabase(deletionTarget)) {
						File deleteableDatabase = new File(appData, deletionTarget);
						deleteDir(deleteableDatabase);
						EventLogger.DATABASE.info("CORRUPTION :- " + appData+"/"+deletionTarget + " DELETED *******************");
					}
				}
			}
		}
		return true;
	}

	/**
	 * Same walk as clearApplicationDataBase but deletes every entry whose name contains "sqlite",
	 * whatever its database type.
	 */
	public boolean clearAllDatabase() {
		File filePath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
		File appData = new File(filePath.getParent());
		if(appData.exists()) {
			for(String deletionTarget: appData.list()) {
				if(deletionTarget.contains("sqlite")){
					File deleteableDatabase = new File(appData, deletionTarget);
					deleteDir(deleteableDatabase);
					EventLogger.DATABASE.info("CORRUPTION :- " + appData+"/"+deletionTarget + " DELETED *******************");
				}
			}
		}
		return true;
	}
	
    /**
     * Deletes depth-first: children go before their directory, and the first child that cannot be
     * deleted stops the walk with false; a plain file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
    
	private void setAppCrashedOnLastLoad(boolean value){
		String key = AndroidUserPreference.APP_CRASHED;
		SharedPreferences preference = getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putBoolean(key, value);
		edit.commit();
		EventLogger.PREFERENCES.debug("Added Boolean Pref Value for "+ key + " : " + value);
	}
	/**
	 * The menu key is consumed on key down and key up alike, so the default menu handling never
	 * runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void visitNeighbour(SocialNeighbor socialNeighbor) {
		game.visitNeighbour(socialNeighbor);
	}
	@Override
	public INativeSocialHandler getSocialHandler(ISocialNetwork socialNetwork) {
		return socialNetwork.getNativeSocialHandler(this);
	}

	@Override
	public void returnHome() {
		game.returnHome();
	}

	/**
	 * Treats a security error like corruption, passing a DbException to the game database helper's
	 * corruption handler.
	 */
	@Override
	public void onDbSecurityError() {
		DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class).onCorruption(this, new FileDbHelper.DbException("Security Breached"));
	}

	/**
	 * Takes a helper for the given database type; each call must be paired with releaseTempHelper
	 * using the same owner class.
	 */
	@Override
	public void getTempHelper(GenericDbHelper.DbType dbType, Class startedByRef) {
		DbManager.get(dbType).getHelper(this, startedByRef);
	}

	@Override
	public void releaseTempHelper(GenericDbHelper.DbType dbType, Class startedByRef) {
		DbManager.get(dbType).releaseHelper(startedByRef);		
	}

	/**
	 * Starts StaticDataUpdater with the STATIC_ONLY diff operation on demand; the same operation
	 * is used by the background diff alarm.
	 */
	@Override
	public void fireStaticDiffLoaderTask() {
		Intent staticDiffDataUpdater = new Intent(getApplicationContext(), StaticDataUpdater.class);
		staticDiffDataUpdater.putExtra(StaticDataUpdater.DIFF_OP_KEY, DatabaseLoader.DiffOperation.STATIC_ONLY.name());
		startService(staticDiffDataUpdater);		
	}

	@Override
	public Config.GameMode getGameMode() {
		return Config.GameMode.ANDROID;
	}
	
	/**
	 * Copies the game database file over the service database file by absolute path.
	 */
	@Override
	public void copyGameDbToServiceDb() {
		String serviceDb = getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
		com.draviria.animaltown.util.Utility.copyDataBaseAbsoluteToAbsolute(getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME), serviceDb);
		EventLogger.INIT_DATABASE.info("SUCCESS :- GAME_DB copied to SERVICE_DB");
	}

	@Override
	public void setPreferences(String key, String value) {
		EventLogger.DATABASE.info("Storing :- "+ key + "-" + value);
		this.getPreference().put(key, value);
	}

	@Override
	public String getPreferences(String key, String defaultValue) {
		EventLogger.DATABASE.info("Getting :- "+ key );
		return this.getPreference().getString(key, defaultValue);
	}

	/**
	 * The type string is upper-cased to an enum name, so "game_db" maps to GAME_DB; an unknown
	 * name makes valueOf throw IllegalArgumentException.
	 */
	@Override
	public void getHelper(String dbType, Class startedByRef) {
		DbManager.get(GenericDbHelper.DbType.valueOf(com.draviria.animaltown.util.Utility.toUpperCase(dbType))).getHelper(this, startedByRef);
	}

	@Override
	public void releaseHelper(String dbType, Class startedByRef) {
		DbManager.get(GenericDbHelper.DbType.valueOf(com.draviria.animaltown.util.Utility.toUpperCase(dbType))).releaseHelper(startedByRef);
	}

	/**
	 * Copies the game database and then checks the schema, even when the copy returned false; an
	 * IOException is logged and rethrown as a RuntimeException.
	 */
	@Override
	public boolean copyDatabases() {
		try {
	    	boolean success = DbManager.get(GenericDbHelper.DbType.GAME_DB).copyDataBase(AndroidGame.this);
	    	DbManager.checkAndUpgradeSchema(this);
	    	return success;
		} catch (IOException e) {
			DbEventLogger.get().add(DbManager.get(GenericDbHelper.DbType.GAME_DB).type, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the device language if a supported language has the same code ignoring case, for
	 * example "fr" is kept when supported, and otherwise falls back to English; in both cases the
	 * language switch flag is stored as "false".
	 */
	@Override
	public void setLocaleCode() {
		IntlTranslation.activateLanguages();
		localeLanguage = getResources().getConfiguration().locale.getLanguage();
		com.draviria.util.Config.icuLocale = Locale.getDefault().toString();
		getLangSwitch();
		IntlUtils.LOCALE = localeLanguage;
		IntlTranslation.SupportedLanguages[] values = IntlTranslation.SupportedLanguages.values();
		for (int i = 0; i < values.length; i++) {
			if (IntlUtils.LOCALE.compareToIgnoreCase(values[i].getLocaleCode()) == 0) {
				setLanguagePreferences(IntlUtils.LOCALE, "false");
				return;
			}
		}
		IntlUtils.LOCALE = IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode();
		setLanguagePreferences(IntlUtils.LOCALE, "false");
	}

	/**
	 * Writes nothing while preferences is null, which is why onCreate sets up preferences before
	 * the locale.
	 */
	@Override
	public void setLanguagePreferences (String language, String langSwitch) {
		if (preferences != null){
			preferences.put(Config.LOCALE_CODE, language);
			preferences.put(Config.LANG_SWITCH, langSwitch);
		}		
	}
	
	/**
	 * Priorities are stored as decimal strings, for example 2 is stored as "2".
	 */
	@Override
	public void setVideoAdProviderPrioriy(String key, int value) {
		if(preferences != null){
			preferences.put(key, "" + value);
		}
	}

	/**
	 * Null before preferences exist.
	 */
	@Override
	public String getUserLocaleCode() {
		if (preferences != null){
			return preferences.getString(Config.LOCALE_CODE);
		}
		return null;
	}

	/**
	 * Falls back to "false" when preferences are not yet available.
	 */
	@Override
	public String getLangSwitch() {
		if (preferences != null) {
			return preferences.getString(Config.LANG_SWITCH);
		}
		return "false";
	}
	
	/**
	 * Returns -1 when no preferences exist or the stored value is missing or empty; a stored "3"
	 * gives 3, while a non-numeric value makes parseInt throw.
	 */
	@Override
	public int getVideoAdProviderPrioriy(String key) {
		if(preferences != null && preferences.getString(key) != null && !preferences.getString(key).isEmpty()){
			return Integer.parseInt(preferences.getString(key));
		}
		else{
			return -1;	
		}		
	}
	
	//Will return true for HD and SUPERHD devices
	@Override
	public boolean isHDSupportedDevice() {
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		long memoryAvailable =Runtime.getRuntime().maxMemory();
		if (isSuperHDDevice())
			return true;

		if (metrics.densityDpi < 200 || (Config.viewportWidth < 1280 && Config.viewportHeight < 800) || memoryAvailable < 64*1024*1024) {
			return false;
		}
		return true;
	}
 
	//Will return true only for SUPERHD device 
	@Override
	public boolean isSuperHDDevice() {
		long memoryAvailable =Runtime.getRuntime().maxMemory();
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		if (metrics.densityDpi < 250 || Config.viewportWidth < 1280 || Config.viewportHeight < 800 || memoryAvailable < 128*1024*1024) {
			return false;
		}
		return true;
	}
	
	@Override
	public void logMemoryStats(){
		AndroidUtils.logMemoryStats();
	}

	@Override
	public void gplusone() {
		if(Config.GOOGLE_PLUS_ENABLED) {
		}
	}
	
	/**
	 * Memory stats are logged before the system's own low-memory handling runs.
	 */
	@Override
	public void onLowMemory() {
		AndroidUtils.logMemoryStats();
		super.onLowMemory();
	}

	@Override
	public String getRealEnv() {
		return buildEnvHelper.getBuildEnvType();
	}

	/**
	 * Creates the preference store lazily, so callers can use it even before onCreate has set it
	 * up.
	 */
	@Override
	public UserPreference getPreference() {
		if (preferences == null) {
			preferences = AndroidUserPreference.getInstance(false, getApplicationContext());
		}
		return preferences;
	}

	/**
	 * Raises the exit flags read by the worker pools and clears cached DAOs before the libGDX exit
	 * runs.
	 */
	@Override
	public void exit() {
		WorkerPool.isGameExited = true;
		com.draviria.workers.CustomRunnable.isGameExited = true;
		AssetHelper.clearDaoObjectCache();
		super.exit();
	}




	@Override
	public boolean getOtherActivityStartedFlag() {
		return otherActivityStarted;
	}

	
	/**
	 * Writes a trace file named from the current time with a 256 MiB buffer, only when profiling
	 * is enabled; stopMethodTracing stops tracing unconditionally.
	 */
	@Override
	public void startMethodTracing() {
		if(Config.START_METHOD_PROFILING) {
			Debug.startMethodTracing("BA"+System.currentTimeMillis(), 256*1024*1024);
		}
	}

	@Override
	public void stopMethodTracing() {
		Debug.stopMethodTracing();
	}
	
	/**
	 * Does nothing while the user still has the default client id; otherwise it reads keys
	 * prefixed with the build env type, for example type qa reads qa.flurry_api_key, and registers
	 * one video ad client.
	 */
	@Override
	public void initializeAdProviders() {
		if (User.getClientSideUserId().equals(User.DEFAULT_USER_ID_STRING)) {
			return;
		}
		
		AdFlurryClient.kApiKey = buildEnvHelper.getProperty(buildEnvHelper.getBuildEnvType()+".flurry_api_key");
		AdFlurryClient.adSpace = buildEnvHelper.getProperty(buildEnvHelper.getBuildEnvType()+".flurry_ad_space");
		AdFlurryClient flurryClient = new AdFlurryClient(1);
		VideoAdManager.getInstance().add(flurryClient);
	}

	@Override
	public void disposeOnFinish(boolean isFinished) {
		CommonDisposeHandler.disposeOnFinish(isFinished);
	}

	/**
	 * The tracker is called only on Google builds, and any Throwable is caught and reported so
	 * tracking cannot break user id handling.
	 */
	@Override
	public void onUserIdSet(String userId, boolean isRegistered) {
		try {
			if (isGoogleBuild())
				AppTracker.onUserIdSet(userId, isRegistered);
		} catch (Throwable t) {
			t.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(new Exception("OnUserIdSet in Hasoffers failed"));
		}
	}

	@Override
	public void onLevelUp(String userId, int toLevel) {
		try {
			if (isGoogleBuild())
				AppTracker.onLevelUp(userId, toLevel);
		} catch (Throwable t) {
			t.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(new Exception("OnLevelUp in Hasoffers failed"));
		}
	}
	
	/**
	 * Releases the cross-promotion resources.
	 */
	@Override
	public void dispose() {

		CrossPromoGame.dispose();	
		EventLogger.LOADING.info("xpromo dispose");
	}

	/**
	 * Records one impression for the deal and one for all deals, then sends the response log and a
	 * client event; a stored count is parsed and incremented, and a missing count starts at 0 so
	 * the first impression saves 1.
	 */
	@Override
	public void handleCrossPromoEvent(boolean status, String popupName, JSONObject dealJson) {
		String group_id = "";
		try {
			String user_id = CrossPromoPreferences.getUserId();
			String email_id = CrossPromoPreferences.getEmailId();
			String device_id = CrossPromoPreferences.getDeviceId();

			String dealCount = CrossPromoPreferences.getCountForDeal(dealJson.getString("id"));

			int countForDeal = 0;
			if(dealCount != null){
				countForDeal = Integer.parseInt(dealCount);
			}
			countForDeal++;
			
			String dealCountForAllDeal = CrossPromoPreferences.getCountForDeal("totalDealId");

			int countForAllDeal = 0;
			if(dealCountForAllDeal != null){
				countForAllDeal = Integer.parseInt(dealCountForAllDeal);
			}
			countForAllDeal++;

			// Counts are saved before the URLs are built, so an exception while building them,
			// such as a missing deal key, still leaves the counts increased.
			CrossPromoPreferences.setCountForDeal(dealJson.getString("id"), "" + countForDeal);
			CrossPromoPreferences.setCountForDeal("totalDealId", "" + countForAllDeal);

			String action_taken = "cancel";
			if(status){
				action_taken = "ok";
			}
			try {
				// group_id is optional; when the deal has none it stays an empty string.
				group_id = dealJson.getString("group_id");
			} catch (Exception exception) {}

			String level = String.valueOf(User.currentLevelMap.get(DbResource.Resource.XP).level);
			String payFlag = User.getUserPreferences().getString("kiwi_payer_flag_007", "0");
			String logURL = "?user_id=" + user_id + "&email_id=" + email_id + "&device_id=" + device_id + "&deal_id=" + dealJson.getString("id") + "&target_game_id=" + dealJson.getInt("cross_promo_game_id") + "&action=" + dealJson.getString("complete_action") + "&resources=" + dealJson.getString("encoded_rewards") + "&level=" + level + "&payer_flag=" + payFlag + "&package_name=" + dealJson.getString("package_name") + "&user_response=" + action_taken
					 + "&source_game_id=" + Config.GAME_ID + "&locale_code=en&imp_count=" + countForDeal + "&game_priority=" + dealJson.getInt("priority_order") + "&total_imp_count=" + countForAllDeal + "&popup_location=" + popupName + "&group_id=" + group_id;
			com.draviria.xpromo.Utility.readAsyncFromUrl(com.draviria.xpromo.Config.getXpromoAfterPopupShownUrl(ServerConfig.isProduction()) + logURL);

			final String highResolution = AssetConfig.isHighResolution ? "1" : "0";
			String clientEventURL = "?user_id=" + user_id + "&target_game_id=" + dealJson.getInt("cross_promo_game_id") + "&incentivised_action=" +
					dealJson.getString("complete_action") + "&resources=" + dealJson.getString("encoded_rewards").replace(":", "_").replace("|", ":") +
					"&level=" + level + "&payer_flag=" + payFlag + "&action_taken=" + action_taken + "&locale_code=en" + group_id
					+ "&event=internal_xpromo_impression" + "&hd_flag=" + highResolution ;
			com.draviria.xpromo.Utility.readAsyncFromUrl(CrossPromoGame.GAME_BASE_URL + "/clientevents" + clientEventURL);

		} catch(Exception ex) {
			System.err.println("CENTRALXPROMO- Exception in aftershown popup - " + status);
			ex.printStackTrace();
			return;
		}

		return;
	}

	/**
	 * Rolls a fresh value from 0 to 100 inclusive on every call and passes only when it is no
	 * higher than the rollout percent, for example 30 lets 31 of the 101 values through; the start
	 * delay and repeat interval must also both be positive.
	 */
	boolean isBgsDiffEnabled() {
		int rollOutPercent = MathUtils.random(100);
		if(rollOutPercent > Integer.parseInt(IUserPrefs.BACKGROUND_DIFF_ROLLOUT_PERCENT.getPrefsValue("", "0")))
			return false;

		long startAfter = Long.parseLong(IUserPrefs.BACKGROUND_DIFF_START_AFTER.getPrefsValue("", "0"));
		long repeatInterval = Long.parseLong(IUserPrefs.BACKGROUND_DIFF_REPEATE_INTERVAL.getPrefsValue("", "0"));

		if (startAfter <= 0 || repeatInterval <= 0) return false;
		return true;
	}

	/**
	 * Rebuilds the same broadcast intent and request code 0 that startDiffDownloadService uses, so
	 * the PendingIntent matches and AlarmManager.cancel removes the scheduled alarm; a cancel
	 * failure is only logged.
	 */
	public void stopDiffDownloadService(){
		Intent diffReceivedIntent = new Intent(this, StaticBackGroundDataUpdater.class);
		diffReceivedIntent.putExtra(StaticDataUpdater.DIFF_OP_KEY, DatabaseLoader.DiffOperation.STATIC_ONLY.name());

		//Get a PendingIntent of the intent object
		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingIntent = PendingIntent.getBroadcast(this, 0, diffReceivedIntent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(this, 0, diffReceivedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		final AlarmManager alarmManager = ((AlarmManager)getSystemService(Context.ALARM_SERVICE));
		try {
			alarmManager.cancel(pendingIntent);
		} catch (Exception e) {
			EventLogger.BGS_DIFF_SERVICE.debug("AlarmManager update was not canceled. " + e.toString());
		}
	}

	/**
	 * Schedules a repeating wake-up broadcast to StaticBackGroundDataUpdater; both preference
	 * values are seconds, so a start delay of 600 and an interval of 3600 give a first run ten
	 * minutes from now and then one every hour.
	 */
	@Override
	public void startDiffDownloadService(){
		if(!isBgsDiffEnabled())
			return;
		
		long startAfter = Long.parseLong(IUserPrefs.BACKGROUND_DIFF_START_AFTER.getPrefsValue("", "0"));
		long repeatInterval = Long.parseLong(IUserPrefs.BACKGROUND_DIFF_REPEATE_INTERVAL.getPrefsValue("", "0"));
		
		if(startAfter <= 0 || repeatInterval <= 0) return;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		
		Intent diffReceivedIntent = new Intent(this, StaticBackGroundDataUpdater.class);
		diffReceivedIntent.putExtra(StaticDataUpdater.DIFF_OP_KEY, DatabaseLoader.DiffOperation.STATIC_ONLY.name());

		//Get a PendingIntent of the intent object
		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingIntent = PendingIntent.getBroadcast(this, 0, diffReceivedIntent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getBroadcast(this, 0, diffReceivedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		final AlarmManager alarmManager = ((AlarmManager)getSystemService(Context.ALARM_SERVICE));
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + startAfter * 1000, repeatInterval * 1000 ,pendingIntent);
	}

	/**
	 * A one-shot alarm 200 ms after now relaunches this activity in a new task; onDestroy calls it
	 * only after forceRestart.
	 */
	void setRestartAlarm(){
		Intent intent = new Intent(getApplicationContext(), AndroidGame.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//Get a PendingIntent of the intent object
		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		final AlarmManager alarmManager = ((AlarmManager)getSystemService(Context.ALARM_SERVICE));
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 200, pendingIntent);
	}

	private boolean appForceRestarted = false;

	/**
	 * Sets the flag before exiting so the resulting onDestroy arms the restart alarm.
	 */
	@Override
	public void forceRestart() {
		appForceRestarted = true;
		exit();
	}

	/**
	 * Prefers the build helper's app store name; without a helper, an app name containing "amazon"
	 * gives "amazon", otherwise null.
	 */
	@Override
	public String getAppStoreName() {
		if (buildEnvHelper != null)
			return buildEnvHelper.getAppstoreName();
		if (getAppName().contains("amazon"))
			return "amazon";
		return null;
	}

	@Override
	public void leaveBreadCrumbs(String value) {
		FirebaseCrashlytics.getInstance().log(value);
	}

	/**
	 * Recomputes before returning, so the value reflects the current layout instead of the last
	 * layout callback.
	 */
	@Override
	public int getKeyBoardHeight() {
		updateKeyboardHeight();
		return keyBoardHeight;
	}

	@Override
	public int getFullScreenHeight() {
		return fullScreenHeight;
	}

	/**
	 * Shows the Google Play services dialog on the UI thread with an install or update message;
	 * its OK button does nothing beyond closing the dialog.
	 */
	public void showGoogleServicesUpdateDialogPopup(final boolean isInstall) {
		final AndroidGame currentActivity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(currentActivity);
				dialogBuilder.setInverseBackgroundForced(true);
				dialogBuilder.setTitle(R.string.update_google_play_services_title);

				if (isInstall == true) {
					dialogBuilder.setMessage(R.string.update_google_play_services_message_install);
				} else {
					dialogBuilder.setMessage(R.string.update_google_play_services_message);
				}
				dialogBuilder.setPositiveButton(R.string.update_google_play_services_okay, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dialogBuilder.show();
			}
		});
	}

	/**
	 * Version 0 selects the new icon and any other value the old one; a live notification manager
	 * receives the change at once.
	 */
	@Override
	public void setNotificationIcon(int versionNumber) {
		if (versionNumber == 0) {
			notificationIcon = newNotificationIcon;
		} else {
			notificationIcon = oldNotificationIcon;
		}
		if (KiwiGame.atNotificationManager != null) {
			KiwiGame.atNotificationManager.setNotificationIcon(notificationIcon);
		}
	}

	@Override
	public int getVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The game view fills its parent and is centered.
	 */
	@Override
	protected FrameLayout.LayoutParams createLayoutParams () {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	/**
	 * Keeps the screen on with a window flag rather than a system wake lock.
	 */
	@Override
	protected void createWakeLock(AndroidApplicationConfiguration config) {
		if (config.useWakelock) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void hideStatusBar(AndroidApplicationConfiguration config) {
		hideStatusBar(config.hideStatusBar);
	}

	/**
	 * Below Honeycomb nothing happens; on Honeycomb up to HONEYCOMB_MR2 the UI visibility is first
	 * reset to 0, then every eligible version dims the system bars with low profile through
	 * reflection.
	 */
	protected void hideStatusBar(boolean hideStatusBar) {
		if (!hideStatusBar || getVersion() < Build.VERSION_CODES.HONEYCOMB) return;

		View rootView = getWindow().getDecorView();

		try {
			Method m = View.class.getMethod("setSystemUiVisibility", int.class);
			if (getVersion() <= Build.VERSION_CODES.HONEYCOMB_MR2) {
				m.invoke(rootView, 0);
			}
			m.invoke(rootView, View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} catch (Exception e) {
			log("AndroidGame", "Can't hide status bar", e);
		}
	}

	/**
	 * On KitKat and later hides navigation and status bars with sticky immersive flags, so bars
	 * shown by a swipe hide again; failures are only logged.
	 */
	public void useImmersiveMode(boolean isImmersive) {
		if (!isImmersive || getVersion() < Build.VERSION_CODES.KITKAT) return;

		View view = getWindow().getDecorView();
		try {
			Method m = View.class.getMethod("setSystemUiVisibility", int.class);
			m.invoke(view, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} catch (Exception e) {
			log("AndroidGame", "Can't set immersive mode", e);
		}
	}

	/**
	 * Messages are written only when the log level is at least LOG_INFO.
	 */
	@Override
	public void log(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_INFO) android.util.Log.i(tag, message, exception);
	}

	public Window getApplicationWindow() {
		return getWindow();
	}

	public Handler getHandler() {
		return handler;
	}
	@Override
	public void checkAndStartStaticLocation(String locationName) {

		game.checkAndStartStaticLocation(locationName);
	}

	@Override
	public boolean isGoogleBuild() {
		return buildEnvHelper.isGoogleBuild();
	}

	/**
	 * Garbage collection is requested only when GameParameter enables it.
	 */
	@Override
	public void forceGarbageCollector() {
		if (GameParameter.enableGarbageCollection)
		System.gc();
	}

	@Override
	public int getDpi() {
		return getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Ads are considered only when the feature flag is on, the user is not regarded as a payer and
	 * the XP level reaches GameParameter.adUserLevel.
	 */
	@Override
	public void fetchAd(AdPlacement placement) {
		if (GameParameter.fyberEnabled && !User.isRegardedAsPayer() && User.getLevel(DbResource.Resource.XP) >= GameParameter.adUserLevel) {
			String adZone = placement.toString();

			// Device Type wise modification of placement value
			if (Config.isAmazon)
				adZone = PLAYHAVEN_AMAZON_PLACEHOLDER_PREFIX + adZone;

			Log.i("IronSrc", "Ad placment: " + adZone);

			// A null active placement list allows every placement; otherwise the placement name
			// must match one entry ignoring case, or the method returns.
			if (GameParameter.activeAdPlacement != null) {
				boolean isActive = false;
				for (String s : GameParameter.activeAdPlacement) {
					if (placement.name().equalsIgnoreCase(s)) {
						isActive = true;
						break;
					}
				}

				if (!isActive) {
					// For handling the case, when active placements are already set and this placement is not active
					return;
				}
			}

			final long lastCall = Long.parseLong(User.getPreference("last_ad_fetch_time", "0"));
			final long currentEpochTime = com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer();

			if (KiwiGame.isFueActive()) {
			} else {
				if (currentEpochTime-lastCall > 10) {
					Log.i("IronSrc", "Ad called for placement: " + adZone);
				}
			}
		}
	}

	/**
	 * Passes the OneSignal push user id and SMS user id to the game.
	 */
	@Override
	public void getOneSignalIds() {

		game.onOneSignalIdAvailable(OneSignal.getDeviceState().getUserId(), OneSignal.getDeviceState().getSMSUserId());
	}

	@Override
	public void logOneSignalTag(JSONObject tag) {

		OneSignal.sendTags(tag);

	}

	/**
	 * Sends plain text to one app: the default SMS app from secure settings for Messenger.DEFAULT,
	 * otherwise the messenger's own package; a missing app is only logged, and a successful launch
	 * also sets otherActivityStarted through the startActivity override.
	 */
	@Override
	public void share(Messenger messengerOfType, String message) {
		Intent intent = new Intent();
		if (messengerOfType.getName().equals(Messenger.DEFAULT)) {
			String defaultMessengerPackage = Settings.Secure.getString(getContentResolver(), "sms_default_application");
			intent.setPackage(defaultMessengerPackage);
		} else {
			intent.setPackage(messengerOfType.getPackagePath());

		}
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.setType("text/plain");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.d("Share", ex.getMessage());
		}
	}

	/**
	 * For Messenger.DEFAULT, any non-empty default SMS package counts as installed; otherwise an
	 * installed application with that exact package name must also be enabled, so a disabled app
	 * reports false.
	 */
	@Override
	public boolean isPackageInstalled(String packageName) {
		boolean isPackageInstalled = false;
		if (packageName.equals(Messenger.DEFAULT)) {
			String defaultMessengerPackage = Settings.Secure.getString(getContentResolver(), "sms_default_application");
			isPackageInstalled = defaultMessengerPackage != null && !(defaultMessengerPackage.isEmpty());
		}
		else {
			for (ApplicationInfo packageInfo : getPackageManager().getInstalledApplications(0)) {
				if (packageInfo.packageName.equals(packageName) && packageInfo.enabled) {
					isPackageInstalled = true;
					break;
				}
			}
		}
		return isPackageInstalled;

	}

	@Override
	public void cleanup(String deletionDirList) {
		CleanerService.startAction(this, deletionDirList);
	}

	/**
	 * The publisher configuration must be added before Analytics.start so the client is active
	 * from the start.
	 */
	void initComScore() {
		PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
				.publisherId("YOUR_COMSCORE_PUBLISHER_ID")
				.build();

		Analytics.getConfiguration().addClient(myPublisherConfig);
		Analytics.start(this);
	}

	/**
	 * Creates the notification channel "default" with default importance on Android O and later,
	 * where notifications need a channel.
	 */
	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "default";
			String description = "default";

			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel("default", name, importance);
			channel.setDescription(description);

			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Keyboard height is the root view height minus the visible frame height, for example a root
	 * of 1080 and a visible frame from 0 to 600 gives 480; any other part the visible frame leaves
	 * out is counted too.
	 */
	public void updateKeyboardHeight() {
		Rect r = new Rect();
		View view = graphics.getView();
		view.getWindowVisibleDisplayFrame(r);
		final int  testedRootViewHeight = view.getRootView().getHeight();
		int heightDiff = testedRootViewHeight - (r.bottom - r.top);
		keyBoardHeight = heightDiff;
		if (testedRootViewHeight > 0)
			fullScreenHeight = testedRootViewHeight;
	}

	private void updateBuildConfigParams() { }

	@Override
	public void addLifecycleListener(LifecycleListener listener) { }

	/**
	 * Returns this activity as the platform context for shared code.
	 */
	@Override
	public Object getContextObject () { return this; }

	@Override
	public void initDb() { }

	@Override
	public void initializeTapjoy() { }

	@Override
	public void onBackPressed() { }

	@Override
	public void onHomePressed() { }

	@Override
	public void onPowerButtonPressed() { }

	@Override
	public void removeLifecycleListener(LifecycleListener listener) { }

	@Override
	public void sendTapjoyEvents(String event, String active) { }

	@Override
	public void setKeyValue(String key, String value) { }

	@Override
	public void startTest() { }

	@Override
	public void updateTapjoySetInAppPayer(boolean isPayer) { }

	@Override
	public boolean showTapjoyAds() {
		return false;
	}

	/**
	 * Returning false keeps checkAndStartDbDownload from starting any download, so databases are
	 * always opened locally.
	 */
	boolean isDbDownloadEnabled() {
		return false;
	}
}
