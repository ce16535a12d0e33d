/*
 * Declares the device-side services the game calls on its host platform. These cover boot and game
 * initialisation, preferences and locale, database names, paths and connections, and asset
 * downloads. They also cover ads and Tapjoy, social sharing and neighbour visits, web views, push
 * ids, diagnostics and lifecycle events such as exit, home and power presses. Only signatures are
 * declared, so behaviour and call order are left to each implementation.
 */
package com.draviria.animaltown.user;

import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.Messenger;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.UserPreference;

import org.json.JSONObject;

public interface IDeviceApplication 
{

	public void preBootInitialize();
	
    public void setLanguagePreferences(String language, String langSwitch);

	public void registerToGCM();
	
	public String getRealEnv();

	public int getDpi();
	
	public boolean isGoogleBuild();
	
	public int getNotificationIcon();
	
	public void setNotificationIcon(int icon);
	
	public int getKeyBoardHeight();
	
	public int getFullScreenHeight();
	
	/**
	 * These read and write string values by string key. getPreference below instead returns a
	 * UserPreference object.
	 */
	public void setPreferences(String key,String value);
	
	public String getPreferences(String key,String defValue);
	
	public String getLangSwitch();
	
	public String getAppStoreName();
	
	public void initializeAdProviders();

	public void initializeTapjoy();
	
	public boolean showTapjoyAds();

	public INativeSocialHandler getSocialHandler(ISocialNetwork socialNetwork);

	public void exit();
	
	public void dispose();

	public void visitNeighbour(SocialNeighbor neighbor);
	
	public void switchLocation(GameLocation gameLocation);

	public void startTest();

	public void initializeAssetsFolder();
	
	public String getAppVersionName();

	public void returnHome();	

	public String getApkUserDatabaseName();
	
	public String getApkGameDatabaseName();
	
	public String getUserDatabasePath();
	
	public String getGameDatabasePath();
	
	public UserPreference getPreference();

	public void checkAndStartStaticLocation(final String locationName);

	/**
	 * The final modifiers on these parameters are not part of the method signature, so
	 * implementations need not repeat them.
	 */
	public void downloadAssets(final int priority, final String subFolder, final String extractFolder, final String fileServerPath, final int downloadHint, final boolean isUserTriggered);

	/**
	 * Interface methods declared without public, such as this one, are still implicitly public.
	 * Implementing classes must therefore declare them public.
	 */
	void setLocaleCode();

	public String getUserLocaleCode();

	public boolean getOtherActivityStartedFlag();

	void startDiffDownloadService();
	
	void fireStaticDiffLoaderTask();
	
	public boolean isPackageInstalled(final String packageName);

	public void showthankYouPopup(final String pageName, final boolean setPageCookie);

	public void gplusone();

	boolean clearApplicationDataBase();
	
	boolean initializeGame(boolean resetGame);
	
	boolean bootInitializeGame(boolean resetGame);
	
	boolean retryNetworkConnection();
	
	boolean handleMarketVersionError();
	
	/**
	 * The event's values arrive as an org.json JSONObject, alongside a context string and an
	 * on-start flag.
	 */
	public void handleCrossPromoEvent(boolean onWhenStart, String context, JSONObject values);

	public boolean getCanInitDbConnection();

	public void disposeOnFinish(boolean isExiting);

	public void checkWebView(String url,boolean hide);

	public void showHiddenView();

	public void hideWebView();

	public void stashWebView();

	public void startMethodTracing();

	public void stopMethodTracing();

	public void forceGarbageCollector();

	public void logFBPurchaseEvent(double amount);

	public void logMemoryStats();
	
	public void processPlusOne();

	public void cleanup(String fbUserId) ;

	public boolean isNewUserOrClearDataCase();

	public boolean isFirstTimePlay();

	public String getAppName();

	public void initDb(); 

	public long getElapsedTime();

	/**
	 * This overload sits beside the no-argument processPlusOne, so every implementer must supply
	 * both.
	 */
	public void processPlusOne(PopUp.POPUP_SOURCE popup_source);

	public Config.GameMode getGameMode();
	
	public void getConnectionSource() ;

	public void onUserIdSet(String userId, boolean isAccountNew);

	/**
	 * This pairs with setVideoAdProviderPrioriy below. Both are keyed by the ad provider's name
	 * string and use an int priority.
	 */
	public int getVideoAdProviderPrioriy(String adProvider);

	public void sendTapjoyEvents(String context, String values);

	public void setKeyValue(String key, String value);

	void forceRestart();

	public void updateTapjoySetInAppPayer(boolean isPayer);
	
	public boolean isNetworkConnected();

	public void setVideoAdProviderPrioriy(String adProvider, int priority);

	public void showNoSpaceErrorDialog();
	public void suppressNoSpaceErrorDialog();

	public boolean isHDSupportedDevice();

	public boolean isSuperHDDevice();

	public void share(Messenger messenger, String message);

	public void getOneSignalIds();

	public void leaveBreadCrumbs(String breadcrumb);

	public void fetchAd(AdPlacement placement);

	public void setAcraEnabled(boolean value);

	public void onLevelUp(String userId, int level);

	public boolean isStorageAvailable();

	public void releaseConnectionSource();

	/**
	 * Both this and getHandlerObject return Object, so callers must cast to whatever type the
	 * implementation returns.
	 */
	public Object getContextObject();

	public Object getHandlerObject();

	public void logOneSignalTag(JSONObject defaultTags);

	public int getPopUpVisibility();
	
    public void copyGameDbToServiceDb();

	public void afterFirstRender();

	public boolean copyDatabases();

	/**
	 * The get and release calls take the same DbType and database Class pair.
	 */
	public void getTempHelper(GenericDbHelper.DbType dbType, Class dbClass);
	
	public void releaseTempHelper(GenericDbHelper.DbType dbType, Class dbClass);

	public void onPowerButtonPressed();

	public void onHomePressed();

	public void afterInitialize();

	/**
	 * The corruption callback receives the causing Exception, whereas onDbSecurityError takes no
	 * arguments.
	 */
	public void onDbCorruption(Exception e);

	public void onDbSecurityError();
	
	}
