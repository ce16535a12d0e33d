/*
 * Holds one int slot per WidgetId constant, all zero until written.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.ui.common.WidgetId;

class  PuzzleNodeWidgetIdSwitchMap {
	static final int[] WIDGET_ID_SWITCH_MAP = new int[WidgetId.values().length];
}
