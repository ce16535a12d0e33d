/*
 * Keeps the game's backend addresses in mutable static fields: which server environment is in use,
 * the base URL for it, one full endpoint URL per server action, and a separate asset host.
 * initializeServerBaseUrls picks the environment from the build, applies an optional override, and
 * loads the base URLs from the BuildEnvHelper. updateServerUrls must run after it, because it
 * builds every endpoint from SERVER_BASE_URL and the current locale suffix; until then the
 * endpoint fields stay null. Two lookup methods choose a per-store base URL by game id through
 * reflection and fall back to the generic endpoints. The asset host is resolved on its own, from a
 * game parameter or a production default.
 */
package com.draviria.animaltown.backend;

import java.lang.reflect.Field;
import java.util.Locale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.util.Utility;
import com.draviria.util.BuildEnvHelper;

public class ServerConfig {
	/**
	 * Default base URL; initializeServerBaseUrls replaces it with the one for the chosen
	 * environment, and updateServerUrls builds every endpoint field from whatever value it holds
	 * at that moment.
	 */
	public static String SERVER_BASE_URL = "https://g18-live.backend.example/g18/index.php/";

	public static String ACRA_LOGGER_URL;

	/**
	 * Per-store base URLs, named SERVER_BASE_URL_ plus a game id so the lookup methods below can
	 * find them by reflection. Renaming one breaks that lookup silently, because the methods then
	 * take their fallback path. initializeServerBaseUrls overwrites all three.
	 */
	public static String SERVER_BASE_URL_18 = "https://g18-live.backend.example/g18/index.php/";
	public static String SERVER_BASE_URL_100018 = "http://g100018-live.backend.example/g100018/index.php";
	public static String SERVER_BASE_URL_200018 = "http://g200018-live.backend.example/g200018/index.php/";

    public static String SECURE_SERVER_BASE_URL = SERVER_BASE_URL.replaceFirst("http://", "https://");
	/**
	 * The endpoint fields from here on are null until updateServerUrls assigns them.
	 */
	public static String EVENTS_SERVER_URL;
	public static String EVENTS_BATCH_SERVER_URL;
	public static String MARKET_UPDATE_URL;
	public static String USER_DIFF_DATA_URL;
	public static String TOTAL_DIFF_DATA_URL;
	public static String STATIC_DIFF_DATA_URL;
	public static String NEIGHBOR_DIFF_DATA_URL;
	public static String RESOURCE_UPDATE_URL;
	public static String REWARDS_UPDATE_URL;
	public static String MINIGAME_RESOURCE_UPDATE_URL;
	public static String NEW_USER_ID_URL;
    public static String MGSLOTS_SPIN_URL;

	// Looks up the SERVER_BASE_URL_<gameId> field by name
	public static String getBatchProcessUrlByGameId(String gameId) {
		try {
			// field.get(null) works because the target is static. A game id with no matching
			// field, null included (it becomes the name "SERVER_BASE_URL_null"), throws here and
			// lands in the catch.
			Field field = ServerConfig.class.getDeclaredField("SERVER_BASE_URL_" + gameId);
			String gameBaseUrl = (String) field.get(null);
			// Game id 200018 gets a fixed locale_code=ios query instead of the locale suffix from
			// Config. For "18", the result is SERVER_BASE_URL_18 + "/batch/process?" +
			// Config.getLocaleExt().
			if(gameId.equals("200018")) {
				return gameBaseUrl+"/batch/process?locale_code=ios";
			}else
				return gameBaseUrl+"/batch/process?" + Config.getLocaleExt();
		} catch (Exception e) {
			// The fallback is the generic batch URL, which stays null until updateServerUrls has
			// run.
			return BATCH_REQUESTS_URL;
		}
	}

	// Looks up the SERVER_BASE_URL_<gameId> field by name
	public static String getNeighborDiffUrlByGameId(String gameId) {
		try {
			// Same reflective lookup as getBatchProcessUrlByGameId, with the same failure cases.
			Field field = ServerConfig.class.getDeclaredField("SERVER_BASE_URL_" + gameId);
			String gameBaseUrl = (String) field.get(null);
			// The 200018 form ends in "&" after its fixed parameter, and the others end in "?".
			// Either way the caller can append more query parameters directly.
			if(gameId.equals("200018")) {
				return gameBaseUrl+"/diff/batch_diff_neighbor?locale_code=ios&";
			}else
				return gameBaseUrl+"/diff/batch_diff_neighbor?";
		} catch (Exception e) {
			// Falls back to the generic neighbor diff URL, which is also null until
			// updateServerUrls runs.
			return NEIGHBOR_DIFF_DATA_URL;
		}
	}

