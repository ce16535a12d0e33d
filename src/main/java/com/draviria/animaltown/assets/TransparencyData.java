/*
 * Records, for one image, the bounding box of its non-transparent pixels and optionally a coarse
 * grid of transparent samples, so a point can be hit-tested without keeping the pixmap. update
 * fills the box from a Pixmap first and then, if the grid was requested, samples every tenth pixel
 * inside it; isTransparent answers from the box and grid afterwards. The box fields start at
 * sentinel values that isPrepared uses to tell whether update has run.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.EventLogger;

import java.util.BitSet;

public class TransparencyData {
	/**
	 * Grid spacing in pixels, in both directions.
	 */
	private static int ALPHA_INFO_SCAN_DELTA = 10;
	public short leftNonTransparentX = -1;
	public short rightNonTransparentX = Short.MAX_VALUE;
	public short topNonTransparentY = -1;
	public short bottomNonTransparentY = Short.MAX_VALUE;
	/**
	 * A set bit means the sampled pixel of that grid cell is fully transparent; null when inner
	 * data was not requested.
	 */
	private BitSet alphaInfo;
	Vector2 tempVector = new Vector2();
	
	public TransparencyData(boolean storeInnerTransparencyData){
		if(storeInnerTransparencyData){
			alphaInfo = new BitSet();
		}
	}
	
	public TransparencyData(){
		this(true);
	}
	
	public boolean isPrepared(){
		return leftNonTransparentX != -1 || rightNonTransparentX != Short.MAX_VALUE || topNonTransparentY != -1 || bottomNonTransparentY != Short.MAX_VALUE;
	}
	
	public void update(Pixmap pixmap){
		updateBoundaries(pixmap);
		if(alphaInfo != null){
			updateInner(pixmap);
		}
		EventLogger.ASSETS.debug("Transparency Data Calculation done..");
	}
	
	private boolean isTransparent(int x, int y, Pixmap pixmap){
		int rgbaValue = pixmap.getPixel(x, y);
		// getPixel returns RGBA8888, so the lowest byte is alpha.
		int alpha = ((rgbaValue >> 0) & 0xFF);
		return alpha == 0;
	}
	
	public boolean isTransparent(int x, int y){
		if(y < topNonTransparentY || y > bottomNonTransparentY || x < leftNonTransparentX || x > rightNonTransparentX ){
			return true; // can be false if you want to have some margin
		}
		// Needs alphaInfo, so an instance built without inner data cannot answer points inside the
		// box. The answer is the sample at the top-left corner of the point's 10-pixel cell.
		return alphaInfo.get(getIndex(tempVector.set(x, y)));
	}
	
	private int getIndex(Vector2 vector){
		Vector2 scaledCoordinates = getScaledCoordinates(vector);
		// Row-major over sample columns: left 5 and right 44 give (39 + 10) / 10 = 4 columns, so
		// point (27, 33) with top 3 lands in cell (2, 3), index 2 + 3 * 4 = 14.
		return (int)(scaledCoordinates.x + scaledCoordinates.y * ((rightNonTransparentX - leftNonTransparentX + ALPHA_INFO_SCAN_DELTA) / ALPHA_INFO_SCAN_DELTA));
	}
	
	private void updateInner(Pixmap pixmap){
		for(int x = leftNonTransparentX; x <= rightNonTransparentX; x += ALPHA_INFO_SCAN_DELTA){
			for(int y = topNonTransparentY; y <= bottomNonTransparentY; y += ALPHA_INFO_SCAN_DELTA){
				if(isTransparent(x, y, pixmap)){
					alphaInfo.set(getIndex(tempVector.set(x,y)));
				}
			}
		}
	}
	
	private Vector2 getScaledCoordinates(Vector2 vector){
		// Overwrites the given vector in place with its cell coordinates.
		return vector.set((int)((vector.x - leftNonTransparentX) / ALPHA_INFO_SCAN_DELTA), (int)((vector.y - topNonTransparentY) / ALPHA_INFO_SCAN_DELTA));
	}
	
	/**
	 * The sentinel values double as loop-exit flags, so this must run on fields still at their
	 * initial values; a fully transparent image ends with a box covering the whole pixmap.
	 */
	private void updateBoundaries(Pixmap pixmap){
		int width = pixmap.getWidth();
		int height = pixmap.getHeight();
		for(int y = 0; y < height; y++){
			for(int x = 0; x < width; x++){
				if(!isTransparent(x, y, pixmap)){
					topNonTransparentY = (short)y;
					break;
				}
			}
			if(topNonTransparentY != -1){
				break;
			}
		}
		if(topNonTransparentY == -1){
			topNonTransparentY = 0;
		}
		for(int y = height - 1; y >= 0; y--){
			for(int x = 0; x < width; x++){
				if(!isTransparent(x, y, pixmap)){
					bottomNonTransparentY = (short)y;
					break;
				}
			}
			if(bottomNonTransparentY != Short.MAX_VALUE){
				break;
			}
		}
		if(bottomNonTransparentY == Short.MAX_VALUE){
			bottomNonTransparentY = (short)(height - 1);
		}
		// Left and right edges are searched only between the rows found above.
		for(int x = 0; x < width; x++){
			for(int y = topNonTransparentY; y <= bottomNonTransparentY; y++){
				if(!isTransparent(x, y, pixmap)){
					leftNonTransparentX = (short)x;
					break;
				}
			}
			if(leftNonTransparentX != -1){
				break;
			}
		}
		if(leftNonTransparentX == -1){
			leftNonTransparentX = 0;
		}
		for(int x = width - 1; x >= 0; x--){
			for(int y = topNonTransparentY; y <= bottomNonTransparentY; y++){
				if(!isTransparent(x, y, pixmap)){
					rightNonTransparentX = (short)x;
					break;
				}
			}
			if(rightNonTransparentX != Short.MAX_VALUE){
				break;
			}
		}
		if(rightNonTransparentX == Short.MAX_VALUE){
			rightNonTransparentX = (short)(width - 1);
		}
	}

}
