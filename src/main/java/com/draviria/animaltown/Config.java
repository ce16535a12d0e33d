/*
 * Holds the game's global settings as public static fields that the rest of the program reads and
 * writes directly, on top of the view sizes, zoom and package name from SharedConfig. Most mutable
 * fields start empty or at a default and are assigned by start-up code. initialize() calls
 * CoreConfig.initialize() and copies the view sizes it works out into the shared fields. It then
 * gives each resource an icon size, sets the default zoom, and turns on libGDX debug logging when
 * DEBUG is set. RESOURCE_ICON_DIMENSIONS stays empty until initialize() runs, so it must run
 * before anything reads that map or the viewport fields. The nested enums give the ids written in
 * the game data.
 */
package com.draviria.animaltown;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.draviria.Log.LOG_LEVEL;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.Size;
import com.draviria.el.SharedConfig;
import com.draviria.intl.IntlUtils;

/**
 * Game-wide settings of animaltown, on top of the engine's shared ones (views, zoom, package
 * name). Fields that the start-up code assigns (from data/buildenv.properties, the intent or the
 * game_params table) start empty here; the rest are the game's fixed names, paths and sizes.
 */
public class Config extends SharedConfig {

	// ---- state and settings assigned at start-up ----
	public static boolean DEBUG = false;
	/**
	 * Further debug switches, all off by default; none of them is read in this file, only DEBUG is
	 * (by initialize()).
	 */
	public static boolean LOADING_DEBUG = false;
	public static boolean SHOW_STATS = false;
	public static boolean DEBUG_ISOMETRIC_RENDERING = false;
	public static boolean DEBUG_ISO_X_Y_RENDERING = false;
	public static boolean DEBUG_USER_EXPANSION = false;
	public static boolean START_METHOD_PROFILING = false;
	public static boolean isTestConsoleEnabled = false;

	/**
	 * These start as empty strings rather than null, so equals or concatenation on them works
	 * before start-up assigns them; ADVERTISER_ID and CONVERSION_KEY_VALUE below start null
	 * instead.
	 */
	public static String GAME_ID = "";
	public static String GAME_NAME = "";
	public static String APP_PACKAGE_NAME = "";
	public static String ADVERTISER_ID;
	public static String CONVERSION_KEY_VALUE;
	public static boolean isAmazon = false;
	public static boolean GOOGLE_PLUS_ENABLED = true;
	public static boolean GCM_ENABLED = true;
	public static String GCM_PROJECT_ID = "";
	public static boolean FACEBOOK_ENABLED = true;
	public static boolean SOCIAL_ENABLED = true;
	public static boolean MARKET_PURCHASE_ENABLED = true;
	public static boolean SALE_SYSTEM_ENABLED = true;
	public static boolean DIFF_SERVICE_ENABLED = true;
	public static boolean SEND_ABS_RESOURCES_TO_SERVER = true;
	public static boolean INVENTORY_STORAGE_ENABLED = true;
	public static boolean ENABLE_LOCAL_STORE_USER_DATA = false;
	public static boolean STORE_TRANSPARENCY_DATA = true;
	public static boolean ENABLE_CIM = true;
	public static boolean USE_USER_EXPANSION = false;
	public static boolean FIRST_BORDER_DATA_COMPRESSED = true;
	public static boolean STATE_ACTIVITY_START_DATA_COMPRESSED = true;
	public static boolean RESET_USER_THICKET = false;
	public static boolean useNewDebrisImplementation = true;
	public static boolean TEAM_FORMATION_GUE_IN_PROGRESS = false;
	public static boolean TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS = false;
	/**
	 * A counter kept at class level, so it is shared by every caller and changes only when
	 * something assigns it.
	 */
	public static int CURRENT_INAPP_VERIFICATION_CALLS_COUNT = 0;
	public static long KIWI_AUNTY_EL_USER_ID = 0;
	public static String JEDIS_AUTH = null;
	/**
	 * Not final, so start-up can move it to LOG_LVL1 to pass more lines or LOG_LVL3 to pass fewer.
	 */
	public static LOG_LEVEL common_app_code_log_lvl = LOG_LEVEL.LOG_LVL2;
	/**
	 * Application.LOG_INFO is libGDX's info logging level, the one that passes info and error
	 * messages but not debug ones.
	 */
	public static final int LOG_LEVEL_2 = Application.LOG_INFO;
	public static int MIN_SIZE_FOR_DOWNLOADS = 50;
	/**
	 * Starts empty; final fixes only the reference, so entries can still be put into the map.
	 */
	public static final Map<String, String> ASSET_DIRECTORIES = new HashMap<String, String>();
	/**
	 * Not final, unlike most paths here, so it can be reassigned at run time.
	 */
	public static String dbDownloadFileSuffix = "/static_db/KiwiGame.mp3";
	public static final long DB_DOWNLOAD_DEFAULT_TIME_OUT = 30;

