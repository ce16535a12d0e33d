/*
 * Draggable actor that, after the base tap handling, opens a helper outfits popup for taps made
 * outside edit mode.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

public class WardrobeActor extends DraggableActor{

    public final static String WARDROBE_SUFFIX = "wardrobe";
    
    public WardrobeActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor primaryTile, boolean flipped) {
        super(name, asset, fallbackAsset, userAsset, primaryTile, flipped);
    }
    
    @Override
    public void tap(float x, float y, int count) {
        super.tap(x, y, count);
        // A new popup is added on every such tap; an already open one is not looked up.
        if(!KiwiGame.gameStage.editMode)
            PopupGroup.getInstance().addPopUp(new HelperOutfitsPopup(this));
    }

}
