/*
 * Builds a medium popup announcing a citizen. An announcer image, drawn at 0.7 scale, sits on the
 * left. A box lays out the citizen's market image and then its translated information line. When a
 * producer is given, the producer's market image is drawn at 0.4 scale inside the box. Close and
 * OK both stash the popup with false, and other ids are ignored. The announcer image and the box
 * background are the only textures it declares as required.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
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
 * Announces a citizen that a building produced for the first time, with the building it came
 * from.
 */
public class NewCitizenPopup extends PopUp implements IClickListener {

    public NewCitizenPopup(Citizen citizen, Asset producer) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_CITIZEN_POPUP);
        initTitleAndCloseButton(UiText.NEW_ANIMAL_CITIZEN_ANNOUNCEMENT.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.NEW_ANIMAL_CITIZEN_POPUP_TITLE, false);
        TextureAssetImage announcer = new TextureAssetImage(UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER);
        announcer.setScale(0.7f);
        announcer.setX(AssetConfig.scale(5));
        announcer.setY(AssetConfig.scale(40));
        addActor(announcer);

        VerticalContainer box = new VerticalContainer(UiAsset.NEW_CITIZEN_ANNOUNCEMENT_BG);
        box.setX(AssetConfig.scale(200));
        box.setY(AssetConfig.scale(70));
        addActor(box);
        // The citizen image is added before the label, so it comes first in the box layout, and
        // its cell expands into any spare room.
        box.add(new TextureAssetImage(citizen.getMarketTextureAsset())).expand();
        // The translated template has each '#' replaced by the citizen's translated name, the same
        // scheme the helper popup uses.
        Label info = new IntlLabel(IntlTranslation.getTranslation(UiText.NEW_ANIMAL_CITIZEN_INFORMATION.getText())
                .replace("#", IntlTranslation.getTranslation(citizen.getName())), KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_CITIZEN_POPUP_DESC), false);
        info.setAlignment(Align.center, Align.center);
        box.add(info).padBottom(AssetConfig.scale(10));
        // A null producer only leaves the producer image out; the rest of the popup is built the
        // same way.
        if (producer != null) {
            MarketTextureAssetImage producerImage = new MarketTextureAssetImage(producer.getMarketTextureAsset());
            producerImage.setScale(0.4f);
            producerImage.setX(AssetConfig.scale(20));
            producerImage.setY(AssetConfig.scale(20));
            // Because it is added with addActor instead of add, the image gets no layout cell and
            // is placed by the x and y set above, in the box's coordinates.
            box.addActor(producerImage);
        }
        addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true)
                .expand().bottom().right().padRight(AssetConfig.scale(40)).padBottom(AssetConfig.scale(20));
        setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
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
        // Only the two fixed UiAsset textures are listed; the citizen and producer images come
        // from their own market assets.
        setRequiredAsset(UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER.getAsset(), UiAsset.NEW_CITIZEN_ANNOUNCEMENT_BG.getAsset());
    }
}
