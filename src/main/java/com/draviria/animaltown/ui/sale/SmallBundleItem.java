/*
 * Builds a small labelled tile for one bundle entry, which is either an asset or a resource, with
 * a quantity. Each constructor sets only one of the two, then runs the same layout. The layout
 * picks a title, adds the small background tile, places the image from getImage on it, and centres
 * a bold 10-point label near the bottom. Energy entries are titled as refills instead of by name.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;

public class SmallBundleItem extends VerticalContainer {
    private String title;
    /**
     * Exactly one of asset and resource is set by the constructors. The asset is checked first in
     * every branch.
     */
    private Asset asset = null;
    private int quantity;
    private DbResource resource;

    public SmallBundleItem(DbResource resource, int quantity) {
        this.resource = resource;
        this.quantity = quantity;
        initVerticalContainer();
    }

    public SmallBundleItem(Asset asset, int quantity) {
        this.asset = asset;
        this.quantity = quantity;
        initVerticalContainer();
    }

    private void initVerticalContainer() {
        UiAsset backgroundTile = UiAsset.SALE_ITEM_TILE_SMALL;
        setWidth(backgroundTile.getWidth());
        // The item is 10 scaled units taller than the background tile.
        setHeight(backgroundTile.getHeight() + AssetConfig.scale(10f));
        if (asset != null) {
            // Names longer than seven characters are cut to eight characters plus ".." and never
            // pluralised; for example, "Sunflower" with 5 gives "5 Sunflowe..". Shorter names get
            // an "s" when the quantity is above 1, so "Cow" with 3 gives "3 Cows".
            if (asset.name.length() > 7) {
                title = quantity + " " + asset.name.substring(0, 8) + "..";
            }else {
                if(quantity > 1) {
                    title = quantity + " " + asset.name + "s";
                } else {
                    title = quantity + " " + asset.name;
                }
            }
            // A case-insensitive match with the ENERGY name replaces whichever title was built
            // above.
            if (asset.name.equalsIgnoreCase(DbResource.Resource.ENERGY.name())) {
                title = getTitleForEnergyResource(quantity);
            }
        } else if (resource != null) {
            // Resource titles use the translated name and are never pluralised.
            title = quantity + " " + IntlTranslation.getTranslation(resource.getName());
            if (resource.getName().equalsIgnoreCase(DbResource.Resource.ENERGY.name())) {
                title = getTitleForEnergyResource(quantity);
            }
        }

        Container backgroundImage = new Container(UiAsset.SALE_ITEM_TILE_SMALL);
        this.add(backgroundImage);

        TextureAssetImage assetImage = getImage();
        if (assetImage != null) {
            // A resource image sits at a fixed 8, 27 scaled offset. An asset image is centred
            // vertically using its scaled height: a 100-high tile and a 120-high image at 0.45
            // scale (54) give y = 23.
            if (asset == null) {
                assetImage.setY(AssetConfig.scale(27f));
                assetImage.setX(AssetConfig.scale(8f));
            } else {
                assetImage.setY((UiAsset.SALE_ITEM_TILE_SMALL.getHeight() - assetImage.getHeight() * assetImage.getScaleY()) / 2);
                assetImage.setX(AssetConfig.scale(3f));
            }
            backgroundImage.addActor(assetImage);
        }

        Label titleLabel = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        // The label is centred horizontally on the tile using its own width.
        titleLabel.setX((UiAsset.SALE_ITEM_TILE_SMALL.getWidth() - titleLabel.getWidth()) / 2);
        titleLabel.setY(AssetConfig.scale(4f));
        addActor(titleLabel);
    }

    private TextureAssetImage getImage() {
        TextureAssetImage image = null;
        if (asset != null) {
            image = new TextureAssetImage(asset.getMarketTextureAsset());
            image.setScaleX(0.45f);
            image.setScaleY(0.45f);
        } else if (resource != null) {
            // This looks up the plan nearest to the quantity. If none is found, no image is added,
            // and the tile shows only the background and the title.
            Plan planAsResource = Plan.getNearestFloorPlan(resource, quantity);
            if (planAsResource == null) {
                return null;
            }
            String previousPlanName = "plan-" + (planAsResource.id - 1);
            // The region names come from the plan id and the id before it (plan 4 gives "plan-4"
            // and "plan-3"). The size is half the shop plan item size, scaled.
            PackedAsset asset = PackedAsset.get("resources_shop2", "plan-" + (planAsResource.id), previousPlanName, (int) AssetConfig.scale(Config.SHOP_PLAN_ITEM_WIDTH / 2), (int) AssetConfig.scale(Config.SHOP_PLAN_ITEM_HEIGHT / 2));
            image = new TextureAssetImage(asset);
            image.setScaleX(0.45f);
            image.setScaleY(0.45f);
        }
        return image;
    }

    private String getTitleForEnergyResource(int quantity) {
        // One gives "1 Refill", three give "3 Refills"; zero or less stays singular, as in "0
        // Refill".
        return (quantity > 1) ? (quantity + " Refills") : quantity + " Refill";
    }
}
