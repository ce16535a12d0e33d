/*
 * Builds server and asset request URLs for the cross-promotion feature by joining a production or
 * QA base with fixed relative paths. It also builds preference key names for deals. Most builders
 * take an isProd flag, while getTfaBaseUrl reads the environment from stored preferences instead.
 */
package com.draviria.xpromo;

import android.content.Context;

public class Config {

	/** Base URL's of server requests **/
	private static final String PROD_BASE_URL = "https://g102-live.gameserver.example/g102/";
	private static final String QA_BASE_URL = "http://qa6.gameserver.example/g102/";
	
	private static final String TFA_PROD_BASE_URL = "http://g21-live.gameserver.example" + "/g21/";
	private static final String TFA_QA_BASE_URL = "http://qa6.gameserver.example" + "/g21-cms/";
	
	public static final String PAYER_FLAG_KEY = "kiwi_payer_007";
	public static String GAME_ID = "";
	public static boolean IS_CURRENT_ENVIRONMENT_PROD = true;
	

	/**
	 * Get the BASE URL for current environment
	 */
	public static String getBaseUrl(boolean isProd){
		return isProd ? PROD_BASE_URL : QA_BASE_URL;
	}
	
	public static String getBaseAssetsUrl(boolean isProd){
		
		return isProd ? XPROMO_ASSET_PROD_URL : XPROMO_ASSET_QA_URL;
	}
	
	
	public static String getDiffUrl(boolean isProd){
		// Joined with no separator, so the result is the base URL followed directly by "diff";
		// both bases end in a slash.
		return getBaseUrl(isProd) + DIFF_RELATIVE_URL;
	}

	
	public static String getCreditedDealsUrl(String baseUrl){
		// The base comes from the caller and is joined as given; the path starts with a slash, so
		// base "b" yields "b/inxppromo/get_credited_deals".
		return baseUrl + CREDITED_DEALS_RELATIVE_URL;
	}
	
	public static String getDealKey(String dealId)
	{
		// For deal id "42" this gives "xpromo_deal_42".
		return "xpromo_deal_" + dealId;
	}
	
	public static String getDealCountKey(String dealId)
	{
		return "xpromo_deal_count_" + dealId;
	}
	
	public static String getXpromoAfterPopupShownUrl(boolean isProd)
	{
		return getBaseUrl(isProd) + XPROMO_AFTER_POPUP_SHOWN_SUB_URL;
	}
	
	public static String getXpromoTimeTrackUrl(boolean isProd)
	{
		return getBaseUrl(isProd) + XPROMO_TIME_TRACK_SUB_URL;
	}
	
	public static String getTfaBaseUrl(Context context){
		// Production is chosen only when the stored environment string equals "true" in any letter
		// case; any other value selects QA.
		return CrossPromoPreferences.getGameEnv(context).equalsIgnoreCase("true") ? TFA_PROD_BASE_URL : TFA_QA_BASE_URL;
	}
	
	/** Request URL SubParts **/
	private static final String DIFF_RELATIVE_URL = "diff";
	private static final String CREDITED_DEALS_RELATIVE_URL = "/inxppromo/get_credited_deals";
	private static final String XPROMO_AFTER_POPUP_SHOWN_SUB_URL = "xpromoservice/trigger_xpromo_impression";
	private static final String XPROMO_TIME_TRACK_SUB_URL = "xpromoservice/time_track";
	public static final String XPROMO_CLIENT_EVENTS_SUB_URL = "/clientevents";
	public static final String XPROMO_REWARDS_SUB_URL = "/inxprewards/give_incentive_to_source";
	
	/** Asset URL SubParts **/
	private static final String XPROMO_ASSET_PROD_URL = "http://assets.gameserver.example/inxp/assets/views/";
	private static final String XPROMO_ASSET_QA_URL = "http://assets.gameserver.example/inxp/assets/views/"; // same as the production URL
}