	/**
	 * Built by updateServerUrls without the locale suffix, unlike most endpoints. It is also the
	 * fallback for getBatchProcessUrlByGameId.
	 */
	public static String BATCH_REQUESTS_URL;
	/**
	 * Local switches read elsewhere in the program. Their defaults here govern behaviour until
	 * something assigns them.
	 */
	public static boolean LOAD_DB_FROM_JSON = false;
	public static String LOCAL_JSON_FILE = "data/at_localdb.json";

	public static String ADD_ASSET_URL;
	public static String ADD_SALE_ASSET;
	public static String UPDATE_ASSET_URL;
	public static String UPDATE_ASSET_ACTIVITY_URL;
	public static String CANCEL_ASSET_ACTIVITY_URL;
	public static String SELL_ASSET_URL;
	public static String FLIP_ASSET_URL;
	public static String BULK_FLIP_ASSET_URL;
	public static String DELETE_ASSET_URL;
	public static String DRAG_ASSET_URL;
	public static String UPGRADE_ASSET_UI_URL;
	public static String PURCHASE_ASSET_URL;
	public static String ADD_HAPPINESS_ASSET_URL;
	public static String SPEED_UP_ASSET_URL;
	public static String UPGRADE_LEVEL_URL;
	public static String AUTO_GENERATED_ACTOR_CLEAR_URL;
	public static String RESET_USER_EXPANSION_URL;

	public static String PURCHASE_PLAN_URL;
	public static String PURCHASE_PLAN_FAILURE_URL;
	public static String PURCHASE_VERIFICATION_URL;

	public static String UPDATE_LEVEL_URL;
	public static String QUEST_TASK_UPDATE_URL;

	public static String SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL;
	public static String SOCIAL_TEAM_CHALLENGE_PROGRESS_URL;
	public static String SOCIAL_TEAM_LOCK_URL;
	public static String SOCIAL_TEAM_INVITE_ACCEPT_URL;
	public static String SOCIAL_TEAM_INVITE_URL;
	public static String SOCIAL_TEAM_INVITE_REJECT_URL;
	public static String SOCIAL_RANDOM_TEAM_JOIN_URL;
	public static String SOCIAL_TEAM_CREATE_URL;
	public static String TEAM_INVITE_ALL_NEIGHBORS_URL;

	public static String QUEST_TASK_SKIP_URL;
	public static String QUEST_UPDATE_URL;
	public static String QUEST_UPDATE_STATE_URL;
	public static String QUEST_SKIP_URL;
	public static String QUEST_FORCE_UPDATE_STATE_URL;
	public static String QUEST_PRE_ACTIVATE_URL;
	public static String QUEST_EXPRIY_RESTORE_URL;
	public static String QUEST_SET_ACTUAL_EXPIRY_URL;
	public static String QUEST_SET_LAST_TIME_URL;

	public static String USER_CHALLENGE_UPDATE_URL;
	public static String PLAYER_RATING_UPDATE_URL;
	public static String PLAYER_RATING_AROUND_ME_URL;
	public static String UPDATE_USER_SEASON_STATUS_URL;
	public static String UPDATE_RATING_URL;

	public static String DAILY_BONUS_UPDATE_URL;
	public static String PURCHASE_ANIMAL_HELPER_URL;
	public static String ADD_ANIMAL_HELPER_URL;
	public static String MOVE_ANIMAL_HELPER_URL;
	public static String ACT_ANIMAL_HELPER_URL;
	public static String FINISH_ACT_ANIMAL_HELPER_URL;
	public static String PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT;
	public static String UPDATE_ANIMAL_HELPER_OUTFIT;
	public static String GET_AROUND_ME_USERS_URL;



	public static String UNLOCKED_CITIZEN_URL;
	public static String COLLECTABLE_UPDATE_URL;
	public static String JAM_POPUP_URL;
	public static String EXPANSION_URL;
	public static String USER_EXPANSION_URL;
	public static String INVENTORY_ASSET_URL;

	public static String UPDATE_MAX_REGENERATE_COUNT_URL;

	public static String DIFF_LOGGER_URL;

	public static String COLLECTABLE_ADD_URL;

	public static String GCM_REGISTRATION_URL;
	public static String GCM_SEND_NOTIFICATION_URL;

	public static String TRADE_CONTRACT_START_URL;

	public static String PURCHASE_BOGO_ITEMS;
	public static String PURCHASE_BOGO_HELPER_URL;

	public static String FEATURE_RESOURCE_UPDATE;
	public static String MINI_GAME_RESOURCE_UPDATE;
	public static String MINI_GAME_RESOURCE_UPDATE_URL;

	public static String MINIGAME_COLLECTABLE_UPDATE_URL;
	
	public static String JACKPOT_DATA_URL;
	public static String JACKPOT_CALCULATE_REWARDS;
	public static String JACKPOT_USER_DATA;
	public static String JACKPOT_RESOURCE_UPDATE_URL;