	// launch from a notification (set by the activity from the intent)
	public static boolean fromNotification = false;
	/**
	 * These stay null until a launch from a notification assigns them; notificationId starts at
	 * -1, before any id is set.
	 */
	public static String notificationType;
	public static int notificationId = -1;
	public static String notificationString;
	public static String notificationTitle;
	public static String notificationSubType;

	// ---- locations ----
	public static GameLocation CURRENT_LOCATION = GameLocation.DEFAULT;
	/**
	 * Both start at GameLocation.DEFAULT; LoadingScreen clears the screen with CURRENT_LOCATION's
	 * backgroundColor, so this field decides the loading background colour.
	 */
	public static GameLocation PREVIOUS_LOCATION = GameLocation.DEFAULT;
	/** The location whose groups the game stage builds (the default town). */
	public static GameLocation currentLocation = GameLocation.DEFAULT;
	/**
	 * Null until a static location is entered and something assigns it.
	 */
	public static String CURRENT_STATIC_LOCATION;

	// ---- preference keys ----
	public static final String APP_CREATION_TIME = "app_creation_time";
	/**
	 * Keys that values are stored under, so changing one of these strings leaves anything saved
	 * under the old key unread.
	 */
	public static final String GCM_ID = "gcm_registration_id";
	public static final String LANG_SWITCH = "lang_switch";
	public static final String LOCALE_CODE = "locale_code";
	public static final String MAX_USER_ASSET_ID = "max_user_asset_id";
	public static final String MUSIC_SETTING = "music_setting";
	public static final String SOUND_SETTING = "sound_setting";
	public static final String NOTIFICATION_WINDOW_START = "notification_window_start";
	public static final String NOTIFICATION_WINDOW_CLOSE = "notification_window_close";
	public static final String QUESTS_SEEN = "quests_seen";
	public static final String SHOW_GOOGLE_SIGN_IN_POP_UP = "show_google_sign_in_pop_up";
	public static final String SHOW_GOOGLE_SIGN_IN_POP_UP_COUNT = "show_google_sign_in_pop_up_count";

	// ---- event names ----
	public static final String GENERIC_POPUP_CLOSE_EVENT = "generic_popup_close";
	public static final String GENERIC_POPUP_SHOWN_EVENT = "generic_popup_shown";
	public static final String GOTO_CLICK = "goto_click";
	public static final String LOAD_TIME_ERROR_TYPE_TAG = "error_type";
	public static final String SOCIAL_GAME_EVENT = "social";
	public static final String POPUP_SOURCE_HUD = "hud";
	public static final String POPUP_SOURCE_ISO_ASSET = "iso_asset";

	// ---- views (sizes and zoom limits are SharedConfig's) ----
	public static float SCALE = 1f;
	/**
	 * Start at 0, so base tiles are drawn with no extra offset until something assigns these.
	 */
	public static float BASETILE_ADJUST_X = 0;
	public static float BASETILE_ADJUST_Y = 0;
	public static final String UI_GROUP_NAME = "UI_GROUP";
	public static final String OVERLAY_GROUP_NAME = "OVERLAY_GROUP";
	/**
	 * RGBA8888 keeps four 8-bit channels, four bytes per pixel.
	 */
	public static final Pixmap.Format DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA8888;
	public static final float CULLING_X_MULTIPLIER = 1.2f;
	public static final float CULLING_Y_MULTIPLIER = 1.2f;
	public static final int MIN_FPS_TO_SHOW_ANIMATIONS = 20;

