/*
 * Loads up to optionIds.length plans of one name and builds one option row per plan, whose button
 * carries optionIds[index]. click maps a button id back to its plan and calls buy. buy checks
 * through JamPopup that the player can pay, puts the negative cost into a difference map, lets
 * deliver credit the collectables with that map, and then applies the map. Subclasses can supply
 * their own popup id and option ids, and override getOptionImage, getOptionText and deliver.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Offers the plans of one name (up to three) for an in-game resource, e.g. "slot_refill_new":
 * inventory slots for gold. A tap on an option pays its cost, or opens the jam popup when the
 * player cannot, and credits the plan's collectables.
 */
public class InventoryBuyPopup extends PopUp implements IClickListener {

    /**
     * Three button ids, so the public constructor shows at most three plans.
     */
    private static final WidgetId[] INVENTORY_OPTION_IDS = {WidgetId.INVENTORY_BUYSLOT_BUTTON_ONE, WidgetId.INVENTORY_BUYSLOT_BUTTON_TWO,
            WidgetId.INVENTORY_BUYSLOT_BUTTON_THREE};

    protected final DbResource.Resource resource;
    protected final JamPopup.JamPopupSource source;
    protected final String assetId;
    protected final List<Plan> plans;
    private final WidgetId[] optionIds;

    public InventoryBuyPopup(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText title, String planName, String assetId) {
        this(WidgetId.INVENTORY_BUY_POPUP, INVENTORY_OPTION_IDS, resource, source, title, planName, assetId);
    }

    protected InventoryBuyPopup(WidgetId popupId, WidgetId[] optionIds, DbResource.Resource resource, JamPopup.JamPopupSource source, UiText title,
                                String planName, String assetId) {
        super(UiAsset.BACKGROUND_MEDIUM, popupId);
        this.resource = resource;
        this.source = source;
        this.assetId = assetId;
        this.optionIds = optionIds;
        // Limiting the plans to the number of option ids keeps optionIds[index] in range in
        // createOption and click.
        this.plans = getPlans(planName, optionIds.length);
        initTitleAndCloseButton(title.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
                LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
        VerticalContainer list = new VerticalContainer();
        list.setListener(this);
        for (int i = 0; i < plans.size(); i++) {
            list.add(createOption(plans.get(i), i)).padBottom(AssetConfig.scale(6));
        }
        add(list).expand().center().padTop(AssetConfig.scale(40));
        setListener(this);
    }

    private Container createOption(Plan plan, int index) {
        Container option = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL);
        option.setListener(this);
        UiAsset image = getOptionImage(index);
        if (image != null) {
            option.addImage(image, 0.5f, 0.5f).left().padLeft(AssetConfig.scale(10));
        }
        Label quantity = new IntlLabel(getOptionText(plan), KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_TITLE), false);
        option.add(quantity).expand().left().padLeft(AssetConfig.scale(10));
        // The button shows the plan's cost in this popup's resource.
        option.addTextButton(UiAsset.BUTTON_SMALL, optionIds[index], UiText.INVENTORY_BUY.getText() + " " + plan.getResourceCost(resource),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), false).right().padRight(AssetConfig.scale(10));
        return option;
    }

    protected UiAsset getOptionImage(int index) {
        return UiAsset.INVENTORY_EMPTY_SLOT;
    }

    /** The quantity and what is sold: inventory slots, or for another collectable (e.g. invite slots) its own name. */
    protected String getOptionText(Plan plan) {
        // Only the first plan item is described, so every plan needs at least one item.
        PlanItem item = plan.getPlanItems().get(0);
        if (source == JamPopup.JamPopupSource.INVENTORY_COLLECTABLE && item.getCollectable() != null) {
            return item.getQuantity() + " " + item.getCollectable().getName();
        }
        // A quantity of 5 gives "5" directly followed by the slots text, with no space added.
        return item.getQuantity() + UiText.INVENTORY_SLOTS.getText();
    }

    static List<Plan> getPlans(String planName, int max) {
        List<Plan> all = AssetHelper.getPlansWithName(planName);
        List<Plan> plans = new ArrayList<Plan>();
        if (all != null) {
            // With five plans named and max 3, the first three in the returned order are kept; a
            // null result gives an empty popup.
            for (int i = 0; i < all.size() && plans.size() < max; i++) {
                plans.add(all.get(i));
            }
        }
        return plans;
    }

    public static void show(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText title, String planName, String assetId) {
        PopupGroup.getInstance().addPopUp(new InventoryBuyPopup(resource, source, title, planName, assetId));
    }

    /**
     * Buys plan: false (and the jam popup) when the player holds less of the resource than its
     * cost, else the cost is deducted and the plan delivered.
     */
    public boolean buy(Plan plan) {
        int cost = plan.getResourceCost(resource);
        // When the jam popup is shown, the player has not enough of the resource and nothing is
        // charged or delivered.
        if (JamPopup.show(null, resource, cost, source, "", "")) {
            return false;
        }
        Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
        // A cost of 20 gold goes into the map as -20.
        resourceDifferenceMap.put(resource, -cost);
        // Delivery runs before the map is applied, so each collectable receives the map that
        // already holds the cost.
        deliver(plan, resourceDifferenceMap);
        User.updateResourceCount(resourceDifferenceMap);
        return true;
    }

    /**
     * Credits the plan's collectables (inventory slots); the server gets the cost with them.
     */
    protected void deliver(Plan plan, Map<DbResource.Resource, Integer> resourceDifferenceMap) {
        for (PlanItem planItem : plan.getPlanItems()) {
            if (planItem.getCollectable() != null) {
                // Each collectable gets its quantity, the shared difference map, the source and
                // the asset id; items without a collectable are skipped.
                planItem.getCollectable().addToUserGameItem(planItem.getQuantity(), resourceDifferenceMap, source, assetId);
            }
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        if (((WidgetId) widgetId) == WidgetId.CLOSE_BUTTON) {
            stash(true);
            return;
        }
        for (int i = 0; i < plans.size(); i++) {
            if (optionIds[i] == widgetId) {
                // The popup closes only after a successful purchase; after a failed one it stays
                // open behind the jam popup.
                if (buy(plans.get(i))) {
                    stash(false);
                }
                return;
            }
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /** Opened when storing a building in edit mode finds the storage full, so it shows while edit mode lasts. */
    @Override
    public boolean isUnblocked() {
        return true;
    }
}