	public static String USER_PREFERENCE_SAVE_URL;
	public static String USER_PREFERENCE_DELETE_URL;
	public static String USER_VALUE_SAVE_URL;
	public static String USER_VALUE_DELETE_URL;
	public static String RATE_APP_UPDATE_RESOURCE_URL;
	public static String DIFF_ACKNOWLEDGEMENT_URL;

	public static String CREATE_KRAKEN_URL;
	public static String FEED_KRAKEN_URL;
	public static String EXPIRE_KRAKEN_URL;
	public static String UPDATE_KRAKEN_STATUS_URL;
	public static String GET_QUALIFIED_KRAKEN;
	public static String GET_KRAKENS_URL;
	public static String GET_RAID_PENDING_REWARDS_URL;

	public static String RAFFLE_UPDATE_URL;
	public static String RAFFLE_INVENTORY_URL;
	public static String RAFFLE_RESET_URL;

	public static String TRAILSWEEPER_GET_MAP_DATA;
	public static String TRAILSWEEPER_STORE_NODE_PROGRESS;
	public static String TRAILSWEEPER_RESET_MAP;
	public static String TRAILSWEEPER_UPDATE_USER_MAP_DATA;
	public static String TRAILSWEEPER_GET_USER_MAP_LIST;

	public static String BONUS_CENTER_ADD;
	public static String BONUS_CENTER_DELETE;
	public static String INDIVIDUAL_CHALLENGE_UPDATE_FEATURE_META_DATA;
	public static String INDIVIDUAL_CHALLENGE_DELETE_FEATURE_META_DATA;
	public static String GENERATOR_BOOST_UPDATE_FEATURE_META_DATA;
	public static String GENERATOR_BOOST_DELETE_FEATURE_META_DATA;
	public static String FEATURE_META_DATA_SET;
	public static String USER_ASSETS;
	public static String UPDATE_SELL;
	public static String USER_SELL;

	public static String DELETE_REQUEST;
	public static String CANCEL_DELETE_REQUEST;

	public static String AMAZON_PURCHASE_CREATE_URL;
	public static String AMAZON_PURCHASE_UPDATE_STATUS_URL;
	public static String AMAZON_PURCHASE_VERIFY_RECEIPT_URL;
	public static String AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL;
	public static String AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL;

	public static String BINGO_TICKET_PURCHASE;
	public static String BINGO_WINNERS;
	public static String BINGO_MARK_REWARDED;
	
	public static String CHANGED_ENVIRONMENT_KEY = "client_set_env";

	public static void readAssetURLFromGameparamsForProd() {
		// Cleared first so that a failed or empty lookup falls through to the production default
		// below, instead of keeping the QA default or an earlier value.
		ASSET_SERVER_URL = null;
		try {
			// Any exception from the game parameter read is swallowed. The null check that follows
			// covers both that case and a lookup that returns null.
			ASSET_SERVER_URL = GameParameter.GameParam.ASSET_SERVER_URL.getValue();
		} catch(Exception e) {

		}
		if(ASSET_SERVER_URL == null) {
			ASSET_SERVER_URL = "https://cdn.assets.example/sw/assets/"; //Set production URL as default asset url.
		}
	}
	/**
	 * Each call on PROD or PROD_NO_BI writes the production CDN into ASSET_SERVER_URL, replacing
	 * any value from readAssetURLFromGameparamsForProd. Every other environment, and a null
	 * usedServer before initialization, gets the field as it stands.
	 */
	public static String getAssetServerUrl() {
		if(usedServer == IntegratedServer.PROD || usedServer == IntegratedServer.PROD_NO_BI) {
			ASSET_SERVER_URL = "https://cdn.assets.example/sw/assets/";
		}
		return ASSET_SERVER_URL;
	}

	/**
	 * Initial asset host, used until readAssetURLFromGameparamsForProd or getAssetServerUrl
	 * replaces it. Its declaration after the methods does not matter, because static fields are
	 * set when the class initializes, before any method can run.
	 */
	public static String ASSET_SERVER_URL = "https://static-origin-qa01.backend.example/swqa/assets/";
	public static String ASSET_BACKUP_SERVER_URL = null;

	public static String SEND_ABS_RESOURCES_TO_SERVER_URL;
	public static String SEND_EXCHANGE_RESOURCES_TO_SERVER_URL;

	public static boolean COPY_DATABASE_TO_SDCARD = false;

	public static final long MARKET_VERSION_FOR_PACKED_EN_DB = 0;
	/**
	 * Starts at the version constant for the packed English database (0) and can be changed at run
	 * time.
	 */
	public static long MARKET_VERSION_PACKED_DB = MARKET_VERSION_FOR_PACKED_EN_DB;
	public static final boolean SHOW_CONNECTION_ERROR_POPUP = true;
	public static boolean SAVE_DIFF_DATA_LOCAL = false;
	/**
	 * isServerUp requires both UPDATE_MARKET and SEND_ACTION_TO_SERVER. With the defaults here
	 * (true and false) it returns false until SEND_ACTION_TO_SERVER is set.
	 */
	public static boolean UPDATE_MARKET = true;
	public static boolean SEND_ACTION_TO_SERVER = false;
	public static boolean CHECK_INCONSTENT_DATA = false;
	public static boolean BATCHING_ENABLED = true;	
	public static boolean DEBUG_MODE = true;
	public static final String BACKEND_TAG = "AT_BACKEND";

