/*
 * Scroll pane over a VerticalContainer that, besides flick scrolling, can glide by exactly one row
 * up or down. stepScrollUp or stepScrollDown measures the row at the visible edge and starts a
 * timer; act then moves the scroll position each frame until the timer runs out. A new step is
 * ignored while one is running.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;

public class StepScrollPane extends FlickScrollPane implements StepScrollListener{
	
	enum ScrollState {
		SCROLL_DOWN, SCROLL_UP, SCROLL_NONE
	}
	private int stepLen = 20;
	private ScrollState scrollDirection = ScrollState.SCROLL_NONE;
	private float scrollTimer = 0;
	private int stepScrollVelocity = 100;
	private VerticalContainer container;

	public StepScrollPane(Actor widget, String name) {
		super(widget, name);
		container = (VerticalContainer)widget;
	}

	@Override
	public void act(float delta) {
		// Velocity times the timer equals one row, so over Config.STEP_SCROLL_TIMER seconds the
		// pane moves about stepLen pixels.
		if(scrollTimer > 0) {
			switch(scrollDirection) {
			case SCROLL_DOWN:
				setScrollY(getScrollY() - (stepScrollVelocity*delta));
				break;
			case SCROLL_UP:
				setScrollY(getScrollY() + (stepScrollVelocity*delta));
				break;
			}
			scrollTimer -= delta;
			if(scrollTimer<=0) {
				scrollDirection = ScrollState.SCROLL_NONE;
			}
		}
		super.act(delta);
	}

	@Override
	public void layout () {
		super.layout();
	}

	@Override
	public void draw (SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		boolean handled = false;
		// Touches within the quest icon width are handled as normal scrolling. Elsewhere, if the
		// pane itself took focus it gives it up and reports the touch as unhandled; a touch is
		// reported handled when another actor holds focus.
		if (x <= UiAsset.QUEST_ICON_BG.getWidth()) {
			handled = super.touchDown(x, y, pointer);
		} else {
			if (super.touchDown(x, y, pointer)) {
				if (stage.getTouchFocus(0) == this) {
					stage.unfocus(this);
				} else {
					handled = true;
				}
			} else {
				if (stage.getTouchFocus(0) != null) {
					handled = true;
				}
			}
		}
		return handled;
	}

	@Override
	public void stepScrollUp() {
		if(scrollDirection == ScrollState.SCROLL_NONE) {
			// Container y just inside the top visible edge; the row there decides the step length.
			setScrollParamaters(container.height - getScrollY() - 10);
			scrollDirection = ScrollState.SCROLL_UP;
		}
	}

	@Override
	public void stepScrollDown() {
		if(scrollDirection == ScrollState.SCROLL_NONE) {
			// Same, for the row just inside the bottom visible edge.
			setScrollParamaters(container.height - getScrollY() - height + 10);
			scrollDirection = ScrollState.SCROLL_DOWN;
		}
	}
	
	/**
	 * Clamps to the last row, then sets speed as row height divided by the timer. For example, a
	 * 60 px row and a 0.3 s timer give 200 px/s; the int cast can shorten the step slightly.
	 */
	private void setScrollParamaters(float posY){
		int row = container.getRow(posY);
		if(row >= container.getCells().size()){
			row = container.getCells().size()-1;
		}
		Cell cell = (Cell) container.getCells().get(row);
		
		stepLen = getCellVLength(cell);
		stepScrollVelocity = (int)(stepLen/Config.STEP_SCROLL_TIMER);
		scrollTimer = Config.STEP_SCROLL_TIMER;
	}
	
	private int getCellVLength(Cell cell) {
		// Pads come as strings, and null counts as 0. Widget height plus top and bottom pad gives
		// the full row height.
		int height = cell.getWidgetHeight() + Integer.parseInt(cell.getPadBottom()==null?"0":cell.getPadBottom());
		return height + Integer.parseInt(cell.getPadTop()==null?"0":cell.getPadTop());
	}

}
