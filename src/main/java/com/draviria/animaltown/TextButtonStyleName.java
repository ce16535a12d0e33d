/*
 * Defines the named text-button styles, each holding a font weight, a standard-definition font
 * size, a font color name and a high-definition font size. Each constant lists its four values
 * directly, and callers read them through the public fields. getName gives the style's key: it
 * delegates to a backing style when one is set, otherwise it passes the constant's own name
 * through Utility.toLowerCase.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.util.Utility;

public enum TextButtonStyleName
{
    /**
     * Arguments are weight, SD size, color, HD size; the HD size is written per entry rather than
     * computed, so it need not be exactly double the SD size.
     */
    PIE_BAKER_COST_BROWN("BOLD",14,"CUSTOMBROWN",20),
    PIE_BAKER_COST_WHITE("BOLD",10,"WHITE",20),
    BOLD_14_CUSTOMBROWN("BOLD",14,"CUSTOMBROWN",28),
    BOLD_10_CUSTOMBROWN("BOLD",10,"CUSTOMBROWN",20),
    NORMAL_14_BLACK("NORMAL",14,"BLACK",28),
    NORMAL_20_BLACK("NORMAL",20,"BLACK",40),
	POPUPSWHITEBUTTON("NORMAL",14,"WHITE",28),
	NORMAL_14_CUSTOMBROWN("NORMAL",14,"CUSTOMBROWN",28),
	SPEEDUP_POPUP_CONFIRM_SUB_BUTTON_SMALL("BOLD",14,"WHITE",28),
	SETTINGSMISCBUTTON("BOLD",24,"CUSTOMBROWN",48),
	SETTINGS_MAIN_BUTTON("BOLD",28,"CUSTOMBROWN",56),
	SHOPBUYBUTTON("BOLD",18,"WHITE",36),
	XPROMO_BUTTON("BOLD",24,"CUSTOMBROWN",48),
	BOLD_18_CUSTOMBROWN("BOLD",18,"CUSTOMBROWN",36),
	BOLD_24_CUSTOMBROWN("BOLD",24,"CUSTOMBROWN",48),
	DAILYBONUSCHANCEBOX("BOLD",12,"WHITE",24),
	LOST_CONNECTION_BUTTON("BOLD",24,"CUSTOMBROWN",48),
	BONUSSUMMARYOKBUTTON("NORMAL",16,"CUSTOMBROWN",32),
    JAM_POPUP_OPTION_BUTTON("BOLD",18,"CUSTOMBROWN",36),
    SALE_TO_SHOP("BOLD",24,"CUSTOMBROWN",48),
    BOLD_20_CUSTOMBROWN("BOLD",20,"CUSTOMBROWN",40),
    BOLD_22_CUSTOMBROWN("BOLD",22,"CUSTOMBROWN",44),
    BOLD_20_WHITE("BOLD",20,"WHITE",40),
    CUSTOM_20_YELLOW2_BUTTON("BOLD",20,"CUSTOMYELLOW2",40),
    INVENTORYDESC("BOLD",14,"CUSTOMBROWN",28),
	FUE_OKAY_BUTTON("BOLD",24,"CUSTOMBROWN",48),
	GAME_UPDATE_FORCED_POPUP_BUTTON("BOLD",24,"CUSTOMBROWN",48),
	SPEEDUP_POPUP_CONFIRM_BUTTON("BOLD",18,"CUSTOMBROWN",36),
	CHECKOUT_BUTTON("BOLD",28,"CUSTOMBROWN",56),
	POPUPSELLBUTTON("BOLD",24,"CUSTOMBROWN",48),
	SHOPRESOURCEBUYBUTTON("BOLD",18,"WHITE",36),
	RESOURCESHUD("NORMAL",14,"WHITE",28),
	SPEED_POPUP_FINISH_SMALL_LABEL("BOLD",14,"CUSTOMBROWN",28),
	SPEEDUP_POPUP_CONFIRM_SUB_BUTTON("BOLD",20,"WHITE",40),
	NEWS_TIMER("BOLD",18,"CUSTOMBROWN",36),
	ABANDON_TASK_POPUP_BUTTON("BOLD",18,"CUSTOMBROWN",36),
	DAILYBONUSCOINS("BOLD",14,"WHITE",28),
	BONUSPOPUPCLAIMBUTTON("NORMAL",14,"CUSTOMRED",28),
	BOLD_28_CUSTOMBROWN("BOLD",28,"CUSTOMBROWN",56),
	SELL_ITEM_POPUP_CONFIRM_BUTTON("BOLD",18,"WHITE",36),
	INVENTORYSTORAGEBUTTON("NORMAL",16,"CUSTOMBROWN",32),
	SETTINGSBUTTON("BOLD",32,"CUSTOMBROWN",64),
    GAME_UPDATE_OPTIONAL_POPUP_BUTTON("BOLD",24,"CUSTOMBROWN",48),
    BONUSPOPUPWAITBUTTON("NORMAL",14,"CUSTOMBROWN",28),
    DEFAULT("BOLD",14,"CUSTOMBROWN",28),
    NORMAL_18_CUSTOMBROWN("NORMAL",18,"CUSTOMBROWN",18),
    COMPLETE_ASSET_SUB_BUTTON_LABEL("BOLD",18,"WHITE",36),
    UPGRADE_BUTTON("BOLD",24,"CUSTOMBROWN",48),
    EVERYONE_BUSY_POPUP_BUTTON("BOLD",18,"CUSTOMBROWN",36),
    POPUPCOMPLETEASSETBUTTON("NORMAL",14,"CUSTOMBROWN",28),
    POPUPSBUTTON("BOLD",14,"CUSTOMBROWN",28),
	SHOP_CATEGORY_MENU("BOLD",18,"CUSTOMBROWN",36),
	RATE_APP_POPUP_BUTTON("BOLD",24,"CUSTOMBROWN",40),
	HAPPYOKAYBUTTON("BOLD",18,"CUSTOMBROWN",36),
    NORMAL_14("NORMAL",14,"CUSTOMBROWN",28),
    BOLD_24_CUSTOMWHITE("BOLD",24,"WHITE",48),
    NORMAL_18_WHITE("NORMAL",18,"WHITE",36),
    BOLD_18_THICK_BROWN("BOLD",18,"THICKBROWN",36),
    BOLD_20_THICK_BROWN("BOLD",20,"THICKBROWN",40),
    BOLD_18_WHITE("BOLD",18,"WHITE",38);

    /**
     * When non-null, getName reports this style's name instead of the constant's own; every
     * constant listed here uses the four-argument constructor, so it stays null for them.
     */
    private TextButtonStyleName backedStyle = null;

	public String fontweight;
	public int sd_fontsize;
	public String fontcolor;
	public int hd_fontsize;
    

    /**
     * Stores the four style values and leaves backedStyle null, so getName falls back to the
     * constant's own name.
     */
    TextButtonStyleName(String fontweight,int sd_fontsize,String fontcolor,int hd_fontsize)
    {
		this.fontweight = fontweight;
		this.sd_fontsize = sd_fontsize;
		this.fontcolor = fontcolor;
		this.hd_fontsize = hd_fontsize;
    }
	
	/**
	 * Records only the delegate: the weight and color stay null and both sizes stay 0 on such a
	 * constant, so only its name comes from the backing style.
	 */
	TextButtonStyleName(TextButtonStyleName backedStyle)
	{
		this.backedStyle = backedStyle;
	}
 
	/**
	 * Follows the backedStyle chain recursively until a style without a backing style is reached,
	 * then returns that style's name() passed through Utility.toLowerCase.
	 */
	public String getName()
	{
        if(backedStyle != null)
        {
            return backedStyle.getName();
        }
		return Utility.toLowerCase(name());
	}
}
