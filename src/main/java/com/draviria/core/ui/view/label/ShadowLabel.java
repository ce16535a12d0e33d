/*
 * A translating label that can first draw a copy of itself in a shadow color, shifted one unit
 * right and one unit down, and then draw normally on top. setColor records the tint so it can be
 * put back after the shadow pass.
 */
package com.draviria.core.ui.view.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.core.utility.Utility;

public class ShadowLabel extends IntlLabel {
	
	private Color mShadowColor = Color.BLACK;
	private Color mPreviousColor = new Color(1,1,1,1);
	
	protected boolean mDrawShadow;
	
	public ShadowLabel(CharSequence text, LabelStyle ls) {
		this(text.toString(), ls, Utility.getMainGame().isI18On());
	}
	
	public ShadowLabel(String text, LabelStyle ls, boolean translate) {
		this(text, ls, "", translate);
	}
	
	public ShadowLabel(String text, LabelStyle ls, String widgetId, boolean translate) {
		this(text, ls, widgetId, translate, false);
	}
	
	public ShadowLabel(String text, LabelStyle ls, String widgetId, boolean translate, boolean drawShadow) {
		super(text, ls, widgetId, translate);
		mDrawShadow = drawShadow;
	}

	@Override
	public void setColor(Color color) {
		super.setColor(color);
		// The field stores the passed object, not a copy; draw later replaces it with a copy of
		// the current color.
		mPreviousColor = color;
	}
	
	public void setShadowColor(Color shadowColor) {
		// Setting a shadow color also turns the shadow on.
		mDrawShadow = true;
		mShadowColor = shadowColor;
	}
	
	public void setShadow(boolean value) {
		mDrawShadow = value;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (mDrawShadow) {
			Color fontColor = getStyle().fontColor;
			// The style's font color is set to null for the shadow pass, so the base label draw
			// tints with the shadow color alone. The color, font color and position are all
			// restored before the normal pass below.
			getStyle().fontColor = null;
			mPreviousColor = new Color(getColor());
			super.setColor(mShadowColor);
			setX(getX() + 1);
			setY(getY() - 1);
			super.draw(batch, parentAlpha);
			super.setColor(mPreviousColor);
			getStyle().fontColor = fontColor;
			setX(getX() - 1);
			setY(getY() + 1);
			
		}
		super.draw(batch, parentAlpha);
	}
	
}
