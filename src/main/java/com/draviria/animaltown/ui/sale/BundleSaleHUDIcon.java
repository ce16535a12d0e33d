/*
 * Shows a treasure-chest HUD icon for one bundle plan's timed sale. Building the icon marks the
 * plan ACTIVE, and clicks act on the plan's current sale status. When the timer ends, endTimer
 * marks the plan EXPIRED and runs BundleSalePopup.checkandActivate again. act also calls endTimer
 * as soon as the plan's status is PURCHASED.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class BundleSaleHUDIcon extends SaleHUDIcon {
    private Plan planBundle;
    private long currentEpochTime;
    private long endEpochTime;
    public FeaturesAndSale feature;

    public BundleSaleHUDIcon(Plan planBundle,
                             long currentEpochTime, long endEpochTime, FeaturesAndSale feature) {
        super(WidgetId.BUNDLE_SALE_HUD_ICON, WidgetId.BUNDLE_SALE_POPUP, UiAsset.SALE_TREASURE_CHEST, endEpochTime);
        this.planBundle = planBundle;
        this.currentEpochTime = currentEpochTime;
        // Constructing the icon changes the sale status on the Plan object passed in, which is
        // shared with the caller.
        planBundle.setSaleStatus(Plan.SaleStatus.ACTIVE);
        this.endEpochTime = endEpochTime;
        this.feature = feature;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case BUNDLE_SALE_HUD_ICON:
                // An EXPIRED plan whose name starts with "starter_pack" opens a last-chance popup.
                // Other expired plans and purchased plans remove the icon. An ACTIVE plan opens
                // the bundle popup with source "hud".
                switch (planBundle.getSaleStatus()) {
                    case EXPIRED:
                        if (planBundle.name.startsWith("starter_pack")) {
                            PopupGroup.getInstance().addPopUp(new LastChanceBundleSalePopup(planBundle, currentEpochTime, endEpochTime, feature));
                        } else {
                            KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
                        }
                        break;
                    case PURCHASED:
                        KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
                        break;
                    case ACTIVE:
                        BundleSalePopup bundleSalePopup = new BundleSalePopup(planBundle, currentEpochTime, endEpochTime, "hud", feature);
                        bundleSalePopup.setIsHudClicked(true);
                        PopupGroup.getInstance().addPopUp(bundleSalePopup);
                        break;
                }
                break;
        }

    }

    @Override
    public void endTimer() {
        super.endTimer();
        // Runs the base timer end first, then marks the plan expired so that checkandActivate sees
        // the new status.
        planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
        BundleSalePopup.checkandActivate();
    }

    public Plan getPlan() {
        return planBundle;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (Plan.SaleStatus.PURCHASED.equals(planBundle.getSaleStatus())) {
            endTimer();
        }
    }

}
