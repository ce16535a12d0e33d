/*
 * Animation actor for a ruin. Taps and widget clicks are blocked while its user asset is still in
 * the "broken" state outside edit mode, and a waiting popup is shown instead. The state transition
 * overrides only delegate to the parent.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.RuinsWaitingPopUp;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

public class RuinAnimationActor extends AnimationActor {

    /**
     * State name compared with the user asset's current state to decide whether the ruin is still
     * locked.
     */
    String firstState = "broken";

    public RuinAnimationActor(String id, TiledAsset tiledAsset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor tileActor, boolean isflip) {
        super(id, tiledAsset, fallbackAsset, userAsset, tileActor, isflip);
    }

    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> requiredResources) {
        super.startStateTransition(requiredResources);
    }

    @Override
    public boolean checkPreConditionsAndStartStateTransition(boolean showPopupOnFailure) {
        return super.checkPreConditionsAndStartStateTransition(showPopupOnFailure);
    }

    @Override
    public void tap(float x, float y, int taps) {
        if (isUnlocked())
            super.tap(x, y, taps);
    }

    @Override
    public void click(IWidgetId widgetId) {
        if (isUnlocked())
            super.click(widgetId);
    }

    // A ruin still in its first state shows the waiting popup outside edit mode.
    public boolean isUnlocked() {
        // The check adds a popup as a side effect, so each blocked tap or click adds a new
        // RuinsWaitingPopUp; call it once per input.
        if (userAsset.getState().state.equals(firstState) && !KiwiGame.gameStage.editMode) {
            PopupGroup.getInstance().addPopUp(new RuinsWaitingPopUp(this));
            return false;
        } else {
            return true;
        }
    }
}
