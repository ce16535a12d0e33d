/*
 * Forwards only the fling gesture from libGDX's ActorGestureListener to a replaceable
 * IFlingListener, passing on the two velocities and dropping the event and button; the other
 * gestures keep the base class's behaviour.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.draviria.core.ui.listeners.IFlingListener;

/**
 * Hands the flings on an actor to an IFlingListener.
 */
public class BaseGestureListener extends ActorGestureListener {

	private IFlingListener flingListener;

	public BaseGestureListener(IFlingListener flingListener) {
		this.flingListener = flingListener;
	}

	public IFlingListener getFlingListener() {
		return flingListener;
	}

	public void setFlingListener(IFlingListener flingListener) {
		this.flingListener = flingListener;
	}

	@Override
	public void fling(InputEvent event, float velocityX, float velocityY, int button) {
		// With no listener set, a fling is ignored, and the setter can swap the listener at any
		// time.
		if (flingListener != null) {
			flingListener.fling(velocityX, velocityY);
		}
	}
}
