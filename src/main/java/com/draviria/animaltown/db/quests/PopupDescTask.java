package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A quest whose only task shows a popup (popupClass, built with popupArgs) with widgets dimmed
 * but highlightedWidgets, pointers on pointedWidgets and the target widget touchable.
 */
@DatabaseTable(tableName = "popup_desc_tasks")
public class PopupDescTask extends BaseDaoEnabled<PopupDescTask, Integer> implements IActivityTask<String, WidgetActivity> {

	@DatabaseField(columnName = "popup_desc_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "popup_class")
	public String popupClass;

	@DatabaseField(columnName = "popup_args")
	public String popupArgs;

	@DatabaseField(columnName = "target_widget")
	public String targetWidget;

	@DatabaseField(columnName = "highlighted_widgets")
	public String highlightedWidgets;

	@DatabaseField(columnName = "pointed_widgets")
	public String pointedWidgets;

	@DatabaseField
	private int version;

	public PopupDescTask() {
	}

	@Override
	public String getTarget() {
		return targetWidget;
	}

	@Override
	public WidgetActivity getAction() {
		return WidgetActivity.CLICK;
	}

	@Override
	public String getTargetId() {
		return targetWidget;
	}
}
