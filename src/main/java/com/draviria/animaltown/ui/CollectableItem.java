/*
 * Builds a reward tile announcing a won collectable, with a heading, the amount with the
 * collectable's name, and the collectable's inventory icon placed under the text.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

public class CollectableItem extends VerticalContainer {

    public CollectableItem(Collectable collectable, int amount){
        super(UiAsset.SHOP_ITEM_TILE);
        initializeLayout(collectable, amount);
    }
    private void initializeLayout(Collectable collectable, int amount){
        add(new IntlLabel("YOU HAVE WON", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true)).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));
        IntlLabel wonText = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
        // Adds "S" only for amounts above one, e.g. 3 gives "3 <name>S" while 1 or 0 gives no
        // suffix.
        wonText.setText(amount + " " + collectable.name + (amount > 1 ? "S" : ""), true, false);
        add(wonText).padBottom(AssetConfig.scale(30));
        // The default inventory texture is passed as a second asset alongside the collectable's
        // own.
        TextureAssetImage collectableIcon = new TextureAssetImage(collectable.getInventoryTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
        // Added as a free actor at scaled (50, -80) rather than as a table cell, so it sits
        // outside the row layout.
        collectableIcon.setX(AssetConfig.scale(50));
        collectableIcon.setY(AssetConfig.scale(-80));
        addActor(collectableIcon);
        // The icon's asset is removed from the container's required assets.
        unsetRequiredAsset(collectableIcon.getAsset());
        setListener(this);
    }
}
