/*
 * Builds and runs the pop-up for upgrading a building actor to its next level. The constructor
 * reads the asset's upgrade state. initializePopup then adds the title, the next-level picture,
 * one tile per required collectable or resource cost, and a composite button whose value is the
 * summed skip cost of those tiles. checkAndToggleMainButton chooses the button's mode from the
 * tiles' current and required quantities, then locks the button if the player's XP level is below
 * the next level's minimum. Clicks come back through click, where the button's label text decides
 * between buying all missing items with gold and starting the upgrade transition.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.RequiredCollectableTile;
import com.draviria.animaltown.ui.common.RequiredItemTile;
import com.draviria.animaltown.ui.common.RequiredResourceTile;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The popup is its own click listener, so the close button and the composite main button both
 * report to click with their widget ids.
 */
public class UpgradeBuildingPopUp extends PopUp implements IClickListener{
    
    TextureAssetImage nextLevelImage;
    /**
     * Holds the required-item tiles; showCollectableItemsView positions each tile inside it, and
     * the container sits to the right of the picture.
     */
    VerticalContainer requiredItemsVC = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
    protected CompositeButton mainButton;
    /**
     * Null until showCollectableItemsView fills it; getTotalValue, canBuyAllItems and
     * isAllRequiredItemsExist iterate it, so they must not run before that.
     */
    protected List<RequiredItemTile> requiredItemList = null;
    UpgradeableActor actor;
    /**
     * Read once in the constructor; it supplies the required collectables and costs and is passed
     * to the state transition on confirm.
     */
    AssetState upgradeState;

