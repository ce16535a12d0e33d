package com.draviria.animaltown.assets;
import com.draviria.core.assets.BaseUiAsset;

/**
 * Holds one shared UiAsset reference per screen element as public static fields. This class gives
 * none of them a value, so each field stays null, which is Java's default for object fields, until
 * some other code assigns it. Code that reads a field before that point gets null, and calling a
 * method on it throws NullPointerException.
 */
public class UiAsset extends BaseUiAsset {

    /**
     * None of these fields is final, so any code can replace a reference at any time. Code that
     * kept an earlier value will not see the change. A field written on one thread and read on
     * another has no visibility guarantee unless the writes and reads are synchronized in some
     * other way.
     */
    public static UiAsset ASSET_HUD;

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

    public static UiAsset BUY_BUTTON_TEXTURE_ASSET;
    public static UiAsset BUNDLE_SALE_BG;
    public static UiAsset BUNDLE_SALE_BANNER;
    public static UiAsset BUNDLE_SALE_ALERT;
    public static UiAsset BUNDLE_EXPIRY_SHOP_BANNER;
    public static UiAsset BUNDLE_QUEST_EXPIRY_ICON;
    public static UiAsset BOGO_SALE_HUD_ICON;


    public static UiAsset BOOST_XP;
    public static UiAsset BOOST_SPIRIT;
    public static UiAsset BOOST_CONSTRUCTION;
    public static UiAsset BOOST_RATING;
    public static UiAsset BOOST_SILVER;
    public static UiAsset BOOST_CHALLENGE_POINTS;
    public static UiAsset BOOST_WATERING;
    //Common Buttons
    public static UiAsset BUTTON_LARGE;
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

    public static UiAsset FADED_BG;
    public static UiAsset CART_IMAGE;
    public static UiAsset ENQUIRY_BUTTON;
    public static UiAsset FEEDBACK;
    public static UiAsset CHEER_SMALL_BUTTON;
    public static UiAsset CHEER_SMALL_BUTTON_D;

    public static UiAsset BLUE_POINT_ACTIVE;
    public static UiAsset BLUE_POINT_INACTIVE;

    public static UiAsset AMOUNT_DISPLAY_BOX;
    public static UiAsset BACKGROUND_FULLSCREEN_WINDOW;
    public static UiAsset BACKGROUND_FULLSCREEN_WINDOW2;
    public static UiAsset BACKGROUND_WINDOW_BROWN;
    public static UiAsset BACKGROUND_WINDOW_BROWN_SMALL;
    public static UiAsset BACKGROUND_WINDOW_BROWN_SMALL2;
    public static UiAsset BACKGROUND_WINDOW_BROWN_LARGE;
    /**
     * BACKGROUND_WINDOW_BROWN_MEDIUM, the variant with no number, is declared much further down,
     * beside the bingo assets, not in this group. Look for it there when changing the medium brown
     * windows as a set.
     */
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_2;
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_3;
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_4;
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_5;

    public static UiAsset ACTIVE_DOT_BUTTON;

    public static UiAsset ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE;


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
    public static UiAsset CLOSE_BUTTON;
    public static UiAsset CLOSE_BUTTON_D;
    public static UiAsset CLOSE_BUTTON_SMALL;
    public static UiAsset CLOSE_BUTTON_SMALL_D;
    public static UiAsset CLOSE_BUTTON_RED;
    public static UiAsset CLOSE_BUTTON_SQUARE_H;

    public static UiAsset BINGO_PURCHASE_SCREEN_HUD_ENABLE;
    public static UiAsset BINGO_PURCHASE_SCREEN_HUD_DISABLE;
    public static UiAsset DICE_GAME_ROLLING_ROOM;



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
    /**
     * These CONG_ fields are separate fields from the BINGO_CONG_ fields just above, even though
     * the names overlap. Assigning one does not set the other.
     */
    public static UiAsset CONG_TAB_BINGO_USER;
    public static UiAsset CONG_TAB_BINGO_OTHERS;
    public static UiAsset CONG_WIN_TAB_USER;
    public static UiAsset CONG_WIN_TAB_OTHERS;
    /**
     * This is the un-numbered sibling of the BACKGROUND_WINDOW_BROWN_MEDIUM_2 to _5 fields
     * declared with the other brown windows. The two places need to stay in step when the medium
     * window set changes.
     */
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM;
    public static UiAsset BACKGROUND_FULLSCREEN_BLACK;
    public static UiAsset CONG_BG;

    public static UiAsset CARD_NUMBER_SELECTED;
    public static UiAsset COMPLETE_STAMP;

    public static UiAsset CHAT_WINDOW;
    public static UiAsset CHAT_TYPE_CHANNEL;

    public static UiAsset EVERYONE_IS_BUSY_ANNOUNCER;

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
    /**
     * The reward banners are five separate fields numbered 0 to 4, not an array. Picking a banner
     * by an integer needs an explicit mapping from the number to the field. Adding a sixth banner
     * means adding a new field and extending that mapping.
     */
    public static UiAsset CHALLENGES_REWARD_BANNER_0;
    public static UiAsset CHALLENGES_REWARD_BANNER_1;
    public static UiAsset CHALLENGES_REWARD_BANNER_2;
    public static UiAsset CHALLENGES_REWARD_BANNER_3;
    public static UiAsset CHALLENGES_REWARD_BANNER_4;
    /**
     * The reward backgrounds follow the same 0 to 4 numbering as the banners above, but they use
     * the singular CHALLENGE_ prefix, not CHALLENGES_. A search on one prefix will not find the
     * other set.
     */
    public static UiAsset CHALLENGE_REWARD_BG_0;
    public static UiAsset CHALLENGE_REWARD_BG_1;
    public static UiAsset CHALLENGE_REWARD_BG_2;
    public static UiAsset CHALLENGE_REWARD_BG_3;
    public static UiAsset CHALLENGE_REWARD_BG_4;
    public static UiAsset CHALLENGE_INFO_DESC_BG;
    public static UiAsset CHALLENGE_INFO_TAB_ICON;
    public static UiAsset CHALLENGE_INFO_DESC_BG_TAPPABLE;

    public static UiAsset BLUE;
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
    public static UiAsset FBO_BLACK_TEXTURE;

    public static UiAsset ARROW_FLIPOVER;
    public static UiAsset ARROW_ICON;
    public static UiAsset COUNTER_BACKGROUND;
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

    public static UiAsset FLICK_N_WIN_BACKGROUND;
    public static UiAsset FLICK_N_WIN_AXE_REWARD_IMAGE;
    public static UiAsset FLICK_N_WIN_AXE_REWARD_IMAGE_2;
    public static UiAsset FLICK_N_WIN_AXE_GLOW;
    public static UiAsset FLICK_N_WIN_ANNOUNCER;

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
    /**
     * The broken tiles are six separate fields numbered 0 to 5. Code that steps through them by
     * number must map each index to its field by hand, and an index outside 0 to 5 has no matching
     * field.
     */
    public static UiAsset BROKEN_TILE_0;
    public static UiAsset BROKEN_TILE_1;
    public static UiAsset BROKEN_TILE_2;
    public static UiAsset BROKEN_TILE_3;
    public static UiAsset BROKEN_TILE_4;
    public static UiAsset BROKEN_TILE_5;
}
