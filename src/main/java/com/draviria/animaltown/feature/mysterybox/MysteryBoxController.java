/*
 * Static controller for the mystery box feature, driven by three shared static fields.
 * checkandActivate marks the feature as running when the sale system reports it on. It also primes
 * the timer so that the next checkAssetsAndShowPopupOnAct call runs its check at once. That
 * per-frame method checks every 5 seconds and, once the feature's assets are downloaded, places
 * the HUD icon and registers its popup control a single time. disposeOnFinish resets all three
 * fields. checkOnPlanPurchaseSuccess queues the opening popup for a purchased ticket plan, and
 * printProbabilitySimulation logs sampled reward frequencies.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.workers.CustomRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MysteryBoxController {
    /**
     * placedHudIcon stops the HUD icon and popup control from being added more than once until
     * disposeOnFinish clears it.
     */
    static boolean isFeatureRunning = false;
    static float lastCheckTime = 0.0f;
    static boolean placedHudIcon = false;

    static List<FeatureMetaData> getActiveTicketMetaDetas() {
        return AssetHelper.getFeatureMetaData(MysteryBoxConfig.featureAndSaleName, 1);
    }

    public static void checkandActivate() {
        if (SaleSystem.FeatureClass.mystery_box.isFeatureOn()) {
            isFeatureRunning = true;
            // Setting the timer to its 5-second threshold makes the next tick check right away
            // instead of waiting.
            lastCheckTime = 5.0f;
        }
    }

    public static void checkAssetsAndShowPopupOnAct(float delta) {
        // Delta time accumulates until it reaches 5 seconds; at 60 frames per second that is about
        // 300 calls between checks, after which the timer resets to 0.
        if (lastCheckTime < 5.0f) {
            lastCheckTime = lastCheckTime + delta;
        } else {
            lastCheckTime = 0.0f;
            if (isFeatureRunning && !placedHudIcon) {
                // If the assets are not ready yet, placedHudIcon stays false, so the check repeats
                // after another 5 seconds.
                if (MysteryBoxAssetDownloader.assetsDownloaded(SaleSystem.FeatureClass.mystery_box.getExtraInfo())) {
                    KiwiGame.uiStage.initializeHudInUIThread(MysteryBoxHudIcon.class);
                    placedHudIcon = true;
                    PopupAgg.addToPopupAgg(new PopupControlImpl<MysteryBoxController>(MysteryBoxController.class, MysteryBoxHudIcon.class, UiAsset.MYSTERY_BOX_HUD_ICON.getAsset()) {
                        @Override
                        public void show() {
                            // When the popup aggregator shows this entry, the intro popup opens
                            // with the feature's end time.
                            showIntroPopup();
                        }
                    });
                }
            }
        }
    }

    public static void disposeOnFinish(Boolean systemShutDown) {
        lastCheckTime = 0.0f;
        isFeatureRunning = false;
        placedHudIcon = false;
    }

    public static void showIntroPopup() {
        // Any exception is printed and not rethrown, so a failure to show the intro does not reach
        // the caller.
        try {
            MysteryBoxIntroPopup.show(SaleSystem.FeatureClass.mystery_box.getEndTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkOnPlanPurchaseSuccess(Plan plan) {
        for (FeatureMetaData metaData : getActiveTicketMetaDetas()) {
            MysteryBoxTicket ticket = new MysteryBoxTicket(metaData);
            // Tickets are matched to the purchased plan by name, and the loop stops at the first
            // match.
            if (ticket.getPlan().name.equals(plan.name)) {
                // The popup work is deferred through CustomRunnable; it stashes any open mystery
                // box popup before adding the opening popup for the ticket.
                CustomRunnable.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        BasePopUp mysteryBoxPopup = PopupGroup.getInstance().findPopUp(WidgetId.MYSTERY_BOX_POPUP);
                        if (mysteryBoxPopup != null) {
                            mysteryBoxPopup.stash(false);
                        }

                        PopupGroup.getInstance().addPopUp(new MysteryBoxOpeningPopup(ticket));
                    }
                });
                break;
            }
        }
        // Returns false whether or not a ticket matched.
        return false;
    }

    /**
     * Linear search by feature name; returns the first match, or null when none matches.
     */
    static FeaturesAndSale getFeaturesAndSale(String featureName) {
        List<FeaturesAndSale> featuresAndSales = AssetHelper.getFeaturesAndSale();
        for (FeaturesAndSale featuresAndSale : featuresAndSales) {
            if (featuresAndSale.featureName.equals(featureName)) {
                return featuresAndSale;
            }
        }
        return null;
    }

    public static void printProbabilitySimulation() {
        for (FeatureMetaData metaData : getActiveTicketMetaDetas()) {
            Map<String, Integer> rewardCountMap = new HashMap<>();
            Map<String, Integer> rewardQuantityCountMap = new HashMap<>();
            MysteryBoxTicket ticket = new MysteryBoxTicket(metaData);
            ticket.showProbabilitySimulation();

            // Draws 100000 rewards per ticket; each frequency is count / 100000, so 25000 draws of
            // one reward log 0.25.
            for (int i = 0; i < 100000; i++) {
                FeatureReward reward = ticket.getReward();
                String rewardKey = reward.reward;
                if (rewardCountMap.get(rewardKey) == null) {
                    rewardCountMap.put(rewardKey, 1);
                } else {
                    rewardCountMap.put(rewardKey, rewardCountMap.get(rewardKey) + 1);
                }

                // The second tally keys on reward id, a hyphen and quantity, so the same reward at
                // different quantities is counted separately.
                rewardKey = reward.reward + "-" + reward.quantity;
                if (rewardQuantityCountMap.get(rewardKey) == null) {
                    rewardQuantityCountMap.put(rewardKey, 1);
                } else {
                    rewardQuantityCountMap.put(rewardKey, rewardQuantityCountMap.get(rewardKey) + 1);
                }
            }

            String rewardStat = "Prbability rewards For ticket:" + ticket.getName() + ": \n";
            Set<String> assetSet = rewardCountMap.keySet();
            for (String key : assetSet) {
                Integer count = rewardCountMap.get(key);
                rewardStat = rewardStat + key + ":" + ((float) count / 100000) + "\n";
            }
            Gdx.app.log("Reward stats:", rewardStat);

            rewardStat = "Prbability rewards For ticket (in detail):" + ticket.getName() + ": \n";
            Set<String> assetSet1 = rewardQuantityCountMap.keySet();
            for (String key : assetSet1) {
                Integer count = rewardQuantityCountMap.get(key);
                rewardStat = rewardStat + key + ":" + ((float) count / 100000) + "\n";
            }
            Gdx.app.log("Reward stats:", rewardStat);
        }
    }
}
