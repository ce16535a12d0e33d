/*
 * Runs the shared game on the desktop LWJGL backend by implementing the device interfaces the game
 * calls. main builds a DesktopGame, whose constructor loads the preferences and decides the
 * first-start flag. createGame then fills the static config classes from the build environment and
 * creates the game, which the LwjglApplication runs. After that the game calls back into the boot
 * methods: preBootInitialize, bootInitializeGame to open the database, and initializeGame, which
 * needs the asset storage that createGame set. Device features with no desktop counterpart are
 * empty methods or give fixed answers, and links open in the system browser.
 */
package com.draviria.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.billing.ApplicationBillingManager;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.UserDataTablesDbHelper;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.gms.IGoogleServiceListener;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.Messenger;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.backend.DesktopServerSyncManager;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.testing.TestingServer;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.el.SharedConfig;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.services.CommonDownloadManager;
import com.draviria.shipwrecked.BuildConfig;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.CommonDisposeHandler;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import org.json.JSONObject;

import java.awt.Desktop;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Locale;

/**
 * The game on a desktop (LWJGL): what AndroidGame does on a device, done with what a desktop has.
 * All tables live in one SQLite file opened through ORMLite JDBC, preferences in a properties
 * file, assets under the storage folder. Ads, billing, push and sign-in are not there: they answer
 * as their stand-ins do (no ad, unpaid, not signed in).
 */
public class DesktopGame implements IDeviceApplication, IntentSender, IAnalyticsTracker, IGoogleServiceListener {

	/**
	 * Reads the build and environment properties; createGame copies many of them into static
	 * config.
	 */
	private final BuildEnvHelper buildEnvHelper;
	/**
	 * A properties-file store registered with Utilities as the game's user preferences; the
	 * preference methods below all read or write it.
	 */
	private final DesktopUserPreference preferences;
	/**
	 * Root for the preferences, the database and the asset storage; main takes it from the
	 * kiwigame.data system property, or else uses .kiwigame under the user's home folder.
	 */
	private final File dataFolder;
	/**
	 * Null until createGame runs; preBootInitialize, initializeGame and the navigation methods all
	 * dereference it.
	 */
	private KiwiGame game;
	/**
	 * Opened by initializeDatabaseConnections and closed by releaseConnectionSource; it stays null
	 * until the first open.
	 */
	private JdbcConnectionSource connectionSource;
	/**
	 * Fixed at construction: true when no user id was stored, as after a fresh install or cleared
	 * data.
	 */
	private boolean isNewUserOrClearDataCase;

	public DesktopGame(BuildEnvHelper buildEnvHelper, File dataFolder) {
		this.buildEnvHelper = buildEnvHelper;
		this.dataFolder = dataFolder;
		// The preferences are created and registered with Utilities first, because the lines that
		// follow and later setup read them.
		preferences = new DesktopUserPreference(new File(dataFolder, "shared_prefs/generalPreferences.properties"));
		Utilities.setUserPreferences(preferences);
		String userId = preferences.getString("kiwi_user_id_007");
		// A stored id made only of spaces counts the same as no id.
		isNewUserOrClearDataCase = userId == null || userId.trim().equals("");
		// The first-time flag is rewritten on every start from this check, so isFirstTimePlay
		// describes the current launch.
		preferences.put("kiwi_first_time_007", isNewUserOrClearDataCase);
	}

