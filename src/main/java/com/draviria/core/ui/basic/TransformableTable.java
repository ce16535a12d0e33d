/*
 * A Table that wraps one inner table in a single cell and plays an IClickEffect on press, release
 * and click. The effect is driven by a ClickListener placed first in the inner table's listener
 * list. Subclasses supply isLocked and isPressed, which gate the down effect, the release effect
 * and the reset that runs on click. The effect is chosen when the table is built, falling back to
 * a static global one, and colour changes are forwarded to the inner table.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.Size;

public abstract class TransformableTable<T extends Table> extends Table{

	protected T innerTable;
	
	private ClickListener clickListener = new ClickListener(){
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// The super call records the touch for ClickListener. Returning true keeps this
			// listener receiving touchUp and touchDragged for the same pointer.
			super.touchDown(event, x, y, pointer, button);
			startDownAction();
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			// isPressed is read before this and later listeners process the release, so it still
			// reflects the press.
			if(isPressed()){
				startUpAction();
			}
			super.touchUp(event, x, y, pointer, button);
		}
		
		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			boolean wasPressed = isPressed();
			super.touchDragged(event, x, y, pointer);
			// Plays the release effect when a drag turns the pressed state from true to false.
			if(wasPressed && !isPressed()){
				startUpAction();
			}
		}
		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			// A completed click returns the effect to its rest state, unless the table is locked.
			TransformableTable.this.resetActions();
		}
	};
	
	private static IClickEffect globalClickEffect;
	private IClickEffect clickEffect;

	/**
	 * Reused by getSize, so every call returns the same object, overwritten on the next call.
	 */
	private Size tmp = new Size(0,0);
	
	protected abstract boolean isLocked();
	protected abstract boolean isPressed();
	
	public TransformableTable(T innerTable){
		this(innerTable,(Size)null);
	}
	
	public TransformableTable(T innerTable, IClickEffect provider){
		this(innerTable,null,provider);
	}
	
	public TransformableTable(T innerTable, Size size){
		// The global effect is read now, so later calls to setGlobalTransformProvider do not
		// change tables that already exist.
		this(innerTable,size,globalClickEffect);
	}
	
	public TransformableTable(T innerTable, Size size, IClickEffect provider) {
		super();
		this.innerTable = innerTable;
		this.clickEffect = provider==null?globalClickEffect:provider;
		// A given size fixes the cell's width and height; with null, the cell keeps the inner
		// table's own size.
		if(size != null)
			add(innerTable).width(size.getWidth()).height(size.getHeight());
		else
			add(innerTable);
		// Re-add existing listeners after the click listener so it runs first
		Object[] listeners = this.innerTable.getListeners().toArray();
		for(Object l:listeners){
			this.innerTable.removeListener((EventListener)l);
		}
		this.innerTable.addListener(clickListener);
		for(Object l:listeners){
			this.innerTable.addListener((EventListener)l);
		}
	}
	
	public void resize(Size size){
		if(innerTable != null && size != null)
			getCell(innerTable).width(size.getWidth()).height(size.getHeight());
	}
	
	public Size getSize(){
		Cell cell = getCell(innerTable);
		// The preferred sizes are truncated to int, so 120.7 becomes 120.
		tmp.setWidth((int)cell.getPrefWidth());
		tmp.setHeight((int)cell.getPrefHeight());
		return tmp;
	}
	
	protected void startDownAction(){
		// Only the down effect and resetActions check the lock; startUpAction always plays if an
		// effect is set.
		if(isLocked())
			return;
		if(clickEffect!=null)
		clickEffect.startDownAction(this);
	}
	
	protected void startUpAction(){
		if(clickEffect!=null)
		 clickEffect.startUpAction(this);
	}
	
	public void addAction(Action action, ActionCompleteListener completeListener){
		if(completeListener == null)
			super.addAction(action);
		else
			super.addAction(Actions.sequence(action, Actions.action(ActionWithCompleteListener.class).initialize(completeListener)));
	}
	
	public void resetActions(){
		if(isLocked()){
			return;
		}
		if(clickEffect!=null)
		 clickEffect.resetActions(this);
	}
	
	public static void setGlobalTransformProvider(IClickEffect provider){
		globalClickEffect = provider;
	}
	
	@Override
	public void setColor(Color color) {
		// Only the inner table is tinted, and this table's own colour is left as it is.
		// TransformableButton therefore colours the other children directly.
		innerTable.setColor(color);
	}
	
	@Override
	public void setColor(float r, float g, float b, float a) {
		innerTable.setColor(r, g, b, a);
	}
	
	public IClickEffect getClickEffect() {
		return clickEffect;
	}
	
	public void setClickEffect(IClickEffect clickEffect) {
		this.clickEffect = clickEffect;
	}
	
}
