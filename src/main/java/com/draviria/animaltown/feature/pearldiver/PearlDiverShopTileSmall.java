/*
 * Draws a compact shop tile: the item image at 0.8 scale on a 75x75 background, with a smaller
 * category badge at scaled (55, 55) picked from the item's type. The constructor builds the layout
 * first and only then resizes the container to scaled 100x100.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GrottoShopItem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.VerticalContainer;

class PearlDiverShopTileSmall extends VerticalContainer {
        TextureAssetImage countBG;
        Label countLbl;
        GrottoShopItem grottoShopItem;

        public PearlDiverShopTileSmall(GrottoShopItem item) {
            super(new UiAsset(PearlDiverConfig.assetSubfolder + "shop/bgtile_small.png", 0, 0, 75, 75, false), WidgetId.PEARL_DIVER_SHOP_TILE);
            grottoShopItem = item;
            initializeLayout();
            setSize(AssetConfig.scale(100), AssetConfig.scale(100));
        }

        public void initializeLayout() {
            TextureAssetImage icon = new TextureAssetImage(TextureAsset.get(grottoShopItem.getImagePath(), false));
            icon.setScale(0.8f);
            icon.setPosition(AssetConfig.scale(0), AssetConfig.scale(0));
            this.addActor(icon);
            
            row();
            
            TextureAssetImage icon2 = null;
            // The two energy types share the energy badge, and points and moves each get their
            // own. Any other type leaves icon2 null, so no badge is added, and a null type throws
            // NullPointerException at the switch.
            switch (grottoShopItem.getType()) {
            	case BOOST_ENERGY_GEN_RATE:
            	case INCREASE_MAX_ENERGY:
            		icon2 = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "shop/energyicon.png", true));
            		break;
            	case POINT_MULTIPLY:
            		icon2 = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "shop/tcicon.png", true));
            		break;
            	case EXTRA_MOVE:
            		icon2 = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "shop/moveicon.png", true));
            		break;
            }
            
            if (icon2 != null) {
            	setTransform(true);
            	icon2.setScale(0.6f);
                icon2.setPosition(AssetConfig.scale(55), AssetConfig.scale(55));
                this.addActor(icon2);
            }
        }

        public void setCount() {
        }
    }
