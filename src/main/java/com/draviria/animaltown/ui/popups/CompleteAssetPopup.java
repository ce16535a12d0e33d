/*
 * Shows the special items a building's next state or contract needs, with one
 * RequiredCollectableTile for each collectable that has a positive quantity, and one
 * CompositeButton whose face depends on whether everything is held. The tiles are the shared
 * state: getTotalValue sums their skip costs, isAllRequiredItemsExist compares held and required
 * counts, and checkAndToggleMainButton swaps the button from the gold buy-all face to the complete
 * face. A click completes the step, opens the jam popup when gold is short, or buys every tile's
 * missing items. contractLevel > 0 switches state, level, texts and jam source to their contract
 * variants.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.RequiredCollectableTile;
import com.draviria.animaltown.ui.common.RequiredItemTile;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The special items a building's next step needs (its current state, or with contractLevel > 0 a
 * contract of that level). Items held short can be bought with gold (missing energy opens the
 * energy refill popup); once all are held the main button pays them and starts the step.
 */
public class CompleteAssetPopup extends PopUp implements IClickListener {

    private final PlaceableActor actor;
    private final int contractLevel;
    /**
     * Fixed once in the constructor: the asset's contract state when contractLevel > 0, otherwise
     * the actor's current state.
     */
    private final AssetState state;
    private final VerticalContainer requiredItemsVC = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
    private final List<RequiredItemTile> requiredItemList = new ArrayList<RequiredItemTile>();
    /**
     * Null until the constructor builds it; updateSkipCostLabel and checkAndToggleMainButton
     * return early while it is null.
     */
    private CompositeButton mainButton;

