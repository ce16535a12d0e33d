/*
 * Treats a sprite-sheet region as a grid of equal frames. Each time the texture is reset, it
 * rebuilds a GameAnimation that shows one frame every 1/fps seconds. The constructor computes
 * frame size once by integer division of the region size by the grid, and reset collects frames
 * row by row up to numberOfFrames.
 */
package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.draviria.core.assets.TextureAsset;

public class UiAnimationAsset extends TextureAsset {

	public static String animeName = "ui/animation/iconparticlespritesheet.png";
	/**
	 * A 218 by 357 region split into 2 columns and 5 rows gives 109 by 71 frames (357 / 5 = 71.4,
	 * truncated), with 10 frames played at 6 fps.
	 */
	public static UiAnimationAsset DOOBER_ANIME = new UiAnimationAsset(animeName,0, 0, 218, 357, 2, 5, 10, 6);

	public int frameWidth;
	public int frameHeight;
	private int frameRows;
	private int frameCols;
	public int numberOfFrames;
	public GameAnimation animation = null;
	public float fps;

	public UiAnimationAsset(String textureFile, int x, int y, int width, int height, int cols, int rows) {
		// By default every cell is used at 12 fps; for example, 3 columns by 2 rows gives 6
		// frames.
		this(textureFile, x, y, width, height, cols, rows, cols * rows, 12);
	}

	public UiAnimationAsset(String textureFile, int x, int y, int width, int height, int cols, int rows, int numberOfFrames, float fps) {
		super(textureFile, x, y, width, height, false);
		this.frameHeight = height / rows;
		this.frameWidth = width / cols;
		this.frameRows = rows;
		this.frameCols = cols;
		this.numberOfFrames = numberOfFrames;
		this.fps = fps;
	}

	@Override
	protected void reset() {
		super.reset();
		TextureRegion[][] frames = getTextureRegion().split(frameWidth, frameHeight);

		TextureRegion[] keyFrames = new TextureRegion[numberOfFrames];
		Vector2[] startPoint = new Vector2[numberOfFrames];
		int index = 0;
		
        for(int i = 0; i < frameRows; i++)
		{
			for(int j = 0; j < frameCols; j++)
			{
				// Cells past numberOfFrames are skipped, so a smaller count drops the last cells
				// in row-major order.
				if (index != numberOfFrames) {
					// Stores each frame's left and right U texture coordinates, not an x/y
					// position.
					startPoint[index] = new Vector2(frames[i][j].getU(), frames[i][j].getU2());
					keyFrames[index++] = frames[i][j];
				}
			}
		}
		// At 6 fps each frame lasts about 0.167 seconds.
		animation = new GameAnimation(1 / fps, keyFrames,startPoint);
	}
}
