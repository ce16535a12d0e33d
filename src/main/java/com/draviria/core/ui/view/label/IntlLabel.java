/*
 * A click label that adds translation, case conversion, darkening, a bottom color held in a
 * special style, and deferred drawing. setText runs the text through translation first, then
 * upper-casing, then lower-casing. Deferred drawing has two steps: while delayed and marked, draw
 * only caches the batch state and the alpha, and delayedDraw later draws with that state and puts
 * the batch back as it was. hit also has a test mode that reports the nearest named ancestor of
 * the touched label.
 */
package com.draviria.core.ui.view.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.testing.CoreTest;
import com.draviria.core.ui.basic.CachedDrawData;
import com.draviria.core.ui.basic.IDelayedDrawActor;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.utility.Utility;

public class IntlLabel extends ClickLabel implements IDelayedDrawActor {
	
	public Color bottomColor;
	public boolean isDarken = false;
	public boolean isTranslate = false;
	public boolean isUpperCase = false;
	public boolean isLowerCase = false;
	public int labelAlign = Align.left, lineAlign = Align.left;
	public boolean isWrapped = false;
	protected boolean hasKiwiLabelStyle;
	
	// Delayed Draw Specific members
	private CachedDrawData cachedDrawData = null;
	private boolean isDelayed = false;
	/**
	 * Starts at 3, a value setDrawLayer itself never stores, since it clamps to 0 through 2.
	 */
	private int layer = 3;
	private boolean isMarkedForDelayedDraw = true;
	
	public IntlLabel(CharSequence text, LabelStyle ls) {
		this(text.toString(), ls, Utility.getMainGame().isI18On());
	}
	
	public IntlLabel(String text, LabelStyle ls, boolean translate) {
		this(text, ls, "", translate);
	}
	
	public IntlLabel(String text, LabelStyle ls, String widgetId, boolean translate) {
		super(translate ? Utility.getMainGame().getTranslation(text) : text, ls, widgetId);
		// Labels start untouchable; setListener turns touch back on.
		setTouchable(Touchable.disabled);
		isTranslate = translate;
	}
	
	@Override
	public void setAlignment(int labelAlign, int lineAlign) {
		this.labelAlign = labelAlign;
		this.lineAlign = lineAlign;
		super.setAlignment(labelAlign, lineAlign);
	}
	
	public void setText(CharSequence text) {
		setText(text.toString(), false, false);
	}	
	
	public void setText(String text, boolean upperCase, boolean lowerCase) {
		isUpperCase = upperCase;
		isLowerCase = lowerCase;
		if (isTranslate) {
			text = Utility.getMainGame().getTranslation(text);
		}
		if (upperCase) {
			text = StringUtils.toUpperCase(text);
		}
		// With both flags set, lower-casing runs last, so the text ends up lower case.
		text = lowerCase ? StringUtils.toLowerCase(text) : text;
		super.setText(text);
	}
	
	@Override
	public void setWrap(boolean wrap) {
		super.setWrap(wrap);
		this.isWrapped = wrap;
	}
	
	@Override
	public String toString() {
		return getText().toString();
	}
	
	public void darkenLabel(float val) {				
		// Darkening multiplies the RGB values and happens at most once until it is undone; values
		// above 1 do nothing. Undoing doubles the current RGB values, which gives back the
		// original color only after darkening by 0.5. For example, r = 0.8 becomes 0.4 and then
		// 0.8 again, but after a factor of 0.25 it becomes 0.2 and then only 0.4.
		if (val < 1 && !isDarken) {
			Color currColor = getColor();
			setColor(currColor.r * val, currColor.g * val, currColor.b * val, currColor.a);
			isDarken = true;
		} else if (val == 1 && isDarken) {
			Color currColor = getColor(); 
			setColor(currColor.r * 2 * val, currColor.g * 2 * val, currColor.b * 2 * val, currColor.a);
			isDarken = false;
		}
	}
	