	/** What AndroidGame.onCreate sets before the game starts; returns the game to run. */
	public KiwiGame createGame() {
		Utilities.setDesktopMode();
		AssetConfig.isDesktopJar = true;
		// String.valueOf turns a missing property into the text null, so a build without
		// build.hdbuild runs at low resolution instead of failing. Only the exact value hd, after
		// trimming, turns high resolution on.
		AssetConfig.isHighResolution = "hd".equals(String.valueOf(buildEnvHelper.getPropertyWithoutPrefix("build.hdbuild")).trim());
		// The chained assignment gives all three package-name fields the same application id.
		Config.appPackageName = Config.APP_PACKAGE_NAME = SharedConfig.appPackageName = BuildConfig.APPLICATION_ID;
		// Runs before the server and asset setup, and stores the chosen locale in preferences.
		setLocaleCode();
		com.draviria.util.Config.APPSTORE_BUILDTYPE = com.draviria.util.Config.EAPPSTORE_BUILD.getValue(buildEnvHelper.getAppstoreName());
		Config.GAME_ID = buildEnvHelper.getProperty("game_id");
		// A server environment that was changed earlier is read back from preferences, defaulting
		// to null, before the server URLs are derived from it.
		ServerConfig.initializeServerBaseUrls(buildEnvHelper, getPreferences(ServerConfig.CHANGED_ENVIRONMENT_KEY, null));
		ServerConfig.updateServerUrls();
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		// The asset server URL is overridden only when the environment supplies one.
		if (buildEnvHelper.getEnvProperty("asset_server_url") != null)
			ServerConfig.ASSET_SERVER_URL = buildEnvHelper.getEnvProperty("asset_server_url");
		// parseInt throws if redis_port is missing or not a number, and that stops createGame.
		ServerConfig.REDIS_PORT = Integer.parseInt(buildEnvHelper.getEnvProperty("redis_port"));
		ServerConfig.REDIS_SERVER = buildEnvHelper.getEnvProperty("redis_server");
		Config.GAME_NAME = getAppName();
		Config.ADVERTISER_ID = buildEnvHelper.getEnvProperty("advertiser_id");
		Config.CONVERSION_KEY_VALUE = buildEnvHelper.getEnvProperty("conversion_key");
		// isAmazon is simply the negation of isGoogleBuild().
		Config.isAmazon = !buildEnvHelper.isGoogleBuild();
		// The asset storage is created last; until it exists, initializeGame returns false.
		AssetConfig.assetStorage = new AssetStorage(SharedConfig.appPackageName, dataFolder.getAbsolutePath(), "storage", false);
		// Kept in the field so that the later callbacks can reach the game.
		return game = new KiwiGame(this);
	}

	public static void main(String[] args) {
		File dataFolder = new File(System.getProperty("kiwigame.data", System.getProperty("user.home") + "/.kiwigame"));
		DesktopGame desktopGame = new DesktopGame(new BuildEnvHelper("data/buildenv.properties"), dataFolder);
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = desktopGame.getAppName();
		cfg.useGL20 = true;
		cfg.width = SharedConfig.DESKTOP_VIEWPORT_WIDTH;
		cfg.height = SharedConfig.DESKTOP_VIEWPORT_HEIGHT;
		// createGame has to run before the application starts, because the game's callbacks use
		// the fields and the static config it sets.
		new LwjglApplication(desktopGame.createGame(), cfg);
	}

	// ---- databases: one SQLite file, copied from the bundled game database on the first start

