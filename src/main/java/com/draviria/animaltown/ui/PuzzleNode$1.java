package com.draviria.animaltown.ui;

import com.draviria.animaltown.ui.common.WidgetId;

class  PuzzleNode$1 {
	/**
	 * One int slot per WidgetId constant, all starting at zero.
	 */
	static final int[] $SwitchMap$com$kiwi$animaltown$ui$common$WidgetId = new int[WidgetId.values().length];
}
