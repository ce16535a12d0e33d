/*
 * A TextButton whose label cell holds a row with a scaled icon image followed by the original
 * label.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class IconButton extends TextButton {
    private TextureAssetImage iconImage;

    public IconButton(String text, TextButtonStyle style, String name, UiAsset iconAsset, float iconScaleX, float iconScaleY) {
        super(text, style, name);
        iconImage = new TextureAssetImage(iconAsset);
        Container innerContainer = new Container();
        // The icon size is its natural size times the scale factors, truncated to int. For
        // example, 64 × 0.5 gives 32. It has 10 units of padding before the label.
        innerContainer.add(iconImage).padRight(10).size((int) (iconImage.width * iconScaleX), (int) (iconImage.height * iconScaleY));
        innerContainer.add(getLabel());
        getLabelCell().setWidget(innerContainer);
    }
}