	// ---- map ----
	public static final int ASSET_MAX_TILE_SPAN = 8;
	public static final int BASETILES_COUNT = 8;
	/**
	 * Indexes of the eight base tile images; the length must stay equal to BASETILES_COUNT and to
	 * the length of BASETILE_INDEX_PERCENTAGE_LIST.
	 */
	public static final Integer[] BASETILE_INDEX_LIST = { 0, 1, 2, 3, 4, 5, 6, 7 };
	/**
	 * Shares of each base tile index in the same order: indexes 0 to 3 get 20 each and 4 to 7 get
	 * 5 each, which adds up to 100.
	 */
	public static final Integer[] BASETILE_INDEX_PERCENTAGE_LIST = { 20, 20, 20, 20, 5, 5, 5, 5 };
	public static final int BASETILE_ISO_SIZE = 2;
	/**
	 * 128 by 64 is twice as wide as tall, the usual 2:1 isometric tile image.
	 */
	public static final int BASETILE_IMAGE_WIDTH = 128;
	public static final int BASETILE_IMAGE_HEIGHT = 64;
	public static final int BEACH_BORDER_IMAGE_COUNT = 3;
	public static final int SECOND_BORDER_IMAGE_COUNT = 3;
	public static final int BORDER_START_ISOX = 1;
	/**
	 * getDefaultGameCenterCoords places land from column FINAL_BORDER_START_ISOX + 1 onward, and
	 * places water and coast assets so that their last column is this one.
	 */
	public static final int FINAL_BORDER_START_ISOX = 0;
	public static final String BASETILE_SPRITE_ASSET_NAME = "basetiles";
	public static final String BORDER_SPRITE_ASSET_NAME = "borders";
	public static final String LAND_BASE_TILE_NAME = "land";
	public static final String FINAL_BORDER_NAME = "beach";
	public static final String FINAL_WATER_TILE_NAME = "water";
	public static final String FINAL_BORDER_FOG_NAME = "finalborderfog";
	public static final String FIRST_BORDER_NAME = "firstborder";
	public static final String FIRST_FOREST_NAME = "forest";
	public static final String SECOND_BORDER_NAME = "secondborder";
	public static final String SECOND_BORDER_FOG_NAME = "secondborderfog";
	public static final String SECOND_BORDER_ANIMATION_LOC = "bgs/secondborder_animation.txt";

	// ---- asset folders ----
	public static final String DATA_PATH = "data/";
	/**
	 * Some folder names end in "/" and some do not, so check how each one is joined to a file name
	 * before adding or dropping the slash.
	 */
	public static final String BGS_FOLDER = "bgs/";
	public static final String ANNOUNCERS_PATH = "ui/announcers/";
	public static final String ASSET_FOLDER_BONUS = "ui/dailybonus";
	public static final String ASSET_FOLDER_DEFAULTS = "defaults";
	public static final String ASSET_FOLDER_DOOBERS = "doobers";
	public static final String ASSET_FOLDER_GUIDED_TASKS = "ui/guidedtasks";
	public static final String ASSET_FOLDER_QUEST_COMPLETE = "ui/questcomplete";
	public static final String ASSET_FOLDER_QUEST_INTRO = "ui/questintro";
	public static final String ASSET_FOLDER_QUEST_TASKS = "ui/questtasks/";
	public static final String ASSET_FOLDER_RESOURCES = "resources";
	public static final String ASSET_FOLDER_SALEBALLOON = "saleballoon";
	public static final String ASSET_FOLDER_SPECIAL_ITEMS = "specialitems";
	public static final String HELPER_FOLDER = "boundhelpers";
	public static final String LOCATIONS = "ui/locations";
	public static final String MORE_GAME_ICONS = "ui/moregames/";
	public static final String CONTRACT_POPUP_FOLDER = "ui/contract/";
	public static final String GAME_ICON_PATH = "ui/game_icon.png";
	public static final String HUD_SALE_ICON = "hud_sale";
	public static final String BONUS_CENTER_ITEM_TILE_PATH = "ui/bonuscenter/";
	public static final String BONUS_CENTER__ITEM_TILE_NAME = "item_tile.png";
	public static final String QUEST_ICON_FOLDER = "quests/";
	public static final String QUEST_ICON_DEFAULT = "quests/quest_imagePlaceholder.png";
	public static final String QUEST_ANNOUNCER_DEFAULT = "quests/bear.png";
	public static final String QUEST_ICON_PATH = "ui/quest/";
	public static final String QUEST_ICON_NAME = "quest_icon_bg.png";
	public static final String QUEST_ITEM_TILE_PATH = "ui/quest/";
	public static final String QUEST_ITEM_TILE_NAME = "quest_item_tile.png";
	public static final String QUEST_COMPLETE_ICON_FOLDER = "resources/";
	public static final String QUEST_REWARD_DEFAULT_ICON = "resources/default_xlarge.png";
	public static final String QUEST_SPECIAL_FOLDER = "ui/questbanners/";
	public static final String QUEST_SPECIAL_BANNER = "ui/questbanners/special.txt";
	public static final String QUEST_LIMITED_BANNER = "ui/questbanners/limited";
	public static final String QUEST_EXPIRED_BANNER = "ui/questbanners/expired.txt";
	public static final String MARKER_FILE_NAME = "marker.txt";
	public static final String GUIDED_TASK_DEFAULT_NARRATOR_NAME = "bear";

