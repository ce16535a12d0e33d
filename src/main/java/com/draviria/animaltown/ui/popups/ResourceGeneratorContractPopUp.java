/*
 * Builds a horizontally scrolling row of contract tiles, one for each level from 1 to the asset's
 * max level. Each tile takes its costs and duration from the asset's ZCONTRACT state and its
 * rewards from the POSTCONTRACT state. Each ContractTile is its own click listener and passes its
 * level to the enclosing popup's onTileClicked, which either opens the upgrade popup or starts the
 * contract on the actor. The popup's own listener handles only the close button. The actor's level
 * decides both how a tile is drawn and what a click on it does.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.ResourceGeneratorActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.List;

/**
 * Contract choice of a resource generator: one tile per contract level with the resource it
 * yields, its cost and duration. A tile up to the building's level starts that contract (after
 * the jam and special-item checks); a higher one opens the upgrade.
 */
public class ResourceGeneratorContractPopUp extends PopUp implements IClickListener {

    private final ResourceGeneratorActor actor;

    public ResourceGeneratorContractPopUp(ResourceGeneratorActor actor) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP);
        this.actor = actor;
        TextureAssetImage bgImage = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        // Centres the scroll window horizontally, shifted one scaled pixel to the left.
        bgImage.setX((getWidth() - bgImage.getWidth()) / 2 - AssetConfig.scale(1));
        bgImage.setY(AssetConfig.scale(88));
        addActor(bgImage);

        Table tiles = new Table();
        AssetState zstate = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
        AssetState pstate = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
        // A max level of 0 adds no tiles. A max level of 3 adds tiles for levels 1, 2 and 3 in
        // that order, each with 5 scaled pixels of padding on the right.
        for (int level = 1; level <= actor.userAsset.getAsset().getMaxLevel(); level++) {
            tiles.add(new TransformableContainer(new ContractTile(level, zstate.getAllCosts(level), pstate.getAllRewards(level),
                    actor.getActivityDuration(zstate, level)))).padRight(AssetConfig.scale(5));
        }
        tiles.align(Align.left);
        ScrollPane pane = new ScrollPane(tiles);
        // Turns horizontal scrolling on and vertical scrolling off, so tiles past the visible
        // width are reached by dragging sideways.
        pane.setScrollingDisabled(false, true);
        // The preferred width fits four tiles plus 40 scaled pixels for their padding.
        add(pane).top().expand().left().padLeft(AssetConfig.scale(33)).padTop(AssetConfig.scale(90))
                .prefWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth() * 4 + AssetConfig.scale(40));
        // The title shows the translated asset name, a dash, the level text and the actor's
        // current level.
        initTitleAndCloseButton(IntlTranslation.getTranslation(actor.userAsset.getAsset().name) + " - " + UiText.LEVEL.getText() + actor.getLevel(),
                (int) AssetConfig.scale(396), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_48_CUSTOM_BROWN, false);
        setListener(this);
    }

    void onTileClicked(int contractLevel) {
        // A level above the building's level leads to the upgrade instead, and this popup is
        // stashed before the upgrade popup is shown.
        if (contractLevel > actor.getLevel()) {
            stash();
            UpgradeableActor.showUpgradePopUp(actor);
        } else if (actor.allPreConditionsCompleted(contractLevel)) {
            actor.checkAndStartSpecifiedStateTransition(contractLevel);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.CLOSE_BUTTON) {
            stash(true);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Loads the tile background and both cost icons that the unlocked tiles draw.
        setRequiredAsset(UiAsset.GENERATOR_ITEM_TILE.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
    }

    /**
     * Tile for one contract level. Unlocked tiles show the reward, duration and price, and locked
     * ones show an upgrade hint on the locked background.
     */
    private class ContractTile extends VerticalContainer implements IClickListener {
        private final int contractLevel;

        ContractTile(int contractLevel, List<AssetStateCost> costs, List<AssetStateReward> rewards, int durationSeconds) {
            super(UiAsset.GENERATOR_ITEM_TILE, WidgetId.CONTRACT_ITEM);
            this.contractLevel = contractLevel;
            setTouchable(Touchable.enabled);
            // The translated contract text has a # placeholder, which is replaced by the level
            // number.
            String title = IntlTranslation.getTranslation(UiText.CONTRACT.getText()).replace("#", "" + contractLevel);
            add(new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN))).top().padTop(AssetConfig.scale(5));
            if (contractLevel <= actor.userAsset.getLevel()) {
                // Only the first reward is shown; a null or empty reward list shows the no-rewards
                // text instead.
                if (rewards != null && rewards.size() > 0) {
                    AssetStateReward reward = rewards.get(0);
                    add(new TextureAssetImage(DbResource.getImage3(reward.getResource()))).padTop(AssetConfig.scale(10));
                    add(new Label("X" + reward.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN, true)));
                } else {
                    add(new Label(UiText.NO_REWARDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN)));
                }
                // The duration is in seconds but the formatter takes milliseconds. The long
                // multiplier keeps large durations from overflowing int; for example, 90 seconds
                // becomes 90000.
                add(new Label(Utility.getTimeTextFromDuration(durationSeconds * 1000L), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN, true)))
                        .padTop(AssetConfig.scale(10));
                // With no costs the button shows 0 with the coin icon. Otherwise it shows the
                // first cost's quantity, using the gold icon only when that cost is in GOLD.
                int price = 0;
                UiAsset icon = UiAsset.SHOP_COIN_COST;
                if (costs != null && costs.size() > 0) {
                    price = costs.get(0).quantity;
                    if (costs.get(0).getResource() == DbResource.Resource.GOLD) {
                        icon = UiAsset.SHOP_GOLD_COST;
                    }
                }
                addTextButton(icon, WidgetId.SHOP_BUY_BUTTON, "" + price,
                        UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false)
                        .bottom().expand().padBottom(AssetConfig.scale(5));
            } else {
                setBackground(UiAsset.GENERATOR_ITEM_TILE_LOCKED);
                Label hint = new Label(UiText.UPGRADE_TO_UNLOCK.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
                hint.setAlignment(Align.center, Align.center);
                add(hint).expand().padTop(AssetConfig.scale(40));
            }
            // Makes the tile its own listener and registers it on the actor, with touch enabled
            // above. Taps on locked and unlocked tiles therefore both reach click and then
            // onTileClicked.
            setListener(this);
            addListener(getListener());
        }

        @Override
        public void click(IWidgetId widgetId) {
            onTileClicked(contractLevel);
        }

        @Override
        public void focus() {
        }

        @Override
        public void unfocus() {
        }
    }
}
