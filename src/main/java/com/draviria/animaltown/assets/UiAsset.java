/*
 * Holds the game's user-interface images as public static UiAsset fields and builds those handles
 * in a fixed order. bootInitialize runs first and creates the faded backdrop and the loading-bar
 * pieces. initialize then builds the rest, either from one image path or from a named region in a
 * packed folder, marks some of them, copies a few aliases, and ends with the locale-specific
 * replacements. The fields start null and are shared by the whole process, so readers must run
 * after these calls. Helpers look assets up by field name or social network, re-mark assets for
 * visiting, and touch assets that are loaded later.
 */
package com.draviria.animaltown.assets;
import com.draviria.core.assets.BaseUiAsset;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.core.assets.AssetConfig;
import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.BaseTile;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import java.lang.reflect.Field;

/**
 * Each instance wraps an asset reached through the inherited asset field. The static part of the
 * class is a registry of named instances that UI code reads directly. The fields are public,
 * static and not final, so any code may reassign one, and every reader then sees the latest
 * assignment. initialize relies on this when it overwrites fields already set by bootInitialize or
 * earlier in the same method.
 */
public class UiAsset extends BaseUiAsset {

    /**
     * No field from here down to the one before packedAssetDimensions has an initializer, so each
     * starts as null when the class loads. The assignments shown happen in bootInitialize,
     * initialize or loadLangSpecificAssets, and a read made before those calls returns null.
     */
    public static UiAsset ASSET_HUD;

    /**
     * Built in initialize from ui/pie_baker/energy_refill_tile.png at 148 by 148. The other
     * ENERGY_REFILL_ fields also read files in that same folder, which is the path bootInitialize
     * checks and, when it is a plain file, deletes.
     */
    public static UiAsset ENERGY_REFILL_TILE;
    public static UiAsset ENERGY_REFILL_DISPLAY_BTN;

    public static UiAsset DIRECTION_ARROW;


    //BUILDING
    public static UiAsset BUILDING_UPGRADE_BUTTON;


    //ENERGY
    public static UiAsset ENERGY_PLUS;
    public static UiAsset ENERGY_BAR_LEFT_CURVE;
    public static UiAsset ENERGY_BAR_RIGHT_CURVE;

    public static UiAsset ENERGY_ICON;

    public static UiAsset ENERGY_REFILL_BUY_BUTTON;
    public static UiAsset ENERGY_BAR_VALUE;
    public static UiAsset ENERGY_BUY_BUTTON;

    public static UiAsset BOGO_SELECTED_TILE;

    public static UiAsset BACKGROUND_TILE_ITEM;
    public static UiAsset BACKGROUND_TILE_ITEM_SMALL;
    public static UiAsset BACKGROUND_TILE_BROWN;

    /**
     * Built in initialize from ui/feature/button_scratch_off.png at 256 by 64 with reference
     * false. CRYSTALBALL_TICKET_BG is a second, separate UiAsset over the same file and size, so
     * reassigning one field leaves the other unchanged.
     */
    public static UiAsset BUY_BUTTON_TEXTURE_ASSET;
    public static UiAsset BUNDLE_SALE_BG;
    public static UiAsset BUNDLE_SALE_BANNER;
    public static UiAsset BUNDLE_SALE_ALERT;
    public static UiAsset BUNDLE_EXPIRY_SHOP_BANNER;
    public static UiAsset BUNDLE_QUEST_EXPIRY_ICON;
    public static UiAsset BOGO_SALE_HUD_ICON;


    /**
     * The BOOST_ icons are all loose files under ui/player_rating, each 35 by 35. They are built
     * in the player-rating section of initialize.
     */
    public static UiAsset BOOST_XP;
    public static UiAsset BOOST_SPIRIT;
    public static UiAsset BOOST_CONSTRUCTION;
    public static UiAsset BOOST_RATING;
    public static UiAsset BOOST_SILVER;
    public static UiAsset BOOST_CHALLENGE_POINTS;
    public static UiAsset BOOST_WATERING;
    //Common Buttons
    public static UiAsset BUTTON_LARGE;
    /**
     * Each _D button here is created next to its plain counterpart in initialize, but the source
     * sizes do not always match. BUTTON_SMALL is 106 by 53 while BUTTON_SMALL_D is 102 by 49, so
     * swapping one for the other can change the size. The mid, large, extra-large and medium-large
     * pairs use equal sizes.
     */
    public static UiAsset BUTTON_LARGE_D;
    public static UiAsset BUTTON_MID;
    public static UiAsset BUTTON_MID_D;
    public static UiAsset BUTTON_SMALL;
    public static UiAsset BUTTON_SMALL_D;
    public static UiAsset BUTTON_XLARGE;
    public static UiAsset BUTTON_XLARGE_D;
    public static UiAsset BUTTON_XLARGE_GRAYOUT;
    public static UiAsset BUTTON_MEDIUM_LARGE;
    public static UiAsset BUTTON_MEDIUM_LARGE_D;
    public static UiAsset BTN_GREEN;
    public static UiAsset BTN_ORANGE;

    public static UiAsset CURSOR_IMAGE;

    /**
     * Created only by bootInitialize, from a 15 by 15 image, and marked with setAsBlockingAsset
     * right away. initialize never assigns it, so code that draws it depends on bootInitialize
     * having run.
     */
    public static UiAsset FADED_BG;
    public static UiAsset CART_IMAGE;
    public static UiAsset ENQUIRY_BUTTON;
    public static UiAsset FEEDBACK;
    public static UiAsset CHEER_SMALL_BUTTON;
    public static UiAsset CHEER_SMALL_BUTTON_D;

    public static UiAsset BLUE_POINT_ACTIVE;
    public static UiAsset BLUE_POINT_INACTIVE;

    public static UiAsset AMOUNT_DISPLAY_BOX;
    /**
     * BACKGROUND_FULLSCREEN_WINDOW and BACKGROUND_FULLSCREEN_WINDOW2 are both marked blocking in
     * initialize. The second reads ui/backgrounds/fullscreen_popup_window_short.png at 650 by 319.
     * INSET_NINE_PATCH_IMAGE reads that same file at 650 by 320 as its own separate object.
     */
    public static UiAsset BACKGROUND_FULLSCREEN_WINDOW;
    public static UiAsset BACKGROUND_FULLSCREEN_WINDOW2;
    public static UiAsset BACKGROUND_WINDOW_BROWN;
    public static UiAsset BACKGROUND_WINDOW_BROWN_SMALL;
    public static UiAsset BACKGROUND_WINDOW_BROWN_SMALL2;
    /**
     * Reads ui/backgrounds/fullscreen_popup_bg.png at 600 by 339. BACKGROUND_FULLSCREEN reads the
     * .jpg file with the same base name at 800 by 480, so the two fields use different files.
     */
    public static UiAsset BACKGROUND_WINDOW_BROWN_LARGE;
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_2;
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_3;
    /**
     * BACKGROUND_WINDOW_BROWN_MEDIUM_4 is marked blocking only when KiwiGame.deviceApp reports a
     * first-time play. That check runs near the end of initialize, after every window background
     * has been built.
     */
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_4;
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_5;

    public static UiAsset ACTIVE_DOT_BUTTON;

    /**
     * Also reached as SOCIAL_LOGIN_BG. initialize copies this reference into that field in the
     * social section, after this asset has been built.
     */
    public static UiAsset ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE;


    /**
     * The BONUS_CENTER_ images are loose files, mostly under ui/bonus_center and
     * ui/bonus_offerwall. The exceptions are the HUD icon, a region of the Config.HUD_SALE_ICON
     * folder, and the character image, read from the quest-intro folder.
     */
    public static UiAsset BONUS_CENTER_BACK;
    public static UiAsset BONUS_CENTER_HELP;
    public static UiAsset BONUS_CENTER_CLAIMED;
    public static UiAsset BONUS_CENTER_OFFER;
    public static UiAsset BONUS_CENTER_GO_BUTTON;
    public static UiAsset BONUS_CENTER_TIMER;
    public static UiAsset BONUS_CENTER_GUS;
    public static UiAsset BONUS_CENTER_INSET_HOLIDAY;
    public static UiAsset BONUS_CENTER_AXE_DISPLAY;
    public static UiAsset BONUS_CENTER_GOLD_DISPLAY;
    public static UiAsset BONUS_CENTER_REWARD_TAG;
    public static UiAsset BONUS_CENTER_BUTTON_D;
    public static UiAsset BONUS_CENTER_BUTTON_H;
    public static UiAsset BONUS_CENTER_PROGRESS_BAR_BGS;
    public static UiAsset BONUS_CENTER_PROGRESS_BAR_LEFT;
    public static UiAsset BONUS_CENTER_PROGRESS_BAR_RIGHT;
    public static UiAsset BONUS_CENTER_PROGRESS_BAR_MIDDLE;
    public static UiAsset BONUS_CENTER_HUD_ICON;
    public static UiAsset BONUS_CENTER_HUD_ICON_HOLIDAY;
    public static UiAsset BONUS_CENTER_RIBBON;
    public static UiAsset BONUS_CENTER_RIBBON_BLUE;
    public static UiAsset BONUS_CENTER_RIBBON_HOLIDAY;

    public static UiAsset BONUS_PRIZE_BG;
    public static UiAsset BONUS_VALUE_BG;
    public static UiAsset BONUS_CHECK_MARK;

    public static UiAsset BONUS_POPUP_SPEECH_BUBBLE;
    public static UiAsset BONUS_POPUP_CHARACTER;

    public static UiAsset BONUS_DAY10_PRIZE_BG;


    public static UiAsset EDIT_SELL_BUTTON;
    public static UiAsset EDIT_SELL_BUTTON_D;

    public static UiAsset EDIT_CANCEL_BUTTON;
    public static UiAsset EDIT_CANCEL_BUTTON_D;

    public static UiAsset EDIT_FLIP_BUTTON;
    public static UiAsset EDIT_FLIP_BUTTON_D;

    public static UiAsset EDIT_STORE_BUTTON;
    public static UiAsset EDIT_STORE_BUTTON_D;

    public static UiAsset EDIT_CONFIRM_BUTTON;
    public static UiAsset EDIT_CONFIRM_BUTTON_D;

    public static UiAsset EDIT_DONE_BUTTON;
    public static UiAsset CONTRACT_BUTTON;
    public static UiAsset CANCEL_BUTTON;
    public static UiAsset CLOSE_BUTTON_WITHOUT_BG;
    public static UiAsset CLOSE_BUTTON_WITHOUT_BG_D;
    public static UiAsset DICE_GAME_HUD_IMAGE;
    /**
     * CLOSE_BUTTON and CLOSE_BUTTON_D are the only close images marked with
     * setAsInDisposableAsset, right after construction. The small, without-background and red
     * close buttons are left unmarked.
     */
    public static UiAsset CLOSE_BUTTON;
    public static UiAsset CLOSE_BUTTON_D;
    public static UiAsset CLOSE_BUTTON_SMALL;
    public static UiAsset CLOSE_BUTTON_SMALL_D;
    public static UiAsset CLOSE_BUTTON_RED;
    public static UiAsset CLOSE_BUTTON_SQUARE_H;

    /**
     * The BINGO_-prefixed congratulation and purchase-screen fields are regions of the packed
     * folder bingo_silver. The unprefixed CONG_ and PURCHASE_SCREEN_ fields are regions of bingo,
     * with the same sizes for the same role.
     */
    public static UiAsset BINGO_PURCHASE_SCREEN_HUD_ENABLE;
    public static UiAsset BINGO_PURCHASE_SCREEN_HUD_DISABLE;
    public static UiAsset DICE_GAME_ROLLING_ROOM;


    /**
     * BINGO is a loose image from ui/hud at 86 by 78. It is not a region of either bingo packed
     * folder, although it is built among them.
     */
    public static UiAsset BINGO;
    public static UiAsset CRYSTALL_BALL_BUTTON;
    public static UiAsset CRYSTALBALL_BG;
    public static UiAsset CRYSTALBALL_BG_CHRISTMAS;
    public static UiAsset CRYSTALBALL_HUD_ICON;
    public static UiAsset CRYSTALBALL_FLARE;
    public static UiAsset CRYSTALBALL_FOG;
    public static UiAsset CRYSTALBALL;
    public static UiAsset CRYSTALBALL_FORTUNE_BANNER;
    public static UiAsset CRYSTALBALL_TICKET_BG;
    public static UiAsset CRYSTALBALL_TICKET_IMAGE;

    public static UiAsset CRYSTALBALL_CURTAIN_LEFT;
    public static UiAsset CRYSTALBALL_CURTAIN_RIGHT;


    public static UiAsset BINGO_TITLE;
    public static UiAsset CONG_TITLE;
    public static UiAsset BINGO_CONG_TAB_BINGO_USER;
    public static UiAsset BINGO_CONG_TAB_BINGO_OTHERS;
    public static UiAsset BINGO_CONG_WIN_TAB_USER;
    public static UiAsset BINGO_CONG_WIN_TAB_OTHERS;
    public static UiAsset CONG_TAB_BINGO_USER;
    public static UiAsset CONG_TAB_BINGO_OTHERS;
    public static UiAsset CONG_WIN_TAB_USER;
    public static UiAsset CONG_WIN_TAB_OTHERS;
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM;
    public static UiAsset BACKGROUND_FULLSCREEN_BLACK;
    public static UiAsset CONG_BG;

    public static UiAsset CARD_NUMBER_SELECTED;
    public static UiAsset COMPLETE_STAMP;

    /**
     * CHAT_WINDOW and CHAT_TYPE_CHANNEL are loose files under ui/challenges, both built with
     * reference false. The newer chat window, bubbles and text field come from ui/player_rating
     * instead.
     */
    public static UiAsset CHAT_WINDOW;
    public static UiAsset CHAT_TYPE_CHANNEL;

    public static UiAsset EVERYONE_IS_BUSY_ANNOUNCER;

    /**
     * Drawn as a nine-patch. initialize builds it at Config.BUTTON_BASE_WIDTH by
     * Config.BUTTON_BASE_HEIGHT, then calls getNinePatch, then sets CoreNinePatchDrawable as its
     * default drawable class.
     */
    public static UiAsset BUTTON_BASE;
    public static UiAsset BUTTON_UP;
    public static UiAsset BUTTON_DOWN;
    public static UiAsset BUTTON_GREYED_OUT;

    public static UiAsset CHALLENGES_WINDOW_FLIP_BUTTON;
    public static UiAsset CHALLENGES_GOOGLE_ICON;
    public static UiAsset CHALLENGES_INVITE_ICON;
    public static UiAsset CHALLENGES_WINDOW_THIS_WEEK;
    public static UiAsset CHALLENGES_WEEK_WINDOW_FRONT;
    public static UiAsset CHALLENGES_WEEK_WINDOW_BACK;
    public static UiAsset CHALLENGES_ICON_TILE;
    public static UiAsset CHALLENGES_BADGE_QUEST_KING;
    public static UiAsset CHALLENGES_INDIVIDUAL_CHALLENGE_ICON;
    public static UiAsset CHALLENGES_INDIVIDUAL_TITLE;
    public static UiAsset CHALLENGES_TEAM_CHALLENGE_ICON;
    public static UiAsset CHALLENGES_TEAM_TITLE;
    public static UiAsset CHALLENGES_MARKET_ASSET_BACKGROUND;
    public static UiAsset CHALLENGES_WEEK_WINDOW_ASSET_GOTO_MARKET;
    public static UiAsset CHALLENGES_MARKET_ASSET_TROPHY_IMAGE;
    public static UiAsset CHALLENGES_START_POPUP_DEFAULT_ASSET;
    public static UiAsset CHALLENGES_START_POPUP_DEFAULT_COLLECTABLE_ASSET;
    public static UiAsset CHALLENGES_REWARD_BANNER_0;
    public static UiAsset CHALLENGES_REWARD_BANNER_1;
    public static UiAsset CHALLENGES_REWARD_BANNER_2;
    public static UiAsset CHALLENGES_REWARD_BANNER_3;
    public static UiAsset CHALLENGES_REWARD_BANNER_4;
    public static UiAsset CHALLENGE_REWARD_BG_0;
    public static UiAsset CHALLENGE_REWARD_BG_1;
    public static UiAsset CHALLENGE_REWARD_BG_2;
    public static UiAsset CHALLENGE_REWARD_BG_3;
    public static UiAsset CHALLENGE_REWARD_BG_4;
    public static UiAsset CHALLENGE_INFO_DESC_BG;
    public static UiAsset CHALLENGE_INFO_TAB_ICON;
    public static UiAsset CHALLENGE_INFO_DESC_BG_TAPPABLE;

    public static UiAsset BLUE;
    /**
     * A 1 by 1 image from ui/challenges/brown.png, marked indisposable in initialize right after
     * it is built.
     */
    public static UiAsset BROWN;

    public static UiAsset FACEBOOK;
    public static UiAsset FBMESSENGER;

    public static UiAsset ENERGY_SLOT_CHEST_PADDED;

    public static UiAsset CHECKBOX;
    public static UiAsset CHECKBOX_C;

    public static UiAsset COST_DISPLAY_GOLD;
    public static UiAsset COST_DISPLAY_SILVER;

    public static UiAsset AXE_SLOT_CHEST;
    public static UiAsset AXE_SLOT_CHEST_PADDED;
    public static UiAsset CHEER_SLOT_CHEST;
    public static UiAsset CHEER_SLOT_CHEST_PADDED;

    public static UiAsset ENERGY_REWARD_ICON;
    public static UiAsset AXE_REWARD_ICON;
    public static UiAsset AXE_SMALL_ICON;
    public static UiAsset AXE_LARGE_ICON;
    public static UiAsset AXE_2_ITEMS;
    public static UiAsset AXE_5_ITEMS;

    public static UiAsset CHEER_SMALL_ICON;
    public static UiAsset CHEER_LARGE_ICON;
    public static UiAsset CHEER_REWARD_ICON;

    public static UiAsset COST_DISPLAY_CHEER;
    public static UiAsset COST_DISPLAY_AXE;
    public static UiAsset COST_DISPLAY_ENERGY;

    public static UiAsset ARROW;

    public static UiAsset AXE_INSET_FEATURE;
    public static UiAsset AXE_BUY_BUTTON;
    public static UiAsset AXE_BUY_BUTTON_D;
    public static UiAsset AXE_REFILL_COST_BUTTON;

    public static UiAsset AXE_INSET_FEATURE_D;
    public static UiAsset ENERGY_REFILL_USE_BUTTON;

    public static UiAsset CHEER_BUTTON;
    public static UiAsset CHEER_BUTTON_D;
    public static UiAsset CHEER_JACKPOT_INSET;

    public static UiAsset AXE_JACKPOT_INSET;
    /**
     * Its path is not written here. initialize reads it from
     * ScratchFeatureConfig.FBO_BLACK_TEXTURE, casts the value to String, and builds the asset at
     * 361 by 361 with reference false.
     */
    public static UiAsset FBO_BLACK_TEXTURE;

    public static UiAsset ARROW_FLIPOVER;
    public static UiAsset ARROW_ICON;
    public static UiAsset COUNTER_BACKGROUND;
    /**
     * The only asset in initialize built from a .jpg file. It is marked blocking on the line after
     * its construction.
     */
    public static UiAsset BACKGROUND_FULLSCREEN;
    public static UiAsset BACKGROUND_MEDIUM;
    public static UiAsset BACKGROUND_MID_WIDE;
    public static UiAsset BACKGROUND_LARGE;
    public static UiAsset BACKGROUND_REWARD;
    public static UiAsset BACKGROUND_TRADE;
    public static UiAsset BACKGROUND_TRADE_TASK;
    public static UiAsset EMPTY_GRID;
    public static UiAsset COST_DISPLAY_GOLD_SMALL;
    public static UiAsset CUB_DIALOG_BOX;
    public static UiAsset DICE_GAME_CANVAS;
    public static UiAsset DICE;

    /**
     * ANIM_RIBBON and ASSET_HUD are small loose files under ui/sale, 35 by 56 and 58 by 60.
     */
    public static UiAsset ANIM_RIBBON;
    public static UiAsset BEAR_FLAT;
    public static UiAsset BEAR_NORMAL;
    public static UiAsset CHAT_TAB_ICON;


    public static UiAsset ALERT;
    public static UiAsset AND_MORE;
    public static UiAsset AWARDS_BUTTON;
    public static UiAsset BB_REWARD;

    //Axe
    public static UiAsset AXE_REFILL_OPTION_ONE;
    public static UiAsset AXE_REFILL_OPTION_TWO;
    public static UiAsset AXE_REFILL_OPTION_THREE;
    public static UiAsset AXE_SPIN_BG;
    public static UiAsset AXE_SPIN_NOW_ICON;

    public static UiAsset ENERGY_REFILL_BEST_VALUE;
    public static UiAsset BRIGHTWOOD_BUCKS;
    public static UiAsset ASSET_AXE_SALE_ICON;
    public static UiAsset FLARE_RED;
    public static UiAsset FLARE;
    public static UiAsset CRYSTAL_BUILDINGS;

    public static UiAsset COMPLETED;

    /**
     * The FLICK_N_WIN_ images are loose files under ui/flick_n_win. The two exceptions are the HUD
     * icon, a region of Config.HUD_SALE_ICON, and the announcer, read from
     * boundhelpers/bear_market.png.
     */
    public static UiAsset FLICK_N_WIN_BACKGROUND;
    public static UiAsset FLICK_N_WIN_AXE_REWARD_IMAGE;
    public static UiAsset FLICK_N_WIN_AXE_REWARD_IMAGE_2;
    public static UiAsset FLICK_N_WIN_AXE_GLOW;
    public static UiAsset FLICK_N_WIN_ANNOUNCER;

    /**
     * FIRST_JACKPOT and FIRST_JACKPOT_BG read ui/jackpot/jackpot.png and jackpot_bg.png at 151 by
     * 151 and 144 by 144.
     */
    public static UiAsset FIRST_JACKPOT;
    public static UiAsset FIRST_JACKPOT_BG;

    public static UiAsset CURTAIN_FIRST;
    public static UiAsset CURTAIN_TOP_FIRST;

    public static UiAsset CALLOUT_BG;
    public static UiAsset CALLOUT_DEFAULT;

    public static UiAsset CHECK_TILE_USED;

    public static UiAsset CONTEXT_MENU_BG_2;
    public static UiAsset CONTEXT_MENU_BG_3;
    public static UiAsset CRAFT_TAB_LOCK;
    public static UiAsset CRAFT_LOCKED_TAB;
    public static UiAsset CLEAR_AND_ROLL_BUTTON;
    public static UiAsset BROKEN_TILE_0;
    public static UiAsset BROKEN_TILE_1;
    public static UiAsset BROKEN_TILE_2;
    public static UiAsset BROKEN_TILE_3;
    public static UiAsset BROKEN_TILE_4;
    public static UiAsset BROKEN_TILE_5;

