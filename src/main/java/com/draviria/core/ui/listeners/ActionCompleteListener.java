/*
 * Callback that is told when an action it was registered with finishes.
 */
package com.draviria.core.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Action;

public interface ActionCompleteListener {

	public void onActionCompleted(Action action);
}
