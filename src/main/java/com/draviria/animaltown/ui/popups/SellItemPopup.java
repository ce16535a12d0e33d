/*
 * Builds a confirmation showing the asset's name, its market image and a sell button labelled with
 * the resale amount and resource. getResaleResource and getResaleValue decide what is credited,
 * both for the button label and in sell, so the two match. sell builds a resource difference map,
 * sends it with the SELL action and applies it to the local counts. It then removes the actor from
 * the stage and removes its user asset. A click on the sell button runs sell before stashing,
 * while close only stashes.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.Map;

/**
 * Edit mode's sell confirmation: shows the item and its resale value. Selling removes the item
 * from the town and credits the value (silver unless the asset names another resource).
 */
public class SellItemPopup extends PopUp implements IClickListener {

    private final DraggableActor sellActor;

    public SellItemPopup(DraggableActor sellActor, CustomSkin skin) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
        this.sellActor = sellActor;
        this.skin = skin;
        Asset asset = sellActor.userAsset.getAsset();
        initTitleAndCloseButton(UiText.SELL_ITEM.getText(), (int) AssetConfig.scale(318), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
                LabelStyleName.SELL_ITEM_TITLE, false);
        getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(12));

        VerticalContainer descAndNameBg = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        descAndNameBg.setX((getWidth() - descAndNameBg.getWidth()) / 2);
        descAndNameBg.setY(AssetConfig.scale(82));
        addActor(descAndNameBg);
        descAndNameBg.add(new Label(UiText.DO_YOU_WANT_TO_SELL.getText(), skin.getStyle(LabelStyleName.SELL_ITEM_DESC))).top().center().expandX();
        Table name = new Container();
        // The name is upper-cased and followed by a question mark, completing the question in the
        // line above.
        name.add(new Label(IntlTranslation.getTranslation(asset.name).toUpperCase() + "?", skin.getStyle(LabelStyleName.SELL_ITEM_NAME)));
        // The negative top padding pulls the name up toward the question line.
        descAndNameBg.add(name).padTop(AssetConfig.scale(-8)).center().expandX();

        Container itemBg = new Container(UiAsset.MOVE_ITEM_ITEMBG);
        MarketTextureAssetImage image = new MarketTextureAssetImage(asset.getMarketTextureAsset());
        image.setScale(0.8f);
        image.setX(AssetConfig.scale(12));
        image.setY(AssetConfig.scale(10));
        itemBg.addActor(image);
        descAndNameBg.add(itemBg).bottom().padBottom(AssetConfig.scale(7)).center().expandX();

        // Builds the button text from the sell text, a plus sign, the amount and the resource
        // name. For example, a value of 50 in silver shows "+50" followed by the silver name.
        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.SELL_MAIN_BUTTON, UiText.SELL_ITEM_BUT.getText() + " +" + getResaleValue(asset) + " "
                + getResaleResource(asset).getName(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true)
                .expand().bottom().padBottom(AssetConfig.scale(24));
        setListener(this);
    }

    static DbResource.Resource getResaleResource(Asset asset) {
        DbResource.Resource resource = asset.getResaleResourceType();
        // A null resale resource type falls back to SILVER.
        return resource != null ? resource : DbResource.Resource.SILVER;
    }

    static int getResaleValue(Asset asset) {
        int value = asset.getResaleVaule();
        // A value of zero or below falls back to the alternate value; for example, 0 with an
        // alternate of 30 gives 30.
        return value > 0 ? value : asset.getAlternateResaleValue();
    }

    /**
     * Removes the item from the town and credits its resale value; a decoration takes its
     * happiness back with it.
     */
    public void sell() {
        Asset asset = sellActor.userAsset.getAsset();
        Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
        // The resale value goes in as a positive entry for the chosen resource.
        resourceDifferenceMap.put(getResaleResource(asset), getResaleValue(asset));
        if (asset.getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)) {
            // A decoration also gives back its happiness as a negative entry; for example, a
            // happiness of 5 puts -5 under HAPPINESS.
            resourceDifferenceMap.put(DbResource.Resource.HAPPINESS, -sellActor.userAsset.getHappinessCount());
        }
        if (asset.isCountableHouse()) {
            // Only countable houses lower the local house count.
            User.houseCount--;
        }
        // The same map goes to the server and then to the local counts, so both get the same
        // change. The actor and its user asset are removed only after that.
        ServerApi.takeAction(ServerAction.SELL, sellActor, resourceDifferenceMap, true);
        User.updateResourceCount(resourceDifferenceMap);
        KiwiGame.gameStage.removeActor(sellActor);
        sellActor.userAsset.remove();
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case SELL_MAIN_BUTTON:
                // sell runs before stash, so the item is already gone when the popup closes.
                sell();
                stash(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /** Opened from edit mode's context menu, so it shows while edit mode lasts. */
    @Override
    public boolean isUnblocked() {
        return true;
    }
}
