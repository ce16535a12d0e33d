/*
 * Global, mutable settings for the map, physics world, camera and viewport, read and written as
 * statics. initialize must run after graphics are available: it derives the scaled default
 * viewport and the landscape device size, and from them the per-axis scale factors. When the
 * device matches the default size exactly, it switches the UI texture filters to the optimised
 * filter. getUniqueCoordinate packs a tile row and column into one int key.
 */
package com.draviria.core.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.draviria.core.assets.AssetConfig;

public class CoreConfig {
	
	public static final boolean HAS_WORLD = true;
	
	public static final int LEFT_SHIFT = 16;
	public static float defaultZoom = 2;
	
	public static float deltaTime;
	public static boolean isDebug = true;
	public static boolean isPanEdgeResistanceEnabled = true;
	public static boolean isPanFlingEnabled = true;
	public static boolean isShaderEnabled = true;
	public static boolean isZoomEdgeResistanceEnabled = true;
	
	public static Rectangle viewport = new Rectangle();
	public static Vector2 tileOffset = new Vector2();
	public static int mapStartX = -2;
	public static int mapStartY = -2;
	public static int mapEndX = 13;
	public static int mapEndY = 13;
	public static boolean shouldDrawBaseTiles = false;
	public static boolean isWorldEnabled = true;
	public static float WORLD_TO_PIXEL_RATIO = 1;
	public static int WORLD_VELOCITY_ITERATIONS = 0;
	public static int WORLD_POSITION_ITERATIONS = 0;
	public static int PATH_FINDER_MAX_TILES_SCAN = 500;
	
	public static int viewportDefaultWidth = 800;
	public static int viewportDefaultHeight = 480;
	public static int viewportWidth = 800;
	public static int viewportHeight = 480;
	public static float viewportScaleX = 1;
	public static float viewportScaleY = 1;
	
	public static void initialize() {
		// default viewport is the 800x480 base size scaled for the current assets;
		// the device viewport is always taken in landscape orientation

		viewportDefaultWidth = (int) AssetConfig.scale(800);
		viewportDefaultHeight = (int) AssetConfig.scale(480);

		viewportWidth =  Gdx.graphics.getWidth();
		viewportHeight = Gdx.graphics.getHeight();
		if (viewportWidth < viewportHeight) {
			// Swaps width and height without a temp variable, e.g. 480x800: temp=1280, height
			// becomes 480, width becomes 1280-480=800.
			int temp = viewportWidth + viewportHeight;
			viewportWidth = temp - (viewportHeight = temp - viewportHeight);
		}

		// Scale factors are device size over the scaled default, e.g. a 1600x960 screen against an
		// 800x480 default gives 2.0 on both axes.
		viewportScaleX = ((float) viewportWidth) / viewportDefaultWidth;
		viewportScaleY = ((float) viewportHeight) / viewportDefaultHeight;

		// Exact float comparison, so the filters change only when the screen equals the scaled
		// default size exactly.
		if (viewportScaleX == 1 && viewportScaleY == 1) {
			AssetConfig.defaultUIBgMinTextureFilter = AssetConfig.DEFAULT_OPTIMIZATED_FILTER;
			AssetConfig.defaultUIBgMagTextureFilter = AssetConfig.DEFAULT_OPTIMIZATED_FILTER;
			AssetConfig.defaultUIMinTextureFilter = AssetConfig.DEFAULT_OPTIMIZATED_FILTER;
			AssetConfig.defaultUIMagTextureFilter = AssetConfig.DEFAULT_OPTIMIZATED_FILTER;
		} 
	}
	
	/**
	 * Row is shifted 16 bits and column added, e.g. row 2, col 5 gives 131072+5=131077; keys stay
	 * distinct only while col lies in 0..65535.
	 */
	public static int getUniqueCoordinate(int row, int col) {
		return (row << LEFT_SHIFT)  + col;
	}
}