    /**
     * Assigned in initialize().
     */
    public static UiAsset PB_GREEN_METER_LEFT;
    public static UiAsset PB_GREEN_METER_MID;
    public static UiAsset PB_GREEN_METER_RIGHT;
    /**
     * The PEARL_DIVER_ images are split between two folders. The popup, level tiles, chests and
     * lock come from ui/tower_type_v2/mainpopup, while the grid cells, bubble, star and pattern
     * tiles come from ui/tower_type_v2/gameboard.
     */
    public static UiAsset PEARL_DIVER_BUBBLE;
    public static UiAsset PEARL_DIVER_ENERGYPOINT_CONTAINER;
    public static UiAsset PEARL_DIVER_GRID_CELL;
    public static UiAsset PEARL_DIVER_GRID_CELL_H;
    public static UiAsset PEARL_DIVER_LEVEL_CHEST_CLOSE;
    public static UiAsset PEARL_DIVER_LEVEL_CHEST_OPEN;
    public static UiAsset PEARL_DIVER_LEVEL_LOCK;
    public static UiAsset PEARL_DIVER_LEVEL_TILE_BG;
    public static UiAsset PEARL_DIVER_LEVEL_YOU_ARE_HERE;
    public static UiAsset PEARL_DIVER_MAIN_POPUP_BG;
    public static UiAsset PEARL_DIVER_PATTERN_INFO_TILE_BG;
    public static UiAsset PEARL_DIVER_SMALL_STAR;
    public static UiAsset PEARL_DIVER_TILE_WITH_GRASS;
    /**
     * Every PIE_BAKER_ image is a loose file under ui/pie_baker, the path bootInitialize checks
     * before any of these are built.
     */
    public static UiAsset PIE_BAKER_AXE_BUTTON;
    public static UiAsset PIE_BAKER_BG;
    public static UiAsset PIE_BAKER_BUTTON;
    public static UiAsset PIE_BAKER_ENERGY_BAR_BG;
    public static UiAsset PIE_BAKER_ENERGY_BAR_LEFT_CURVE;
    public static UiAsset PIE_BAKER_ENERGY_BAR_RIGHT_CURVE;
    public static UiAsset PIE_BAKER_ENERGY_BAR_VALUE;
    public static UiAsset PIE_BAKER_ENERGY_ICON;
    public static UiAsset PIE_BAKER_GOLD_BUTTON;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_BAR_BG;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_BAR_LEFT_CURVE;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_BAR_RIGHT_CURVE;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_BAR_VALUE;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_ICON;
    public static UiAsset PIE_BAKER_LOCK_ITEM;
    public static UiAsset PIE_BAKER_SLOT1;
    public static UiAsset PIE_BAKER_SLOT2;
    public static UiAsset PIE_BAKER_SLOT3;
    public static UiAsset PIE_BAKER_SLOT4;
    public static UiAsset PIE_BAKER_SLOT5;
    public static UiAsset PIE_BOOST_BG;
    public static UiAsset PIE_CHERRY;
    public static UiAsset PIE_CHERRY_GLOW;
    public static UiAsset PIE_CHERRY_TOOL_TIP;
    public static UiAsset PIE_ITEM_LEVEL_BG;
    public static UiAsset PIE_PLATE;
    public static UiAsset PIG_FLAT;
    public static UiAsset PIG_NORMAL;
    public static UiAsset PLAYER_RATING_ICON;
    public static UiAsset PLAY_BTN;
    public static UiAsset PLAY_BUTTON;
    public static UiAsset PLAY_BUTTON_DISABLED;
    public static UiAsset PORTAL_ATLANTIS;
    public static UiAsset PORTAL_BG;
    public static UiAsset PORTAL_DASHED_LINE;
    public static UiAsset PORTAL_LOCKED;
    public static UiAsset PORTAL_LOSTISLAND;
    public static UiAsset PORTIA_FLAT;
    public static UiAsset PORTIA_NORMAL;
    public static UiAsset PRICE_BG;
    public static UiAsset PRICE_BUTTON;
    public static UiAsset PROFILE_PIC_AUNT;
    public static UiAsset PROFILE_PIC_BACKGROUND;
    public static UiAsset PROFILE_PIC_BACKGROUND_DEFAULT;
    public static UiAsset PROFILE_PIC_BACKGROUND_DEFAULT_FB;
    public static UiAsset PROFILE_PIC_BACKGROUND_F;
    public static UiAsset PROFILE_PIC_BACKGROUND_M;
    public static UiAsset PROFILE_PIC_BEAR;
    public static UiAsset PROFILE_PIC_DEFAULT;
    public static UiAsset PROFILE_PIC_PANDA;
    public static UiAsset PROFILE_PIC_POPUP_BG;
    public static UiAsset PROFILE_PIC_WALLY;
    public static UiAsset PROFILE_SELECT_BUTTON;
    public static UiAsset PROGRESSBAR_ACTIVITY_VALUE;
    public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
    public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
    public static UiAsset PROGRESSBAR_HUD_BACKGROUND;
    public static UiAsset PROGRESSBAR_HUD_VALUE;
    public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_LEFT;
    public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_RIGHT;
    public static UiAsset PROGRESSIVE_SALE_HUD_ICON;
    public static UiAsset PROGRESS_SPEED_BG;
    /**
     * Reads ui/citizen/panda.png at 247 by 308, the same file and size as
     * NEW_ANIMAL_CITIZEN_ANNOUNCER, but as a separate object.
     */
    public static UiAsset PUNCH_ANNOUNCER;
    public static UiAsset PUNCH_CANVAS;
    public static UiAsset PUNCH_DISPLAY;
    public static UiAsset PUNCH_HUD_ICON;
    public static UiAsset PUNCH_ICON;
    public static UiAsset PUNCH_MORE_ANNOUNCER;
    public static UiAsset PUNCH_PLAY;
    public static UiAsset PURCHASE_CONFIRM_POPUP;
    public static UiAsset PURCHASE_SCREEN_B_CARD;
    public static UiAsset PURCHASE_SCREEN_B_CARD_SELECTED;
    public static UiAsset PURCHASE_SCREEN_CARD_BG;
    public static UiAsset PURCHASE_SCREEN_HUD_DISABLE;
    public static UiAsset PURCHASE_SCREEN_HUD_ENABLE;
    public static UiAsset PURCHASE_SCREEN_SELECTED_MARK;
    public static UiAsset QUEST_ARROW;
    public static UiAsset QUEST_COMPLETE_FLARE;
    public static UiAsset QUEST_COMPLETE_REWARD_BG;
    public static UiAsset QUEST_ICON_BG;
    public static UiAsset QUEST_ICON_LE_BG;
    public static UiAsset QUEST_INTROBOX;
    public static UiAsset QUEST_INTRO_DIALOQUE;
    public static UiAsset QUEST_INTRO_DIALOQUE_LEFT;
    public static UiAsset QUEST_INTRO_DIALOQUE_RIGHT;
    public static UiAsset QUEST_SCROLL_DOWN_BUTTON;
    public static UiAsset QUEST_SCROLL_UP_BUTTON;
    public static UiAsset QUEST_TAB_LOCK;
    public static UiAsset QUEST_TASKS_GO_BUTTON;
    public static UiAsset QUEST_TASKS_ITEM_ICON;
    public static UiAsset QUEST_TASKS_SKIP_BG;
    public static UiAsset RADIO;
    public static UiAsset RADIO_C;
    /**
     * The RAFFLE_ images are loose files under ui/raffle, apart from RAFFLE_HUD_ICON, which is a
     * region of the Config.HUD_SALE_ICON folder.
     */
    public static UiAsset RAFFLE_ASSET_TICKET_BG;
    public static UiAsset RAFFLE_CHICKLET_ASSET_BG;
    public static UiAsset RAFFLE_CHICKLET_BG;
    public static UiAsset RAFFLE_CHICKLET_LOCK;
    public static UiAsset RAFFLE_DECOR;
    public static UiAsset RAFFLE_DOUBLE_TICKET;
    public static UiAsset RAFFLE_HUD_ICON;
    public static UiAsset RAFFLE_MINUS_BUTTON;
    public static UiAsset RAFFLE_MULTI_TICKET_ICON;
    public static UiAsset RAFFLE_PLUS_BUTTON;
    public static UiAsset RAFFLE_SAD_ANNOUNCER;
    public static UiAsset RAFFLE_SINGLE_TICKET_ICON;
    /**
     * The RAID_ENERGY_ pieces, RAID_POINTS_ICON and RAID_FISH_LEVEl_BAR_BG are built with
     * reference false. The RAID_ progress bar pieces use the five-argument form, which also passes
     * false.
     */
    public static UiAsset RAID_ENERGY_ICON;
    public static UiAsset RAID_ENERGY_LEVEl_BAR_BG;
    public static UiAsset RAID_ENERGY_LEVEl_BAR_LEFT_CURVE;
    public static UiAsset RAID_ENERGY_LEVEl_BAR_RIGHT_CURVE;
    public static UiAsset RAID_ENERGY_LEVEl_BAR_VALUE;
    public static UiAsset RAID_ENERGY_PLUS;
    public static UiAsset RAID_FISH_LEVEl_BAR_BG;
    public static UiAsset RAID_HAPPINESS_BAR_BG;
    public static UiAsset RAID_LEVEl_BAR_LEFT_CURVE;
    public static UiAsset RAID_LEVEl_BAR_RIGHT_CURVE;
    public static UiAsset RAID_LEVEl_BAR_VALUE;
    public static UiAsset RAID_MILESTONE_BG;
    public static UiAsset RAID_POINTS_ICON;
    public static UiAsset RAID_QUESTION_MARK;
    public static UiAsset RAID_TICKET_BG;
    /**
     * RATE_APP_5STARS and the two announcers are loose files. The ten numbered star fields are
     * regions of the rate_app packed folder.
     */
    public static UiAsset RATE_APP_5STARS;
    public static UiAsset RATE_APP_ANNOUNCER;
    public static UiAsset RATE_APP_ANNOUNCER_NEW;
    public static UiAsset RATE_APP_STAR_1;
    public static UiAsset RATE_APP_STAR_2;
    public static UiAsset RATE_APP_STAR_3;
    public static UiAsset RATE_APP_STAR_4;
    public static UiAsset RATE_APP_STAR_5;
    public static UiAsset RATE_APP_STAR_H_1;
    public static UiAsset RATE_APP_STAR_H_2;
    public static UiAsset RATE_APP_STAR_H_3;
    public static UiAsset RATE_APP_STAR_H_4;
    public static UiAsset RATE_APP_STAR_H_5;
    public static UiAsset RAY_SPIN_BG;
    public static UiAsset RED;
    public static UiAsset RED_ARROW;
    public static UiAsset RED_ARROW_ICON;
    public static UiAsset RED_POINT_ACTIVE;
    public static UiAsset RED_POINT_INACTIVE;
    public static UiAsset RESOURCE1_BUTTON;
    public static UiAsset RESOURCE1_BUTTON_H;
    public static UiAsset RESOURCE4_BUTTON;
    public static UiAsset RESOURCE4_BUTTON_H;
    public static UiAsset RESOURCE_BUY_BUTTON;
    public static UiAsset RESOURCE_INFO_TILE;
    public static UiAsset RESOURCE_SALE_ANNOUNCER;
    public static UiAsset RESOURCE_SCROLL_WINDOW;
    public static UiAsset REWARD_BG_FLARE;
    public static UiAsset REWARD_GLOW_BG;
    /**
     * The REWARD_TIER_ fields are declared in text order of their names (1, 10 to 19, 2, 20, 3 to
     * 9). initialize assigns them in numeric order, from tier1.png to tier20.png under
     * ui/player_rating, each at 68 by 88.
     */
    public static UiAsset REWARD_TIER_1;
    public static UiAsset REWARD_TIER_10;
    public static UiAsset REWARD_TIER_11;
    public static UiAsset REWARD_TIER_12;
    public static UiAsset REWARD_TIER_13;
    public static UiAsset REWARD_TIER_14;
    public static UiAsset REWARD_TIER_15;
    public static UiAsset REWARD_TIER_16;
    public static UiAsset REWARD_TIER_17;
    public static UiAsset REWARD_TIER_18;
    public static UiAsset REWARD_TIER_19;
    public static UiAsset REWARD_TIER_2;
    public static UiAsset REWARD_TIER_20;
    public static UiAsset REWARD_TIER_3;
    public static UiAsset REWARD_TIER_4;
    public static UiAsset REWARD_TIER_5;
    public static UiAsset REWARD_TIER_6;
    public static UiAsset REWARD_TIER_7;
    public static UiAsset REWARD_TIER_8;
    public static UiAsset REWARD_TIER_9;
    public static UiAsset RIBBON;
    public static UiAsset RIBBON_TAG;
    public static UiAsset ROLL_ACTIVE;
    public static UiAsset ROLL_INACTIVE;
    /**
     * The sale balloon spin wheel and its overlay are both 268 by 268, and the pointer is 62 by
     * 116. All three are built from ui/sale_balloon.
     */
    public static UiAsset SALEBALLOON_SPIN_WHEEL;
    public static UiAsset SALEBALLOON_SPIN_WHEEL_OVERLAY;
    public static UiAsset SALEBALLOON_WHEEL_POINTER;
    public static UiAsset SALE_AXE_ICON;
    public static UiAsset SALE_BALLOON_GLOW;
    public static UiAsset SALE_BALLOON_HUD_ICON;
    public static UiAsset SALE_BALLOON_WHEEL_BG;
    public static UiAsset SALE_BANNER;
    public static UiAsset SALE_BUBBLE1;
    public static UiAsset SALE_BUBBLE2;
    public static UiAsset SALE_BUBBLE3;
    public static UiAsset SALE_COIN_BUY_BUTTON;
    public static UiAsset SALE_CROSS_MARK;
    public static UiAsset SALE_CROSS_MARK2;
    public static UiAsset SALE_CROSS_MARK_SMALL;
    public static UiAsset SALE_GOLD_BUY_BUTTON;
    public static UiAsset SALE_ICON;
    public static UiAsset SALE_ITEM_TILE;
    public static UiAsset SALE_ITEM_TILE_LARGE;
    public static UiAsset SALE_ITEM_TILE_LARGE_CHRISTMAS;
    public static UiAsset SALE_ITEM_TILE_SMALL;
    public static UiAsset SALE_ITEM_TILE_TINY;
    public static UiAsset SALE_PRICE_TAG;
    public static UiAsset SALE_TIMER;
    public static UiAsset SALE_TIMER_LARGE;
    public static UiAsset SALE_TIMER_MEDIUM;
    public static UiAsset SALE_TREASURE_CHEST;
    public static UiAsset SALE_TREASURE_CHEST_LARGE;
    public static UiAsset SALE_TREASURE_LOCKED_CHEST;
    public static UiAsset SCRATCH_OFF_HUD_ICON;
    public static UiAsset SCROLL_ARROW_DONW;
    public static UiAsset SCROLL_ARROW_DONW_H;
    public static UiAsset SCROLL_ARROW_UP;
    public static UiAsset SCROLL_ARROW_UP_H;
    public static UiAsset SCROLL_CHANNEL;
    public static UiAsset SCROLL_LEFT;
    public static UiAsset SCROLL_RIGHT;
    public static UiAsset SEARCH_TEXT_BUTTON;
    public static UiAsset SEASON_BUTTON_CENTER;
    public static UiAsset SEASON_BUTTON_LEFT_EDGE;
    public static UiAsset SEASON_BUTTON_RIGHT_EDGE;
    public static UiAsset SEASON_ITEM_DOWN_ARROW;
    public static UiAsset SELL_ITEM_ITEMBG;
    public static UiAsset SENT_CHECK;
    /**
     * The SETTINGS_BUTTON_ fields are regions of the settings packed folder. The small pair is 161
     * by 64, the middle button 340 by 71 and the large button 512 by 72.
     */
    public static UiAsset SETTINGS_BUTTON_LARGE;
    public static UiAsset SETTINGS_BUTTON_MIDDLE;
    public static UiAsset SETTINGS_BUTTON_SMALL;
    public static UiAsset SETTINGS_BUTTON_SMALL_D;
    public static UiAsset SETTINGS_KIWI_LOGO;
    public static UiAsset SETTINGS_REPORT_ISSUE_BG;
    public static UiAsset SETTINGS_ROW;
    public static UiAsset SETTINGS_WINDOW_BG;
    public static UiAsset SHOP_AXE_COST;
    public static UiAsset SHOP_CHEER_COST;
    public static UiAsset SHOP_COIN_COST;
    public static UiAsset SHOP_ENERGY_COST;
    public static UiAsset SHOP_GOLD_COST;
    public static UiAsset SHOP_HAPPINESS_SMALL;
    public static UiAsset SHOP_ITEM_TILE;
    public static UiAsset SHOP_ITEM_TILE_LOCKED;
    public static UiAsset SHOP_RETURN_BUTTON;
    public static UiAsset SHOP_SCROLL_WINDOW;
    public static UiAsset SHOP_TAB_RESOURES;
    public static UiAsset SHOP_TAB_RESOURES_D;
    public static UiAsset SILVER_2_ITEMS;
    public static UiAsset SILVER_5_ITEMS;
    public static UiAsset SILVER_BUTTON;
    public static UiAsset SILVER_LARGE_ICON;
    public static UiAsset SILVER_REWARD_ICON;
    public static UiAsset SILVER_SEED_HUD_ICON;
    public static UiAsset SILVER_SEED_ICON;
    public static UiAsset SILVER_SEED_ITEMS;
    public static UiAsset SILVER_SLOT_CHEST_PADDED;
    public static UiAsset SILVER_SMALL_ICON;
    public static UiAsset SILVER_SPIN_NOW_ICON;
    public static UiAsset SLIDE_HANDLE;
    public static UiAsset SLOTS_PAYOUT_BG;
    /**
     * The SLOT_ symbol fields are regions of the mg_slot folder in three sizes: 96 by 87 for the
     * plain names, 51 by 46 for the 2 suffix, and 140 by 38 for the 3 suffix.
     */
    public static UiAsset SLOT_AXE;
    public static UiAsset SLOT_AXE2;
    public static UiAsset SLOT_AXE3;
    public static UiAsset SLOT_BOX;
    public static UiAsset SLOT_BUNDLE;
    public static UiAsset SLOT_CHEER;


    public static UiAsset INACTIVE_DOT_BUTTON;
    public static UiAsset GREEN_POINT_ACTIVE;
    public static UiAsset GREEN_POINT_INACTIVE;
    public static UiAsset HORIZONTAL_RULE;

    public static UiAsset GREEN;
    public static UiAsset GRID;
    public static UiAsset GRID_HIGHLIGHTED;
    public static UiAsset GAME_ICON;
    public static UiAsset MAIN_POPUP_BG;
    /**
     * The four LOADING_PROGRESSBAR_ fields are built twice, once in bootInitialize and again in
     * initialize, with the same paths and sizes. After initialize they hold new objects, and any
     * reference taken before that still points at the boot-time ones.
     */
    public static UiAsset LOADING_PROGRESSBAR_BG_VALUE;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE;
    public static UiAsset LEADERBOARD_BACKGROUND;
    public static UiAsset NEW_CHAT_BUBBLE_SELF;
    public static UiAsset NEW_CHAT_BUBBLE_OTHERS;
    public static UiAsset NEW_CHAT_WINDOW;
    public static UiAsset NEW_CHAT_TEXTFIELD;
    public static UiAsset LEVEL_UP_GLOW;
    public static UiAsset LEVEL_UP_UNLOCKED_BG;
    public static UiAsset MONSTER_CASTLE_ICON;
    public static UiAsset HISTORY_BANNER;
    public static UiAsset JACKPOT_BG;
    public static UiAsset JACKPOT_TICKET_BG;
    public static UiAsset JACKPOT_TIMER;
    public static UiAsset FLICK_N_WIN_POPUP_SMALL;
    public static UiAsset FLICK_N_WIN_PLAY_BUTTON;
    public static UiAsset FLICK_N_WIN_TAP_TEXT;
    public static UiAsset FLICK_N_WIN_INSET_NINE_PATCH;
    public static UiAsset FLICK_N_WIN_TILE_IMAGE;
    public static UiAsset FLICK_N_WIN_HEADER_IMAGE;
    public static UiAsset FLICK_N_WIN_BLACK_BG;
    public static UiAsset FLICK_N_WIN_BLOCK_BG;
    public static UiAsset FLICK_N_WIN_MAIN_REWARD_1;
    public static UiAsset FLICK_N_WIN_MAIN_REWARD_2;
    public static UiAsset FLICK_N_WIN_MAIN_REWARD_3;
    public static UiAsset FLICK_N_WIN_MAIN_REWARD_4;
    public static UiAsset FLICK_N_WIN_HUD_ICON;
    public static UiAsset MEMORY_BEFORE_INTRO_POPUP;
    public static UiAsset MEMORY_GAME_CANCEL_ANNOUNCER;
    public static UiAsset MEMORY_GAME_HUD_ICON;
    public static UiAsset MEMORY_GAME_HUD_ICON_BG;
    public static UiAsset MEMORY_GAME_HUD_TIMER_ICON;
    public static UiAsset GO_TO_RESOURCES_SHOP_BUTTON;
    public static UiAsset MYSTERY_BOX_SMALL_LEAVES_DECOR;
    public static UiAsset MYSTERY_BOX_LEAVES_DECOR_BIG;
    public static UiAsset MYSTERY_BOX_TIMER_BG;

    public static UiAsset LEADERBOARD_TIER_BACKGROUND;
    public static UiAsset LEADERBOARD_TAB_ICON;
    public static UiAsset LEADERBOARD_SCROLL_BOTTOM_EDGE;
    public static UiAsset LEADERBOARD_SCROLL_TOP_EDGE;
    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER;

    public static UiAsset ICON_COSTUME_HELPER;
    public static UiAsset NOT_ENOUGH_HAPPINESS_ANNOUNCER;
    public static UiAsset OUTFIT_CURRENCY;

    public static UiAsset FLIP_BUTTON;
    public static UiAsset HAPPY_LEVEL_UP_CUB;
    public static UiAsset HAPPY_LEVEL_UP_PANDA;

    public static UiAsset FUE_OUTTRO_SAMPLE_TOWN;

    public static UiAsset FUE_INTRO_CHARACTERS;
    public static UiAsset FUE_OUTTRO_ANNOUNCER;
    public static UiAsset FUE_OUTTRO_HAPPINESS_ICON;
    public static UiAsset FUE_OUTTRO_MARKET_ICON;
    public static UiAsset FUE_OUTTRO_CITIZEN_ICON;
    public static UiAsset IND_CHLLNG_AXE_ICON;
    public static UiAsset IND_CHLLNG_ENERGY_ICON;
    public static UiAsset IND_CHLLNG_GOLD_ICON;

    public static UiAsset INDIVIDUAL_CHALLENGE_CLAIMED;
    public static UiAsset IND_CHLLNG_RATING_ICON;
    public static UiAsset HUD_CHALLENGE_ICON;
    public static UiAsset HUD_CHALLENGE_ICON_D;
    public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_BG;
    public static UiAsset GUIDED_TASK_DIRECTED_POINTER;
    public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG;
    public static UiAsset GAME_SCREEN_BTN_CARD_BROWN;
    public static UiAsset GAME_SCREEN_BTN_CARD_GREEN;
    public static UiAsset GAME_SCREEN_BTN_CARD_SELECTION;
    public static UiAsset PANDA;
    public static UiAsset MONKEY_NORMAL;
    public static UiAsset MYSTERY_BOX_HUD_ICON;
    public static UiAsset MYSTERY_BOX_INVENTORY_BUTTON;
    public static UiAsset MYSTERY_BOX_ARROW_SMALL;
    public static UiAsset MYSTERY_BOX_GLOW;
    public static UiAsset MYSTERY_BOX_ARROW_BIG;
    public static UiAsset MYSTERY_BOX_ANNOUNCER;
    public static UiAsset HELPER_AXE_SALE_ICON;

    /**
     * MG_GIFTBOX and the MG_UPGRADE_CONTAINER images are loose files under ui/mg_slot. The
     * MG_SLOT_ACTOR_ images are read from slots/.
     */
    public static UiAsset MG_GIFTBOX;
    public static UiAsset MG_SLOT_ACTOR_FIRST;
    public static UiAsset MG_SLOT_ACTOR_LAST;

    public static UiAsset MG_SLOT_ACTOR_LAST_2;
    public static UiAsset MG_SLOT_ACTOR_LAST_3;
    public static UiAsset MG_SLOT_ACTOR_MARKET;
    public static UiAsset MG_SLOT_ACTOR_LAST_4;

    public static UiAsset HUD_HAPPINESS_HAPPY;
    public static UiAsset HUD_HAPPINESS_NEUTRAL;
    public static UiAsset HUD_HAPPINESS_SAD;
    public static UiAsset MG_BACK_BUTTON;
    public static UiAsset MINI_GAME_COUNT_DOWN_1;
    public static UiAsset MINI_GAME_COUNT_DOWN_2;
    public static UiAsset MINI_GAME_COUNT_DOWN_GO;
    public static UiAsset MINI_GAME_COUNT_DOWN_3;
    public static UiAsset MINI_GAME_END;
    public static UiAsset GAME_SCREEN_REWARD_WHITE;
    public static UiAsset GAME_SCREEN_REWARD_RED;
    public static UiAsset GAME_SCREEN_REWARD_GREEN;
    public static UiAsset GAME_SCREEN_REWARD_DIMGREEN;
    public static UiAsset GAME_SCREEN_CARD;
    public static UiAsset GAME_SCREEN_REWARD_BG;
    public static UiAsset FULLSCREEN_SCROLL_RIGHT;
    public static UiAsset FULLSCREEN_SCROLL_LEFT;
    public static UiAsset PANDA_DIALOG_BOX;
    public static UiAsset ICON_LIMITED_TIME;
    public static UiAsset LOCK_BG;
    public static UiAsset LOCK_ICON;
    public static UiAsset LOCK_BG_TEXT;
    public static UiAsset MYSTERY_BOX_LEAVES_DECOR;
    public static UiAsset MY_TEAM_ICON_BIG;

    public static UiAsset GAME_SCREEN_NUMBER_BLUE;
    public static UiAsset GAME_SCREEN_NUMBER_WHITE;
    public static UiAsset IND_CHLLNG_CHEER_ICON;
    public static UiAsset INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_LEFT;
    public static UiAsset INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_MIDDLE;
    public static UiAsset INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_RIGHT;
    public static UiAsset INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_BGS;
    public static UiAsset INDIVIDUAL_CHALLLENGE_HUD_ICON;
    public static UiAsset IND_CHLLNG_SILVER_ICON;
    public static UiAsset NEW_BG_SCROLL;
    public static UiAsset NEW_BG_SCROLL_HAlF;
    public static UiAsset ICON;
    public static UiAsset ICON_BA_BUCKS;
    public static UiAsset ICON_ARROW;
    public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON;
    public static UiAsset NEIGHBOR_HUD_NEXT_TOWN;
    public static UiAsset MANAGE_NEIGHBOUR_BUTTON;
    public static UiAsset MY_TEAM_TAB_ICON;
    public static UiAsset LOBBY_ROOM_TAB;
    public static UiAsset NEIGHBOR_TOWN_BANNER;
    public static UiAsset PANDA_NORMAL;
    public static UiAsset MONKEY_FLAT;
    public static UiAsset PANDA_FLAT;

    public static UiAsset FRIEND_REQUEST;

    public static UiAsset OUTFIT_BUTTON;

    public static UiAsset OUTFIT_CURR_BUTTON;

    public static UiAsset HUD_RATING_INFO;

    public static UiAsset JAM_POPUP_ANNOUNCER;

    public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND;
    public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND_D;

    public static UiAsset JOINED_TICK_MARK;

    public static UiAsset MINI_GAME_FINISHED;

    public static UiAsset GROTTO_LEVEl_BAR_LEFT_CURVE;
    public static UiAsset GROTTO_LEVEl_BAR_RIGHT_CURVE;
    public static UiAsset GROTTO_LEVEl_BAR_BG;
    public static UiAsset GROTTO_LEVEl_BAR_VALUE;
    public static UiAsset INVENTORY_SELL_BUTTON;
    public static UiAsset INVENTORY_SELL_BUTTON_D;

    public static UiAsset INVENTORY_PLACE_BUTTON;
    public static UiAsset INVENTORY_PLACE_BUTTON_D;
    public static UiAsset MERMAID_FLAT;
    public static UiAsset MERMAID_NORMAL;

    public static UiAsset LANGUAGE_ROW_IMAGE;
    public static UiAsset LANGUAGE_ROW_CHECK_IMAGE;
    public static UiAsset LANGUAGE_FRENCH;
    public static UiAsset LANGUAGE_JAPANESE;
    public static UiAsset LANGUAGE_KOREAN;
    public static UiAsset LANGUAGE_PORTUGUESE;

    /**
     * HUD_XPLEVEL_BG is the 38 by 25 a-xpLevel-BG region of the hud folder. The XP meter pieces
     * built next to it share that folder.
     */
    public static UiAsset HUD_XPLEVEL_BG;
    public static UiAsset MORE_ENERGY_BAR_BG;
    public static UiAsset GENERATOR_ITEM_TILE;
    public static UiAsset GENERATOR_ITEM_TILE_LOCKED;
    public static UiAsset NEW_CITIZEN_ANNOUNCEMENT_BG;
    public static UiAsset NEW_ANIMAL_CITIZEN_ANNOUNCER;

    public static UiAsset HUD_NAME_PLATE;

    public static UiAsset JACKPOT_HUD_ICON;
    /**
     * Built from ui/sale/icongoldenpot.png with 50 and 50 as the second and third constructor
     * arguments, where most loose assets pass 0.
     */
    public static UiAsset GOLDEN_SEED_PLANT;
    public static UiAsset GOLDEN_SEED_PLANT_CHRISTMAS;
    public static UiAsset LOST_CARGO_OUTLINE;
    public static UiAsset GOLDEN_SEED_ITEMS;
    public static UiAsset GOLDEN_SEED_ITEMS_CHRISTMAS;
    public static UiAsset LOST_CARGO_SALE_ITEMS;
    public static UiAsset GOLDEN_SEED_HUD_ICON;
    public static UiAsset GOLDEN_SEED_BG;
    public static UiAsset LOST_CARGO_HUD_ICON;
    public static UiAsset LOST_CARGO_REWARD_INSET;
    public static UiAsset GOLDEN_SEED_REWARD_GLOW;
    public static UiAsset GOLDEN_SEED_REWARD_INSET;
    public static UiAsset LOST_CARGO_CRYSTAL;
    public static UiAsset LOST_CARGO_BG;
    public static UiAsset INFO_HUD_ICON;
    public static UiAsset NEW_INVENTORY_HUD;
    public static UiAsset NEW_SETTINGS_HUD;
    public static UiAsset HUD_MENU_CLOSE_BUTTON;
    public static UiAsset HUD_MENU_OPEN_BUTTON;
    public static UiAsset MENU_EDIT_DATA;
    public static UiAsset NEW_EDIT_HUD;
    public static UiAsset NEW_EDIT_HUD_H;
    public static UiAsset HUD_SHOP_BUTTON;
    public static UiAsset MENU_SETTINGS_DATA;
    public static UiAsset HUDBACKGROUND;
    public static UiAsset MENU_NEIGHBOR_CHALLENGES;
    public static UiAsset MENU_CHALLENGES;
    public static UiAsset MENU_STORAGE_DATA;
    public static UiAsset MENU_SOCIAL_DATA;
    public static UiAsset MENU_SWITCH_LOCATION;
    public static UiAsset HAPPY_LEVEL_UP_REWARDS_BG;

    public static UiAsset MG_UPGRADE_CONTAINER_ANIM;
    public static UiAsset MG_UPGRADE_CONTAINER;

    public static UiAsset MYSTERY_GIFT;
    public static UiAsset MYSTERY_GIFT2;
    public static UiAsset GEMS_COLLECTION;
    public static UiAsset LIMITED_EDITION;
    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER_BG;
    public static UiAsset NEW_CALLOUT_AXE;
    public static UiAsset NEW_CALLOUT_TEND;
    public static UiAsset GAME_SCREEN_CARD_BG;

    public static UiAsset JAM_BUNNY;
    public static UiAsset MESSAGE_NUMBER_PANEL;
    public static UiAsset ISLAND_DOLLAR_COST_DISPLAY;
    public static UiAsset NEW_CALLOUT_GOLD;
    public static UiAsset HELPER_OUTFIT_HUD_ICON;
    public static UiAsset HELPERS_SAMP_OUTFITS;
    public static UiAsset LIMITED_TIME_ICON;

    /**
     * INSET_NINE_PATCH_CHRISTMAS_GREEN and INSET_NINE_PATCH_CHRISTMAS are plain loose assets.
     * Neither gets a getNinePatch call or a default drawable class in initialize.
     */
    public static UiAsset INSET_NINE_PATCH_CHRISTMAS_GREEN;
    public static UiAsset MOVE_ITEM_ITEMBG;
    public static UiAsset MAX_PRIZE_ICON;
    public static UiAsset MOVIE_STUB_COST_DISPLAY;
    public static UiAsset INVENTORY_EMPTY_SLOT;
    public static UiAsset FULLSCREEN_SCROLL_BOTTOM;
    public static UiAsset FULLSCREEN_SCROLL_TOP;

    public static UiAsset GOLD_SLOT_CHEST_PADDED;
    public static UiAsset GOLD_SLOT_CHEST;
    public static UiAsset INSET_NINE_PATCH_CHRISTMAS;
    /**
     * Built from the short fullscreen window image, marked blocking, given four nine-patch insets
     * of AssetConfig.scale(30) truncated to int, and then set to draw with CoreNinePatchDrawable.
     */
    public static UiAsset INSET_NINE_PATCH_IMAGE;
    public static UiAsset INSET_NINE_PATCH_SQUARE_IMAGE;
    public static UiAsset HAPPY_ICONS;
    public static UiAsset GOLD_SPIN_NOW_ICON;
    public static UiAsset MORE_GAME_TILE;
    public static UiAsset GOLD_BUTTON;

    public static UiAsset JACKPOT_TICKET_IMAGE;
    public static UiAsset JACKPOT_TOTAL_TICKET_BG;
    public static UiAsset GOLD_SPIN_BG;
    public static UiAsset GOLD_MID;
    public static UiAsset GOLD_SMALL;
    public static UiAsset GOLD_LARGE;
    public static UiAsset GOLD_LARGE_ICON;
    public static UiAsset GOLD_SMALL_ICON;
    public static UiAsset GOLD_ICON_SINGLE_BAR;
    public static UiAsset GOOGLE_PLUS_1_IMAGE;
    public static UiAsset GOOGLE_PLUS_1_ANNOUNCER;
    public static UiAsset FRIEND_RATING;
    public static UiAsset GOLD_REWARD_ICON;
    public static UiAsset OYSTER;

    public static UiAsset HAPPY_LEVEL_UP_SCROLL_WINDOW;
    public static UiAsset GOLD_2_ITEMS;
    public static UiAsset GOLD_5_ITEMS;
    public static UiAsset GOLD_INSET_FEATURE;
    public static UiAsset GOLD_INSET_FEATURE_D;
    public static UiAsset GOLD_BUY_BUTTON;
    public static UiAsset GOLD_BUY_BUTTON_D;
    public static UiAsset GOOGLE_SIGN_IN_BG;
    public static UiAsset GOOGLE_SIGN_IN;
    public static UiAsset GOOGLE_GAMES_CONTROLLER;
    public static UiAsset HANGOUTS;
    public static UiAsset GOLD_JACKPOT_INSET;


	/**
	 * A single map created when the class loads and shared by all callers. HashMap is not
	 * synchronized, so callers that write from more than one thread need their own locking.
	 */
	public static Map<String,String> packedAssetDimensions = new HashMap<String, String>();

	// Loading

	// Generic


	// These aliases take the values the referenced fields hold when the class is initialized
	public static UiAsset QUEST_COMPLETE_TILE = UiAsset.BACKGROUND_TILE_BROWN;
	public static UiAsset QUEST_TASKS_BG_SUB = UiAsset.BACKGROUND_WINDOW_BROWN;
	public static UiAsset QUEST_TASKS_TILE_BG = UiAsset.BACKGROUND_TILE_ITEM;
	public static UiAsset ABANDON_TASK_ANNOUNCER = UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER;


