package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.support.GenericDbHelper;

/**
 * The kinds of quest task, each with the table (entity class) its activity tasks are stored in.
 * A quest task names its kind by the lower-case name and its activity task by the row id.
 */
public enum ActivityTaskType {
	ASSET_ACTIVITY(AssetActivityTask.class),
	ASSET_MOVE(AssetActivityTask.class),
	SPEED_UP(AssetActivityTask.class),
	ASSET_STATE(AssetStateTask.class),
	EXPANSION(AssetStateTask.class),
	ASSET_INSPECT(AssetInspectTask.class),
	EXPLORATION_TASK(ExplorationTask.class),
	CATEGORY_ACTIVITY(CategoryActivityTask.class),
	CATEGORY_STATE(CategoryStateTask.class),
	RESOURCE_ACTIVITY(ResourceActivityTask.class),
	COLLECTABLE_ACTIVITY(CollectableActivityTask.class),
	LEVEL_UP(LevelUpTask.class),
	GAME_EVENT(GameEventTask.class),
	WIDGET_ACTIVITY(WidgetActivityTask.class),
	GUIDED(GuidedTask.class),
	SINK_ACTIVITY(SinkActivityTask.class),
	SOCIAL_ACTIVITY(SocialActivityTask.class),
	QUEST_STATUS(QuestStatusTask.class),
	MINI_GAME_ACTIVITY(MiniGameActivityTask.class),
	POPUP_DESC(PopupDescTask.class);

	private final Class<? extends IActivityTask> activityTaskClass;

	ActivityTaskType(Class<? extends IActivityTask> activityTaskClass) {
		this.activityTaskClass = activityTaskClass;
	}

	public String getName() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}

	/**
	 * The activity task row with the given id, or null.
	 */
	public IActivityTask getActivityTask(int id) {
		return GenericDbHelper.getInstance(activityTaskClass, id);
	}
}
