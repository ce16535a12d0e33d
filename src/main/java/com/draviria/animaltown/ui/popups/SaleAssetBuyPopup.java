/*
 * Builds one tile for each plan item whose item is an Asset. Each tile has the asset's market
 * image at 70% scale and a label with the quantity and name. Below the tiles comes a button that
 * opens the combined inventory. Items that are not assets are skipped, so a plan with none of them
 * leaves an empty row above the button. Closing only stashes the popup, while the inventory button
 * stashes it and then opens the inventory.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * After a bought plan delivered buildings: shows them (they wait in the inventory) with a button
 * to the inventory.
 */
public class SaleAssetBuyPopup extends PopUp implements IClickListener {

    public SaleAssetBuyPopup(Plan plan) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SALE_ASSET_BUY_POPUP);
        initTitleAndCloseButton(UiText.YOU_HAVE_UNLOCKED.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
        Container items = new Container();
        for (PlanItem planItem : plan.getPlanItems()) {
            if (planItem.getItem() instanceof Asset) {
                Asset asset = (Asset) planItem.getItem();
                VerticalContainer tile = new VerticalContainer();
                MarketTextureAssetImage image = new MarketTextureAssetImage(asset.getMarketTextureAsset());
                image.setScale(0.7f);
                tile.add(image);
                // The quantity comes first; for example, a quantity of 2 gives "2 x " followed by
                // the translated asset name.
                tile.add(new IntlLabel(planItem.getQuantity() + " x " + IntlTranslation.getTranslation(asset.name),
                        KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), false));
                // Each tile gets 5 scaled pixels of padding on every side, so tiles sit side by
                // side in one container.
                items.add(tile).pad(AssetConfig.scale(5));
            }
        }
        add(items).expand().center().padTop(AssetConfig.scale(40));
        // Starts a new table row so the button sits below the tiles rather than beside them.
        row();
        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.GO_TO_INVENTORY_BUTTON, UiText.GO_TO_INVENTORY.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true).bottom().padBottom(AssetConfig.scale(22));
        setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case GO_TO_INVENTORY_BUTTON:
                // The popup is stashed before the inventory is opened on the UI stage.
                stash(false);
                KiwiGame.uiStage.initializeInventoryCombined(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
