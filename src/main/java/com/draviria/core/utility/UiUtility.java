/*
 * Helpers for scene2d styles: copying a text button style and reading a named label style from a
 * skin.
 */
package com.draviria.core.utility;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class UiUtility {

    /**
     * Clone the existing TextButtonStyle, copying the font and disabled properties explicitly.
     */

    public static TextButton.TextButtonStyle cloneTextButtonStyle(TextButton.TextButtonStyle style) {
        // Assigning these fields shares the source's font and drawable objects instead of copying
        // them, so changes to those objects show in both styles.
        TextButton.TextButtonStyle newStyle = new TextButton.TextButtonStyle(style);
        newStyle.font = style.font;
        newStyle.fontColor = style.fontColor;
        newStyle.disabled = style.disabled;
        newStyle.disabledFontColor = style.disabledFontColor;
        return newStyle;
    }

    public static Label.LabelStyle getLabelStyle(Skin skin, String name) {
        return skin.get(name, Label.LabelStyle.class);
    }
}
