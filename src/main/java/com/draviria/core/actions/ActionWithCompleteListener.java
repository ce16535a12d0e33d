/*
 * Scene2d action that finishes on its first act call and reports itself to the listener set by
 * initialize, so it can serve as the last step of a sequence.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.core.ui.listeners.ActionCompleteListener;

public class ActionWithCompleteListener extends Action {

	private ActionCompleteListener actionCompleteListener;

	public ActionWithCompleteListener() {
	}

	public ActionWithCompleteListener initialize(ActionCompleteListener actionCompleteListener) {
		this.actionCompleteListener = actionCompleteListener;
		return this;
	}

	@Override
	public boolean act(float delta) {
		// initialize must run before this.
		actionCompleteListener.onActionCompleted(this);
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		this.actionCompleteListener = null;
	}
}
