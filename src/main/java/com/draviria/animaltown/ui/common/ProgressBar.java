/*
 * Draws a bar over a background image: left cap, stretchable middle, right cap, with the middle's
 * width set from a value within a min–max range. Progress only moves forward; initialize resets it
 * to the minimum and the range.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class ProgressBar extends Container {
	private int minimumValue = 0;
	private int maximumValue = 100;
	
	private int totalChunks = 0;
	private int midLevelAssetWidth = 0;
	private float lastValue = 0;
	private int lastProgress = 0;
	private Table progressTable;
	private TextureAssetImage leftCurve;
	private TextureAssetImage rightCurve;
	private TextureAssetImage midLevel;
	private Cell<Table> progressTableCell;
	private Cell<TextureAssetImage>  midLevelCell;
	
	public ProgressBar(UiAsset backgroundAsset, UiAsset progressBarValueAsset, UiAsset progressBarLeftCurveAsset, UiAsset progressBarRightCurveAsset) {
		super(backgroundAsset);
		progressTable = new Container();
		progressTableCell = add(progressTable);
		progressTableCell.expandX().left();

		leftCurve = new TextureAssetImage(progressBarLeftCurveAsset);
		rightCurve = new TextureAssetImage(progressBarRightCurveAsset);
		midLevel = new TextureAssetImage(progressBarValueAsset);
		midLevelAssetWidth = progressBarValueAsset.getWidth();
		// Widest the middle piece can get: background width minus both cap widths.
		totalChunks = backgroundAsset.getWidth() - progressBarLeftCurveAsset.getWidth() - progressBarRightCurveAsset.getWidth();

		progressTable.add(leftCurve);
		midLevelCell = progressTable.add(midLevel);
		progressTable.add(rightCurve);
		
		initialize(0, 100);
		touchable = false;
	}
	
	public ProgressBar(UiAsset backgroundAsset, UiAsset progressBarValueAsset, UiAsset progressBarLeftCurveAsset, UiAsset progressBarRightCurveAsset, int minimumValue, int maximumValue, int initialValue) {
		// The chained constructor leaves lastValue at 0, so initialValue only takes effect if it
		// is above 0.
		this(backgroundAsset, progressBarValueAsset, progressBarLeftCurveAsset, progressBarRightCurveAsset);
		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;
		updateProgress(initialValue);
		touchable = false;
	}
	
	public float getCurrentProgressValue() {
		return lastValue;
	}
	
	/**
	 * Values not above the last one are ignored. Width is the value's share of the range times
	 * totalChunks: range 0–100, totalChunks 200, value 25 gives 50 px. Results over totalChunks
	 * are clamped.
	 */
	public void updateProgress(float value) {
		if(value <= lastValue) {
			return;
		}
		
		int progress = (int) ((float)((value - minimumValue) / (maximumValue - minimumValue)) * totalChunks);
		if(progress > totalChunks) {
			progress = totalChunks;
		}
		midLevelCell.width(progress).fillX();
		progressTable.invalidateHierarchy();
		lastProgress = progress;
		lastValue = value;
	}
	
	/**
	 * A zero or negative delta changes nothing, since updateProgress ignores non-increasing
	 * values.
	 */
	public void updateProgressBy(float deltaValue) {
		updateProgress(lastValue + deltaValue);
	}
	
	public void initialize(int minValue, int maxValue) {
		minimumValue = minValue;
		maximumValue = maxValue;
		// Start just below minValue so updateProgress always applies and the middle width is reset.
		lastValue = minValue - 1;
		updateProgress(minValue);
	}

	public void addTopPad(int top) {
		progressTableCell.padTop(top);
	}

	/**
	 * Pads the cell holding the bar inside the background.
	 */
	public void addPad(int top, int left, int bottom, int right) {
		progressTableCell.pad(top, left, bottom, right);
	}
}
