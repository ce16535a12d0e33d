package com.draviria.xpromo;

import android.content.Context;
import android.content.SharedPreferences;

import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

/**
 * Preferences of the cross-promotion: the player it runs for and how often each deal was shown.
 * Kept in their own SharedPreferences file once CrossPromoGame has given a context.
 */
public class CrossPromoPreferences {

	private static final String PREFS_NAME = "xpromo_preferences";
	private static final String USER_ID_KEY = "xpromo_user_id";
	private static final String GAME_ENV_KEY = "xpromo_game_env";

	private static Context context;

	static void init(Context ctx, String userId, boolean isProd) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		getPreferences(context).edit().putString(USER_ID_KEY, userId).putString(GAME_ENV_KEY, String.valueOf(isProd)).apply();
	}

	private static SharedPreferences getPreferences(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String get(String key) {
		return context == null ? null : getPreferences(context).getString(key, null);
	}

	public static String getUserId() {
		return get(USER_ID_KEY);
	}

	public static String getEmailId() {
		UserPreference preference = Utilities.getUserPreferences();
		return preference == null ? null : preference.getPrimaryEmail();
	}

	public static String getDeviceId() {
		UserPreference preference = Utilities.getUserPreferences();
		return preference == null ? null : preference.getDeviceId();
	}

	/**
	 * Times the deal was shown, as a number string, or null before the first time.
	 */
	public static String getCountForDeal(String dealId) {
		return get(Config.getDealCountKey(dealId));
	}

	public static void setCountForDeal(String dealId, String count) {
		if (context != null) {
			getPreferences(context).edit().putString(Config.getDealCountKey(dealId), count).apply();
		}
	}

	/**
	 * "true" on the production servers.
	 */
	public static String getGameEnv(Context ctx) {
		return getPreferences(ctx).getString(GAME_ENV_KEY, String.valueOf(Config.IS_CURRENT_ENVIRONMENT_PROD));
	}
}
