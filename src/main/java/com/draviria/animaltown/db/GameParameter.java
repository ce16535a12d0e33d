/*
 * Holds the game's tunable settings. Each row of the game_params table maps an id to a raw string
 * value, and the static fields below keep parsed copies of those values that the rest of the game
 * reads directly. initializeOnCreate walks the keys one by one through
 * AssetHelper.getGameParameter. It converts each row that is present (integer, long, float,
 * boolean, comma list, or date text turned into epoch seconds) and overwrites the matching field;
 * when a row is absent, the field keeps its current value. Some values are also passed on to
 * IUserPrefs, User preferences or KiwiGame.deviceApp. The GameParam enum supplies the lookup keys
 * and typed getters with defaults, while the sale-time, silver seed and DB security helpers read
 * their rows on demand instead.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.util.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@DatabaseTable(tableName = "game_params")
public class GameParameter extends VerifiableDaoEnabled<GameParameter, String> {

	/**
	 * Holds the same text as the columnName given to id below, so the two strings have to be
	 * changed together.
	 */
	public static String ID_COLUMN = "game_param_id";

	/**
	 * Starts at 24*60*60 = 86,400. A VISIT_ROLLOVER row replaces it through Integer.parseInt, so
	 * that row must hold a whole number or the bulk load stops at this point.
	 */
	public static int visitRollover = 24 * 60 * 60;
	public static int visitMax = 5;
	public static int neighborBoostPercent = 50;
	public static int neighborBoostTime = 24 * 60 * 60;
	/**
	 * The L suffix makes the whole product a long. POKE_REACTIVATE_TIME replaces it verbatim
	 * through Long.parseLong, with no unit conversion.
	 */
	public static long pokeReactivateTime = 24 * 60 * 60L;

	/**
	 * Primary key of the row. AssetHelper.getGameParameter is called with GameParam.getKey() text,
	 * or with that text plus a prefix, so the stored ids have to match those strings exactly.
	 */
	@DatabaseField(columnName = "game_param_id", id = true)
	public String id;

	@DatabaseField
	public String unit;

	/**
	 * Every typed field below is parsed from this raw text. The loaders call split,
	 * compareToIgnoreCase and replaceAll on it without a null check, so a row whose value is null
	 * raises NullPointerException inside the surrounding try block.
	 */
	@DatabaseField
	public String value;

	/**
	 * Default of 5. It is overwritten by LOST_CARGO_SIZE through Integer.parseInt when that row
	 * exists.
	 */
	public static int LostCargoSize = 5;

	public static int energyAutoGenTime = 10;

	/**
	 * Persisted with the row. Nothing in this class reads or compares it.
	 */
	@DatabaseField
	public int version;

	/**
	 * ORMLite needs a no-argument constructor so it can build instances when it reads rows from
	 * the table.
	 */
	public GameParameter() {
		super();
	}

	/**
	 * Leaves unit null. getMD5HashString therefore appends the text "null" for rows built through
	 * this constructor.
	 */
	public GameParameter(String id, String value) {
		super();
		this.id = id;
		this.value = value;
	}

	/**
	 * Returns the plain concatenation id + value + unit, not a digest. Java string concatenation
	 * turns a null part into "null", so id "a", value "1" and a null unit give "a1null".
	 */
	@Override
	public String getMD5HashString() {
		return this.id + this.value + this.unit;
	}

	/**
	 * A CLEANUP_FREQUENCY row replaces this verbatim as a long, so the row must already be
	 * expressed in seconds.
	 */
	public static long cleanupFrequency = 24 * 60 * 60L;// seconds

	public static long genericPopupFrequency = 24 * 60 * 60L;// seconds

	public static long popupAggFrequency = 24 * 60 * 60L; // seconds

	public static long snlPopupFrequency = 24 * 60 * 60L; // seconds

	public static long surveyPopupFrequency = 24 * 60 * 60L; // seconds

	public static long dungeonPopupFrequency = 24 * 60 * 60L; // seconds

	/**
	 * Overwritten verbatim by SALE_PROGRESSIVE_TIMER. The other progressive timers below follow
	 * the same pattern with their own keys.
	 */
	public static long saleProgressiveTimer = 24 * 60 * 60L; // seconds
	
	public static long moveToInventoryProgressiveTimer = 24 * 60 * 60L; //seconds

	public static long holidayProgressiveTimer = 24 * 60 * 60L; // seconds

	/**
	 * The default of 3*24*60*60 = 259,200 is three times the one-day timers above.
	 * RESOURCE_UPSELL_RESET_TIMER replaces it without conversion.
	 */
	public static long resourceUpsellResetTimer = 3 * 24 * 60 * 60L;// seconds

	/**
	 * Unlike its neighbours this is in milliseconds (10,000). INITIAL_POPUPS_INTERVAL is copied in
	 * with Long.parseLong and no scaling, so the row has to be in milliseconds too.
	 */
	public static long initialPopupsInterval = 10 * 1000L; // milis

	/**
	 * SWAYING_ENABLED sets this to true only for the text "true" (any case). Every other present
	 * value sets it to false.
	 */
	public static boolean swayingEnabled = false;

	// default swaying category list
	public static ArrayList<String> swayingCategories = new ArrayList<String>(Arrays.asList(new String[] { "crops",
			"trees" }));

	/**
	 * Filled by setGameParamsDBObjectInCache. initializeOnCreate clears it and sets it to null, so
	 * a list built before the bulk load lasts only until that step runs.
	 */
	public static List<GameParameter> tempGameParams = null;

	/**
	 * Default of 12*60*60 = 43,200 seconds. The BACKGROUND_DIFF_START_AFTER row is given in hours
	 * and multiplied by 3,600 during the load.
	 */
	public static long staticBgsDiffStartAfter = 12 * 60 * 60L;

	public static long staticBgsDiffRepeatInterval = 12 * 60 * 60L;
	/**
	 * Stored as a long. The row may hold a decimal, but the cast truncates it, so "12.9" becomes
	 * 12.
	 */
	public static long staticBgsDiffRolloutPercent = 0;

	/**
	 * Replaced by PLAY_TO_PUNCH_RATIO through Long.parseLong, so decimals in that row make the
	 * load throw.
	 */
	public static long punchToPlayRatio = 3;

	/**
	 * Default of 10*24*60*60 = 864,000 seconds. DB_DOWNlOAD_START_AFTER is given in (possibly
	 * fractional) days and converted to seconds during the load.
	 */
	public static long dbDownloadStartAfter = 10 * 24 * 60 * 60L;
	public static long clearDataDbDownloadStartAfter = 0L;
	/**
	 * Copied verbatim from DB_DOWNlOAD_TIME_OUT and mirrored into IUserPrefs in the same unit.
	 */
	public static long dbDownloadTimeOut = 30L;
	/**
	 * Like the background rollout percent, parsed as a float and truncated toward zero into this
	 * long.
	 */
	public static long dbDownloadRollOutPercent = 0;

	/**
	 * Replaced verbatim by LE_SPECIAL_BANNER. The empty default stays until such a row exists.
	 */
	public static String specialBannerLE = "";
	public static String lePermiumAssetReward = "island_dollar_collectable:1";
	public static String leExpansionReward = "island_dollar_collectable:1";
	/**
	 * Stays null until a LIMITED_EDITION_ASSETS row is loaded, so readers must allow for null.
	 * Once loaded it is a fixed-size Arrays.asList view, and add or remove on it throws
	 * UnsupportedOperationException.
	 */
	public static List<String> limitedEditionAssets;

	/**
	 * Both lists are rebuilt from scratch on every initializeOnCreate call, so entries added
	 * elsewhere are lost on the next reload. They are null until the first load.
	 */
	public static List<String> genericPopupCloseEvents;
	public static List<String> genericPopupActivatedEvents;
	/**
	 * Rebuilt on each load from the comma-separated ACTIVE_AD_PLACEMENTS row. Without that row it
	 * ends up as an empty list, not null.
	 */
	public static List<String> activeAdPlacement;
	
	/**
	 * In this class it can only change from false to true, when DISABLE_TAPJOY parses to exactly
	 * 1. A later row of 0 does not reset it.
	 */
	public static boolean disableTapJoy = false;

	/**
	 * Refreshes just the DB security flag without running the whole bulk load. The rule is the
	 * same as in initializeOnCreate. A missing row keeps the previous flag, and exceptions here
	 * are only printed, never rethrown.
	 */
	public static void reevaluateDBSecurityParam() {
		GameParameter gp = null;
		try {

			gp = AssetHelper.getGameParameter(GameParam.DB_SECURITY_ENABLED.getKey());
			if (gp != null) {
				// Only the exact text "false_db_sec" (ignoring case) turns security off. Any other
				// value, including "false", turns it on.
				if (gp.value.compareToIgnoreCase("false_db_sec") == 0) {
					GameParameter.dbSecurityEnabled = false;
				} else {
					GameParameter.dbSecurityEnabled = true;
				}
			}
		} catch (Exception e) {
			// The failure is printed and the flag keeps its previous value, so callers get no
			// signal that the refresh failed.
			e.printStackTrace();
		}
	}

	/**
	 * Runs the lookups in a fixed sequence. Each present row overwrites one field, and absent rows
	 * leave defaults or the values from an earlier call. Everything sits in one try block: the
	 * first parse failure skips every assignment after it. Outside production the exception is
	 * rethrown as a RuntimeException, while in production it is printed and the fields stay half
	 * updated. Several keys are read more than once, and the last read wins.
	 */
	public static void initializeOnCreate() {
		GameParameter gp = null;
		try {
			gp = AssetHelper.getGameParameter(GameParam.SALE_START_TIME.getKey());
			// Computed up front but used only for the in-app verification lookup near the end. For
			// a build type named ABC, the key becomes "abc_" followed by that parameter's key.
			String prefix = Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name()) + "_";
			if (gp != null) {
				// Single quotes are stripped so a quoted value parses the same as a bare one. The
				// text is read with the pattern yyyy-MM-dd kk:mm:ss in the JVM's default time
				// zone. Dividing the milliseconds by 1000 gives epoch seconds, truncated:
				// 12,345,678 ms becomes 12,345 s.
				GameParameter.saleStartTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(
						gp.value.replaceAll("'", "")).getTime() / 1000l;
			}
			gp = AssetHelper.getGameParameter(GameParam.VISIT_ROLLOVER.getKey());
			if (gp != null) {
				// Integer.parseInt rejects decimals and surrounding spaces. A value such as
				// "86400.0" throws and ends the load here, leaving every later field untouched.
				GameParameter.visitRollover = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.VISIT_MAX.getKey());
			if (gp != null) {
				GameParameter.visitMax = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.NEIGHBOR_BOOST_PERCENT.getKey());
			if (gp != null) {
				GameParameter.neighborBoostPercent = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.NEIGHBOR_BOOST_TIME.getKey());
			if (gp != null) {
				GameParameter.neighborBoostTime = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SALE_END_TIME.getKey());
			if (gp != null) {
				GameParameter.saleEndTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(
						gp.value.replaceAll("'", "")).getTime()
						/ 1000l;
			}

			gp = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_TRIGGER_PARAM.getKey());
			if (gp != null) {
				GameParameter.preProgramTriggerParamValue = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_SALE_DURATION.getKey());
			if (gp != null) {
				// These preProgram values are taken as raw longs. Any multiplication by the
				// time-unit fields happens elsewhere, not here.
				GameParameter.preProgramDuration = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_DURATION_TIME_UNIT.getKey());
			if (gp != null) {
				GameParameter.preProgramDurationTimeUnit = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SHUFFLE_LIMIT.getKey());
			if (gp != null) {
				GameParameter.shuffleLimit = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.MULTI_BUNDLE_COUNT.getKey());
			if (gp != null) {
				GameParameter.multiBundleCount = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.MULTI_BUNDLE_DELTA.getKey());
			if (gp != null) {
				GameParameter.multiBundleDelta = Integer.parseInt(gp.value);
			}
			gp = AssetHelper.getGameParameter(GameParam.QUEST_COMPLETE_MODULO.getKey());
			if (gp != null) {
				GameParameter.questCompleteModulo = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_FEATURE_AND_SALE_DURATION_TIME_UNIT.getKey());
			if (gp != null) {
				GameParameter.preProgramFeatureAndSaleDurationTimeUnit = Long.parseLong(gp.value);
			}

			// When present, the value is applied to the static field and also written to
			// IUserPrefs with an empty first argument and the value turned into a string.
			gp = AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_TIME_OUT.getKey());
			if (gp != null) {
				GameParameter.dbDownloadTimeOut = Long.parseLong(gp.value);
				IUserPrefs.DB_DOWNLOAD_TIME_OUT_KEY.setPrefsValue("", "" + GameParameter.dbDownloadTimeOut);
			}

			gp = AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_START_AFTER.getKey());
			if (gp != null) {
				// The row is in days and may be fractional. "1.5" becomes 1.5*24*60*60 = 129,600
				// seconds, and that converted figure, not the raw text, is saved to preferences.
				GameParameter.dbDownloadStartAfter = (long) (Float.parseFloat(gp.value) * 24 * 60 * 60);
				IUserPrefs.DB_DOWNLOAD_START_AFTER_KEY.setPrefsValue("", ""
						+ (GameParameter.dbDownloadStartAfter));
			}

			gp = AssetHelper.getGameParameter(GameParam.CLEAR_DATA_DB_DOWNLOAD_START_AFTER.getKey());
			if (gp != null) {
				// Same day-to-second conversion as above, but this value is not mirrored into
				// IUserPrefs.
				GameParameter.clearDataDbDownloadStartAfter = (long) (Float.parseFloat(gp.value) * 24 * 60 * 60);
			}
			gp = AssetHelper.getGameParameter(GameParam.DB_DOWNLOAD_ROLLOUT_PERCENT.getKey());
			if (gp != null) {
				// The truncation happens before the preference is written, so the stored text is
				// the whole-number percent, for example "12" for a row of "12.9".
				GameParameter.dbDownloadRollOutPercent = (long) (Float.parseFloat(gp.value));
				IUserPrefs.DB_DOWNLOAD_ROLLOUT_PERCENT.setPrefsValue("", "" + GameParameter.dbDownloadRollOutPercent);
			}

			gp = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_START_AFTER.getKey());
			if (gp != null) {
				// Hours, not days: "0.5" becomes 0.5*60*60 = 1,800 seconds. The seconds figure is
				// what goes to preferences.
				GameParameter.staticBgsDiffStartAfter = (long) (Float.parseFloat(gp.value) * 60 * 60);
				IUserPrefs.BACKGROUND_DIFF_START_AFTER.setPrefsValue("", "" + GameParameter.staticBgsDiffStartAfter);
			}

			gp = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_REPEATE_INTERVAL.getKey());
			if (gp != null) {
				GameParameter.staticBgsDiffRepeatInterval = (long) (Float.parseFloat(gp.value) * 60 * 60);
				IUserPrefs.BACKGROUND_DIFF_REPEATE_INTERVAL.setPrefsValue("",
						"" + GameParameter.staticBgsDiffRepeatInterval);
			}
			gp = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_ROLLOUT_PERCENT.getKey());
			if (gp != null) {
				// Truncated the same way as the DB download rollout percent before being saved.
				GameParameter.staticBgsDiffRolloutPercent = (long) (Float.parseFloat(gp.value));
				IUserPrefs.BACKGROUND_DIFF_ROLLOUT_PERCENT.setPrefsValue("",
						"" + GameParameter.staticBgsDiffRolloutPercent);
			}

			gp = AssetHelper.getGameParameter(GameParam.PLAY_TO_PUNCH_RATIO.getKey());
			if (gp != null) {
				GameParameter.punchToPlayRatio = Long.parseLong(gp.value);
			}
			// Same rule as reevaluateDBSecurityParam, applied during the full load so the flag is
			// fresh after start-up.
			gp = AssetHelper.getGameParameter(GameParam.DB_SECURITY_ENABLED.getKey());
			if (gp != null) {
				if (gp.value.compareToIgnoreCase("false_db_sec") == 0) {
					GameParameter.dbSecurityEnabled = false;
				} else {
					GameParameter.dbSecurityEnabled = true;
				}
			}
			gp = AssetHelper.getGameParameter(GameParam.FLICK_N_WIN_REWARD_INFO.getKey());
			if (gp != null) {
				GameParameter.flickNWinRewardInfo = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.DEBUG_USERS.getKey());
			if (gp != null) {
				// The value goes into User preferences under its own key. The static debugUsers
				// field is not touched by this load.
				User.setPreference(GameParameter.GameParam.DEBUG_USERS.getKey(), gp.value);
			}
			gp = AssetHelper.getGameParameter(GameParam.AXE_DEBRIS_REWARD_CLASSES.getKey());
			if (gp != null) {
				GameParameter.adrClasses = gp.value;
			}
			gp = AssetHelper.getGameParameter(GameParam.SNL.getKey());
			if (gp != null) {
				GameParameter.snl = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.TARGET_SEGMENTS.getKey());
			if (gp != null) {
				GameParameter.targetSegments = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.TARGET_CONDITIONS.getKey());
			if (gp != null) {
				GameParameter.targetConditions = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.DUNGEON_TRAP_PROBABILITY.getKey());
			if (gp != null) {
				// A plain comma split keeps any spaces around entries, and an empty value gives a
				// one-element array holding "". trapProb stays null until this row exists.
				GameParameter.trapProb = gp.value.split(",");
			}

			gp = AssetHelper.getGameParameter(GameParam.AXE_DEBRIS_REWARD_PARAMS.getKey());

			if (gp != null) {
				GameParameter.adrParams = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.DICE_GAME_CHARACTERS.getKey());
			if (gp != null) {
				GameParameter.dice_game_characters = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.DICE_GAME_RESOURCE.getKey());
			if (gp != null) {
				GameParameter.dice_game_resource = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.HOLIDAY_START_TIME.getKey());
			if (gp != null) {
				GameParameter.holidayStartTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(
						gp.value.replaceAll("'", "")).getTime() / 1000l;
			}

			gp = AssetHelper.getGameParameter(GameParam.HOLIDAY_END_TIME.getKey());
			if (gp != null) {
				GameParameter.holidayEndTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(
						gp.value.replaceAll("'", "")).getTime() / 1000l;
			}

			gp = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey());
			if (gp != null) {
				GameParameter.memoryMiniGamePlayingCost = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey());
			if (gp != null) {
				GameParameter.memoryMiniGameStartingGrid = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey());
			if (gp != null) {
				// This long field is filled through Integer.parseInt, so values outside the int
				// range throw even though the field could hold them.
				GameParameter.memoryMiniGamePlayableGrids = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_START_TIME.getKey());
			if (gp != null) {
				GameParameter.resourceSaleStartTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(
						gp.value.replaceAll("'", "")).getTime() / 1000l;
			}

			gp = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_END_TIME.getKey());
			if (gp != null) {
				GameParameter.resourceSaleEndTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(
						gp.value.replaceAll("'", "")).getTime() / 1000l;
			}

			gp = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey());
			if (gp != null) {
				GameParameter.memoryMiniGamePlayingCost = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey());
			if (gp != null) {
				GameParameter.memoryMiniGameStartingGrid = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey());
			if (gp != null) {
				GameParameter.memoryMiniGamePlayableGrids = Integer.parseInt(gp.value);
			}

			// Each of the frequency and timer rows from here on is copied verbatim as a long and
			// must already be in seconds. Only the DB download and background diff rows above are
			// scaled.
			gp = AssetHelper.getGameParameter(GameParam.SALE_PROGRESSIVE_TIMER.getKey());
			if (gp != null) {
				GameParameter.saleProgressiveTimer = Long.parseLong(gp.value); // seconds
			}

			gp = AssetHelper.getGameParameter(GameParam.GENERIC_POPUP_FREQUENCY.getKey());
			if (gp != null) {
				GameParameter.genericPopupFrequency = Long.parseLong(gp.value); // seconds
			}

			gp = AssetHelper.getGameParameter(GameParam.POPUP_AGG_FREQUENCY.getKey());
			if (gp != null) {
				GameParameter.popupAggFrequency = Long.parseLong(gp.value); // seconds
			}

			gp = AssetHelper.getGameParameter(GameParam.SURVEY_POPUP_FREQUENCY.getKey());
			if (gp != null) {
				GameParameter.surveyPopupFrequency = Long.parseLong(gp.value); // seconds
			}

			gp = AssetHelper.getGameParameter(GameParam.BINGO_CALL_INTERVAL.getKey());
			if (gp != null) {
				// Parsed as an int, unlike the long popup frequencies around it.
				GameParameter.bingoCallInterval = Integer.parseInt(gp.value); // seconds
			}

			gp = AssetHelper.getGameParameter(GameParam.DUNGEON_POPUP_FREQUENCY.getKey());
			if (gp != null) {
				GameParameter.dungeonPopupFrequency = Long.parseLong(gp.value); // seconds
			}

			gp = AssetHelper.getGameParameter(GameParam.SNL_POPUP_FREQUENCY.getKey());
			if (gp != null) {
				GameParameter.snlPopupFrequency = Long.parseLong(gp.value); // seconds
			}

			gp = AssetHelper.getGameParameter(GameParam.SNL_POPUP_FREQUENCY.getKey());
			if (gp != null) {
				GameParameter.snlPopupFrequency = Long.parseLong(gp.value); // seconds
			}

			gp = AssetHelper.getGameParameter(GameParam.CLEANUP_FREQUENCY.getKey());
			if (gp != null) {
				GameParameter.cleanupFrequency = Long.parseLong(gp.value); // seconds
			}

			gp = AssetHelper.getGameParameter(GameParam.HOLIDAY_PROGRESSIVE_TIMER.getKey());
			if (gp != null) {
				GameParameter.holidayProgressiveTimer = Long.parseLong(gp.value); // seconds
			}

			gp = AssetHelper.getGameParameter(GameParam.RESOURCE_UPSELL_RESET_TIMER.getKey());
			if (gp != null) {
				GameParameter.resourceUpsellResetTimer = Long.parseLong(gp.value); // seconds
			}

			// A new list is created before the lookup, so a missing row still leaves an empty list
			// rather than null. The entries added below are appended after the row's entries.
			genericPopupCloseEvents = new ArrayList<String>();
			gp = AssetHelper.getGameParameter(GameParam.GENERIC_CLOSE_EVENT_POPUPS.getKey());
			if (gp != null) {
				// Arrays.asList over the split array is copied into the ArrayList, so the result
				// stays growable for the additions below.
				genericPopupCloseEvents.addAll(Arrays.asList(gp.value.split(",")));
			}

			// Also recreated unconditionally, so an earlier list is dropped even when the row is
			// now absent.
			activeAdPlacement = new ArrayList<String>();
			gp = AssetHelper.getGameParameter(GameParam.ACTIVE_AD_PLACEMENTS.getKey());
			if (gp != null) {
				activeAdPlacement.addAll(Arrays.asList(gp.value.split(",")));
			}

			// Two fixed names are always present in the close list, whatever the rows hold. They
			// sit between the base row's entries and the _EXT row's entries.
			genericPopupCloseEvents.add("ADAFDA");
			genericPopupCloseEvents.add("mg_flick_n_win_exit_popup");

			// The _EXT row only adds entries, so the close list is base row + fixed names +
			// extension row + widget names, in that order.
			gp = AssetHelper.getGameParameter(GameParam.GENERIC_CLOSE_EVENT_POPUPS_EXT.getKey());
			if (gp != null) {
				genericPopupCloseEvents.addAll(Arrays.asList(gp.value.split(",")));
			}

			// The activated list has no fixed literals. It holds the base row, then the _EXT row,
			// then the widget names appended below.
			genericPopupActivatedEvents = new ArrayList<String>();
			gp = AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS.getKey());
			if (gp != null) {
				genericPopupActivatedEvents.addAll(Arrays.asList(gp.value.split(",")));
			}

			gp = AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS_EXT.getKey());
			if (gp != null) {
				genericPopupActivatedEvents.addAll(Arrays.asList(gp.value.split(",")));
			}

			// Each widget name below is appended to both lists, so any popup added here counts for
			// both closing and activation. Running the load twice does not duplicate them, because
			// both lists were recreated above.
			genericPopupCloseEvents.add(WidgetId.MULTI_BUNDLE_SALE_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.MULTI_BUNDLE_SALE_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.AS_INTRO_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.AS_INTRO_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.AS_PLAY_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.AS_PLAY_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.AS_TASK_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.AS_TASK_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.AS_SKIP_CONFIRM_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.AS_SKIP_CONFIRM_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.COLLECT_BUILDING_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.COLLECT_BUILDING_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.CLAIM_BUILDING_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.CLAIM_BUILDING_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.PUZZLE_COMPLETE_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.PUZZLE_COMPLETE_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.PUZZLE_INCOMPLETE_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.PUZZLE_INCOMPLETE_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.DUNGON_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.DUNGON_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.NEIGHBOR_TASK_REWARD_RESOURCE.getName());
			genericPopupActivatedEvents.add(WidgetId.NEIGHBOR_TASK_REWARD_RESOURCE.getName());

			genericPopupCloseEvents.add(WidgetId.SNL_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.SNL_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.SNL_REWARD_ASSET.getName());
			genericPopupActivatedEvents.add(WidgetId.SNL_REWARD_ASSET.getName());

			genericPopupCloseEvents.add(WidgetId.DUNGON_ASSET_REWARD.getName());
			genericPopupActivatedEvents.add(WidgetId.DUNGON_ASSET_REWARD.getName());

			genericPopupCloseEvents.add(WidgetId.POPUP_AGG.getName());
			genericPopupActivatedEvents.add(WidgetId.POPUP_AGG.getName());

			genericPopupCloseEvents.add(WidgetId.BINGO_CONGO_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.BINGO_CONGO_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.BINGO_LOBBBY_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.BINGO_LOBBBY_POPUP.getName());

			genericPopupCloseEvents.add(WidgetId.BINGO_GAME_POPOP.getName());
			genericPopupActivatedEvents.add(WidgetId.BINGO_GAME_POPOP.getName());

			genericPopupCloseEvents.add(WidgetId.BINGO_PURCHASE_POPUP.getName());
			genericPopupActivatedEvents.add(WidgetId.BINGO_PURCHASE_POPUP.getName());

			gp = AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey());
			if (gp != null) {
				GameParameter.unfinishedBuidlingSellingCost = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.LE_SPECIAL_BANNER.getKey());
			if (gp != null) {
				GameParameter.specialBannerLE = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.LE_PREMIUM_ASSET_REWARD.getKey());
			if (gp != null) {
				GameParameter.lePermiumAssetReward = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.LE_EXPANSION_REWARD.getKey());
			if (gp != null) {
				GameParameter.leExpansionReward = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.LIMITED_EDITION_ASSETS.getKey());
			if (gp != null) {
				// This replaces the null default with a fixed-size list backed by the split array.
				GameParameter.limitedEditionAssets = Arrays.asList(gp.value.split(","));
			}
			gp = AssetHelper.getGameParameter(GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey());
			if (gp != null) {
				// Fully qualified because the imported Config is com.draviria.util.Config, a
				// different class. This writes into the game package's Config, not into a field of
				// this class.
				com.draviria.animaltown.Config.MARKET_ASSET_VISIBILITY_LEVEL = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey());
			if (gp != null) {
				GameParameter.initialPopupsInterval = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.RESET_NEW_EXPANSION_THICKET.getKey());
			// A one-way switch: "true" sets the flag, but any other value (or no row) leaves its
			// current state, so a later "false" does not undo an earlier true.
			if (gp != null && gp.value.compareToIgnoreCase("true") == 0) {
				GameParameter.resetNewExpansionThicket = true;
			}

			gp = AssetHelper.getGameParameter(GameParam.SHOW_DISCOUNT_IN_SALE_POPUP.getKey());
			if (gp != null) {
				// Two-way flag: "true" in any case turns it on, and every other present value
				// turns it off.
				if (gp.value.compareToIgnoreCase("true") == 0) {
					GameParameter.showDiscountInSalePopup = true;
				} else {
					GameParameter.showDiscountInSalePopup = false;
				}
			}

			gp = AssetHelper.getGameParameter(GameParam.SHOW_PREMIUM_ASSET.getKey());
			if (gp != null) {
				if (gp.value.compareToIgnoreCase("true") == 0) {
					GameParameter.showPremiumAsset = true;
				} else {
					GameParameter.showPremiumAsset = false;
				}
			}

			gp = AssetHelper.getGameParameter(GameParam.RESET_OLD_EXPANSION_THICKET.getKey());
			// One-way like RESET_NEW_EXPANSION_THICKET. The boolean default is false because the
			// field declaration has no initializer.
			if (gp != null && gp.value.compareToIgnoreCase("true") == 0) {
				GameParameter.resetOldExpansionThicket = true;
			}

			gp = AssetHelper.getGameParameter(GameParam.RESET_CAN_PLACEON_THICKET.getKey());
			if (gp != null && gp.value.compareToIgnoreCase("true") == 0) {
				GameParameter.canPlaceonResetThicket = true;
			}
			gp = AssetHelper.getGameParameter(GameParam.RESET_FINAL_BORDER_ISSUE.getKey());
			if (gp != null) {
				if (gp.value.compareToIgnoreCase("true") == 0) {
					GameParameter.resetFinalBorderActorIssue = true;
				} else {
					GameParameter.resetFinalBorderActorIssue = false;
				}
			}

			gp = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_START_TIME.getKey());
			if (gp != null) {
				// Parsed the same way as the other sale windows: quotes stripped, default time
				// zone, epoch seconds.
				goldenSeedSaleStartTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(
						gp.value.replaceAll("'", "")).getTime() / 1000l;
			}

			gp = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_END_TIME.getKey());
			if (gp != null) {
				goldenSeedSaleEndTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
						.parse(gp.value.replaceAll("'", ""))
						.getTime() / 1000l;
			}

			gp = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_START_TIME.getKey());
			if (gp != null) {
				goldenSeedSaleStartTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(
						gp.value.replaceAll("'", "")).getTime() / 1000l;
			}

			gp = AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_END_TIME.getKey());
			if (gp != null) {
				goldenSeedSaleEndTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
						.parse(gp.value.replaceAll("'", ""))
						.getTime() / 1000l;
			}

			gp = AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey());
			if (gp != null) {
				GameParameter.LostCargoSize = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.PIE_BAKER_X.getKey());
			if (gp != null) {
				GameParameter.pieBakerX = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.PIE_BAKER_Y.getKey());
			if (gp != null) {
				GameParameter.pieBakerY = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.ENERGY_AUTO_GENERATION_TIME.getKey());
			if (gp != null) {
				GameParameter.energyAutoGenTime = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.POKE_REACTIVATE_TIME.getKey());
			if (gp != null) {
				GameParameter.pokeReactivateTime = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.PAGE_SIZE.getKey());
			if (gp != null) {
				GameParameter.pageSize = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SEASON_REFRESH_RATE.getKey());
			if (gp != null) {
				GameParameter.seasonRefreshRate = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.CONGRATULATION_POPUP_WAIT_TIME.getKey());
			if (gp != null) {
				GameParameter.congratulationsPopupWaitTime = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.PRS_WAIT_TIME.getKey());
			if (gp != null) {
				GameParameter.prsWaitTime = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.TEAM_CHALLENGE_DIFF_CALL_INTERVAL.getKey());
			if (gp != null) {
				GameParameter.teamChallengeDiffCallInterval = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.CALL_TEAM_CHALLENGE_DIFF_ON_START.getKey());
			// One-way: only "true" changes the flag, and nothing in this class sets it back to
			// false.
			if (gp != null && gp.value.compareToIgnoreCase("true") == 0) {
				GameParameter.callTeamChallengeDiffAfterStart = true;
			}

			gp = AssetHelper.getGameParameter(GameParam.LEVELS_FOR_MAT_EVENTS.getKey());
			if (gp != null) {
				levelsForMatEvents = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.SPECIAL_DEBRIS_MAP.getKey());
			if (gp != null) {
				specialDebrisMap = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.SPEED_UP_DISABLED_ASSETS.getKey());
			if (gp != null) {
				speedUpDisabledAssets = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.ENABLE_SOCIAL_CHECK_FOR_SPECIAL_DEBRIS.getKey());
			// The opposite one-way pattern: only "false" changes the flag, turning the check off,
			// and no other value turns it back on.
			if (gp != null && gp.value.compareToIgnoreCase("false") == 0) {
				GameParameter.enableGueSocialCheckForSpecialDebris = false;
			}

			gp = AssetHelper.getGameParameter(GameParam.CHALLENGE_POINTS_COLLECTABLE.getKey());
			if (gp != null) {
				GameParameter.challengePointsCollectable = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.SPECIAL_DEBRIS_TEXT.getKey());
			if (gp != null) {
				specialDebrisText = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.SHOW_SNOW_ON_ISO_SPACE.getKey());
			if (gp != null) {
				// Boolean.parseBoolean treats any text other than "true" (ignoring case) as false,
				// so "yes" or "1" disables the effect.
				GameParameter.showSnowOnIsoSpace = Boolean.parseBoolean(gp.value);
			}
			gp = AssetHelper.getGameParameter(GameParam.MIN_FPS_FOR_SNOW.getKey());
			if (gp != null) {
				GameParameter.minFpsForSnow = Integer.parseInt(gp.value);
			}
			gp = AssetHelper.getGameParameter(GameParam.FOURTH_REWARD.getKey());
			if (gp != null) {
				GameParameter.fourthReward = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.ENABLE_OLD_TEAM_CHALLENGES_FLOW.getKey());
			if (gp != null && gp.value.compareToIgnoreCase("true") == 0) {
				GameParameter.enableOldTeamChallengesFlow = true;
			}

			gp = AssetHelper.getGameParameter(GameParam.GOOGLE_SIGN_IN_LEVEL.getKey());
			if (gp != null) {
				GameParameter.googleSignInLevel = Integer.parseInt(gp.value);
			}

			// Jackpot start and expiry are raw long numbers, not date text, unlike the sale
			// windows that go through SimpleDateFormat.
			gp = AssetHelper.getGameParameter(GameParam.JACKPOT_STARTING_TIME.getKey());
			if (gp != null) {
				GameParameter.jackpotStartTime = Long.parseLong(gp.value);
			}
			gp = AssetHelper.getGameParameter(GameParam.JACKPOT_EXPIRY_TIME.getKey());
			if (gp != null) {
				GameParameter.jackpotEndTime = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.JACKPOT_ID.getKey());
			if (gp != null) {
				// jackpot_id is a long, but it goes through Integer.parseInt, so ids outside the
				// int range throw here.
				GameParameter.jackpot_id = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey());
			if (gp != null) {
				GameParameter.jackpot_initial_reward = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey());
			if (gp != null) {
				GameParameter.jackpot_reward = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey());
			if (gp != null) {
				GameParameter.jackpot_user_contribution = Integer.parseInt(gp.value);
			}
			gp = AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey());
			if (gp != null) {
				GameParameter.jackpot_data_interval = Integer.parseInt(gp.value);
			}
			gp = AssetHelper.getGameParameter(GameParam.SHOW_JACKPOT_TO_PRE_PROG_USER.getKey());
			if (gp != null && gp.value.compareToIgnoreCase("true") == 0) {
				GameParameter.showJackpotToPreProgUser = true;
			}
			gp = AssetHelper.getGameParameter(GameParam.JACKPOT_ID.getKey());
			if (gp != null) {
				GameParameter.jackpot_id = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey());
			if (gp != null) {
				GameParameter.jackpot_initial_reward = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey());
			if (gp != null) {
				GameParameter.jackpot_reward = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey());
			if (gp != null) {
				GameParameter.jackpot_user_contribution = Integer.parseInt(gp.value);
			}
			gp = AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey());
			if (gp != null) {
				GameParameter.jackpot_data_interval = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.RESUME_SESSION_THRESHOLD.getKey());
			if (gp != null) {
				GameParameter.sessionResumeThreshold = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_START_TIME.getKey());
			if (gp != null) {
				GameParameter.gameNotificationWindowStart = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.MAX_WALKING_HELPERS.getKey());
			if (gp != null) {
				GameParameter.maxWalkingHelpers = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.MAX_RESOURCE_CONTRACT.getKey());
			if (gp != null) {
				GameParameter.maxResourceContract = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey());
			if (gp != null) {
				GameParameter.initialPopupsInterval = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_CLOSE_TIME.getKey());
			if (gp != null) {
				GameParameter.gameNotificationWindowClose = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_MIN_TIME.getKey());
			if (gp != null) {
				GameParameter.gameplayNotificationMinTime = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey());
			if (gp != null) {
				GameParameter.gameplayNotificationThrottlingVelocity = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey());
			if (gp != null) {
				GameParameter.gameplayNotificationThrottlingVolume = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SPECIAL_GAME_PLAY_NOTIFICATION_MIN_TIME.getKey());
			if (gp != null) {
				GameParameter.specialGameplayNotificationMinTime = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey());
			if (gp != null) {
				GameParameter.specialGameplayNotificationThrottlingVelocity = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey());
			if (gp != null) {
				GameParameter.specialGameplayNotificationThrottlingVolume = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MIN_TIME.getKey());
			if (gp != null) {
				GameParameter.gameReminderNotificationMinTime = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY.getKey());
			if (gp != null) {
				GameParameter.gameReminderNotificationThrottlingVelocity = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME.getKey());
			if (gp != null) {
				GameParameter.gameReminderNotificationThrottlingVolume = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MAX_COUNT.getKey());
			if (gp != null) {
				GameParameter.gameReminderNotificationMaxCount = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.PLAYHAVEN_QUEST_COMPLETE_MODULO.getKey());
			if (gp != null) {
				GameParameter.playhavenQuestCompleteModulo = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
			if (gp != null) {
				GameParameter.maxNotificationDaily = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
			if (gp != null) {
				GameParameter.maxNotificationDaily = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_MIN_TIME.getKey());
			if (gp != null) {
				GameParameter.gamePreProgNotificationMinTime = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME.getKey());
			if (gp != null) {
				GameParameter.gamePreProgNotificationThrottlingVolume = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY.getKey());
			if (gp != null) {
				GameParameter.gamePreProgNotificationThrottlingVelocity = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_DELAY.getKey());
			if (gp != null) {
				GameParameter.googlePlusDelay = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_REWARD.getKey());
			if (gp != null) {
				GameParameter.googlePlusReward = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_REWARD_AMOUNT.getKey());
			if (gp != null) {
				GameParameter.googlePlusRewardAmount = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_SHOW_LEVEL.getKey());
			if (gp != null) {
				GameParameter.googlePlusShowLevel = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_SHOW_LEVEL_INTERVAL.getKey());
			if (gp != null) {
				GameParameter.googlePlusShowLevelInterval = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_DESCRIPTION.getKey());
			if (gp != null) {
				GameParameter.googlePlusDescription = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.ADCOLONY_PRIORITY.getKey());
			if (gp != null) {
				// Besides storing the priority, this pushes it to the device layer under the
				// ADCOLONY provider name. The -1 default is never pushed by this class, only a
				// loaded value.
				GameParameter.adColonyPriority = Integer.parseInt(gp.value);
				KiwiGame.deviceApp.setVideoAdProviderPrioriy(VideoAdManager.VideoAdProviders.ADCOLONY.getName(),
						GameParameter.adColonyPriority);
			}
			gp = AssetHelper.getGameParameter(GameParam.ADFLURRY_PRIORITY.getKey());
			if (gp != null) {
				GameParameter.adFlurryPriority = Integer.parseInt(gp.value);
				KiwiGame.deviceApp.setVideoAdProviderPrioriy(VideoAdManager.VideoAdProviders.ADFLURRY.getName(),
						GameParameter.adFlurryPriority);
			}

			gp = AssetHelper.getGameParameter(GameParam.VIDEO_TEST_ENABLED.getKey());
			if (gp != null) {
				// Stored as a raw string preference on the device app, without boolean parsing.
				KiwiGame.deviceApp.setPreferences("video_test_enabled", gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
			if (gp != null) {
				GameParameter.maxNotificationDaily = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.PUSH_NOTIFICATION_FLAG.getKey());
			// One-way off switch: only "false" clears the flag, and any other value leaves it
			// unchanged.
			if (gp != null && gp.value.compareToIgnoreCase("false") == 0) {
				GameParameter.pushNotificationFlag = false;
			}

			gp = AssetHelper.getGameParameter(GameParam.LOAD_PROFILE_ENABLED.getKey());
			if (gp != null) {
				// The stored preference is a boolean computed here, true only for "true" in any
				// case. The static loadProfileEnabled field is not set by this code.
				User.setPreference(GameParam.LOAD_PROFILE_ENABLED.getKey(), gp.value.compareToIgnoreCase("true") == 0);
			}
			gp = AssetHelper.getGameParameter(GameParam.FYBER_ENABLED.getKey());
			if (gp != null && gp.value.compareToIgnoreCase("false") == 0) {
				GameParameter.fyberEnabled = false;
			}

			gp = AssetHelper.getGameParameter(GameParam.PAYER_PERIOD.getKey());
			if (gp != null) {
				GameParameter.payerPeriod = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.AD_USER_LEVEL.getKey());
			if (gp != null) {
				GameParameter.adUserLevel = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey());
			if (gp != null) {
				GameParameter.unfinishedBuidlingSellingCost = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.VIDEO_AD_INTERVAL.getKey());
			if (gp != null) {
				videoAdInterval = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.MAX_VIDEO_AD_COUNT.getKey());
			if (gp != null) {
				maxVideoAdCount = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.VIDEO_AD_ACTOR_ASSET_ID.getKey());
			if (gp != null) {
				videoAdActorAssetId = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.ZOOMED_ASSET.getKey());
			if (gp != null) {
				zoomedAsset = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.VIDEO_AD_REWARD.getKey());
			if (gp != null) {
				// The row holds "collectable:count". "gold:3" gives collectable "gold" and count
				// 3.
				String[] split = gp.value.split(":");
				// Only an exact two-part value is applied, so "gold" or "gold:3:x" leaves both
				// fields at their previous values instead of updating just one.
				if (split.length == 2) {
					videoAdCollectable = split[0];
					videoAdRewardCount = Integer.parseInt(split[1]);
				}
			}

			gp = AssetHelper.getGameParameter(GameParam.MOVE_TO_INVENTORY_PROGRESSIVE_TIMER.getKey());
			if (gp != null) {
				moveToInventoryProgressiveTimer = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.FAKE_ASSET_STATE_TIME_DIFF.getKey());
			// Only "false" changes this flag, so the default of true survives any other text.
			if (gp != null && gp.value.compareToIgnoreCase("false") == 0) {
				GameParameter.fakeStateTimeDiff = false;
			}

			gp = AssetHelper.getGameParameter(GameParam.REFRESH_USER_SOCIAL_DATA.getKey());
			if (gp != null) {
				// Taken verbatim as a long, with no unit conversion. The default of 600 is
				// declared further down with maxfbinvites.
				GameParameter.refreshSocialDataWindow = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.ALL_ASSET_VISIBILITY_LEVEL.getKey());
			if (gp != null) {
				GameParameter.all_asset_visibility_level = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_NOTIFICATION_DAILY.getKey());
			if (gp != null) {
				GameParameter.maxsocialnotifications = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SOCIAL_REQUEST_EXPIRY_TIME.getKey());
			if (gp != null) {
				GameParameter.social_request_expiry_time = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT.getKey());
			if (gp != null) {
				GameParameter.social_invite_timeout = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey());
			if (gp != null) {
				GameParameter.social_invite_timeout_for_fb = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_FLAG.getKey());
			if (gp != null) {
				if (gp.value.compareToIgnoreCase("true") == 0) {
					sendInstalledAppsFlag = true;
				} else {
					sendInstalledAppsFlag = false;
				}
			}

			gp = AssetHelper.getGameParameter(GameParam.SHOW_LOCATION_ICON.getKey());
			if (gp != null) {
				if (gp.value.compareToIgnoreCase("true") == 0) {
					showLocationIcon = true;
				} else {
					showLocationIcon = false;
				}
			}

			gp = AssetHelper.getGameParameter(GameParam.SHOW_HELPER_OUTFIT_ICON.getKey());
			if (gp != null) {
				if (gp.value.compareToIgnoreCase("true") == 0) {
					showHelperOutfitIcon = true;
				} else {
					showHelperOutfitIcon = false;
				}
			}

			gp = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_INTERVAL.getKey());
			if (gp != null) {
				sendInstalledAppsInterval = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_INVITES.getKey());
			if (gp != null) {
				GameParameter.maxsocialinvites = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.TEAM_CHALLENGE_ENABLED.getKey());
			if (gp != null) {
				if (gp.value.compareToIgnoreCase("true") == 0) {
					teamChallengeEnabled = true;
				} else {
					teamChallengeEnabled = false;
				}
			}

			gp = AssetHelper.getGameParameter(GameParam.PLAYHAVEN_ENABLED.getKey());
			if (gp != null) {
				if (gp.value.compareToIgnoreCase("true") == 0) {
					playhaven_enabled = true;
				} else {
					playhaven_enabled = false;
				}
			}

			gp = AssetHelper.getGameParameter(GameParam.CHALLENGE_REFRESH_RATE.getKey());
			if (gp != null) {
				GameParameter.challengeRefreshRate = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.MAX_TEAM_INVITES.getKey());
			if (gp != null) {
				GameParameter.maxteaminvites = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.BOGO_CATEGORY.getKey());
			if (gp != null) {
				// value is already a String, so toString returns the same text.
				GameParameter.bogocategory = gp.value.toString();
			}

			gp = AssetHelper.getGameParameter(GameParam.BOGO_RATIO.getKey());
			if (gp != null) {
				GameParameter.bogoratio = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.BOGO_SALE_END_TIME.getKey());
			if (gp != null) {
				GameParameter.bogoEndTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(
						gp.value.replaceAll("'", "")).getTime() / 1000l;
			}

			gp = AssetHelper.getGameParameter(GameParam.BOGO_SALE_START_TIME.getKey());
			if (gp != null) {
				GameParameter.bogoStartTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(
						gp.value.replaceAll("'", "")).getTime() / 1000l;
			}

			gp = AssetHelper.getGameParameter(GameParam.BOGO_FEATURED.getKey());
			if (gp != null) {
				// Any numeric value other than 1 leaves the flag untouched. A non-numeric value
				// throws NumberFormatException and ends the whole load.
				if (Integer.parseInt(gp.value) == 1) {
					GameParameter.notbogofeatured = true;
				}
			}

			gp = AssetHelper.getGameParameter(GameParam.SHOW_ONLY_KIWI_GAMES.getKey());
			if (gp != null) {
				if (Integer.parseInt(gp.value) == 1) {
					GameParameter.showOnlyKiwiGames = true;
				}
			}

			gp = AssetHelper.getGameParameter(GameParam.DISABLE_TAPJOY.getKey());
			if (gp != null) {
				// Same numeric test as BOGO_FEATURED. "1" sets disableTapJoy, and "true" would
				// throw.
				if (Integer.parseInt(gp.value) == 1) {
					GameParameter.disableTapJoy = true;
				}
			}
			
			gp = AssetHelper.getGameParameter(GameParam.DISABLE_SHARE.getKey());
			if (gp != null) {
				// Inverted default: everything except "false" (ignoring case) sets disableShare to
				// true.
				if (gp.value.compareToIgnoreCase("false") == 0) {
					GameParameter.disableShare = false;
				} else {
					GameParameter.disableShare = true;
				}
			}
			gp = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_FIRST_FREEPLAY_FIXED_REWARD.getKey());
			if (gp != null) {
				GameParameter.crystalBallFirstFreeplayFixedReward = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_FIRST_PAIDPLAY_FIXED_REWARD.getKey());
			if (gp != null) {
				GameParameter.crystalBallFirstPaidplayFixedReward = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_XPOS.getKey());
			if (gp != null) {
				GameParameter.crystalBallXPos = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_YPOS.getKey());
			if (gp != null) {
				GameParameter.crystalBallYPos = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_GAME_MODE.getKey());
			if (gp != null) {
				GameParameter.crystalBallGameMode = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.ENABLE_ACRA.getKey());
			if (gp != null) {
				if (gp.value.compareToIgnoreCase("true") == 0) {
					// "true" turns reporting on only when ServerConfig reports production or QA.
					// In other environments a "true" row leaves the device setting as it was.
					if (ServerConfig.isProduction() || ServerConfig.isQA()) {
						KiwiGame.deviceApp.setAcraEnabled(true);
					}
				} else {
					// Any value other than "true" turns reporting off in every environment.
					KiwiGame.deviceApp.setAcraEnabled(false);
				}
			}

			// facebook quest data reloading - start here
			gp = AssetHelper.getGameParameter(GameParam.ACTIVE_DURATION.getKey());
			if (gp != null) {
				// These three rows start the block commented above and are parsed as ints into
				// long fields, with no unit conversion.
				GameParameter.activeFbDuration = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.HIBERNATE_DURATION.getKey());
			if (gp != null) {
				GameParameter.hibernateFbDuration = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.FBQUEST_ACTIVATE_COUNT.getKey());
			if (gp != null) {
				GameParameter.fbQuestActivateCount = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.CHAT_WINDOW_SIZE.getKey());
			if (gp != null) {
				GameParameter.chatWindowSize = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.CHAT_SERVER_HISTORY_SIZE.getKey());
			if (gp != null) {
				GameParameter.chatServerHistorySize = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.MAX_FB_INVITES.getKey());
			if (gp != null) {
				GameParameter.maxfbinvites = Integer.parseInt(gp.value);
			}
			gp = AssetHelper.getGameParameter(GameParam.MYSTERY_BOX_OPENING_TIME.getKey());
			if (gp != null) {
				GameParameter.mysteryBoxOpeningTime = Integer.parseInt(gp.value);
			}
			gp = AssetHelper.getGameParameter(GameParam.RAFFLE_NOTIFICATION.getKey());
			if (gp != null) {
				GameParameter.raffleNotification = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_ACTOR_WALK_SPEED.getKey());
			if (gp != null) {
				// The balloon timing rows are parsed as floats and may hold decimals, unlike most
				// neighbouring ints.
				saleBalloonActorWalkSpeed = Float.parseFloat(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_ACTOR_TIME_ON_STAGE.getKey());
			if (gp != null) {
				saleBalloonActorTimeOnStage = Float.parseFloat(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_ACTOR_DELAY_BEFORE_APPEARANCE.getKey());
			if (gp != null) {
				saleBalloonActorDelayBeforeAppearance = Float.parseFloat(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_NOTIFICATION_TIME_BEFORE_SALE_END.getKey());
			if (gp != null) {
				// This one and the appear limit are ints, so decimals in their rows end the load.
				saleBalloonNotificationTimeBeforeSaleEnd = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_APPEAR_LIMIT.getKey());
			if (gp != null) {
				saleBalloonAppearLimit = Integer.parseInt(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.TEST_CONSOLE_VERSION.getKey());
			if (gp != null) {
				testConsoleVersion = Long.parseLong(gp.value);
			}

			gp = AssetHelper.getGameParameter(GameParam.SWAYING_ENABLED.getKey());
			if (gp != null) {
				if (gp.value.compareToIgnoreCase("true") == 0) {
					swayingEnabled = true;
				} else {
					swayingEnabled = false;
				}
			}

			gp = AssetHelper.getGameParameter(GameParam.SWAYING_CATEGORIES.getKey());
			if (gp != null) {
				String value = gp.value;
				// The old list is cleared before the reference is replaced, so any code still
				// holding the earlier list now sees it empty rather than stale.
				swayingCategories.clear();
				swayingCategories = null;
				// The regex swallows whitespace around each comma, so "crops , trees" gives
				// ["crops", "trees"]. Other list rows here use a plain "," split and keep such
				// spaces.
				swayingCategories = new ArrayList<String>(Arrays.asList(value.split("\\s*,\\s*")));
			}
			// Drops the list built by setGameParamsDBObjectInCache at this step of every load.
			// Callers holding that list see it emptied, because clear runs before the reference is
			// nulled.
			if (tempGameParams != null) {
				tempGameParams.clear();
				tempGameParams = null;
			}

			gp = AssetHelper.getGameParameter(GameParam.NOTIFICATION_ICON_INDEX.getKey());
			if (gp != null) {
				GameParameter.notificationIconIndex = Integer.parseInt(gp.value);
				// The loaded index is forwarded to the device app immediately. Without the row
				// nothing is forwarded, and the field stays 0.
				KiwiGame.deviceApp.setNotificationIcon(GameParameter.notificationIconIndex);
			}

			gp = AssetHelper.getGameParameter(GameParam.AS_TRIGGER_VERSION.getKey());
			if (gp != null) {
				GameParameter.asTriggerVersion = gp.value;
			}

			gp = AssetHelper.getGameParameter(GameParam.STATIC_LOCATIONS.getKey());
			if (gp != null) {
				GameParameter.staticLocations = gp.value;
			}

			// getBoleanValue returns the default of false for a missing or empty row and for a
			// failed lookup, and parses case-insensitive "true" otherwise.
			GameParameter.startHeartBeatService = GameParam.START_HEARTBEAT_SERVICE.getBoleanValue(false);
			GameParameter.useChristmasUI = GameParam.USE_CHRISTMAS_UI.getBoleanValue(false);

			// the in-app verification value is looked up per app store build type
			gp = AssetHelper.getGameParameter(prefix + GameParam.VERIFY_AND_PROCESS_INAPP_TRANSACTION_VALUE.getKey());
			// The row holds four comma-separated fields: enabled flag, blockHacker flag, polling
			// interval and minimum flag value, for example "true,false,30,5". Fewer than four
			// fields throws ArrayIndexOutOfBoundsException into the outer catch. Non-numeric third
			// or fourth fields throw NumberFormatException.
			if (gp != null) {
				String[] values = gp.value.split(",");
				// Boolean.parseBoolean does not throw, so bad text in the first two fields quietly
				// becomes false.
				verifyAndProcessInappTransactionEnabled = Boolean.parseBoolean(values[0]);
				blockHacker = Boolean.parseBoolean(values[1]);
				inappValidationPoolingInverval = Integer.parseInt(values[2]);
				minHackerFlagValue = Integer.parseInt(values[3]);
			} else {
				// Without the prefixed row only the enabled flag is reset. blockHacker and the two
				// numeric settings keep their declared or previously loaded values.
				verifyAndProcessInappTransactionEnabled = false;
			}

			gp = AssetHelper.getGameParameter(GameParam.TRAIL_SWEEPER_ENABLED.getKey());
			if (gp != null) {
				String value = gp.value;
				// Three-way: "true" and "false" set the flag, and any other text leaves its
				// current value.
				if (value.compareToIgnoreCase("true") == 0) {
					trailSweeperEnabled = true;
				} else if (value.compareToIgnoreCase("false") == 0) {
					trailSweeperEnabled = false;
				}

			}
			
			gp = AssetHelper.getGameParameter(GameParam.TRAIL_SWEEPER_MIN_LEVEL.getKey());
			if (gp != null) {
				GameParameter.trailSweeperMinLevel = Integer.parseInt(gp.value);
			}
			
			// Defaults to true here, matching the field initializer, so a missing row changes
			// nothing.
			enableGarbageCollection = GameParam.ENABLE_GARBAGE_COLLECTION.getBoleanValue(true);
			
			// getLongValue falls back to 160 for a missing, empty or non-numeric row. Its parse
			// errors are caught inside the getter and do not abort the load.
			dpiTrhesoldStaticLocation = GameParam.DPI_THRESOLD_STATIC_LOCATION.getLongValue(160L);
			
			gp = AssetHelper.getGameParameter(GameParam.USE_CHRISTMAS_UI.getKey());
			if (gp != null) {
				// This overrides the getBoleanValue result read earlier in the same load. Any
				// non-"true" text sets false, and a missing row keeps that earlier result.
				if (gp.value.compareToIgnoreCase("true") == 0) {
					useChristmasUI = true;
				} else {
					useChristmasUI = false;
				}
			}
			
			gp = AssetHelper.getGameParameter(GameParam.RAID_FAILURE_PROBABILITY.getKey());
			if (gp != null) {
				raidFailureProbability = Integer.parseInt(gp.value);
			}
			
			
			gp = AssetHelper.getGameParameter(GameParam.RAID_CAGE_POINTS_RANGE.getKey());
			if (gp != null) {
				raidCagePointsRange = gp.value;
			}
			
			gp = AssetHelper.getGameParameter(GameParam.RAID_NET_POINTS_RANGE.getKey());
			if (gp != null) {
				raidNetPointsRange = gp.value;
			}
			
			gp = AssetHelper.getGameParameter(GameParam.KRAKEN_HAPPINESS_MILESTONES.getKey());
			if (gp != null) {
				krakenHappinessMileStones = gp.value;
			}
			
			gp = AssetHelper.getGameParameter(GameParam.RAID_NET_COST.getKey());
			if (gp != null) {
				netCostString = gp.value;
			}
			
			
			gp = AssetHelper.getGameParameter(GameParam.RAID_CAGE_COST.getKey());
			if (gp != null) {
				cageCostString = gp.value;
			}
			
			gp = AssetHelper.getGameParameter(GameParam.RAID_FISHING_COST.getKey());
			if (gp != null) {
				fishingCostString = gp.value;
			}
			
			gp = AssetHelper.getGameParameter(GameParam.RAID_THEME.getKey());
			if (gp != null) {
				raidTheme = gp.value;
			}
			
			gp = AssetHelper.getGameParameter(GameParam.RAID_DIFF_SHORT_INTERVAL.getKey());
			if (gp != null) {
				raidDiffShortInterval = Integer.parseInt(gp.value);
			}
			
			gp = AssetHelper.getGameParameter(GameParam.RAID_DIFF_WAIT_INTERVAL.getKey());
			if (gp != null) {
				raidDiffWaitInterval = Integer.parseInt(gp.value);
			}
			
			gp = AssetHelper.getGameParameter(GameParam.MAX_USER_FOUND_KRAKENS.getKey());
			if (gp != null) {
				maxUserFoundKrakens = Integer.parseInt(gp.value);
			}
			
			gp = AssetHelper.getGameParameter(GameParam.RAID_DIFF_LONG_INTERVAL.getKey());
			if (gp != null) {
				raidDiffLongInterval = Integer.parseInt(gp.value);
			}
			
			gp = AssetHelper.getGameParameter(GameParam.RAID_KRAKEN_GENERATION_EXPIRY_MARGIN.getKey());
			if (gp != null) {
				krakenGenerationMinTimeMargin = Integer.parseInt(gp.value);
			}
			
			gp = AssetHelper.getGameParameter(GameParam.PAYER_RETENTION_INAPP_PURCHASE_LIMIT.getKey());
			if (gp != null) {
				payerRententionInappPurchaseLimit = Integer.parseInt(gp.value);
			}
			
			gp = AssetHelper.getGameParameter(GameParam.PAYER_RETENTION_SWORD_REWARD_COUNT.getKey());
			if (gp != null) {
				payerRetentionSwordRewardCount = Integer.parseInt(gp.value);
			}
			
			gp = AssetHelper.getGameParameter(GameParam.IS_PAYER_RETENTION_FEATURE_ENABLED.getKey());
			if (gp != null) {
				if (gp.value.compareToIgnoreCase("true") == 0) {
					isPayerRetentionFeatureEnabled = true;
				} else {
					isPayerRetentionFeatureEnabled = false;
				}
			}
			// These getter-based reads never throw out of the load. A bad value falls back to the
			// given default instead of ending initializeOnCreate.
			GameParameter.segmentationInfoPopupEnabled = GameParam.SEGMENTATION_INFO_POPUP_ENABLED.getBoleanValue(false);
			GameParameter.segmentationInfoPopupQuest = GameParam.SEGMENTATION_INFO_POPUP_QUEST.getValue("FUEFQ10b");
			// After a load this is never the empty field initializer unless the row itself is
			// empty. A missing row yields the four-number default text given here.
			GameParameter.team_challenge_playnow_text_color = GameParam.TEAM_CHALLENGE_PLAYNOW_TEXT_COLOR.getValue("1.0,1.0,1.0,1.0");
			GameParameter.pearlDiverExtraMoves = GameParam.PEARL_DIVER_EXTRA_MOVES.getIntValue(5);
			
			// The getter default of false differs from the field initializer of true. Once this
			// line runs, a missing row leaves the flag false.
			GameParameter.enableDebrisResourceDrop = GameParam.ENABLE_DEBRIS_RESOURCE_DROP.getBoleanValue(false);
			// The three drop settings are kept as raw text. A missing row gives "", and this class
			// does no further parsing.
			GameParameter.debrisResouceDropList = GameParam.DEBRIS_RESOURCE_DROP_LIST.getValue("");
			GameParameter.debrisResourceDropLimit = GameParam.DEBRIS_RESOURCE_DROP_LIMIT.getValue("");
			GameParameter.debrisResourceDropTime = GameParam.DEBRIS_RESOURCE_DROP_TIME.getValue("");
			

			gp = AssetHelper.getGameParameter(GameParam.DSI_QUESTS_ENABLED.getKey());
			if (gp != null) {
				if (gp.value.compareToIgnoreCase("true") == 0) {
					GameParameter.dsiEnabled = true;
				} else {
					GameParameter.dsiEnabled = false;
				}
			}
			

		} catch (Exception e) {
			// Outside production any failure surfaces as a RuntimeException, so bad configuration
			// shows up during testing. Production only logs it and keeps whatever was assigned
			// before the failure.
			if(!ServerConfig.isProduction()) throw new RuntimeException(e);
			// Reached only in production, where the rethrow above is skipped.
			e.printStackTrace();
		}
		
	}

	/**
	 * Collects the rows for a fixed set of keys into a fresh list, with one add per call below.
	 * Missing rows may be added as null entries, and keys listed twice give two entries.
	 * initializeOnCreate later clears and drops this list, so it must be built after any load
	 * whose result it should survive.
	 */
	public static void setGameParamsDBObjectInCache() {
		tempGameParams = new ArrayList<GameParameter>();
		// The rows are stored exactly as AssetHelper returns them, without parsing. Readers of
		// tempGameParams must handle raw string values.
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SALE_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SALE_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_TRIGGER_PARAM.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_SALE_DURATION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.TEST_CONSOLE_VERSION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PLAY_TO_PUNCH_RATIO.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.HOLIDAY_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.HOLIDAY_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SALE_PROGRESSIVE_TIMER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GENERIC_POPUP_FREQUENCY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.HOLIDAY_PROGRESSIVE_TIMER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESOURCE_UPSELL_RESET_TIMER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GENERIC_CLOSE_EVENT_POPUPS_EXT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.LE_SPECIAL_BANNER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.LE_PREMIUM_ASSET_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.LE_EXPANSION_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS_EXT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.LIMITED_EDITION_ASSETS.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESET_NEW_EXPANSION_THICKET.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHOW_DISCOUNT_IN_SALE_POPUP.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHOW_PREMIUM_ASSET.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESET_OLD_EXPANSION_THICKET.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESET_CAN_PLACEON_THICKET.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHOW_JACKPOT_TO_PRE_PROG_USER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESET_FINAL_BORDER_ISSUE.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOLDEN_SEED_SALE_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.POKE_REACTIVATE_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_ID.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_STARTING_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_EXPIRY_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.RESUME_SESSION_THRESHOLD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_WALKING_HELPERS.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_RESOURCE_CONTRACT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_CLOSE_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_MIN_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MIN_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MAX_COUNT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PLAYHAVEN_QUEST_COMPLETE_MODULO.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_MIN_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.ADCOLONY_PRIORITY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.ADFLURRY_PRIORITY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.VIDEO_TEST_ENABLED.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PUSH_NOTIFICATION_FLAG.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.VIDEO_AD_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_VIDEO_AD_COUNT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.VIDEO_AD_ACTOR_ASSET_ID.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.ZOOMED_ASSET.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.VIDEO_AD_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MOVE_TO_INVENTORY_PROGRESSIVE_TIMER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.FAKE_ASSET_STATE_TIME_DIFF.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.REFRESH_USER_SOCIAL_DATA.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.ALL_ASSET_VISIBILITY_LEVEL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_NOTIFICATION_DAILY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SOCIAL_REQUEST_EXPIRY_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_FLAG.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHOW_LOCATION_ICON.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHOW_HELPER_OUTFIT_ICON.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_INVITES.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.TEAM_CHALLENGE_ENABLED.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PLAYHAVEN_ENABLED.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.CHALLENGE_REFRESH_RATE.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_TEAM_INVITES.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.BOGO_CATEGORY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.BOGO_RATIO.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.BOGO_SALE_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.BOGO_SALE_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.BOGO_FEATURED.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHOW_ONLY_KIWI_GAMES.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.DISABLE_TAPJOY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.DISABLE_SHARE.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.ENABLE_ACRA.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.ACTIVE_DURATION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.HIBERNATE_DURATION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.FBQUEST_ACTIVATE_COUNT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.CHAT_WINDOW_SIZE.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.CHAT_SERVER_HISTORY_SIZE.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MAX_FB_INVITES.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.INITIAL_FREE_INVENTORY_SLOT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.DEFAULT_NEIGHBOR_USERID.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.INITIAL_FREE_INVITE_SLOT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_TIME_OUT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_START_AFTER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.DB_DOWNLOAD_ROLLOUT_PERCENT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_START_AFTER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_REPEATE_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_ROLLOUT_PERCENT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PLAY_TO_PUNCH_RATIO.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PAGE_SIZE.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SEASON_REFRESH_RATE.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.CONGRATULATION_POPUP_WAIT_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PRS_WAIT_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.TEAM_CHALLENGE_DIFF_CALL_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.CALL_TEAM_CHALLENGE_DIFF_ON_START.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.FOURTH_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.ENABLE_OLD_TEAM_CHALLENGES_FLOW.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_DELAY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.AS_TRIGGER_VERSION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_REWARD_AMOUNT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_SHOW_LEVEL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.FYBER_ENABLED.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.PAYER_PERIOD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.AD_USER_LEVEL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.ACTIVE_AD_PLACEMENTS.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.SHUFFLE_LIMIT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MULTI_BUNDLE_COUNT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.MULTI_BUNDLE_DELTA.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.AXE_DEBRIS_REWARD_CLASSES.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParam.AXE_DEBRIS_REWARD_PARAMS.getKey()));
	}

	/**
	 * Re-reads the row on every call instead of relying on the bulk load. If the row is missing or
	 * cannot be parsed, it returns the last successfully parsed time, which is 0 until the first
	 * success.
	 */
	public static long getTapJoySaleStartTime() {
		GameParameter gp = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_START_TIME.getKey());
		if (gp != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			try {
				// Same conversion as the other sale times: quotes stripped, default time zone,
				// milliseconds divided down to epoch seconds.
				tapjoySaleStartTime = format.parse(gp.value.replaceAll("'", "")).getTime() / 1000l;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Also caches the result in the private field, so later calls can fall back to it.
		return tapjoySaleStartTime;
	}

	/**
	 * Works like getTapJoySaleStartTime for the end row. The two getters do not check that end
	 * comes after start.
	 */
	public static long getTapJoySaleEndTime() {
		GameParameter gp = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_END_TIME.getKey());
		if (gp != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			try {
				tapjoySaleEndTime = format.parse(gp.value.replaceAll("'", "")).getTime() / 1000l;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return tapjoySaleEndTime;
	}

	// The silver seed params hold "name:value" pairs separated by ';'
	public static int getSilverSeedMaxAxePayout(String key) {
		// Walks the entries in order and returns the number from the first entry whose name
		// matches, ignoring case. For "min_level:3;max_axe_payout:40", this method returns 40. It
		// returns 0 when the row, the entry or a valid number is missing.
		int result = 0;
		try {
			GameParameter gp = AssetHelper.getGameParameter(key);
			if (gp != null) {
				// Each ';'-separated part is split again on ':'. Entries without a colon are
				// skipped by the length check instead of failing.
				String[] entries = gp.value.split(";");
				if (entries != null) {
					for (String entry : entries) {
						String[] pair = entry.split(":");
						// Only pair[1] is read, so "max_axe_payout:40:x" still yields 40. A
						// non-numeric second part throws into the catch and gives 0.
						if (pair != null && pair.length > 1 && pair[0].equalsIgnoreCase(MAX_AXE_PAYOUT)) {
							return Integer.parseInt(pair[1]);
						}
					}
					// Reached when no entry matched, returning the 0 default.
					return result;
				}
			}
		} catch (Exception e) {
			// Parse errors are only printed. The caller cannot tell a real 0 from a failure.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same scan as getSilverSeedMaxAxePayout, matching the entry named by MAX_CROPS_HARVESTED and
	 * returning 0 when it is absent or invalid.
	 */
	public static int getSilverSeedMaxCropsHarvested(String key) {
		int result = 0;
		try {
			GameParameter gp = AssetHelper.getGameParameter(key);
			if (gp != null) {
				String[] entries = gp.value.split(";");
				if (entries != null) {
					for (String entry : entries) {
						String[] pair = entry.split(":");
						if (pair != null && pair.length > 1 && pair[0].equalsIgnoreCase(MAX_CROPS_HARVESTED)) {
							return Integer.parseInt(pair[1]);
						}
					}
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same scan, keyed on MIN_LEVEL. For "min_level:3;max_level:9" it returns 3.
	 */
	public static int getSilverSeedMinCropLevel(String key) {
		int result = 0;
		try {
			GameParameter gp = AssetHelper.getGameParameter(key);
			if (gp != null) {
				String[] entries = gp.value.split(";");
				if (entries != null) {
					for (String entry : entries) {
						String[] pair = entry.split(":");
						if (pair != null && pair.length > 1 && pair[0].equalsIgnoreCase(MIN_LEVEL)) {
							return Integer.parseInt(pair[1]);
						}
					}
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same scan, keyed on MAX_LEVEL. For "min_level:3;max_level:9" it returns 9.
	 */
	public static int getSilverSeedMaxCropLevel(String key) {
		int result = 0;
		try {
			GameParameter gp = AssetHelper.getGameParameter(key);
			if (gp != null) {
				String[] entries = gp.value.split(";");
				if (entries != null) {
					for (String entry : entries) {
						String[] pair = entry.split(":");
						if (pair != null && pair.length > 1 && pair[0].equalsIgnoreCase(MAX_LEVEL)) {
							return Integer.parseInt(pair[1]);
						}
					}
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Default of 10*60 = 600, replaced verbatim by REFRESH_USER_SOCIAL_DATA.
	 */
	public static long refreshSocialDataWindow = 10 * 60;
	public static int maxfbinvites = 20;

	/**
	 * Each constant's database key comes from its own name, so renaming a constant changes the key
	 * it reads, and the table rows would need the same rename. The typed getters look the row up
	 * on every call rather than caching it.
	 */
	public enum GameParam {

		// Special values---------------
		AS_TRIGGER_VERSION, ENABLE_BONUS_OFFER_WALL_HUD, ENABLE_GARBAGE_COLLECTION, DPI_THRESOLD_STATIC_LOCATION,STATIC_LOCATIONS,
		// ------------------------------

		PLAY_TO_PUNCH_RATIO,

		/**
		 * The lowercase l inside DB_DOWNlOAD does not matter for lookups if getKey's helper
		 * lowercases the whole name. Code elsewhere must still spell the constant exactly as
		 * written.
		 */
		DB_DOWNlOAD_TIME_OUT, DB_DOWNlOAD_START_AFTER, CLEAR_DATA_DB_DOWNLOAD_START_AFTER, DB_DOWNLOAD_ROLLOUT_PERCENT,

		BACKGROUND_DIFF_START_AFTER, BACKGROUND_DIFF_REPEATE_INTERVAL, BACKGROUND_DIFF_ROLLOUT_PERCENT,

		// Promotion----------
		PRE_PROGRAM_SALE_DURATION, PRE_PROGRAM_TRIGGER_PARAM, PRE_PROGRAM_DURATION_TIME_UNIT,
		// end Promotion

		QUEST_COMPLETE_MODULO,

		PRE_PROGRAM_FEATURE_AND_SALE_DURATION_TIME_UNIT,

		SALE_START_TIME, SALE_END_TIME,

		MEMORY_MINI_GAME_START_TIME,

		MEMORY_MINI_GAME_END_TIME,

		MEMORY_MINI_GAME_PLAYING_COST,

		MEMORY_MINI_GAME_PLAYABLE_GRIDS,

		MEMORY_MINI_GAME_STARTING_GRID,

		THREE_DOOR_GAME_START_TIME,

		THREE_DOOR_GAME_END_TIME,

		THREE_DOOR_GAME_MIN_LEVEL,

		HOLIDAY_START_TIME,

		HOLIDAY_END_TIME,

		RESOURCE_SALE_START_TIME,

		RESOURCE_SALE_END_TIME,

		PROGRESSIVE_SALE_START_TIME,

		PROGRESSIVE_SALE_END_TIME,

		SALE_PROGRESSIVE_TIMER,

		GENERIC_POPUP_FREQUENCY,

		POPUP_AGG_FREQUENCY,

		HOLIDAY_PROGRESSIVE_TIMER,

		MARKET_ITEM_VISIBLITY_LEVEL,

		PROMO_INITIAL_LEVEL,

		PROMO_INCREMENTAL_TIME,

		GLOBAL_LE_QUESTS_DELTA_END_TIME,

		SPEED_UP_PER_HOUR_COST,

		SPEED_UP_PER_MIN_COST,

		SPEED_UP_MINIMUM_COST,

		SOCIAL_REQUEST_EXPIRY_TIME,

		SOCIAL_INVITE_TIMEOUT,

		SOCIAL_INVITE_TIMEOUT_FOR_FB,

		TAPJOY_SALE_START_TIME,

		TAPJOY_SALE_END_TIME,

		TAPJOY_SALE_RESOURCE,

		TAPJOY_SALE_PERCENTAGE,

		INVENTORY_COLLECTABLE_ID,

		INITIAL_FREE_INVENTORY_SLOT,

		INITIAL_FREE_INVITE_SLOT,

		ACTIVE_AD_PLACEMENTS,

		GENERIC_CLOSE_EVENT_POPUPS,

		GENERIC_SHOWN_EVENT_POPUPS,

		GENERIC_CLOSE_EVENT_POPUPS_EXT,

		GENERIC_SHOWN_EVENT_POPUPS_EXT,

		LE_HELPER_SALE_HELPER_ID,

		INITIAL_DEBRIS_BATCH_COUNT,

		DEFAULT_TRADE_EXCHANGE_COUNT,

		THEMED_CONTENT_POPUP_MAX_COUNT,

		REQUEST_COUNT_TO_SEND_CDN_METRIC,

		ASSET_SERVER_URL,

		DEFAULT_NEIGHBOR_USERID,

		RESET_NEW_EXPANSION_THICKET,

		RESET_OLD_EXPANSION_THICKET,

		RESET_FINAL_BORDER_ISSUE,

		GOLDEN_SEED_SALE_START_TIME,

		GOLDEN_SEED_SALE_END_TIME,

		PIE_BAKER_X,

		PIE_BAKER_Y,

		ENERGY_AUTO_GENERATION_TIME,

		NOTIFICATION_MIN_TIME,

		NOTIFICATION_THROTTLING_VELOCITY,

		NOTIFICATION_THROTTLING_VOLUME,

		FEATURE_INTRO_POPUPS,

		MAX_LIMIT_ON_CROPS,

		MAX_LIMIT_ON_DECORATIONS,

		SHOW_DISCOUNT_IN_SALE_POPUP,

		SHOW_PREMIUM_ASSET,

		RESOURCE_UPSELL_RESET_TIMER,

		RESOURCE_UPSELL_PROBABILITY,

		LIMITED_EDITION_ASSETS,
		MAX_WALKING_HELPERS,

		LE_PREMIUM_ASSET_REWARD,

		LE_EXPANSION_REWARD,

		MOVIE_STUB_COLLECTABLE,

		MAX_RESOURCE_CONTRACT,

		RESET_CAN_PLACEON_THICKET,

		RESUME_SESSION_THRESHOLD,

		LOST_CARGO_SIZE,

		UNFINISHED_BUILDING_SELLING_COST,

		MOVE_TO_INVENTORY_PROGRESSIVE_TIMER,

		GAME_REMINDER_NOTIFICATION_MAX_COUNT,

		PLAYHAVEN_QUEST_COMPLETE_MODULO,

		MAX_NOTIFICATION_DAILY,

		PRE_PROGRAM_NOTIFICATION_MIN_TIME,

		PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME,

		PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY,

		GOOGLE_PLUS_SHOW_LEVEL,

		GOOGLE_PLUS_SHOW_LEVEL_INTERVAL,

		GOOGLE_PLUS_REWARD,

		GOOGLE_PLUS_DELAY,

		GOOGLE_PLUS_REWARD_AMOUNT,

		GOOGLE_PLUS_DESCRIPTION,

		GAME_PLAY_NOTIFICATION_MIN_TIME,

		GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME,

		GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY,

		// Set of params to control special game play reminders
		SPECIAL_GAME_PLAY_NOTIFICATION_MIN_TIME,

		SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME,

		SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY,

		GAME_REMINDER_NOTIFICATION_MIN_TIME,

		GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME,

		GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY,

		NOTIFICATION_WINDOW_START_TIME,

		NOTIFICATION_WINDOW_CLOSE_TIME,

		PUSH_NOTIFICATION_FLAG,

		FYBER_ENABLED,

		PAYER_PERIOD,

		AD_USER_LEVEL,

		LOAD_PROFILE_ENABLED,

		FAKE_ASSET_STATE_TIME_DIFF,

		REFRESH_USER_SOCIAL_DATA,

		MAX_SOCIAL_NOTIFICATION_DAILY,

		SEND_INSTALLED_APPS_FLAG,

		SEND_INSTALLED_APPS_INTERVAL,

		MAX_SOCIAL_INVITES,

		MAX_TEAM_INVITES,

		SHOW_HELPER_OUTFIT_ICON,
		
		SHOW_LOCATION_ICON,

		MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS,

		LE_SPECIAL_BANNER,

		INITIAL_POPUPS_INTERVAL,

		BOGO_SALE_END_TIME,

		BOGO_SALE_START_TIME,

		BOGO_FEATURED,

		BOGO_RATIO,

		BOGO_CATEGORY,

		ADCOLONY_PRIORITY,

		ADFLURRY_PRIORITY,

		VIDEO_TEST_ENABLED,

		VIDEO_AD_INTERVAL,

		MAX_VIDEO_AD_COUNT,

		VIDEO_AD_ACTOR_ASSET_ID,

		VIDEO_AD_REWARD,

		ZOOMED_ASSET,

		JACKPOT_STARTING_TIME,
		JACKPOT_EXPIRY_TIME,

		JACKPOT_INITIAL_REWARD,

		JACKPOT_ID,

		JACKPOT_REWARD,

		JACkPOT_DATA_INTERVAL,

		JACKPOT_USER_CONTRIBUTION,

		SHOW_JACKPOT_TO_PRE_PROG_USER,

		POKE_REACTIVATE_TIME,

		ACTIVE_DURATION, // facebook quests fields

		HIBERNATE_DURATION,

		FBQUEST_ACTIVATE_COUNT,

		STATIC_DIFF_SERVICE_DISABLED,

		ALL_ASSET_VISIBILITY_LEVEL,

		ENABLE_ACRA,

		CHAT_WINDOW_SIZE,

		CHAT_SERVER_HISTORY_SIZE,

		TEAM_CHALLENGE_ENABLED,

		PLAYHAVEN_ENABLED,

		CHALLENGE_REFRESH_RATE,

		MAX_FB_INVITES,

		SHOW_ONLY_KIWI_GAMES,

		DISABLE_TAPJOY,
		DISABLE_SHARE,

		LE_START_INDEX,

		PAGE_SIZE,

		SEASON_REFRESH_RATE,

		CONGRATULATION_POPUP_WAIT_TIME,

		PRS_WAIT_TIME,

		TEAM_CHALLENGE_DIFF_CALL_INTERVAL,

		CALL_TEAM_CHALLENGE_DIFF_ON_START,

		LEVELS_FOR_MAT_EVENTS,

		SPECIAL_DEBRIS_MAP,

		SPEED_UP_DISABLED_ASSETS,

		ENABLE_SOCIAL_CHECK_FOR_SPECIAL_DEBRIS,

		CHALLENGE_POINTS_COLLECTABLE,

		SPECIAL_DEBRIS_TEXT,

		SHOW_SNOW_ON_ISO_SPACE, // Show the Snowy effect on ISO Space

		MIN_FPS_FOR_SNOW, // Min FPS at which Snowy effect will be played

		FOURTH_REWARD,

		GOOGLE_SIGN_IN_LEVEL,

		ENABLE_OLD_TEAM_CHALLENGES_FLOW,

		CRYSTAL_BALL_XPOS,

		CRYSTAL_BALL_YPOS,

		CRYSTAL_BALL_FIRST_FREEPLAY_FIXED_REWARD,

		CRYSTAL_BALL_FIRST_PAIDPLAY_FIXED_REWARD,

		TEST_CONSOLE_VERSION,

		CRYSTAL_BALL_GAME_MODE,

		FUE_BI_EVENT_BATCH_SIZE,

		LE_HELPER_SALE_END_TIME,

		LE_HELPER_SALE_START_TIME,

		STREAK_TIMER,

		PLUS_6_COST,

		FLICK_N_WIN_REWARD_INFO,

		DEBUG_USERS,

		AXE_DEBRIS_REWARD_CLASSES,

		AXE_DEBRIS_REWARD_PARAMS,

		MYSTERY_BOX_OPENING_TIME,

		NOTIFICATION_ICON_INDEX, // Index that choose the notification icon

		START_HEARTBEAT_SERVICE,

		TAPJOY_DIRECT_PLAY_ENABLE,

		TAPJOY_DIRECT_PLAY_ENABLE_AT_LEVEL,

		TAPJOY_DIRECT_PLAY_ENABLE_FOR_INAPPPAYER,

		TAPJOY_DIRECT_PLAY_EVENTS_LIST,

		TAPJOY_DIRECT_PLAY_PARAMS,

		USE_CHRISTMAS_UI,

		// raid quest --- starts

		RAID_FAILURE_PROBABILITY,

		RAID_NET_POINTS_RANGE,

		RAID_CAGE_POINTS_RANGE,

		KRAKEN_HAPPINESS_MILESTONES,

		RAID_NET_COST,

		RAID_CAGE_COST,

		RAID_FISHING_COST,

		RAID_THEME,

		RAID_KRAKEN_GENERATION_EXPIRY_MARGIN,

		RAID_DIFF_SHORT_INTERVAL,

		RAID_DIFF_WAIT_INTERVAL,

		MAX_USER_FOUND_KRAKENS,

		RAID_DIFF_LONG_INTERVAL,

		// raid quest --- ends

		RAFFLE_NOTIFICATION,

		VERIFY_AND_PROCESS_INAPP_TRANSACTION_VALUE,

		DB_SECURITY_ENABLED

		,
		TRAIL_SWEEPER_ENABLED, TRAIL_SWEEPER_MIN_LEVEL, SWAYING_ENABLED, SWAYING_CATEGORIES, DICE_GAME_RESOURCE, DICE_GAME_CHARACTERS,

		SALE_BALLOON_ACTOR_WALK_SPEED, SALE_BALLOON_ACTOR_TIME_ON_STAGE, SALE_BALLOON_ACTOR_DELAY_BEFORE_APPEARANCE,
		SALE_BALLOON_NOTIFICATION_TIME_BEFORE_SALE_END, SALE_BALLOON_APPEAR_LIMIT,

		PIE_BAKER_TYPE,

		SHOW_TRAIL_SWEEPER_INTRO,
		
		SEGMENTATION_INFO_POPUP_ENABLED, SEGMENTATION_INFO_POPUP_QUEST, 
		
		TEAM_CHALLENGE_PLAYNOW_TEXT_COLOR,
		
		PEARL_DIVER_EXTRA_MOVES,
		
		PAYER_RETENTION_INAPP_PURCHASE_LIMIT,
		
		PAYER_RETENTION_SWORD_REWARD_COUNT,
		
		IS_PAYER_RETENTION_FEATURE_ENABLED,
		
		ENABLE_DEBRIS_RESOURCE_DROP,
		
		DEBRIS_RESOURCE_DROP_LIST,
		
		DEBRIS_RESOURCE_DROP_LIMIT,
		
		DEBRIS_RESOURCE_DROP_TIME,
		
		//DSI related Params
		DSI_QUESTS_ENABLED,
		
		SHUFFLE_LIMIT, MULTI_BUNDLE_COUNT, MULTI_BUNDLE_DELTA,

		SURVEY_POPUP_FREQUENCY,

		CLEANUP_FREQUENCY,

		VISIT_ROLLOVER,

		VISIT_MAX,

		NEIGHBOR_BOOST_PERCENT,

		NEIGHBOR_BOOST_TIME,

		DUNGEON_TRAP_PROBABILITY,

		DUNGEON_POPUP_FREQUENCY,

		SNL_POPUP_FREQUENCY,

		SNL,
		
		TARGET_SEGMENTS, TARGET_CONDITIONS, BINGO_CALL_INTERVAL;

		/**
		 * Enum constants are single shared instances, so this field holds whichever row the last
		 * getValue call on that constant fetched, across all callers and threads.
		 */
		private GameParameter param = null;

		/**
		 * Builds the key with the same Utility.toLowerCase helper that initializeOnCreate uses for
		 * its prefix and getValue(platform, default) uses for platform keys.
		 */
		public String getKey() {
			return Utility.toLowerCase(name());
		}

		/**
		 * Returns null when the row is absent, so callers must check before parsing.
		 */
		public String getValue() {
			GameParameter gp = AssetHelper.getGameParameter(getKey());
			this.param = gp;
			return gp != null ? gp.value : null;
		}

		/**
		 * The default is returned only for a missing row. A present row with an empty value
		 * returns "".
		 */
		public String getValue(String defaultVal) {
			GameParameter gp = AssetHelper.getGameParameter(getKey());
			this.param = gp;
			return gp != null ? gp.value : defaultVal;
		}
		
		// looks up the platform specific key first, then falls back to the plain key
		public String getValue(String platform , String defaultVal) {
			// The platform-specific row wins whenever it exists, even if its value is empty. Only
			// a missing platform row falls back to the plain key and then to the default.
			GameParameter gp = AssetHelper.getGameParameter(Utility.toLowerCase(platform) +"_"+getKey());
			this.param = gp;
			if(gp == null) {
				GameParameter gpKey = AssetHelper.getGameParameter(getKey());
				this.param = gpKey;
				return gpKey != null ? gpKey.value : defaultVal;
			}
			return gp.value;
		}
		
		/**
		 * Returns the default for a missing, empty or unparsable value. "abc" raises
		 * NumberFormatException, which is caught and printed, so the default comes back.
		 */
		public int getIntValue(int defaultVal) {
			int value = defaultVal;
			try {
				String val = this.getValue();
				// The empty-string check keeps "" from reaching Integer.parseInt, so an empty row
				// quietly means "use the default".
				if(val != null && val.length() > 0) {
					return Integer.parseInt(val);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return value;
		}

		/**
		 * Same fallback rules as getIntValue, but it accepts the full long range.
		 */
		public long getLongValue(long defaultVal) {
			long value = defaultVal;
			try {
				String val = this.getValue();
				if(val != null && val.length() > 0) {
					value = Long.parseLong(val);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return value;
		}

		/**
		 * Same fallback rules. Float.parseFloat accepts decimals such as "2.5".
		 */
		public float getFloatValue(float defaultVal) {
			float value = defaultVal;
			try {
				String val = this.getValue();
				if(val != null && val.length() > 0) {
					value = Float.parseFloat(val);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return value;
		}

		/**
		 * Parses date text with the same pattern and quote stripping as initializeOnCreate, giving
		 * epoch seconds. Any parse failure returns the default.
		 */
		public long getEpochSecondsFromDate(long defaultVal) {
			long value = defaultVal;
			try {
				String val = this.getValue();
				if (val != null && val.length() > 0) {
					value = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
					.parse(getValue().replaceAll("'", "")).getTime()
					/ 1000l;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return value;
		}

		/**
		 * Empty or missing values keep the default. Any other non-empty text gives false unless it
		 * equals "true" ignoring case, so "yes" yields false even when the default is true.
		 */
		public boolean getBoleanValue(boolean defaultVal) {
			boolean value = defaultVal;
			try {
				String val = this.getValue();
				if (val != null && val.length() > 0) {
					if(val.compareToIgnoreCase("true") == 0) {
						value = true;
					} else {
						value = false;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return value;
		}



	}

	/**
	 * All the start and end times below are epoch seconds. They stay 0 unless the matching date
	 * row was loaded successfully.
	 */
	public static long saleStartTime = 0;

	public static long saleEndTime = 0;

	/**
	 * Private and set only by the two TapJoy getters, which also use it as a fallback when parsing
	 * fails.
	 */
	private static long tapjoySaleStartTime = 0;

	private static long tapjoySaleEndTime = 0;

	public static long holidayStartTime = 0;

	public static long holidayEndTime = 0;

	public static long resourceSaleStartTime = 0;

	public static long resourceSaleEndTime = 0;

	/**
	 * Both golden seed times are assigned twice during the load. The values are identical, since
	 * the same rows are read both times.
	 */
	public static long goldenSeedSaleStartTime = 0;

	public static long goldenSeedSaleEndTime = 0;

	/**
	 * Assigned from BOGO_SALE_START_TIME after the end time is loaded. Order does not matter
	 * because the two are independent.
	 */
	public static long bogoStartTime = 0;

	public static long bogoEndTime = 0;

	/**
	 * -1 until SHUFFLE_LIMIT is loaded. Readers elsewhere decide what a negative value means.
	 */
	public static int shuffleLimit = -1;

	public static int multiBundleCount = 1;

	public static int multiBundleDelta = 0;
	
	/**
	 * Replaced by PRE_PROGRAM_TRIGGER_PARAM through Integer.parseInt.
	 */
	public static int preProgramTriggerParamValue = 2;

	public static long preProgramDuration = 0;

	/**
	 * 24*60*60L = 86,400, stored as a long. The preProgramDuration row above is loaded unscaled,
	 * separately from this unit.
	 */
	public static long preProgramDurationTimeUnit = 24 * 60 * 60L;

	public static int trailSweeperMinLevel = 7;

	/**
	 * 60*60L = 3,600, an hour-sized unit next to the day-sized one above.
	 */
	public static long preProgramFeatureAndSaleDurationTimeUnit = 60 * 60L;

	public static int questCompleteModulo = 5;

	// Pie Baker Special Event
	public static int pieBakerX = 0, pieBakerY = 0;
	
	/**
	 * 22*60*60L = 79,200 seconds, replaced verbatim by SOCIAL_INVITE_TIMEOUT.
	 */
	public static long social_invite_timeout = 22 * 60 * 60L; // seconds

	/**
	 * 20*24*60*60L = 1,728,000 seconds, replaced verbatim by SOCIAL_INVITE_TIMEOUT_FOR_FB.
	 */
	public static long social_invite_timeout_for_fb = 20 * 24 * 60 * 60L; // seconds
	
	public static int bingoCallInterval = 10;  // Time interval (in seconds) to call a bingo No

	/**
	 * 86,400 seconds, replaced by SOCIAL_REQUEST_EXPIRY_TIME as a long with no conversion.
	 */
	public static long social_request_expiry_time = 24 * 60 * 60L; // seconds

	public static boolean fakeStateTimeDiff = true;

	public static String flickNWinRewardInfo = "axe:2:1,axe:3:2,axe:4:16";

	public static String flickNwinBuyPlayAxeCount = "4";

	public static String unfinishedBuidlingSellingCost = "silver:500";

	public static String targetSegments = "";

	public static String targetConditions = "";

	/**
	 * Null until DUNGEON_TRAP_PROBABILITY is loaded. After that it holds the raw string pieces,
	 * which have not been converted to numbers.
	 */
	public static String[] trapProb;
	
	public static boolean pushNotificationFlag = true;

	/**
	 * Set to true when BOGO_FEATURED equals 1. No code in this class sets it back to false.
	 */
	public static boolean notbogofeatured = false;

	public static boolean showOnlyKiwiGames = false;
	
	/**
	 * Starts true, and any DISABLE_SHARE value except "false" keeps it true.
	 */
	public static boolean disableShare = true;
	
	public static String bogocategory;

	public static int bogoratio = 0;

	public static int congratulationsPopupWaitTime = 60; // Seconds

	public static int prsWaitTime = 60; // Seconds

	/**
	 * 24*60*60 = 86,400 is computed as an int and widened to long. VIDEO_AD_INTERVAL replaces it
	 * verbatim.
	 */
	public static long videoAdInterval = 24 * 60 * 60; // Seconds

	public static long maxVideoAdCount = 1;

	public static String videoAdActorAssetId = "";

	public static String zoomedAsset = "sw_video_ad";

	/**
	 * This and videoAdRewardCount below are always updated together from one "collectable:count"
	 * row, so they stay consistent.
	 */
	public static String videoAdCollectable = "sw_movie_stub_collectable";

	public static int videoAdRewardCount = 2;

	/**
	 * A long field that is filled through Integer.parseInt, so it only ever holds int-range ids
	 * from the load.
	 */
	public static long jackpot_id = 0;

	/**
	 * Raw number taken from JACKPOT_STARTING_TIME with no date parsing.
	 */
	public static long jackpotStartTime = 0l;

	public static long jackpotEndTime = 0L;

	public static String jackpot_initial_reward = "gold:1000";

	public static String jackpot_reward = "100@silver:10";

	public static int jackpot_user_contribution = 10;

	/**
	 * 4*60*60L = 14,400, but the loader writes JACKPOT_DATA_INTERVAL through Integer.parseInt
	 * without scaling.
	 */
	public static long jackpot_data_interval = 4 * 60 * 60L;

	public static boolean showJackpotToPreProgUser = false;

	public static int teamChallengeDiffCallInterval = 40;

	public static boolean callTeamChallengeDiffAfterStart = false;

	public static String levelsForMatEvents = "3,5";

	public static int totalFlickCount = 6;

	public static int totalAxeBlockCount = 4;

	public static String specialDebrisMap = "";

	public static String speedUpDisabledAssets = "";

	public static boolean sendInstalledAppsFlag = false;

	/**
	 * 30*24*60*60 = 2,592,000, which still fits in an int.
	 */
	public static int sendInstalledAppsInterval = 30 * 24 * 60 * 60;

	public static int maxlevel = 150;

	public static int maxsocialinvites = 10;

	public static int maxsocialnotifications = 5;

	public static int maxteaminvites = 10;

	/**
	 * 7*24*60*60 = 604,800 seconds. ACTIVE_DURATION overwrites it through Integer.parseInt.
	 */
	public static long activeFbDuration = 7 * 24 * 60 * 60l; // seconds

	public static long hibernateFbDuration = 4 * 24 * 60 * 60l; // seconds

	public static int fbQuestActivateCount = 5;

	public static boolean enableGueSocialCheckForSpecialDebris = true;

	public static String challengePointsCollectable = "sw_challenge_points_collectable";

	public static String specialDebrisText = "feed the #!";

	public static int minFpsForSnow = 25;

	public static String fourthReward = "";

	public static boolean enableOldTeamChallengesFlow = false;

	public static int googleSignInLevel = 4;

	public static long testConsoleVersion = 0;

	public static int crystalBallGameMode = -1;

	public static String crystalBallFirstFreeplayFixedReward;

	public static String crystalBallFirstPaidplayFixedReward;

	public static int pageSize = 20;

	/**
	 * 5*60 = 300, replaced through Integer.parseInt by SEASON_REFRESH_RATE.
	 */
	public static int seasonRefreshRate = 5 * 60; // 5 minutes

	public static int raidFailureProbability = 10;

	public static int raidDiffShortInterval = 20; // seconds

	public static int raidDiffWaitInterval = 20; // seconds

	public static int maxUserFoundKrakens = 5;

	public static int raidDiffLongInterval = 20; // seconds

	public static String raidNetPointsRange = "10-100";

	public static String raidCagePointsRange = "200-2000";

	public static String krakenHappinessMileStones = "";

	public static String netCostString = "";
	public static String cageCostString = "";
	public static String fishingCostString = "";

	public static String raidTheme = "kraken";

	/**
	 * 15*60 = 900 seconds, replaced by RAID_KRAKEN_GENERATION_EXPIRY_MARGIN.
	 */
	public static int krakenGenerationMinTimeMargin = 15*60;  // seconds.

	public static boolean dbSecurityEnabled = true;
	
	public static boolean useChristmasUI = false;

	// params releted to raffle
	public static String raffleNotification = "A new raffle has started! Get your tickets now!";

	public static float saleBalloonActorWalkSpeed = 70;

	public static float saleBalloonActorTimeOnStage = 20;

	public static float saleBalloonActorDelayBeforeAppearance = 5;// seconds

	/**
	 * 10*60 = 600 seconds, replaced by SALE_BALLOON_NOTIFICATION_TIME_BEFORE_SALE_END.
	 */
	public static int saleBalloonNotificationTimeBeforeSaleEnd = 10 * 60; // seconds

	public static int saleBalloonAppearLimit = 4;

	public static String dice_game_characters = "bear:mermaid:monkey:panda:pig:portia";

	public static String dice_game_resource = "axe";

	public static boolean segmentationInfoPopupEnabled = false;

	public static String segmentationInfoPopupQuest = "FUEFQ10b";

	/**
	 * Empty only until initializeOnCreate runs, which substitutes the getter's four-number default
	 * when the row is missing.
	 */
	public static String team_challenge_playnow_text_color = "";
	
	/**
	 * Filled through getIntValue(5), so a bad row falls back to 5 instead of ending the load.
	 */
	public static int pearlDiverExtraMoves = 5;
	
	public static boolean enableGarbageCollection =  true;
	
	public static long dpiTrhesoldStaticLocation = 160;
	
	public static int payerRententionInappPurchaseLimit = 3;
	
	public static int payerRetentionSwordRewardCount = 0;

	public static boolean isPayerRetentionFeatureEnabled = false;
	
	public static boolean trailSweeperEnabled = false;
	
	// Debris and resource drop
	public static boolean enableDebrisResourceDrop = true;
	/**
	 * This and the next two start as "" and are reassigned through getValue(""). A missing row
	 * keeps them empty, never null.
	 */
	public static String debrisResouceDropList="";
	public static String debrisResourceDropLimit="";
	public static String debrisResourceDropTime="";

	/**
	 * DSI_QUESTS_ENABLED sets it both ways: "true" on, any other present value off.
	 */
	public static boolean dsiEnabled = true;

	/**
	 * This and adFlurryPriority stay -1 unless their rows load. Only loaded values are forwarded
	 * to the device app.
	 */
	public static int adColonyPriority = -1;

	public static int adFlurryPriority = -1;

	public static int adUserLevel = 5;

	public static String adrClasses = "";

	public static String adrParams = "24,60";

	public static long aggPopupFrequency = 30L;

	public static int all_asset_visibility_level = 1000;

	public static String asTriggerVersion = "9.9.9";

	/**
	 * Second field of the prefixed in-app verification row. It keeps this true default when that
	 * row is absent.
	 */
	public static boolean blockHacker = true;

	public static boolean canPlaceonResetThicket;

	public static int challengeRefreshRate = 2500;

	public static int chatServerHistorySize = 10000;

	public static int chatWindowSize = 50;

	public static int crystalBallXPos;

	public static int crystalBallYPos;

	public static String debugUsers = "none";

	public static int flickNwinRewardCount = 25;

	public static boolean fyberEnabled = true;

	public static int gameNotificationWindowClose = 22;

	public static int gameNotificationWindowStart = 10;

	public static int gamePreProgNotificationMinTime = 3600;

	public static int gamePreProgNotificationThrottlingVelocity = 14400;

	public static int gamePreProgNotificationThrottlingVolume = 3;

	public static int gameReminderNotificationMaxCount = 50;

	public static int gameReminderNotificationMinTime = 3600;

	public static int gameReminderNotificationThrottlingVelocity = 14400;

	public static int gameReminderNotificationThrottlingVolume = 2;

	public static int gameplayNotificationMinTime = 3600;

	public static int gameplayNotificationThrottlingVelocity = 14400;

	public static int gameplayNotificationThrottlingVolume = 4;

	public static int googlePlusDelay = 3;

	public static String googlePlusDescription = "Take a second to tap the +1 button below and receive 3 gold!";

	public static int googlePlusReward = 3;

	public static int googlePlusRewardAmount = 3;

	public static int googlePlusShowLevel = 3;

	public static int googlePlusShowLevelInterval = 3;

	/**
	 * Third field of the same row, parsed as an int.
	 */
	public static int inappValidationPoolingInverval = 25;

	public static Boolean loadProfileEnabled;

	public static int maxNotificationDaily = 5;

	public static int maxResourceContract = 2;

	public static int maxWalkingHelpers = 2;

	/**
	 * Declared long, but both loads of MEMORY_MINI_GAME_PLAYABLE_GRIDS use Integer.parseInt.
	 */
	public static long memoryMiniGamePlayableGrids = 1L;

	public static String memoryMiniGamePlayingCost = "gold:3";

	public static String memoryMiniGameStartingGrid = "4,4";

	/**
	 * Fourth field of the prefixed in-app verification row. It keeps 10 when the row is missing.
	 */
	public static int minHackerFlagValue = 10;

	public static int mysteryBoxOpeningTime = 6;

	/**
	 * Defaults to 0 and is forwarded to the device app only when NOTIFICATION_ICON_INDEX is
	 * loaded.
	 */
	public static int notificationIconIndex;

	public static int payerPeriod = 14400;

	public static boolean playhaven_enabled = true;

	public static boolean resetFinalBorderActorIssue = true;

	public static boolean resetNewExpansionThicket;

	public static boolean resetOldExpansionThicket;

	public static int sessionResumeThreshold = 120;

	public static boolean showDiscountInSalePopup = true;

	public static boolean showHelperOutfitIcon;

	public static boolean showLocationIcon;

	public static boolean showPremiumAsset = true;

	public static boolean showSnowOnIsoSpace;

	public static String snl = "";

	public static boolean socialHud = true;

	public static int specialGameplayNotificationMinTime = 1800;

	public static int specialGameplayNotificationThrottlingVelocity = 14400;

	public static int specialGameplayNotificationThrottlingVolume = 12;

	public static boolean startHeartBeatService;

	public static String staticLocations = "";

	public static boolean teamChallengeEnabled;

	public static boolean verifyAndProcessInappTransactionEnabled;

	// keys inside the silver seed params
	public static String MAX_AXE_PAYOUT = "max_axe_payout";
	/**
	 * Each of these names is compared, ignoring case, against the text before the first colon of a
	 * silver seed entry. Changing them changes which entries the four getters find.
	 */
	public static String MAX_CROPS_HARVESTED = "max_crops_harvested";
	public static String MAX_LEVEL = "max_level";
	public static String MIN_LEVEL = "min_level";

	public static int energyLevelLock = 6;

	/**
	 * Replaced through Integer.parseInt by PLAYHAVEN_QUEST_COMPLETE_MODULO during the bulk load.
	 */
	public static int playhavenQuestCompleteModulo = 5;
}
