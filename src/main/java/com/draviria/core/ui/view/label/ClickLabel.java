/*
 * A label that reports completed clicks to a single listener. touchDown accepts a press inside the
 * label's hit area. touchUp fires the listener only if the release is also inside that area and a
 * listener is set, passing the id the main game maps from the label's name.
 */
package com.draviria.core.ui.view.label;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.utility.Utility;

public class ClickLabel extends Label {

	private IClickListener mListener;
	
	public ClickLabel(String text, LabelStyle style, String widgetId) {
		super(text != null ? text.toString() : "", style);
		setName(widgetId);
	}
	
	public boolean touchDown(float x, float y, int pointer) {
		return hit(x, y, true) != null;
	}
	
	public void touchUp(float x, float y, int pointer) {
		if (hit(x, y, true) != null && mListener != null) {
			mListener.click(Utility.getMainGame().getWidgetId(getName()));
		}
	}
	
	public void setListener(IClickListener listener) {
		// Making the label touchable here re-enables hit testing, which IntlLabel switches off in
		// its constructor.
		setTouchable(Touchable.enabled);
		mListener = listener;
	}
	
}
