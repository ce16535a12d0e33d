/*
 * Draws a horizontal bar from a left end cap, one or two stretchable fill images and an optional
 * right end cap, laid out in an inner table. It sizes the fills from a value within a
 * minimum–maximum range. Every constructor chain ends in one of two base constructors that build
 * the pieces, compute totalChunks as the pixel width the fill may take, and call initialize(0,
 * 100). The fuller constructors then overwrite the range and call updateProgress. updateProgress
 * turns values into cell widths, hides the table when nothing should show, and rewrites the value
 * label that addValueLabel creates.
 */
package com.draviria.core.ui.view.progressbar;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;

/**
 * 
 * @Note Progress bars consist of a left curve, a middle piece and an optional
 *       right curve. A second middle piece can be added, which shows a
 *       secondary value after the first one.
 * 
 */
public class ProgressBar extends Container{
	/** Value may contain the value that has to start the bar from. **/
	private long minimumValue = 0;

	/** The maximum Value that can be achieved. **/
	private long maximumValue = 100;

	/**
	 * Width in pixels a full fill may take: the bar width minus the left cap, the left spacing
	 * and, when present, the right cap.
	 */
	private long totalChunks = 0;

	private Container progressTable = new Container();

	/**
	 * Cell holding the inner table in this container; the padding methods adjust it.
	 */
	private Cell<Table> progressTableCell;

	private TextureAssetImage firstMidLevel;
	private TextureAssetImage secondMidLevel;

	/**
	 * updateProgress sets the widths of these cells rather than resizing the images.
	 */
	private Cell<Image> firstFillCell;
	private Cell<Image> secondFillCell;

	private TextureAssetImage leftCurve;
	private TextureAssetImage rightCurve;

	/**
	 * Last first value passed to updateProgress; updateProgressBy adds to it and the value label
	 * shows it.
	 */
	private float lastValue = 0;
	
	private Label valueLabel;
	/**
	 * Added to both the shown value and the shown maximum.
	 */
	private int offset = 0;
	private String prefix = "";
	private boolean showDenominator = false;
	private float scaleHeight;
	
	
	
	
	
	/**
	 * Base constructor for a bar of a given width without a background; the next one is the same
	 * except that the width comes from a background asset, which is also passed to Container.
	 */
	public ProgressBar(int barWidth, BaseUiAsset firstMidLevelAsset, BaseUiAsset secondMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset, float leftSpacing, float topSpacing, float scale, final boolean reshapeMidAsset) {

		progressTable.left();
		progressTableCell = add(progressTable);
		progressTableCell.expand().left().top().padLeft(leftSpacing * scale).padTop(topSpacing * scale);

		leftCurve = new TextureAssetImage(leftCurveAsset);

		// The override applies reshapeMidAsset as the tiling setting before the inherited loading
		// runs.
		firstMidLevel = new TextureAssetImage(firstMidLevelAsset) { 
			@Override
			public void loadAsset() {
				this.setTileable(reshapeMidAsset);
				super.loadAsset();
			}
		};

		if (secondMidLevelAsset != null) {
			secondMidLevel = new TextureAssetImage(secondMidLevelAsset) { 
				@Override
				public void loadAsset() {
					this.setTileable(reshapeMidAsset);
					super.loadAsset();
				}
			};
		}

		// Example: width 200, a left cap of 10 and left spacing 5 give 185, and a right cap of 10
		// below leaves 175. The asset widths used here are unscaled.
		totalChunks = (long) (barWidth - leftCurveAsset.getWidth() - leftSpacing);

		progressTable.add(leftCurve).size(leftCurve.getWidth() * scale,
				leftCurve.getHeight() * scale);
		
		scaleHeight = firstMidLevel.getHeight()*scale;
		// The fill cells start at the mid asset's scaled width; the initialize call below replaces
		// it.
		firstFillCell = progressTable.addImage(firstMidLevel).size(firstMidLevel.getWidth() * scale,scaleHeight).fill();
	
		if(secondMidLevel != null) {
			// Sized from the first piece so both fills share one height.
			secondFillCell = progressTable.addImage(secondMidLevel).size(firstMidLevel.getWidth() * scale,
					scaleHeight).fill();
		}

		if (rightCurveAsset != null) {
			rightCurve = new TextureAssetImage(rightCurveAsset);

			totalChunks -= rightCurveAsset.getWidth();
			progressTable.addImage(rightCurve).size(rightCurve.getWidth() * scale,
					rightCurve.getHeight() * scale);
		}

		// Sets the range to 0–100 and the fill to the minimum; constructors that take a range
		// override both afterwards.
		initialize(0, 100);

		// Touch events pass through the bar.
		setTouchable(Touchable.disabled);
	}

	

