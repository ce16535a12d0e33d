/*
 * Loads a build environment properties file and answers configuration lookups with overrides for
 * each store and environment. The constructor reads the file from Android assets when given a
 * Context, and from the class path otherwise; if it cannot be read, the properties stay empty.
 * Most getters first resolve the store name and the env type, each preferring a "build."-prefixed
 * key over the plain one. They then look up "<store>.<env>.<key>" or "<store>.<key>" and fall back
 * to a shared key. Nothing is cached, so every getter resolves both names again.
 */
package com.draviria.util;

import android.content.Context;

import com.draviria.Log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildEnvHelper {
    
    protected static final String BUILD_ENV_APPSTORE_KEY = "appstore";
    /**
     * When build.appstore still holds this literal text, the plain appstore key is used instead.
     */
    private static final String BUILD_ENV_APPSTORE_PLACEHOLDER = "%%APPSTORE%%";
    protected static final String BUILD_ENV_ENV_KEY = "env";
    private static final String BUILD_ENV_ENV_PLACEHOLDER = "%%ENV%%";
    private static final String BUILD_ENV_SERVER_BASE_URL_KEY = "server_base_url";
    public static final String BUILD_ENV_REFERRER_KEY = "referrer_key";
    public static final String BUILD_ENV_FLURRY_API_KEY = "flurry_api_key";
    private static final String BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY = "google_analytics_code";
    private static final String BUILD_ENV_TFA_SERVER_BASE_URL_KEY = "tfa_server_base_url";
    public static final String PROMOTION_MODE_KEY = "promotion_mode";
    private static final String BUILD_ENV_TAPJOY_APP_ID_KEY = "tapjoy_app_id";
    private static final String BUILD_ENV_TAPJOY_APP_SDK_KEY = "tapjoy_app_sdk_key";
    private static final String BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY = "tapjoy_app_secret_key";
    private static final String BUILD_ENV_TAPJOY_RESOURCE_ID_PREFIX = "tapjoy_id_";
    public static final String BUILD_ENV_PRIMARY_KEYS_PREFIX = "build";
    public static final String BUILD_ENV_SHOW_ADS = "kiwi_show_ads";
    public static final String BUILD_ENV_SEND_APPS_DATA = "kiwi_send_apps_data";
    public static final String BUILD_ENV_SEND_ACTIVE_APPS_DATA = "kiwi_send_active_apps_data";
    private static final String BUILD_ENV_CRITTERCISM_KEY = "crittercism_key";
    public static final String BUILD_ENV_NEWS_FEED_URL_KEY = "newsfeed_link_url";
    private static final String BUILD_ENV_PARSE_CLIENT_KEY_KEY = "parse_client_key";
    private static final String BUILD_ENV_PARSE_APP_ID_KEY = "parse_app_id";
    private static final String BUILD_ENV_BUGSENSE_KEY_KEY = "bugsense_key";
    private static final String BUILD_ENV_MARKET_INTENT_PREFIX_KEY = "market_intent_prefix";
    public  static final String BUILD_ENV_MARKET_BROWSER_PREFIX_KEY = "market_browser_prefix";
    public static final String IS_INTL = "is_intl";
    public static  final String LOCALE = "locale";
    public static final String BUILD_ENV_INMOBI_APP_ID = "inmobi_app_id";
    public static final String BUILD_ENV_CUSTOM_R_CLASSNAME_KEY = "custom_r_classname";
    public static final String BUILD_ENV_INAPP_APP_ID = "in_app_app_id";
    public static final String BUILD_ENV_CHARTBOOST_APP_ID="chartboost_app_id";
    public static final String BUILD_ENV_CHARTBOOST_APP_SIGNATURE="chartboost_app_signature";
    public static final String BUILD_ENV_APPFLOOD_APP_KEY="appflood_app_key";
    public static final String BUILD_ENV_APPFLOOD_SECRET_KEY="appflood_secret_key";
    public static final String BUILD_ENV_FACEBOOK_APP_KEY="facebook_app_key";
    public static final String BUILD_ENV_FACEBOOK_APP_TOKEN="facebook_app_token";

    private static final String PRODUCTION = "prod";

    /**
     * Left empty when loading fails, so every getter then returns null or its given default.
     */
    protected Properties buildEnvProps;
    protected String TAG = BuildEnvHelper.class.toString();
    private String buildPropsFileName;

    public BuildEnvHelper(String buildEnvFile){
        this(buildEnvFile, null);
    }

    /**
     * A missing file is logged through Log.e; any other IOException is only printed, and the
     * object is still usable.
     */
    public BuildEnvHelper(String buildEnvFile, Context context){
        buildPropsFileName = buildEnvFile;
        buildEnvProps = new Properties();
        try {
            InputStream is = null;
            if (context != null) {
                is = context.getAssets().open(buildPropsFileName);
            } else {
                is = getClass().getClassLoader().getResourceAsStream(buildPropsFileName);
                // getResourceAsStream returns null for a missing resource; throwing here routes
                // that case to the same handler as a missing asset.
                if (is == null) throw new FileNotFoundException(buildPropsFileName);
            }
            buildEnvProps.load(is);
            is.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "The build env properties file" + buildPropsFileName + "is NOT found.");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With build.appstore=%%APPSTORE%% and appstore=store1 the result is "store1". With neither
     * key present the result is null.
     */
    public String getAppstoreName(){
        String appStoreName = buildEnvProps.getProperty(BUILD_ENV_PRIMARY_KEYS_PREFIX + "." + BUILD_ENV_APPSTORE_KEY, buildEnvProps.getProperty(BUILD_ENV_APPSTORE_KEY));
        if(appStoreName == null || appStoreName.equalsIgnoreCase(BUILD_ENV_APPSTORE_PLACEHOLDER)) appStoreName = buildEnvProps.getProperty(BUILD_ENV_APPSTORE_KEY);
        return appStoreName;
    }

    public String getBuildEnvType(){
        // The same two-step lookup as the store name, using the env key and its placeholder.
        String buildEnv = buildEnvProps.getProperty(BUILD_ENV_PRIMARY_KEYS_PREFIX + "." + BUILD_ENV_ENV_KEY, buildEnvProps.getProperty(BUILD_ENV_ENV_KEY));
        if(buildEnv == null || buildEnv.equalsIgnoreCase(BUILD_ENV_ENV_PLACEHOLDER)) buildEnv = buildEnvProps.getProperty(BUILD_ENV_ENV_KEY);
        return buildEnv;
    }

    public String getServerBaseUrl(){
        String appStoreName = getAppstoreName();
        String buildEnv = getBuildEnvType();
        // With store "store1" and env "prod" it tries "store1.prod.server_base_url", then
        // "server_base_url". A null store or env makes the first key contain the text "null", so
        // only the fallback can match.
        return buildEnvProps.getProperty(appStoreName + "." + buildEnv + "." + BUILD_ENV_SERVER_BASE_URL_KEY,
                                         buildEnvProps.getProperty(BUILD_ENV_SERVER_BASE_URL_KEY));
    }

    /**
     * The same lookup, with the store name supplied by the caller.
     */
    public String getServerBaseUrl(String appStoreName){
        String buildEnv = getBuildEnvType();
        return buildEnvProps.getProperty(appStoreName + "." + buildEnv + "." + BUILD_ENV_SERVER_BASE_URL_KEY,
                                         buildEnvProps.getProperty(BUILD_ENV_SERVER_BASE_URL_KEY));
    }

    public String getTFAServerBaseUrl() {
        String appStoreName = getAppstoreName();
        String buildEnv = getBuildEnvType();
        return buildEnvProps.getProperty(appStoreName + "." + buildEnv + "." + BUILD_ENV_TFA_SERVER_BASE_URL_KEY,
                                         buildEnvProps.getProperty(BUILD_ENV_TFA_SERVER_BASE_URL_KEY));
    }

    public String getPromotionMode(){
        String appStoreName = getAppstoreName();
        String buildEnv = getBuildEnvType();
        return buildEnvProps.getProperty(appStoreName + "." + buildEnv + "." + PROMOTION_MODE_KEY,
                                         buildEnvProps.getProperty(PROMOTION_MODE_KEY));
    }  

    /**
     * The lookup is by store only, with no env part.
     */
    public String getGoogleAnalyticsCode(){
        String appStoreName = getAppstoreName();
        return buildEnvProps.getProperty(appStoreName + "." + BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY, buildEnvProps.getProperty(BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY));
    }

    public String getMarketIntentPrefix(){
        String appStoreName = getAppstoreName();
        return buildEnvProps.getProperty(appStoreName + "." + BUILD_ENV_MARKET_INTENT_PREFIX_KEY, buildEnvProps.getProperty(BUILD_ENV_MARKET_INTENT_PREFIX_KEY));
    }

    public String getTapjoyAppId(){
        String appStoreName = getAppstoreName();
        return buildEnvProps.getProperty(appStoreName + "." + BUILD_ENV_TAPJOY_APP_ID_KEY, buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_ID_KEY));
    }

    public String getTapjoyAppSecretKey(){
        String appStoreName = getAppstoreName();
        return buildEnvProps.getProperty(appStoreName + "." + BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY, buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY));
    }

    public String getTapjoyAppSDKKey(){
        String appStoreName = getAppstoreName();
        return buildEnvProps.getProperty(appStoreName + "." + BUILD_ENV_TAPJOY_APP_SDK_KEY, buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_SDK_KEY));
    }

    public String getTapjoyResourceId(String resourceId){
        // The default is "", not null, when neither the store-and-env key nor the plain prefixed
        // key exists.
        String prefixedResourceId = BUILD_ENV_TAPJOY_RESOURCE_ID_PREFIX + Utilities.toLowerCase(resourceId);
        String appStoreName = getAppstoreName();
        String buildEnv = getBuildEnvType();
        return buildEnvProps.getProperty(appStoreName + "." + buildEnv + "." + prefixedResourceId,
                                                 buildEnvProps.getProperty(prefixedResourceId, ""));
    }

    public String getCrittercismKey(){
        String buildEnv = getBuildEnvType();
        String appStoreName = getAppstoreName();
        // The fallback here is the store-level key, not a shared plain key, so the result is null
        // when neither exists; the next three getters follow the same pattern.
        return buildEnvProps.getProperty(appStoreName + "." + buildEnv + "." + BUILD_ENV_CRITTERCISM_KEY,
                                         buildEnvProps.getProperty(appStoreName + "." + BUILD_ENV_CRITTERCISM_KEY));
    }

    public String getParseAppId(){
        String buildEnv = getBuildEnvType();
        String appStoreName = getAppstoreName();
        return buildEnvProps.getProperty(appStoreName + "." + buildEnv + "." + BUILD_ENV_PARSE_APP_ID_KEY,
                                         buildEnvProps.getProperty(appStoreName + "." + BUILD_ENV_PARSE_APP_ID_KEY));
    }

    public String getParseClientKey(){
        String buildEnv = getBuildEnvType();
        String appStoreName = getAppstoreName();
        return buildEnvProps.getProperty(appStoreName + "." + buildEnv + "." + BUILD_ENV_PARSE_CLIENT_KEY_KEY,
                                         buildEnvProps.getProperty(appStoreName + "." + BUILD_ENV_PARSE_CLIENT_KEY_KEY));
    }

    public String getBugSenseKey(){
        String buildEnv = getBuildEnvType();
        String appStoreName = getAppstoreName();
        return buildEnvProps.getProperty(appStoreName + "." + buildEnv + "." + BUILD_ENV_BUGSENSE_KEY_KEY,
                                         buildEnvProps.getProperty(appStoreName + "." + BUILD_ENV_BUGSENSE_KEY_KEY));
    }

    public String getEnvProperty(String key){
        String buildEnv = getBuildEnvType();
        String appStoreName = getAppstoreName();
        // No fallback: the result is null unless the exact store-and-env key exists.
        return buildEnvProps.getProperty(appStoreName + "." + buildEnv + "." + key);
    }

    public String getProperty(String key){
        String appStoreName = getAppstoreName();
        // Store-level only, with no env part and no fallback.
        return buildEnvProps.getProperty(appStoreName + "." + key);
    }

    public boolean isEnvProduction(){
        // A case-sensitive match with "prod"; a null env gives false.
        return PRODUCTION.equals(getBuildEnvType());
    }

    public boolean getBooleanProperty(String key){
        // Only a value equal to "true" after Utilities.toLowerCase gives true; a null value gives
        // false.
        String boolValue = Utilities.toLowerCase(getProperty(key));
        if(boolValue != null) return boolValue.equals("true");
        else return false;
    }

    public boolean sendActiveAppsDataEnabled(){
        return getBooleanProperty(BUILD_ENV_SEND_ACTIVE_APPS_DATA);
    }

    public  boolean sendAppsDataEnabled(){
        return getBooleanProperty(BUILD_ENV_SEND_APPS_DATA);
    }

    public boolean showAdsEnabled(){
        return getBooleanProperty(BUILD_ENV_SHOW_ADS);
    }

    public boolean isGoogleBuild(){
        // A case-insensitive comparison of the store name with a fixed name; a null store name
        // gives false.
        return "google".equalsIgnoreCase(getAppstoreName());
    }

    public String getInAppAppId(){
        String appStoreName = getAppstoreName();
        return buildEnvProps.getProperty(appStoreName + "." + BUILD_ENV_INAPP_APP_ID, buildEnvProps.getProperty(BUILD_ENV_INAPP_APP_ID));
    }

    /**
     * The same lookup as getServerBaseUrl, with the env supplied by the caller.
     */
    public String getServerBaseUrlForEnv(String buildEnv) {
        String appStoreName = getAppstoreName();
        return buildEnvProps.getProperty(appStoreName + "." + buildEnv + "." + BUILD_ENV_SERVER_BASE_URL_KEY,
                buildEnvProps.getProperty(BUILD_ENV_SERVER_BASE_URL_KEY));
    }

    public boolean isHDBuild() {
        // Reads build.hdbuild with no plain fallback. It is true when the key is present and its
        // trimmed value is anything but "hd", so "sd" gives true, " hd " gives false and a missing
        // key gives false.
        String value = buildEnvProps.getProperty(BUILD_ENV_PRIMARY_KEYS_PREFIX + ".hdbuild");
        return (value != null && !value.trim().equals("hd"));
    }

    public String getPropertyWithoutPrefix(String key) {
        // A raw lookup, with no store or env prefix and no build override.
        return buildEnvProps.getProperty(key);
    }
}
