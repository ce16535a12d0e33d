package com.draviria.animaltown.db.quests;

/**
 * What a player does with a widget, for widget quest tasks.
 */
public enum WidgetActivity {
	CLICK
}
