/*
 * Builds a medium popup announcing a helper. It has a title with a small close button, a brown box
 * holding the translated information text with each '#' replaced by the helper's translated name,
 * the helper's market image to the left of the box, and an OK button. The popup handles its own
 * clicks: close and OK both stash it with false, and any other widget id is ignored. It registers
 * no required texture assets of its own.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * Announces a helper the player just bought.
 */
public class NewAnimalHelperPopup extends PopUp implements IClickListener {

    public NewAnimalHelperPopup(Helper helper) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_HELPER_POPUP);
        initTitleAndCloseButton(UiText.NEW_ANIMAL_HELPER_ANNOUNCEMENT.getText(), (int) (getHeight() - AssetConfig.scale(72)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE, false);
        VerticalContainer box = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        box.setX(AssetConfig.scale(197));
        box.setY(AssetConfig.scale(80));
        addActor(box);
        // The template is translated before the replacement, so the '#' mark must survive
        // translation for the name to appear. String.replace swaps every '#', so a template with
        // two marks shows the name twice.
        Label info = new IntlLabel(IntlTranslation.getTranslation(UiText.NEW_ANIMAL_HELPER_INFORMATION.getText())
                .replace("#", IntlTranslation.getTranslation(helper.name)), KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_DESC), false);
        // The text wraps at the cell width of 250 scaled units set just below.
        info.setWrap(true);
        info.setAlignment(Align.center, Align.center);
        box.add(info).expand().width(AssetConfig.scale(250));

        // The image is added to the popup rather than to the box, so its scaled (20, 80) position
        // is in popup coordinates, to the left of the box at x 197.
        TextureAssetImage helperImage = new TextureAssetImage(helper.getMarketTextureAsset());
        helperImage.setX(AssetConfig.scale(20));
        helperImage.setY(AssetConfig.scale(80));
        addActor(helperImage);

        addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true)
                .expand().bottom().right().padRight(AssetConfig.scale(120)).padBottom(AssetConfig.scale(23));
        setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes every clicked id is a WidgetId; any other IWidgetId type would throw
        // ClassCastException here.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
            case YES_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