	// ---- skin style names ----
	public static final String SETTINGS_BUTTON = "settings_button";
	public static final String SETTINGS_MISC_BUTTON = "settings_misc_button";
	public static final String SHOP_BUY_BUTTON = "shop_buy_button";
	public static final String SKIN_FLOATING_TEXT_LABEL = "floating_text";
	public static final String SKIN_HUD_RESOURCE = "hud_resource";
	public static final String SKIN_POPUP_SELL_BUTTON = "popup_sell_button";

	// ---- ids, prefixes and separators of the game data ----
	public static final String VERSION_STRING = "version";
	public static final String ALTERNATE_COST_PREFIX = "cost_";
	public static final String CHALLENGE_POINTS = "challenge_points";
	public static final String COLLECTABLE_SUFFIX = "_collectable";
	public static final String DECORATIONS_CATEGORY_ID = "decorations";
	public static final String DEFAULT_SPEEDUP_COST = "1";
	public static final String DEFAULT_MAX_LIMIT_ON_CATEGORY_ASSETS = "-1";
	public static final int DEFAULT_OUTFIT_ID = 1;
	public static final String HOT_BALLOON_PREFIX = "sw_hotballoon";
	public static final String PIE_BAKER = "piebaker";
	public static final String PIE_BAKER_ITEM_GRADE = "1001";
	public static final String RAID_ACTOR = "raid";
	public static final String TOWER_TYPE = "tower";
	public static final String TRADE_ACTOR_SUFFIX = "_trade";
	public static final String SINKERS_SUFFIX = "sinkers";
	public static final String RELATIVE_ASSET_PREFIX = "relative_";
	public static final String STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX = "_entry_";
	/**
	 * A regular expression for names that begin with "le_": "le_tree" matches, "tree_le_" does
	 * not.
	 */
	public static final String LE_ASSETS_REGEX = "^le_.*";
	public static final String BONUS_CENTER_QUEST_PREFIX = "bonuscenter_";
	public static final String BONUS_CENTER_SOCIAL_QUEST_PREFIX = "bonuscenter_social_";
	public static final String HIBERNATE_QUEST_PREFIX = "hb_";
	public static final String LOCKED_QUEST_SUBSTRING = "_locked_";
	public static final String INVISIBLE_PREFIX_LOCKED_QUEST = "invisible_";
	public static final String TEAM_FORMATION_GUE = "team_formation_gue";
	public static final String TEAM_ACTIVITY_STARTED_GUE = "team_activity_started_gue";
	public static final String TEAM_CHALLENGE_DEPENDENT_QUEST = "q_first_rent";
	public static final String SHOW_ENERGY_BAR_ON_MAIN_HUD = "show_energy_bar_on_main_hud";
	/**
	 * A regular expression for a literal "||"; the bars are escaped because a bare "|" means
	 * alternation, so "a||b".split(this) gives "a" and "b".
	 */
	public static final String QUEST_DESCRIPTION_SPLITTER = "\\|\\|";
	/**
	 * Use this literal form for joining values and P_DELIMITER, its escaped regex form, for
	 * splitting: "a|b".split(P_DELIMITER) gives "a" and "b", while split("|") would cut between
	 * every character.
	 */
	public static final String P_SEPERATOR = "|";
	public static final String P_DELIMITER = "\\|";
	/**
	 * A colon has no special meaning in a regular expression, so this one works both for joining
	 * and for split().
	 */
	public static final String C_SEPERATOR = ":";
	public static final int EXPIRED_COLLECTABLE_EXCHANGE_COUNT = 1;
	public static final int MAX_LEVEL_INCREMENT = 10;
	/**
	 * Not final, so it can be changed at run time, unlike the other limits here.
	 */
	public static int MARKET_ASSET_VISIBILITY_LEVEL = 2;
	public static final int SOCIAL_MINIMUM_USER_LEVEL = 6;
	public static final int DOWNLOAD_BATCH_SIZE = 20;
	public static final int ON_DEMAND_DOWNLOADS_PRIORITY = -1;
	/**
	 * Both download priorities are negative, and the one used in a neighbour's town is one lower
	 * than the ordinary on-demand one.
	 */
	public static final int ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY = -2;
	public static final int REQUEST_COUNT_TO_SEND_CDN_METRIC = 10;
	public static final int PRS_BEFORE_COUNT = 5;
	public static final int PRS_AFTER_COUNT = 5;
	public static final int MAX_LOCATION_INTRO_POPUP_COUNT = 3;
	/**
	 * 24 * 60 * 60 is 86400, one day when read as seconds.
	 */
	public static final long LOCATION_INTRO_POPUP_INTERVAL = 24 * 60 * 60;
	public static final int EXPANSION_ACTOR_DEFAULT_MIN_LIMIT = 1;
	public static final int EXPANSION_ACTOR_DEFAULT_MAX_LIMIT = 3;
	/**
	 * 60 * 60 is 3600, one hour.
	 */
	public static final long AUTO_GENERATION_DEFAULT_INTERVAL = 60 * 60; // seconds, as the game parameter
	public static final int AUTO_GENERATION_DEFAULT_PERCENTAGE = 50;
	public static final int AUTO_GENERATION_DEFAULT_MAX_COUNT = 10;
	public static final int AUTO_GENERATION_DEFAULT_BATCH_SIZE = 2;
	/**
	 * 6 * 60 * 60 is 21600, six hours.
	 */
	public static final long SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_INTERVAL = 6 * 60 * 60; // seconds, as the game parameter
	public static final int SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_PERCENTAGE = 20;
	public static final int SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_MAX_COUNT = 3;
	public static final int SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_BATCH_SIZE = 1;
	public static final ActivityName CITIZEN_TRIGGER_ACTIVITY = ActivityName.HARVEST;
	public static final ActivityName CITIZEN_WAVING_ACTIVITY = ActivityName.HAPPYHARVEST;
	/**
	 * final fixes only these array references, so an element can still be replaced by anyone
	 * holding them.
	 */
	public static final AssetCategoryName[] CITIZEN_PRODUCER_CATEGORY = { AssetCategoryName.HOUSES };
	public static final AssetCategoryName[] SPECIAL_CATEGORIES = { AssetCategoryName.SPECIALS };
	/** Classes whose segmentation multipliers are explained to the player with an info popup. */
	public static final Class<?>[] infoPopupClasses = { LevelReward.class, QuestReward.class };

