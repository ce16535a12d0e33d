/*
 * A Container that shows one of two backgrounds: the style's up asset when active, and its
 * deactive asset with touch turned off when deactivated. A click first runs Container's click
 * handling and then deactivates this container. Only activateContainer checks the lock flag, so a
 * locked container can be deactivated but not reactivated.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.assets.BaseUiAsset;

public class FriendContainer extends Container {

	private ContainerStyle style;
	private boolean isLocked;
	public ContainerGroup containerGroup;
	
	public static class ContainerStyle{
		public BaseUiAsset up;
		public BaseUiAsset deactive;

		public ContainerStyle(){}
		public ContainerStyle(BaseUiAsset up,BaseUiAsset deactive) {
			this.up=up;
			this.deactive=deactive;
		}
	}
	public FriendContainer(ContainerStyle style, IWidgetId widgetId) {
		// The style must not be null, because style.up is read before the field is set.
		super(style.up,widgetId);
		this.style=style;
		
		register(widgetId,this);

		addListener(getListener());
	}

	public ContainerStyle getStyle() {
		return style;
	}

	public void setLock(boolean isLocked){
		this.isLocked=isLocked;
	}

	/**
	 * Does nothing while locked, so a locked container keeps its current background and touch
	 * state.
	 */
	public void activateContainer(){
		if(!isLocked){
			setBackground(style.up);
			setTouchable(Touchable.enabled);
		}
		
	}

	public void deactivateContainer(){
		setBackground(style.deactive);
		setTouchable(Touchable.disabled);
	}

	@Override
	public void click(IWidgetId container) {
		super.click(container);
		
		deactivateContainer();
		// Asks for a new layout after the background is swapped.
		invalidate();
	}

}
