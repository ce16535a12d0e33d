package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.GenericDbHelper;

/**
 * Server-set texts of a popup, keyed by the popup's name (mostly the lower-case widget name).
 */
@DatabaseTable(tableName = "popup_definitions")
public class PopupDefinition extends BaseDaoEnabled<PopupDefinition, String> {

	@DatabaseField(columnName = "popup_definition_id", id = true)
	public String id;

	@DatabaseField
	public String title;

	@DatabaseField
	public String description;

	@DatabaseField(columnName = "announcer_image")
	public String announcerImage;

	@DatabaseField
	public int version;

	public PopupDefinition() {
	}

	/**
	 * The definition of the named popup, or null.
	 */
	public static PopupDefinition queryByName(String name) {
		if (name == null) {
			return null;
		}
		return GenericDbHelper.getInstance(PopupDefinition.class, name);
	}
}