	// ---- timings (ms unless the caller works in seconds) ----
	public static final long PERIODIC_MAINTANANCE_TIME = 60 * 1000L;
	/**
	 * These values have no stated unit here; read how each caller uses one before changing it.
	 */
	public static final long MAXIMUM_ACCEPTABLE_LOADING_TIME = 300;
	public static final int IGNORE_LOADING_TIME_LIMIT = -1;
	public static final long FUE_QUEST_OUTRO_DELAY = 2000L;
	public static final long NEW_CITIZEN_POPUP_DELAY = 2L;
	public static final long AUTO_ACTIVITY_STATUS_SHOW_TIME = 5000L;
	public static final float CITIZEN_WAVING_TIME = 2f;
	public static final float HUD_HIDE_DURATION = 0.3f;
	public static final int ANIMATION_SPEED_Y = 10;

	// ---- layout sizes (unscaled) ----
	public static final int HUD_BASE_X = 0;
	/**
	 * Layout sizes in base (unscaled) units; scale() turns a value into the size used on screen
	 * through AssetConfig.scale.
	 */
	public static final int HUD_BASE_Y = 0;
	public static final int HUD_BOTTOM_WIDTH = 800;
	public static final int HUD_BOTTOM_HEIGHT = 80;
	public static final int HUD_LEFT_HEIGHT = 400;
	public static final int EDIT_HUD_HEIGHT = 80;
	/**
	 * Not final, so the quest HUD's size can be changed at run time, unlike the other sizes.
	 */
	public static int QUEST_HUD_HEIGHT = 240;
	public static int QUEST_HUD_WIDTH = 90;
	public static final int QUEST_HUD_PADDING = 5;
	public static final int QUEST_SCROLL_UP_BUTTON_PADDING = 10;
	public static final int ARROW_GROUP_WIDTH = 20;
	public static final int NUM_FLAGS = 4;
	public static final int CONTEXT_MENU_TOP_PADDING = 10;
	public static final int CONTAINER_ATTACH_MAX_HEIGHT = 120;
	public static final int DOOBER_WIDTH = 30;
	public static final int MARKET_ITEM_IMAGE_WIDTH = 150;
	public static final int MARKET_ITEM_IMAGE_HEIGHT = 150;
	public static final int MARKET_BROWN_BG_Y = 20;
	public static final int MARKET_BROWN_BG_RESOURCES_Y = 20;
	public static final int RESOURCE_BAR_TOP_PADDING = 10;
	public static final int RESOURCE_BAR_ITEM_RIGHT_PADDING = 10;
	public static final int RESOURCE_ICON_WIDTH = 50;
	public static final int RESOURCE_ICON_HEIGHT = 55;
	public static final int SHOP_PLAN_ITEM_WIDTH = 150;
	public static final int SHOP_PLAN_ITEM_HEIGHT = 150;
	public static final int QUEST_ICON_IMAGE_WIDTH = 70;
	public static final int QUEST_ICON_IMAGE_HEIGHT = 70;
	public static final int QUEST_OUTRO_ICON_SIZE = 256;
	public static final int QUEST_COMPLETE_REWARD_ICON_WIDTH = 100;
	public static final int QUEST_COMPLETE_REWARD_ICON_HEIGHT = 100;
	public static final int FUE_INTRO_ICON_WIDTH = 70;
	public static final int FUE_INTRO_ICON_HEIGHT = 70;
	public static final int BONUS_ITEM_WIDTH = 100;
	public static final int BONUS_ITEM_HEIGHT = 100;
	public static final int BONUS_PLACE_HOLDER_X = 20;
	public static final int BONUS_PLACE_HOLDER_Y = 20;
	public static final int BONUS_TODAY_GIFT_BOX_X = 40;
	public static final int BONUS_TODAY_GIFT_BOX_Y = 40;
	public static final int BONUS_GIFT_RIGHT_PADDING = 5;
	public static final int MORE_GAME_ICON_WIDTH = 72;
	public static final int MORE_GAME_ICON_HEIGHT = 72;
	public static final int MORE_GAMES_ITEM_LEFT_PADDING = 10;
	public static final int MORE_GAMES_ITEM_PADDING = 10;
	public static final int MORE_GAMES_ITEMS_BOTTOM_PADDING = 5;
	public static final int MORE_GAMES_DESC_TOP_PADDING = 5;
	public static final int MORE_GAMES_DESC_WRAP_WIDTH = 300;
	public static final int MORE_GAMES_BUTTON_RIGHT_PADDING = 20;
	public static final int MORE_GAMES_BUTTON_BOTTOM_PADDING = 10;
	public static final int ABOUT_KIWI_INFO_ADDRESS_BOTTOM_PADDING = 10;
	public static final int SETTINGS_ITEM_LEFT_PADDING = 20;
	public static final int SETTINGS_ITEM_BOTTOM_PADDING = 5;
	public static final int SETTINGS_ITEM_BOTTOM_PADDING1 = 10;
	public static final int SETTINGS_ITEM_BOTTOM_PADDING2 = 5;
	public static final int SETTINGS_ITEM_BUTTON_RIGHT_PADDING = 20;
	public static final int SETTINGS_WINDOW_BG_Y = 20;
	public static final int POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN = 10;
	public static final int POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN = 10;
	public static final int XP_POPUP_LEVEL_TOP_PADDING = 60;
	public static final int BUTTON_BASE_WIDTH = 120;
	public static final int BUTTON_BASE_HEIGHT = 50;
	public static final int BUTTON_SMALL_WIDTH = 90;
	public static final int BUTTON_SMALL_HEIGHT = 45;
	public static final int BUTTON_SMALL_MEDIUM_WIDTH = 110;
	public static final int BUTTON_SMALL_MEDIUM_HEIGHT = 45;
	public static final int BUTTON_THIN_HEIGHT = 35;
	public static final int BUTTON_MEDIUM_WIDTH = 130;
	public static final int BUTTON_MEDIUM_HEIGHT = 50;
	public static final int BUTTON_MEDIUM1_WIDTH = 140;
	public static final int BUTTON_MEDIUM1_HEIGHT = 50;
	public static final int BUTTON_MEDIUM_MEDIUMLARGE_WIDTH = 150;
	public static final int BUTTON_MEDIUM_MEDIUMBIG_WIDTH = 160;
	public static final int BUTTON_MEDIUM_LARGE_WIDTH = 170;
	public static final int BUTTON_MEDIUM_LARGE_WIDTH2 = 180;
	public static final int BUTTON_MEDIUM_LARGE_HEIGHT = 55;
	public static final int BUTTON_MEDIUM_LARGE_HEIGHT_THIN = 45;
	public static final int BUTTON_LARGE_WIDTH = 200;
	public static final int BUTTON_LARGE_MEDIUM_WIDTH = 190;
	public static final int BUTTON_LARGE_HEIGHT = 60;
	public static final int BUTTON_XLARGE_WIDTH = 240;
	public static final int BUTTON_XMLARGE_WIDTH = 220;
	public static final int BUTTON_XXLARGE_WIDTH = 260;
	public static final int BUTTON_XLARGE_HEIGHT = 65;

