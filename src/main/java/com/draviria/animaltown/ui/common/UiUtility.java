/*
 * Static helpers for common widgets: adding a share button to a container, copying a text button
 * style, fetching a label style from a skin, and cutting a string to a maximum length.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableButton;

public class UiUtility {
    public static Container addShareButton(Container container)
    {
        Container shareContainer = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
        TransformableButton shareBtn = shareContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_SHARE_BUTTON2, UiText.SHARE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), UiAsset.FBMESSENGER, SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE, false).getWidget();
        // Adds bottom padding to the cell at index 1 of the button's inner table.
        Cell cell = shareBtn.getButton().getCells().get(1);
        cell.padBottom(AssetConfig.scale(5));

        // The target container becomes the listener, so share clicks are handled by it.
        shareContainer.setListener(container);
        container.add(shareContainer);
        return shareContainer;
    }

    public static TextButton.TextButtonStyle cloneTextButtonStyle (TextButton.TextButtonStyle style) {
        // Starts from the copy constructor, then sets the font, colours and offsets from the
        // source.
        TextButton.TextButtonStyle style2 = new TextButton.TextButtonStyle(style);
        style2.font = style.font;
        style2.fontColor = style.fontColor;
        style2.unpressedOffsetX =  style.unpressedOffsetX;
        style2.unpressedOffsetY =  style.unpressedOffsetY;

        style2.checkedFontColor =  style.checkedFontColor;
        style2.downFontColor =  style.downFontColor;
        return style2;
    }

    public static Label.LabelStyle getLabelStyle (Skin skin, String styleName) {
        // Skin.get throws if no label style has that name.
        return  skin.get(styleName, Label.LabelStyle.class);
    }

    public static String getTrimmedString(String string, int maxLength) {
        // A string of length maxLength or more is cut to its first maxLength characters; e.g.
        // "abcdef" with 4 gives "abcd". Shorter strings come back unchanged, and a negative
        // maxLength makes substring throw.
        if(string.length() >= maxLength) {
            string = string.substring(0, maxLength);
        }
        return  string;
    }


}
