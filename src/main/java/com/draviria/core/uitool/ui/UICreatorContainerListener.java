/*
 * Click listener that maps registered actors to widget-id names, so a click on one is reported as
 * the matching IWidgetId before the base click handling runs.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.ui.basic.BaseClickListener;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.Utility;

public class UICreatorContainerListener extends BaseClickListener {
	private ObjectMap<Actor, String> widgetIdMap;

	public UICreatorContainerListener(IClickListener view) {
		super(view);
	}

	public void setWidgetId(Actor actor, String widgetId) {
		if (widgetIdMap == null) {
			widgetIdMap = new ObjectMap<Actor, String>(1);
		}
		widgetIdMap.put(actor, widgetId);
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (listener != null && widgetIdMap != null) {
			Actor actor = event.getListenerActor();
			String clickWidgetName = widgetIdMap.get(actor);
			if (clickWidgetName != null) {
				IWidgetId widgetId = Utility.getMainGame().getWidgetId(clickWidgetName);
				widgetId.setActor(event.getListenerActor());
				clicked(widgetId);
				// The view is cleared for the base call and then restored, so the base handling
				// runs with no view set.
				IClickListener view = listener;
				listener = null;
				super.clicked(event, x, y);
				listener = view;
				return;
			}
		}
		// Actors that were never registered get the base handling with the view left in place.
		super.clicked(event, x, y);
	}

}
