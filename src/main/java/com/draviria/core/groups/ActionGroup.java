package com.draviria.core.groups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.ui.listeners.ActionCompleteListener;

/**
 * A Group whose actions can tell a listener when they complete.
 */
public class ActionGroup extends Group {

	/**
	 * With a listener, it is queued after the action, so it hears only when the action completes.
	 */
	public void addAction(Action action, ActionCompleteListener listener) {
		if (listener == null) {
			super.addAction(action);
		} else {
			super.addAction(Actions.sequence(action, Actions.action(ActionWithCompleteListener.class).initialize(listener)));
		}
	}
}