	public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset firstMidLevelAsset, BaseUiAsset secondMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset, float leftSpacing, float topSpacing, float scale, final boolean reshapeMidAsset) {

		super(backgroundAsset);

		progressTable.left();
		progressTableCell = add(progressTable);
		progressTableCell.expand().left().top().padLeft(leftSpacing * scale).padTop(topSpacing * scale);
		
		leftCurve = new TextureAssetImage(leftCurveAsset);

		firstMidLevel = new TextureAssetImage(firstMidLevelAsset) { 
			@Override
			public void loadAsset() {
				this.setTileable(reshapeMidAsset);
				super.loadAsset();
			}
		};

		if (secondMidLevelAsset != null) {
			secondMidLevel = new TextureAssetImage(secondMidLevelAsset) { 
				@Override
				public void loadAsset() {
					this.setTileable(reshapeMidAsset);
					super.loadAsset();
				}
			};
		}

		totalChunks = (long) (backgroundAsset.getWidth() - leftCurveAsset.getWidth() - leftSpacing);

		progressTable.add(leftCurve).size(leftCurve.getWidth() * scale,
				leftCurve.getHeight() * scale);
		
		scaleHeight = firstMidLevel.getHeight()*scale;
		firstFillCell = progressTable.addImage(firstMidLevel).size(firstMidLevel.getWidth() * scale,scaleHeight).fill();
	
		if(secondMidLevel != null) {
			secondFillCell = progressTable.addImage(secondMidLevel).size(firstMidLevel.getWidth() * scale,
					scaleHeight).fill();
		}

		if (rightCurveAsset != null) {
			rightCurve = new TextureAssetImage(rightCurveAsset);

			totalChunks -= rightCurveAsset.getWidth();
			progressTable.addImage(rightCurve).size(rightCurve.getWidth() * scale,
					rightCurve.getHeight() * scale);
		}

		initialize(0, 100);

		setTouchable(Touchable.disabled);
	}

	
	
	public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset firstMidLevelAsset, BaseUiAsset secondMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset, long minimumValue, long maximumValue, long firstValue, long secondaryValue, float leftSpacing, float topSpacing, float scale, final boolean reshapeMidAsset) {

		// The delegated constructor has already initialized with 0–100; the range is set
		// afterwards and updateProgress redraws with it.
		this(backgroundAsset, firstMidLevelAsset, secondMidLevelAsset, leftCurveAsset, rightCurveAsset, leftSpacing, topSpacing, scale, reshapeMidAsset);

		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;

		updateProgress(firstValue, secondaryValue);

		setTouchable(Touchable.disabled);
	}

	
	public ProgressBar(int backgroundWidth, BaseUiAsset firstMidLevelAsset, BaseUiAsset secondMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset, long minimumValue, long maximumValue, long firstValue, long secondaryValue, float leftSpacing, float topSpacing, float scale, final boolean reshapeMidAsset) {

		this(backgroundWidth, firstMidLevelAsset, secondMidLevelAsset, leftCurveAsset, rightCurveAsset, leftSpacing, topSpacing, scale, reshapeMidAsset);

		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;

		updateProgress(firstValue, secondaryValue);

		setTouchable(Touchable.disabled);
	}

	/**
	 * @param backgroundAsset
	 * @param firstMidLevelAsset
	 * @param leftCurveAsset
	 * @param rightCurveAsset
	 * @param reshapeMidAsset
	 */
	public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset firstMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset, final boolean reshapeMidAsset) {
		// Passes 0 as both minimum and maximum, so updateProgress divides 0 by 0; the NaN result
		// casts to width 0, leaving the fill empty until initialize gives a real range.
		this(backgroundAsset, firstMidLevelAsset, (BaseUiAsset) null, leftCurveAsset, rightCurveAsset, 0, 0, 0, 0l, 0, 0, 1f, reshapeMidAsset);
	}
	
	/**
	 * @param backgroundAsset
	 * @param firstMidLevelAsset
	 * @param leftCurveAsset
	 * @param rightCurveAsset
	 */
	public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset firstMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset) {
		this(backgroundAsset, firstMidLevelAsset, (BaseUiAsset) null, leftCurveAsset, rightCurveAsset, 0, 0, 0, 0l, 0, 0, 1f, true);
	}

	/**
	 * @param backgroundAsset
	 * @param firstMidLevelAsset
	 * @param leftCurveAsset
	 * @param rightCurveAsset
	 * @param minimumValue
	 * @param maximumValue
	 * @param value
	 * @param reshapeMidAsset
	 */
	public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset firstMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset, long minimumValue, long maximumValue, long value, final boolean reshapeMidAsset) {
		this(backgroundAsset, firstMidLevelAsset, (BaseUiAsset) null, leftCurveAsset, rightCurveAsset, minimumValue, maximumValue, value, 0l, 0, 0, 1f, reshapeMidAsset);
	}

	/**
	 * @param backgroundAsset
	 * @param firstMidLevelAsset
	 * @param leftCurveAsset
	 * @param rightCurveAsset
	 * @param minimumValue
	 * @param maximumValue
	 * @param value
	 */
	public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset firstMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset, long minimumValue, long maximumValue, long value) {
		this(backgroundAsset, firstMidLevelAsset, (BaseUiAsset) null, leftCurveAsset, rightCurveAsset, minimumValue, maximumValue, value, 0l, 0, 0, 1f, true);
	}

	public ProgressBar(int backgroundWidth, BaseUiAsset firstMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset, long minimumValue, long maximumValue, long value) {
		this(backgroundWidth, firstMidLevelAsset, (BaseUiAsset) null, leftCurveAsset, rightCurveAsset, minimumValue, maximumValue, value, 0l, 0, 0, 1f, true);
	}
	
	
	
	public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset firstMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset, long minimumValue, long maximumValue, long value, float leftPadding, float topPadding, final boolean reshapeMidAsset) {
		this(backgroundAsset, firstMidLevelAsset, (BaseUiAsset) null, leftCurveAsset, rightCurveAsset, minimumValue, maximumValue, value, 0l, leftPadding, topPadding,1f,reshapeMidAsset);
	}


	/**
	 * @param backgroundAsset
	 * @param firstMidLevelAsset
	 * @param secondMidLevelAsset
	 * @param leftCurveAsset
	 * @param rightCurveAsset
	 */
	public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset firstMidLevelAsset, BaseUiAsset secondMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset) {
		this(backgroundAsset, firstMidLevelAsset, secondMidLevelAsset, leftCurveAsset, rightCurveAsset, 0f, 0f, 1f, true);
	}

	/**
	 * @param backgroundAsset
	 * @param firstMidLevelAsset
	 * @param secondMidLevelAsset
	 * @param leftCurveAsset
	 * @param rightCurveAsset
	 * @param minimumValue
	 * @param maximumValue
	 * @param value
	 * @param secondaryValue
	 */
	public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset firstMidLevelAsset, BaseUiAsset secondMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset, long minimumValue, long maximumValue, long value, long secondaryValue) {
		this(backgroundAsset, firstMidLevelAsset, secondMidLevelAsset, leftCurveAsset, rightCurveAsset, minimumValue, maximumValue, value, secondaryValue, 0f, 0f);
	}

	/**
	 * @param backgroundAsset
	 * @param firstMidLevelAsset
	 * @param secondMidLevelAsset
	 * @param leftCurveAsset
	 * @param rightCurveAsset
	 * @param minimumValue
	 * @param maximumValue
	 * @param value
	 * @param secondaryValue
	 * @param leftSpacing
	 * @param topSpacing
	 */
	public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset firstMidLevelAsset, BaseUiAsset secondMidLevelAsset, BaseUiAsset leftCurveAsset, BaseUiAsset rightCurveAsset, long minimumValue, long maximumValue, long value, long secondaryValue, float leftSpacing, float topSpacing) {
		this(backgroundAsset, firstMidLevelAsset, secondMidLevelAsset, leftCurveAsset, rightCurveAsset, minimumValue, maximumValue, value, secondaryValue, leftSpacing, topSpacing, 1.0f, true);
	}
	
	/**
	 * Returns the last first value given to updateProgress, not a width.
	 */
	public float getCurrentProgressValue() {
		return lastValue;
	}

	public void updateProgress(float value) {
		updateProgress(value, 0);
	}
	
	/**
	 * Example: range 0–100, totalChunks 175, first 40 and secondary 60 give widths 70 and 105; the
	 * second cell then gets 105 - 70 = 35.
	 */
	public void updateProgress(float firstValue, float secondaryValue) {
		
		// The division is done in float because firstValue is a float; widths are capped at
		// totalChunks, but not raised to zero.
		long firstWidthToChange = (long) (((firstValue - minimumValue) / (maximumValue - minimumValue)) * (totalChunks));
		
		firstWidthToChange = firstWidthToChange > totalChunks ? totalChunks : firstWidthToChange;
		
		firstFillCell.width(firstWidthToChange);
		
		if(secondMidLevel != null) {
			long secondaryWidthToChange = (long) (((secondaryValue - minimumValue) / (maximumValue - minimumValue)) * (totalChunks));
			secondaryWidthToChange = secondaryWidthToChange > totalChunks ? totalChunks : secondaryWidthToChange;
			
			// the second piece only covers what lies beyond the first one
			secondaryWidthToChange -= firstWidthToChange;
			secondFillCell.width(secondaryWidthToChange);
			
			// When the second piece has no width left, its cell is left empty.
			// secondMidLevel comes back once the secondary value passes the first.
			if(secondaryWidthToChange <= 0) {
				secondFillCell.setWidget(null);
			} else {
				secondFillCell.setWidget(secondMidLevel);
			}
		}

		// Width changes on the cells only show after the layout is recomputed.
		progressTable.invalidateHierarchy();
		
		// The first value is compared with the minimum but the secondary value with 0; for example
		// minimum 10, first 5 and secondary 0 hide the bar.
		if(firstValue - minimumValue < 0 && secondaryValue <= 0) {
			progressTable.setVisible(false);
		} else {
			progressTable.setVisible(true);
		}

		lastValue = firstValue;
		
		if(valueLabel != null) {
			// Example: prefix "Lv ", value 4.7, offset 1 and maximum 9 give "Lv 5/10", because the
			// value is truncated to 4 before the offset is added.
			String value = prefix + ((int)getCurrentProgressValue() + offset);
			if(showDenominator) {
				value += "/"+(getMaximumValue()+ offset);
			}
			
			valueLabel.setText(value);
		}
	}

	/**
	 * @param amount
	 */
	public void updateProgressBy(float amount) {
		updateProgress(lastValue + amount);
	}

	/**
	 * @param minimumValue
	 * @param maximumValue
	 */
	public void initialize(long minimumValue, long maximumValue) {
		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;

		// Overwritten with the minimum by the updateProgress call below.
		lastValue = 0;
		updateProgress(minimumValue);
	}

	

	/**
	 * @param topSpacing
	 */
	public void addTopPad(float topSpacing) {
		// Replaces the top padding set by the constructor; unlike that value, this one is not
		// multiplied by scale.
		progressTableCell.padTop(topSpacing);
	}

	/**
	 * @param leftSpacing
	 */
	public void addLeftPad(float leftSpacing) {
		progressTableCell.padLeft(leftSpacing);
	}

	/**
	 * @param top
	 * @param left
	 * @param bottom
	 * @param right
	 */
	public void addPad(int top, int left, int bottom, int right) {
		// Sets all four paddings at once, also unscaled.
		progressTableCell.pad(top, left, bottom, right);
	}

	/**
	 * @return the maximumValue
	 */
	public long getMaximumValue() {
		return maximumValue;
	}

	/**
	 * @param f
	 */
	public void setSecondMidLevelAplha(float f) {
		// Also fades the right cap so it matches the second piece.
		secondMidLevel.getColor().a = f;
		if (rightCurve != null) {
			rightCurve.getColor().a = f;
		}
	}

	/**
	 * @param widthToSubstract
	 */
	public void decreaseTotalChunks(long widthToSubstract) {
		// Only affects widths computed by later updateProgress calls.
		totalChunks -= widthToSubstract;
	}
	
	public void addValueLabel(Label.LabelStyle style, int offset, int offsetX, int offsetY) {
		// Shows the denominator and uses no prefix.
		addValueLabel(style, offset, offsetX, offsetY, true, "");
	}
	
	public void addValueLabel(Label.LabelStyle style, int offset, int offsetX, int offsetY, boolean showDenominator, String prefix) {
		this.offset = offset;
		// A null prefix becomes empty, so the text never starts with "null".
		this.prefix = prefix == null ? "" : prefix;
		this.showDenominator = showDenominator;
		String value = this.prefix + ((int)getCurrentProgressValue() + offset);
		if(showDenominator) {
			value +=  "/"+(getMaximumValue() + offset);
		}
		
		// Only one value label is kept; a new call replaces the old one.
		if(valueLabel != null) {
			removeActor(valueLabel);
		}
		
		addActor(valueLabel = new Label(value, style));
		// Centred on this container's width at the time of the call, then moved by offsetX;
		// offsetY is used as an absolute position.
		valueLabel.setX(((getWidth() - valueLabel.getWidth())/2)+offsetX);
		valueLabel.setY(offsetY);
		
	}
}