	/**
	 * Each name, lowercased, is the key passed to BuildEnvHelper.getServerBaseUrlForEnv, so a
	 * renamed constant changes which base URL is requested.
	 */
	public static enum IntegratedServer {
		QA, DEV,DEV1, DEV2,SWANN,CMS,LOCAL,PROD_NO_BI,STAGE,STAGE_NO_BI,PROD, SPARROW, TURNER, PEACOCK, AUTOMATION;
		/**
		 * Matching is by upper-cased name, so "prod" and "Prod" both map to PROD. An unknown name
		 * such as "beta" prints the stack trace and yields QA rather than throwing.
		 */
		public static IntegratedServer getValue(String name) {
			try {
				return valueOf(Utility.toUpperCase(name));
			}
			catch(IllegalArgumentException e) {
				e.printStackTrace();
				return QA;
			}
		}
	};
	/**
	 * Null until initializeServerBaseUrls runs. Before that, the is...() checks below all return
	 * false.
	 */
	public static IntegratedServer usedServer;
	/**
	 * Only PROD counts here. PROD_NO_BI does not, although getAssetServerUrl treats both as
	 * production.
	 */
	public static boolean isProduction() {
		return usedServer == IntegratedServer.PROD;
	}

	public static boolean isRealEnvProduction() {

		// Reads the device's real environment on every call, independent of usedServer. A
		// non-production override given to initializeServerBaseUrls therefore does not change this
		// result.
		return IntegratedServer.getValue(KiwiGame.deviceApp.getRealEnv()).equals(IntegratedServer.PROD);
	}

	public static boolean isQA() {
		return usedServer == IntegratedServer.QA;
	}
	public static boolean isDEV() {
		return usedServer == IntegratedServer.DEV;
	}

	public static boolean isStage() {
		return usedServer == IntegratedServer.STAGE;
	}

	public static boolean isAutumation() {
		return usedServer == IntegratedServer.AUTOMATION;
	}

	public static void initializeServerBaseUrls(BuildEnvHelper envHelper, String changingEnv){
		// An unrecognised build type resolves to QA through IntegratedServer.getValue.
		usedServer = IntegratedServer.getValue(envHelper.getBuildEnvType());
		// A PROD build ignores changingEnv, so production builds cannot be redirected. Any other
		// build may switch to another environment, and an unknown override name also becomes QA.
		if(!usedServer.equals(IntegratedServer.PROD)){
			if(changingEnv != null) { // can only use if not equal to prod
				usedServer = IntegratedServer.getValue(changingEnv);
			}
		}
        // Locale.ROOT keeps the lowercasing independent of the device locale, so the key stays
        // exactly the enum name in lower case.
        SERVER_BASE_URL = envHelper.getServerBaseUrlForEnv(usedServer.name().toLowerCase(Locale.ROOT));
		//To handle http case explicitly.
        SECURE_SERVER_BASE_URL = SERVER_BASE_URL.replaceFirst("http://", "https://");
		// SECURE_SERVER_BASE_URL is recomputed just above because its static value came from the
		// old default. The three store bases are loaded by store name, so the reflective lookups
		// use these rather than the defaults.
		SERVER_BASE_URL_18 = envHelper.getServerBaseUrl("google");
		SERVER_BASE_URL_100018 = envHelper.getServerBaseUrl("amazon");
		SERVER_BASE_URL_200018 = envHelper.getServerBaseUrl("ios");
	}

	/**
	 * Both flags must be true. Turning off either market updates or action sending counts as the
	 * server being down.
	 */
	public static boolean isServerUp() {
		return UPDATE_MARKET && SEND_ACTION_TO_SERVER;
	}

	public static String REDIS_SERVER = "vmhost01-dal05.backend.example";
	public static int REDIS_PORT = 6379;
	public static boolean enableServerCalls = true;

