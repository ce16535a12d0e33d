/*
 * Maps each jackpot screen element to a style name, an image path or a UiAsset region, which
 * callers read through getValue.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.assets.UiAsset;

public enum JackpotConfig {
	TITLE_LABEL_STYLE(LabelStyleName.BOLD_32_WHITE),
	TICKET_REMAINING_LABEL_STYLE(LabelStyleName.NORMAL_18_WHITE),
	TICKET_COUNT_LABEL_STYLE(LabelStyleName.BOLD_14_WHITE),
	BUY_BUTTON_LABEL_STYLE(LabelStyleName.BOLD_18_CUSTOM_BROWN),
	INFO_LABEL(LabelStyleName.BOLD_14_WHITE),
	TICKET_DESC(LabelStyleName.NORMAL_18_WHITE),
	EXPIRE_LSN(LabelStyleName.NORMAL_16_WHITE),
	REWARD_LABEL(LabelStyleName.BOLD_14_WHITE),
	REWARD_DESC(LabelStyleName.BOLD_14_WHITE),
	TICKET_COUNT_BACKGROUND("ui/feature/ticket_channel_scratch_off.png"),
	TICKET_ICON("ui/feature/ticket_icon.png"),
	BUY_BUTTON_INNER_LABEL_STYLE(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
	CLOSE_BUTTON(UiAsset.CLOSE_BUTTON),
	TICKETS_BG(new UiAsset("ui/feature/ticket_bg.png", 0, 0, 361, 361, false)),
	TICKET_BACKGROUND(new UiAsset("ui/feature/ticket_scratched.png", 0, 0, 156, 158, false)),
	TICKET_COVER(new UiAsset("ui/feature/ticket_cover.png", 0, 0, 156, 158, false)),
	JACKPOT_HUD_ICON(new UiAsset("ui/feature/scratch_hud_icon.png", 0, 0, 103, 60, false)),
	JACKPOT_HUD_TIMER(new UiAsset("ui/feature/scratch_hud_icon_timer.png", 0, 0, 13, 18, false))
	;
	
	/**
	 * Holds whichever kind of value the constant was declared with; callers cast it to the type
	 * they expect.
	 */
	private Object obj;
	
	private JackpotConfig() {
		this.obj = null;
	}

	private JackpotConfig(Object obj) {
		this.obj = obj;
	}
	
	public Object getValue(){
		return this.obj;
	}
	
	/**
	 * Casts the value to String and replaces every "#" with tickets, so it works only for
	 * String-valued constants; any other value throws ClassCastException.
	 */
	public String getValue(String tickets){
		String value = (String) this.obj;
		
		return value.replace("#", tickets);
	}
}
