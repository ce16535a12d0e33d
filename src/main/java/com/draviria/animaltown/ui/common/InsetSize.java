package com.draviria.animaltown.ui.common;

import com.draviria.core.assets.AssetConfig;
import com.draviria.core.utility.Size;

/**
 * Scaled sizes of the inset windows that popups draw their content on; every field stays null
 * until init() runs. Most match the art of the same name.
 */
public class InsetSize extends Size {

	public static InsetSize SHOP_SCROLL_WINDOW;
	public static InsetSize BACKGROUND_WINDOW_BROWN_SMALL;
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM;
	public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_3;
	public static InsetSize BACKGROUND_FULLSCREEN_WINDOW;
	public static InsetSize SALE_BALLOON_INSET;
	public static InsetSize PUNCH_EXIT_BACKGROUND;
	public static InsetSize BONUS_CENTER_INSET;

	public static void init() {
		SHOP_SCROLL_WINDOW = scaled(753, 315);
		BACKGROUND_WINDOW_BROWN_SMALL = scaled(305, 221);
		BACKGROUND_WINDOW_BROWN_MEDIUM = scaled(437, 233);
		BACKGROUND_WINDOW_BROWN_MEDIUM_3 = scaled(455, 273);
		BACKGROUND_FULLSCREEN_WINDOW = scaled(752, 380);
		// The large popup less its side margins and title.
		SALE_BALLOON_INSET = scaled(659, 315);
		// The medium popup less its side margins, title and button row.
		PUNCH_EXIT_BACKGROUND = scaled(456, 216);
		// The fullscreen popup less its title row.
		BONUS_CENTER_INSET = scaled(600, 360);
	}

	private static InsetSize scaled(int width, int height) {
		return new InsetSize((int) AssetConfig.scale(width), (int) AssetConfig.scale(height));
	}

	public InsetSize(int width, int height) {
		super(width, height);
	}
}