	/**
	 * Call this after initializeServerBaseUrls, and again whenever SERVER_BASE_URL or the locale
	 * changes. Each URL is a plain string built at call time, so later changes to either are not
	 * picked up on their own.
	 */
	public static void updateServerUrls() {
		// Config.getLocaleExt() is read for each URL during this call, so the suffix reflects the
		// locale current at that moment.
		EVENTS_SERVER_URL = SERVER_BASE_URL + "/clientevents?" + Config.getLocaleExt();
		EVENTS_BATCH_SERVER_URL = SERVER_BASE_URL + "/clientevents/batch?" + Config.getLocaleExt();

		// Mirrors the event and base URLs into com.draviria.util.Config, so that class sees the same
		// host. Those copies are refreshed only when this method runs.
		com.draviria.util.Config.EVENTS_SERVER_URL = EVENTS_SERVER_URL;
		com.draviria.util.Config.SERVER_BASE_URL = SERVER_BASE_URL;

		// Most paths start with "/" and end with "?", so the locale suffix becomes the first query
		// parameter.
		MARKET_UPDATE_URL = SERVER_BASE_URL + "/diff?" + Config.getLocaleExt();
		RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/diff/resources?" + Config.getLocaleExt();
		REWARDS_UPDATE_URL = SERVER_BASE_URL + "/diff/rewards?" + Config.getLocaleExt();
		SEND_ABS_RESOURCES_TO_SERVER_URL = SERVER_BASE_URL + "/resources/set_resources?" + Config.getLocaleExt();
		SEND_EXCHANGE_RESOURCES_TO_SERVER_URL = SERVER_BASE_URL + "/resources/exchange_resources?" + Config.getLocaleExt();

		// When the util Config flag NEW_SECURITY_V3 is set, new-user requests go to the secured
		// path on the https form of the base URL; otherwise they go to the older path on the plain
		// base.
		if(com.draviria.util.Config.NEW_SECURITY_V3)
            NEW_USER_ID_URL = SECURE_SERVER_BASE_URL + "/users/newSecured?" + Config.getLocaleExt();
		else
			NEW_USER_ID_URL = SERVER_BASE_URL + "/users/new?" + Config.getLocaleExt();

		// Stored without the locale suffix. getBatchProcessUrlByGameId adds the suffix for
		// store-specific hosts but returns this value unchanged as its fallback.
		BATCH_REQUESTS_URL = SERVER_BASE_URL + "/batch/process?";

		ADD_ASSET_URL = SERVER_BASE_URL + "/assets/add?" + Config.getLocaleExt();
		ADD_SALE_ASSET = SERVER_BASE_URL + "/assets/add?" + Config.getLocaleExt();
		UPGRADE_ASSET_UI_URL = SERVER_BASE_URL + "/assets/uiupgrade?" + Config.getLocaleExt();
		PURCHASE_ASSET_URL = SERVER_BASE_URL + "/assets/purchase?" + Config.getLocaleExt();
		UPDATE_ASSET_URL = SERVER_BASE_URL + "/assets/update?" + Config.getLocaleExt();
		UPDATE_ASSET_ACTIVITY_URL = SERVER_BASE_URL + "/assets/update_activity?" + Config.getLocaleExt();
		CANCEL_ASSET_ACTIVITY_URL = SERVER_BASE_URL + "/assets/cancel_activity?" + Config.getLocaleExt();
		DRAG_ASSET_URL = SERVER_BASE_URL + "/assets/bulk_drag?" + Config.getLocaleExt();
		BULK_FLIP_ASSET_URL = SERVER_BASE_URL + "/assets/bulk_flip?" + Config.getLocaleExt();
		SELL_ASSET_URL = SERVER_BASE_URL + "/assets/sell?" + Config.getLocaleExt();
		FLIP_ASSET_URL = SERVER_BASE_URL + "/assets/flip?" + Config.getLocaleExt();
		DELETE_ASSET_URL = SERVER_BASE_URL + "/assets/delete?" + Config.getLocaleExt();
		ADD_HAPPINESS_ASSET_URL = SERVER_BASE_URL + "/assets/add_happiness?" + Config.getLocaleExt();
		SPEED_UP_ASSET_URL = SERVER_BASE_URL + "/assets/speed_up?" + Config.getLocaleExt();
		UPGRADE_LEVEL_URL = SERVER_BASE_URL + "/assets/upgrade_level?" + Config.getLocaleExt();

		PURCHASE_PLAN_URL = SERVER_BASE_URL + "/plans/purchase?" + Config.getLocaleExt();
		PURCHASE_PLAN_FAILURE_URL = SERVER_BASE_URL + "/plans/failure?" + Config.getLocaleExt();
		PURCHASE_VERIFICATION_URL = SERVER_BASE_URL + "/plans/verify_purchase?" + Config.getLocaleExt();

		QUEST_TASK_UPDATE_URL = SERVER_BASE_URL + "/questtasks/progress?" + Config.getLocaleExt();
		SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL = SERVER_BASE_URL + "/teamchallenges/set_status?" + Config.getLocaleExt();
		SOCIAL_TEAM_CHALLENGE_PROGRESS_URL = SERVER_BASE_URL + "/teamchallenges/progress?" + Config.getLocaleExt();
		SOCIAL_TEAM_LOCK_URL = SERVER_BASE_URL + "/teamchallenges/team_lock?" + Config.getLocaleExt();
		SOCIAL_TEAM_INVITE_ACCEPT_URL = SERVER_BASE_URL + "/teamchallenges/accept_invite?" + Config.getLocaleExt();
		SOCIAL_TEAM_INVITE_URL = SERVER_BASE_URL + "/teamchallenges/invite?" + Config.getLocaleExt();
		SOCIAL_TEAM_INVITE_REJECT_URL = SERVER_BASE_URL + "/teamchallenges/reject_invite?" + Config.getLocaleExt();
		SOCIAL_RANDOM_TEAM_JOIN_URL = SERVER_BASE_URL + "/teamchallenges/random_team_join?" + Config.getLocaleExt();
		SOCIAL_TEAM_CREATE_URL = SERVER_BASE_URL + "/teamchallenges/create_team?" + Config.getLocaleExt();

		USER_CHALLENGE_UPDATE_URL = SERVER_BASE_URL + "/challenges/update?" + Config.getLocaleExt();
		PLAYER_RATING_UPDATE_URL = SERVER_BASE_URL + "/userratings/update_rating?" + Config.getLocaleExt();
		PLAYER_RATING_AROUND_ME_URL = SERVER_BASE_URL + "/userratings/get_around_me?" + Config.getLocaleExt();
		UPDATE_USER_SEASON_STATUS_URL = SERVER_BASE_URL + "/userratings/update_status?" + Config.getLocaleExt();

		TEAM_INVITE_ALL_NEIGHBORS_URL = SERVER_BASE_URL + "/teamchallenges/invite_all?" + Config.getLocaleExt();

		QUEST_TASK_SKIP_URL = SERVER_BASE_URL + "/questtasks/skip?" + Config.getLocaleExt();
		QUEST_UPDATE_URL = SERVER_BASE_URL + "/quests/progress_complete?" + Config.getLocaleExt();
		QUEST_UPDATE_STATE_URL = SERVER_BASE_URL + "/quests/update_state_v2?" + Config.getLocaleExt();
		QUEST_SKIP_URL = SERVER_BASE_URL + "/quests/skip?" + Config.getLocaleExt();
		QUEST_FORCE_UPDATE_STATE_URL = SERVER_BASE_URL + "/quests/force_update_state?" + Config.getLocaleExt();
		QUEST_SET_ACTUAL_EXPIRY_URL = SERVER_BASE_URL + "/quests/set_actual_expiry?" + Config.getLocaleExt();
		QUEST_SET_LAST_TIME_URL = SERVER_BASE_URL + "/quests/set_last_time?" + Config.getLocaleExt();
		QUEST_PRE_ACTIVATE_URL = SERVER_BASE_URL + "/quests/pre_activate?" + Config.getLocaleExt();
		QUEST_EXPRIY_RESTORE_URL = SERVER_BASE_URL + "/quests/restore?" + Config.getLocaleExt();

		DAILY_BONUS_UPDATE_URL = SERVER_BASE_URL + "/dailybonuses/update?" + Config.getLocaleExt();
		PURCHASE_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/purchase?" + Config.getLocaleExt();
		ADD_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/add?" + Config.getLocaleExt();
		MOVE_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/move?" + Config.getLocaleExt();
		ACT_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/act?" + Config.getLocaleExt();
		FINISH_ACT_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/finish_act?" + Config.getLocaleExt();
		PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT = SERVER_BASE_URL + "/animalhelpers/purchase_and_update_outfit?" + Config.getLocaleExt();
		UPDATE_ANIMAL_HELPER_OUTFIT = SERVER_BASE_URL + "/animalhelpers/update_outfit?" + Config.getLocaleExt();
		
		UPDATE_LEVEL_URL = SERVER_BASE_URL + "/levels/update_level_string?" + Config.getLocaleExt();

		UNLOCKED_CITIZEN_URL = SERVER_BASE_URL + "/animalcitizens/unlocked?" + Config.getLocaleExt();
		COLLECTABLE_UPDATE_URL = SERVER_BASE_URL + "/collectables/update?" + Config.getLocaleExt();

		JAM_POPUP_URL = SERVER_BASE_URL + "/jam/popup?" + Config.getLocaleExt();

		EXPANSION_URL = SERVER_BASE_URL + "/assets/expansion?" + Config.getLocaleExt();
		USER_EXPANSION_URL = SERVER_BASE_URL + "/assets/user_expansion?" + Config.getLocaleExt();
		INVENTORY_ASSET_URL = SERVER_BASE_URL + "/assets/inventory?" + Config.getLocaleExt();

		UPDATE_MAX_REGENERATE_COUNT_URL = SERVER_BASE_URL + "/assets/updateregeneratecount?" + Config.getLocaleExt();

		DIFF_LOGGER_URL = SERVER_BASE_URL + "/logger/difflog?" + Config.getLocaleExt();

		COLLECTABLE_ADD_URL = SERVER_BASE_URL + "/collectables/createusercollectable?" + Config.getLocaleExt();

		ACRA_LOGGER_URL=SERVER_BASE_URL + "/logger/log?" +Config.getLocaleExt();

		GCM_REGISTRATION_URL=SERVER_BASE_URL + "/gcm/save_registration_id?" + Config.getLocaleExt();
		// The notification endpoint is the one gcm URL built without the locale suffix.
		GCM_SEND_NOTIFICATION_URL=SERVER_BASE_URL + "/gcm/send_notification?";
		MGSLOTS_SPIN_URL = SERVER_BASE_URL + "/mgslots/spin?" + Config.getLocaleExt();

		AUTO_GENERATED_ACTOR_CLEAR_URL = SERVER_BASE_URL + "/assets/debris_clear?" + Config.getLocaleExt();
		RESET_USER_EXPANSION_URL = SERVER_BASE_URL + "/assets/reset_user_expansion?" + Config.getLocaleExt();

		TRADE_CONTRACT_START_URL = SERVER_BASE_URL + "/assets/trade_contract_start?" + Config.getLocaleExt();
		
		// The diff data URLs end at "?" with no locale suffix, so callers append their own
		// parameters. NEIGHBOR_DIFF_DATA_URL is also the fallback for getNeighborDiffUrlByGameId.
		TOTAL_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/batch_diff_totaldata?";
		USER_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/batch_diff_userdata?";
		NEIGHBOR_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/batch_diff_neighbor?";
		STATIC_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/diff_staticdata?";
		
		PURCHASE_BOGO_ITEMS = SERVER_BASE_URL + "/assets/purchase_bogo?" + Config.getLocaleExt();
		PURCHASE_BOGO_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/purchase_bogo?" + Config.getLocaleExt();
		FEATURE_RESOURCE_UPDATE = SERVER_BASE_URL + "/feature/resource_update?" + Config.getLocaleExt();
		MINIGAME_RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/feature/mini_game_resource_update?" + Config.getLocaleExt();
		JACKPOT_RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/feature/jackpot_resource_update?" + Config.getLocaleExt();
		MINIGAME_COLLECTABLE_UPDATE_URL = SERVER_BASE_URL + "/minigamecollectables/mini_game_collectable_update?" + Config.getLocaleExt();
		// These assignments run after the locale-suffixed versions above and overwrite
		// PURCHASE_BOGO_ITEMS, PURCHASE_BOGO_HELPER_URL and FEATURE_RESOURCE_UPDATE, so after this
		// method those three end at "?" alone. Reordering the statements changes which form
		// remains.
		PURCHASE_BOGO_ITEMS = SERVER_BASE_URL + "/assets/purchase_bogo?";
		PURCHASE_BOGO_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/purchase_bogo?";
        FEATURE_RESOURCE_UPDATE = SERVER_BASE_URL + "/feature/resource_update?";
		JACKPOT_DATA_URL = SERVER_BASE_URL + "/jackpot/fetch_jackpot?";
		JACKPOT_CALCULATE_REWARDS = SERVER_BASE_URL + "/jackpot/calculate_rewards?";
		JACKPOT_USER_DATA = SERVER_BASE_URL + "/jackpot/fetch_user_reward?";
        // MINI_GAME_RESOURCE_UPDATE and MINI_GAME_RESOURCE_UPDATE_URL end up with the same path,
        // without the suffix that MINIGAME_RESOURCE_UPDATE_URL carries.
        MINI_GAME_RESOURCE_UPDATE = SERVER_BASE_URL + "/feature/mini_game_resource_update?";
        MINI_GAME_RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/feature/mini_game_resource_update?";
		// Preference and value endpoints carry no locale suffix, so callers supply every query
		// parameter.
		USER_PREFERENCE_SAVE_URL = SERVER_BASE_URL + "/userpreferences/addPreference?";
		USER_PREFERENCE_DELETE_URL = SERVER_BASE_URL + "/userpreferences/delete?";
		USER_VALUE_SAVE_URL = SERVER_BASE_URL + "/uservalues/addValue?";
		USER_VALUE_DELETE_URL = SERVER_BASE_URL + "/uservalues/delete?";
		// This path has no leading "/". It joins correctly only when SERVER_BASE_URL ends with
		// "/", which holds for the default base but depends on what BuildEnvHelper returns.
		RATE_APP_UPDATE_RESOURCE_URL = SERVER_BASE_URL + "rateapp/update_resource?" + Config.getLocaleExt();
		DIFF_ACKNOWLEDGEMENT_URL = SERVER_BASE_URL + "/diff/diff_ack?";
		CREATE_KRAKEN_URL = SERVER_BASE_URL + "/userKrakens/createKraken?";
		FEED_KRAKEN_URL = SERVER_BASE_URL + "/userKrakenFeeds/feedKraken?";
		EXPIRE_KRAKEN_URL = SERVER_BASE_URL + "/userKrakenFeeds/expireKraken?";
		UPDATE_KRAKEN_STATUS_URL = SERVER_BASE_URL + "/userKrakens/updateStatus?";
		GET_QUALIFIED_KRAKEN = SERVER_BASE_URL + "/userKrakens/getQualifiedKrakens?";
		// Both kraken lookup fields receive the same path, so callers using either reach the same
		// endpoint.
		GET_KRAKENS_URL = SERVER_BASE_URL + "/userKrakens/getQualifiedKrakens?";
		GET_RAID_PENDING_REWARDS_URL = SERVER_BASE_URL + "/userKrakens/getPendingRewards?";
		RAFFLE_UPDATE_URL = SERVER_BASE_URL + "/raffle/add_user_raffle?";
		RAFFLE_INVENTORY_URL = SERVER_BASE_URL + "/raffle/add_asset_to_inventory?";
		// This path has no leading "/", so it relies on the base URL ending with "/", as does
		// every path from here to the end of the method.
		RAFFLE_RESET_URL = SERVER_BASE_URL + "raffle/remove_raffle_data?";
		TRAILSWEEPER_GET_MAP_DATA = SERVER_BASE_URL + "/trailsweeper/get_map_data?";
		TRAILSWEEPER_STORE_NODE_PROGRESS = SERVER_BASE_URL + "/trailsweeper/store_node_progress?";
		TRAILSWEEPER_RESET_MAP = SERVER_BASE_URL + "/trailsweeper/reset_map?";
		TRAILSWEEPER_UPDATE_USER_MAP_DATA = SERVER_BASE_URL + "/trailsweeper/update_user_map_table?";
		TRAILSWEEPER_GET_USER_MAP_LIST = SERVER_BASE_URL + "/trailsweeper/get_map_list?";

		// From here on every path omits the leading "/" and the locale suffix. A base URL without
		// a trailing slash would merge the last base segment with the path.
		BONUS_CENTER_ADD = SERVER_BASE_URL + "bonuscenter/add_user_bonus_center?";
		BONUS_CENTER_DELETE = SERVER_BASE_URL + "bonuscenter/remove_bonus_center_data?";
		INDIVIDUAL_CHALLENGE_UPDATE_FEATURE_META_DATA = SERVER_BASE_URL + "individualchallenge/update_user_feature_meta_data?";
		INDIVIDUAL_CHALLENGE_DELETE_FEATURE_META_DATA = SERVER_BASE_URL + "individualchallenge/remove_user_feature_meta_data?";
		GENERATOR_BOOST_UPDATE_FEATURE_META_DATA = SERVER_BASE_URL + "generatorboosts/update_user_feature_meta_data?";
		GENERATOR_BOOST_DELETE_FEATURE_META_DATA = SERVER_BASE_URL + "generatorboosts/remove_user_feature_meta_data?";
		FEATURE_META_DATA_SET = SERVER_BASE_URL + "featuremetadata/set_user_feature_meta_data?";
		USER_ASSETS = SERVER_BASE_URL + "assetcounts/assets?";
		UPDATE_SELL = SERVER_BASE_URL + "assetcounts/updatesell?";
		USER_SELL = SERVER_BASE_URL + "assetcounts/sell?";

		// The account deletion and cancellation endpoints follow the same no-slash form and carry
		// no locale suffix.
		DELETE_REQUEST = SERVER_BASE_URL + "games/delete?";
		CANCEL_DELETE_REQUEST = SERVER_BASE_URL + "games/cancel_delete?";

		// The purchase receipt endpoints are built only here. Callers read them after
		// updateServerUrls and add their own parameters after "?".
		AMAZON_PURCHASE_CREATE_URL = SERVER_BASE_URL + "amazonpurchases/create?";
		AMAZON_PURCHASE_UPDATE_STATUS_URL = SERVER_BASE_URL + "amazonpurchases/update_status?";
		AMAZON_PURCHASE_VERIFY_RECEIPT_URL = SERVER_BASE_URL + "amazonpurchases/verify_receipt?";
		AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL = SERVER_BASE_URL + "amazonpurchases/check_receipt_fullfillment?";
		AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL = SERVER_BASE_URL + "amazonpurchases/verify_and_check_receipt_fullfillment?";

		// Bingo endpoints are the last fields set. Any field added to this class must also be
		// assigned in this method, or it stays null.
		BINGO_TICKET_PURCHASE = SERVER_BASE_URL + "bingos/save_user_ticket?";
		BINGO_WINNERS = SERVER_BASE_URL + "bingos/winners?";
		BINGO_MARK_REWARDED = SERVER_BASE_URL + "bingos/mark_rewarded?";
	}
}