	/**
	 * Empty until initialize() fills it; EnumMap.get returns null for a resource with no entry, so
	 * reading it earlier gives null.
	 */
	public static final Map<DbResource.Resource, Size> RESOURCE_ICON_DIMENSIONS = new EnumMap<DbResource.Resource, Size>(DbResource.Resource.class);

	/**
	 * Private, so it is read through getPreProgramstartLevel().
	 */
	private static final int PRE_PROGRAM_START_LEVEL = 5;

	/**
	 * The app's lifecycle and location-change moments, as values to pass around; no code in this
	 * file switches on them.
	 */
	public enum StateAction {
		CREATE, PAUSE, RESUME, DISPOSE, ON_WINDOWS_FOCUS_ON, ON_WINDOWS_FOCUS_OFF, SWITCH_LOCATION,
		VISITING_NEIGHBOR_FROM_HOME, VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME, RETURNING_HOME_AFTER_VISIT
	}

	public enum GameMode {
		ANDROID, DESKTOP
	}

	public enum GoogleServiceTarget {
		ACHIEVEMENTS
	}

	public enum GoogleServiceAction {
		INCREMENT, UNLOCK
	}

	public enum Channels {
		ALLIANCE;

		/** The player's team channel: "team_" + the team id of the first challenge (0 without one). */
		public String getChannelId() {
			// getFirstTeamChallenge() may return null, and that case is handled: team id 42 gives
			// "team_42", and no team gives "team_0".
			TeamChallenge team = TeamChallenge.getFirstTeamChallenge();
			return "team_" + (team == null ? 0 : team.teamId);
		}
	}

