package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.ui.popup.BasePopUp;

/**
 * Ends a widget's part in an animation: a popup is deactivated, any other actor stops taking
 * touches. Finishes on its first act.
 */
public class DeactivateWidgetAction extends Action {

	@Override
	public boolean act(float delta) {
		if (actor instanceof BasePopUp) {
			((BasePopUp) actor).deactivate();
		} else if (actor != null) {
			actor.setTouchable(Touchable.disabled);
		}
		return true;
	}
}
