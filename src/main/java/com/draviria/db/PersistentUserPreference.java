package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A preference kept in the database rather than in the preferences file.
 */
@DatabaseTable(tableName = "persistent_user_preferences")
public class PersistentUserPreference extends BaseDaoEnabled<PersistentUserPreference, String> {

	@DatabaseField(columnName = "key", id = true)
	public String key;

	@DatabaseField(columnName = "value")
	public String value;

	public PersistentUserPreference() {
	}
}