    public UpgradeBuildingPopUp(UpgradeableActor actor, CustomSkin theSkin) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.UPGRADE_BUILDING_POPUP.setSuffix(actor.getName()));
        
        this.actor = actor;
        this.skin = theSkin;
        // Set before initializePopup because showCollectableItemsView reads it.
        this.upgradeState = actor.userAsset.getAsset().getUpgradeState();
        
        initializePopup();
    }
    
    private void initializePopup(){
        // The title reads as the translated asset name, a dash, the level word and the current
        // level, e.g. "name - Level 3".
        initTitleAndCloseButton(IntlTranslation.getTranslation(actor.userAsset.getAsset().name) + " - " 
                + UiText.LEVEL.getText() + " " + actor.userAsset.getLevel(), 
                (int)AssetConfig.scale(370), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);

        
        // Shows the next level: the last state's tiled asset for the current level plus one.
        nextLevelImage = new MarketTextureAssetImage(actor.userAsset.getAsset().getLastState().getTiledAsset(actor.userAsset.getLevel() + 1, actor.userAsset.getUiLevel()));
        nextLevelImage.setX(AssetConfig.scale(15));
        nextLevelImage.setY(AssetConfig.scale(140));
        nextLevelImage.setScaleY(0.92f);
        nextLevelImage.setScaleX(0.92f);
        addActor(nextLevelImage);
        
        // Must run before the button is built, because the button's first value comes from
        // getTotalValue over the list this fills.
        showCollectableItemsView();
        requiredItemsVC.setX(AssetConfig.scale(250));
        requiredItemsVC.setY(AssetConfig.scale(90));
        addActor(requiredItemsVC);

        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
        TextButton.TextButtonStyle subButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
        // The button starts in buy-all mode, labelled with the buy-all text and showing the summed
        // skip cost; checkAndToggleMainButton may relabel it right after.
        mainButton = new CompositeButton(UiAsset.BUTTON_XLARGE, labelStyle, UiAsset.COST_DISPLAY_GOLD, subButtonStyle,
                WidgetId.UPGRADE_CONFIRM_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, "" + getTotalValue(), UiText.POPUP_BUY_ALL.getText(), this);


        mainButton.getSubButtonCell().padLeft(AssetConfig.scale(7));
        mainButton.getMainLabelCell().center().expand().padRight(AssetConfig.scale(30));

        // Registers this popup as the button's listener, so confirm clicks arrive in click as
        // UPGRADE_CONFIRM_BUTTON.
        mainButton.setListener(this);
        mainButton.addListener(mainButton.getListener());
        add(new TransformableContainer(mainButton)).right().padRight(AssetConfig.scale(77)).padBottom(AssetConfig.scale(24));
        checkAndToggleMainButton();

    }

    /**
     * Sums each tile's skip cost; tiles costing 5, 0 and 12 give 17. This is both the button's
     * value and the gold needed to buy everything.
     */
    private int getTotalValue() {
        int total = 0;
        for (RequiredItemTile tile : requiredItemList) {
            total += tile.getSkipCost();
        }
        return total;
    }

    /**
     * Reads the first value of the next level's min_game_level property and compares it with the
     * player's XP level. When the player is below it, the button is disabled and its contents are
     * replaced by a lock icon and an unlock-at-level label. Otherwise the button stays as
     * checkAndToggleMainButton left it. Integer.parseInt throws if the value is not an integer.
     */
    private void checkAndLockUpgradeButton(){
        int levelRequired = Integer.parseInt(AssetProperty.getValue(actor.userAsset.getAsset().id, actor.userAsset.getLevel() + 1, "min_game_level").get(0).value);
        int currentLevel = User.getLevel(DbResource.Resource.XP);
        if (currentLevel < levelRequired) {
            disableMainButton();
            mainButton.clear();
            Container lockContainer = new Container();
            TextureAssetImage img = new TextureAssetImage(UiAsset.CRAFT_TAB_LOCK);
            IntlLabel lockLabel = new IntlLabel(UiText.UNLOCK_ASSET_AT_LEVEL.getText()+levelRequired,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            lockContainer.add(img).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(15));
            lockContainer.add(lockLabel).padLeft(AssetConfig.scale(3)).padTop(AssetConfig.scale(15));
            mainButton.add(lockContainer).padLeft(AssetConfig.scale(27)).padBottom(AssetConfig.scale(13));
        }
    }
    /**
     * Adds tiles top-down from scaled (22, 160). Collectables with a positive quantity come first,
     * each moving y down by a scaled 82; every resource cost follows, each moving y down by a
     * scaled 72. With one collectable, one cost and a scale of 1, the tiles sit at y 160 and 78. A
     * zero-quantity collectable gets no tile, so it counts neither toward the skip total nor
     * toward the checks.
     */
    private void showCollectableItemsView(){
        Collection<AssetStateCollectable>collectableArray = upgradeState.getAllCollectables(this.actor.getLevel());
        int x = (int) AssetConfig.scale(22);
        int y = (int) AssetConfig.scale(160);
        requiredItemList = new ArrayList<RequiredItemTile> ();
        for(AssetStateCollectable c : collectableArray) {
            if(c.quantity > 0) {
                RequiredCollectableTile itemTile = new RequiredCollectableTile(c, this, actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
                requiredItemList.add(itemTile);
                itemTile.setX(x);
                itemTile.setY(y);
                y -= AssetConfig.scale(82);
                requiredItemsVC.addActor(itemTile);
            }
        }
        
        Collection<AssetStateCost> costArray = upgradeState.getAllCosts(this.actor.userAsset.getLevel());
        // Every cost gets a tile, with no quantity filter.
        for(AssetStateCost cost:costArray){
            RequiredResourceTile itemTile = new RequiredResourceTile(cost, this, actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
            requiredItemList.add(itemTile);
            itemTile.setX(x);
            itemTile.setY(y);
            y -= AssetConfig.scale(72);
            requiredItemsVC.addActor(itemTile);
        }
    }
    
    public Container getRequiredItemsVC(){
        return requiredItemsVC;
    }
    
    /**
     * Refreshes the button's value with the current skip total; the null check covers calls made
     * before the button exists.
     */
    public void updateSkipCostLabel() {
        if (mainButton != null) {
            mainButton.updateValueLabel("" + getTotalValue());
        }
    }

    /**
     * Each frame re-places the picture: at scaled (55, 160) while its fallback asset shows,
     * otherwise at (15, 140), so the position follows the asset once it loads.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if(nextLevelImage.isFallBackAssetActive()){
            nextLevelImage.setX(AssetConfig.scale(55));
            nextLevelImage.setY(AssetConfig.scale(160));
        }
        else {
            nextLevelImage.setX(AssetConfig.scale(15));
            nextLevelImage.setY(AssetConfig.scale(140));
        }
    }
    /**
     * Close stashes the popup. On confirm, the label text tells the mode. In buy-all mode, if gold
     * is below the total, JamPopup opens for gold with that total and nothing is bought; otherwise
     * each tile's onPurchase runs. Any other label means the requirements are met, so the popup is
     * stashed and the upgrade transition starts with the upgrade state's cost at the actor's
     * level.
     */
    @Override
    public void click(IWidgetId id) {
        
        switch ((WidgetId) id) {
            case CLOSE_BUTTON:
                stash(); 
                break;
            case UPGRADE_CONFIRM_BUTTON:
                Label labelName = ((Label) mainButton.getCell(WidgetId.LABEL_NAME).getWidget());
                
                if(labelName.getText().toString().equals(UiText.POPUP_BUY_ALL.getText())){
                    if(User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()){
                        JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.UPGRADE_ASSET, "", "");
                        return ;
                    }
                    for(RequiredItemTile requiredItem : requiredItemList){
                        requiredItem.onPurchase();
                    }
                } else {
                	stash();
                	actor.checkAndStartSpecifiedStateTransition(upgradeState, actor.getStateCost(upgradeState, actor.getLevel()));
                }
                break;
        }

    }
    protected void enableMainButton(){      
        mainButton.enable();    
    }

    protected void disableMainButton() {
        mainButton.disable();
    }
    /**
     * True unless some tile is short of its required quantity and has no positive skip cost; tiles
     * already satisfied are ignored, and an empty list gives true.
     */
    private boolean canBuyAllItems(){
        for (RequiredItemTile tile : requiredItemList) {
            if (tile.getRequiredQuantity() > tile.getCurrentQuantity() && tile.getSkipCost() > 0) {
                continue;
            } else if (tile.getRequiredQuantity() > tile.getCurrentQuantity() ) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * True only when every tile's current quantity reaches its required quantity; an empty list
     * gives true.
     */
    private boolean isAllRequiredItemsExist() {
       for (RequiredItemTile tile : requiredItemList) {
            if (tile.getRequiredQuantity() > tile.getCurrentQuantity()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Three modes, each followed by the level lock check so that a lock overrides them. With all
     * items present, the upgrade-to-next-level label is shown enabled. With items missing but all
     * skippable, the label is left as is and only the cost is refreshed. Otherwise the upgrade
     * label is shown disabled.
     */
    @Override
    public void checkAndToggleMainButton() {
        if (isAllRequiredItemsExist()) {
            // Replacing the children removes the buy-all label and cost display, so click then
            // takes the upgrade branch.
            mainButton.clearChildren();
            mainButton.addLabel(UiText.UPGRADE_TO_LEVEL.getText() + " " + Integer.toString(actor.userAsset.getLevel() + 1), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME)
                    .padBottom(AssetConfig.scale(7)).center().expand().padRight(AssetConfig.scale(6));
            enableMainButton();
            checkAndLockUpgradeButton();
            
        } else if (canBuyAllItems()) {
            updateSkipCostLabel();
            checkAndLockUpgradeButton();
        } else{
            mainButton.clearChildren();
            mainButton.addLabel(UiText.UPGRADE_TO_LEVEL.getText() + " " + Integer.toString(actor.userAsset.getLevel() + 1), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME)
                    .padBottom(AssetConfig.scale(7)).center().expand().padRight(AssetConfig.scale(6));
            disableMainButton();
            checkAndLockUpgradeButton();
        }
    }
    
    /**
     * No extra textures are queued for this popup.
     */
    @Override
    protected void pushRequiredTextureAssets() {}

    
    /**
     * An image that scales itself to draw at 246 by 189 once its backing asset is loaded and has a
     * region. The flag stops rescaling only after a non-fallback asset has been scaled, so while
     * the fallback shows it is rescaled on every draw.
     */
    private class AssetScaledImage extends TextureAssetImage{
        boolean scaled = false;

        public AssetScaledImage(TextureAsset asset, TextureAsset fallbackTexture, boolean loadFromJamServer) {
            super(asset, fallbackTexture, loadFromJamServer);
        }
        
        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            if(getBackedAsset() != null && getBackedAsset().isLoaded() && scaled==false && getRegion()!=null){
                // A 123 by 189 region, for example, gets scale x 2 and scale y 1.
                setScaleY(189.0f/getHeight());
                setScaleX(246.0f/getWidth());
                if(!isFallBackAssetActive()){
                    scaled = true;
                }
            }
        }
        
    }
}
