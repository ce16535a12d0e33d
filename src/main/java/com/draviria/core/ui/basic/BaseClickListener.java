package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.core.utility.Utility;

/**
 * Turns clicks on an actor into click(IWidgetId) calls on an IClickListener. The widget id is the
 * one the game gives for the clicked actor's name. A second tap in a row is a double click.
 */
public class BaseClickListener extends ClickListener {

	protected IClickListener listener;
	private boolean receiveParentEvents = true;

	public BaseClickListener(IClickListener listener) {
		this.listener = listener;
	}

	public IClickListener getClickListener() {
		return listener;
	}

	public void setClickListener(IClickListener listener) {
		this.listener = listener;
	}

	/**
	 * When false, an event that bubbles up from a child of the actor this listener is on is
	 * ignored there; the child handles it itself.
	 */
	public void setReceiveParentEvents(boolean receiveParentEvents) {
		this.receiveParentEvents = receiveParentEvents;
	}

	@Override
	public boolean handle(Event event) {
		if (!receiveParentEvents && event.getTarget() != event.getListenerActor()) {
			return false;
		}
		return super.handle(event);
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor actor = event.getListenerActor();
		if (actor == null || actor.getName() == null) {
			return;
		}
		IWidgetId widgetId = Utility.getMainGame().getWidgetId(actor.getName());
		if (widgetId == null) {
			return;
		}
		// The sound plays for every click, also when no listener is set.
		widgetId.playSound();
		if (listener == null) {
			return;
		}
		if (getTapCount() > 1) {
			listener.doubleClick(widgetId);
		} else {
			clicked(widgetId);
		}
	}

	public void clicked(IWidgetId widgetId) {
		if (listener != null) {
			listener.click(widgetId);
		}
	}
}