	/**
	 * Set in initialize to the English logo file. When the locale is Japanese,
	 * loadLangSpecificAssets replaces it with the _ja file, which has the same 385 by 128 size.
	 */
	public static UiAsset WOODLAND_LOGO;

	/**
	 * CMD_BG and OUTPUT_BG are the only UiAsset objects built by a field initializer. They are
	 * created during class initialization, before bootInitialize or initialize can run.
	 */
	public static UiAsset CMD_BG = new UiAsset("ui/qaconsole/cmdBackground.png", 0, 0, 450, 75);
	public static UiAsset OUTPUT_BG = new UiAsset("ui/qaconsole/outputBackground.png", 0, 0, 600, 256);
	private static String packedAssetKey = "";


	// Toaster Message Backgrounds
	public static UiAsset TOAST_MSG_BG;
	public static UiAsset TEXT_BG;

	public static UiAsset SOCIAL_GIFT_CHECKED_BUTTON;

	public static UiAsset SPIN_WHEEL_PRIZE_CHART;
	public static UiAsset SPIN_WHEEL_PRIZE_DARK;
	public static UiAsset SPIN_WHEEL;
	public static UiAsset SPIN_WHEEL_HUD_ICON;
	public static UiAsset SPIN_WHEEL_EXCLAMATION_MARK;
	public static UiAsset SPIN_WHEEL_POINTER;
	public static UiAsset SPIN_WHEEL_SLOT_BACKGROUND;
	public static UiAsset SPIN_WHEEL_BUY_BUTTON_MAIN;

	public static UiAsset YELLOW_POINT_ACTIVE;
	public static UiAsset YELLOW_POINT_INACTIVE;

	public static UiAsset SOCIAL_NEW_HUD_BUTTON;

	public static UiAsset WHATSAPP;
	public static UiAsset SMS;


	/**
	 * SNAKE_LADDER_ICON reads ui/hud/snake_ladder_icon.png at 180 by 216. SNLGRID and SNL_HUD read
	 * from ui/snl with the rest of that game's pieces.
	 */
	public static UiAsset SNAKE_LADDER_ICON;
	public static UiAsset SNLGRID;
	public static UiAsset UPARROW;
	public static UiAsset UPTO;
	public static UiAsset SNL_HUD;
	public static UiAsset YELLOW;
	
	public static UiAsset YELLOW_RED_ARROW_ICON;
	public static UiAsset THREE_DICE_1;
	public static UiAsset THREE_DICE_2;
	public static UiAsset THREE_DICE_3;
	public static UiAsset THICKET;

	/**
	 * Built from the literal packed folder name hud_sale rather than from Config.HUD_SALE_ICON.
	 */
	public static UiAsset VIDEO_ADS_HUD_ICON;

	public static UiAsset SPECIAL_ITEM_TILE;
	public static UiAsset SPECIAL_ITEM_BG;

	public static UiAsset TILE_USED;
	public static UiAsset SPIN_BUTTON;
	public static UiAsset SPIN_BUTTON_H;

	// Slots
	public static UiAsset SLOT_CHEER2;
	/**
	 * The SLOT_ fields from here down to SLOT_SILVER3 are all regions of mg_slot, apart from
	 * SLOT_LOCKED, which is a loose 179 by 288 file.
	 */
	public static UiAsset SLOT_CHEER3;
	public static UiAsset SLOT_CLOSE;
	public static UiAsset SLOT_CLOSE_D;
	public static UiAsset SLOT_DEFAULT;
	public static UiAsset SLOT_ENERGY;
	public static UiAsset SLOT_ENERGY2;
	public static UiAsset SLOT_ENERGY3;
	public static UiAsset SLOT_GOLD;
	public static UiAsset SLOT_GOLD2;
	public static UiAsset SLOT_GOLD3;
	public static UiAsset SLOT_IN;
	public static UiAsset SLOT_IN_D;
	public static UiAsset SLOT_LOCKED;
	public static UiAsset SLOT_OUT;
	public static UiAsset SLOT_OUT_D;
	public static UiAsset SLOT_REEL_BG;
	public static UiAsset SLOT_REEL_BG2;
	public static UiAsset SLOT_REEL_BG3;
	public static UiAsset SLOT_REEL_BG4;
	public static UiAsset SLOT_REEL_TOP;
	public static UiAsset SLOT_SILVER;
	public static UiAsset SLOT_SILVER2;
	public static UiAsset SLOT_SILVER3;

	/**
	 * Reads ui/announcers/panda.png at 129 by 209. RATE_APP_ANNOUNCER reads the same file at 201
	 * by 348.
	 */
	public static UiAsset SOCIAL_ANNOUNCER;
	public static UiAsset SOCIAL_LOGIN_BG;
	public static UiAsset SOCIAL_LOGIN_ANNOUNCER;
	public static UiAsset SOCIAL_FACEBOOK_LOGO;
	public static UiAsset SOCIAL_KIWI_LOGO;
	public static UiAsset SOCIAL_KIWI_ICON;
	public static UiAsset SOCIAL_FB_ICON;
	public static UiAsset SOCIAL_TEAM_INVITES;
	public static UiAsset SOCIAL_TEAM_INVITE_BUTTON;
	public static UiAsset SOCIAL_TEAM_INVITE_BUTTON_D;
	public static UiAsset SOCIAL_TEAM_INVITE_BUTTON_H;

	public static UiAsset SOCIAL_POKE_BUTTON;
	public static UiAsset SOCIAL_POKE_BUTTON_D;

	public static UiAsset SOCIAL_VISIT_BUTTON;
	public static UiAsset SOCIAL_VISIT_BUTTON_D;

	public static UiAsset SOCIAL_VISIT_TEAM;
	public static UiAsset SOCIAL_VISIT_TEAM_D;

	public static UiAsset SOCIAL_ADD_NEIGHBOR;
	public static UiAsset SOCIAL_ADD_NEIGHBOR_D;

	public static UiAsset SOCIAL_GIFT_BUTTON;
	public static UiAsset SOCIAL_GIFT_BUTTON_D;

	public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE;
	public static UiAsset SOCIAL_NEIGHBOUR_REQUESTS;
	public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2;
	public static UiAsset SOCIAL_TILE_LOCK;
	public static UiAsset SOCIAL_GIFT_BANNER;
	public static UiAsset SOCIAL_GIFTS_FOR_YOU;
	public static UiAsset SOCIAL_GIFT_REQUESTS;

	public static UiAsset SOCIAL_ASK_FRIEND_BUTTON_D;
	public static UiAsset SOCIAL_ASK_FRIEND_BUTTON;
	
	public static UiAsset SOCIAL_INVITE_TILE;
	public static UiAsset SOCIAL_INVITE_TILE_SELECTED;
	public static UiAsset SOCIAL_INVITE_LOCKED;
	public static UiAsset SOCIAL_ICON_FRIENDS;
	public static UiAsset SOCIAL_ICON_GIFTS;
	public static UiAsset SOCIAL_ICON_INBOX;
	public static UiAsset SOCIAL_ICON_INVITE;

	public static UiAsset SOCIAL_ICON_FRIENDS_D ;
	public static UiAsset SOCIAL_ICON_GIFTS_D  ;
	public static UiAsset SOCIAL_ICON_INBOX_D  ;
	public static UiAsset SOCIAL_ICON_INVITE_D;
	
	public static UiAsset SOCIAL_TEAM_RANK_BG;
	public static UiAsset SOCIAL_TEAM_SCORE_BG;
	public static UiAsset SOCIAL_TEAM_MEMBER_BG;
	public static UiAsset SOCIAL_TEAM_CHALLENGE_ICON;
	public static UiAsset SOCIAL_TEAM_CHALLENGE_ICON_D;
	
	public static UiAsset SOCIAL_SCORE_BG;
	
	/**
	 * The three-door gold and axe buy buttons and their _D variants are all 90 by 33, read from
	 * ui/three_door.
	 */
	public static UiAsset THREE_DOOR_AXE_BUY_BUTTON;
	public static UiAsset THREE_DOOR_GOLD_BUY_BUTTON;
	public static UiAsset THREE_DOOR_KEY;
	public static UiAsset THREE_DOOR_HUD_IMAGE;
	public static UiAsset TIMER_BG;
	public static UiAsset TIMER_ICON;
	public static UiAsset SPEEDUP_POPUP_TIMER_ICON;
	public static UiAsset THREE_DOOR_INTERIOR_BACK;
	public static UiAsset THREE_DOOR_GRAY_SCREEN ;
	
	public static UiAsset TEAMMATE_RATING ;
	public static UiAsset XP_LEVEL_UP_SCROLL;
	public static UiAsset XP_LEVEL_UP_CUB;
	
	public static UiAsset TEAM_SCORE_END_POPUP_PANEL ;
	public static UiAsset THREE_DOOR_TIMER_ICON ;
	public static UiAsset THREE_DOOR_AXE_BUY_BUTTON_D ;
	public static UiAsset THREE_DOOR_GOLD_BUY_BUTTON_D ;
	public static UiAsset WINDOW_INSIDE ;
	public static UiAsset TEAM_RANKING_PANEL;
	public static UiAsset TEAM_RANKING_PANEL_INSET;
	public static UiAsset TEAM_RANKING_END_POPUP_PANEL ;
	public static UiAsset TEAM_RANKING_TEXT_PANEL ;
	public static UiAsset VISITOR;
	public static UiAsset TALKING_SALLY_GAME_ICON;

	public static UiAsset TASK;
	public static UiAsset UNSTAFFED_TEAM_MEMBER;

	/**
	 * STAR_TILE_0 to STAR_TILE_5 and BROKEN_TILE_0 to BROKEN_TILE_5 are loose 52 by 52 files under
	 * ui/punch, built with reference false.
	 */
	public static UiAsset STAR_TILE_0;
	public static UiAsset STAR_TILE_1;
	public static UiAsset STAR_TILE_2;
	public static UiAsset STAR_TILE_3;
	public static UiAsset STAR_TILE_4;
	public static UiAsset STAR_TILE_5;
	
	public static UiAsset SOCIAL_REQUEST_SENT;

	/**
	 * TICKET_COVER, TICKET_BACKGROUND and TICKETS_BG take their paths from ScratchFeatureConfig
	 * values. TICKET_COST_BG is a fixed file under ui/video_ads.
	 */
	public static UiAsset TICKET_COVER;
	public static UiAsset TICKET_BACKGROUND;
	public static UiAsset TICKETS_BG;
	public static UiAsset TICKET_COST_BG;
	public static UiAsset VOUCHER_STACK;
	public static UiAsset VOUCHER_STACK3;
	public static UiAsset VOUCHER_STACK2;
	public static UiAsset VOUCHER_STACK1;

	public static UiAsset SMALL_POPUP_SCROLL_WINDOW;
	public static UiAsset TITLES_TAB_ICON;
	public static UiAsset TITLE_AWARDED_PANEL;
	public static UiAsset TILE_AWARDED_PANEL;
	public static UiAsset TITLE_AWARDED_PANEL_LOWEST;
	public static UiAsset SMALL_CHEST_TILE;
	public static UiAsset SMALL_CHEST_TILE_D;
	public static UiAsset SMALL_TILE;
	public static UiAsset TITLE_HELPER;

	public static UiAsset SURVEY_TILE_ITEM;
	//Static Location
	public static UiAsset STATIC_LOCATION_INTRO_POPUP;
	public static UiAsset STATIC_LOCATION_CART;

	// Trail Sweeper
	public static UiAsset TRAIL_SWEEPER_CANVAS;
	public static UiAsset TRAIL_SWEEPER_CART_ASSET;
	public static UiAsset TRAIL_SWEEPER_PATH_ASSET;
	public static UiAsset TRAIL_SWEEPER_MAP_CANVAS;
	public static UiAsset TRAIL_SWEEPER_COMPLETE_TICK;
	public static UiAsset TRAIL_SWEEPER_PROGRESS_BAR_BG;
	public static UiAsset TRAIL_SWEEPER_PROGRESS_VALUE;
	public static UiAsset TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_RIGHT;
	public static UiAsset TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_LEFT;
	public static UiAsset TRAIL_SWEEPER_MAP_BUTTON;
	public static UiAsset TRAIL_SWEEPER_MAP_BUTTON_D;
	public static UiAsset TRAIL_SWEEPER_MAP_EXPLORE_BUTTON;
	public static UiAsset TRAIL_SWEEPER_MAP_EXPLORE_BUTTON_D;
	public static UiAsset TRAIL_SWEEPER_LIT_CAMPSITE;
	public static UiAsset TRAIL_SWEEPER_UNLIT_CAMPSITE;
	public static UiAsset TRAIL_SWEEPER_EXPAND_ARROW;
	public static UiAsset TRAIL_SWEEPER_GROUP_BUTTON;
	public static UiAsset TRAIL_SWEEPER_GROUP_BUTTON_D;
	public static UiAsset TRAIL_SWEEPER_GROUP_DIVIDER;
	public static UiAsset TRAIL_SWEEPER_LE_GROUP_BUTTON;
	public static UiAsset TRAIL_SWEEPER_PROBABILITY_BG;
	public static UiAsset TRAIL_SWEEPER_PROBABILITY_GREEN;
	public static UiAsset TRAIL_SWEEPER_PROBABILITY_RED;
	public static UiAsset TRAIL_SWEEPER_PROBABILITY_YELLOW;
	public static UiAsset TRAIL_SWEEPER_RESET;

	public static UiAsset TRAIL_BIOME_DEFAULT;
	public static UiAsset TRAIL_SWEEPER_DEFAULT_BACKGROUND;
	public static UiAsset TRAIL_SWEEPER_DEFAULT_MAP_BG;
	public static UiAsset TRAIL_SWEEPER_DEFAULT_POSTCARD;
	public static UiAsset TRAIL_SWEEPER_REWARD_POPUP_POSTCARD;

	/**
	 * The spirit pair are regions plan-14 and plan-16 of resources_shop2, at 100 by 100 and 174 by
	 * 116.
	 */
	public static UiAsset SPIRIT_2_ITEMS;
	public static UiAsset SPIRIT_5_ITEMS;
	public static UiAsset UNFILLED_PATTERN_BG;
	public static UiAsset SOCIAL_TILE_BUTTON;
	public static UiAsset SOCIAL_TILE_BUTTON_D;
	public static UiAsset SOCIAL_TILE_BUTTON_LONG;
	public static UiAsset SOCIAL_SELECT_BUTTON_LONG;
	public static UiAsset SOCIAL_SELECT_BUTTON;
	public static UiAsset SOCIAL_SELECT_BUTTON_D;
	public static UiAsset SOCIAL_SELECT_STAMP;
	
	/**
	 * TRADE_MENU and TRADE_MENU_D are 178 by 158. TRADE_MENU_ALMOST_READY_GLOW is 192 by 170. All
	 * three come from ui/menu.
	 */
	public static UiAsset TRADE_MENU  ;
	public static UiAsset TRADE_MENU_ALMOST_READY_GLOW;
	public static UiAsset TRADE_MENU_D  ;
	public static UiAsset TIER_BG;
	public static UiAsset TIER_BG_TAP;
	public static UiAsset TIER_PROGRESSBAR_BG;
	public static UiAsset TIER_PROGRESSBAR_CENTER;
	public static UiAsset TIER_PROGRESSBAR_LEFT_CURVED;
	public static UiAsset TIER_PROGRESSBAR_RIGHT_CURVED;

	public static UiAsset STREAK_PROGRESSBAR_BG;;

	public static UiAsset WRONG_BLOCK_IMAGE;
	
	public static UiAsset YOU_WON_ICON;
	public static UiAsset YOU_WON_ICON2;

	// Treasure Chests
	public static UiAsset TREASURE_CHEST_WOOD;

	/**
	 * Closed treasure chests are 182 by 149, except gold at 182 by 148. The _OPEN variants are all
	 * 224 by 208, and every file is under ui/mini_game.
	 */
	public static UiAsset TREASURE_CHEST_BRONZE;

	public static UiAsset TREASURE_CHEST_SILVER;

	public static UiAsset TREASURE_CHEST_GOLD;

	public static UiAsset TREASURE_CHEST_PLATINUM;

	public static UiAsset TREASURE_CHEST_EBONY;

	public static UiAsset TREASURE_CHEST_WOOD_OPEN;

	public static UiAsset TREASURE_CHEST_BRONZE_OPEN;

	public static UiAsset TREASURE_CHEST_SILVER_OPEN;

	public static UiAsset TREASURE_CHEST_GOLD_OPEN;

	public static UiAsset TREASURE_CHEST_PLATINUM_OPEN;

	public static UiAsset TREASURE_CHEST_EBONY_OPEN;

	private static String data[];
	
	/**
	 * Creates the few assets needed before the main set, in three steps: the faded backdrop marked
	 * blocking, the four loading-bar pieces, and a check of the ui/pie_baker path in asset
	 * storage. FADED_BG is assigned only here, so code drawing it depends on this call.
	 */
	public static void bootInitialize() {

		FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0, 15, 15);
		// Of the assets built in this method, only FADED_BG is marked with setAsBlockingAsset.
		FADED_BG.asset.setAsBlockingAsset();

