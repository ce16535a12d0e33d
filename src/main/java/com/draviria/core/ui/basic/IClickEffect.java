package com.draviria.core.ui.basic;

import com.draviria.core.ui.listeners.ActionCompleteListener;

/**
 * Press and release effect played on a TransformableTable. It hears when the actions it queued
 * with itself as listener complete.
 */
public interface IClickEffect extends ActionCompleteListener {

	public void startDownAction(TransformableTable actor);

	public void startUpAction(TransformableTable actor);

	public void resetActions(TransformableTable actor);
}
