/*
 * Shows the asset crafted from a finished puzzle and offers inventory, placement or closing. It
 * reuses the parent popup with no quest, so no quest rewards are listed, and then stores the piece
 * actors it is given. Every button path clears those pieces once through the inherited
 * deleteAllPuzzleAssets. Inventory and placement then call AssetPuzzle.checkForPuzzle(null).
 * Closing opens a confirmation popup instead of stashing.
 */
package com.draviria.animaltown.ui.collect;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.GameAreaPopup;
import com.draviria.animaltown.ui.PuzzleConfirmationPopUp;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Arrays;
import java.util.List;

public class PuzzleCompletePopup extends CollectBuildingPopup{

    AssetPuzzle puzzle;
    Asset rewardAsset;
    boolean confirm = false;

    private PuzzleCompletePopup(AssetPuzzle puzzle, List<PlaceableActor> list) {
        // The parent asset is looked up here and again for rewardAsset; the null quest keeps the
        // parent constructor from filling list.
        super(WidgetId.PUZZLE_COMPLETE_POPUP, Arrays.asList(AssetHelper.getAsset(puzzle.parent)), "Congratulations", "You have crafted ", "Place the building or add it to your inventory", null);
        this.list = list;
        this.puzzle = puzzle;
        rewardAsset = AssetHelper.getAsset(puzzle.parent);
        // Any open puzzle-incomplete popup is stashed, so the two do not show together.
        PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.PUZZLE_INCOMPLETE_POPUP);
        if (popup != null)
            popup.stash();
    }

    @Override
    public void stash() {
        GameAreaPopup.stash(this);
    }

    @Override
    public void stash(boolean allowRevive) {
        GameAreaPopup.stash(this);
    }

    public static void showPopup(AssetPuzzle puzzle, List<PlaceableActor> list) {
        GameAreaPopup.addGameAreaPopup(new PuzzleCompletePopup(puzzle, list));
    }


    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case MOVE_IN:
                // Same free-slot test as the parent, applied to the single reward asset.
                if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0
                        && UserAsset.getInventoryUserAssetList(rewardAsset) == null) {
                    InventoryBuyPopup.show(DbResource.Resource.GOLD,
                            JamPopup.JamPopupSource.INVENTORY_BUY_SLOT,
                            UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                } else {
                    rewardAsset.addToInventory();
                    deleteAllPuzzleAssets();
                    setEventPayloadOnClose("inventory");
                    stash(true);
                }
                // Runs even when the buy-slot popup opened instead and the pieces were kept.
                AssetPuzzle.checkForPuzzle(null);
                break;
            case MOVE_OUT:
                setEventPayloadOnClose("place");
                ASSeries.addForClaim(assets);
                deleteAllPuzzleAssets();
                rewardAsset.startPlacement(WidgetId.PUZZLE_COMPLETE_POPUP.name());
                AssetPuzzle.checkForPuzzle(null);
                GameAreaPopup.goToGameBoard(this);
                break;
            case CLOSE_BUTTON:
                setEventPayloadOnClose("close");
                deleteAllPuzzleAssets();
                // The pieces are already deleted, but this popup is not stashed; the confirmation
                // popup receives it.
                PopupGroup.getInstance().addPopUp(new PuzzleConfirmationPopUp(this));
                break;
        }
    }

}