	/** Activity ids of the game data: the lower-case constant name. */
	public enum ActivityName {
		FREE, HARVEST, HAPPYHARVEST, MOVE, UPGRADE, ZCONTRACT, POSTCONTRACT;

		public String getName() {
			// Locale.ROOT keeps the result the same on every device, so HAPPYHARVEST always
			// becomes "happyharvest".
			return name().toLowerCase(Locale.ROOT);
		}
	}

	/** Asset category ids of the game data: the lower-case constant name. */
	public enum AssetCategoryName {
		BOUNDHELPERS, BUNDLES, CRAFTBUILDINGS, CROPS, DEBRIS, DECORATIONS, DUMMY, DUNGEONS, EPICBUILDINGS,
		EPICDEBRIS, FEATUREDS, FIXEDDECORS, GENERATORS, HOUSES, LOSTCARGOS, MISCASSETS, NEIGHBOR_GIFTS,
		RESOURCES, RUINS, SLOTS, SPECIALS, SPECIAL_DEBRIS, STATIC_BGS, THICKETS, TOWNBLDGS, TREES;

		public String getName() {
			// Without Locale.ROOT, a Turkish locale would lower-case the "I" in names such as
			// CRAFTBUILDINGS to a dotless i, so ids would no longer match the game data.
			return name().toLowerCase(Locale.ROOT);
		}
	}

