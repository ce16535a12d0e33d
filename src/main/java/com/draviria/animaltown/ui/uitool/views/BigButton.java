/*
 * Builds a button of fixed size, 169 by 46 multiplied by scale. Its background is the go-button
 * image and its text uses the bold 24 font, starting empty. The inner text button is given the
 * name "button", and getScrollPaneWidget returns null for any name.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

/**
 * A large button made with the UI tool: the green button art with a text, named "button" so
 * that the screen's data can set its text and click.
 */
public class BigButton extends UICreatorContainer {

    public BigButton(IWidgetId widgetId, float dpiScaleFactor, UICreatorDataProvider.UICreatorContainerData uiCreatorContainerData) {
        super(null, widgetId, dpiScaleFactor, uiCreatorContainerData);
        this.setWidth(169 * scale);
        this.setHeight(46 * scale);
        this.setName("BigButton");
    }

    @Override
    protected void initializeLayout() {
        CoreDrawable background = UICreatorContainer.getBg("ui/buttons/btn_go.png");
        // The drawable gets the same scaled 169 by 46 as the container and the button cell, so the
        // art fills the button exactly.
        background.setTotalWidth(169 * scale);
        background.setTotalHeight(46 * scale);
        TextButton.TextButtonStyle style = getTextButtonStyle("bold_24.fnt");
        style.up = background;
        Cell cell = addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int) (169.0 * scale), (int) (46.0 * scale)), background, null, null, "", style, false, false);
        ((Actor) cell.getWidget()).setName("button");
    }

    @Override
    protected Actor getScrollPaneWidget(String widgetName) {
        return null;
    }
}
