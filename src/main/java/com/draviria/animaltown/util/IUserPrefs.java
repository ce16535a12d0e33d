/*
 * Builds and resolves the keys for stored user preferences: each constant turns its own name, plus
 * an optional suffix, into a key that the getters and setters read or write. Every method first
 * calls setSuffix, which writes the key into the constant's completeName field, and then uses that
 * field at once. Because each enum constant is one shared instance, the key it holds is the one
 * from the most recent call.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;

/**
 * Keys of the user preferences.
 * The lowercase enum name, optionally followed by a suffix, is used as the preference key.
 */
public enum IUserPrefs {

    PREVIOUS_BOGO_SALE_POPUP_TIME ,
    PREVIOUS_SALE_POPUP_TIME ,
    PREVIOUS_HOLIDAY_POPUP_TIME ,
    PREVIOUS_TEAM_CHALLENGE_POPUP_TIME ,
    PREVIOUS_SPIN_THE_WHEEL_TIME ,
    PREVIOUS_MEMORY_GAME_TIME ,
    LAST_VIDEO_AD_PLAYED_TIME ,
    CONTRACT_FINISH_COUNT_MAP ,
    TRADE_INTRO_POPUP_SHOWN_TIME ,
    TRADE_INTRO_POPUP_SHOWN_COUNT ,
    HELPER_WARDROBE_INTRO_POPUP_SHOWN_COUNT ,
    TRADE_CONTRACT_COST ,
    PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME ,
    PREVIOUS_MINI_GAME_POPUP_TIME ,
    PREVIOUS_RESOURCE_SALE_POPUP_TIME,
    PREVIOUS_MOVE_TO_INVENTORY_POPUP_TIME ,
    MOVE_TO_INVENTORY_POPUP_COUNT ,
    HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT ,
    HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME ,
    LOCATION_INTRO_POPUP_SHOWN_COUNT ,
    LOCATION_INTRO_POPUP_SHOWN_TIME ,
    LAST_USER_MARKET_VERSION ,
    IS_STATIC_DB_COPY_SET ,
    IS_HD_SUPPORT_ON ,
    MIN_APP_DIFF_UPDATED ,
    PLAYER_SEGMENT ,
    HELPER_AXE_SALE_POPUP_SHOWN_TIME ,
    ASSET_AXE_SALE_POPUP_SHOWN_TIME ,
    LAST_ACTIVE_TIME ,
    LAST_HIBERNATE_TIME ,
    DISPLAY_COUNT ,
    TITLE_POPUP_SHOWN ,
    CHALLENGE_SCORE_BALANCE ,
    LAST_CHAT_MESSAGE ,
    UNREAD_MESSAGE_COUNT ,
    PREVIOUS_THREE_DOOR_POPUP_TIME ,

    PREVIOUS_GENERIC_POPUP_TIME ,       // Generic Popup



