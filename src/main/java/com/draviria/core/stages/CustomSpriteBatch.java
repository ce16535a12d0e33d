package com.draviria.core.stages;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A SpriteBatch that can also draw a region onto any four corners, so that an image can be
 * skewed (as the sway effect does).
 */
public class CustomSpriteBatch extends SpriteBatch {

	private final float[] vertices = new float[20];

	/**
	 * positions holds the corners as x,y pairs: bottom left, top left, top right, bottom right.
	 */
	public void draw(TextureRegion region, float[] positions) {
		float color = getColor().toFloatBits();
		float u = region.getU();
		float v = region.getV2();
		float u2 = region.getU2();
		float v2 = region.getV();
		float[] corners = { u, v, u, v2, u2, v2, u2, v };
		for (int i = 0; i < 4; i++) {
			int idx = i * 5;
			vertices[idx] = positions[i * 2];
			vertices[idx + 1] = positions[i * 2 + 1];
			vertices[idx + 2] = color;
			vertices[idx + 3] = corners[i * 2];
			vertices[idx + 4] = corners[i * 2 + 1];
		}
		draw(region.getTexture(), vertices, 0, 20);
	}
}