		{
			// The center and right pieces pass 2 as the second constructor argument where the
			// background and left piece pass 0. initialize repeats these exact values when it
			// rebuilds the four fields.
			LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 209, 30);
			LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 2, 0, 6, 30);
			LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 40, 30);
			LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 2, 0, 14, 30);

			// Each isLoaded result is discarded. The calls are made for their effect on the
			// assets, and the method continues whether or not loading has finished.
			LOADING_PROGRESSBAR_BG_VALUE.isLoaded();
			LOADING_PROGRESSBAR_ACTIVITY_VALUE.isLoaded();
			LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.isLoaded();
			LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.isLoaded();
		}

		// ui/pie_baker is the folder initialize later reads the PIE_BAKER_, PIE_ and
		// ENERGY_REFILL_ images from. The check below removes a plain file sitting at that
		// folder's path.
		FileHandle fileHandle = AssetConfig.assetStorage.getFileHandle("ui/pie_baker");

		// A plain file at this path is removed; a directory there is left alone
		if(fileHandle.exists() && !fileHandle.isDirectory()){
			fileHandle.delete();
		}
	}



    /**
     * Builds the full UI asset set in one pass, and later lines depend on earlier ones. The alias
     * lines in the quest and social sections copy fields that must already hold their new objects.
     * loadLangSpecificAssets runs last, so its Japanese replacements overwrite the English objects
     * built here. KiwiGame.deviceApp, IntlUtils.LOCALE and the Config and ScratchFeatureConfig
     * values must be set before this call.
     */
    public static void initialize() {
        // Packed form: a folder, a region name in it, and a size. These six come from
        // bingo_silver.
        BINGO_CONG_WIN_TAB_USER = new UiAsset("bingo_silver", "cong_win_tab_user", 605, 36);
        BINGO_CONG_WIN_TAB_OTHERS = new UiAsset("bingo_silver", "cong_win_tab_others", 605, 36);
        // For the same role the two folders use different region names. Here the user tab is
        // cong_tab_bingo and the others tab is cong_tab_bingo_others. In bingo the user tab is
        // cong_tab_bingo_user and the others tab is cong_tab_bingo. Sizes match by role: 610 by 40
        // for user and 613 by 44 for others.
        BINGO_CONG_TAB_BINGO_USER = new UiAsset("bingo_silver", "cong_tab_bingo", 610, 40);
        BINGO_CONG_TAB_BINGO_OTHERS = new UiAsset("bingo_silver", "cong_tab_bingo_others", 613, 44);
        BINGO_PURCHASE_SCREEN_HUD_ENABLE = new UiAsset("bingo_silver", "purchase_screen_HUD_enable", 351, 57);
        BINGO_PURCHASE_SCREEN_HUD_DISABLE = new UiAsset("bingo_silver", "purchase_screen_HUD_disable", 351, 57);

        // A loose file from ui/hud, built among the bingo packed regions but not part of either
        // bingo folder.
        BINGO = new UiAsset("ui/hud/bingo.png", 0, 0, 86, 78);
        CONG_TAB_BINGO_USER = new UiAsset("bingo", "cong_tab_bingo_user", 610, 40);
        CONG_WIN_TAB_USER = new UiAsset("bingo", "cong_win_tab_user", 605, 36);
        CONG_WIN_TAB_OTHERS = new UiAsset("bingo", "cong_win_tab_others", 605, 36);
        CONG_TITLE = new UiAsset("bingo", "cong_title", 458, 75);
        CONG_TAB_BINGO_OTHERS = new UiAsset("bingo", "cong_tab_bingo", 613, 44);
        CONG_BG = new UiAsset("bingo", "cong_bg", 704, 404);
        PURCHASE_SCREEN_SELECTED_MARK = new UiAsset("bingo", "purchase_screen_selected_mark", 74, 71);
        PURCHASE_SCREEN_CARD_BG = new UiAsset("bingo", "purchase_screen_card_bg", 719, 357);
        PURCHASE_SCREEN_HUD_ENABLE = new UiAsset("bingo", "purchase_screen_HUD_enable", 351, 57);
        PURCHASE_SCREEN_HUD_DISABLE = new UiAsset("bingo", "purchase_screen_HUD_disable", 351, 57);
        PURCHASE_SCREEN_B_CARD_SELECTED = new UiAsset("bingo", "purchase_screen_B_card_selected", 196, 213);
        PURCHASE_SCREEN_B_CARD = new UiAsset("bingo", "purchase_screen_B_card", 196, 213);
        PURCHASE_CONFIRM_POPUP = new UiAsset("bingo", "purchase_confirm_popup", 386, 227);
        MAIN_POPUP_BG = new UiAsset("bingo", "main_popup_BG", 800, 486);
        LOBBY_ROOM_TAB = new UiAsset("bingo", "lobby_room_tab", 726, 121);
        GAME_SCREEN_REWARD_WHITE = new UiAsset("bingo", "game_screen_reward_white", 156, 33);
        GAME_SCREEN_REWARD_RED = new UiAsset("bingo", "game_screen_reward_red", 156, 33);
        GAME_SCREEN_REWARD_DIMGREEN = new UiAsset("bingo", "game_screen_reward_dimGreen", 156, 33);
        GAME_SCREEN_REWARD_BG = new UiAsset("bingo", "game_screen_reward_bg", 220, 363);
        GAME_SCREEN_REWARD_GREEN = new UiAsset("bingo", "game_screen_reward_Green", 156, 33);
        GAME_SCREEN_NUMBER_WHITE = new UiAsset("bingo", "game_screen_number_white", 59, 42);
        GAME_SCREEN_NUMBER_BLUE = new UiAsset("bingo", "game_screen_number_blue", 65, 46);
        GAME_SCREEN_CARD_BG = new UiAsset("bingo", "game_screen_card_bg", 379, 436);
        GAME_SCREEN_CARD = new UiAsset("bingo", "game_screen_card", 314, 343);
        GAME_SCREEN_BTN_CARD_SELECTION = new UiAsset("bingo", "game_screen_btn_card_selection", 93, 85);
        GAME_SCREEN_BTN_CARD_GREEN = new UiAsset("bingo", "game_screen_btn_card_green", 64, 63);
        GAME_SCREEN_BTN_CARD_BROWN = new UiAsset("bingo", "game_screen_btn_card_brown", 64, 63);
        CARD_NUMBER_SELECTED = new UiAsset("bingo", "card_number_selected", 50, 50);
        BTN_ORANGE = new UiAsset("bingo", "btn_Orange", 157, 61);
        BTN_GREEN = new UiAsset("bingo", "btn_Green", 157, 61);
        BINGO_TITLE = new UiAsset("bingo", "bingo_title", 186, 55);

        //CRYSTAL BALL BUTTON
        CRYSTALL_BALL_BUTTON = new UiAsset("ui/feature/crystall_ball_button.png", 0, 0, 247, 50);

        //SNL ASSETS
        SNL_HUD = new UiAsset("ui/snl/hud.png", 0, 0, 63, 60);
        YELLOW_POINT_INACTIVE = new UiAsset("ui/snl/yellow_point_inactive.png", 0, 0, 75, 91);
        YELLOW_POINT_ACTIVE = new UiAsset("ui/snl/yellow_point_active.png", 0, 0, 75, 91);
        RED_POINT_INACTIVE = new UiAsset("ui/snl/red_point_inactive.png", 0, 0, 75, 90);
        RED_POINT_ACTIVE = new UiAsset("ui/snl/red_point_active.png", 0, 0, 75, 90);
        GREEN_POINT_INACTIVE = new UiAsset("ui/snl/green_point_inactive.png", 0, 0, 75, 91);
        GREEN_POINT_ACTIVE = new UiAsset("ui/snl/green_point_active.png", 0, 0, 75, 91);
        BLUE_POINT_INACTIVE = new UiAsset("ui/snl/blue_point_inactive.png", 0, 0, 75, 90);
        BLUE_POINT_ACTIVE = new UiAsset("ui/snl/blue_point_active.png", 0, 0, 75, 90);
        SNAKE_LADDER_ICON = new UiAsset("ui/hud/snake_ladder_icon.png", 0, 0, 180, 216);
        SNLGRID = new UiAsset("ui/snl/grid.png", 0, 0, 800, 480);
        YELLOW = new UiAsset("ui/snl/yellow.png", 0, 0, 35, 35);
        ROLL_INACTIVE = new UiAsset("ui/snl/roll_inactive.png", 0, 0, 123, 45);
        ROLL_ACTIVE = new UiAsset("ui/snl/roll_active.png", 0, 0, 123, 45);
        RED = new UiAsset("ui/snl/red.png", 0, 0, 35, 35);
        GREEN = new UiAsset("ui/snl/green.png", 0, 0, 35, 35);
        DICE = new UiAsset("ui/snl/dice.png", 0, 0, 66, 72);
        BLUE = new UiAsset("ui/snl/blue.png", 0, 0, 35, 35);
        // NEW_CALLOUT_TEND is 80 by 80. The axe and gold callouts built a few lines later are 80
        // by 94, from the same ui/activities folder.
        NEW_CALLOUT_TEND = new UiAsset("ui/activities/new_callout_tend.png", 0, 0, 80, 80);
        VISITOR = new UiAsset("ui/random/visitor.png", 0, 0, 432, 64);
        HUDBACKGROUND = new UiAsset("ui/random/hudbackground.png", 0, 0, 142, 207);
        TASK = new UiAsset("ui/random/task.png", 0, 0, 38, 38);
        ICON = new UiAsset("ui/random/icon.png", 0, 0, 67, 58);
        COMPLETED = new UiAsset("ui/random/completed.png", 0, 0, 38, 38);
        ARROW = new UiAsset("ui/random/arrow.png", 0, 0, 100, 100);
        UPARROW = new UiAsset("ui/common/uparrow.png", 0, 0, 45, 59);
        THICKET = new UiAsset("ui/common/thicket.png", 0, 0, 128, 89);
        NEW_CALLOUT_AXE = new UiAsset("ui/activities/new_callout_axe.png", 0, 0, 80, 94);
        NEW_CALLOUT_GOLD = new UiAsset("ui/activities/new_callout_gold.png", 0, 0, 80, 94);

        MYSTERY_GIFT2 = new UiAsset("ui/sale/mystery_gift2.png", 0, 0, 108, 72);
        MYSTERY_GIFT = new UiAsset("ui/sale/mystery_gift.png", 0, 0, 90, 60);

        FEEDBACK = new UiAsset("ui/backgrounds/feedback.png", 0, 0, 753, 315);

        //ui for dynamic introductory popups
        RADIO_C = new UiAsset("ui/buttons/radio_c.png", 0, 0, 25, 25);
        RADIO = new UiAsset("ui/buttons/radio.png", 0, 0, 25, 25);
        CHECKBOX_C = new UiAsset("ui/buttons/checkbox_c.png", 0, 0, 25, 25);
        CHECKBOX = new UiAsset("ui/buttons/checkbox.png", 0, 0, 25, 25);
        BUTTON_UP = new UiAsset("ui/buttons/button_up.png", 0, 0, 55, 55);
        BUTTON_DOWN = new UiAsset("ui/buttons/button_down.png", 0, 0, 55, 55);

        //MG SLOTS
        MG_BACK_BUTTON = new UiAsset("ui/mg_slot/back_button.png", 0, 0, 68, 68);
        // The MG_SLOT_ACTOR_ images are read from slots/ rather than ui/mg_slot/. All of them
        // except the 256 by 256 market image are 512 by 380.
        MG_SLOT_ACTOR_MARKET = new UiAsset("slots/mg_slot_actor_market.png", 0, 0, 256, 256);
        MG_SLOT_ACTOR_LAST_4 = new UiAsset("slots/mg_slot_actor_last_4.png", 0, 0, 512, 380);
        MG_SLOT_ACTOR_LAST_3 = new UiAsset("slots/mg_slot_actor_last_3.png", 0, 0, 512, 380);
        MG_SLOT_ACTOR_LAST_2 = new UiAsset("slots/mg_slot_actor_last_2.png", 0, 0, 512, 380);
        MG_SLOT_ACTOR_LAST = new UiAsset("slots/mg_slot_actor_last.png", 0, 0, 512, 380);
        MG_SLOT_ACTOR_FIRST = new UiAsset("slots/mg_slot_actor_first.png", 0, 0, 512, 380);

        //JACKPOT ASSETS
        JACKPOT_TIMER = new UiAsset("ui/jackpot/timer_icon.png", 0, 0, 146, 35);
        JACKPOT_BG = new UiAsset("ui/jackpot/current_jackpot_counter.png", 0, 0, 396, 110);
        JACKPOT_TICKET_BG = new UiAsset("ui/jackpot/tickets_inset.png", 0, 0, 84, 33);
        JACKPOT_TOTAL_TICKET_BG = new UiAsset("ui/jackpot/total_tickets_inset.png", 0, 0, 146, 33);
        JACKPOT_TICKET_IMAGE = new UiAsset("ui/jackpot/ticket.png", 0, 0, 51, 59);
        // Config.HUD_SALE_ICON serves as the packed folder for many HUD and sale icons in this
        // method, so changing that constant moves all of them together. VIDEO_ADS_HUD_ICON names
        // its folder as a literal instead.
        GOLD_JACKPOT_INSET = new UiAsset(Config.HUD_SALE_ICON, "jackpot_gold", 126, 100);
        AXE_JACKPOT_INSET = new UiAsset(Config.HUD_SALE_ICON, "jackpot_axe", 126, 100);
        CHEER_JACKPOT_INSET = new UiAsset(Config.HUD_SALE_ICON, "jackpot_cheer", 126, 100);
        JACKPOT_HUD_ICON = new UiAsset(Config.HUD_SALE_ICON, "jackpot_icon", 105, 70);
        // Only the jackpot HUD icon in this group is marked indisposable. The three jackpot insets
        // are not.
        JACKPOT_HUD_ICON.getAsset().setAsInDisposableAsset();

        FIRST_JACKPOT = new UiAsset("ui/jackpot/jackpot.png", 0, 0, 151, 151);
        FIRST_JACKPOT_BG = new UiAsset("ui/jackpot/jackpot_bg.png", 0, 0, 144, 144);

        //JACKPOT GOLD AND AXE BUTTONS
        GOLD_INSET_FEATURE = new UiAsset("ui/buttons/shop_costdisplaygold.png", 0, 0, 128, 64);
        GOLD_INSET_FEATURE_D = new UiAsset("ui/buttons/shop_costdisplaygold_d.png", 0, 0, 128, 64);
        AXE_INSET_FEATURE = new UiAsset("ui/buttons/shop_costdisplayaxe.png", 0, 0, 128, 64);
        AXE_INSET_FEATURE_D = new UiAsset("ui/buttons/shop_costdisplayaxe_d.png", 0, 0, 128, 64);

        //MG SLOT UPGRADE CONTAINER
        MG_UPGRADE_CONTAINER_ANIM = new UiAsset("ui/mg_slot/upgrade_container_anim.png", 0, 0, 90, 39);
        MG_UPGRADE_CONTAINER = new UiAsset("ui/mg_slot/upgrade_container.png", 0, 0, 72, 39);

        // GIFT BONUS CHEST
        MG_GIFTBOX = new UiAsset("ui/mg_slot/giftbox.png", 0, 0, 74, 68);

        QUEST_INTROBOX = new UiAsset("ui/quest/quest_intro/introbox.png", 0, 0, 444, 246);

        //ANOTHER MG SLOT HELPERS
        MG_BACK_BUTTON = new UiAsset("ui/mg_slot/back_button.png", 0, 0, 68, 68);
        BUTTON_UP = new UiAsset("ui/buttons/button_up.png", 0, 0, 55, 55);
        BUTTON_DOWN = new UiAsset("ui/buttons/button_down.png", 0, 0, 55, 55);

        //NEW BUTTON ASSET FOR BASE
        BUTTON_BASE = new UiAsset("ui/buttons/button_generic_brown.png", 0, 0, Config.BUTTON_BASE_WIDTH, Config.BUTTON_BASE_HEIGHT);
        // The first two nine-patch arguments are AssetConfig.scale(20) truncated to int, and the
        // last two are 0. If scale(20) returns 30.6, the cast gives 30, because a cast to int
        // drops the fraction. setDefaultDrawableClass is called after this, as it is for the other
        // nine-patch assets here.
        BUTTON_BASE.getNinePatch((int) AssetConfig.scale(20), (int) AssetConfig.scale(20), 0, 0);
        BUTTON_BASE.setDefaultDrawableClass(CoreNinePatchDrawable.class);

        BUTTON_SMALL_D = new UiAsset("ui/buttons/genericbuttonsmall_d.png", 0, 0, 102, 49);
        BUTTON_SMALL = new UiAsset("ui/buttons/genericbuttonsmall.png", 0, 0, 106, 53);
        BUTTON_MID_D = new UiAsset("ui/buttons/genericbuttonmid_d.png", 0, 0, 153, 53);
        BUTTON_MID = new UiAsset("ui/buttons/genericbuttonmid.png", 0, 0, 153, 53);
        BUTTON_LARGE_D = new UiAsset("ui/buttons/genericbuttonlarge_d.png", 0, 0, 200, 55);
        BUTTON_LARGE = new UiAsset("ui/buttons/genericbuttonlarge.png", 0, 0, 200, 55);
        BUTTON_XLARGE_D = new UiAsset("ui/buttons/genericbuttonxlarge_d.png", 0, 0, 377, 54);
        BUTTON_XLARGE_GRAYOUT = new UiAsset("ui/buttons/genericbuttonxlarge_grayout.png", 0, 0, 377, 54);
        BUTTON_XLARGE = new UiAsset("ui/buttons/genericbuttonxlarge.png", 0, 0, 377, 54);
        BUTTON_MEDIUM_LARGE = new UiAsset("ui/buttons/genericbuttonmediumlarge.png", 0, 0, 288, 52);
        BUTTON_MEDIUM_LARGE_D = new UiAsset("ui/buttons/genericbuttonmediumlarge_d.png", 0, 0, 288, 52);
        BUILDING_UPGRADE_BUTTON = new UiAsset("ui/buttons/building_upgrade_button.png", 0, 0, 80, 70);
        CONTRACT_BUTTON = new UiAsset("ui/buttons/contract_button.png", 0, 0, 80, 70);

        PRICE_BUTTON = new UiAsset("ui/buttons/price_bg.png", 0, 0, 98, 23);
        // The trade menu images come from ui/menu. The almost-ready glow is slightly larger than
        // the two button states it accompanies.
        TRADE_MENU = new UiAsset("ui/menu/btngemmenu.png", 0, 0, 178, 158);
        TRADE_MENU_D = new UiAsset("ui/menu/btngemmenu_d.png", 0, 0, 178, 158);
        TRADE_MENU_ALMOST_READY_GLOW = new UiAsset("ui/menu/gemmenualmostreadyglow.png", 0, 0, 192, 170);

        //VIDEO ADS ASSETS
        TEXT_BG = new UiAsset("ui/video_ads/text_bg.png", 0, 0, 332, 39);
        PLAY_BUTTON = new UiAsset("ui/video_ads/play_button.png", 0, 0, 178, 178);
        PLAY_BUTTON_DISABLED = new UiAsset("ui/video_ads/play_disabled.png", 0, 0, 178, 178);
        TICKET_COST_BG = new UiAsset("ui/video_ads/ticket_cost_bg.png", 0, 0, 127, 44);
        CURTAIN_FIRST = new UiAsset("ui/video_ads/curtain_first.png", 0, 0, 512, 512);
        CURTAIN_TOP_FIRST = new UiAsset("ui/video_ads/curtain_top_first.png", 0, 0, 512, 128);
        //VIDEO ADS ASSETS END

        ENQUIRY_BUTTON = new UiAsset("ui/buttons/question_button.png", 106, 106, 43, 43);
        FLIP_BUTTON = new UiAsset("ui/buttons/enquiry_button.png", 106, 106, 43, 43);
        BUTTON_GREYED_OUT = new UiAsset("ui/buttons/greyed_out_button_transparent.png", 0, 0, 110, 45);
        ASSET_HUD = new UiAsset("ui/sale/asset_hud.png", 0, 0, 58, 60);
        ANIM_RIBBON = new UiAsset("ui/sale/anim_ribbon.png", 0, 0, 35, 56);
        CLOSE_BUTTON_D = new UiAsset("ui/buttons/closeButton_d.png", 0, 0, 68, 63);
        CLOSE_BUTTON_D.getAsset().setAsInDisposableAsset();
        CLOSE_BUTTON = new UiAsset("ui/buttons/closeButton.png", 0, 0, 68, 63);
        CLOSE_BUTTON.getAsset().setAsInDisposableAsset();
        CLOSE_BUTTON_SMALL = new UiAsset("ui/buttons/shop_closeButtonSmall.png", 0, 0, 51, 47);
        CLOSE_BUTTON_SMALL_D = new UiAsset("ui/buttons/shop_closeButtonSmall_d.png", 0, 0, 51, 47);
        CLOSE_BUTTON_WITHOUT_BG = new UiAsset("ui/buttons/close_button_without_bg.png", 0, 0, 39, 39);
        CLOSE_BUTTON_WITHOUT_BG_D = new UiAsset("ui/buttons/close_button_without_bg_d.png", 0, 0, 39, 39);
        CLOSE_BUTTON_RED = new UiAsset("ui/buttons/close_button_red.png", 0, 0, 56, 49);

        //Background Assets
        BACKGROUND_FULLSCREEN = new UiAsset("ui/backgrounds/fullscreen_popup_bg.jpg", 0, 0, 800, 480);
        BACKGROUND_FULLSCREEN_BLACK = new UiAsset("ui/backgrounds/fullscreen_black.png", 0, 0, 800, 480);
        BACKGROUND_FULLSCREEN.asset.setAsBlockingAsset();
        BACKGROUND_MEDIUM = new UiAsset("ui/backgrounds/popupbg_mid.png", 0, 0, 536, 378);
        BACKGROUND_MID_WIDE = new UiAsset("ui/backgrounds/bg_mid_wide.png", 0, 0, 642, 387);
        BACKGROUND_LARGE = new UiAsset("ui/backgrounds/popupbg_large.png", 0, 0, 739, 445);
        // The blocking backgrounds in this section are BACKGROUND_FULLSCREEN, BACKGROUND_LARGE,
        // both fullscreen windows, BACKGROUND_WINDOW_BROWN and BACKGROUND_TILE_ITEM. Each is
        // marked right after its own construction.
        BACKGROUND_LARGE.asset.setAsBlockingAsset();
        // QUEST_COMPLETE_TILE copies this field later in this method, so it must be built first.
        // BACKGROUND_REWARD is copied into QUEST_COMPLETE_REWARD_BG in the same way.
        BACKGROUND_TILE_BROWN = new UiAsset("ui/backgrounds/tile_brown.png", 0, 0, 666, 183);
        BACKGROUND_REWARD = new UiAsset("ui/backgrounds/rewardbg.png", 0, 0, 128, 128);
        BACKGROUND_FULLSCREEN_WINDOW = new UiAsset("ui/backgrounds/fullscreen_popup_window.png", 0, 0, 752, 380);
        BACKGROUND_FULLSCREEN_WINDOW.asset.setAsBlockingAsset();
        BACKGROUND_FULLSCREEN_WINDOW2 = new UiAsset("ui/backgrounds/fullscreen_popup_window_short.png", 0, 0, 650, 319);
        BACKGROUND_FULLSCREEN_WINDOW2.asset.setAsBlockingAsset();
        BACKGROUND_WINDOW_BROWN_MEDIUM = new UiAsset("ui/backgrounds/window_brown_medium.png", 0, 0, 437, 233);
        BACKGROUND_WINDOW_BROWN_MEDIUM_2 = new UiAsset("ui/backgrounds/window_brown_medium_2.png", 0, 0, 436, 282);
        BACKGROUND_WINDOW_BROWN_MEDIUM_3 = new UiAsset("ui/backgrounds/window_brown_medium_3.png", 0, 0, 455, 273);
        BACKGROUND_WINDOW_BROWN_MEDIUM_4 = new UiAsset("ui/backgrounds/window_brown_medium_4.png", 0, 0, 455, 317);
        BACKGROUND_WINDOW_BROWN_MEDIUM_5 = new UiAsset("ui/backgrounds/window_brown_medium_5.png", 0, 0, 600, 238);
        // Copied into QUEST_TASKS_BG_SUB later in this method, so that alias shares this
        // blocking-marked object.
        BACKGROUND_WINDOW_BROWN = new UiAsset("ui/backgrounds/window_brown.png", 0, 0, 532, 339);
        BACKGROUND_WINDOW_BROWN.asset.setAsBlockingAsset();
        BACKGROUND_WINDOW_BROWN_LARGE = new UiAsset("ui/backgrounds/fullscreen_popup_bg.png", 0, 0, 600, 339);
        BACKGROUND_WINDOW_BROWN_SMALL = new UiAsset("ui/backgrounds/window_brown_small.png", 0, 0, 305, 221);
        BACKGROUND_WINDOW_BROWN_SMALL2 = new UiAsset("ui/backgrounds/window_brown_small2.png", 0, 0, 414, 228);

        // Copied into QUEST_TASKS_TILE_BG later in this method, so the alias shares this object
        // and its blocking mark.
        BACKGROUND_TILE_ITEM = new UiAsset("ui/backgrounds/itemtile.png", 0, 0, 512, 90);
        BACKGROUND_TILE_ITEM.asset.setAsBlockingAsset();
        SURVEY_TILE_ITEM = new UiAsset("ui/backgrounds/surveyitemtile.png", 0, 0, 740, 60);
        BACKGROUND_TILE_ITEM_SMALL = new UiAsset("ui/backgrounds/itemtile_small.png", 0, 0, 428, 78);

        //TradingPopup Assets
        BACKGROUND_TRADE = new UiAsset("ui/backgrounds/bgtrading.png", 0, 0, 800, 480);
        BACKGROUND_TRADE_TASK = new UiAsset("ui/backgrounds/bgtradingtask.png", 0, 0, 510, 420);

        //scroll items
        SCROLL_LEFT = new UiAsset("ui/backgrounds/scroll_left.png", 0, 0, 22, 313);
        SCROLL_RIGHT = new UiAsset("ui/backgrounds/scroll_right.png", 0, 0, 22, 313);
        FULLSCREEN_SCROLL_LEFT = new UiAsset("ui/backgrounds/fullscreen_scroll_left.png", 0, 0, 23, 378);
        FULLSCREEN_SCROLL_RIGHT = new UiAsset("ui/backgrounds/fullscreen_scroll_right.png", 0, 0, 23, 378);
        FULLSCREEN_SCROLL_TOP = new UiAsset("ui/backgrounds/fullscreen_scroll_top.png", 0, 0, 751, 20);
        FULLSCREEN_SCROLL_BOTTOM = new UiAsset("ui/backgrounds/fullscreen_scroll_bottom.png", 0, 0, 751, 22);

        //PORTAL ASSETS
        PORTAL_ATLANTIS = new UiAsset("ui/portalpopup/atlantis.png", 0, 0, 143, 128);
        PORTAL_BG = new UiAsset("ui/portalpopup/mapbg.png", 0, 0, 703, 418);
        PORTAL_LOSTISLAND = new UiAsset("ui/portalpopup/lostisland.png", 0, 0, 300, 87);
        PORTAL_DASHED_LINE = new UiAsset("ui/portalpopup/dashed_line.png", 0, 0, 294, 149);
        PORTAL_LOCKED = new UiAsset("ui/portalpopup/locked.png", 0, 0, 126, 91);

        // RAID ASSETS
        RAID_MILESTONE_BG = new UiAsset("ui/raid/msbg.png", 0, 0, 159, 194);
        // The three fill pieces share a height of 26 pixels. The center is 4 wide and the two ends
        // 9 each, set against a 291 by 32 background.
        RAID_HAPPINESS_BAR_BG = new UiAsset("ui/raid/progress_bar/progress_bg.png", 0, 0, 291, 32);
        RAID_LEVEl_BAR_VALUE = new UiAsset("ui/raid/progress_bar/progress_center.png", 0, 0, 4, 26);
        RAID_LEVEl_BAR_LEFT_CURVE = new UiAsset("ui/raid/progress_bar/progress_left.png", 0, 0, 9, 26);
        RAID_LEVEl_BAR_RIGHT_CURVE = new UiAsset("ui/raid/progress_bar/progress_right.png", 0, 0, 9, 26);
        // This line and the raid energy-bar lines pass false explicitly as the sixth argument. The
        // five-argument constructor also passes false, so the result is the same either way.
        RAID_FISH_LEVEl_BAR_BG = new UiAsset("ui/raid/points_bar/ptsbg.png", 0, 0, 159, 25, false);

        RAID_TICKET_BG = new UiAsset("ui/raid/button_scratch_off.png", 0, 0, 256, 64);
        RAID_QUESTION_MARK = new UiAsset("ui/raid/tickmark.png", 0, 0, 47, 41);

        //ENERGY BAR
        RAID_ENERGY_LEVEl_BAR_BG = new UiAsset("ui/raid/energy_bar/hudContainer.png", 0, 0, 159, 39, false);
        RAID_ENERGY_LEVEl_BAR_LEFT_CURVE = new UiAsset("ui/raid/energy_bar/energy_left.png", 0, 0, 14, 22, false);
        RAID_ENERGY_LEVEl_BAR_RIGHT_CURVE = new UiAsset("ui/raid/energy_bar/energy_right.png", 0, 0, 13, 22, false);
        RAID_ENERGY_LEVEl_BAR_VALUE = new UiAsset("ui/raid/energy_bar/energy_middle.png", 0, 0, 4, 22, false);
        RAID_ENERGY_ICON = new UiAsset("ui/raid/energy_bar/energyIcon.png", 0, 0, 24, 29, false);
        RAID_POINTS_ICON = new UiAsset("ui/raid/points_bar/ptsicon.png", 0, 0, 32, 32, false);
        RAID_ENERGY_PLUS = new UiAsset("ui/raid/energy_bar/plus.png", 0, 0, 26, 26, false);

        // COMPLETE_STAMP is reused later as SOCIAL_SELECT_STAMP, so it must be built before the
        // social section.
        COMPLETE_STAMP = new UiAsset("ui/common/complete_stamp.png", 0, 0, 71, 64);
        GOLD_SMALL = new UiAsset("ui/common/gold_small.png", 0, 0, 32, 32);
        GOLD_MID = new UiAsset("ui/common/gold_small40.png", 0, 0, 40, 32);
        GOLD_LARGE = new UiAsset("ui/common/gold_large.png", 0, 0, 64, 64);
        GOLD_ICON_SINGLE_BAR = new UiAsset("ui/common/edit_goldValueIcon.png", 0, 0, 80, 62);
        // cost display insets
        COST_DISPLAY_GOLD = new UiAsset("ui/common/shop_costdisplaygold.png", 0, 0, 149, 40);
        COST_DISPLAY_GOLD_SMALL = new UiAsset("ui/common/shop_costdisplaygold_small.png", 0, 0, 109, 40);
        COST_DISPLAY_AXE = new UiAsset("ui/common/shop_costdisplayaxe.png", 0, 0, 149, 40);
        COST_DISPLAY_SILVER = new UiAsset("ui/common/shop_costdisplaysilver.png", 0, 0, 149, 40);
        COST_DISPLAY_CHEER = new UiAsset("ui/common/shop_costdisplaycheer.png", 0, 0, 98, 40);
        COST_DISPLAY_ENERGY = new UiAsset("ui/common/shop_costdisplayenergy.png", 0, 0, 98, 40);
        CHEER_BUTTON = new UiAsset("ui/buttons/shop_costdisplaycheer.png", 0, 0, 110, 39);
        CHEER_BUTTON_D = new UiAsset("ui/buttons/shop_costdisplaycheer_d.png", 0, 0, 110, 39);
        CHEER_SMALL_BUTTON = new UiAsset("ui/buttons/shop_costdisplaycheer_small.png", 0, 0, 80, 40);
        CHEER_SMALL_BUTTON_D = new UiAsset("ui/buttons/shop_costdisplaycheer_small_d.png", 0, 0, 80, 40);
        GOLD_BUTTON = new UiAsset("ui/buttons/shop_costdisplaygold.png", 0, 0, 110, 39);
        SILVER_BUTTON = new UiAsset("ui/buttons/shop_costdisplaysilver.png", 0, 0, 126, 41);

        // Config.CONTRACT_POPUP_FOLDER is joined to the file name with no separator added, so the
        // constant must end with its own slash for the path to point inside that folder.
        PRICE_BG = new UiAsset(Config.CONTRACT_POPUP_FOLDER + "bgprice.png", 0, 0, 138, 32);

        // OUTFIT_BUTTON is assigned twice in this block from the same file, first at 180 by 50 and
        // then at 180 by 48. The field keeps the 48-high object.
        OUTFIT_BUTTON = new UiAsset("ui/common/wardrobe_display.png", 0, 0, 180, 50);
        ISLAND_DOLLAR_COST_DISPLAY = new UiAsset("ui/common/shop_costislanddollar.png", 0, 0, 180, 40);
        MOVIE_STUB_COST_DISPLAY = new UiAsset("ui/common/shop_costmoviestub.png", 0, 0, 124, 43);
        OUTFIT_BUTTON = new UiAsset("ui/common/wardrobe_display.png", 0, 0, 180, 48);
        OUTFIT_CURR_BUTTON = new UiAsset("ui/buttons/shop_costdisplaybb.png", 0, 0, 180, 48);

        FLARE = new UiAsset("ui/animation/flare.png", 0, 0, 512, 512);

        //Callout icons
        CALLOUT_BG = new UiAsset("ui/activities/callout_bg.png", 0, 0, 80, 93, true);
        CALLOUT_DEFAULT = new UiAsset("ui/activities/new_callout_default.png", 0, 0, 80, 80);

        //Edit Popup
        CONTEXT_MENU_BG_2 = new UiAsset("e-hud", "e-bg-medium", 154, 99);
        CONTEXT_MENU_BG_3 = new UiAsset("e-hud", "e-bg-large", 213, 101);
        // The region names pair a base name with a -d suffix, the same suffix
        // UiAssetType.DEACTIVATED appends in getFileName.
        EDIT_CANCEL_BUTTON = new UiAsset("e-hud", "e-cancel", 57, 53);
        EDIT_CANCEL_BUTTON_D = new UiAsset("e-hud", "e-cancel-d", 57, 53);
        EDIT_CONFIRM_BUTTON = new UiAsset("e-hud", "e-confirm", 57, 53);
        EDIT_CONFIRM_BUTTON_D = new UiAsset("e-hud", "e-confirm-d", 57, 53);
        EDIT_FLIP_BUTTON = new UiAsset("e-hud", "e-flip", 57, 53);
        EDIT_FLIP_BUTTON_D = new UiAsset("e-hud", "e-flip-d", 57, 53);
        EDIT_DONE_BUTTON = new UiAsset("e-hud", "e-done", 75, 71);

        EDIT_SELL_BUTTON = new UiAsset("e-hud", "e-sell", 57, 53);
        EDIT_SELL_BUTTON_D = new UiAsset("e-hud", "e-sell-d", 57, 53);

        //Inventory
        EDIT_STORE_BUTTON = new UiAsset("inventory", "editmodestorage", 57, 53);
        EDIT_STORE_BUTTON_D = new UiAsset("inventory", "editmodestorage-d", 57, 53);

        // Six star tiles and six broken tiles, numbered 0 to 5, all 52 by 52 and built with
        // reference false.
        STAR_TILE_0 = new UiAsset("ui/punch/star_tile_0.png", 0, 0, 52, 52, false);
        STAR_TILE_1 = new UiAsset("ui/punch/star_tile_1.png", 0, 0, 52, 52, false);
        STAR_TILE_2 = new UiAsset("ui/punch/star_tile_2.png", 0, 0, 52, 52, false);
        STAR_TILE_3 = new UiAsset("ui/punch/star_tile_3.png", 0, 0, 52, 52, false);
        STAR_TILE_4 = new UiAsset("ui/punch/star_tile_4.png", 0, 0, 52, 52, false);
        STAR_TILE_5 = new UiAsset("ui/punch/star_tile_5.png", 0, 0, 52, 52, false);

        BROKEN_TILE_0 = new UiAsset("ui/punch/broken_tile_0.png", 0, 0, 52, 52, false);
        BROKEN_TILE_1 = new UiAsset("ui/punch/broken_tile_1.png", 0, 0, 52, 52, false);
        BROKEN_TILE_2 = new UiAsset("ui/punch/broken_tile_2.png", 0, 0, 52, 52, false);
        BROKEN_TILE_3 = new UiAsset("ui/punch/broken_tile_3.png", 0, 0, 52, 52, false);
        BROKEN_TILE_4 = new UiAsset("ui/punch/broken_tile_4.png", 0, 0, 52, 52, false);
        BROKEN_TILE_5 = new UiAsset("ui/punch/broken_tile_5.png", 0, 0, 52, 52, false);

        PLAY_BTN = new UiAsset("ui/punch/play_btn.png", 0, 0, 49, 48, false);
        BUY_BUTTON_TEXTURE_ASSET = new UiAsset("ui/feature/button_scratch_off.png", 0, 0, 256, 64, false);
        PUNCH_CANVAS = new UiAsset("ui/punch/canvas.png", 0, 0, 396, 384, false);
        // PUNCH_CANVAS is assigned twice in a row with the same arguments, and the field keeps the
        // second object.
        PUNCH_CANVAS = new UiAsset("ui/punch/canvas.png", 0, 0, 396, 384, false);
        PUNCH_DISPLAY = new UiAsset("ui/punch/play_display.png", 0, 0, 144, 64, false);
        PUNCH_PLAY = new UiAsset("ui/punch/play_punch.png", 0, 0, 144, 64, false);
        LOCK_BG = new UiAsset("ui/punch/lockbg.png", 0, 0, 375, 380, false);
        LOCK_BG_TEXT = new UiAsset("ui/punch/lock_text.png", 0, 0, 235, 131, false);

        // PUNCH_ANNOUNCER and NEW_ANIMAL_CITIZEN_ANNOUNCER both read ui/citizen/panda.png at 247
        // by 308, as separate objects. PUNCH_MORE_ANNOUNCER reads the quest-task bear image at 256
        // by 512.
        PUNCH_ANNOUNCER = new UiAsset("ui/citizen/panda.png", 0, 0, 247, 308);
        PUNCH_MORE_ANNOUNCER = new UiAsset("ui/quest/quest_tasks/bear.png", 0, 0, 256, 512);
        PUNCH_ICON = new UiAsset("ui/punch/punch_icon.png", 0, 0, 50, 50);

        // Square inset nine-patch. It is built, marked blocking, passed to getNinePatch with
        // AssetConfig.scale(30) truncated to int for all four values, and then given
        // CoreNinePatchDrawable as its default drawable class.
        INSET_NINE_PATCH_SQUARE_IMAGE = new UiAsset("ui/punch/inset.png", 0, 0, 323, 367);
        INSET_NINE_PATCH_SQUARE_IMAGE.asset.setAsBlockingAsset();
        INSET_NINE_PATCH_SQUARE_IMAGE.getNinePatch((int) AssetConfig.scale(30), (int) AssetConfig.scale(30), (int) AssetConfig.scale(30), (int) AssetConfig.scale(30));
        INSET_NINE_PATCH_SQUARE_IMAGE.setDefaultDrawableClass(CoreNinePatchDrawable.class);

        // Both Christmas insets are plain assets. Unlike the insets around them, they get no
        // getNinePatch call and no drawable class here.
        INSET_NINE_PATCH_CHRISTMAS = new UiAsset("ui/backgrounds/introductory_popup_inset.png", 0, 0, 532, 314);
        INSET_NINE_PATCH_CHRISTMAS_GREEN = new UiAsset("ui/backgrounds/introductory_popup_inset_green.png", 0, 0, 509, 285);
        // Same steps as the square inset above, applied to the short fullscreen window image at
        // 650 by 320.
        INSET_NINE_PATCH_IMAGE = new UiAsset("ui/backgrounds/fullscreen_popup_window_short.png", 0, 0, 650, 320);
        INSET_NINE_PATCH_IMAGE.asset.setAsBlockingAsset();
        INSET_NINE_PATCH_IMAGE.getNinePatch((int) AssetConfig.scale(30), (int) AssetConfig.scale(30), (int) AssetConfig.scale(30), (int) AssetConfig.scale(30));
        INSET_NINE_PATCH_IMAGE.setDefaultDrawableClass(CoreNinePatchDrawable.class);

        //Three Doors
        THREE_DOOR_GRAY_SCREEN = new UiAsset("ui/three_door/gate-shadow.png", 0, 0, 165, 156, false);
        THREE_DOOR_TIMER_ICON = new UiAsset("ui/three_door/three_door_timer_icon.png", 0, 0, 19, 30, false);
        THREE_DOOR_KEY = new UiAsset("ui/three_door/key.png", 0, 0, 79, 42, false);
        THREE_DOOR_HUD_IMAGE = new UiAsset(Config.HUD_SALE_ICON, "three_door_hud", 75, 62);
        THREE_DOOR_INTERIOR_BACK = new UiAsset("ui/three_door/locker_interior_backing.png", 0, 0, 165, 156, false);
        THREE_DOOR_GOLD_BUY_BUTTON = new UiAsset("ui/three_door/gold_inset_three_door.png", 0, 0, 90, 33);
        THREE_DOOR_GOLD_BUY_BUTTON_D = new UiAsset("ui/three_door/gold_inset_three_door_d.png", 0, 0, 90, 33);
        THREE_DOOR_AXE_BUY_BUTTON = new UiAsset("ui/three_door/axe_inset_three_door.png", 0, 0, 90, 33);
        THREE_DOOR_AXE_BUY_BUTTON_D = new UiAsset("ui/three_door/axe_inset_three_door_d.png", 0, 0, 90, 33);

        // The PIE_BAKER_, ENERGY_REFILL_ and PIE_ images below read files under ui/pie_baker/.
        // That is the path bootInitialize checks and deletes when it finds a plain file there.
        PIE_BAKER_BG = new UiAsset("ui/pie_baker/bg.png", 0, 0, 800, 480);
        ENERGY_REFILL_TILE = new UiAsset("ui/pie_baker/energy_refill_tile.png", 0, 0, 148, 188);
        ENERGY_REFILL_BUY_BUTTON = new UiAsset("ui/pie_baker/refill_btn.png", 0, 0, 121, 36);
        ENERGY_REFILL_USE_BUTTON = new UiAsset("ui/pie_baker/use_refill_btn.png", 0, 0, 233, 64);
        ENERGY_REFILL_BEST_VALUE = new UiAsset("ui/pie_baker/bestvalue.png", 0, 0, 70, 69);
        ENERGY_REFILL_DISPLAY_BTN = new UiAsset("ui/pie_baker/batterydisplay.png", 0, 0, 121, 59);

        // Five slot tiles and a lock tile, all 156 by 102. The fifth slot reads item_upgrade.png
        // rather than a colored tile.
        PIE_BAKER_SLOT1 = new UiAsset("ui/pie_baker/orangetile.png", 0, 0, 156, 102);
        PIE_BAKER_SLOT2 = new UiAsset("ui/pie_baker/greentile.png", 0, 0, 156, 102);
        PIE_BAKER_SLOT3 = new UiAsset("ui/pie_baker/darkbluetile.png", 0, 0, 156, 102);
        PIE_BAKER_SLOT4 = new UiAsset("ui/pie_baker/redtile.png", 0, 0, 156, 102);
        PIE_BAKER_SLOT5 = new UiAsset("ui/pie_baker/item_upgrade.png", 0, 0, 156, 102);
        PIE_BAKER_LOCK_ITEM = new UiAsset("ui/pie_baker/lock.png", 0, 0, 156, 102);
        // Small meter pieces: a 89 by 15 background, a 2 wide middle and 5 and 6 wide ends, all
        // fill pieces 13 tall. The main meter below uses 3, 10 and 10 wide pieces at 22 tall.
        PIE_BAKER_ITEM_ENERGY_BAR_BG = new UiAsset("ui/pie_baker/small_meter_bg.png", 0, 0, 89, 15);
        PIE_BAKER_ITEM_ENERGY_BAR_VALUE = new UiAsset("ui/pie_baker/small_meter_middle.png", 0, 0, 2, 13);
        PIE_BAKER_ITEM_ENERGY_BAR_LEFT_CURVE = new UiAsset("ui/pie_baker/small_meter_left.png", 0, 0, 5, 13);
        PIE_BAKER_ITEM_ENERGY_BAR_RIGHT_CURVE = new UiAsset("ui/pie_baker/small_meter_right.png", 0, 0, 6, 13);
        PIE_BAKER_ITEM_ENERGY_ICON = new UiAsset("ui/pie_baker/energyicon_small.png", 0, 0, 17, 19);

        PIE_BAKER_ENERGY_BAR_BG = new UiAsset("ui/pie_baker/meterbg.png", 0, 0, 159, 39);
        PIE_BAKER_ENERGY_BAR_VALUE = new UiAsset("ui/pie_baker/middlemeter_main.png", 0, 0, 3, 22);
        PIE_BAKER_ENERGY_BAR_LEFT_CURVE = new UiAsset("ui/pie_baker/leftmeter_main.png", 0, 0, 10, 22);
        PIE_BAKER_ENERGY_BAR_RIGHT_CURVE = new UiAsset("ui/pie_baker/mainmeter_right.png", 0, 0, 10, 22);
        PIE_BAKER_ENERGY_ICON = new UiAsset("ui/pie_baker/energy_icon.png", 0, 0, 21, 24);
        PIE_BAKER_BUTTON = new UiAsset("ui/pie_baker/btn.png", 0, 0, 146, 27);
        PIE_BAKER_AXE_BUTTON = new UiAsset("ui/pie_baker/axedisplay.png", 0, 0, 37, 20);
        PIE_BAKER_GOLD_BUTTON = new UiAsset("ui/pie_baker/golddisplay.png", 0, 0, 43, 20);

        // PIE_PLATE and PIE_CHERRY are built with reference true. The glow and tooltip images are
        // not.
        PIE_PLATE = new UiAsset("ui/pie_baker/plate.png", 0, 0, 434, 412, true);
        PIE_CHERRY = new UiAsset("ui/pie_baker/cherry.png", 0, 0, 76, 99, true);
        PIE_CHERRY_GLOW = new UiAsset("ui/pie_baker/glow.png", 0, 0, 274, 276);

        PIE_BOOST_BG = new UiAsset("ui/pie_baker/alert_tile.png", 0, 0, 145, 56);
        PIE_CHERRY_TOOL_TIP = new UiAsset("ui/pie_baker/cherrymadness.png", 0, 0, 146, 152);

        PIE_ITEM_LEVEL_BG = new UiAsset("ui/pie_baker/leveldisplay.png", 0, 0, 63, 20);

        FLICK_N_WIN_HUD_ICON = new UiAsset(Config.HUD_SALE_ICON, "hud_icon_fnw", 89, 72);
        FLICK_N_WIN_BACKGROUND = new UiAsset("ui/flick_n_win/Paper_Inset_Bg.png", 0, 0, 752, 380);
        FLICK_N_WIN_HEADER_IMAGE = new UiAsset("ui/flick_n_win/ticket_inset.png", 0, 0, 111, 45);
        // Main reward images 1 to 4 share the 83 by 84 size of FLICK_N_WIN_BLOCK_BG.
        FLICK_N_WIN_MAIN_REWARD_1 = new UiAsset("ui/flick_n_win/1.png", 0, 0, 83, 84);
        FLICK_N_WIN_MAIN_REWARD_2 = new UiAsset("ui/flick_n_win/2.png", 0, 0, 83, 84);
        FLICK_N_WIN_MAIN_REWARD_3 = new UiAsset("ui/flick_n_win/3.png", 0, 0, 83, 84);
        FLICK_N_WIN_MAIN_REWARD_4 = new UiAsset("ui/flick_n_win/4.png", 0, 0, 83, 84);
        FLICK_N_WIN_TILE_IMAGE = new UiAsset("ui/flick_n_win/Tile.png", 0, 0, 87, 89);
        FLICK_N_WIN_PLAY_BUTTON = new UiAsset("ui/flick_n_win/Axe_Button.png", 0, 0, 247, 46);
        FLICK_N_WIN_BLOCK_BG = new UiAsset("ui/flick_n_win/Plain_green_tile.png", 0, 0, 83, 84);
        FLICK_N_WIN_ANNOUNCER = new UiAsset("boundhelpers/bear_market.png", 0, 0, 256, 256);
        FLICK_N_WIN_INSET_NINE_PATCH = new UiAsset("ui/flick_n_win/Popup_Inset.png", 0, 0, 376, 160);

        FLICK_N_WIN_AXE_REWARD_IMAGE = new UiAsset("ui/flick_n_win/Axe_rewards.png", 0, 0, 139, 114);
        FLICK_N_WIN_AXE_REWARD_IMAGE_2 = new UiAsset("ui/flick_n_win/Axe_rewards_2.png", 0, 0, 159, 127);
        FLICK_N_WIN_AXE_GLOW = new UiAsset("ui/flick_n_win/Pickaxe_Glow.png", 0, 0, 188, 182);
        FLICK_N_WIN_BLACK_BG = new UiAsset("ui/flick_n_win/Black_layer.png", 0, 0, 149, 122);
        FLICK_N_WIN_TAP_TEXT = new UiAsset("ui/flick_n_win/tap_text.png", 0, 0, 168, 68);
        FLICK_N_WIN_POPUP_SMALL = new UiAsset("ui/flick_n_win/Popup_Bg.png", 0, 0, 478, 292);

        // DICE_GAME_ROLLING_ROOM reads ui/dice_game/inset.png at 323 by 367. That matches the size
        // of INSET_NINE_PATCH_SQUARE_IMAGE, but the file is different and no nine-patch setup is
        // done.
        DICE_GAME_CANVAS = new UiAsset("ui/dice_game/canvas.png", 0, 0, 384, 381);
        DICE_GAME_ROLLING_ROOM = new UiAsset("ui/dice_game/inset.png", 0, 0, 323, 367);
        CLEAR_AND_ROLL_BUTTON = new UiAsset("ui/dice_game/btn.png", 0, 0, 155, 57);
        //ICONS FOR DICE GAMES
        AXE_SMALL_ICON = new UiAsset("ui/resource_icons/axe_small_icon.png", 0, 0, 27, 25);
        GOLD_SMALL_ICON = new UiAsset("ui/resource_icons/gold_small_icon.png", 0, 0, 27, 25);
        CHEER_SMALL_ICON = new UiAsset("ui/resource_icons/cheer_small_icon.png", 0, 0, 27, 25);
        SILVER_SMALL_ICON = new UiAsset("ui/resource_icons/silver_small_icon.png", 0, 0, 27, 25);
        AXE_LARGE_ICON = new UiAsset("ui/resource_icons/axe_button_large.png", 0, 0, 64, 64);
        GOLD_LARGE_ICON = new UiAsset("ui/resource_icons/gold_button_large.png", 0, 0, 64, 64);
        CHEER_LARGE_ICON = new UiAsset("ui/resource_icons/cheer_button_large.png", 0, 0, 64, 64);
        SILVER_LARGE_ICON = new UiAsset("ui/resource_icons/silver_button_large.png", 0, 0, 64, 64);
        // Character dice faces: the normal ones are 117 or 118 wide and 122 or 123 tall, and the
        // flat ones below are all 87 by 102.
        BEAR_NORMAL = new UiAsset("ui/dice_game/bear.png", 0, 0, 118, 123);
        MERMAID_NORMAL = new UiAsset("ui/dice_game/mermaid.png", 0, 0, 117, 123);
        MONKEY_NORMAL = new UiAsset("ui/dice_game/monkey.png", 0, 0, 118, 123);
        PANDA_NORMAL = new UiAsset("ui/dice_game/panda.png", 0, 0, 118, 122);
        PIG_NORMAL = new UiAsset("ui/dice_game/pig.png", 0, 0, 117, 123);
        PORTIA_NORMAL = new UiAsset("ui/dice_game/portia.png", 0, 0, 117, 123);

        // DICE_GAME_HUD_IMAGE passes reference false explicitly. The three 3D dice use the
        // five-argument form, which also passes false.
        DICE_GAME_HUD_IMAGE = new UiAsset("ui/dice_game/dice_game_hud.png", 0, 0, 74, 68, false);
        THREE_DICE_1 = new UiAsset("ui/dice_game/3d_Dice1.png", 0, 0, 93, 83);
        THREE_DICE_2 = new UiAsset("ui/dice_game/3d_Dice2.png", 0, 0, 102, 92);
        THREE_DICE_3 = new UiAsset("ui/dice_game/3d_Dice3.png", 0, 0, 98, 98);

        //SMALL DICE
        BEAR_FLAT = new UiAsset("ui/dice_game/bearFlat.png", 0, 0, 87, 102);
        MERMAID_FLAT = new UiAsset("ui/dice_game/mermaidFlat.png", 0, 0, 87, 102);
        MONKEY_FLAT = new UiAsset("ui/dice_game/monkeyFlat.png", 0, 0, 87, 102);
        PANDA_FLAT = new UiAsset("ui/dice_game/pandaFlat.png", 0, 0, 87, 102);
        PIG_FLAT = new UiAsset("ui/dice_game/pigFlat.png", 0, 0, 87, 102);
        PORTIA_FLAT = new UiAsset("ui/dice_game/portiaFlat.png", 0, 0, 87, 102);

        // Shop assets
        SHOP_COIN_COST = new UiAsset("category_shop2", "shop-costdisplay", 141, 38);
        SHOP_GOLD_COST = new UiAsset("category_shop2", "shop-costdisplaygold", 149, 39);
        SHOP_AXE_COST = new UiAsset("category_shop2", "shop-axedisplay", 157, 61);
        SHOP_ENERGY_COST = new UiAsset("category_shop2", "shop-energydisplay", 152, 51);
        SHOP_CHEER_COST = new UiAsset("category_shop2", "shop-cheerdisplay", 146, 61);
        SHOP_HAPPINESS_SMALL = new UiAsset("category_shop2", "shop-happiness-small", 32, 32);
        SHOP_ITEM_TILE = new UiAsset("category_shop2", "shop-itemtile", 210, 293);
        // The two shop item tiles are marked indisposable through the asset field, each right
        // after its construction.
        SHOP_ITEM_TILE.asset.setAsInDisposableAsset();
        SHOP_ITEM_TILE_LOCKED = new UiAsset("category_shop2", "shop-itemtilelocked", 207, 287);
        SHOP_ITEM_TILE_LOCKED.asset.setAsInDisposableAsset();
        SHOP_RETURN_BUTTON = new UiAsset("category_shop2", "shop-returnbutton", 68, 63);
        SHOP_SCROLL_WINDOW = new UiAsset("category_shop2", "shop-scrollwindow", 753, 315);
        //generator categories
        GENERATOR_ITEM_TILE = new UiAsset("ui/generators/generatoritemtile.png", 0, 0, 179, 288);
        GENERATOR_ITEM_TILE_LOCKED = new UiAsset("ui/generators/generatoritemtile_locked.png", 0, 0, 179, 288);

        //Resources shop
        RESOURCE_SCROLL_WINDOW = new UiAsset("resources_shop2", "shop-scrollwindowresources", 598, 323);
        SHOP_TAB_RESOURES = new UiAsset("resources_shop2", "shop-tabresources", 186, 76);
        SHOP_TAB_RESOURES_D = new UiAsset("resources_shop2", "shop-tabresources-d", 154, 76);
        new UiAsset("resources_shop2", "shop-tabresources-h", 154, 76);
        RESOURCE_BUY_BUTTON = new UiAsset("resources_shop2", "shop-costdisplayresources", 137, 32);
        // English great-value icon. When the locale is Japanese, loadLangSpecificAssets replaces
        // it with a loose Japanese file of the same 62 by 52 size. The field itself is declared
        // further down, next to that method.
        SHOP_GREAT_VALUE_ICON = new UiAsset("resources_shop2", "shop-icongreatvalue", 62, 52);

        // The plan-N regions pair with fields in the order written: plan-1 and plan-3 for silver,
        // plan-7 and plan-10 for gold, plan-20 and plan-22 for axe, plan-14 and plan-16 for
        // spirit. The first region of each pair is 100 by 100.
        SILVER_2_ITEMS = new UiAsset("resources_shop2", "plan-1", 100, 100);
        SILVER_5_ITEMS = new UiAsset("resources_shop2", "plan-3", 140, 117);
        GOLD_2_ITEMS = new UiAsset("resources_shop2", "plan-7", 100, 100);
        GOLD_5_ITEMS = new UiAsset("resources_shop2", "plan-10", 153, 134);
        AXE_2_ITEMS = new UiAsset("resources_shop2", "plan-20", 100, 100);
        AXE_5_ITEMS = new UiAsset("resources_shop2", "plan-22", 144, 121);
        SPIRIT_2_ITEMS = new UiAsset("resources_shop2", "plan-14", 100, 100);
        SPIRIT_5_ITEMS = new UiAsset("resources_shop2", "plan-16", 174, 116);
        // Inventory place and sell buttons are regions of the inventory folder with -d variants.
        // Place is 85 by 42 and sell 85 by 39.
        INVENTORY_PLACE_BUTTON = new UiAsset("inventory", "inventoryplacebutton", 85, 42);
        INVENTORY_PLACE_BUTTON_D = new UiAsset("inventory", "inventoryplacebutton-d", 85, 42);
        INVENTORY_SELL_BUTTON = new UiAsset("inventory", "inventorysellbutton", 85, 39);
        INVENTORY_SELL_BUTTON_D = new UiAsset("inventory", "inventorysellbutton-d", 85, 39);
        INVENTORY_EMPTY_SLOT = new UiAsset("inventory", "inventoryemptyslot", 116, 105);
        LIMITED_TIME_ICON = new UiAsset("ui/shop/limitedtimeicon.png", 0, 0, 40, 54);
        SPECIAL_ITEM_TILE = new UiAsset("ui/shop/shop_specialitemtile.png", 0, 0, 210, 293);
        // Marked blocking immediately after construction, like the item tile background built
        // earlier.
        SPECIAL_ITEM_TILE.asset.setAsBlockingAsset();
        BB_REWARD = new UiAsset("ui/specialrewards/iconbabucks.png", 0, 0, 128, 128);
        // These four replace the objects bootInitialize created for the same fields, with
        // identical paths and sizes.
        LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 209, 30);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 2, 0, 6, 30);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 40, 30);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 2, 0, 14, 30);

        //Special items
        SPECIAL_ITEM_BG = new UiAsset("ui/inventory/newcitizen_rewardbg.png", 0, 0, 169, 170);
        AMOUNT_DISPLAY_BOX = new UiAsset("ui/inventory/specialitemamount.png", 0, 0, 109, 32);

        //HUD
        HUD_NAME_PLATE = new UiAsset("hud", "a-namePlatea", 198, 69);
        HUD_SHOP_BUTTON = new UiAsset("hud", "a-shopButton", 78, 73);
        HUD_MENU_OPEN_BUTTON = new UiAsset("hud", "a-menuExpandButton", 75, 71);
        HUD_MENU_CLOSE_BUTTON = new UiAsset("hud", "a-menuCloseButton", 75, 71);

        HUD_HAPPINESS_SAD = new UiAsset("hud", "a-happyPlate-low", 24, 24);
        HUD_HAPPINESS_NEUTRAL = new UiAsset("hud", "a-happyPlate-medium", 23, 27);
        HUD_HAPPINESS_HAPPY = new UiAsset("hud", "a-happyPlate-high", 23, 27);
        HUD_XPLEVEL_BG = new UiAsset("hud", "a-xpLevel-BG", 38, 25);
        // The XP bar pieces share a height of 16. The center is 2 wide and the ends 31 and 8, set
        // on a 169 by 23 background.
        PROGRESSBAR_HUD_BACKGROUND = new UiAsset("hud", "a-xpLevelMeter-BG", 169, 23);
        PROGRESSBAR_HUD_VALUE = new UiAsset("hud", "a-xpLevelMeterProgress-C", 2, 16);
        PROGRESSBAR_HUD_VALUE_CURVED_LEFT = new UiAsset("hud", "a-xpLevelMeterProgress-L", 31, 16);
        PROGRESSBAR_HUD_VALUE_CURVED_RIGHT = new UiAsset("hud", "a-xpLevelMeterProgress-R", 8, 16);
        MENU_STORAGE_DATA = new UiAsset("hud", "a-menustorageButton", 72, 65);
        MENU_EDIT_DATA = new UiAsset("hud", "a-menueditButton", 72, 74);
        MENU_SOCIAL_DATA = new UiAsset("hud", "a-menusocialButton", 71, 65);
        MENU_SWITCH_LOCATION = new UiAsset("hud", "defaultlocation", 75, 68);
        MENU_SETTINGS_DATA = new UiAsset("hud", "a-menusettingsButton", 73, 83);

        JAM_BUNNY = new UiAsset("ui/purchase_popups/BunnyHiFive.png", 0, 0, 128, 156);
        // Jam Popup assets
        JAM_POPUP_ANNOUNCER = new UiAsset("ui/jampopup/notenoughresources_character.png", 0, 0, 242, 355);
        JAM_POPUP_PURCHASE_OPTION_BACKGROUND = new UiAsset("ui/jampopup/popupbutton_buyresource.png", 0, 0, 423, 92);
        JAM_POPUP_PURCHASE_OPTION_BACKGROUND_D = new UiAsset("ui/jampopup/popupbutton_buyresource_d.png", 0, 0, 423, 92);

        // Chat window assets
        CURSOR_IMAGE = new UiAsset("ui/challenges/iconcursor.png", 0, 0, 2, 50, false);
        CURSOR_IMAGE.asset.setAsInDisposableAsset();
        CHAT_TYPE_CHANNEL = new UiAsset("ui/challenges/chat_type_channel.png", 0, 0, 520, 50, false);
        CHAT_WINDOW = new UiAsset("ui/challenges/chat_window.png", 0, 0, 641, 288, false);
        SCROLL_ARROW_DONW = new UiAsset("ui/challenges/scroll_arrow_down.png", 0, 0, 62, 56, false);
        SCROLL_ARROW_DONW_H = new UiAsset("ui/challenges/scroll_arrow_down_h.png", 0, 0, 62, 56, false);
        SCROLL_ARROW_UP = new UiAsset("ui/challenges/scroll_arrow_up.png", 0, 0, 62, 56, false);
        SCROLL_ARROW_UP_H = new UiAsset("ui/challenges/scroll_arrow_up_h.png", 0, 0, 62, 56, false);
        // SCROLL_CHANNEL and SLIDE_HANDLE are the chat scroll parts marked indisposable. The four
        // arrow images are not marked.
        SCROLL_CHANNEL = new UiAsset("ui/challenges/scroll_channel.png", 0, 0, 56, 285, false);
        SCROLL_CHANNEL.getAsset().setAsInDisposableAsset();
        SLIDE_HANDLE = new UiAsset("ui/challenges/slider_handle.png", 0, 0, 50, 42, false);
        SLIDE_HANDLE.getAsset().setAsInDisposableAsset();
        MESSAGE_NUMBER_PANEL = new UiAsset("ui/challenges/message_number_panel.png", 0, 0, 36, 29, false);

        //Level up popup
        HAPPY_LEVEL_UP_CUB = new UiAsset("leveluppopup", "leveluphappy-cub", 146, 246);
        HAPPY_LEVEL_UP_PANDA = new UiAsset("leveluppopup", "leveluphappy-panda", 156, 192);
        CUB_DIALOG_BOX = new UiAsset("leveluppopup", "warriorcubbubbleleveluphappy", 197, 61);
        PANDA_DIALOG_BOX = new UiAsset("leveluppopup", "playfulredpandabubbleleveluphappy", 133, 61);
        HAPPY_LEVEL_UP_SCROLL_WINDOW = new UiAsset("leveluppopup", "leveluphappy-scrollwindow", 172, 125);
        HAPPY_LEVEL_UP_REWARDS_BG = new UiAsset("leveluppopup", "levelup-rewardsbg", 68, 68);
        HAPPY_ICONS = new UiAsset("leveluppopup", "leveluphappy-happyicon", 211, 112);
        LEVEL_UP_UNLOCKED_BG = new UiAsset("leveluppopup", "levelup-itemunlockedbg", 105, 106);
        LEVEL_UP_GLOW = new UiAsset("leveluppopup", "levelUp-glow", 438, 370);
        XP_LEVEL_UP_SCROLL = new UiAsset("leveluppopup", "xplevelup-scrollwindow", 666, 183);

        //bonus popup assets
        BONUS_POPUP_CHARACTER = new UiAsset("ui/bonus_popups/dailybonus_cub.png", 0, 0, 188, 142);
        BONUS_POPUP_SPEECH_BUBBLE = new UiAsset("ui/bonus_popups/dailybonus_caption.png", 0, 0, 421, 71);
        BONUS_PRIZE_BG = new UiAsset("ui/bonus_popups/dailybonus_rewardbg.png", 0, 0, 124, 125);
        BONUS_DAY10_PRIZE_BG = new UiAsset("ui/bonus_popups/dailybonus_rewardbglast.png", 0, 0, 158, 144);
        BONUS_CHECK_MARK = new UiAsset("ui/bonus_popups/dailybonus_rewardbgcheck.png", 0, 0, 110, 111);
        BONUS_VALUE_BG = new UiAsset("ui/bonus_popups/dailybonus_todaysrewardvalue.png", 0, 0, 128, 32);
        //bonus popup assets end

        //settings assets
        SETTINGS_WINDOW_BG = new UiAsset("settings", "settings-scrollwindow", 756, 372);
        SETTINGS_ROW = new UiAsset("settings", "settings-row", 703, 79);
        SETTINGS_BUTTON_SMALL = new UiAsset("settings", "settings-buttonsmall", 161, 64);
        SETTINGS_BUTTON_SMALL_D = new UiAsset("settings", "settings-buttonsmall-d", 161, 64);
        SETTINGS_BUTTON_MIDDLE = new UiAsset("settings", "settings-buttonmid", 340, 71);
        SETTINGS_BUTTON_LARGE = new UiAsset("settings", "settings-buttonlarge", 512, 72);
        MORE_GAME_TILE = new UiAsset("settings", "moregames-gametile", 731, 137);

        // SETTINGS_KIWI_LOGO reads gcg_logo.png under ui/settings at 419 by 147. SOCIAL_KIWI_LOGO
        // reads a gcg_logo.png under ui/social at 171 by 60.
        SETTINGS_KIWI_LOGO = new UiAsset("ui/settings/gcg_logo.png", 0, 0, 419, 147);
        SETTINGS_REPORT_ISSUE_BG = new UiAsset("ui/backgrounds/btn_popup.png", 0, 0, 173, 256);
        TALKING_SALLY_GAME_ICON = new UiAsset("ui/settings/settings_talkingSallyIcon.png", 0, 0, 96, 96);
        MONSTER_CASTLE_ICON = new UiAsset("ui/settings/mc_icon96.png", 0, 0, 96, 96);
        // The path is whatever Config.GAME_ICON_PATH names, read at 72 by 72.
        GAME_ICON = new UiAsset(Config.GAME_ICON_PATH, 0, 0, 72, 72);

        //Timer and progress bar assets
        TIMER_BG = new UiAsset("progressbar", "game-timerBg", 115, 43);

        PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("progressbar", "progressvalue", 4, 18);
        PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("progressbar", "progressvalue-curvedleft", 23, 18);
        PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("progressbar", "progressvalue-curved", 8, 18);
        PROGRESS_SPEED_BG = new UiAsset("progressbar", "game-speedupBg", 85, 26);

        //Sell Item Popup
        SELL_ITEM_ITEMBG = new UiAsset("ui/sellitempopup/sellitem_itembg.png", 0, 0, 171, 171);

        //Move Item Popup
        MOVE_ITEM_ITEMBG = new UiAsset("ui/moveitempopup/moveitem_itembg.png", 0, 0, 171, 171);

        //Quest
        QUEST_ICON_BG = new UiAsset("hud", "hud_questbutton", 76, 72);
        QUEST_ICON_LE_BG = new UiAsset("hud", "LE_hud_questbutton", 76, 72);
        QUEST_SCROLL_DOWN_BUTTON = new UiAsset("hud", "Questscroll_down", 50, 27);
        QUEST_SCROLL_UP_BUTTON = new UiAsset("hud", "Questscroll_up", 50, 30);
        QUEST_INTRO_DIALOQUE = new UiAsset("ui/quest/quest_intro/quest_introDialogue.png", 0, 0, 512, 354);
        QUEST_INTRO_DIALOQUE_LEFT = new UiAsset("ui/quest/quest_intro/dialog_left.png", 0, 0, 340, 200);
        QUEST_INTRO_DIALOQUE_RIGHT = new UiAsset("ui/quest/quest_intro/dialog_right.png", 0, 0, 340, 200);
        //QUEST TASKS
        QUEST_TASKS_BG_SUB = BACKGROUND_WINDOW_BROWN;
        QUEST_TASKS_TILE_BG = BACKGROUND_TILE_ITEM;
        QUEST_TASKS_ITEM_ICON = new UiAsset("ui/quest/quest_tasks/quest_imagePlaceholder.png", 0, 0, 72, 52);
        QUEST_TASKS_SKIP_BG = new UiAsset("ui/quest/quest_tasks/questtask_skipbutton40.png", 0, 0, 98, 52);
        QUEST_TASKS_GO_BUTTON = new UiAsset("ui/quest/quest_tasks/questtasks_iconbutton.png", 0, 0, 84, 63);
        // Same ordering rule for the quest-complete aliases, which copy BACKGROUND_TILE_BROWN and
        // BACKGROUND_REWARD built earlier in this method. Unlike QUEST_COMPLETE_TILE,
        // QUEST_COMPLETE_REWARD_BG has no alias initializer at field level.
        QUEST_COMPLETE_TILE = BACKGROUND_TILE_BROWN;
        QUEST_COMPLETE_REWARD_BG = BACKGROUND_REWARD;
        QUEST_COMPLETE_FLARE = new UiAsset("ui/quest/quest_complete/questcomplete_flare.png", 0, 0, 777, 474);
        QUEST_ARROW = new UiAsset("hud", "arrowQuest", 93, 81);

        // Built here, before ABANDON_TASK_ANNOUNCER copies it further down.
        NEW_ANIMAL_CITIZEN_ANNOUNCER = new UiAsset("ui/citizen/panda.png", 0, 0, 247, 308);
        NEW_CITIZEN_ANNOUNCEMENT_BG = new UiAsset("ui/citizen/newcitizen_scrollwindow.png", 0, 0, 450, 288);
        ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE = new UiAsset("ui/citizen/newcitizen_rewardbg.png", 0, 0, 169, 170);

        EVERYONE_IS_BUSY_ANNOUNCER = new UiAsset("ui/everyonebusy/helpersbusy_cow.png", 0, 0, 256, 256);

        //Rate app
        RATE_APP_ANNOUNCER = new UiAsset("ui/announcers/panda.png", 0, 0, 201, 348);
        RATE_APP_ANNOUNCER_NEW = new UiAsset("ui/rate_app/announcer_bear.png", 0, 0, 194, 336);
        RATE_APP_5STARS = new UiAsset("ui/rate_app/fivestars.png", 0, 0, 256, 49);

        // Filled stars and outline stars grow with their index, from 26 by 26 up to 64 by 61. Each
        // outline matches its filled star's size except the fifth, which is 63 wide against 64.
        RATE_APP_STAR_1 = new UiAsset("rate_app", "icon_ratingstar_01", 26, 26);
        RATE_APP_STAR_2 = new UiAsset("rate_app", "icon_ratingstar_02", 32, 32);
        RATE_APP_STAR_3 = new UiAsset("rate_app", "icon_ratingstar_03", 41, 39);
        RATE_APP_STAR_4 = new UiAsset("rate_app", "icon_ratingstar_04", 51, 49);
        RATE_APP_STAR_5 = new UiAsset("rate_app", "icon_ratingstar_05", 64, 61);
        RATE_APP_STAR_H_1 = new UiAsset("rate_app", "icon_ratingstaroutline_01", 26, 26);
        RATE_APP_STAR_H_2 = new UiAsset("rate_app", "icon_ratingstaroutline_02", 32, 32);
        RATE_APP_STAR_H_3 = new UiAsset("rate_app", "icon_ratingstaroutline_03", 41, 39);
        RATE_APP_STAR_H_4 = new UiAsset("rate_app", "icon_ratingstaroutline_04", 51, 49);
        RATE_APP_STAR_H_5 = new UiAsset("rate_app", "icon_ratingstaroutline_05", 63, 61);

        TOAST_MSG_BG = new UiAsset("ui/rate_app/toast_bg.png", 0, 0, 706, 87);
        GOOGLE_PLUS_1_IMAGE = new UiAsset("ui/rate_app/g_+_1_google_button.png", 0, 0, 96, 62);
        GOOGLE_PLUS_1_ANNOUNCER = new UiAsset("ui/quest/quest_tasks/elephant.png", 0, 0, 256, 512);


        //not enough happiness
        NOT_ENOUGH_HAPPINESS_ANNOUNCER = new UiAsset("ui/not_enough_happiness_popup/notenoughhappiness_character.png", 0, 0, 192, 192);
        GO_TO_RESOURCES_SHOP_BUTTON = new UiAsset("ui/buttons/gotoresourcesshopbutton.png", 0, 0, 250, 189);
        // Copies NEW_ANIMAL_CITIZEN_ANNOUNCER, which is built above. The field-level alias held
        // null until this line.
        ABANDON_TASK_ANNOUNCER = NEW_ANIMAL_CITIZEN_ANNOUNCER;

        //speedup popup
        SPEEDUP_POPUP_TIMER_ICON = new UiAsset("ui/speedup_popup/usecheer_timer.png", 0, 0, 32, 32);
        GUIDED_TASK_DIRECTED_POINTER = new UiAsset("ui/guidedtasks/arrow.png", 0, 0, 128, 128);
        // The guided-task narrative background is built with reference true. The pointer and text
        // background are not.
        GUIDED_TASK_NARRATIVE_POPUP_BG = new UiAsset("ui/guidedtasks/narrative_popup_bg.png", 0, 0, 361, 150, true);
        GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG = new UiAsset("ui/guidedtasks/narrative_popup_text_bg.png", 0, 0, 232, 102);

        FUE_INTRO_CHARACTERS = new UiAsset("ui/fue_intro_outro/introcharacters.png", 0, 0, 291, 378);
        // English logo. It is replaced for the Japanese locale when loadLangSpecificAssets runs at
        // the end of this method.
        WOODLAND_LOGO = new UiAsset("ui/common/brightwoodlogo_en.png", 0, 0, 385, 128);
        FUE_OUTTRO_SAMPLE_TOWN = new UiAsset("ui/fue_intro_outro/sample_town.png", 0, 0, 476, 286);
        FUE_OUTTRO_MARKET_ICON = new UiAsset("ui/fue_intro_outro/10coins_market.png", 0, 0, 256, 256);
        FUE_OUTTRO_CITIZEN_ICON = new UiAsset("ui/fue_intro_outro/newcitizentaskicon.png", 0, 0, 128, 128);
        FUE_OUTTRO_HAPPINESS_ICON = new UiAsset("ui/fue_intro_outro/smileyfacetaskicon.png", 0, 0, 128, 128);
        FUE_OUTTRO_ANNOUNCER = new UiAsset("ui/fue_intro_outro/playfulredpandaoutro.png", 0, 0, 256, 256);

        //SOCIAL ASSETS------------------------
        SOCIAL_VISIT_BUTTON = new UiAsset("ui/social/social_compass_button.png", 0, 0, 90, 50);
        SOCIAL_VISIT_BUTTON_D = new UiAsset("ui/social/social_compass_button_d.png", 0, 0, 90, 50);
        SOCIAL_GIFT_BUTTON = new UiAsset("ui/social/socialgiftbutton.png", 0, 0, 90, 50);
        SOCIAL_GIFT_BUTTON_D = new UiAsset("ui/social/socialgiftbutton_d.png", 0, 0, 90, 50);
        SOCIAL_GIFT_CHECKED_BUTTON = new UiAsset("ui/social/socialgiftbutton_checked.png", 0, 0, 90, 50);
        SOCIAL_INVITE_LOCKED = new UiAsset("ui/social/social_invite_icon.png", 0, 0, 72, 72);

        // WHATSAPP, SMS, FACEBOOK and HANGOUTS are 125 by 125. FBMESSENGER is 80 by 80 and is
        // assigned twice in a row with the same arguments, so the field keeps the second object.
        WHATSAPP = new UiAsset("ui/social/whatsapp.png", 0, 0, 125, 125);
        SMS = new UiAsset("ui/social/sms.png", 0, 0, 125, 125);
        FACEBOOK = new UiAsset("ui/social/facebooklogo.png", 0, 0, 125, 125);
        HANGOUTS = new UiAsset("ui/social/hangouts.png", 0, 0, 125, 125);
        FBMESSENGER = new UiAsset("ui/social/fbmessenger.png", 0, 0, 80, 80);
        FBMESSENGER = new UiAsset("ui/social/fbmessenger.png", 0, 0, 80, 80);
        SOCIAL_TILE_LOCK = new UiAsset("ui/social/socialtilelock.png", 0, 0, 128, 128);


        // Social tab icons come in base and -d pairs with matching sizes. getSocialIconAsset
        // builds regions named icon- plus a network name in this same social folder.
        SOCIAL_ICON_INBOX = new UiAsset("social", "icon-inbox", 62, 51);
        SOCIAL_ICON_INBOX_D = new UiAsset("social", "icon-inbox-d", 62, 51);
        SOCIAL_ICON_INVITE = new UiAsset("social", "icon-invite", 64, 49);
        SOCIAL_ICON_INVITE_D = new UiAsset("social", "icon-invite-d", 64, 49);
        SOCIAL_ICON_GIFTS = new UiAsset("social", "icon-gifts", 46, 57);
        SOCIAL_ICON_GIFTS_D = new UiAsset("social", "icon-gifts-d", 46, 57);
        SOCIAL_ICON_FRIENDS = new UiAsset("social", "icon-friends", 59, 59);
        SOCIAL_ICON_FRIENDS_D = new UiAsset("social", "icon-friends-d", 59, 59);

        SOCIAL_TILE_BUTTON_LONG = new UiAsset("social", "tile-button-long", 155, 43);
        SOCIAL_SELECT_BUTTON_LONG = new UiAsset("ui/social/select.png", 0, 0, 55, 51);
        SOCIAL_TILE_BUTTON = new UiAsset("social", "tile-button", 115, 43);
        SOCIAL_TILE_BUTTON_D = new UiAsset("social", "tile-button-d", 115, 43);
        SOCIAL_NEIGHBOR_DEFAULT_IMAGE = new UiAsset("social", "icon-neighbor-empty", 143, 144);
        SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2 = new UiAsset("ui/social/profile_default.png", 0, 0, 128, 128);
        SOCIAL_SELECT_BUTTON = new UiAsset("social", "select-button", 285, 49);
        SOCIAL_SELECT_BUTTON_D = new UiAsset("social", "select-button-d", 285, 49);
        SOCIAL_INVITE_TILE = new UiAsset("social", "invite-tile", 135, 135);
        SOCIAL_INVITE_TILE_SELECTED = new UiAsset("social", "invite-tile-selected", 135, 135);
        // Three aliases reuse objects built earlier: the blue citizen tile, the
        // not-enough-happiness character and the complete stamp. Each source line must run before
        // this point, or the alias copies a stale or null value.
        SOCIAL_LOGIN_BG = ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE;
        SOCIAL_LOGIN_ANNOUNCER = NOT_ENOUGH_HAPPINESS_ANNOUNCER;
        SOCIAL_SELECT_STAMP = COMPLETE_STAMP;
        SOCIAL_REQUEST_SENT = new UiAsset("social", "requests-sent", 447, 300);
        SOCIAL_ASK_FRIEND_BUTTON = new UiAsset("social", "ask-friend-button", 72, 36);
        SOCIAL_ASK_FRIEND_BUTTON_D = new UiAsset("social", "ask-friend-button-d", 72, 36);

        //social popup assets
        SOCIAL_NEIGHBOUR_REQUESTS = new UiAsset("ui/social/neighbour_invite.png", 0, 0, 512, 63);
        SOCIAL_GIFT_REQUESTS = new UiAsset("ui/social/Itemrequests.png", 0, 0, 512, 63);
        SOCIAL_GIFTS_FOR_YOU = new UiAsset("ui/social/gifts_for_you.png", 0, 0, 512, 63);
        SOCIAL_KIWI_LOGO = new UiAsset("ui/social/gcg_logo.png", 0, 0, 171, 60);
        SOCIAL_FACEBOOK_LOGO = new UiAsset("ui/social/facebook.png", 0, 0, 128, 32);
        // This is the object getSocialIconAsset returns for the KIWI network name, instead of
        // building a packed region.
        SOCIAL_KIWI_ICON = new UiAsset("ui/social/rockyouicon2.png", 0, 0, 75, 75);
        SOCIAL_FB_ICON = new UiAsset("ui/social/facebookicon.png", 0, 0, 68, 68);
        SEARCH_TEXT_BUTTON = new UiAsset("ui/social/inputtext.png", 0, 0, 242, 38);
        SOCIAL_ANNOUNCER = new UiAsset("ui/announcers/panda.png", 0, 0, 129, 209);

        //Social Hud
        NEIGHBOR_HUD_NEXT_TOWN = new UiAsset("ui/social/btnnxtneighbortown.png", 0, 0, 75, 71);
        NEIGHBOR_HUD_SOCIAL_BUTTON = new UiAsset("ui/social/btnneighborhudsocial.png", 0, 0, 75, 71);
        NEIGHBOR_TOWN_BANNER = new UiAsset("ui/social/Neighbortownbanner.png", 0, 0, 526, 82);
        NEIGHBOR_TOWN_HARVEST_TIMER_BG = new UiAsset("ui/social/visitngtownharvesttimer.png", 0, 0, 249, 72);
        NEIGHBOR_TOWN_HARVEST_TIMER = new UiAsset("ui/social/bgreturntimer.png", 0, 0, 197, 30);
        PROFILE_PIC_PANDA = new UiAsset("ui/social/profile_panda.png", 0, 0, 137, 138);
        PROFILE_PIC_WALLY = new UiAsset("ui/social/profile_wally.png", 0, 0, 137, 138);
        PROFILE_PIC_AUNT = new UiAsset("ui/social/profile_aunt.png", 0, 0, 137, 138);
        PROFILE_PIC_BEAR = new UiAsset("ui/social/profile_bear.png", 0, 0, 137, 138);
        // The default profile picture reads boundhelpers/bearcub_market.png at 180 by 180, not a
        // file under ui/social like the other profile images.
        PROFILE_PIC_DEFAULT = new UiAsset("boundhelpers/bearcub_market.png", 0, 0, 180, 180);
        PROFILE_PIC_BACKGROUND_M = new UiAsset("ui/social/profile_pic_background_m.png", 0, 0, 180, 180);
        PROFILE_PIC_BACKGROUND_F = new UiAsset("ui/social/profile_pic_background_f.png", 0, 0, 180, 180);
        PROFILE_PIC_BACKGROUND = new UiAsset("ui/social/profile_pic_background.png", 0, 0, 152, 154);
        PROFILE_PIC_BACKGROUND_DEFAULT = new UiAsset("ui/social/profile_pic_background_default.png", 0, 0, 180, 180);
        // Both sizes are 50 divided by AssetConfig.scale(1) cast to int, using integer division. A
        // scale of 2.0 gives 50 / 2 = 25, and 3.0 gives 50 / 3 = 16. The cast result must be at
        // least 1 for the division.
        PROFILE_PIC_BACKGROUND_DEFAULT_FB = new UiAsset("ui/social/profile_pic_background_default_fb.png", 0, 0, 50 / (int)AssetConfig.scale(1), 50 / (int)AssetConfig.scale(1));
        PROFILE_PIC_POPUP_BG = new UiAsset("ui/social/profile_pic_popup_bg.png", 0, 0, 536, 379);
        SMALL_POPUP_SCROLL_WINDOW = new UiAsset("ui/social/small_popup_scroll_window.png", 0, 0, 414, 230);
        PROFILE_SELECT_BUTTON = new UiAsset("ui/social/select_check.png", 0, 0, 50, 48);

        //SOCIAL hud button
        SOCIAL_NEW_HUD_BUTTON = new UiAsset("hud", "socialHud", 64, 64);
        SOCIAL_GIFT_BANNER = new UiAsset("ui/social/banner.png", 0, 0, 187, 30);

        //Sale Assets
        SALE_ITEM_TILE_TINY = new UiAsset("ui/sale/sale_itemtile_tiny.png", 0, 0, 52, 56);
        SALE_ITEM_TILE = new UiAsset("ui/sale/sale_itemtile.png", 0, 0, 135, 135);
        SALE_BANNER = new UiAsset("ui/shop/sale_marketwithoutsale.png", 0, 0, 174, 69);
        SALE_ICON = new UiAsset("ui/sale/iconsalemarketbg.png", 0, 0, 57, 57);
        RIBBON = new UiAsset("ui/sale/ribbon.png", 0, 0, 207, 26);
        RIBBON_TAG = new UiAsset("ui/sale/ribbon_tag.png", 0, 0, 65, 76);
        // HELPER_AXE_SALE_ICON and ASSET_AXE_SALE_ICON are regions of the Config.HUD_SALE_ICON
        // folder, at 55 by 63 and 74 by 66.
        HELPER_AXE_SALE_ICON = new UiAsset(Config.HUD_SALE_ICON, "sebastian", 55, 63);
        ASSET_AXE_SALE_ICON = new UiAsset(Config.HUD_SALE_ICON, "asset_axe_hud", 74, 66);
        SALE_GOLD_BUY_BUTTON = new UiAsset("ui/sale/shop_costdisplaygoldsocial.png", 0, 0, 104, 28);
        SALE_COIN_BUY_BUTTON = new UiAsset("ui/sale/shop_costdisplaysilversocial.png", 0, 0, 104, 28);

        RESOURCE_SALE_ANNOUNCER = new UiAsset("ui/sale/forestlionsalepopup.png", 0, 0, 512, 512);
        RESOURCE_INFO_TILE = new UiAsset("ui/sale/tilesalepopup.png", 0, 0, 455, 173);
        RED_ARROW = new UiAsset("ui/sale/iconredarrow.png", 0, 0, 70, 23);
        SALE_PRICE_TAG = new UiAsset("ui/sale/salepricetag.png", 0, 0, 187, 104);
        // Both treasure chest icons are regions of the Config.HUD_SALE_ICON folder. The locked
        // chest is a loose file under ui/sale.
        SALE_TREASURE_CHEST = new UiAsset(Config.HUD_SALE_ICON, "starterpacktaskicon", 64, 68);
        SALE_TREASURE_CHEST_LARGE = new UiAsset(Config.HUD_SALE_ICON, "starterpacklarge", 90, 83);
        SALE_TREASURE_LOCKED_CHEST = new UiAsset("ui/sale/treasurelockedicon.png", 0, 0, 64, 66);

        PROGRESSIVE_SALE_HUD_ICON = new UiAsset("ui/sale/progressive_sale_hud_icon.png", 0, 0, 63, 68);
        BOGO_SALE_HUD_ICON = new UiAsset("ui/sale/bogo_sale_hud_icon.png", 0, 0, 68, 68);
        BOGO_SELECTED_TILE = new UiAsset("ui/common/selecteditemtile.png", 0, 0, 200, 280);
        //crystal ball HUD assets
        CRYSTALBALL_HUD_ICON = new UiAsset(Config.HUD_SALE_ICON, "crystalBallHudIcon", 75, 62);
        CRYSTALBALL_TICKET_IMAGE = new UiAsset("ui/crystal_ball/fortuneImg.png", 0, 0, 40, 40);
        CRYSTALBALL_FOG = new UiAsset("ui/crystal_ball/fog.png", 0, 0, 361, 389);
        CRYSTALBALL_FLARE = new UiAsset("ui/crystal_ball/glow_effect_crystal_ball.png", 0, 0, 300, 396);
        // Same file and size as BUY_BUTTON_TEXTURE_ASSET, held as a separate object.
        CRYSTALBALL_TICKET_BG = new UiAsset("ui/feature/button_scratch_off.png", 0, 0, 256, 64);
        CRYSTALBALL_CURTAIN_LEFT = new UiAsset("ui/crystal_ball/curtain_left.png", 0, 0, 226, 367);
        CRYSTALBALL_CURTAIN_RIGHT = new UiAsset("ui/crystal_ball/curtain_right.png", 0, 0, 225, 367);
        // The crystal ball image is built with reference true at 506 by 506.
        CRYSTALBALL = new UiAsset("ui/crystal_ball/crystal_ball_image.png", 0, 0, 506, 506, true);
        CRYSTALBALL_FORTUNE_BANNER = new UiAsset("ui/crystal_ball/fortune_banner.png", 0, 0, 171, 53);
        CRYSTALBALL_BG = new UiAsset("ui/crystal_ball/crystalBallBg.png", 0, 0, 768, 509);

        SALE_ITEM_TILE_SMALL = new UiAsset("ui/sale/sale_itemtile_small.png", 0, 0, 90, 96);
        SALE_ITEM_TILE_LARGE = new UiAsset("ui/sale/sale_itemtile_large.png", 0, 0, 180, 192);

        // The Christmas background has the same 768 by 509 size as CRYSTALBALL_BG, so either can
        // take the other's place without a size change.
        CRYSTALBALL_BG_CHRISTMAS = new UiAsset("ui/crystal_ball/crystalBallBgChristmas.png", 0, 0, 768, 509);

        BUNDLE_SALE_BG = new UiAsset("ui/sale/bundleSaleBG.png", 0, 0, 753, 315);
        // Region alert of the Config.HUD_SALE_ICON folder at 30 by 29. ALERT later takes a region
        // with the same name and size from the hud folder.
        BUNDLE_SALE_ALERT = new UiAsset(Config.HUD_SALE_ICON, "alert", 30, 29);
        SALE_ITEM_TILE_LARGE_CHRISTMAS = new UiAsset("ui/sale/sale_itemtile_large_christmas.png", 0, 0, 180, 192);
        BUNDLE_SALE_BANNER = new UiAsset("ui/sale/banner.png", 0, 0, 500, 42);
        // The sale timers are regions of the hud folder in three sizes: 80 by 21, 180 by 39 and
        // 294 by 65.
        SALE_TIMER = new UiAsset("hud", "timertaskicon", 80, 21);
        SALE_TIMER_MEDIUM = new UiAsset("hud", "timer", 180, 39);
        SALE_TIMER_LARGE = new UiAsset("hud", "timertaskicon_large", 294, 65);
        // SALE_CROSS_MARK_SMALL and SALE_CROSS_MARK2 read the same salepriceredmarklarge2.png at
        // widths 80 and 123, both 25 tall.
        SALE_CROSS_MARK_SMALL = new UiAsset("ui/sale/salepriceredmarklarge2.png", 0, 0, 80, 25);
        SALE_CROSS_MARK = new UiAsset("ui/sale/salepriceredmarklarge.png", 0, 0, 139, 42);
        SALE_CROSS_MARK2 = new UiAsset("ui/sale/salepriceredmarklarge2.png", 0, 0, 123, 25);

        SALE_BUBBLE1 = new UiAsset("ui/sale/sale_bubble1.png", 0, 0, 68, 68);
        SALE_BUBBLE2 = new UiAsset("ui/sale/sale_bubble2.png", 0, 0, 77, 76);
        SALE_BUBBLE3 = new UiAsset("ui/sale/sale_bubble3.png", 0, 0, 86, 85);
        SALE_AXE_ICON = new UiAsset("ui/sale/sale_axe_original.png", 0, 0, 128, 128);

        //AXE GENERATOR
        AXE_REFILL_OPTION_ONE = new UiAsset("ui/axegenerator/10axes.png", 0, 0, 60, 60);
        AXE_REFILL_OPTION_TWO = new UiAsset("ui/axegenerator/25axes.png", 0, 0, 75, 60);
        AXE_REFILL_OPTION_THREE = new UiAsset("ui/axegenerator/50axes.png", 0, 0, 90, 60);

        // Reads the quest skip button image at 100 by 50. QUEST_TASKS_SKIP_BG reads that file at
        // 98 by 52.
        AXE_REFILL_COST_BUTTON = new UiAsset("ui/quest/quest_tasks/questtask_skipbutton40.png", 0, 0, 100, 50);

        CRAFT_TAB_LOCK = new UiAsset("ui/iconlocklevel.png", 0, 0, 38, 38);

        // CRAFT_LOCKED_TAB and QUEST_TAB_LOCK use bare file names with no folder, and
        // CRAFT_TAB_LOCK sits directly under ui/.
        CRAFT_LOCKED_TAB = new UiAsset("shop_tabresources_l.png", 0, 0, 155, 77);

        QUEST_TAB_LOCK = new UiAsset("locked_icon.png", 0, 0, 70, 70);

        //SLOT MACHINE
        SLOT_REEL_BG = new UiAsset("mg_slot", "bg", 184, 260);
        SLOT_REEL_BG2 = new UiAsset("mg_slot", "bg2", 163, 234);
        SLOT_REEL_TOP = new UiAsset("mg_slot", "top", 163, 234);
        SLOT_REEL_BG3 = new UiAsset("mg_slot", "bg3", 163, 234);
        SLOT_REEL_BG4 = new UiAsset("mg_slot", "bg4", 163, 234);
        // The padded chest regions and SLOT_DEFAULT are all 155 by 234. The reel backgrounds after
        // the first are 163 by 234.
        SILVER_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "iconsilverslot_padded", 155, 234);
        CHEER_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "iconcheerslot_padded", 155, 234);
        ENERGY_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "iconenergyslot_padded", 155, 234);
        GOLD_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "icongoldslot_padded", 155, 234);
        AXE_SLOT_CHEST_PADDED = new UiAsset("mg_slot", "iconaxeslot_padded", 155, 234);
        SLOT_DEFAULT = new UiAsset("mg_slot", "default", 155, 234);
        UPTO = new UiAsset("mg_slot", "upto", 100, 24);
        SLOT_IN = new UiAsset("mg_slot", "in", 51, 48);
        SLOT_OUT = new UiAsset("mg_slot", "out", 51, 48);
        SLOT_IN_D = new UiAsset("mg_slot", "in_d", 51, 48);
        SLOT_OUT_D = new UiAsset("mg_slot", "out_d", 51, 48);
        SLOT_CLOSE = new UiAsset("mg_slot", "close", 51, 48);
        SLOT_CLOSE_D = new UiAsset("mg_slot", "close_d", 51, 48);
        SLOT_CHEER = new UiAsset("mg_slot", "cheer", 96, 87);
        SLOT_AXE = new UiAsset("mg_slot", "axe", 96, 87);
        SLOT_ENERGY = new UiAsset("mg_slot", "energy", 96, 87);
        SLOT_GOLD = new UiAsset("mg_slot", "gold", 96, 87);
        SLOT_BUNDLE = new UiAsset("mg_slot", "bundle", 96, 87);
        SLOT_SILVER = new UiAsset("mg_slot", "silver", 96, 87);
        SLOT_BOX = new UiAsset("mg_slot", "bottom_box", 168, 145);
        AND_MORE = new UiAsset("mg_slot", "add_more", 119, 24);
        SLOT_CHEER2 = new UiAsset("mg_slot", "cheer2", 51, 46);
        SLOT_AXE2 = new UiAsset("mg_slot", "axe2", 51, 46);
        SLOT_ENERGY2 = new UiAsset("mg_slot", "energy2", 51, 46);
        SLOT_GOLD2 = new UiAsset("mg_slot", "gold2", 51, 46);
        SLOT_SILVER2 = new UiAsset("mg_slot", "silver2", 51, 46);
        SLOT_CHEER3 = new UiAsset("mg_slot", "cheer3", 140, 38);
        SLOT_AXE3 = new UiAsset("mg_slot", "axe3", 140, 38);
        SLOT_ENERGY3 = new UiAsset("mg_slot", "energy3", 140, 38);
        SLOT_GOLD3 = new UiAsset("mg_slot", "gold3", 140, 38);
        SLOT_SILVER3 = new UiAsset("mg_slot", "silver3", 140, 38);
        MAX_PRIZE_ICON = new UiAsset("mg_slot", "max", 98, 64);
        // The spin button and its highlighted state are both 154 by 74, from regions bgspinnow and
        // bgspinnowh.
        SPIN_BUTTON_H = new UiAsset("mg_slot", "bgspinnowh", 154, 74);
        SPIN_BUTTON = new UiAsset("mg_slot", "bgspinnow", 154, 74);
        YOU_WON_ICON = new UiAsset("mg_slot", "iconyouwon", 158, 87);
        YOU_WON_ICON2 = new UiAsset("mg_slot", "iconyouwon2", 158, 34);
        RAY_SPIN_BG = new UiAsset("mg_slot", "rayspin", 163, 234);
        SLOTS_PAYOUT_BG = new UiAsset("mg_slot", "payoutbg", 115, 32);
        //button
        SILVER_SPIN_NOW_ICON = new UiAsset("mg_slot", "iconspinnowsilver", 128, 34);
        GOLD_SPIN_NOW_ICON = new UiAsset("mg_slot", "iconspinnowgold", 128, 36);
        AXE_SPIN_NOW_ICON = new UiAsset("mg_slot", "iconspinnowaxe", 128, 39);

        SLOT_LOCKED = new UiAsset("ui/mg_slot/locked.png", 0, 0, 179, 288);
        // Reward icons reuse the large resource images at their own sizes: silver 51 by 46, cheer
        // 51 by 63, gold 62 by 52, axe 61 by 61. The energy file is read only here.
        SILVER_REWARD_ICON = new UiAsset("ui/resource_icons/silver_button_large.png", 0, 0, 51, 46);
        CHEER_REWARD_ICON = new UiAsset("ui/resource_icons/cheer_button_large.png", 0, 0, 51, 63);
        GOLD_REWARD_ICON = new UiAsset("ui/resource_icons/gold_button_large.png", 0, 0, 62, 52);
        AXE_REWARD_ICON = new UiAsset("ui/resource_icons/axe_button_large.png", 0, 0, 61, 61);
        ENERGY_REWARD_ICON = new UiAsset("ui/resource_icons/energy_button_large.png", 0, 0, 65, 45);

        //HELPER SKINS
        ICON_ARROW = new UiAsset("ui/BA Helper Skins/iconarrow.png", 0, 0, 93, 81);
        ICON_COSTUME_HELPER = new UiAsset("ui/BA Helper Skins/iconcostumehelper.png", 0, 0, 300, 300);
        ICON_LIMITED_TIME = new UiAsset("ui/BA Helper Skins/iconlimitedtime.png", 0, 0, 200, 150);
        ICON_BA_BUCKS = new UiAsset("ui/BA Helper Skins/iconbabucks.png", 0, 0, 170, 160);
        TITLE_HELPER = new UiAsset("ui/BA Helper Skins/titlehelper.png", 0, 0, 300, 300);

        //BONUS CENTER
        BONUS_CENTER_BUTTON_D = new UiAsset("ui/bonus_center/button_d.png", 0, 0, 150, 84);
        BONUS_CENTER_BUTTON_H = new UiAsset("ui/bonus_center/button_h.png", 0, 0, 170, 74);
        BONUS_CENTER_CLAIMED = new UiAsset("ui/bonus_center/claimed_text.png", 0, 0, 155, 27);
        BONUS_CENTER_RIBBON = new UiAsset("ui/bonus_center/ribbon.png", 0, 0, 447, 73);
        BONUS_CENTER_RIBBON_BLUE = new UiAsset("ui/bonus_offerwall/ribbon_blue.png", 0, 0, 447, 73);
        BONUS_CENTER_PROGRESS_BAR_BGS = new UiAsset("ui/bonus_center/progress_bar_base.png", 0, 0, 158, 46);
        BONUS_CENTER_PROGRESS_BAR_LEFT = new UiAsset("ui/bonus_center/left_barside.png", 0, 0, 10, 18);
        BONUS_CENTER_PROGRESS_BAR_RIGHT = new UiAsset("ui/bonus_center/right_barside.png", 0, 0, 12, 18);
        BONUS_CENTER_PROGRESS_BAR_MIDDLE = new UiAsset("ui/bonus_center/middle_barside.png", 0, 0, 4, 18);
        BONUS_CENTER_HUD_ICON = new UiAsset(Config.HUD_SALE_ICON, "hud_icon_bonus_center", 72, 56);
        BONUS_CENTER_OFFER = new UiAsset("ui/bonus_center/offer.png", 0, 0, 122, 95);
        BONUS_CENTER_HELP = new UiAsset("ui/bonus_center/helpinfo_button.png", 0, 0, 74, 68);
        BONUS_CENTER_BACK = new UiAsset("ui/bonus_center/backbutton.png", 0, 0, 74, 67);
        // Reads the quest-intro happy character image at 512 by 512 rather than a file under
        // ui/bonus_center.
        BONUS_CENTER_GUS = new UiAsset("ui/quest/quest_intro/gus_happy.png", 0, 0, 512, 512);
        BONUS_CENTER_RIBBON_HOLIDAY = new UiAsset("ui/bonus_center/ribbon_holiday.png", 0, 0, 455, 112);
        BONUS_CENTER_HUD_ICON_HOLIDAY = new UiAsset("ui/bonus_center/hud_icon_holiday.png", 0, 0, 81, 62);
        BONUS_CENTER_INSET_HOLIDAY = new UiAsset("ui/bonus_center/inset_holiday.png", 0, 0, 667, 418);
        BONUS_CENTER_REWARD_TAG = new UiAsset("ui/bonus_center/reward_tag.png", 0, 0, 72, 51);
        // The static-location intro popup and cart are built among the bonus center lines but read
        // from ui/static_location.
        STATIC_LOCATION_INTRO_POPUP = new UiAsset("ui/static_location/intropopup.png", 0, 0, 752, 380);
        STATIC_LOCATION_CART = new UiAsset("ui/static_location/cart.png", 0, 0, 429, 348);
        BONUS_CENTER_TIMER = new UiAsset("ui/bonus_center/bonus_center_timer.png", 0, 0, 139, 46);
        BONUS_CENTER_AXE_DISPLAY = new UiAsset("ui/bonus_offerwall/axedisplay.png", 0, 0, 109, 37);
        BONUS_CENTER_GOLD_DISPLAY = new UiAsset("ui/bonus_offerwall/golddisplay.png", 0, 0, 109, 37);
        BONUS_CENTER_GO_BUTTON = new UiAsset("ui/bonus_offerwall/smallbtn.png", 0, 0, 85, 42);
        // The individual-challenge bar matches the bonus center bar, except for a 18 wide right
        // end against 12 and a 158 by 44 base against 158 by 46.
        INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_BGS = new UiAsset("ui/individual_challenge/progress_bar_base.png", 0, 0, 158, 44);
        INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_LEFT = new UiAsset("ui/individual_challenge/left_barside.png", 0, 0, 10, 18);
        INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_RIGHT = new UiAsset("ui/individual_challenge/right_barside.png", 0, 0, 18, 18);
        INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_MIDDLE = new UiAsset("ui/individual_challenge/middle_barside.png", 0, 0, 4, 18);
        INDIVIDUAL_CHALLLENGE_HUD_ICON = new UiAsset("ui/individual_challenge/hud_icon.png", 0, 0, 58, 60);
        INDIVIDUAL_CHALLENGE_CLAIMED = new UiAsset("ui/individual_challenge/claimed_text.png", 0, 0, 100, 17);
        //BONUS CENTER END

        //GOLDEN SEED
        GOLDEN_SEED_ITEMS = new UiAsset("ui/sale/goldenSeedItems.png", 0, 0, 165, 126);
        GOLDEN_SEED_REWARD_INSET = new UiAsset("ui/sale/goldenSeedRewardInset.png", 0, 0, 436, 282);
        // GOLDEN_SEED_PLANT passes 50 and 50 as its second and third arguments. The Christmas
        // plant and LOST_CARGO_OUTLINE both pass 10 and 30 with 130 by 150.
        GOLDEN_SEED_PLANT = new UiAsset("ui/sale/icongoldenpot.png", 50, 50, 150, 250);
        GOLDEN_SEED_ITEMS_CHRISTMAS = new UiAsset("ui/sale/goldenSeedItemsChristmas.png", 0, 0, 165, 126);
        GOLDEN_SEED_BG = new UiAsset("ui/sale/goldenSeedBGChristmas.png", 0, 0, 544, 344);
        GOLDEN_SEED_PLANT_CHRISTMAS = new UiAsset("ui/sale/icongoldenpotChristmas.png", 10, 30, 130, 150);
        ARROW_ICON = new UiAsset("ui/sale/arrowGreen.png", 0, 0, 92, 80);
        RED_ARROW_ICON = new UiAsset("ui/sale/arrowRed.png", 0, 0, 92, 80);
        YELLOW_RED_ARROW_ICON = new UiAsset("ui/sale/arrowYellowRed.png", 0, 0, 92, 80);
        GOLDEN_SEED_HUD_ICON = new UiAsset(Config.HUD_SALE_ICON, "goldenseed_hud", 74, 68);
        GOLDEN_SEED_REWARD_GLOW = new UiAsset("ui/sale/glow.png", 0, 0, 317, 276);

        //SCRATCH OFF
        SCRATCH_OFF_HUD_ICON = new UiAsset(Config.HUD_SALE_ICON, "scratch_ticket_hud", 74, 68);

        //PUNCH
        PUNCH_HUD_ICON = new UiAsset(Config.HUD_SALE_ICON, "punch_hud", 58, 69);

        LOST_CARGO_REWARD_INSET = new UiAsset("ui/sale/lostCargoRewardInset.png", 0, 0, 436, 282);
        LOST_CARGO_SALE_ITEMS =  new UiAsset("ui/sale/icongoldandsilver.png",0, 0, 250, 150);
        LOST_CARGO_CRYSTAL = new UiAsset("crops/crystal_gift_cargo_market.png", 0, 0, 150, 250);
        LOST_CARGO_BG =  new UiAsset("ui/sale/lostCargoBG.png", 0, 0, 544, 344);
        LOST_CARGO_OUTLINE = new UiAsset("ui/sale/cargoBoxOutline.png", 10, 30, 130, 150);


        // Scratch feature
        TICKETS_BG = new UiAsset((String) ScratchFeatureConfig.TICKETS_BG.getValue(), 0, 0, 361, 361, false);
        TICKET_BACKGROUND = new UiAsset((String) ScratchFeatureConfig.TICKET_BACKGROUND.getValue(), 0, 0, 169, 158, false);
        FBO_BLACK_TEXTURE = new UiAsset((String) ScratchFeatureConfig.FBO_BLACK_TEXTURE.getValue(), 0, 0, 361, 361, false);
        TICKET_COVER = new UiAsset((String) ScratchFeatureConfig.TICKET_COVER.getValue(), 0, 0, 169, 158, false);

        // Gold and axe buy buttons with _D variants. RESOURCE1_BUTTON and RESOURCE4_BUTTON further
        // down read the same gold and axe files at 120 wide.
        GOLD_BUY_BUTTON = new UiAsset("ui/feature/gold_inset_scratch_off.png", 0, 0, 95, 33);
        GOLD_BUY_BUTTON_D = new UiAsset("ui/feature/gold_inset_scratch_off_d.png", 0, 0, 95, 33);
        AXE_BUY_BUTTON = new UiAsset("ui/feature/axe_inset_scratch_off.png", 0, 0, 95, 45);
        AXE_BUY_BUTTON_D = new UiAsset("ui/feature/axe_inset_scratch_off_d.png", 0, 0, 95, 45);

        //shared asset for raid
        ENERGY_BUY_BUTTON = new UiAsset("ui/raid/energy_inset_raid.png", 0, 0, 95, 45);

        BUNDLE_QUEST_EXPIRY_ICON = new UiAsset("ui/quest/bundled_quests/bundle_quest_expire.png", 0, 0, 247, 48);
        BUNDLE_EXPIRY_SHOP_BANNER = new UiAsset("ui/shop/expirationbanner.png", 0, 0, 187, 30);
        LOST_CARGO_HUD_ICON = new UiAsset(Config.HUD_SALE_ICON, "lost_cargo_hud", 64, 64);
        // The three numbered voucher stacks come from ui/le_popup. VOUCHER_STACK reads a different
        // file under ui/helper_outfit_popup, and all four are 128 by 128.
        VOUCHER_STACK1 = new UiAsset("ui/le_popup/voucher_stack_01.png", 0, 0, 128, 128);
        VOUCHER_STACK2 = new UiAsset("ui/le_popup/voucher_stack_02.png", 0, 0, 128, 128);
        VOUCHER_STACK3 = new UiAsset("ui/le_popup/voucher_stack_03.png", 0, 0, 128, 128);

        LIMITED_EDITION = new UiAsset("ui/helper_outfit_popup/le_quest_banners.png", 0, 0, 256, 256);
        VOUCHER_STACK = new UiAsset("ui/helper_outfit_popup/voucher_stack.png", 0, 0, 128, 128);
        HELPERS_SAMP_OUTFITS = new UiAsset("ui/helper_outfit_popup/helper_outfit_examples.png", 0, 0, 256, 256);

        HELPER_OUTFIT_HUD_ICON = new UiAsset("ui/hud/helper_outfit_hud.png", 0, 0, 85, 77);
        //trading assets
        GEMS_COLLECTION = new UiAsset("ui/trading/gems_popup.png", 0, 0, 224, 145);
        CRYSTAL_BUILDINGS = new UiAsset("ui/trading/crystal.png", 0, 0, 256, 174);

        // The language-name images are 256 by 64 for French and Portuguese and 128 by 64 for
        // Japanese and Korean.
        LANGUAGE_FRENCH = new UiAsset("ui/language_names/FRENCH.png", 0, 0, 256, 64);
        LANGUAGE_JAPANESE = new UiAsset("ui/language_names/JAPANESE.png", 0, 0, 128, 64);
        LANGUAGE_KOREAN = new UiAsset("ui/language_names/KOREAN.png", 0, 0, 128, 64);
        LANGUAGE_PORTUGUESE = new UiAsset("ui/language_names/PORTUGUESE.png", 0, 0, 256, 64);
        //Paper background
        CHALLENGES_MARKET_ASSET_BACKGROUND = new UiAsset("ui/challenges/bg_marketteamchallenge.png", 0, 0, 210, 293);
        //Challenges Start Popup Default asset
        CHALLENGES_START_POPUP_DEFAULT_ASSET = new UiAsset("ui/challenges/icon_teamchallenges_default.png", 0, 0, 256, 256);
        CHALLENGES_START_POPUP_DEFAULT_COLLECTABLE_ASSET = new UiAsset("ui/challenges/icon_teamchallenges_default_collectable.png", 0, 0, 256, 256);
        // Reward logo Band
        CHALLENGES_REWARD_BANNER_0 = new UiAsset("ui/challenges/banner150challenge.png", 0, 0, 290, 52);
        CHALLENGES_REWARD_BANNER_1 = new UiAsset("ui/challenges/banner140challenge.png", 0, 0, 287, 46);
        CHALLENGES_REWARD_BANNER_2 = new UiAsset("ui/challenges/banner130challenge.png", 0, 0, 286, 43);
        CHALLENGES_REWARD_BANNER_3 = new UiAsset("ui/challenges/banner120challenge.png", 0, 0, 279, 50);
        CHALLENGES_REWARD_BANNER_4 = new UiAsset("ui/challenges/banner100challenge.png", 0, 0, 253, 45);
        //Visit  market of Challenges
        CHALLENGES_MARKET_ASSET_TROPHY_IMAGE = new UiAsset("ui/challenges/teamchallenge_market.png", 0, 0, 170, 31);
        //Window Challenges
        CHALLENGES_WINDOW_THIS_WEEK = new UiAsset("ui/challenges/windowthisweek.png", 0, 0, 309, 331);
        // The front and back week windows are both 757 by 346, so flipping between them keeps the
        // same bounds.
        CHALLENGES_WEEK_WINDOW_FRONT = new UiAsset("ui/challenges/bg_weekchallenge.png", 0, 0, 757, 346);
        CHALLENGES_WEEK_WINDOW_BACK = new UiAsset("ui/challenges/bg_weekchallenge_Flip.png", 0, 0, 757, 346);
        CHALLENGES_WEEK_WINDOW_ASSET_GOTO_MARKET = new UiAsset("ui/challenges/btngoshop.png", 0, 0, 64, 64);
        CHALLENGES_WINDOW_FLIP_BUTTON = new UiAsset("ui/challenges/iconinfo.png", 0, 0, 43, 44);
        //New Page of Challenge
        CHALLENGES_TEAM_TITLE = new UiAsset("ui/challenges/icon_teamchallenges.png", 0, 0, 58, 40);
        CHALLENGES_INDIVIDUAL_TITLE = new UiAsset("ui/challenges/titleindividualchallenges.png", 0, 0, 512, 64);
        CHALLENGES_INVITE_ICON = new UiAsset("ui/challenges/btnteamprofile.png", 0, 0, 79, 39);
        CHALLENGES_TEAM_CHALLENGE_ICON = new UiAsset("ui/challenges/icon_teamchallenge.png", 0, 0, 128, 128);
        CHALLENGES_INDIVIDUAL_CHALLENGE_ICON = new UiAsset("ui/challenges/icon_indvidual_challenge.png", 0, 0, 128, 128);
        CHALLENGES_ICON_TILE = new UiAsset("ui/challenges/teamchallengetile.png", 0, 0, 256, 256);
        CHALLENGES_GOOGLE_ICON = new UiAsset("ui/challenges/googlesignin.png", 0, 0, 128, 64);
        //Menu
        MENU_CHALLENGES = new UiAsset("ui/challenges/challenge_hud.png", 0, 0, 64, 64);
        MENU_NEIGHBOR_CHALLENGES = new UiAsset("ui/challenges/socialhud_challenges.png", 0, 0, 75, 71);
        //ranking panel assets
        TEAM_RANKING_PANEL = new UiAsset("ui/challenges/bg_weekchallenge_rank_grid.png", 0, 0, 148, 56);
        TEAM_RANKING_TEXT_PANEL = new UiAsset("ui/challenges/bg_weekchallenge_rank_text_start.png", 0, 0, 148, 56);
        TEAM_RANKING_PANEL_INSET = new UiAsset("ui/challenges/team_ranking_panel_inset.png", 0, 0, 120, 31);
        TEAM_RANKING_END_POPUP_PANEL = new UiAsset("ui/challenges/bg_teamrank.png", 0, 0, 241, 55);
        // Reads the same bg_teamrank.png as TEAM_RANKING_END_POPUP_PANEL, at 155 wide instead of
        // 241.
        TEAM_SCORE_END_POPUP_PANEL = new UiAsset("ui/challenges/bg_teamrank.png", 0, 0, 155, 55);
        TITLE_AWARDED_PANEL = new UiAsset("ui/challenges/bg_weekchallenge_prize_grid.png", 0, 0, 290, 56);
        TITLE_AWARDED_PANEL_LOWEST = new UiAsset("ui/challenges/bg_weekchallenge_prize_grid_lowest.png", 0, 0, 288, 56);

        WINDOW_INSIDE = new UiAsset("ui/challenges/window_inside.png", 0, 0, 635, 272);
        AWARDS_BUTTON = new UiAsset("ui/challenges/awards_button.png", 0, 0, 30, 30);
        ARROW_FLIPOVER = new UiAsset("ui/challenges/arrow_flipover.png", 0, 0, 36, 30);
        //Scroll assets
        NEW_BG_SCROLL_HAlF = new UiAsset("ui/challenges/scrollmenu/bg_newscroll.png", 0, 0, 71, 135);
        NEW_BG_SCROLL = new UiAsset("hud", "bg_newscroll", 139, 135);
        NEW_EDIT_HUD = new UiAsset("hud", "scrollediticon", 64, 64);
        NEW_INVENTORY_HUD = new UiAsset("hud", "scrollinventoryicon", 64, 64);
        NEW_SETTINGS_HUD = new UiAsset("hud", "scrollsettingicon", 64, 64);
        NEW_EDIT_HUD_H = new UiAsset("ui/challenges/scrollmenu/scrollediticon_h.png", 0, 0, 64, 64);
        //Team Invitation page
        SOCIAL_TEAM_INVITES = new UiAsset("ui/challenges/team_invite.png", 0, 0, 512, 63);
        SOCIAL_SCORE_BG = new UiAsset("ui/challenges/score_bg.png", 0, 0, 70, 30);
        // A 1 by 1 image, marked indisposable through getAsset() on the next line.
        BROWN = new UiAsset("ui/challenges/brown.png", 0, 0, 1, 1);
        BROWN.getAsset().setAsInDisposableAsset();
        SOCIAL_TEAM_SCORE_BG = new UiAsset("ui/challenges/teamscore_bg.png", 0, 0, 181, 36);
        SOCIAL_TEAM_RANK_BG = new UiAsset("ui/challenges/teamrank_bg.png", 0, 0, 362, 36);
        SOCIAL_TEAM_MEMBER_BG = new UiAsset("ui/challenges/team_member_bg.png", 0, 0, 178, 260);
        SOCIAL_TEAM_CHALLENGE_ICON = new UiAsset("ui/challenges/teamchallenge_icon.png", 0, 0, 64, 43);
        SOCIAL_TEAM_CHALLENGE_ICON_D = new UiAsset("ui/challenges/teamchallenge_icon_d.png", 0, 0, 64, 43);
        // The poke, add-neighbor and visit-team buttons and their _D states are all 76 by 36.
        SOCIAL_POKE_BUTTON = new UiAsset("ui/challenges/btnpokefriend.png", 0, 0, 76, 36);
        SOCIAL_POKE_BUTTON_D = new UiAsset("ui/challenges/btnpokefriend_d.png", 0, 0, 76, 36);
        SOCIAL_ADD_NEIGHBOR = new UiAsset("ui/challenges/btnadddneighbor.png", 0, 0, 76, 36);
        SOCIAL_ADD_NEIGHBOR_D = new UiAsset("ui/challenges/btnadddneighbor_d.png", 0, 0, 76, 36);
        SOCIAL_VISIT_TEAM = new UiAsset("ui/challenges/btnvisitteam.png", 0, 0, 76, 36);
        SOCIAL_VISIT_TEAM_D = new UiAsset("ui/challenges/btnvisitteam_d.png", 0, 0, 76, 36);
        // The team invite button has a plain state, an _H state and a _D state, all 90 by 50.
        SOCIAL_TEAM_INVITE_BUTTON = new UiAsset("ui/challenges/socialteambutton.png", 0, 0, 90, 50);
        SOCIAL_TEAM_INVITE_BUTTON_H = new UiAsset("ui/challenges/socialteambutton_h.png", 0, 0, 90, 50);
        SOCIAL_TEAM_INVITE_BUTTON_D = new UiAsset("ui/challenges/socialteambutton_d.png", 0, 0, 90, 50);

        // SPINWHEEL assets
        SPIN_WHEEL_SLOT_BACKGROUND = new UiAsset("ui/spinwheel/spin_background.png", 0, 0, 40, 40);
        SPIN_WHEEL_PRIZE_CHART = new UiAsset("ui/spinwheel/sw_prize_chart1.png", 0, 0, 90, 267);
        SPIN_WHEEL_PRIZE_DARK = new UiAsset("ui/spinwheel/prizechart_dark.png", 0, 0, 90, 32);
        SPIN_WHEEL = new UiAsset("ui/spinwheel/sw_spin_wheel1.png", 0, 0, 360, 360);
        SPIN_WHEEL_POINTER = new UiAsset("ui/spinwheel/wheel_pointer.png", 0, 0, 60, 115);

        SPIN_WHEEL_BUY_BUTTON_MAIN = new UiAsset("ui/spinwheel/button_smalllong.png", 0, 0, 200, 50);
        SPIN_WHEEL_EXCLAMATION_MARK = new UiAsset("ui/spinwheel/exclamation.png", 0, 0, 16, 36);

        SPIN_WHEEL_HUD_ICON = new UiAsset(Config.HUD_SALE_ICON, "swwheelicon", 63, 62);

        // MEMORY GAME assets
        MEMORY_GAME_HUD_ICON = new UiAsset(Config.HUD_SALE_ICON, "rune_icon", 56, 65);
        MEMORY_GAME_HUD_ICON_BG = new UiAsset("ui/feature/scratch_hud_icon.png", 0, 0, 103, 60);
        MEMORY_GAME_HUD_TIMER_ICON = new UiAsset("ui/feature/scratch_hud_icon_timer.png", 0, 0, 13, 18);
        MEMORY_BEFORE_INTRO_POPUP = new UiAsset("ui/quest/quest_intro/bearcub.png", 0, 0, 512, 430);
        MEMORY_GAME_CANCEL_ANNOUNCER = new UiAsset("ui/mini_game/blob_cropped.png", 0, 0, 256, 256);
        TILE_USED = new UiAsset("ui/mini_game/memory_square_140.png", 0, 0, 137, 137);
        CHECK_TILE_USED = new UiAsset("ui/mini_game/memory_square_highlight_100.png", 0, 0, 98, 98);

        MINI_GAME_FINISHED = new UiAsset("ui/mini_game/you_won.png", 0, 0, 502, 371);
        MINI_GAME_END = new UiAsset("ui/mini_game/nice_try_white.png", 0, 0, 502, 371);

        // Countdown 1, 2, 3 and GO share the 502 by 371 size of MINI_GAME_FINISHED and
        // MINI_GAME_END.
        MINI_GAME_COUNT_DOWN_1 = new UiAsset("ui/mini_game/count_1.png", 0, 0, 502, 371);
        MINI_GAME_COUNT_DOWN_2 = new UiAsset("ui/mini_game/count_2.png", 0, 0, 502, 371);
        MINI_GAME_COUNT_DOWN_3 = new UiAsset("ui/mini_game/count_3.png", 0, 0, 502, 371);
        MINI_GAME_COUNT_DOWN_GO = new UiAsset("ui/mini_game/count_go.png", 0, 0, 502, 371);
        WRONG_BLOCK_IMAGE = new UiAsset("ui/mini_game/x_wrong_answer.png", 0, 0, 98, 98);

        FLARE_RED = new UiAsset("ui/mini_game/count_rays_white.png", 0, 0, 538, 341);

        //Buttons
        RESOURCE1_BUTTON = new UiAsset("ui/feature/gold_inset_scratch_off.png", 0, 0, 120, 32);
        RESOURCE1_BUTTON_H = new UiAsset("ui/feature/gold_inset_scratch_off_h.png", 0, 0, 120, 32);
        RESOURCE4_BUTTON = new UiAsset("ui/feature/axe_inset_scratch_off.png", 0, 0, 120, 41);
        RESOURCE4_BUTTON_H = new UiAsset("ui/feature/axe_inset_scratch_off_h.png", 0, 0, 120, 41);

        // Treasure chests
        TREASURE_CHEST_WOOD = new UiAsset("ui/mini_game/chest_wood_closed_won.png", 0, 0, 182, 149);
        TREASURE_CHEST_BRONZE = new UiAsset("ui/mini_game/chest_bronze_closed_won.png", 0, 0, 182, 149);
        TREASURE_CHEST_SILVER = new UiAsset("ui/mini_game/chest_silver_closed_won.png", 0, 0, 182, 149);
        TREASURE_CHEST_GOLD = new UiAsset("ui/mini_game/chest_gold_closed_won.png", 0, 0, 182, 148);
        TREASURE_CHEST_PLATINUM = new UiAsset("ui/mini_game/chest_platinum_closed_won.png", 0, 0, 182, 149);
        TREASURE_CHEST_EBONY = new UiAsset("ui/mini_game/chest_ebony_closed_won.png", 0, 0, 182, 149);

        TREASURE_CHEST_WOOD_OPEN = new UiAsset("ui/mini_game/chest_wood_open_won.png", 0, 0, 224, 208);
        TREASURE_CHEST_BRONZE_OPEN = new UiAsset("ui/mini_game/chest_bronze_open_won.png", 0, 0, 224, 208);
        TREASURE_CHEST_SILVER_OPEN = new UiAsset("ui/mini_game/chest_silver_open_won.png", 0, 0, 224, 208);
        TREASURE_CHEST_GOLD_OPEN = new UiAsset("ui/mini_game/chest_gold_open_won.png", 0, 0, 224, 208);
        TREASURE_CHEST_PLATINUM_OPEN = new UiAsset("ui/mini_game/chest_platinum_open_won.png", 0, 0, 224, 208);
        TREASURE_CHEST_EBONY_OPEN = new UiAsset("ui/mini_game/chest_ebony_open_won.png", 0, 0, 224, 208);

        // resource backing (glow)
        REWARD_GLOW_BG = new UiAsset("ui/mini_game/glow_resource_amount.png", 0, 0, 264, 112);

        // Tiles
        SMALL_TILE = new UiAsset("ui/mini_game/directions_tile.png", 0, 0, 35, 36);
        SMALL_CHEST_TILE = new UiAsset("ui/mini_game/direction_tile_chest.png", 0, 0, 35, 36);
        SMALL_CHEST_TILE_D = new UiAsset("ui/mini_game/direction_tile_chest_d.png", 0, 0, 35, 36);
        DIRECTION_ARROW = new UiAsset("ui/mini_game/directions_flip_arrow.png", 0, 0, 40, 23);

        // The grid cell and its highlighted state are both 106 by 35.
        GRID = new UiAsset("ui/mini_game/grid_single_cell.png", 0, 0, 106, 35);
        GRID_HIGHLIGHTED = new UiAsset("ui/mini_game/grid_single_cell_highlighted.png", 0, 0, 106, 35);

        //Player rating / leaderboard
        LEADERBOARD_TAB_ICON = new UiAsset("ui/player_rating/tabLeaderboard.png", 0, 0, 55, 48);
        CHALLENGE_INFO_TAB_ICON = new UiAsset("ui/player_rating/tabChallenge.png", 0, 0, 55, 48);
        MY_TEAM_TAB_ICON = new UiAsset("ui/player_rating/tabTeam.png", 0, 0, 63, 48);
        TITLES_TAB_ICON = new UiAsset("ui/player_rating/tabTitles.png", 0, 0, 55, 48);
        CHAT_TAB_ICON = new UiAsset("ui/player_rating/tabChat.png", 0, 0, 55, 48);
        LEADERBOARD_BACKGROUND = new UiAsset("ui/player_rating/fullscreenBG.png", 0, 0, 800, 480);
        SEASON_BUTTON_LEFT_EDGE = new UiAsset("ui/player_rating/greenLeftTapBG.png", 0, 0, 20, 57);
        SEASON_BUTTON_RIGHT_EDGE = new UiAsset("ui/player_rating/greenRightTapBG.png", 0, 0, 20, 57);
        SEASON_BUTTON_CENTER = new UiAsset("ui/player_rating/greenMiddleTapBG.png", 0, 0, 20, 57);
        HISTORY_BANNER = new UiAsset("ui/player_rating/historyBanner.png", 0, 0, 450, 38);
        SEASON_ITEM_DOWN_ARROW = new UiAsset("ui/player_rating/arrow.png", 0, 0, 16, 14);
        // Reward backgrounds 0 to 4 read the platinum, gold, silver, bronze and wood team files in
        // that order, all 460 by 48.
        CHALLENGE_REWARD_BG_0 = new UiAsset("ui/player_rating/teamPlatinum.png", 0, 0, 460, 48);
        CHALLENGE_REWARD_BG_1 = new UiAsset("ui/player_rating/teamGold.png", 0, 0, 460, 48);
        CHALLENGE_REWARD_BG_2 = new UiAsset("ui/player_rating/teamSilver.png", 0, 0, 460, 48);
        CHALLENGE_REWARD_BG_3 = new UiAsset("ui/player_rating/teamBronze.png", 0, 0, 460, 48);
        CHALLENGE_REWARD_BG_4 = new UiAsset("ui/player_rating/teamWood.png", 0, 0, 460, 48);
        LEADERBOARD_SCROLL_TOP_EDGE = new UiAsset("ui/player_rating/verticalScrollTop.png", 0, 0, 616, 14);
        LEADERBOARD_SCROLL_BOTTOM_EDGE = new UiAsset("ui/player_rating/verticalScrollBottom.png", 0, 0, 616, 14);
        MY_TEAM_ICON_BIG = new UiAsset("ui/player_rating/myTeamGraphic.png", 0, 0, 221, 130);
        CHALLENGE_INFO_DESC_BG = new UiAsset("ui/player_rating/BrownBGLeft.png", 0, 0, 187, 285);
        CHALLENGE_INFO_DESC_BG_TAPPABLE = new UiAsset("ui/player_rating/BrownBGLeft_tappable.png", 0, 0, 193, 291);
        // LEADERBOARD_TIER_BACKGROUND and NEW_CHAT_WINDOW read the same BrownBGFS.png at the same
        // 593 by 290, as separate objects.
        LEADERBOARD_TIER_BACKGROUND = new UiAsset("ui/player_rating/BrownBGFS.png", 0, 0, 593, 290);
        HUD_RATING_INFO = new UiAsset("hud", "hudRatingInfo", 171, 30);
        FRIEND_RATING = new UiAsset("ui/player_rating/friendRating.png", 0, 0, 75, 27);
        TEAMMATE_RATING = new UiAsset("ui/player_rating/teammateRating.png", 0, 0, 201, 37);
        UNSTAFFED_TEAM_MEMBER = new UiAsset("ui/player_rating/teamMateUnstaffed.png", 0, 0, 75, 76);
        PLAYER_RATING_ICON = new UiAsset("ui/player_rating/playerRatingIcon.png", 0, 0, 29, 35);
        SENT_CHECK = new UiAsset("ui/player_rating/sentCheck.png", 0, 0, 28, 26);
        HUD_CHALLENGE_ICON = new UiAsset("hud", "challengeHudIcon", 75, 66);
        HUD_CHALLENGE_ICON_D = new UiAsset("hud", "challengeHudIcon_d", 75, 66);
        BOOST_CHALLENGE_POINTS = new UiAsset("ui/player_rating/boost_challengePoints.png", 0, 0, 35, 35);
        BOOST_CONSTRUCTION = new UiAsset("ui/player_rating/boost_construction.png", 0, 0, 35, 35);
        BOOST_SILVER = new UiAsset("ui/player_rating/boost_Silver.png", 0, 0, 35, 35);
        BOOST_SPIRIT = new UiAsset("ui/player_rating/boost_spirit.png", 0, 0, 35, 35);
        BOOST_WATERING = new UiAsset("ui/player_rating/boostWatering.png", 0, 0, 35, 35);
        BOOST_XP = new UiAsset("ui/player_rating/boost_XP.png", 0, 0, 35, 35);
        // The tier progress-bar pieces are all 20 by 14, set on a 169 by 14 background.
        TIER_PROGRESSBAR_CENTER = new UiAsset("ui/player_rating/progressFillmid.png", 0, 0, 20, 14);
        TIER_PROGRESSBAR_LEFT_CURVED = new UiAsset("ui/player_rating/progressFillLeft.png", 0, 0, 20, 14);
        TIER_PROGRESSBAR_RIGHT_CURVED = new UiAsset("ui/player_rating/progressFillRight.png", 0, 0, 20, 14);
        TIER_PROGRESSBAR_BG = new UiAsset("ui/player_rating/progressBG.png", 0, 0, 169, 14);
        TIER_BG = new UiAsset("ui/player_rating/tierBG.png", 0, 0, 593, 57);
        TIER_BG_TAP = new UiAsset("ui/player_rating/tierBGTap.png", 0, 0, 593, 57);
        REWARD_TIER_1 = new UiAsset("ui/player_rating/tier1.png", 0, 0, 68, 88);
        REWARD_TIER_2 = new UiAsset("ui/player_rating/tier2.png", 0, 0, 68, 88);
        REWARD_TIER_3 = new UiAsset("ui/player_rating/tier3.png", 0, 0, 68, 88);
        REWARD_TIER_4 = new UiAsset("ui/player_rating/tier4.png", 0, 0, 68, 88);
        REWARD_TIER_5 = new UiAsset("ui/player_rating/tier5.png", 0, 0, 68, 88);
        REWARD_TIER_6 = new UiAsset("ui/player_rating/tier6.png", 0, 0, 68, 88);
        REWARD_TIER_7 = new UiAsset("ui/player_rating/tier7.png", 0, 0, 68, 88);
        REWARD_TIER_8 = new UiAsset("ui/player_rating/tier8.png", 0, 0, 68, 88);
        REWARD_TIER_9 = new UiAsset("ui/player_rating/tier9.png", 0, 0, 68, 88);
        REWARD_TIER_10 = new UiAsset("ui/player_rating/tier10.png", 0, 0, 68, 88);
        REWARD_TIER_11 = new UiAsset("ui/player_rating/tier11.png", 0, 0, 68, 88);
        REWARD_TIER_12 = new UiAsset("ui/player_rating/tier12.png", 0, 0, 68, 88);
        REWARD_TIER_13 = new UiAsset("ui/player_rating/tier13.png", 0, 0, 68, 88);
        REWARD_TIER_14 = new UiAsset("ui/player_rating/tier14.png", 0, 0, 68, 88);
        REWARD_TIER_15 = new UiAsset("ui/player_rating/tier15.png", 0, 0, 68, 88);
        REWARD_TIER_16 = new UiAsset("ui/player_rating/tier16.png", 0, 0, 68, 88);
        REWARD_TIER_17 = new UiAsset("ui/player_rating/tier17.png", 0, 0, 68, 88);
        REWARD_TIER_18 = new UiAsset("ui/player_rating/tier18.png", 0, 0, 68, 88);
        REWARD_TIER_19 = new UiAsset("ui/player_rating/tier19.png", 0, 0, 68, 88);
        REWARD_TIER_20 = new UiAsset("ui/player_rating/tier20.png", 0, 0, 68, 88);
        JOINED_TICK_MARK = new UiAsset("ui/player_rating/joined.png", 0, 0, 208, 162);
        FRIEND_REQUEST = new UiAsset("ui/player_rating/friendRequest.png", 0, 0, 32, 25);
        // Region alert of the hud folder at 30 by 29. BUNDLE_SALE_ALERT uses a region of the same
        // name and size in the Config.HUD_SALE_ICON folder.
        ALERT = new UiAsset("hud", "alert", 30, 29);
        BOOST_RATING = new UiAsset("ui/player_rating/boost_Rating.png", 0, 0, 35, 35);
        HORIZONTAL_RULE = new UiAsset("ui/player_rating/horizontalRule.png", 0, 0, 591, 1);
        COUNTER_BACKGROUND = new UiAsset("ui/player_rating/counter_background.png", 0, 0, 20, 20);
        // The explicit false here matches what the five-argument form passes. The chat bubbles and
        // text field below also use it.
        NEW_CHAT_WINDOW = new UiAsset("ui/player_rating/BrownBGFS.png", 0, 0, 593, 290, false);
        NEW_CHAT_TEXTFIELD = new UiAsset("ui/player_rating/chatTF.png", 0, 0, 368, 46, false);
        NEW_CHAT_BUBBLE_SELF = new UiAsset("ui/player_rating/chatBubbleSelf.png", 0, 0, 288, 81, false);
        NEW_CHAT_BUBBLE_OTHERS = new UiAsset("ui/player_rating/chatBubbleOthers.png", 0, 0, 288, 81, false);
        IND_CHLLNG_SILVER_ICON = new UiAsset("ui/player_rating/rewardicon_silver.png", 0, 0, 35, 35);
        IND_CHLLNG_GOLD_ICON = new UiAsset("ui/player_rating/boost_gold.png", 0, 0, 35, 35);
        IND_CHLLNG_AXE_ICON = new UiAsset("ui/player_rating/boost_axe.png", 0, 0, 35, 35);
        IND_CHLLNG_CHEER_ICON = new UiAsset("ui/player_rating/boost_cheer.png", 0, 0, 35, 35);
        IND_CHLLNG_ENERGY_ICON = new UiAsset("ui/player_rating/boost_energy.png", 0, 0, 35, 35);
        IND_CHLLNG_RATING_ICON = new UiAsset("ui/player_rating/rating_icon.png", 0, 0, 100, 75);

        //Tower type bars
        GROTTO_LEVEl_BAR_BG = new UiAsset("ui/tower_type/common/hudContainer.png", 0, 0, 158, 24, false);
        GROTTO_LEVEl_BAR_LEFT_CURVE = new UiAsset("ui/tower_type/common/pinkFillRight.png", 0, 0, 21, 21, false);
        GROTTO_LEVEl_BAR_RIGHT_CURVE = new UiAsset("ui/tower_type/common/pinkFillLeft.png", 0, 0, 21, 21, false);
        GROTTO_LEVEl_BAR_VALUE = new UiAsset("ui/tower_type/common/pinkFillMid.png", 0, 0, 21, 21, false);
        ENERGY_BAR_LEFT_CURVE = new UiAsset("ui/tower_type/common/energyRight.png", 0, 0, 21, 21, false);
        ENERGY_BAR_RIGHT_CURVE = new UiAsset("ui/tower_type/common/energyLeft.png", 0, 0, 21, 21, false);
        ENERGY_BAR_VALUE = new UiAsset("ui/tower_type/common/energyMid.png", 0, 0, 21, 21, false);
        MORE_ENERGY_BAR_BG = new UiAsset("ui/tower_type/common/moreIn.png", 0, 0, 160, 30, false);
        ENERGY_ICON = new UiAsset("ui/tower_type/common/energyIcon.png", 0, 0, 23, 29, false);
        ENERGY_PLUS = new UiAsset("ui/tower_type/common/plus.png", 0, 0, 20, 21, false);
        // A 750 by 24 streak bar background, built with reference false.
        STREAK_PROGRESSBAR_BG = new UiAsset("ui/tower_type/common/streakFillBG.png", 0, 0, 750, 24, false);

        //Google play services
        GOOGLE_SIGN_IN = new UiAsset("ui/googleplayservices/signin_normal.png", 0, 0, 170, 60, false);
        GOOGLE_SIGN_IN_BG = new UiAsset("ui/googleplayservices/google_sign_in.png", 0, 0, 160, 54, false);
        GOOGLE_GAMES_CONTROLLER = new UiAsset("ui/googleplayservices/controller_green.png", 0, 0, 100, 74, false);

        //Mystery box
        MYSTERY_BOX_LEAVES_DECOR = new UiAsset("ui/mysterybox/leaves.png", 0, 0, 518, 87, false);
        MYSTERY_BOX_LEAVES_DECOR_BIG = new UiAsset("ui/mysterybox/leaves_big.png", 0, 0, 677, 87, false);
        MYSTERY_BOX_SMALL_LEAVES_DECOR = new UiAsset("ui/mysterybox/small_leaves.png", 0, 0, 346, 58, false);
        MYSTERY_BOX_INVENTORY_BUTTON = new UiAsset("ui/mysterybox/inventorybutton.png", 0, 0, 63, 63, false);
        MYSTERY_BOX_HUD_ICON = new UiAsset("ui/mysterybox/hud_icon.png", 0, 0, 64, 80);
        INFO_HUD_ICON = new UiAsset("ui/hud/info.png", 0, 0, 45, 45);
        MYSTERY_BOX_ANNOUNCER = new UiAsset("ui/mysterybox/announcer.png", 0, 0, 236, 364);
        MYSTERY_BOX_TIMER_BG = new UiAsset("ui/mysterybox/timer_bg.png", 0, 0, 170, 33);
        MYSTERY_BOX_ARROW_SMALL = new UiAsset("ui/mysterybox/arrow_small.png", 0, 0, 60, 49);
        MYSTERY_BOX_ARROW_BIG = new UiAsset("ui/mysterybox/arrow_big.png", 0, 0, 165, 30);
        MYSTERY_BOX_GLOW = new UiAsset("ui/mysterybox/glow.png", 0, 0, 169, 172);

        //Raffle
        RAFFLE_HUD_ICON = new UiAsset(Config.HUD_SALE_ICON, "raffle_hud_ticket", 56, 45);
        RAFFLE_CHICKLET_BG = new UiAsset("ui/raffle/ticket_bg.png", 0, 0, 196, 302);
        RAFFLE_CHICKLET_ASSET_BG = new UiAsset("ui/raffle/img_bg.png", 0, 0, 134, 131);
        PB_GREEN_METER_LEFT = new UiAsset("ui/raffle/leftwhite.png", 0, 0, 8, 19);
        PB_GREEN_METER_MID = new UiAsset("ui/raffle/middlewhite.png", 0, 0, 5, 19);
        PB_GREEN_METER_RIGHT = new UiAsset("ui/raffle/rightwhite.png", 0, 0, 9, 19);
        RAFFLE_DOUBLE_TICKET = new UiAsset("ui/raffle/ticket_count.png", 0, 0, 134, 52);
        RAFFLE_MINUS_BUTTON = new UiAsset("ui/raffle/minus_btn.png", 0, 0, 37, 37);
        RAFFLE_PLUS_BUTTON = new UiAsset("ui/raffle/plus_btn.png", 0, 0, 37, 37);
        RAFFLE_DECOR = new UiAsset("ui/raffle/raffle_decor.png", 0, 0, 123, 21);
        RAFFLE_ASSET_TICKET_BG = new UiAsset("ui/raffle/asset_ticket_count.png", 0, 0, 84, 50);
        RAFFLE_SINGLE_TICKET_ICON = new UiAsset("ui/raffle/btn_ticket.png", 0, 0, 56, 45);
        RAFFLE_MULTI_TICKET_ICON = new UiAsset("ui/raffle/ticket_reel.png", 0, 0, 72, 42);
        RAFFLE_SAD_ANNOUNCER = new UiAsset("ui/raffle/maid_sad.png", 0, 0, 83, 188);
        RAFFLE_CHICKLET_LOCK = new UiAsset("ui/raffle/ticket_bg_lock.png", 0, 0, 192, 302);

        TIMER_ICON = new UiAsset("ui/common/timer_icon.png", 0, 0, 171, 44);
        REWARD_BG_FLARE = new UiAsset("ui/common/rewards_glow.png", 0, 0, 156, 157);
        CART_IMAGE = new UiAsset("ui/common/SW_loadingpopup_Ship.png", 0, 0, 369, 189);
        // The active and inactive dot buttons are both 40 by 18.
        ACTIVE_DOT_BUTTON = new UiAsset("ui/buttons/active_dot.png", 0, 0, 40, 18);
        INACTIVE_DOT_BUTTON = new UiAsset("ui/buttons/inactive_dot.png", 0, 0, 40, 18);

        //Trail sweeper
        TRAIL_SWEEPER_CART_ASSET = new UiAsset("ui/trailsweeper/misc/wagon.png", 0, 0, 100, 100);
        // The trail path image is 8 by 4, the smallest of the trail sweeper images.
        TRAIL_SWEEPER_PATH_ASSET = new UiAsset("ui/trailsweeper/misc/dottedlinelight.png", 0, 0, 8, 4);
        TRAIL_SWEEPER_RESET = new UiAsset("ui/trailsweeper/misc/reset.png", 0, 0, 40, 50);
        TRAIL_SWEEPER_CANVAS = new UiAsset("ui/trailsweeper/misc/canvas.png", 0, 0, 800, 480);
        TRAIL_SWEEPER_MAP_CANVAS = new UiAsset("ui/trailsweeper/misc/map_canvas.png", 0, 0, 774, 461);
        TRAIL_SWEEPER_DEFAULT_MAP_BG = new UiAsset("ui/trailsweeper/default/mapBG.png", 0, 0, 800, 182);
        TRAIL_SWEEPER_GROUP_DIVIDER = new UiAsset("ui/trailsweeper/misc/divider.png", 0, 0, 149, 1);
        TRAIL_SWEEPER_DEFAULT_BACKGROUND = new UiAsset("ui/trailsweeper/misc/dessert.png", 0, 0, 800, 182);
        TRAIL_SWEEPER_MAP_EXPLORE_BUTTON = new UiAsset("ui/trailsweeper/misc/btnExplore.png", 0, 0, 452, 53);
        TRAIL_SWEEPER_MAP_EXPLORE_BUTTON_D = new UiAsset("ui/trailsweeper/misc/btnExploreDown.png", 0, 0, 452, 53);
        TRAIL_SWEEPER_GROUP_BUTTON = new UiAsset("ui/trailsweeper/misc/tab.png", 0, 0, 214, 47);
        TRAIL_SWEEPER_GROUP_BUTTON_D = new UiAsset("ui/trailsweeper/misc/tabPress.png", 0, 0, 214, 47);
        TRAIL_SWEEPER_LE_GROUP_BUTTON = new UiAsset("ui/trailsweeper/misc/LETab.png", 0, 0, 214, 47);
        // The two map button backgrounds are built with reference true.
        TRAIL_SWEEPER_MAP_BUTTON = new UiAsset("ui/trailsweeper/misc/blackBG.png", 0, 0, 219, 46, true);
        TRAIL_SWEEPER_MAP_BUTTON_D = new UiAsset("ui/trailsweeper/misc/redBG.png", 0, 0, 219, 46, true);
        TRAIL_SWEEPER_PROBABILITY_BG = new UiAsset("ui/trailsweeper/misc/probabilityBG.png", 0, 0, 69, 69);
        TRAIL_SWEEPER_PROBABILITY_GREEN = new UiAsset("ui/trailsweeper/misc/probabilityGreen.png", 0, 0, 53, 52);
        TRAIL_SWEEPER_PROBABILITY_YELLOW = new UiAsset("ui/trailsweeper/misc/probabilityYellow.png", 0, 0, 53, 52);
        TRAIL_SWEEPER_PROBABILITY_RED = new UiAsset("ui/trailsweeper/misc/probabilityRed.png", 0, 0, 26, 26);
        TRAIL_SWEEPER_EXPAND_ARROW = new UiAsset("ui/trailsweeper/misc/expandArrow.png", 0, 0, 26, 21);
        TRAIL_SWEEPER_DEFAULT_POSTCARD = new UiAsset("ui/trailsweeper/default/postcard.png", 0, 0, 488, 340);
        TRAIL_SWEEPER_COMPLETE_TICK = new UiAsset("ui/trailsweeper/misc/complete.png", 0, 0, 24, 19);
        // The progress fill center is 1 wide, with 15 and 26 wide ends, all 29 tall. Its 203 by 37
        // background is built at the end of this block.
        TRAIL_SWEEPER_PROGRESS_VALUE = new UiAsset("ui/trailsweeper/misc/progressFillMid.png", 0, 0, 1, 29);
        TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_LEFT = new UiAsset("ui/trailsweeper/misc/progressFillLeft.png", 0, 0, 15, 29);
        TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_RIGHT = new UiAsset("ui/trailsweeper/misc/progressFillRight.png", 0, 0, 26, 29);
        TRAIL_BIOME_DEFAULT = new UiAsset("ui/trailsweeper/default/biome.png", 0, 0, 64, 64);
        TRAIL_SWEEPER_UNLIT_CAMPSITE = new UiAsset("ui/trailsweeper/default/unlit_campsite.png", 0, 0, 64, 64);
        TRAIL_SWEEPER_LIT_CAMPSITE = new UiAsset("ui/trailsweeper/default/lit_campsite.png", 0, 0, 64, 64);
        TRAIL_SWEEPER_REWARD_POPUP_POSTCARD = new UiAsset("ui/trailsweeper/default/rewardPostcard.png", 0, 0, 488, 339);
        TRAIL_SWEEPER_PROGRESS_BAR_BG = new UiAsset("ui/trailsweeper/misc/Progress_Bar_BG.png", 0, 0, 203, 37);

        //Pearl diver
        PEARL_DIVER_MAIN_POPUP_BG = new UiAsset("ui/tower_type_v2/mainpopup/bg.png", 0, 0, 800, 480);
        PEARL_DIVER_LEVEL_TILE_BG = new UiAsset("ui/tower_type_v2/mainpopup/level_tile.png", 0, 0, 203, 330);
        PEARL_DIVER_LEVEL_CHEST_OPEN = new UiAsset("ui/tower_type_v2/mainpopup/chestopen.png", 0, 0, 120, 94);
        PEARL_DIVER_LEVEL_CHEST_CLOSE = new UiAsset("ui/tower_type_v2/mainpopup/oysterClosed.png", 0, 0, 120, 94);
        PEARL_DIVER_LEVEL_YOU_ARE_HERE = new UiAsset("ui/tower_type_v2/mainpopup/youarehere.png", 0, 0, 111, 90);
        PEARL_DIVER_LEVEL_LOCK = new UiAsset("ui/tower_type_v2/mainpopup/lock.png", 0, 0, 62, 90);
        PEARL_DIVER_GRID_CELL = new UiAsset("ui/tower_type_v2/gameboard/TILE.png", 0, 0, 56, 56);
        PEARL_DIVER_GRID_CELL_H = new UiAsset("ui/tower_type_v2/gameboard/found_tile.png", 0, 0, 53, 53);
        PEARL_DIVER_BUBBLE = new UiAsset("ui/tower_type_v2/gameboard/bubble.png", 0, 0, 100, 100);
        PEARL_DIVER_SMALL_STAR = new UiAsset("ui/tower_type_v2/gameboard/small_star.png", 0, 0, 50, 48);
        PEARL_DIVER_ENERGYPOINT_CONTAINER = new UiAsset("ui/tower_type_v2/mainpopup/levelhud_bg.png", 0, 0, 179, 164);
        PEARL_DIVER_PATTERN_INFO_TILE_BG = new UiAsset("ui/tower_type_v2/gameboard/pattern_bg.png", 0, 0, 178, 77);
        PEARL_DIVER_TILE_WITH_GRASS = new UiAsset("ui/tower_type_v2/gameboard/title_tab.png", 0, 0, 193, 86);

        // Names its packed folder as the literal hud_sale instead of using Config.HUD_SALE_ICON as
        // the other sale HUD icons do.
        VIDEO_ADS_HUD_ICON = new UiAsset("hud_sale", "video_icon", 72, 67);

        //Sale balloon
        SALE_BALLOON_WHEEL_BG = new UiAsset("ui/sale_balloon/saleballoon_wheel_bg.png", 0, 0, 318, 316);
        SALE_BALLOON_GLOW = new UiAsset("ui/sale_balloon/glow.png", 0, 0, 170, 164);
        SALE_BALLOON_HUD_ICON = new UiAsset("ui/sale_balloon/sale_balloon_hud.png", 0, 0, 63, 60);
        SALEBALLOON_SPIN_WHEEL = new UiAsset("ui/sale_balloon/saleballoon_spinwheel.png", 0, 0, 268, 268);
        SALEBALLOON_SPIN_WHEEL_OVERLAY = new UiAsset("ui/sale_balloon/saleballoon_wheeloverlay.png", 0, 0, 268, 268);
        SALEBALLOON_WHEEL_POINTER = new UiAsset("ui/sale_balloon/saleballoon_wheelpointer.png", 0, 0, 62, 116);

        //Silver seed
        SILVER_SEED_HUD_ICON = new UiAsset("ui/hud/silverSeed_hud.png", 0, 0, 60, 60);
        SILVER_SEED_ITEMS = new UiAsset("ui/sale/silverSeedItems.png", 0, 0, 165, 126);
        SILVER_SEED_ICON = new UiAsset("ui/sale/silverSeed.png", 0, 0, 120, 120);

        // Two extra blocking marks are made on first play only; on other runs these assets stay as
        // created. The check reads KiwiGame.deviceApp, which must be set before initialize.
        if (KiwiGame.deviceApp.isFirstTimePlay()) {
            BACKGROUND_WINDOW_BROWN_MEDIUM_4.getAsset().setAsBlockingAsset();
            BUTTON_SMALL.getAsset().setAsBlockingAsset();
        }

        //loading spinner
        LoaderSpriteAsset.getLoadingSpinnerAsset(Color.GRAY).setAsBlockingAsset();

        // Runs last, so the Japanese images it creates overwrite SHOP_GREAT_VALUE_ICON and
        // WOODLAND_LOGO after their English versions. If it ran earlier, the later English
        // assignments in this method would replace them again.
        loadLangSpecificAssets();
    }


    // Common Assets
    public static UiAsset SHOP_GREAT_VALUE_ICON;

    // Neighbor HUD

    // Load language specific ui assets
    public static void loadLangSpecificAssets() {
        // Compares IntlUtils.LOCALE to the Japanese locale code without regard to letter case. For
        // any other locale nothing is assigned and the English objects stay. Each call that
        // matches builds two new objects.
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            // Both replacements are loose files with the same sizes as the English versions, 62 by
            // 52 and 385 by 128.
            SHOP_GREAT_VALUE_ICON  = new UiAsset("ui/shop/shop-icongreatvalue-ja.png", 0, 0, 62, 52);
            WOODLAND_LOGO = new UiAsset("ui/common/brightwoodlogo_ja.png", 0, 0, 385, 128);
        }
    }

    /**
     * Passes the given TextureAsset straight to the base class. None of the registry code above
     * builds assets this way.
     */
    public UiAsset(TextureAsset asset) {
        super(asset);
    }

    /**
     * Packed form: a folder, a region name inside it and a size. getSocialIconAsset calls it with
     * a size of 0 by 0.
     */
    public UiAsset(String folder, String name, int transWidth, int transHeight) {
        super(folder, name, transWidth, transHeight);
    }

    /**
     * Loose-file form used for most assets above. It forwards to the base constructor with
     * reference false, which is why passing false explicitly to the six-argument form makes the
     * same call.
     */
    public UiAsset(String path, int transWidth, int transHeight, int srcWidth, int srcHeight) {
        super(path, transWidth, transHeight, srcWidth, srcHeight, false);
    }

    // Falls back to the default url when the requested texture does not exist
    public static UiAsset getUiAsset(String url, String defaultUrl, int transWidth, int transHeight, int srcWidth, int srcHeight, boolean reference){
        // Only url is checked with TextureAsset.exists. defaultUrl is used as given, and each call
        // builds a new UiAsset.
        return TextureAsset.exists(url) ? new UiAsset(url, 0, 0, srcWidth, srcHeight, false) : new UiAsset(defaultUrl, 0, 0, srcWidth, srcHeight, false);
    }
    /**
     * Six-argument form that passes every value through to the base class. The few assets above
     * that set reference to true use it.
     */
    public UiAsset(String path, int transWidth, int transHeight, int srcWidth, int srcHeight, boolean reference){
        super(path,transWidth,transHeight,srcWidth,srcHeight,reference);
    }

    @Override
    public boolean isLoaded() {
        // Returns false instead of throwing when no asset is set, because && stops before
        // asset.isLoaded() when asset is null.
        return asset != null && asset.isLoaded();
    }

    @Override
    public int getWidth() {
        // Reads the width from the wrapped asset. Unlike isLoaded it has no null check, so it
        // throws NullPointerException when asset is null.
        return asset.getWidth();
    }

    @Override
    public int getHeight() {
        // Same as getWidth, for the height, with the same need for a non-null asset.
        return asset.getHeight();
    }


    @Override
    public TextureRegion getTextureRegion() {
        // Loads on demand. When the wrapped asset has no region yet, load() is called and the
        // region is read again; when a region already exists, no load is made.
        if (asset.getTextureRegion() == null) {
            asset.load();
        }
        return asset.getTextureRegion();
    }

    /**
     * Returns the shared SOCIAL_KIWI_ICON for the KIWI network name, and a new packed asset from
     * the social folder for any other name. equals is called on the argument, so a null name
     * throws NullPointerException.
     */
    public static UiAsset getSocialIconAsset(String socialNetworkName) {
        if (socialNetworkName.equals(SocialNetworkName.KIWI.getName())) {
            return SOCIAL_KIWI_ICON;
        }

        // Builds the region name by prefix: a network name of facebook gives icon-facebook in the
        // social folder. A new object is created on every call, at size 0 by 0.
        return new UiAsset("social", "icon-" + socialNetworkName, 0, 0);
    }

    /**
     * Resolves a field of this class by its exact, case-sensitive name through reflection, so
     * aliases such as QUEST_COMPLETE_TILE work too. A field not yet assigned returns null with no
     * exception. Returns null after printing the stack trace when lookup or cast fails: an unknown
     * name, a name declared only in BaseUiAsset, or a field of another type such as
     * packedAssetDimensions.
     */
    public static UiAsset getAssetByName(String assetName) {
        try {
            Field field = UiAsset.class.getDeclaredField(assetName);
            // Passes null as the instance because every UiAsset field of this class is static. The
            // cast throws ClassCastException for the Map and String fields, and the catch turns
            // that into null.
            return (UiAsset) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
           return  null;
        }
    }

    /**
     * Names the state variants of a button image and maps a base region name to the region name
     * for a given state.
     */
    public enum UiAssetType {
        HIGHLIGHTED, DEACTIVATED, ACTIVATED;
        /**
         * HIGHLIGHTED appends -h and DEACTIVATED appends -d, so e-cancel becomes e-cancel-d, the
         * region EDIT_CANCEL_BUTTON_D is built from. ACTIVATED has no case and falls through,
         * returning the name unchanged.
         */
        public String getFileName(String assetName) {
            switch (this) {
                case HIGHLIGHTED:
                    return assetName + "-h";
                case DEACTIVATED:
                    return assetName + "-d";
            }
            return assetName;
        }
    }
    /**
     * Switches blocking to the neighbor-visit HUD. It clears the blocking set, marks the visiting
     * banner, the next-town and social buttons, the location switch and both harvest timers, then
     * starts blocking loading. All six fields must already be assigned by initialize, or
     * getAsset() is called on null and throws NullPointerException.
     */
    public static void initBlockingAssetsWhileVisiting() {
        // Clearing comes first, so the six marks below are the last ones made before
        // initBlockingAssetsLoading runs.
        TextureAsset.clearBlockingAssets();
        NEIGHBOR_TOWN_BANNER.getAsset().setAsBlockingAsset();
        NEIGHBOR_HUD_NEXT_TOWN.getAsset().setAsBlockingAsset();
        NEIGHBOR_HUD_SOCIAL_BUTTON.getAsset().setAsBlockingAsset();
        MENU_SWITCH_LOCATION.getAsset().setAsBlockingAsset();
        NEIGHBOR_TOWN_HARVEST_TIMER_BG.getAsset().setAsBlockingAsset();
        NEIGHBOR_TOWN_HARVEST_TIMER.getAsset().setAsBlockingAsset();
        // Called only after all six marks, so the loading step starts with the full set of visit
        // assets.
        TextureAsset.initBlockingAssetsLoading();
    }

    // just to make sure that following assets are loaded at some point
    public static void initializeAssetOnDiffCall() {
        // Builds the border sprite path by concatenation: Config.BGS_FOLDER, then the current
        // location's prefix, then Config.BORDER_SPRITE_ASSET_NAME, with no separators added. The
        // tiled asset is requested at 1 by 1 under the literal name string.
        PackedAsset.getTiledAsset(Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME, "name", 1, 1).isLoaded();
        // Each line here discards its result. The method returns whether or not any of these
        // assets has finished loading.
        BaseTile.initializeAssets();
        GuidedTaskNarrationContainer.getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME).isLoaded();
        // Touches the green spinner here, while initialize marks the gray spinner blocking.
        LoaderSpriteAsset.getLoadingSpinnerAsset(Color.GREEN).isLoaded();
        // These three packed files are named by their pack.txt paths directly, rather than through
        // the folder-and-region pairs used in initialize.
        PackedAsset.get("packs/a-hud/pack.txt").isLoaded();
        PackedAsset.get("packs/e-hud/pack.txt").isLoaded();
        PackedAsset.get("packs/market_main_new/pack.txt").isLoaded();
    }

}
