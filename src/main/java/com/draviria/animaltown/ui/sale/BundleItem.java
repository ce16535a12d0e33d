/*
 * Builds one bundle tile: a background texture holding the item image, with a brown title label
 * placed over it. The Christmas background is used when GameParameter.useChristmasUI is set. An
 * item is either a market asset or a resource with a quantity, and the title and image come from
 * whichever is set. The constructors only store values, so init must be called before the tile has
 * any children.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;

public class BundleItem extends VerticalContainer {
    private DbResource resource;
    private Asset asset;
    private int y;
    private int quantity;
    private String title;

    /**
     * The title's y defaults to 7 (scaled) unless the three-argument constructor overrides it.
     */
    public BundleItem(DbResource resource, int quantity) {
        asset = null;
        this.resource = resource;
        this.quantity = quantity;
        this.y = 7;
    }

    public BundleItem(Asset asset, int quantity) {
        this.asset = asset;
        this.quantity = quantity;
        this.y = 7;
    }

    public void init() {
        initVerticalContainer();
    }

    public BundleItem(DbResource resource, int quantity, int y) {
        this(resource, quantity);
        this.y = y;
    }

    private void initVerticalContainer(){
        UiAsset UiAsset = null;
       if(GameParameter.useChristmasUI){
           UiAsset = com.draviria.animaltown.assets.UiAsset.SALE_ITEM_TILE_LARGE_CHRISTMAS;
       }
        else{
           UiAsset = com.draviria.animaltown.assets.UiAsset.SALE_ITEM_TILE_LARGE;
       }
        setWidth(UiAsset.getWidth());
        // The container is 20 scaled units taller than the tile texture.
        setHeight(UiAsset.getHeight() + AssetConfig.scale(20));

        if (asset != null) {
            // Names of 8 or more characters are cut to 8 and get "..": 3 of "Strawberry" gives "3
            // Strawber..". Shorter names get an "s" only when quantity is above 1. The energy
            // check below replaces either form.
            if(asset.name.length()>7){
                title = quantity + " " + asset.name.substring(0, 8)+"..";
            }
            else{
               if(quantity>1){
                   title = quantity + " " + asset.name + "s";
               }
               else{
                   title = quantity + " " + asset.name;
               }
            }
            if(asset.name.equalsIgnoreCase(DbResource.Resource.ENERGY.name())){
                title = getTitleForEnergyResource(quantity);
            }

        } else if (resource != null) {
            // The resource title uses the translated name, but the energy check compares the
            // untranslated one.
            title = quantity + " " + IntlTranslation.getTranslation(resource.getName());
            if(resource.getName().equalsIgnoreCase(DbResource.Resource.ENERGY.name())){
                title = getTitleForEnergyResource(quantity);
            }
        }

        Container backContainer = new Container(UiAsset);

        // getImage returns null when no floor plan matches a resource's quantity.
        backContainer.add(getImage()).center().padBottom(AssetConfig.scale(30)).padLeft(AssetConfig.scale(10));

        add(backContainer);

        Label titleLabel = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        // Centers the label horizontally on the tile's texture width.
        titleLabel.setX((UiAsset.getWidth() - titleLabel.getWidth()) / 2);
        titleLabel.setY(AssetConfig.scale(y));
        addActor(titleLabel);
    }

    private TextureAssetImage getImage() {
        TextureAssetImage image = null;
        if (asset != null) {
            image = new TextureAssetImage(asset.getMarketTextureAsset());
            image.setScaleX(0.9f);
            image.setScaleY(0.9f);
        } else if (resource != null) {
            // Uses the nearest floor plan for the quantity, with region "plan-<id>" and
            // "plan-<id−1>" as the fallback region. For example, plan 12 looks up plan-12, then
            // plan-11, in resources_shop2.
            Plan imagePlan = Plan.getNearestFloorPlan(resource, quantity);
            if (imagePlan == null) {
                return null;
            }
            String atlasName = "resources_shop2";
            String region = "plan-" + imagePlan.id;
            String fallbackRegion = "plan-" + (imagePlan.id - 1);
            PackedAsset packedAsset = PackedAsset.get(atlasName, region, fallbackRegion);
            image = new TextureAssetImage(packedAsset);
            image.setScaleX(0.9f);
            image.setScaleY(0.9f);
        }
        return image;
    }

    /**
     * Singular "Refill" for any quantity of 1 or less, plural otherwise.
     */
    private String getTitleForEnergyResource(int quantity){
        if(quantity>1){
            return quantity + " Refills";
        }
        else{
            return quantity + " Refill";
        }
    }
}
