package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An image a quest's popups show, with the md5 of its download.
 */
@DatabaseTable(tableName = "quest_images")
public class QuestImage extends BaseDaoEnabled<QuestImage, Integer> {

	@DatabaseField(columnName = "quest_image_id", id = true)
	public int id;

	@DatabaseField(columnName = "quest_id")
	public String questId;

	@DatabaseField
	public String name;

	@DatabaseField
	public String imageZipMd5;

	@DatabaseField
	public int version;

	public QuestImage() {
	}
}