    public CompleteAssetPopup(PlaceableActor actor, CustomSkin theSkin, int contractLevel) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(actor.getName()));
        this.actor = actor;
        this.skin = theSkin;
        this.contractLevel = contractLevel;
        this.state = contractLevel > 0 ? actor.userAsset.getAsset().getZContractState() : actor.userAsset.getState();
        initTitleAndCloseButton(IntlTranslation.getTranslation(actor.userAsset.getAsset().name), (int) AssetConfig.scale(370), (int) getWidth(),
                UiAsset.CLOSE_BUTTON, LabelStyleName.COMPLETE_ASSET_TITLE, false);

        TextureAssetImage assetImage = new MarketTextureAssetImage(actor.userAsset.getAsset().getMarketTextureAsset());
        assetImage.setX(AssetConfig.scale(15));
        assetImage.setY(AssetConfig.scale(140));
        addActor(assetImage);

        // Tiles stack downward by 82 scaled units from 160, so at scale 1 three tiles sit at y
        // 160, 78 and -4.
        int y = (int) AssetConfig.scale(160);
        for (AssetStateCollectable c : state.getAllCollectables(getLevel())) {
            // Collectables needing zero are skipped, so they neither add skip cost nor hold back
            // completion.
            if (c.quantity > 0) {
                // The tile's jam source follows the same contract or upgrade choice as the rest of
                // the popup.
                RequiredCollectableTile itemTile = new RequiredCollectableTile(c, this, actor, contractLevel > 0
                        ? JamPopup.JamPopupSource.CONTRACT_PURCHASE : JamPopup.JamPopupSource.UPGRADE_ASSET);
                requiredItemList.add(itemTile);
                itemTile.setX(AssetConfig.scale(22));
                itemTile.setY(y);
                y -= AssetConfig.scale(82);
                requiredItemsVC.addActor(itemTile);
            }
        }
        requiredItemsVC.setX(AssetConfig.scale(250));
        requiredItemsVC.setY(AssetConfig.scale(90));
        addActor(requiredItemsVC);

        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
        TextButton.TextButtonStyle subButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
        // The button starts with the total skip cost as its gold value and the buy-all text on its
        // sub button.
        mainButton = new CompositeButton(UiAsset.BUTTON_XLARGE, labelStyle, UiAsset.COST_DISPLAY_GOLD, subButtonStyle,
                WidgetId.COMPLETE_ASSET_POPUP_MAIN_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, "" + getTotalValue(), getBuyAllText(), this);
        mainButton.getSubButtonCell().padLeft(AssetConfig.scale(7));
        mainButton.getMainLabelCell().center().expand().padRight(AssetConfig.scale(30));
        mainButton.setListener(this);
        mainButton.addListener(mainButton.getListener());
        add(new TransformableContainer(mainButton)).expand().bottom().right().padRight(AssetConfig.scale(77)).padBottom(AssetConfig.scale(24));
        setListener(this);
        // Run once at the end so a player who already holds everything sees the complete face at
        // once.
        checkAndToggleMainButton();
    }

    /**
     * This level picks the collectables shown and the state cost charged in complete.
     */
    private int getLevel() {
        return contractLevel > 0 ? contractLevel : actor.getLevel();
    }

    private String getBuyAllText() {
        return (contractLevel > 0 ? UiText.COMPLETE_CONTRACT_POPUP_BUY_ALL : UiText.COMPLETE_ASSET_POPUP_BUY_ALL).getText();
    }

    private String getCompleteText() {
        return (contractLevel > 0 ? UiText.START_CONTRACT : UiText.COMPLETE_ASSET_POPUP_COMPLETE).getText();
    }

    /**
     * Gold to buy every item still missing.
     */
    public int getTotalValue() {
        // With tiles costing 40 and 60 gold the total is 100; an empty list gives 0.
        int total = 0;
        for (RequiredItemTile tile : requiredItemList) {
            total += tile.getSkipCost();
        }
        return total;
    }

    /**
     * Holding exactly the required count counts as held (3 of 3 passes, 2 of 3 fails); with no
     * tiles at all this is true.
     */
    public boolean isAllRequiredItemsExist() {
        for (RequiredItemTile tile : requiredItemList) {
            if (tile.getRequiredQuantity() > tile.getCurrentQuantity()) {
                return false;
            }
        }
        return true;
    }

    public VerticalContainer getRequiredItemsVC() {
        return requiredItemsVC;
    }

    public void updateSkipCostLabel() {
        if (mainButton != null) {
            mainButton.updateValueLabel("" + getTotalValue());
        }
    }

    @Override
    public void checkAndToggleMainButton() {
        if (mainButton == null) {
            return;
        }
        // When all items are held, the button's contents are replaced by a single complete label,
        // dropping the gold value and the sub button; otherwise only the gold value is refreshed.
        // Either way the button ends enabled.
        if (isAllRequiredItemsExist()) {
            mainButton.clearChildren();
            mainButton.addLabel(getCompleteText(), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME)
                    .padBottom(AssetConfig.scale(7)).center().expand();
        } else {
            updateSkipCostLabel();
        }
        mainButton.enable();
    }

    /**
     * Pays the items and starts the step: the contract of contractLevel, or the current state's
     * transition with its cost.
     */
    void complete() {
        // The popup is stashed before the transition starts. The contract path is taken only when
        // the actor is a ContractActor; with contractLevel > 0 on another actor, the contract
        // state goes through the plain state transition instead.
        stash(false);
        if (contractLevel > 0 && actor instanceof ContractActor) {
            ((ContractActor) actor).checkAndStartSpecifiedStateTransition(contractLevel);
        } else {
            actor.checkAndStartSpecifiedStateTransition(state, actor.getStateCost(state, getLevel()));
        }
    }

    @Override
    public void click(IWidgetId id) {
        switch ((WidgetId) id) {
            case CLOSE_BUTTON:
                // Closing uses the no-argument stash, unlike the stash(false) in complete.
                stash();
                break;
            case COMPLETE_ASSET_POPUP_MAIN_BUTTON:
            // The main button and its sub button act the same.
            case SUB_BUTTON:
                if (isAllRequiredItemsExist()) {
                    complete();
                    return;
                }
                // When gold is below the full total, the jam popup asks for that total and nothing
                // is bought.
                if (User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
                    JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getTotalValue(),
                            contractLevel > 0 ? JamPopup.JamPopupSource.CONTRACT_PURCHASE : JamPopup.JamPopupSource.UPGRADE_ASSET, "", "");
                    return;
                }
                // Buying fills every tile and then swaps the button face; the step itself starts
                // only on a further click, through complete.
                for (RequiredItemTile tile : requiredItemList) {
                    tile.onPurchase();
                }
                checkAndToggleMainButton();
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
