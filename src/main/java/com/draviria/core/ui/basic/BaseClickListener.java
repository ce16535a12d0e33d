package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.utility.Utility;

/**
 * Turns clicks on an actor into click(IWidgetId) calls on an IClickListener. The widget id is the
 * one the game gives for the clicked actor's name. A second tap in a row is a double click.
 */
public class BaseClickListener extends ClickListener {

	protected IClickListener listener;
	private ITouchListener touchListener;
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
	 * The touch listener also hears the raw touches (down, drag, up) and each tap with its count.
	 */
	public void setTouchListener(ITouchListener touchListener) {
		this.touchListener = touchListener;
	}

	/**
	 * When false, an event that a descendant carrying this same listener already handles is not
	 * handled again when it bubbles up to an ancestor that carries it too.
	 */
	public void setReceiveParentEvents(boolean receiveParentEvents) {
		this.receiveParentEvents = receiveParentEvents;
	}

	@Override
	public boolean handle(Event event) {
		if (!receiveParentEvents) {
			for (Actor actor = event.getTarget(); actor != null && actor != event.getListenerActor(); actor = actor.getParent()) {
				if (actor.getListeners().contains(this, true)) {
					return false;
				}
			}
		}
		return super.handle(event);
	}

	/**
	 * A touch listener that wants the rest of the touch keeps it tracked even when the click
	 * tracking does not.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		boolean tracked = super.touchDown(event, x, y, pointer, button);
		boolean wanted = touchListener != null && touchListener.onTouchDown(event, x, y, pointer, button);
		return tracked || wanted;
	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		super.touchDragged(event, x, y, pointer);
		if (touchListener != null) {
			touchListener.onTouchDragged(event, x, y, pointer);
		}
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		super.touchUp(event, x, y, pointer, button);
		if (touchListener != null) {
			touchListener.onTouchUp(event, x, y, pointer, button);
		}
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (touchListener != null) {
			touchListener.onTap(event, x, y, getTapCount());
		}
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
			Utility.getMainGame().onWidgetClicked(widgetId);
		}
	}
}
