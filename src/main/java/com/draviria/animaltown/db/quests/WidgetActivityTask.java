/*
 * Quest task that counts actions on one widget; the row keeps the widget id and action as text,
 * turned into WidgetId and WidgetActivity when read.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Counts clicks on a widget (a HUD button, a market tab ...), named by its WidgetId.
 */
@DatabaseTable(tableName = "widget_activity_tasks")
public class WidgetActivityTask extends BaseDaoEnabled<WidgetActivityTask, Integer> implements IActivityTask<WidgetId, WidgetActivity> {

	@DatabaseField(columnName = "widget_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "widget_id")
	private String widgetId;

	@DatabaseField
	private String activity;

	@DatabaseField
	private int version;

	public WidgetActivityTask() {
	}

	@Override
	public WidgetId getTarget() {
		return WidgetId.getValue(widgetId);
	}

	@Override
	public WidgetActivity getAction() {
		// No stored activity means a click, the only WidgetActivity constant.
		if (activity == null || activity.length() == 0) {
			return WidgetActivity.CLICK;
		}
		// Any text other than click, in any case, makes valueOf throw IllegalArgumentException.
		return WidgetActivity.valueOf(activity.toUpperCase(java.util.Locale.ROOT));
	}

	@Override
	public String getTargetId() {
		// Returns the stored text, not the converted WidgetId.
		return widgetId;
	}
}
