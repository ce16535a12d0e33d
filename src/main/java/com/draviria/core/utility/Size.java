package com.draviria.core.utility;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A width and height in pixels, optionally with a background drawable of that size.
 */
public class Size {

	private int width;
	private int height;
	protected Drawable drawable;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Drawable getDrawable() {
		return drawable;
	}
}
