/*
 * Offers the player a reward building to either store in inventory or place in the world, tied to
 * a quest and an ASSeries. showPopup is the only way to create it, and it hands the popup to
 * GameAreaPopup. The constructor also writes the quest into the static lastQuest, which all
 * instances share. Closing or storing stashes the popup and may restart the asset sale through
 * AssetSalePlayPopup.checkAndRestart; storing first gives ASSeries the chance to show another
 * claim popup.
 */
package com.draviria.animaltown.ui.collect;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.AssetSalePlayPopup;
import com.draviria.animaltown.ui.GameAreaPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.Arrays;

public class ClaimBuildingPopup extends CollectBuildingPopup {

    boolean deleted = false;
    boolean confirm = false;Asset rewardAsset;
    ASSeries asSeries;
    /**
     * Overwritten by every new popup, so it holds the quest of the most recently constructed one.
     */
    public static Quest lastQuest;  
    
    private ClaimBuildingPopup(Asset rewardAsset, ASSeries aSSeries, Quest quest) {
        // The asset list contains only rewardAsset, which the placement loop and assets.get(0)
        // below rely on.
        super(WidgetId.CLAIM_BUILDING_POPUP, Arrays.asList(rewardAsset), "Claim your Building", "Building ready for claim ",
        		"Place the building or add it to your inventory", quest);
        this.rewardAsset = rewardAsset;
        asSeries = aSSeries;
        lastQuest = quest;
    }

    public static void showPopup(Asset rewardAsset, ASSeries aSSeries, Quest lastQuest) {
        ClaimBuildingPopup popup = new ClaimBuildingPopup(rewardAsset, aSSeries, lastQuest);
        GameAreaPopup.addGameAreaPopup(popup);
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widget = (WidgetId) widgetId;
        switch (widget) {
            case CLOSE_BUTTON: {
                // The close payload records which path ended the popup: "close", "inventory" or
                // "place".
                setEventPayloadOnClose("close");
                stash(true);
                AssetSalePlayPopup.checkAndRestart(asSeries);
                break;
            }
            case MOVE_IN: {
                // No free inventory slot: offer to buy one instead
                if (User.getCollectableCount("inventorycollectable")
    					- InventoryCombinedPopup.occupiedSlotCount <= 0
    					&& UserAsset.getInventoryUserAssetList(rewardAsset) == null) {
    				InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT,
    						UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
    			} else {
                    rewardAsset.addToInventory();
                    setEventPayloadOnClose("inventory");
                    stash(true);
                    // Removal runs before the next-claim check, so that check works on the updated
                    // state.
                    ASSeries.removeFromClaim(assets);
                    // The sale restart happens only when no further claim popup was shown.
                    if (!ASSeries.checkAndShowClaimBuildingPopup(assets.get(0), asSeries, quest)) {
                        AssetSalePlayPopup.checkAndRestart(asSeries);
                    }
    				
    			}
                break;
            }
            case MOVE_OUT: {
                setEventPayloadOnClose("place");
                // Unlike the other two cases, this branch does not call stash itself; each asset
                // starts placement tagged with this popup's id name.
                onMoveOut(this,asSeries);
                for (Asset asset : assets) {
                    asset.startPlacement(WidgetId.CLAIM_BUILDING_POPUP.name());
                }
                break;
            }
            
            default:
                break;
        }
    }
    
}
