/*
 * Computes from a Pixmap the bounding box of non-transparent pixels and, optionally, a coarse
 * transparency grid inside it, then answers transparency queries by coordinate. update first scans
 * from each edge to find the bounds, then samples every tenth pixel within them into a BitSet.
 * isTransparent reports points outside the bounds as transparent and maps points inside to the
 * grid cell at or before them. The bounds hold sentinel values -1 and Short.MAX_VALUE until update
 * runs, which isPrepared tests.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;

import java.io.Serializable;
import java.util.BitSet;

public class TransparencyData implements Serializable {
	/**
	 * Grid step for alphaInfo; both sampling and lookup divide offsets from the bounds by it.
	 */
	private static int ALPHA_INFO_SCAN_DELTA = 10;
	private static int OUTER_SCAN_DELTA = 1;
	private static final long serialVersionUID = 1L;
	/**
	 * -1 and Short.MAX_VALUE mark bounds not yet computed.
	 */
	public short leftNonTransparentX = -1;
	public short rightNonTransparentX = Short.MAX_VALUE;
	public short topNonTransparentY = -1;
	public short bottomNonTransparentY = Short.MAX_VALUE;
	private int width = 0;
	/**
	 * Scratch vector overwritten by every lookup and by updateInner.
	 */
	private Vector2 tempVector = new Vector2();

	/**
	 * When false only bounds are computed; isTransparent(x, y) reads alphaInfo for points inside
	 * the bounds and so needs it.
	 */
	public TransparencyData(boolean calculateAlphaInfo) {
		if (calculateAlphaInfo) {
			alphaInfo = new BitSet();
		}
	}

	public TransparencyData() {
		this(true);

	}

	private BitSet alphaInfo;

	/**
	 * True once any bound has left its sentinel; update always sets all four.
	 */
	public boolean isPrepared() {
		if (leftNonTransparentX != -1 || rightNonTransparentX != Short.MAX_VALUE
				|| topNonTransparentY != -1
				|| bottomNonTransparentY != Short.MAX_VALUE) {
			return true;
		}
		return false;
	}

	public void update(Pixmap pixmap) {
		width = pixmap.getWidth();
		updateBoundaries(pixmap);
		if (alphaInfo != null) {
			updateInner(pixmap);
		}
		AssetLogger.debug("Transparency Data Calculation done..");
	}

	private boolean isTransparent(int x, int y, Pixmap pixmap) {

		// Pixmap.getPixel returns RGBA8888, so the low byte is alpha and zero alpha counts as
		// transparent.
		int pixel = pixmap.getPixel(x, y);
		return (pixel & 0x000000ff) == 0x00;
	}

	/**
	 * strict has no effect; before update every point counts as opaque.
	 */
	public boolean isTransparent(int x, int y, boolean strict) {
		if (isPrepared()) {
			return isTransparent(x, y);
		}
		return false;
	}

	public boolean isTransparent(int x, int y) {
		if (y < topNonTransparentY || y > bottomNonTransparentY
				|| x < leftNonTransparentX || x > rightNonTransparentX) {
			return true;
		}
		// A set bit means the sampled pixel for this cell was transparent.
		return alphaInfo.get(getIndex(tempVector.set(x, y)));
	}

	private int getIndex(Vector2 vector) {
		vector = getScaledCoordinates(vector);
		// Row-major with 1 + (right - left) / 10 cells per row, e.g. left 5, right 45, top 0 gives
		// 5 per row, and point (27,13) scales to (2,1) and index 7.
		return (int) (vector.x + vector.y
				* (1 + (rightNonTransparentX - leftNonTransparentX) / ALPHA_INFO_SCAN_DELTA));
	}

	private void updateInner(Pixmap pixmap) {
		// Samples start at the left and top bounds, so a query at (27,13) with left 5 and top 0
		// uses the sample taken at (25,10).
		for (int x = leftNonTransparentX; x <= rightNonTransparentX; x += ALPHA_INFO_SCAN_DELTA) {
			for (int y = topNonTransparentY; y <= bottomNonTransparentY; y += ALPHA_INFO_SCAN_DELTA) {
				if (isTransparent(x, y, pixmap)) {
					tempVector.set(x, y);
					alphaInfo.set(getIndex(tempVector));
				}
			}
		}
	}

	private Vector2 getScaledCoordinates(Vector2 vector) {
		vector.set((int) ((vector.x - leftNonTransparentX) / ALPHA_INFO_SCAN_DELTA),
				(int) ((vector.y - topNonTransparentY) / ALPHA_INFO_SCAN_DELTA));
		return vector;
	}

	/**
	 * Order matters: top and bottom are found first so the left and right scans only cover those
	 * rows. A fully transparent image falls back to the whole image, 0 to width-1 and 0 to
	 * height-1.
	 */
	private void updateBoundaries(Pixmap pixmap) {

		int pixmapWidth = pixmap.getWidth();
		int pixmapHeight = pixmap.getHeight();
		for (int y = 0; y < pixmapHeight; y += OUTER_SCAN_DELTA) {
			for (int x = 0; x < pixmapWidth; x += OUTER_SCAN_DELTA) {
				if (!isTransparent(x, y, pixmap)) {
					// Stored as short, so coordinates above 32767 wrap.
					topNonTransparentY = (short) y;
					break;
				}
			}
			if (topNonTransparentY != -1) {
				break;
			}
		}
		if (topNonTransparentY == -1) {
			topNonTransparentY = 0;
		}
		for (int y = pixmapHeight - 1; y >= 0; y -= OUTER_SCAN_DELTA) {
			for (int x = 0; x < pixmapWidth; x += OUTER_SCAN_DELTA) {
				if (!isTransparent(x, y, pixmap)) {
					bottomNonTransparentY = (short) y;
					break;
				}
			}
			if (bottomNonTransparentY != Short.MAX_VALUE) {
				break;
			}
		}
		if (bottomNonTransparentY == Short.MAX_VALUE) {
			bottomNonTransparentY = (short) (pixmapHeight - 1);
		}
		for (int x = 0; x < pixmapWidth; x += OUTER_SCAN_DELTA) {
			for (int y = topNonTransparentY; y <= bottomNonTransparentY; y += OUTER_SCAN_DELTA) {
				if (!isTransparent(x, y, pixmap)) {
					leftNonTransparentX = (short) x;
					break;
				}
			}
			if (leftNonTransparentX != -1) {
				break;
			}
		}
		if (leftNonTransparentX == -1) {
			leftNonTransparentX = 0;
		}
		for (int x = pixmapWidth - 1; x >= 0; x -= OUTER_SCAN_DELTA) {
			for (int y = topNonTransparentY; y <= bottomNonTransparentY; y += OUTER_SCAN_DELTA) {
				if (!isTransparent(x, y, pixmap)) {
					rightNonTransparentX = (short) x;
					break;
				}
			}
			if (rightNonTransparentX != Short.MAX_VALUE) {
				break;
			}
		}
		if (rightNonTransparentX == Short.MAX_VALUE) {
			rightNonTransparentX = (short) (pixmapWidth - 1);
		}

	}

	/**
	 * Width of the last pixmap passed to update, or 0 before any update.
	 */
	public int getOriginalWidth() {
		return width;
	}

}
