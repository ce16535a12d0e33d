/*
 * A non-touchable label that can translate its text and draw a drop shadow. With the translate
 * flag, the constructors and setText pass the text through IntlTranslation, using it as a lookup
 * key. When a shadow has been enabled, draw first paints a copy one unit right and one unit down
 * in the shadow colour, then restores the colour, position and style font colour before drawing
 * the normal text on top.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.util.Utility;

public class CustomLabel extends Label {
    private Color shadowColor;
    boolean drawShadow = false;
    /**
     * Holds the last colour set through setColor, and draw overwrites it with a snapshot of the
     * current colour before the shadow pass.
     */
    private Color previousColor = new Color(1, 1, 1, 1f);
    private boolean translate = false;

    public CustomLabel(String text, LabelStyle style, String name, boolean translate) {
        // The translate flag is also kept, so every later setText(CharSequence) call translates
        // again.
        super(translate ? IntlTranslation.getTranslation(text) : text, style);
        setName(name);
        this.translate = translate;
        setTouchable(Touchable.disabled);
    }

    public CustomLabel(String text, LabelStyle style, boolean translate) {
        super(translate ? IntlTranslation.getTranslation(text) : text, style);
        this.translate = translate;
        setTouchable(Touchable.disabled);
    }

    public CustomLabel(CharSequence text, LabelStyle style, String name) {
        this(text.toString(), style, name, false);
    }

    public CustomLabel(CharSequence text, LabelStyle style) {
        this(text.toString(), style, false);
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    public CustomLabel drawShadow(Color shadowColor) {
        this.drawShadow = true;
        this.shadowColor = shadowColor;
        return this;
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        previousColor  = color;
    }
    
    @Override
    public String toString() {
    	return "CustomLabel : "+ getText();
    }
    /**
     * Steps run in the order translate, upper-case, lower-case, so with both case flags set the
     * result is lower-case. The result then goes through setText(CharSequence), which applies the
     * instance translate flag as well.
     */
    public void setText(String text, boolean translate, boolean isUpperCase, boolean isLowerCase) {
    	if(translate) {
    		text = IntlTranslation.getTranslation(text);
    	}
    	if(isUpperCase) {
    		text = Utility.toUpperCase(text);
    	}
    	setText(isLowerCase?Utility.toLowerCase(text):text);
    }
    
    @Override
    public void setText(CharSequence newText) {
    	super.setText(translate?IntlTranslation.getTranslation(newText.toString()):newText);
    }
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (drawShadow) {
            Color prevStyleFontColor = this.getStyle().fontColor;
            // Clearing the style font colour lets the shadow pass take its tint from the actor
            // colour; it is put back afterwards.
            this.getStyle().fontColor =  null;
            previousColor = new Color(getColor());
            super.setColor(shadowColor);
            // Moves one unit right and one unit down for the shadow pass only, and the lines below
            // undo the move before the real draw.
            setX(getX()+1);
            setY(getY()-1);
            super.draw(batch, parentAlpha);
            super.setColor(previousColor);
            this.getStyle().fontColor = prevStyleFontColor;
            setX(getX()-1);
            setY(getY()+1);
        }
        super.draw(batch, parentAlpha);
    }
}
