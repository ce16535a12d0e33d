package com.draviria.core.utility;

import com.badlogic.gdx.math.Vector2;

/**
 * Shared scratch vectors for the render thread. Their values last only until the next use.
 */
public class VectorUtils {

	public static final Vector2 tmp = new Vector2();
	public static final Vector2 tmp2 = new Vector2();
	public static final Vector2 tmp3 = new Vector2();
}
