/*
 * Raw touch callbacks that BaseClickListener forwards; returning true from onTouchDown keeps the
 * rest of that touch coming, and onTap carries the tap count.
 */
package com.draviria.core.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public interface ITouchListener {

	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button);

	public void onTouchUp(InputEvent event, float x, float y, int pointer, int button);

	public void onTouchDragged(InputEvent event, float x, float y, int pointer);

	public void onTap(InputEvent event, float x, float y, int count);
}
