package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;

/**
 * Another game of the studio, listed in the settings.
 */
@DatabaseTable(tableName = "more_games")
public class MoreGame extends BaseDaoEnabled<MoreGame, Integer> {

	@DatabaseField(columnName = "more_game_id", id = true)
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String description;

	@DatabaseField(columnName = "package_name")
	public String packageName;

	/**
	 * -1 hides the game.
	 */
	@DatabaseField(columnName = "display_order")
	public int displayOrder = -1;

	@DatabaseField
	public int version;

	public MoreGame() {
	}

	/**
	 * The store package the game's tile opens.
	 */
	public String getGameUri() {
		return packageName;
	}

	public int getGameDisplayOrder() {
		return displayOrder;
	}

	/**
	 * A game with a package other than this one.
	 */
	public boolean isValidGame() {
		return packageName != null && packageName.length() > 0 && !packageName.equals(Config.APP_PACKAGE_NAME);
	}
}
