/*
 * Names text-field font settings. Each constant pairs a weight and colour for a message font and
 * for the main font, plus a font size for standard and for high-definition screens.
 */
package com.draviria.animaltown.ui;

public enum TextFieldStyleName {

	/**
	 * In every constant the high-definition size is double the standard one; for example, 14
	 * becomes 28 and 22 becomes 44.
	 */
	DEFAULT("normal", "white", "normal", "black", 14, 28),
	WHITE("normal", "white", "normal", "white", 14, 28),
	BOLD_20_CUSTOM_YELLOW("", "", "bold", "thickyellow", 20, 20 * 2),
	BOLD_32_RED("", "", "bold", "customred", 32, 32 * 2),
	BOLD_20_YELLOW("", "", "bold", "thickyellow", 20, 40),
	BOLD_22_YELLOW("", "", "bold", "thickyellow", 22, 44)
	;
	public String msgFontWeight, msgFontColor, fontWeight, fontColor;
	public int sd_fontsize, hd_fontsize;
	
	private TextFieldStyleName(String msgFontWeight, String msgFontColor, String fontWeight, String fontColor, int sd_fontsize, int hd_fontsize) {
		this.msgFontWeight = msgFontWeight;
		this.msgFontColor = msgFontColor;
		this.fontWeight = fontWeight;
		this.fontColor = fontColor;
		this.sd_fontsize = sd_fontsize;
		this.hd_fontsize = hd_fontsize;
	}
}
