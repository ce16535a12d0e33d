/*
 * Builds the sell popup from the static SellAsset.sellAssets list. The constructor collects each
 * entry's Asset into the inherited list and loads the title, description and announcer image from
 * the PopupDefinition keyed by SELL_POPUP's name. fillInItemMenuTable adds one SellAssetItem tile
 * for each entry whose count is positive.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.SellAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.TransformableContainer;

import java.util.ArrayList;

public class SellAssetPopup extends AssetListPopup {

    public SellAssetPopup(WidgetId source) {
        super(source);
        // This list includes entries whose count is already 0, unlike the item table below, and it
        // is filled before initializeLayout runs.
        assets = new ArrayList<>();
        for(SellAsset sellAsset : SellAsset.sellAssets){
            assets.add(AssetHelper.getAsset(sellAsset.assetId));
        }

        initializeBackground();

        PopupDefinition sellPopup = AssetHelper.getInstance(PopupDefinition.class, WidgetId.SELL_POPUP.name());
        String title = sellPopup.title;
        String description = sellPopup.description;
        String assetPath = sellPopup.announcerImage;
        initializeLayout(title, description, assetPath);
    }

    @Override
    protected void fillInItemMenuTable(ScrollPane parent) {
        Table itemScrollTable = (Table) parent.getWidget();
        // Entries with a count of 0 or less get no tile, so an item that has sold out does not
        // reappear when the table is filled again.
        for (final SellAsset sellAsset : SellAsset.sellAssets) {
            if(sellAsset.count > 0) {
                SellAssetItem itemWidget = new SellAssetItem(sellAsset, parent);
                TransformableContainer container = new TransformableContainer(itemWidget);
                itemScrollTable.add(container).padRight(AssetConfig.scale(5));
            }
        }
    }
}
