package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Quest quest opens once quest dependsOnQuestId is done; a first quest has a row with no
 * dependsOnQuestId.
 */
@DatabaseTable(tableName = "quest_dependencies")
public class QuestDependency extends BaseDaoEnabled<QuestDependency, Integer> {

	@DatabaseField(columnName = "quest_dependency_id", id = true)
	public int id;

	@DatabaseField(columnName = "quest_id")
	public String quest;

	@DatabaseField(columnName = "dependson_quest_id")
	public String dependsOnQuestId;

	@DatabaseField
	public int version;

	public QuestDependency() {
	}

	public String getDependsOnQuestId() {
		return dependsOnQuestId;
	}
}