    PREVIOUS_GENERIC_POPUP_TEXT_TIME    ,     // Generic Popup
    PREVIOUS_GENERIC_POPUP_IMAGE_TIME   ,     // Generic Popup
    PREVIOUS_GENERIC_POPUP_BOTH_TIME    ,     // Generic Popup
    PREVIOUS_GENERIC_POPUP_TEXT_TIME2   ,     // Generic Popup
    PREVIOUS_GENERIC_POPUP_IMAGE_TIME2  ,     // Generic Popup
    PREVIOUS_GENERIC_POPUP_BOTH_TIME2   ,     // Generic Popup
    CRYSTALBALL_POPUP_SHOWN_TIME ,
    PREVIOUS_SURVEY_POPUP_TIME ,
    PREVIOUS_DUNGEON_POPUP_TIME ,
    PREVIOUS_AGG_POPUP_TIME ,
    SHOWN_FORTUNE_ID ,
    POINTER_DISABLED_ACTORS ,
    TC_UNLOCKED_PATTERNS ,
    TC_GROTTO_LEVEL ,
    TC_GROTTO_GUE_SEEN ,
    TC_STREAK_REWARDS ,
    STATIC_DIFF_URL ,
    STATIC_DB_UPDATED_TIME ,
    BACKGROUND_DIFF_START_AFTER ,
    BACKGROUND_DIFF_REPEATE_INTERVAL ,
    BACKGROUND_DIFF_ROLLOUT_PERCENT,
    USER_LAST_APP_LAUNCH_TIME ,
    DB_DOWNLOAD_TIME_OUT_KEY ,
    DB_DOWNLOAD_START_AFTER_KEY ,
    FORCE_CDN_DB_DOWNLOAD ,
    PENDING_DOWNLOAD_VERSION ,
    DB_DOWNLOAD_ROLLOUT_PERCENT ,
    LOAD_TIME ,
    SESSION_KEY ,
    PREVIOUS_TEAM_CHALLENGE_POPUP_SHOWN_TIME ,
    TC_PD_IS_FIRST_TIME ,
    TC_PD_SHOP_ITEMS ,
    TC_PD_GROTTO_LEVEL ,
    TC_PD_COMPLETED_PATTERNS ,
    TC_PD_UNLOCKED_PATTERNS ,
    TC_PD_STREAK ,
    LAST_CLEANUP ,
	PREVIOUS_SNL_POPUP_TIME;

    /**
     * Joins the name and the suffix, so TC_STREAK_REWARDS with suffix "week" becomes
     * "tc_streak_rewards:week" once Utility.toLowerCase is applied to both.
     */
    private static String SEPERATOR =":";
    /**
     * Holds the key built by the last setSuffix call on this constant; it stays null until the
     * first call.
     */
    private String completeName = null;

    private void setSuffix(String suffix){
        // A null or empty suffix gives the bare name with no separator, so "" and null lead to the
        // same key.
        if(suffix == null || suffix.equals("")){
            completeName = Utility.toLowerCase(this.name());
            return;
        }
        completeName =  Utility.toLowerCase(this.name()) + SEPERATOR  + Utility.toLowerCase(suffix);
    }

    /**
     * Reads through User.getUserPreferences(), the same store the setters and remove methods below
     * write to.
     */
    public String getPrefsValue(String suffix,String defaultValue) {
        setSuffix(suffix);
        return User.getUserPreferences().getString(completeName, defaultValue);
    }

    public boolean getPrefsValue(String suffix,boolean defaultValue) {
        setSuffix(suffix);
        return User.getUserPreferences().getBoolean(completeName, defaultValue);
    }


    public void setPrefsValue(String suffix ,String value){
        setSuffix(suffix);
        User.getUserPreferences().put(completeName, value);
    }

    /**
     * Sends the value to the server first and then writes the same key locally, so the local read
     * methods see it straight away.
     */
    public void setPrefsValueOnServer(String suffix ,String value){
        setSuffix(suffix);
        ServerApi.addUserPreferencesOnServer(completeName,value, true);
        User.getUserPreferences().put(completeName, value);
    }

    public void setPrefsValue(String suffix, boolean value){
        setSuffix(suffix);
        User.getUserPreferences().put(completeName, value);
    }

    /**
     * Removes the key only from the local store; removeOnServer also deletes it on the server.
     */
    public void remove(String suffix ) {
        setSuffix(suffix);
        User.getUserPreferences().remove(completeName);
    }

    public void removeOnServer(String suffix){
        setSuffix(suffix);
        ServerApi.deleteUserPreferencesOnServer(completeName, true);
        User.getUserPreferences().remove(completeName);
    }

    /**
     * Writes to KiwiGame.deviceApp preferences instead of User.getUserPreferences(), so the other
     * getters here do not see this value.
     */
    @Deprecated
    public void setPrefsValueOnInit(String suffix ,String value){
        setSuffix(suffix);
        KiwiGame.deviceApp.setPreferences(completeName , value);
    }

    @Deprecated
    public String getPrefsValueOnInit(String suffix ,String defaultValue) {
        setSuffix(suffix);
        return KiwiGame.deviceApp.getPreferences(completeName ,defaultValue);
    }


}
