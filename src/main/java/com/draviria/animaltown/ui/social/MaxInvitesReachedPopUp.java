/*
 * Shows the no-more-neighbor-slots message. On its yes button it looks up the plan delivering the
 * invite slot collectable and opens the gold buy popup for that plan. The lookup queries plan
 * items by item id through ORMLite, then loads each item's plan until one with a name turns up.
 */
package com.draviria.animaltown.ui.social;

import com.j256.ormlite.stmt.SelectArg;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.sql.SQLException;
import java.util.List;

/**
 * The player has no neighbor slots left for the invites chosen; its button offers the plans that
 * sell neighbor slots ("inviteslotcollectable") for gold.
 */
public class MaxInvitesReachedPopUp extends SocialGenericSmallPopUp {

    /**
     * Item id matched against the plan items' item_id column.
     */
    public static final String INVITE_SLOT_COLLECTABLE = "inviteslotcollectable";

    public MaxInvitesReachedPopUp(WidgetId id, String title, String desc, String buttonText) {
        super(id, title, desc, buttonText);
    }

    public static MaxInvitesReachedPopUp getPopup(WidgetId id, String title, String desc, String buttonText) {
        MaxInvitesReachedPopUp popUp = new MaxInvitesReachedPopUp(id, title, desc, buttonText);
        // Each call builds and adds a new popup.
        PopupGroup.getInstance().addPopUp(popUp);
        return popUp;
    }

    /**
     * Name of the plans that deliver neighbor slots, or null when there are none.
     */
    static String getInviteSlotPlanName() {
        try {
            // SelectArg passes the value as a bound query argument rather than placing it in the
            // SQL text.
            List<PlanItem> items = AssetHelper.getPlanItemDao().queryBuilder().where().eq("item_id", new SelectArg(INVITE_SLOT_COLLECTABLE)).query();
            for (PlanItem item : items) {
                // Each plan is reloaded by id. Items without a plan, and plans without a name, are
                // skipped, and the first named plan wins.
                Plan plan = item.getPlan() != null ? AssetHelper.getPlan(item.getPlan().id) : null;
                if (plan != null && plan.name != null) {
                    return plan.name;
                }
            }
        } catch (SQLException e) {
            // A database error is printed and treated as no plan, so null is returned.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        // The lookup runs on every click, the close button included, before the id is checked.
        String planName = getInviteSlotPlanName();
        // With no plan found, the yes button does only what the base click does.
        if ((WidgetId) widgetId == WidgetId.YES_BUTTON && planName != null) {
            InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_COLLECTABLE, UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE,
                    planName, null);
        }
    }
}
