/*
 * Shows a popup when no helper is free. When the helper list is null or empty, it shows a variant
 * saying that no helper is bound. The constructor picks the title and text from that helper check,
 * and it disables the market button if the player already owns any asset in the bound-helpers
 * category. click either closes the popup or opens the market on the bound-helpers category.
 * Closing pans the game stage to the first bound helper's actor and requests an ad for the
 * helpers-occupied placement. canDisplay holds the popup back while a forced guided task is
 * running.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;

public class EveryonebusyPopup extends PopUp implements IClickListener{

    public EveryonebusyPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.EVERYONE_BUSY_POPUP);
        String popupTitle = UiText.EVERYONE_BUSY_TITLE.getText();
        if (Helper.getAllHelpers()==null || Helper.getAllHelpers().size() == 0) {
            popupTitle = UiText.UNBOUND_HELPER_TITLE.getText();
        }
        // English gets its own title style, and every other locale uses the bold 28 brown style.
        initTitleAndCloseButton(popupTitle, (int)(getHeight() - AssetConfig.scale(62)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())?LabelStyleName.EVERYONE_BUSY_POPUP_TITLE: LabelStyleName.BOLD_28_CUSTOM_BROWN, false);

        TextureAssetImage announcerContainerImage = new TextureAssetImage(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        announcerContainerImage.setX(AssetConfig.scale(50));
        announcerContainerImage.setY(AssetConfig.scale(81));
        addActor(announcerContainerImage);

        String labelText = UiText.EVERYONE_BUSY_TEXT.getText();
        if (Helper.getAllHelpers()==null || Helper.getAllHelpers().size() == 0) {
            labelText = UiText.UNBOUND_HELPER.getText();
        }
        Label descriptionLabel = new IntlLabel(labelText, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        descriptionLabel.setAlignment(Align.center, Align.center);
        // The label's width is two thirds of the brown inset image's width, which is where the
        // text wraps. The expression multiplies before it divides, so a width of 300 gives 600 / 3
        // = 200.
        descriptionLabel.setWidth(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM.getWidth() * 2/3);
        descriptionLabel.setWrap(true);
        descriptionLabel.setX(AssetConfig.scale(200));
        descriptionLabel.setY(AssetConfig.scale(120));
        addActor(descriptionLabel);

        TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        announcerImage.setX(AssetConfig.scale(17));
        announcerImage.setY(AssetConfig.scale(82));
        addActor(announcerImage);

        Cell goToShopButtonCell = addTextButton(UiAsset.BUTTON_LARGE, WidgetId.GO_TO_SHOP_BUTTON, UiText.EVERYONE_BUSY_GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).expand().bottom().padBottom(AssetConfig.scale(22));
        // The category is looked up by the lower-cased enum name. If the lookup returns null,
        // boundHelpers stays null and the market button stays enabled.
        AssetCategory assetCategoryEntity = AssetHelper.getAssetCategory(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase());
        List<UserAsset> boundHelpers = null;
        if (assetCategoryEntity != null) {
            boundHelpers = UserAsset.getUserAssetForCategory(assetCategoryEntity);
        }
        if (boundHelpers != null && boundHelpers.size() > 0) {
            TransformableButton transformableButton = (TransformableButton) goToShopButtonCell.getWidget();
            transformableButton.getButton().setDisabled(true);
        }
    }

    @Override
    public void click(IWidgetId id) {
        WidgetId widgetId = (WidgetId) id;
        switch (widgetId) {
            case CLOSE_BUTTON:

                stash(true);
                AssetCategory assetCategoryEntity = AssetHelper.getAssetCategory(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase());
                List<UserAsset> boundHelpers = null;
                if(assetCategoryEntity != null) {
                    boundHelpers = UserAsset.getUserAssetForCategory(assetCategoryEntity);
                }
                // The actor is checked as well as the list, because a null associatedActor leaves
                // nothing to pan to.
                if(boundHelpers != null && boundHelpers.size() > 0 && boundHelpers.get(0).associatedActor != null){
                    KiwiGame.gameStage.panToActor(boundHelpers.get(0).associatedActor, 1.5f);
                }
                // The ad request is made on every close, whether or not a helper was panned to.
                KiwiGame.deviceApp.fetchAd(AdPlacement.HELPERS_OCCUPIED);
                break;

            case GO_TO_SHOP_BUTTON:
                Shop shop = KiwiGame.uiStage.market;
                PopupGroup.getInstance().addPopUp(shop);
                // MARKET_CATEGORY_BUTTON is a single shared enum constant, so setSuffix changes it
                // for every other user of that id until it is set again.
                WidgetId buttonId = WidgetId.MARKET_CATEGORY_BUTTON;
                buttonId.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
                shop.openShopView(buttonId);
                stash(false);
                break;
        }
    }
    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public boolean canDisplay(){
        // Returns false while the guided task group holds a forced task.
        return (!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask());
    }
}
