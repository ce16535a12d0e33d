/*
 * A scene2d Stack that draws its children only when every asset in its required list reports
 * isLoaded. It keeps a single IClickListener: switching to a different one calls unfocus on the
 * old listener and focus on the new one. The sizing constructor takes its actor name from the
 * widget id, and getWidgetId later resolves the id from that name through the main game.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class GameStack extends Stack implements IClickListener{

	/**
	 * Changed only through setListener and removeListener, which make sure the focus and unfocus
	 * calls happen.
	 */
	private IClickListener listener = null;

	private BaseUiAsset backgroundAsset;

	private List<BaseUiAsset> requiredAssets=new ArrayList<BaseUiAsset>();

	/**
	 * Reflects the last draw call: false after a frame skipped for an unloaded asset, true after a
	 * frame that was drawn.
	 */
	protected boolean assetsLoaded = false;

	public GameStack() {
		super();
	}

	public GameStack(IWidgetId widgetId, int width, int height) {
		super();
		this.setName(widgetId.getName());

		setWidth(width);
		setHeight(height);

		// BaseClickListener wraps this stack, so the no-op IClickListener methods below receive
		// its input.
		this.addListener(new BaseClickListener(this));
	}

	public IClickListener getListener() {
		return listener;
	}

	public void removeListener() {
		if(listener!=null) {
			listener.unfocus();
		}
		listener=null;
	}

	public void setListener(IClickListener listener) {
		// Reassigning the same listener does nothing, so it gets no repeated focus call. A null
		// argument would fail at listener.focus().
		if(this.listener!=listener) {
			removeListener();
			
			this.listener=listener;
			listener.focus();
		}
	}

	/**
	 * Appends to the list without checking for duplicates. The check in draw runs on every frame.
	 */
	public void setRequiredAsset(BaseUiAsset ...baseUiAssets) {
		
		for (int i = 0; i < baseUiAssets.length; i++) {
			requiredAssets.add(baseUiAssets[i]);
		}

	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {

		for (int i = 0; i < requiredAssets.size(); i++) {
			// Stops at the first asset that is not loaded and draws nothing at all, children
			// included. An empty list always draws.
			if(requiredAssets.get(i).isLoaded()==false){

				assetsLoaded =false;
				return;
			
			}
			
		}

		if(assetsLoaded==false) {
			assetsLoaded =true;
		}
		
		super.draw(batch, parentAlpha);
	}

	public IWidgetId getWidgetId() {
		// Depends on the name set by the sizing constructor; the no-argument constructor leaves
		// the name unset.
		return Utility.getMainGame().getWidgetId(this.getName());
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void click(IWidgetId container) {

	}

	@Override
	public void doubleClick(IWidgetId container) {
		
	}

	public List<BaseUiAsset> getRequiredAssets() {
		// Returns the live list, so changes made by callers affect the load check in draw.
		return requiredAssets;
	}

}
