/*
 * Shows the reward from a golden seed: a large popup with a title, a cub character, a box naming
 * the rewarded quantity and item with its picture, and a button that leads to the market. The
 * constructor stores the item and count, builds the frame in initializeLayout and then fills the
 * box in initializeContent. That second step needs both the stored fields and the content
 * container made by the layout. The plant button takes input only while the golden seed sale is
 * on. Closing just hides the popup, while planting hides it and opens the market at the featured
 * category.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

public class GoldenSeedRewardPopup extends PopUp {

    IGameItem rewardItem;
    int rewardQuantity;
    Container content;

    /**
     * The fields are assigned before the two init calls because initializeContent reads them, and
     * initializeLayout must run first because it creates the content container.
     */
    public GoldenSeedRewardPopup(IGameItem item, int count, WidgetId widgetId) {
        super(UiAsset.BACKGROUND_LARGE, widgetId);
        rewardItem = item;
        rewardQuantity = count;
        initializeLayout();
        initializeContent();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    protected void initializeLayout() {
        // The Christmas UI flag swaps the inset background used for the content box.
        UiAsset uiAsset = GameParameter.useChristmasUI ? UiAsset.GOLDEN_SEED_REWARD_INSET : UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2;

        initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int)(getHeight() - AssetConfig.scale(70)), (int)(getWidth()) + 20, UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_40_CUSTOM_BROWN, false);

        TextureAssetImage character = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
        character.setY(-AssetConfig.scale(120));
        addActor(character);

        content = new Container(uiAsset);
        add(content).right().padRight(AssetConfig.scale(40)).padBottom(AssetConfig.scale(15));

        TransformableButton btn = (TransformableButton) addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_D, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).right().padRight(AssetConfig.scale(114)).bottom().padBottom(AssetConfig.scale(20)).getWidget();
        TextButton button = (TextButton) btn.getButton();
        // Planting more is only possible while the sale is running
        if(!SaleSystem.isGoldenSeedSaleOn()) {
            // Marking the button checked changes its look, and disabling touch stops input on it
            // while the sale is off.
            button.setChecked(true);
            button.setTouchable(Touchable.disabled);
        }
    }

    protected void initializeContent() {
        LabelStyleName labelStyleName = GameParameter.useChristmasUI ? LabelStyleName.BOLD_22_WHITE : LabelStyleName.BOLD_24_WHITE;
        String content_text = UiText.GOLDEN_SEED_REWARD_TEXT.getText();
        // Only the first "XX" placeholder is replaced. For example, a count of 5 with an item
        // named Carrot turns a text such as "You got XX" into "You got 5 Carrot".
        content_text = content_text.replaceFirst("XX", Integer.toString(rewardQuantity) + " " + rewardItem.getName());
        Label label = new Label(content_text, KiwiGame.getSkin().getStyle(labelStyleName));
        // The label is placed by hand, centred horizontally and 12 scaled units below the top of
        // the box, so its position depends on the box size given by its background.
        label.setX((content.getWidth() - label.getWidth()) / 2);
        label.setY(content.getHeight() - label.getHeight() - AssetConfig.scale(12));

        Container itemContainer = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);
        // Resources and collectables get their picture in different ways. Any other item type
        // leaves the glow container empty.
        if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
            rewardItem.getId();
            int itemSize = 3;
            // The resource picture comes from the "resource" pack, using two names built from the
            // item id, one prefixed with the size 3 and one with 1. For an id "wood" these are
            // "3-wood" and "1-wood".
            UiAsset resUiAsset = new UiAsset(PackedAsset.get("resource", new String[] { itemSize + "-" + rewardItem.getId(), "1-" + rewardItem.getId()}));
            itemContainer.add(new TextureAssetImage(resUiAsset)).center().expand();
        }
        if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
            itemContainer.addTextureAssetImage(rewardItem.getInventoryTextureAsset(), rewardItem.getDefaultInventoryTextureAsset()).center().expand();
        }

        content.add(itemContainer).center().expand();

        // The label is added as a free actor after the table cell, so the table does not lay it
        // out and it is drawn over the item glow.
        content.addActor(label);
    }

    @Override
    public void click(IWidgetId inputWidgetId) {
        WidgetId widgetId = (WidgetId) inputWidgetId;
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(false);
                break;
            case PLANT_BUTTON:
                WidgetId marketCategoryId = WidgetId.MARKET_CATEGORY_BUTTON;
                // The suffix is set on the shared MARKET_CATEGORY_BUTTON constant, so it stays on
                // that constant after this call.
                marketCategoryId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                Shop market = KiwiGame.uiStage.market;
                // The popup is hidden before the market is added to the popup group and switched
                // to the featured category.
                stash(false);
                PopupGroup.getInstance().addPopUp(market);
                market.openShopView(marketCategoryId);
                break;
        }
    }
}