	public boolean initializeDatabaseConnections() {
		// Returns true once the database is open and registered; any exception is logged and gives
		// false, so boot can report the failure.
		try {
			File dbFile = new File(getGameDatabasePath());
			// On the first start only, the bundled game database is copied out of the classpath
			// under Config.DATA_PATH, and try-with-resources closes the stream afterwards. An
			// existing file, with its saved progress, is reused as it is.
			if (!dbFile.exists()) {
				dbFile.getParentFile().mkdirs();
				try (InputStream in = getClass().getClassLoader().getResourceAsStream(Config.DATA_PATH + getApkGameDatabaseName())) {
					Files.copy(in, dbFile.toPath());
				}
			}
			connectionSource = new JdbcConnectionSource("jdbc:sqlite:" + dbFile.getAbsolutePath());
			// The user tables live in the game database here (GenericDbHelper.getDbClasses).
			for (Class clazz : GenericDbHelper.getUserDbClasses())
				TableUtils.createTableIfNotExists(connectionSource, clazz);
			// The game's helpers and the testing server share this single connection.
			GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, connectionSource);
			TestingServer.setConnectionSource(connectionSource);
			return true;
		} catch (Exception e) {
			EventLogger.INIT_DATABASE.error("Desktop database could not be opened", e);
			return false;
		}
	}

	@Override
	public void preBootInitialize() {
		// Installs the desktop server sync manager on the game, so game must already have been
		// created.
		game.setServerSyncManager(new DesktopServerSyncManager());
		// AndroidGame starts it once the app exists; here that is the first callback on the GL thread.
		if (ServerConfig.isAutumation())
			TestingServer.startServer();
	}

	@Override
	public boolean bootInitializeGame(boolean dbInitDone) {
		// Short-circuits when the database is already open, so a repeated call does not open a
		// second connection.
		return dbInitDone || initializeDatabaseConnections();
	}

	@Override
	public boolean initializeGame(boolean alternateInit) {
		// Without the asset storage, which is set at the end of createGame, initialisation is
		// refused with false.
		if (AssetConfig.assetStorage == null)
			return false;
		// An alternate init skips the preference, notification and download setup and only runs
		// game.initialize again.
		if (!alternateInit) {
			game.setPreferencesNotificationManager(preferences, null, 0);
			preferences.put("refresh_user_social_data", "false");
			Utilities.setDownloadParams(null, AssetConfig.assetStorage.getPackagePath(), AssetConfig.assetStorage.getAssetsRootPath(), Config.ASSET_DIRECTORIES);
		}
		// This object is passed for three of the game's collaborator parameters, since it
		// implements those interfaces itself.
		game.initialize(ApplicationBillingManager.getInstance(), KiwiGame.serverSyncManager, this, this, this);
		return true;
	}

	/**
	 * Nothing to do here, because the database is opened in initializeDatabaseConnections.
	 */
	@Override
	public void initDb() {
	}

	@Override
	public boolean getCanInitDbConnection() {
		return true;
	}

	/**
	 * The single connection stays open the whole time, so there is nothing to borrow.
	 */
	@Override
	public void getConnectionSource() {
	}

	@Override
	public void releaseConnectionSource() {
		if (connectionSource != null)
			connectionSource.closeQuietly();
	}

	/**
	 * Temporary helpers are not used, since everything shares one connection.
	 */
	@Override
	public void getTempHelper(GenericDbHelper.DbType dbType, Class dbClass) {
	}

	@Override
	public void releaseTempHelper(GenericDbHelper.DbType dbType, Class dbClass) {
	}

	@Override
	public void copyGameDbToServiceDb() {
	}

	/**
	 * Game and user data share one file, so there is nothing to copy and the copy always reports
	 * success.
	 */
	@Override
	public boolean copyDatabases() {
		return true;
	}

	@Override
	public boolean clearApplicationDataBase() {
		// The connection is closed before the file is deleted, so it is not held open; the return
		// value tells whether the delete worked.
		releaseConnectionSource();
		return new File(getGameDatabasePath()).delete();
	}

	@Override
	public void onDbCorruption(Exception e) {
		// The data is wiped first and the error is then rethrown unchecked, which ends the game;
		// on the next start a fresh database is copied out again.
		clearApplicationDataBase();
		throw new RuntimeException(e);
	}

	@Override
	public void onDbSecurityError() {
		// Handled like corruption: the data is removed and the game stops.
		onDbCorruption(new Exception("Security Breached"));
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
		// Game data and user data both use this one path.
		return new File(dataFolder, "databases/" + GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
	}

	@Override
	public String getUserDatabasePath() {
		return getGameDatabasePath();
	}

	@Override
	public boolean handleMarketVersionError() {
		return !ServerConfig.COPY_DATABASE_TO_SDCARD;
	}

	// ---- preferences and locale

	@Override
	public UserPreference getPreference() {
		return preferences;
	}

	@Override
	public void setPreferences(String key, String value) {
		preferences.put(key, value);
	}

	@Override
	public String getPreferences(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	@Override
	public void setLocaleCode() {
		IntlTranslation.activateLanguages();
		com.draviria.util.Config.icuLocale = Locale.getDefault().toString();
		// Only the language part of the system locale is matched, for example de_DE gives de, and
		// the comparison ignores case.
		IntlUtils.LOCALE = Locale.getDefault().getLanguage();
		for (IntlTranslation.SupportedLanguages language : IntlTranslation.SupportedLanguages.values()) {
			if (IntlUtils.LOCALE.compareToIgnoreCase(language.getLocaleCode()) == 0) {
				setLanguagePreferences(IntlUtils.LOCALE, "false");
				return;
			}
		}
		// A language the game does not support falls back to English; in both cases the switch
		// flag is stored as false.
		IntlUtils.LOCALE = IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode();
		setLanguagePreferences(IntlUtils.LOCALE, "false");
	}

	@Override
	public void setLanguagePreferences(String language, String langSwitch) {
		// Both values go into preferences, where getUserLocaleCode and getLangSwitch read them
		// back.
		preferences.put(Config.LOCALE_CODE, language);
		preferences.put(Config.LANG_SWITCH, langSwitch);
	}

	@Override
	public String getUserLocaleCode() {
		return preferences.getString(Config.LOCALE_CODE);
	}

	@Override
	public String getLangSwitch() {
		return preferences.getString(Config.LANG_SWITCH);
	}

	@Override
	public void setVideoAdProviderPrioriy(String adProvider, int priority) {
		// Stored as text under the provider's name as the key, for example priority 3 becomes "3".
		preferences.put(adProvider, "" + priority);
	}

	@Override
	public int getVideoAdProviderPrioriy(String adProvider) {
		String value = preferences.getString(adProvider);
		// A missing or empty value gives -1; any other value that is not a number makes parseInt
		// throw.
		return value == null || value.isEmpty() ? -1 : Integer.parseInt(value);
	}

	/**
	 * Key-value data is not kept on the desktop.
	 */
	@Override
	public void setKeyValue(String key, String value) {
	}

	// ---- the build and the machine

	@Override
	public String getRealEnv() {
		return buildEnvHelper.getBuildEnvType();
	}

	@Override
	public String getAppStoreName() {
		return buildEnvHelper.getAppstoreName();
	}

	@Override
	public boolean isGoogleBuild() {
		return buildEnvHelper.isGoogleBuild();
	}

	@Override
	public String getAppVersionName() {
		return BuildConfig.VERSION_NAME;
	}

	@Override
	public String getAppName() {
		return "Animal Town";
	}

	@Override
	public Config.GameMode getGameMode() {
		return Config.GameMode.DESKTOP;
	}

	@Override
	public boolean isFirstTimePlay() {
		// Reads the flag the constructor wrote, so it stays true for the whole first run.
		return preferences.getBoolean("kiwi_first_time_007");
	}

	@Override
	public boolean isNewUserOrClearDataCase() {
		return isNewUserOrClearDataCase;
	}

	@Override
	public int getDpi() {
		// A fixed value; the monitor is not queried.
		return 160;
	}

	@Override
	public boolean isHDSupportedDevice() {
		// Follows the hd build property read in createGame.
		return AssetConfig.isHighResolution;
	}

	@Override
	public boolean isSuperHDDevice() {
		return false;
	}

	@Override
	public int getKeyBoardHeight() {
		return 0;
	}

	@Override
	public int getFullScreenHeight() {
		// The LWJGL window's current height, so it changes when the window is resized.
		return Gdx.graphics.getHeight();
	}

	@Override
	public long getElapsedTime() {
		// Milliseconds taken from nanoTime: the value keeps rising even if the clock is changed,
		// but it has no fixed origin, so only differences between readings mean anything.
		return System.nanoTime() / 1000000;
	}

	@Override
	public boolean isNetworkConnected() {
		// Reported as connected without checking the network.
		return true;
	}

	@Override
	public boolean retryNetworkConnection() {
		return false;
	}

	@Override
	public boolean isStorageAvailable() {
		// Any usable space at all counts as available.
		return dataFolder.getUsableSpace() > 0;
	}

	@Override
	public boolean isPackageInstalled(String packageName) {
		// No messenger apps on a desktop: its mail client stands for the default messenger (share).
		return Messenger.DEFAULT.equals(packageName);
	}

	@Override
	public Object getContextObject() {
		// There is no Android context or handler here, so callers get null.
		return null;
	}

	@Override
	public Object getHandlerObject() {
		return null;
	}

	@Override
	public void forceGarbageCollector() {
		System.gc();
	}

	@Override
	public void logMemoryStats() {
		Runtime runtime = Runtime.getRuntime();
		// Used memory is total minus free heap, set against the maximum the JVM may grow to, all
		// in bytes.
		EventLogger.GENERAL.info("Memory used " + (runtime.totalMemory() - runtime.freeMemory()) + " of " + runtime.maxMemory());
	}

	// ---- assets

	@Override
	public void initializeAssetsFolder() {
		// Creates the assets folder and any missing parent folders; folders that already exist are
		// left as they are.
		AssetConfig.assetStorage.getAssetsFileHandle().file().mkdirs();
	}

	@Override
	public void downloadAssets(final int priority, final String subFolder, final String extractFolder, final String fileServerPath, int downloadHint, final boolean isUserTriggered) {
		// A path containing http is taken as a full URL; otherwise it is appended to the asset
		// server URL.
		final String url = fileServerPath.contains("http") ? fileServerPath : ServerConfig.ASSET_SERVER_URL + fileServerPath;
		// For a relative path the slashes are stripped to name the download folder, for example
		// packs/town.zip gives packstown.zip; for a full URL the subfolder name is used instead.
		final String downloadFolder = AssetConfig.assetStorage.getAbsoluteAssetPath((fileServerPath.contains("http") ? subFolder : fileServerPath).replaceAll("/", ""));
		final String extractFolderPath = AssetConfig.assetStorage.getAbsoluteAssetPath(subFolder + "/");
		// Runs on its own thread so that downloading and unzipping do not block rendering.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonDownloadManager.getDownloadManager(true).downloadAndUnzip(priority, url, downloadFolder, extractFolderPath, extractFolder, true, isUserTriggered);
			}
		}, "desktop-download").start();
	}

	@Override
	public void checkAndStartStaticLocation(String locationName) {
		game.checkAndStartStaticLocation(locationName);
	}

	@Override
	public void startDiffDownloadService() {
	}

	@Override
	public void fireStaticDiffLoaderTask() {
	}

	// ---- the game's own navigation

	@Override
	public void visitNeighbour(SocialNeighbor neighbor) {
		// Navigation calls go straight to the game.
		game.visitNeighbour(neighbor);
	}

	@Override
	public void switchLocation(GameLocation gameLocation) {
		game.switchLocation(gameLocation);
	}

	@Override
	public void returnHome() {
		game.returnHome();
	}

	@Override
	public void exit() {
		// Asks LWJGL to end the application loop.
		Gdx.app.exit();
	}

	@Override
	public void forceRestart() {
		// A desktop cannot relaunch itself: the player starts it again.
		exit();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void disposeOnFinish(boolean isExiting) {
		// Delegates to the common dispose handler, passing on whether the game is exiting.
		CommonDisposeHandler.disposeOnFinish(isExiting);
	}

	@Override
	public void afterFirstRender() {
	}

	@Override
	public void afterInitialize() {
	}

	@Override
	public void onPowerButtonPressed() {
	}

	@Override
	public void onHomePressed() {
	}

	@Override
	public boolean getOtherActivityStartedFlag() {
		return false;
	}

	@Override
	public void startTest() {
	}

	@Override
	public void startMethodTracing() {
	}

	@Override
	public void stopMethodTracing() {
	}

	@Override
	public void leaveBreadCrumbs(String breadcrumb) {
		// Breadcrumbs go only to the debug log.
		EventLogger.GENERAL.debug(breadcrumb);
	}

	@Override
	public void setAcraEnabled(boolean value) {
	}

	@Override
	public void onUserIdSet(String userId, boolean settingExistingUserId) {
	}

	@Override
	public void onLevelUp(String userId, int level) {
	}

	@Override
	public void cleanup(String fbUserId) {
	}

	// ---- notifications: a desktop has no push

	@Override
	public void registerToGCM() {
	}

	@Override
	public int getNotificationIcon() {
		return 0;
	}

	@Override
	public void setNotificationIcon(int icon) {
	}

	@Override
	public void getOneSignalIds() {
	}

	@Override
	public void logOneSignalTag(JSONObject defaultTags) {
	}

	// ---- web views: a desktop opens the page in its browser

	@Override
	public void checkWebView(String url, boolean hide) {
	}

	@Override
	public void showHiddenView() {
	}

	@Override
	public void hideWebView() {
	}

	@Override
	public void stashWebView() {
	}

	@Override
	public int getPopUpVisibility() {
		return 0;
	}

	@Override
	public void showthankYouPopup(String pageName, boolean setPageCookie) {
	}

	@Override
	public void showNoSpaceErrorDialog() {
		// Shows no dialog and only logs the data folder that has run out of space.
		EventLogger.GENERAL.info("No space left for the game's data in " + dataFolder);
	}

	@Override
	public void suppressNoSpaceErrorDialog() {
	}

	// ---- ads, social and sign-in: not on a desktop

	@Override
	public void initializeAdProviders() {
	}

	@Override
	public void initializeTapjoy() {
	}

	@Override
	public boolean showTapjoyAds() {
		return false;
	}

	@Override
	public void sendTapjoyEvents(String context, String values) {
	}

	@Override
	public void updateTapjoySetInAppPayer(boolean isPayer) {
	}

	@Override
	public void fetchAd(AdPlacement placement) {
	}

	@Override
	public void logFBPurchaseEvent(double amount) {
	}

	@Override
	public void handleCrossPromoEvent(boolean onWhenStart, String context, JSONObject values) {
	}

	@Override
	public INativeSocialHandler getSocialHandler(ISocialNetwork socialNetwork) {
		// Returns the network's handler without initialising it, so no native setup runs.
		return socialNetwork.getNativeSocialHandlerWithoutInitializing();
	}

	@Override
	public void share(Messenger messenger, String message) {
		// Shares by opening a mail draft whose body is the URL-encoded message, through launchUri.
		launchUri("mailto:?body=" + Utilities.encodeForURL(message));
	}

	@Override
	public void gplusone() {
	}

	@Override
	public void processPlusOne() {
	}

	@Override
	public void processPlusOne(PopUp.POPUP_SOURCE popup_source) {
	}

	// ---- IntentSender: links open in the desktop's browser

	@Override
	public void rateApp() {
		// Opens the market page for this game's own application id.
		goToGame(BuildConfig.APPLICATION_ID);
	}

	@Override
	public void launchUri(String uri) {
		try {
			// Without desktop browse support, as on a headless system, the URI is only logged. A
			// malformed URI or a browser failure is caught and logged rather than thrown.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(uri));
			else
				EventLogger.GENERAL.info("Open " + uri);
		} catch (Exception e) {
			EventLogger.GENERAL.error("Could not open " + uri, e);
		}
	}

	@Override
	public void goToGame(String gamePackage) {
		// The link is the market_browser_prefix property followed directly by the package, so a
		// prefix P and a package a.b give Pa.b.
		launchUri(buildEnvHelper.getProperty("market_browser_prefix") + gamePackage);
	}

	@Override
	public void launchEmailClient(String toEmail, String subject, String text) {
		// The subject and body are URL-encoded, while the recipient is inserted as given.
		launchUri("mailto:" + toEmail + "?subject=" + Utilities.encodeForURL(subject) + "&body=" + Utilities.encodeForURL(text));
	}

	@Override
	public void launchPackage(String packageName) {
		// Other programs cannot be started from here, so their market page opens instead.
		goToGame(packageName);
	}

	// ---- IAnalyticsTracker: no analytics service on a desktop

	@Override
	public void initializeAdNetworks() {
	}

	@Override
	public void trackPageView(String page) {
	}

	@Override
	public void trackPayerFlag() {
	}

	@Override
	public void trackLevelUpgrade(int level) {
	}

	@Override
	public void trackInappPurchase(String productId, String orderId, double value) {
	}

	@Override
	public void trackInappPurchase(String productId, String orderId, String videoId, double value) {
	}

	@Override
	public void trackTapjoyTransaction(String orderId, double value) {
	}

	@Override
	public void onResumeEvents() {
	}

	@Override
	public void onPauseEvents() {
	}

	@Override
	public void onDestroyEvents() {
	}

	// ---- IGoogleServiceListener: never signed in

	@Override
	public void onClick(IWidgetId widgetId) {
	}

	@Override
	public boolean isSignedIn() {
		// Reports not signed in on every call.
		return false;
	}

	@Override
	public void notify(Object target, Object subTarget, String id, int progress) {
	}

	@Override
	public void signOut() {
	}
}
