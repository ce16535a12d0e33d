package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Identifies a clickable widget. The game's widget id enum implements it; core code only sees the
 * name and the actor registered under it.
 */
public interface IWidgetId {

	public String getName();

	public String getSuffix();

	public boolean isCloseButton();

	public void setActor(Actor actor);

	public Actor getActor();

	public void playSound();
}
