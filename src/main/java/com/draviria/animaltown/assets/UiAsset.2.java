package com.draviria.animaltown.assets;

import com.draviria.core.assets.BaseUiAsset;

/**
 * Holds one shared slot per UI image or widget the game uses. No field has an initializer, so each
 * starts as null when the class loads and stays null until something assigns it. A read before
 * that assignment yields null, so callers that may run early need to allow for it.
 */
public class UiAsset extends BaseUiAsset {

    /**
     * Every field is public, static and non-final, so any code can replace a reference at any time
     * and all readers see the same slot. This class adds no synchronization around those reads or
     * writes. The declared type is UiAsset rather than BaseUiAsset, so only UiAsset instances or
     * subclasses can be stored. Renaming a field means changing every reference to its exact
     * identifier.
     */
    public static UiAsset INACTIVE_DOT_BUTTON;
    public static UiAsset GREEN_POINT_ACTIVE;
    public static UiAsset GREEN_POINT_INACTIVE;
    public static UiAsset HORIZONTAL_RULE;

    public static UiAsset GREEN;
    public static UiAsset GRID;
    public static UiAsset GRID_HIGHLIGHTED;
    public static UiAsset GAME_ICON;
    public static UiAsset MAIN_POPUP_BG;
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
    /**
     * MYSTERY_BOX_SMALL_LEAVES_DECOR, this field and MYSTERY_BOX_LEAVES_DECOR further down are
     * three independent slots. Assigning one leaves the other two unchanged, including null.
     */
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

    public static UiAsset MG_GIFTBOX;
    public static UiAsset MG_SLOT_ACTOR_FIRST;
    public static UiAsset MG_SLOT_ACTOR_LAST;

    /**
     * The MG_SLOT_ACTOR_* fields are separate slots with no numbering rule enforced here. Adding
     * or reordering one changes nothing about the others.
     */
    public static UiAsset MG_SLOT_ACTOR_LAST_2;
    public static UiAsset MG_SLOT_ACTOR_LAST_3;
    public static UiAsset MG_SLOT_ACTOR_MARKET;
    public static UiAsset MG_SLOT_ACTOR_LAST_4;

    public static UiAsset HUD_HAPPINESS_HAPPY;
    public static UiAsset HUD_HAPPINESS_NEUTRAL;
    public static UiAsset HUD_HAPPINESS_SAD;
    public static UiAsset MG_BACK_BUTTON;
    /**
     * The count-down fields are declared out of numeric order (1, 2, GO, 3). Since none has an
     * initializer, declaration order has no effect on their values.
     */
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
    /**
     * ICON_LIMITED_TIME and LIMITED_TIME_ICON, declared further down, are distinct fields. Setting
     * one never sets the other.
     */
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

    public static UiAsset HUD_XPLEVEL_BG;
    public static UiAsset MORE_ENERGY_BAR_BG;
    public static UiAsset GENERATOR_ITEM_TILE;
    public static UiAsset GENERATOR_ITEM_TILE_LOCKED;
    public static UiAsset NEW_CITIZEN_ANNOUNCEMENT_BG;
    public static UiAsset NEW_ANIMAL_CITIZEN_ANNOUNCER;

    public static UiAsset HUD_NAME_PLATE;

    public static UiAsset JACKPOT_HUD_ICON;
    public static UiAsset GOLDEN_SEED_PLANT;
    /**
     * The Christmas variant is a separate field from GOLDEN_SEED_PLANT. Nothing in this class
     * picks between them or falls back from one to the other when one is null.
     */
    public static UiAsset GOLDEN_SEED_PLANT_CHRISTMAS;
    public static UiAsset LOST_CARGO_OUTLINE;
    public static UiAsset GOLDEN_SEED_ITEMS;
    /**
     * Like the plant pair above, GOLDEN_SEED_ITEMS and this variant are filled and read
     * independently.
     */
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

    /**
     * The animated and plain upgrade-container slots are unrelated as far as this class goes.
     * Neither is derived from the other.
     */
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
     * INSET_NINE_PATCH_CHRISTMAS_GREEN, INSET_NINE_PATCH_CHRISTMAS and INSET_NINE_PATCH_IMAGE are
     * three separate slots, so each must be assigned on its own before use.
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

}
