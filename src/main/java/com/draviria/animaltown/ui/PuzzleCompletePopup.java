/*
 * Shown once a puzzle is finished. It offers the puzzle's crafted parent asset as the only tile
 * and removes the placed puzzle pieces whichever button is pressed. It reuses the collect popup's
 * layout and button ids but replaces click, so each action first deletes the piece actors through
 * the server and from the stage, then confirms, inventories or places the reward. Opening it also
 * stashes any open puzzle-incomplete popup.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Arrays;
import java.util.List;

public class PuzzleCompletePopup extends CollectBuildingPopup{

    /**
     * The deleted flag makes piece removal run at most once for this popup.
     */
    boolean deleted = false, confirm = false;
    List<PlaceableActor> list;
    AssetPuzzle puzzle;
    Asset rewardAsset;

    public PuzzleCompletePopup(AssetPuzzle puzzle, List<PlaceableActor> list) {
        // The superclass lays out its tiles before this body runs, so the reward is looked up
        // inline as a one-element list; rewardAsset repeats that lookup for use in click.
        super(WidgetId.PUZZLE_COMPLETE_POPUP, Arrays.asList(new Asset[]{AssetHelper.getAsset(puzzle.parent)}),  "Congratulations", "You have crafted ", "Place the building or add it to your inventory");
        this.list = list;
        this.puzzle = puzzle;
        this.rewardAsset = AssetHelper.getAsset(puzzle.parent);
        PopUp puzzleIncompletePopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.PUZZLE_INCOMPLETE_POPUP);
        if (puzzleIncompletePopup != null) {
            puzzleIncompletePopup.stash();
        }
    }

    @Override
    public void click(IWidgetId iWidgetId) {
        WidgetId widgetId = (WidgetId) iWidgetId;
        switch (widgetId) {
            case CLOSE_BUTTON:
                deleteAllPuzzleAssets();
                // Pieces are removed first, then a confirmation popup receives this popup; this
                // popup itself is not stashed here.
                PopupGroup.getInstance().addPopUp(new PuzzleConfirmationPopUp(this));
                break;
            case MOVE_IN:
                deleteAllPuzzleAssets();
                // With no free slot and no existing inventory entry, the buy-slot popup opens and
                // this popup stays up, although the pieces are already gone. Otherwise the reward
                // is added and the popup stashed.
                if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(rewardAsset) == null) {
                    InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                }else{
                    rewardAsset.addToInventory();
                    stash(true);
                }
                // Runs after both branches with a null argument.
                AssetPuzzle.checkForPuzzle(null);
                break;
            case MOVE_OUT:
                deleteAllPuzzleAssets();
                stash();
                rewardAsset.startPlacement(WidgetId.PUZZLE_COMPLETE_POPUP.name());
                AssetPuzzle.checkForPuzzle(null);
                break;
        }
    }

    private void deleteAllPuzzleAssets() {
        // A null list leaves the flag false and sends nothing. After the first run, later clicks,
        // such as close followed by MOVE_IN, send no duplicate DELETE.
        if(!deleted && list != null){
            for(PlaceableActor actor : list){
                // Each piece's user asset gets a DELETE server action before its actor leaves the
                // game stage.
                ServerApi.takeAction(ServerAction.DELETE, actor.userAsset, null, true);
                KiwiGame.gameStage.removeActor(actor);
            }
            deleted = true;
        }
    }
}
