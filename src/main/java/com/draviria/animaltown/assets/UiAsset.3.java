package com.draviria.animaltown.assets;

import com.badlogic.gdx.files.FileHandle;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the UI assets as static fields. A few are built when the class loads and five in
 * bootInitialize; the rest are declared without a value. All are shared global state, so replacing
 * one affects every reader.
 */
public class UiAsset extends BaseUiAsset {
	/**
	 * A plain HashMap exposed through a public static field. It has no locking, and any code may
	 * add or replace entries.
	 */
	public static Map<String,String> packedAssetDimensions = new HashMap<String, String>();

	// Loading
	public static UiAsset LOADING_PROGRESSBAR_BG_VALUE;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;

	// Generic
	public static UiAsset FADED_BG;

	public static UiAsset NEW_ANIMAL_CITIZEN_ANNOUNCER;

	public static UiAsset BACKGROUND_WINDOW_BROWN;
	
	public static UiAsset BACKGROUND_TILE_BROWN;
	public static UiAsset BACKGROUND_TILE_ITEM;
	// These aliases take the values the referenced fields hold when the class is initialized
	public static UiAsset QUEST_COMPLETE_TILE = UiAsset.BACKGROUND_TILE_BROWN;
	public static UiAsset QUEST_TASKS_BG_SUB = UiAsset.BACKGROUND_WINDOW_BROWN;
	public static UiAsset QUEST_TASKS_TILE_BG = UiAsset.BACKGROUND_TILE_ITEM;
	public static UiAsset ABANDON_TASK_ANNOUNCER = UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER;


	public static UiAsset WOODLAND_LOGO;

	/**
	 * These two are built during class initialization, so they exist before bootInitialize runs,
	 * unlike the fields assigned there.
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

	public static UiAsset VIDEO_ADS_HUD_ICON;

	public static UiAsset SPECIAL_ITEM_TILE;
	public static UiAsset SPECIAL_ITEM_BG;

	public static UiAsset TILE_USED;
	public static UiAsset SPIN_BUTTON;
	public static UiAsset SPIN_BUTTON_H;

	// Slots
	public static UiAsset SLOT_CHEER2;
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

	public static UiAsset STAR_TILE_0;
	public static UiAsset STAR_TILE_1;
	public static UiAsset STAR_TILE_2;
	public static UiAsset STAR_TILE_3;
	public static UiAsset STAR_TILE_4;
	public static UiAsset STAR_TILE_5;
	
	public static UiAsset SOCIAL_REQUEST_SENT;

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
	 * Only FADED_BG and the four loading-bar assets are built here. Every other field in this
	 * class without an initializer is still null after this call. Code that reads those five needs
	 * this method to have run first, and each call replaces them with new instances.
	 */
	public static void bootInitialize() {

		FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0, 15, 15);
		// The blocking mark is applied right after construction and before the loading-bar assets
		// are built.
		FADED_BG.asset.setAsBlockingAsset();

		{
			LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 209, 30);
			LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 2, 0, 6, 30);
			LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 40, 30);
			LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 2, 0, 14, 30);

			// The boolean results are discarded, so these four calls count only for whatever
			// isLoaded does when invoked. They come after all four constructions, so every
			// loading-bar asset exists before any of them is queried.
			LOADING_PROGRESSBAR_BG_VALUE.isLoaded();
			LOADING_PROGRESSBAR_ACTIVITY_VALUE.isLoaded();
			LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.isLoaded();
			LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.isLoaded();
		}

		// This check runs on every boot. Once the file is gone, exists() returns false and later
		// boots skip the deletion, so repeating the step has no further effect.
		FileHandle fileHandle = AssetConfig.assetStorage.getFileHandle("ui/pie_baker");

		// A plain file at this path is removed; a directory there is left alone
		if(fileHandle.exists() && !fileHandle.isDirectory()){
			// The result of delete() is ignored. If removal fails, the file stays and the same
			// attempt is made on the next boot.
			fileHandle.delete();
		}
	}

}
