/*
 * A map actor for a portal that moves the player to another game location, which is resolved
 * lazily from the user asset and cached. Outside edit mode and outside a neighbor's village,
 * tapping the portal once its asset is in its last state opens a PortalPopup for this actor.
 * switchLocation records an inspect action and switches only when the target differs from the
 * current location.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.popups.PortalPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

public class PortalActor extends AnimationActor {

    /**
     * Used as a key prefix with the asset id appended, giving "is_portal_clicked" followed by the
     * id.
     */
    public static String PORTAL_CLICKED_PREF_STRING = "is_portal_clicked";
    public static String PORTAL_PREFIX = "portal";
    private GameLocation location;

    /**
     * Resolved on the first call; a null result is looked up again on the next call.
     */
    public GameLocation getLocation() {
        if (location == null) {
            location = GameLocation.getPortalLocation(userAsset.getAsset());
        }
        return location;
    }

    public PortalActor(String assetId, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor tile, boolean flipped) {
        super(assetId, asset, fallbackAsset, userAsset, tile, flipped);
    }

    @Override
    protected void afterStateTransition(AssetState oldState, AssetState newState, Map<DbResource.Resource, Integer> resourceDifferences, int level) {
        super.afterStateTransition(oldState, newState, resourceDifferences, level);
    }

    public void switchLocation() {
        if (!KiwiGame.gameStage.editMode) {
            // The clicked preference is stored only when notifyAction returns true.
            if (AssetInspectTask.notifyAction(userAsset.getAsset())) {
                User.getUserPreferences().put(PORTAL_CLICKED_PREF_STRING + userAsset.getAsset().id, true);
            }
            // A reference comparison with Config.CURRENT_LOCATION; nothing happens when the player
            // is already there.
            if (getLocation() != Config.CURRENT_LOCATION) {
                KiwiGame.deviceApp.switchLocation(getLocation());
            }
        }
    }

    @Override
    public void tap(float x, float y, int count) {
        // The parent tap always runs first, even in edit mode.
        super.tap(x, y, count);
        if (!KiwiGame.gameStage.editMode && userAsset.getState().isLastState()){
        	if(!KiwiGame.isNeighborVillage)
        		 PopupGroup.getInstance().addPopUp(new PortalPopup(this));
        }
    }

}
