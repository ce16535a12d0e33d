/*
 * Adds level upgrades to a placeable building. It caches the minimum XP level needed for the next
 * level, shows or hides a floating upgrade button based on that, and raises the stored level when
 * an upgrade activity finishes. isNextLevelExist fills the cache lazily from the min_game_level
 * property of level+1. afterStateTransition clears the cache after each upgrade so that the next
 * lookup reads the new next level. checkAndAddUpgradeIcon builds the button once and repositions
 * it on every call, and drawActivityStatus paints it outside edit mode.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

public class UpgradeableActor extends PlaceableActor {

    public Container upgradeButton;
    /**
     * Cache with three meanings: -1 means not looked up yet, 0 means no next level was found, and
     * a positive value is the XP level the next level requires.
     */
    private int minXpLevelForNextLevelUp = -1;
    public UpgradeableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor primaryTile, boolean flipped) {
        super(name, asset, fallbackAsset, userAsset, primaryTile, flipped);
    }
    
    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> resources) {
        // When the asset is idle and its current state belongs to the upgrade activity, its state
        // change is synced before the base class starts the new transition.
        if(!userAsset.isInTransition() && AssetHelper.getActivity(Config.ActivityName.UPGRADE.getName()).equals(userAsset.getState().getActivity())) {
            syncStateChange(userAsset.getState(), null);
        }
        super.startStateTransition(resources);
    }
    
    @Override
    protected void afterStateTransition(AssetState curState, AssetState desiredState, Map<DbResource.Resource, Integer> resources, int previousLevel) {
        // The incoming previousLevel is replaced by the level read before the increment below, so
        // the base class receives the pre-upgrade level.
        previousLevel = getLevel();
        if (curState.getActivity() != null) {
            if (curState.getActivity().isUpgrade()) {
                userAsset.setLevel(userAsset.getLevel()+1);
                // Clearing the cache forces the next isNextLevelExist call to look up the
                // requirement for the new level+1.
                resetNextMatureLevelForUpgrade();
            }
        }
        super.afterStateTransition(curState, desiredState, resources, previousLevel);
    }

    public boolean isNextLevelMatured(){
        // With a cached requirement of 12, an XP level of 12 or higher counts as matured.
        return minXpLevelForNextLevelUp <= User.getLevel(DbResource.Resource.XP);
    }

    public void resetNextMatureLevelForUpgrade(){
        minXpLevelForNextLevelUp = -1;
    }
    
    public boolean isNextLevelExist(){
        if(minXpLevelForNextLevelUp > 0){
            return true;
        }else if(minXpLevelForNextLevelUp == 0){
            return false;
        } //else not initialized.
        // Look up the minimum game level required for the next level.
        List<AssetProperty> assetProperties = AssetProperty.getValue(userAsset.getAsset().id, getLevel()+1, "min_game_level");
        if(assetProperties == null || assetProperties.size() == 0){
            // Caching 0 makes later calls return false without querying again.
            minXpLevelForNextLevelUp = 0;
            return false;
        }else{
            // Integer.parseInt throws NumberFormatException if the stored value is not an integer.
            minXpLevelForNextLevelUp = Integer.parseInt(assetProperties.get(0).value);
        }
        
        return true;
    }
    
    public static void showUpgradePopUp(UpgradeableActor actor){
        // An upgrade popup already registered with the popup group is activated as it is; a new
        // one is built for the given actor only when none is found.
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.UPGRADE_BUILDING_POPUP);
        if (popUp == null) {
            popUp = new UpgradeBuildingPopUp(actor, KiwiGame.getSkin());
        }
        popUp.activate();
    }
    
    
    public boolean isUpgradable(){
      if(userAsset == null){
            return false;
        }
      return isNextLevelExist();
    }
    
    public void checkAndAddUpgradeIcon(){
            if (isUpgradable()) {
                // The button is created once, tied to this actor's asset, and uses this actor as
                // its listener.
                if (upgradeButton == null) {
                    upgradeButton = KiwiGame.gameStage.createUpgradeButton(this);
                    upgradeButton.setRequiredAsset(this.getAsset());
                    upgradeButton.setListener(this);
                    upgradeButton.addListener(upgradeButton.getListener());
                }
                // Places the button at the right edge, inset by a quarter of its width, and
                // centres it vertically. For an actor at x=100 with width 80 and height 40, and a
                // 20x20 button, x is 100+60-5=155 and y is the actor's y plus 10.
                upgradeButton.setX(getX() + (getWidth() - upgradeButton.getWidth()) - (upgradeButton.getWidth() / 4));
                upgradeButton.setY(getY() + (getHeight() - upgradeButton.getHeight()) / 2);
                upgradeButton.activate();
            }else{
                deactiveUpgradeIcon();
            }
    }
    
    public void deactiveUpgradeIcon()
    {
        if(upgradeButton != null)
            upgradeButton.deactivate();
    }
    
    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
        super.drawActivityStatus(batch, parentAlpha);
        // The button is drawn during the actor's own status pass and is hidden while the stage is
        // in edit mode.
        if (upgradeButton != null && upgradeButton.isVisible() && !KiwiGame.gameStage.editMode) {
            upgradeButton.draw(batch, parentAlpha);
        }
    }

}
