/*
 * Holds process-wide settings as static fields that any code can read and change. These include
 * viewport and scale values, zoom bounds, tile and FPS flags, and shared device and sound manager
 * references. It also derives map dimensions from the CoreConfig bounds, once when the class loads
 * and again on each getter call.
 */
package com.draviria.el;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.config.CoreConfig;

public class SharedConfig {
	public static BaseDevice device;
	public static final boolean DEBUG = false;
	public static final int MAX_Z_ORDER = Integer.MAX_VALUE; 

	// The map start must be set before the initial map size is computed.
	static {
		CoreConfig.mapStartX = -7;
	}

	/**
	 * Fixed when the class loads, e.g. with mapEndX 10 this gives 10 - (-7) + 1 = 18. Later
	 * changes to the CoreConfig bounds show only through getMapSizeX and getMapSizeY.
	 */
	public static final int MAP_INITIAL_DEFAULT_SIZE_X = CoreConfig.mapEndX - CoreConfig.mapStartX + 1;
	public static final int MAP_INITIAL_DEFAULT_SIZE_Y = CoreConfig.mapEndY - CoreConfig.mapStartY + 1;

	public static boolean upScaled = false;
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;
	/**
	 * Both start at -1, a value no real viewport size takes.
	 */
	public static int viewportWidth = -1;
	public static int viewportHeight = -1;
	public static Rectangle stageViewport = new Rectangle();
	
	//viewport parameter
	public static int DESKTOP_VIEWPORT_WIDTH = 800;
	public static int DESKTOP_VIEWPORT_HEIGHT = 480;
	public static int VIEWPORT_DEFAULT_WIDTH = 800;
	public static int VIEWPORT_DEFAULT_HEIGHT = 480;
	public static int UI_VIEWPORT_WIDTH = 800;
	public static int UI_VIEWPORT_HEIGHT = 480;
	
	public static String GROUP_OBJECTS_NAME = "objects";
	public static String GROUP_TILES_NAME = "tiles";
	
	public static float WORLD_TO_PIXEL_RATIO = 1.0f;

	public static boolean debug = true;
	
	public static float MAX_ZOOM = 1.0f;
	public static float MIN_ZOOM = 6.0f;
	public static float ZOOM_DELTA = 0.02f;
	public static float DEFAULT_ZOOM = 2.0f;
	
	/**
	 * Reads the current bounds on every call and counts both end tiles, hence the + 1.
	 */
	public static int getMapSizeX(){
		return CoreConfig.mapEndX - CoreConfig.mapStartX + 1;
	}
	public static int getMapSizeY(){
		return CoreConfig.mapEndY - CoreConfig.mapStartY + 1;
	}
	
	public static float tileOffsetX = 0.0f;
	public static float tileOffsetY = 0.0f;
	
	public static final Color DEACTIVATED_COLOR = Color.GRAY;

	public static boolean shouldActBaseTiles = false;
	public static boolean shouldDrawBaseTiles = false;
	public static boolean shouldControlFPS = false;
	public static int CONTROLLED_FPS = 40;
	
	public static boolean isEditMode = false;
	
	public static String appPackageName = "com.draviria.core";
	
	public static SoundManager soundManager;
	
	public static boolean IS_WORLD_ENABLED = false; 
	
	public static int WORLD_VELOCITY_ITERATIONS;
	public static int WORLD_POSITION_ITERATIONS;
}
