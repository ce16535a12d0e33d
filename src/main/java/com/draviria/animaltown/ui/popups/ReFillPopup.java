/*
 * Shows refill options that InventoryBuyPopup builds from the plans of the given name, and turns a
 * bought plan into a new regeneration allowance on the user asset. The constructor passes the
 * asset's id to the base popup, and show adds a new instance to the PopupGroup. After a plan is
 * paid for, deliver reports the change to the server and then updates the local counts.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

/**
 * Recharges a limited-harvest asset (the axe generator) that used all its regenerations: each plan
 * of the given name sells a new regeneration count for the resource.
 */
public class ReFillPopup extends InventoryBuyPopup {

    /**
     * Option slots in display order; slot i pairs with image i in OPTION_IMAGES.
     */
    private static final WidgetId[] REFILL_OPTION_IDS = {WidgetId.REFILL_OPTION_BUTTON_ONE, WidgetId.REFILL_OPTION_BUTTON_TWO,
            WidgetId.REFILL_OPTION_BUTTON_THREE};
    private static final UiAsset[] OPTION_IMAGES = {UiAsset.AXE_REFILL_OPTION_ONE, UiAsset.AXE_REFILL_OPTION_TWO, UiAsset.AXE_REFILL_OPTION_THREE};

    private final UserAsset userAsset;

    public ReFillPopup(DbResource.Resource resource, JamPopup.JamPopupSource source, UserAsset userAsset, UiText title, String planName) {
        super(WidgetId.REFILL_POPUP, REFILL_OPTION_IDS, resource, source, title, planName, userAsset.getAsset().id);
        this.userAsset = userAsset;
    }

    public static void show(DbResource.Resource resource, JamPopup.JamPopupSource source, UserAsset userAsset, UiText title, String planName) {
        PopupGroup.getInstance().addPopUp(new ReFillPopup(resource, source, userAsset, title, planName));
    }

    @Override
    protected UiAsset getOptionImage(int index) {
        // Options past the third get a null image, so there is no out-of-range read.
        return index < OPTION_IMAGES.length ? OPTION_IMAGES[index] : null;
    }

    @Override
    protected String getOptionText(Plan plan) {
        // Gives a label such as "x5" for a plan whose first item has quantity 5, so every plan
        // shown here needs at least one item.
        return "x" + plan.getPlanItems().get(0).getQuantity();
    }

    /**
     * The first plan item's quantity becomes the asset's regeneration allowance, counted afresh.
     */
    @Override
    protected void deliver(Plan plan, Map<DbResource.Resource, Integer> resourceDifferenceMap) {
        ServerApi.takeAction(ServerAction.UPDATE_MAX_REGENERATE_COUNT, plan, "", userAsset, resourceDifferenceMap);
        // Clears the used regenerations so the whole new allowance is free. For example, 3 used of
        // 3 becomes 0 used of 5 after a plan of quantity 5.
        userAsset.setRegenerateCount(0);
        userAsset.setMaxRegenerateCount(plan.getPlanItems().get(0).getQuantity());
    }
}