	/**
	 * Sizes the views for the current screen, in the same way as CoreConfig: the default and UI
	 * views are the 800x480 base scaled for the assets, the game view is the device screen taken in
	 * landscape.
	 */
	public static void initialize() {
		// This call must come first, because the lines after it copy the sizes it has just worked
		// out.
		CoreConfig.initialize();
		VIEWPORT_DEFAULT_WIDTH = CoreConfig.viewportDefaultWidth;
		VIEWPORT_DEFAULT_HEIGHT = CoreConfig.viewportDefaultHeight;
		// The UI view is given the same size as the default view.
		UI_VIEWPORT_WIDTH = VIEWPORT_DEFAULT_WIDTH;
		UI_VIEWPORT_HEIGHT = VIEWPORT_DEFAULT_HEIGHT;
		// The game view takes CoreConfig's own width and height, which may differ from the default
		// view.
		viewportWidth = CoreConfig.viewportWidth;
		viewportHeight = CoreConfig.viewportHeight;
		// Each resource gets its own new Size, so changing one entry's size does not change the
		// others.
		for (DbResource.Resource resource : DbResource.Resource.values()) {
			RESOURCE_ICON_DIMENSIONS.put(resource, new Size(RESOURCE_ICON_WIDTH, RESOURCE_ICON_HEIGHT));
		}
		setUpZoomLevels();
		// Gdx.app is null until a libGDX application is running, so this check lets initialize()
		// run without one.
		if (Gdx.app != null && DEBUG) {
			Gdx.app.setLogLevel(Application.LOG_DEBUG);
		}
	}

	/** The core stage starts a view at the game's default zoom. */
	public static void setUpZoomLevels() {
		// DEFAULT_ZOOM comes from SharedConfig, so it is copied into CoreConfig here.
		CoreConfig.defaultZoom = DEFAULT_ZOOM;
	}

	public static float scale(float value) {
		// Delegates to AssetConfig, so the scale follows the asset set in use.
		return AssetConfig.scale(value);
	}

	/** Query string giving the player's locale to the server. */
	public static String getLocaleExt() {
		// Delegates to IntlUtils, which builds the string.
		return IntlUtils.getLocaleExt();
	}

	/** Level at which the pre-programmed sale starts. */
	public static int getPreProgramstartLevel() {
		return PRE_PROGRAM_START_LEVEL;
	}

	/**
	 * Iso coordinates where the camera and new assets go when nothing is on screen: the middle of
	 * the land right of the final border, or for water and coast assets the column whose last tile
	 * meets the border.
	 */
	public static int[] getDefaultGameCenterCoords(TileActor.TileType tileType, int tilesX) {
		// The map's middle row, using integer division: mapStartY 0 and mapEndY 41 give y 20.
		int y = (CoreConfig.mapStartY + CoreConfig.mapEndY) / 2;
		if (tileType == TileActor.TileType.LAND) {
			// startX is at least FINAL_BORDER_START_ISOX + 1, which is 1, so land never lands on
			// the border column: mapStartX -10 and mapEndX 30 give startX 1 and x (1 + 30) / 2 =
			// 15.
			int startX = Math.max(FINAL_BORDER_START_ISOX + 1, CoreConfig.mapStartX);
			return new int[] { (startX + CoreConfig.mapEndX) / 2, y };
		}
		// x is 0 - tilesX + 1, so an asset 3 tiles wide starts at -2 and covers columns -2, -1 and
		// 0, ending on the border column.
		return new int[] { FINAL_BORDER_START_ISOX - tilesX + 1, y };
	}
}
