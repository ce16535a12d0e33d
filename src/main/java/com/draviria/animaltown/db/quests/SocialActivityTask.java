package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Counts a social action (an invite sent, a network registered, a neighbor visited) on a social
 * network, named by its lower-case source; visits count on DEFAULT_TARGET.
 */
@DatabaseTable(tableName = "social_activity_tasks")
public class SocialActivityTask extends BaseDaoEnabled<SocialActivityTask, Integer> implements IActivityTask<String, SocialActivityTask.SocialActivity> {
	public static final String DEFAULT_TARGET = "social";

	public enum SocialActivity {
		INVITE, REGISTER, VISIT
	}

	@DatabaseField(columnName = "social_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "network_source")
	private String networkSource;

	@DatabaseField
	private String activity;

	@DatabaseField
	private int version;

	public SocialActivityTask() {
	}

	@Override
	public String getTarget() {
		return networkSource == null || networkSource.length() == 0 ? DEFAULT_TARGET : networkSource.toLowerCase();
	}

	@Override
	public SocialActivity getAction() {
		return SocialActivity.valueOf(activity.toUpperCase(java.util.Locale.ROOT));
	}

	@Override
	public String getTargetId() {
		return getTarget();
	}
}
