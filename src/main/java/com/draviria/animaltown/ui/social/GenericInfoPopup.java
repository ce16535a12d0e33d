/*
 * Shows a title, a wrapped, centred description and one button, and closes when the button is
 * pressed, optionally confirming to a GenericInfo owner. Both constructors store their text before
 * building the layout; the three-argument form leaves buttonText and parent null, so the button
 * shows the OK text and closing notifies no one.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.gdpr.GenericInfo;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class GenericInfoPopup extends PopUp {
    /**
     * Null unless set by the five-argument constructor; initializeLayout replaces null with the OK
     * text.
     */
    String buttonText;
    public String title;
    public String desc;
    GenericInfo parent;

    public GenericInfoPopup(WidgetId widgetId, String title, String desc) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        this.title = title;
        this.desc = desc;
        initializeLayout();
    }

    /**
     * The layout is built after parent and buttonText are assigned. parent is read only when the
     * button is clicked.
     */
    public GenericInfoPopup(WidgetId widgetId, String title, String desc, String buttonText, GenericInfo parent) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        this.title = title;
        this.desc = desc;
        this.parent = parent;
        this.buttonText = buttonText;
        initializeLayout();
    }

    public void initializeLayout() {
        add(new IntlLabel(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), true)).padTop(AssetConfig.scale(-10)).padBottom(AssetConfig.scale(10)) ;
        row();

        Container container = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL2);
        IntlLabel label = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE), true);
        // centre alignment
        label.setAlignment(Align.center);
        container.add(label).width(AssetConfig.scale(400));
        // Wrapping takes effect within the fixed 400-unit width that the cell gives the label.
        label.setWrap(true);
        add(container);
        row();
        if(buttonText == null) {
            buttonText = UiText.OK.getText();
        }
        addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padTop(AssetConfig.scale(7));

        // The popup listens to its own button, routing YES_BUTTON to click.
        setListener(this);
    }

    @Override
    public void click(IWidgetId widget) {
        switch((WidgetId)widget) {
            case YES_BUTTON:
                // The popup is stashed before onConfirm runs, so the owner's callback acts with
                // this popup already dismissed; any other widget id is ignored.
                this.stash();
                if(parent != null) {
                    parent.onConfirm();
                }
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
