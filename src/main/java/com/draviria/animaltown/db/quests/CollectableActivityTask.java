package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.user.User;

/**
 * Counts a collectable earned, spent or held. A CONSUME task asks the player to hold and hand
 * over the collectable: it follows the count held, and takes it when the quest task completes.
 */
@DatabaseTable(tableName = "collectable_activity_tasks")
public class CollectableActivityTask extends BaseDaoEnabled<CollectableActivityTask, Integer> implements IActivityTask<Collectable, ResourceActivityTaskType> {

	@DatabaseField(columnName = "collectable_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "collectable_id", foreign = true)
	private Collectable collectable;

	/**
	 * earn, spend, possess or consume.
	 */
	@DatabaseField(columnName = "activity_type")
	private String activityType;

	@DatabaseField
	private int version;

	public CollectableActivityTask() {
	}

	public ResourceActivityTaskType getType() {
		return ResourceActivityTaskType.valueOf(activityType.toUpperCase(java.util.Locale.ROOT));
	}

	@Override
	public Collectable getTarget() {
		if (collectable.name == null) {
			collectable = Collectable.findById(collectable.id);
		}
		return collectable;
	}

	@Override
	public ResourceActivityTaskType getAction() {
		ResourceActivityTaskType type = getType();
		return type == ResourceActivityTaskType.CONSUME ? ResourceActivityTaskType.POSSESS : type;
	}

	@Override
	public String getTargetId() {
		return collectable.id;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		if (getAction() == ResourceActivityTaskType.POSSESS) {
			return User.getCollectableCount(collectable.id);
		}
		return 0;
	}
}
