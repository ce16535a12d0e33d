/*
 * Decides when a sale balloon character appears on the game stage, and records, shows and reopens
 * the discount the player gets from it. checkandActivate runs first: it loads the balloon citizen
 * and flip flag from the sale feature's extra info into static fields, then either shows the HUD
 * timer for a running discount or polls for assets and places the balloon actor. All discount
 * state lives in user preferences, written locally and on the server by saveActiveDiscount. The
 * helpers parse that state, either a "resourceId:percent" string or a bare feature name, to open
 * the shop, open the bundle popup or schedule an expiry notification.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.SaleBalloonBirdActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class SaleBalloonController {
    public static String assetSubfolder = "ui/sale_balloon/";
    public static String assetUrlTail = assetSubfolder + "sale_balloon.zip";
    /**
     * Set by checkandActivate and read later by the delayed download and placement tasks, so those
     * tasks see whatever citizen the last activation resolved, or null.
     */
    public static Citizen assetCitizen = null;

    /**
     * Holds either "resourceId:percent", which selects the discounted resource shop, or a value
     * with no colon, which is matched against FeaturesAndSale feature names to find a bundle.
     */
    public static String SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE = "SALEBALLOON_ACTIVE_SALE";
    public static String SALEBALLOON_NUMBER_OF_TIMES_SEEN = "saleballoon_number_of_times_seen";
    public static String SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE = "saleballoon_active_sale_end_time";
    public static String SALEBALLOON_LAST_SEEN_TIME = "saleballoon_last_seen_time";

    public static String saleBalloonFeatureType = "saleballoon";
    public static String citizenAssetFolder = "citizens/";
    /**
     * Filled from the second part of the feature's extra info by checkandActivate and passed to
     * each balloon actor that is created.
     */
    public static boolean citizenFlippable = false;

    private static String MARKER_FILE_NAME = "marker.txt";

    /**
     * Always reloads the citizen and flip flag before branching. The return value is the feature
     * flag alone, so it can be true even when the appear limit blocked the balloon and false while
     * an older discount's HUD icon is shown.
     */
    public static boolean checkandActivate() {
        long saleActiveDiscountEndTime = Long.parseLong(User.getPreference(SaleBalloonController.SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, "0"));
        Long saleActiveDiscountEndTime_ = saleActiveDiscountEndTime;
        long lastSeenTime = Long.parseLong(User.getPreference(SaleBalloonController.SALEBALLOON_LAST_SEEN_TIME, "0"));
        String citizenName = getCitizenName();
        citizenFlippable = getCitizenFlippable();
        assetCitizen = AssetHelper.getCitizen(citizenName);
        if (getIsDiscountActive()) {
            KiwiGame.uiStage.initializeHudInUIThread(SaleBalloonHudIcon.class, new Class[] { long.class }, new Object[] {saleActiveDiscountEndTime_});
        } else if (SaleSystem.FeatureClass.sale_balloon.isFeatureOn()) {
            long saleBalloonStartTime = SaleSystem.FeatureClass.sale_balloon.getStartTime();
            long saleBalloonEndTime = SaleSystem.FeatureClass.sale_balloon.getEndTime();
            int appearedTimes = User.getIntPreference(SALEBALLOON_NUMBER_OF_TIMES_SEEN);
            // Both window tests are strict. With a window of 1000 to 2000, a discount ending at
            // 2500 does not count, so the balloon may appear again; a value of exactly 1000 does
            // not count either.
            boolean wasGeneratedDiscountWithinDiscountWindow = (saleActiveDiscountEndTime_ > saleBalloonStartTime)
                    && (saleActiveDiscountEndTime_ < saleBalloonEndTime);
            boolean wasLastSeenWithinDiscountWindow = (lastSeenTime > saleBalloonStartTime) && (lastSeenTime < saleBalloonEndTime);

            // The appear counter is only kept while the last sighting falls inside the current
            // window. Any earlier sighting means a new window, so the counter restarts at zero
            // before the balloon is placed.
            if (wasLastSeenWithinDiscountWindow) {
                // do not activate if a discount was already generated in this window or the appear limit is reached
                if (wasGeneratedDiscountWithinDiscountWindow || appearedTimes >= GameParameter.saleBalloonAppearLimit) {
                    return false;
                }
            } else { // reset the counter
                User.setPreference(SaleBalloonController.SALEBALLOON_NUMBER_OF_TIMES_SEEN, 0);
            }
            downloadAssetsAndPlaceActor();
        }
        return SaleSystem.FeatureClass.sale_balloon.isFeatureOn();
    }

    /**
     * Unlike getIsDiscountActive, this test includes the end second itself (nowTime <= end), and
     * it never checks the feature flag.
     */
    public static void checkAndShowHUDIcon() {
        String saleActiveDiscount = User.getPreference(SaleBalloonController.SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null);
        long nowTime = Utility.getCurrentEpochTimeOnServer();
        long saleActiveDiscountEndTime = Long.parseLong(User.getPreference(SaleBalloonController.SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, "0"));
        Long saleActiveDiscountEndTime_ = saleActiveDiscountEndTime;
        if (saleActiveDiscount != null) {
            if (nowTime <= saleActiveDiscountEndTime) {
                KiwiGame.uiStage.initializeHudInUIThread(SaleBalloonHudIcon.class, new Class[] {long.class}, new Object[] {saleActiveDiscountEndTime_});
            }
        }
    }

    public static void refreshShopForActiveSale() {
        Resource activeDiscountResource = getActiveDiscountResource();
        if (activeDiscountResource != null) {
            WidgetId resourcBuybutton = ActiveModeHud.getResourceButton(activeDiscountResource);
            KiwiGame.uiStage.market.refreshResourceTab(resourcBuybutton);
        }
    }

    /**
     * Chooses the bundle popup when the stored discount does not parse as "resourceId:percent"
     * with a non-zero percent, and the resource shop otherwise. Both branches parse the end-time
     * preference with Long.parseLong, which throws on null, so a discount end time must already be
     * saved.
     */
    public static void openShopOrBundlePopup(String balloonOpenCTAName) {
        String saleActiveDiscountEndTimeString = User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, null);
        Resource activeDiscountResource = getActiveDiscountResource();
        int discountPercentage = getActiveDiscountPercentage();

        if (activeDiscountResource == null || discountPercentage == 0) {
            FeaturesAndSale featureAndSale = getActiveFeatureAndSaleByBalloonSale();
            long saleActiveDiscountEndTime_ = Long.parseLong(saleActiveDiscountEndTimeString);
            // Nothing is shown when no feature name matches the stored value or the feature's plan
            // id finds no plan.
            if (featureAndSale != null) {
                Plan bundlePlan = getPlanForFeatureAndSale(featureAndSale);
                if (bundlePlan != null) {
                    long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
                    PopupGroup.getInstance().addPopUp(
                            new BundleSalePopup(bundlePlan, currentEpochTime, saleActiveDiscountEndTime_, featureAndSale, balloonOpenCTAName));
                }
            }
        } else {
            long saleActiveDiscountEndTime = Long.parseLong(saleActiveDiscountEndTimeString);
            // The market popup is added before it is refreshed and pointed at the discounted
            // resource, so those two calls act on the popup that is open.
            PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
            SaleBalloonController.refreshShopForActiveSale();
            KiwiGame.uiStage.market.initResourceShop(activeDiscountResource, balloonOpenCTAName);
        }
    }

    /**
     * Polls every 5 seconds until the balloon assets report as available, then places the actor
     * and stops. An exception, including a null assetCitizen, is only logged, and the task does
     * not reschedule after it, so polling ends.
     */
    public static void downloadAssetsAndPlaceActor() {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                try {
                    String citizenAssetPath = SaleBalloonController.citizenAssetFolder + SaleBalloonController.assetCitizen.id;
                    boolean assetsAvailable = SaleballoonAssetsDownloader.checkAssets(SaleBalloonController.assetSubfolder, "", SaleBalloonController.assetUrlTail);
                    if (assetsAvailable) {
                        placeBalloonActorInUIThread();
                        cancel();
                        if (Config.DEBUG)
                            Gdx.app.log("SaleBalloonController.java:", "Schedule to place saleballoon");
                    } else {
                        // reschedule
                        Timer.schedule(this, 5.0f);
                    }
                } catch (Exception e) {
                    if (Config.DEBUG) {
                        Gdx.app.log("SaleBalloonWheelPopup.java:", "Exception:" + e.getMessage());
                    }
                }
            }
        }, (float) 5);
    }

    /**
     * Does nothing when no citizen was resolved. The delay parameter is cast to long, and
     * Timer.schedule then treats it as seconds.
     */
    public static void placeBalloonActorInUIThread() {
        if (assetCitizen != null) {
            Timer.schedule(new Timer.Task() {

                @Override
                public void run() {
                    try {
                        boolean isBalloonPlaced = false;
                        // Scans the bird group for an existing balloon actor, so calls that
                        // overlap or repeat never put a second balloon on stage.
                        for (Actor iterator : KiwiGame.gameStage.getBirdGroup().getChildren()) {
                            if (iterator instanceof SaleBalloonBirdActor)
                                isBalloonPlaced = true;
                        }
                        if (isBalloonPlaced)
                            return;

                        // Uses the walk-down-left animation, and the same asset is passed for both
                        // texture arguments of the actor.
                        SpriteAnimation sa = SpriteAnimation.getAnimation(assetCitizen, ActionActorComponent.ActionType.WALK_DOWNLEFT);
                        SaleBalloonBirdActor birdActor = new SaleBalloonBirdActor(assetCitizen, sa.getAsset(false), sa.getAsset(false), false, GameParameter.saleBalloonActorTimeOnStage, citizenFlippable);
                        KiwiGame.gameStage.getBirdGroup().addActor(birdActor);
                        // The isometric position is truncated to whole numbers for the analytics
                        // event.
                        SaleBalloonBIEventManager.logBalloonAppeared((long) birdActor.getIsoPosition().x, (long) birdActor.getIsoPosition().y);
                    } catch (Exception e) {
                        if (Config.DEBUG) {
                            Gdx.app.log("SaleBalloonWheelPopup.java:", "SaleBalloon Exception:" + e.getMessage());
                        }
                    }
                }
            }, (long) GameParameter.saleBalloonActorDelayBeforeAppearance);
        }
    }

    /**
     * Treats the marker file as proof that the whole asset folder is present. When it is missing,
     * this only starts a download and returns false, so callers are expected to ask again later.
     */
    protected static boolean checkAndDownloadAssets(String assetPath, String url) {
        String markFilePath = assetPath + "/" + MARKER_FILE_NAME;
        if (GameAssetManager.assetResolver.exists(markFilePath, false, true)) {
            return true;
        } else {
            downloadFeatureAssets(url);
            return false;
        }
    }

    static void downloadFeatureAssets(String url) {
        TextureAsset.getAssetManager().getMissingAssetHandler().onMissingAsset(url);
    }

    /**
     * methods to fetch values from players preferences
     */
    static FeaturesAndSale getActiveFeatureAndSaleByBalloonSale() {
        return getFeaturesAndSale(User.getPreference(SaleBalloonController.SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null));
    }

    public static Resource getActiveDiscountResource() {
        return getResourceFromDelimiterString(User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null));
    }

    public static int getActiveDiscountPercentage() {
        return getResourceQuantityFromDelimiterString(User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null));
    }

    public static Plan getActiveBundlePlan() {
        FeaturesAndSale featureAndSale = getActiveFeatureAndSaleByBalloonSale();
        if (featureAndSale != null) {
            return getPlanForFeatureAndSale(featureAndSale);
        }
        return null;
    }

    /**
     * Returns 0 when no end time is stored, and that value makes getIsDiscountActive report false.
     */
    public static long getActiveDiscountEndTime() {
        return Long.parseLong(User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, "0"));
    }

    /**
     * Needs both a stored discount value and a server time that is strictly before the stored end
     * time.
     */
    public static boolean getIsDiscountActive() {
        if (User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null) != null
                && (Utility.getCurrentEpochTimeOnServer() < getActiveDiscountEndTime())) {
            return true;
        }
        return false;
    }

    /**
     * When isBundlePurchase is true, the percent is appended, so the stored value has the
     * "resourceId:percent" form that the resource helpers parse. When it is false, the value is
     * stored bare and can only match a FeaturesAndSale feature name. Both keys are saved locally
     * and sent to the server before the notification is scheduled from them.
     */
    public static void saveActiveDiscount(String resource, boolean isBundlePurchase, int discountPercentage, long endTime) {
        String activeBalloonSaleEndTime = endTime + "";
        if (isBundlePurchase) {
            resource = resource + ":" + discountPercentage;
        }
        User.setPreference(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, resource);
        User.setPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, activeBalloonSaleEndTime);
        ServerApi.addUserPreferencesOnServer(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, resource, true);
        ServerApi.addUserPreferencesOnServer(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, activeBalloonSaleEndTime, true);
        scheduleNotificationForActiveSale();
    }

    /*
     * take active discount end time and active stuff from user preferences and schedule
     * a notification some time before activeDicountEndTime
     */
    static void scheduleNotificationForActiveSale() {

        Resource activeDiscountResource = getActiveDiscountResource();
        long activeDiscountEndTime = getActiveDiscountEndTime();
        int discountPercentage = getActiveDiscountPercentage();
        String notificationText = "";
        int saleBalloonNotificationTimeBeforeSaleEnd = GameParameter.saleBalloonNotificationTimeBeforeSaleEnd;

        // If neither branch produces text (no matching feature or plan), the notification is still
        // scheduled, with an empty string.
        if (activeDiscountResource == null || discountPercentage == 0) {
            FeaturesAndSale featureAndSale = getActiveFeatureAndSaleByBalloonSale();
            if (featureAndSale != null) {
                Plan bundlePlan = getPlanForFeatureAndSale(featureAndSale);
                if (bundlePlan != null) {
                    // The "?" placeholder takes the plan's discounted local price, and "&" takes
                    // the lead time divided by 60 using integer division, so 90 becomes 1.
                    notificationText = UiText.SALE_BALLOON_NOTIFICATION_BUNDLESALE_TEXT.getText()
                            .replace("?", bundlePlan.getDiscountCostInLocalCurrency() + "")
                            .replace("&", (saleBalloonNotificationTimeBeforeSaleEnd / 60) + "");
                }
            }
        } else {
            String resourceStringName = activeDiscountResource.getName();
            notificationText = UiText.SALE_BALLOON_NOTIFICATION_RESOURCESALE_TEXT.getText()
                    .replace("?", discountPercentage + "").replace("#", resourceStringName)
                    .replace("&", (saleBalloonNotificationTimeBeforeSaleEnd / 60) + "");
        }

        // Each epoch value is cast to int before subtracting. For an end of 10000, a now of 6000
        // and a lead of 600, the gap is 3400, so the notification fires that far ahead of now. The
        // gap is negative when the end is closer than the lead time.
        int timeGap = (int) activeDiscountEndTime - (int) Utility.getCurrentEpochTimeOnServer() - saleBalloonNotificationTimeBeforeSaleEnd;
        Log.d("sale_balloon notification debug log", Integer.toString(timeGap));
        int now = (int) Utility.getCurrentEpochTimeOnServer();
        KiwiGame.atNotificationManager.scheduleGamePlayNotification(notificationText,
                NotificationEventType.SALE_BALLOON_SALE_EXPIRATION, "sale_balloon", timeGap, now);
    }

    /**
     * Expects extra info of the form "name:flag". For example, "abc:true" gives "abc". Any other
     * number of colon-separated parts gives null, and AssetHelper.getCitizen is then called with
     * null.
     */
    static String getCitizenName() {
        String extraInfo = SaleSystem.FeatureClass.sale_balloon.getExtraInfo2();
        String[] stringArray = extraInfo.split(":");
        if (stringArray.length == 2) {
            return stringArray[0];
        }
        return null;
    }

    static boolean getCitizenFlippable() {
        String extraInfo = SaleSystem.FeatureClass.sale_balloon.getExtraInfo2();
        String[] stringArray = extraInfo.split(":");
        if (stringArray.length == 2) {
            // Boolean.parseBoolean accepts "true" in any case. Every other value gives false.
            return Boolean.parseBoolean(stringArray[1]);
        }
        return false;
    }

    /*
     * returns the resource from a string of the format "resourceId:discount%"
     * or null if the string is not of that format
     */
    static Resource getResourceFromDelimiterString(String delimiterString) {
        Resource discountedResource = null;
        if (delimiterString == null || delimiterString.length() == 0)
            return discountedResource;
        // Exactly two parts are needed, so a bare bundle feature name gives null here, and that
        // null is what sends callers down the bundle path.
        String[] stringArray = delimiterString.split(":");

        // this resource is being bought with a discount
        if (stringArray.length == 2) {
            String discountedResourceId = stringArray[0];
            // The id is looked up in the resource table, and only its Resource is kept.
            discountedResource = DbResource.findById(discountedResourceId).getResource();
        }
        return discountedResource;
    }

    /**
     * For "abc:20" this returns 20, and it returns 0 for null, empty or non-pair input.
     * Integer.parseInt throws NumberFormatException if the second part is not a whole number.
     */
    static int getResourceQuantityFromDelimiterString(String delimiterString) {
        int discount = 0;
        if (delimiterString == null || delimiterString.length() == 0)
            return discount;
        String[] stringArray = delimiterString.split(":");
        if (stringArray.length == 2) {
            String discountString = stringArray[1];
            discount = Integer.parseInt(discountString);
        }
        return discount;
    }

    /* returns the FeaturesAndSale whose feature name matches resourceIdString
     */
    static FeaturesAndSale getFeaturesAndSale(String resourceIdString) {
        // Scans every entry and returns the first one whose name equals the stored string. Because
        // the comparison runs on featureName, a null argument simply finds no match.
        for (FeaturesAndSale featureSale : AssetHelper.getFeaturesAndSale()) {
            if (featureSale.featureName.equals(resourceIdString)) {
                return featureSale;
            }
        }
        return null;
    }

    /*
     * assumes the extra info of featureSale to hold the id of the
     * desired plan
     */
    static Plan getPlanForFeatureAndSale(FeaturesAndSale featureSale) {
        List<Plan> planList = AssetHelper.getPlanByID(featureSale.extraInfo, GenericDbHelper.DbType.GAME_DB);
        // Returns null when the id matches no plan. When several plans match, the first one in the
        // list is used.
        if (planList == null || planList.size() == 0) {
            return null;
        }
        Plan bundlePlan = planList.get(0);
        return bundlePlan;
    }
}
