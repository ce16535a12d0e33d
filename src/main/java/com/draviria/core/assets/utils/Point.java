/*
 * Abstract 2D point whose subclasses supply position, scale and rotation; it adds an x/y offset
 * pair, copies another point's coordinates through the abstract accessors in set, and prints
 * itself as "x, y".
 */
package com.draviria.core.assets.utils;

import com.draviria.core.assets.AssetConfig;

public abstract class Point {

	protected float offsetX;
	protected float offsetY;

	public void set(Point point) {
		setX(point.getX());
		setY(point.getY());
	}

	public Point() {
	}

	public Point(float x, float y) {
	}

	/**
	 * The offset is stored only when AssetConfig.isDesktopJar is true; otherwise the call is
	 * ignored and the field keeps its previous value, 0 by default.
	 */
	public void setOffsetX(float offsetX) {
		if(AssetConfig.isDesktopJar)
			this.offsetX = offsetX;
	}

	public void setOffsetY(float offsetY) {
		if(AssetConfig.isDesktopJar)
			this.offsetY = offsetY;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public String toString() {
		return getX() + ", " + getY();
	}

	public abstract float getX();
	public abstract float getY();
	public abstract float getScaleX();
	public abstract float getScaleY();
	public abstract float getRotation();

	public abstract void setX(float x);
	public abstract void setY(float y);
	public abstract void setRotation(float rotation);
}
