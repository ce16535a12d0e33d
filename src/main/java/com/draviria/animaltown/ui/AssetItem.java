/*
 * Builds a shop tile for one Asset, with the asset's name across the top and its market image
 * placed inside the tile; the tile acts as its own click listener.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

public class AssetItem extends VerticalContainer {
    public Asset backedAsset;

    public AssetItem(Asset backedAsset) {
        super(UiAsset.SHOP_ITEM_TILE);
        this.backedAsset = backedAsset;
        initializeLayout();
    }

    private void initializeLayout() {
        IntlLabel textLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(
                LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
        textLabel.setText(backedAsset.name, true, false);

        // The label is pinned to the top and padded off the right edge, which leaves the lower
        // area for the image.
        add(textLabel).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));

        MarketTextureAssetImage itemImage = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
        itemImage.setX(AssetConfig.scale(15));
        // The image is vertically centered in the tile and then lowered by scaled 40: y =
        // (tileHeight − scaled image height) / 2 − scaled 40.
        itemImage.setY((getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT))
                / 2 + AssetConfig.scale(-40));
        addActor(itemImage);
        // Called on the image's asset right after the image is added to the tile.
        unsetRequiredAsset(itemImage.getAsset());
        setListener(this);

    }
}
