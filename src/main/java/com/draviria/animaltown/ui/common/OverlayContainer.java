package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A container whose children lie on top of each other, each at its own offset from the bottom
 * left corner, in the order they are added.
 */
public class OverlayContainer extends Container {

	private final Stack layers = new Stack();

	public OverlayContainer() {
		super();
		super.add(layers).expand().fill();
	}

	public OverlayContainer(BaseUiAsset background, IWidgetId widgetId) {
		super(background, widgetId);
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		super.add(layers).expand().fill();
	}

	/**
	 * Adds the actor on top of the others, x and y from the bottom left corner. The returned cell
	 * can align the actor otherwise within the container.
	 */
	public Cell add(Actor actor, float x, float y) {
		Container layer = new Container();
		Cell cell = layer.add(actor).expand().bottom().left().padLeft(x).padBottom(y);
		layers.add(layer);
		return cell;
	}
}
