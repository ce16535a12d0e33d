/*
 * A Container whose add starts a new row before each actor, so actors added this way are stacked
 * one per row. The constructors pass their arguments to Container unchanged. hide and show switch
 * visibility and touch together.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.utility.Size;

public class VerticalContainer extends Container {

	public VerticalContainer(){}
	public VerticalContainer(IWidgetId widgetId) {
		super(widgetId);
	}
	public VerticalContainer(BaseUiAsset baseUiAsset) {
		super(baseUiAsset);
	}
	public VerticalContainer(BaseUiAsset baseUiAsset, IWidgetId widgetId) {
		super(baseUiAsset, widgetId);
	}
	public VerticalContainer(CoreDrawable coreDrawable) {
		super(coreDrawable);
	}
	public VerticalContainer(CoreDrawable coreDrawable, IWidgetId widgetId) {
		super(coreDrawable, widgetId);
	}
	public VerticalContainer(IWidgetId widgetId, float width, float height) {
		super(widgetId, width, height);
	}
	public VerticalContainer(IClickListener listener) {
		super(listener);
	}
	
	public VerticalContainer(Size size, BaseUiAsset baseUiAsset) {
		super(size, baseUiAsset);
	}
	public VerticalContainer(Size size, BaseUiAsset baseUiAsset, IWidgetId widgetId) {
		super(size, baseUiAsset, widgetId);
	}

	public VerticalContainer(int width, int height) {
		super(width, height);
	}
	
	@Override
	public Cell add(Actor actor) {
		// Starting the row before the add places every actor in a row of its own. Cells added
		// through other add overloads do not get this.
		row();
		return super.add(actor);
	}
	
	public void hide(){
		// Touch is disabled together with visibility, so a hidden container takes no input; show
		// restores both.
		setTouchable(Touchable.disabled);
		setVisible(false);
	}
	
	public void show(){
		setTouchable(Touchable.enabled);
		setVisible(true);
	}

}