	@Override
	public void setStyle(LabelStyle style) {
		if (style == null) {
			throw new IllegalArgumentException("style cannot be null.");
		}
		if (style.font == null) {
			throw new IllegalArgumentException("Missing LabelStyle font.");
		}
		super.setStyle(style);
		// The flag records whether the style carries a bottom color, based on its runtime type.
		if (style instanceof KiwiLabelStyle) {
			hasKiwiLabelStyle = true;
		}
		else {
			super.setStyle(style);
			hasKiwiLabelStyle = false;
		}
		invalidateHierarchy();
	}
	
	public void setBottomColor(Color color) {
		// A null color only clears the field and leaves the current style unchanged.
		if(color == null) {
			bottomColor = null;
			return;
		}
		
		// The first call only stores a copy of the color. Later calls change the stored color and
		// also replace the style with one that uses the current font color for both font color
		// slots plus the bottom color.
		if(bottomColor == null) {
			bottomColor = new Color(color);
		}
		else {
			bottomColor.set(color);
			setStyle(new KiwiLabelStyle(getStyle().font, getStyle().fontColor,
					getStyle().fontColor, bottomColor));
		}
	}
	
	public void setBottomColor(float r, float g, float b, float a) {
		if(bottomColor == null) {
			bottomColor = new Color(r, g, b, a);
		}
		else {
			bottomColor.set(r, g, b, a);
			setStyle(new KiwiLabelStyle(getStyle().font, getStyle().fontColor,
					getStyle().fontColor, bottomColor));
		}
	}
	
	public Color getBottomColor()
	{
		return bottomColor;
	}

	@Override
	public int getDrawLayer() {
		return layer;
	}

	@Override
	public void setDrawLayer(int layer) {
		// Out-of-range layers are clamped, so 5 becomes 2 and -1 becomes 0.
		if(layer > 2) {
			this.layer = 2;
		}
		else if(layer < 0) {
			this.layer = 0;
		}
		else {
			this.layer = layer;
		}
	}

	@Override
	public void setDelayed(boolean isDelayed) {
		// The cache is created once, on the first enabling call, and kept when delaying is later
		// turned off. It must exist before draw or delayedDraw runs in delayed mode.
		if(isDelayed && cachedDrawData == null) {
			cachedDrawData = new CachedDrawData(this);
		}
		this.isDelayed = isDelayed;
	}

	@Override
	public boolean isMarkedForDelayedDraw() {
		return isMarkedForDelayedDraw;
	}

	@Override
	public void markForDelayedDraw(boolean isMarkedForDelayedDraw) {
		this.isMarkedForDelayedDraw = isMarkedForDelayedDraw;
	}

	@Override
	public void delayedDraw(SpriteBatch batch) {
		if(isDelayed && isMarkedForDelayedDraw) {
			// The cached alpha restored from the batch state is used as the parent alpha, and
			// afterwards the batch gets back the state it had before this deferred draw.
			super.draw(batch, cachedDrawData.restoreCachedData(batch));
			cachedDrawData.restoreToOldState(batch);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(isDelayed && isMarkedForDelayedDraw) {
			cachedDrawData.cacheData(batch, parentAlpha);
		}
		else super.draw(batch, parentAlpha);
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// In this test mode the touchable flag is ignored, and any point inside the label's bounds
		// counts as a hit. The search then climbs through the parents to the first named actor and
		// reports its name to the main game and to standard output.
		if (CoreTest.isEnabledTextDisplayForLabel()) {
			Actor actor = x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
			if (actor != null) {
				Actor parentActor = actor;
				while (parentActor != null) {
					if (parentActor.getName() != null && parentActor.getName()!= "") {
						Utility.getMainGame().setDebugTextForWidgetId(parentActor.getName());
						System.out.println("For Label parent Widget Clicked: " + parentActor.getName());
						break;
					} else {
						parentActor = parentActor.getParent();
					}
				}
			}
			return actor;
		} else {
			return super.hit(x, y, touchable);
		}
	}
	
}
