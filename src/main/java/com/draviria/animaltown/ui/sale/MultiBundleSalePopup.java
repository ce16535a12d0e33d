/*
 * Shows a sale popup with up to two discounted plan bundles side by side and a countdown, and
 * holds the static state that decides whether that sale appears. checkandActivate compares the
 * sale end with server time and per-user purchase counts. It stores the feature in the static
 * fields, then schedules this popup, schedules a single-bundle popup for a child feature, or only
 * installs the HUD icon. A buy button goes through InfoWindow.click to onPurchase, which logs the
 * transaction and requests billing. updatePurchaseCount and onPurchaseComplete keep the counters
 * in user preferences, mirrored to the server, and show the bonus reward popups. The static
 * feature must be set before construction because the layout reads it.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.ui.AssetRewardPopup;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;
import com.draviria.events.EventManager;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sale popup showing more than one bundle at a time.
 */
public class MultiBundleSalePopup extends PopUp implements TimerListener {
    /**
     * Sale currently on display; checkandActivate may replace it with the child feature. Read by
     * the title, planList, getReward and updatePurchaseCount, so it must be non-null before a
     * popup is built.
     */
    public static FeaturesAndSale feature;
    /**
     * Feature as passed to checkandActivate, kept even after feature switches to the child;
     * getInstanceId and the child properties are read from it.
     */
    public static FeaturesAndSale originalFeature;
    /**
     * Also used as the preference key that stores the instance id of the sale the purchase
     * counters belong to.
     */
    public static String MULTI_BUNDLE_SALE_POPUP_ID = "multi_bundle_sale";
    /**
     * Preference key for the purchase count of the parent sale; with "child" appended it counts
     * purchases made under the child feature.
     */
    public static String MULTI_BUNDLE_COUNT = "multi_bundle_count";
    /**
     * Set true only at the end of the multi-bundle path in checkandActivate; read through
     * getIsBundleSaleOn.
     */
    private static boolean isBundleSaleOn;
    private List<Plan> planBundles;
    private long endEpochTime;
    protected Container infoContainer;
    protected Label titleLabel;
    private String saleBalloonSource;
    /**
     * Uses the default multi-bundle widget id.
     */
    public MultiBundleSalePopup(List<Plan> planBundles, long currentTime, long endEpochTime, String saleBalloonSource) {
        this(WidgetId.MULTI_BUNDLE_SALE_POPUP, planBundles, currentTime, endEpochTime, saleBalloonSource);

    }

    /**
     * Fields are stored before initializeLayout and initializeContent run, since the timer label
     * needs endEpochTime and the content reads planBundles.
     */
    public MultiBundleSalePopup(WidgetId widgetID, List<Plan> planBundles, long currentTime, long endEpochTime, String saleBalloonSource) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetID);
        this.planBundles = planBundles;
        this.endEpochTime = endEpochTime;
        this.saleBalloonSource = saleBalloonSource;
        initializeLayout();
        initializeContent();
    }

    @Override
    public Map<String, String> getExtraParams(boolean isPurchase) {
        // sub_type is the explicit balloon source when one was given, otherwise "hud" if the popup
        // was opened from the HUD icon and "auto" if not; e.g. a null source with a HUD click
        // gives {sub_type=hud}.
        Map<String, String> parameterMap = new HashMap<>();
        if (saleBalloonSource != null) {
            parameterMap.put("sub_type", saleBalloonSource);
        } else {
            parameterMap.put("sub_type", getIsHudClicked() ? "hud" : "auto");
        }

        return parameterMap;
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * Centers a 700 by 340 scaled inset in the popup: with popup width W and scale s, x = (W -
     * 700s) / 2.
     */
    protected void initializeLayout() {
        //Background
        infoContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        infoContainer.setWidth(AssetConfig.scale(700));
        infoContainer.setHeight(AssetConfig.scale(340));
        infoContainer.setX((getWidth() - infoContainer.getWidth()) / 2);
        infoContainer.setY((getHeight() - infoContainer.getHeight()) / 2);
        addActor(infoContainer);

        //Title and Close Button
        titleLabel = (Label) initTitleAndCloseButton(feature.extraInfo2.toUpperCase(), ((int) AssetConfig.scale(400)), ((int) getWidth()),
                UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_48_CUSTOM_BROWN, false, new boolean[]{true}).findActor(
                POPUP_TITLE);

        //All the content widgets should be added to this container, preferably (but this container should be accessible (modifiable ) ensure that every sub-widget added to the main container is a
        //container again.
        VerticalContainer containerWidget = new VerticalContainer();
        Container saleTime = new Container();
        saleTime.setBackground(UiAsset.SALE_TIMER_LARGE);
        // Counts down to endEpochTime and reports to this popup as its TimerListener, so endTimer
        // runs when the sale ends.
        TimerLabel countDownAdvanceText = new TimerLabel(endEpochTime, "", false, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), this, false);
        countDownAdvanceText.setTruncateSpace(false);
        countDownAdvanceText.setShowMinutes(true);
        saleTime.add(countDownAdvanceText).expand().center().padLeft(AssetConfig.scale(45));
        // The timer is added to the popup itself, not to infoContainer; the large negative top
        // padding lifts it above the inset.
        add(saleTime).expand().center().padTop(-AssetConfig.scale(580));


        infoContainer.add(containerWidget).expand().left();

    }
    /**
     * True when no feature is active or the feature's isPayer is positive; zero or negative gives
     * false.
     */
    public static boolean isForPayer(){
        if (feature == null){
            return true;
        }
        if (feature.isPayer > 0){
            return true;
        }
        return false;
    }
////Init Bundle Container/////////
    private void initBundleContainer(WidgetId id, Plan planBundle){

        InfoWindow infoWindow = new InfoWindow(UiAsset.SHOP_SCROLL_WINDOW ,id, planBundle);
        infoContainer.add(infoWindow).right();
    }


    /**
     * Shows up to two plans. Bundle 1 is bound to BUY_NOW and bundle 2 to BUY_NOW2, matching
     * the indexes used in InfoWindow.click.
     */
    protected void initializeContent() {
        //////BUNDLE 1///////
        if (planBundles.size() > 0) {
            // An empty plan list adds no window and leaves only the title and timer.
            Plan planBundle1 = planBundles.get(0);
            initBundleContainer(WidgetId.BUY_NOW, planBundle1);
        }
        //////BUNDLE 2 //////
        if (planBundles.size() > 1) {
            Plan planBundle2 = planBundles.get(1);
            initBundleContainer(WidgetId.BUY_NOW2, planBundle2);
        }
    }


/**
 * Card for one plan. As an inner class its click can reach planBundles and the outer onPurchase.
 */
private class InfoWindow extends Container implements IClickListener{

    public InfoWindow(UiAsset spriteAsset, WidgetId id, Plan planBundle) {
        super(spriteAsset,id);
        // Replaces the default listener with this card, so its buy button clicks reach click
        // below.
        removeListener();
        setListener(this);
        addListener(getListener());
        this.setWidth(AssetConfig.scale(350));
        this.setHeight(AssetConfig.scale(170));
        this.setX((getWidth() - this.getWidth()) / 2);
        this.setY((getHeight() - this.getHeight()) / 2);

        init(id,planBundle);


    }

    /**
     * Maps the button id back to the index used in initializeContent; BUY_NOW2 exists only when a
     * second plan was shown, so get(1) is in range.
     */
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case BUY_NOW:
                onPurchase(planBundles.get(0));
                break;
            case BUY_NOW2:
                onPurchase(planBundles.get(1));
                break;

        }
    }

    /**
     * Builds the sale bubble, description, item row, cost text and buy button, plus a mystery gift
     * image when the plan has a bonus reward.
     */
    private void init(WidgetId id, Plan planBundle){
        float bubbleXPos = AssetConfig.scale(40);
        float bubbleYPos = AssetConfig.scale(270);
        // The discount is truncated to a whole number, e.g. 33.7 becomes 33.
        int percentage= (int)planBundle.getDiscountPercent();
        Group saleGroup = IconSaleGroup.getIconSaleGroup(percentage, " ", LabelStyleName.BOLD_20_WHITE, LabelStyleName.BOLD_10_WHITE, 0, UiAsset.SALE_BUBBLE1);
        saleGroup.setX(bubbleXPos);
        saleGroup.setY(bubbleYPos);
        addActor(saleGroup);

        ////////DESCRIPTION//////////
        Label descText = new IntlLabel(planBundle.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_LIGHT_YELLOW, false));


        this.add(descText).padTop(AssetConfig.scale(50));
        this.row();
        ////item container////////
        VerticalContainer itemContainer = new VerticalContainer((int) (UiAsset.BACKGROUND_FULLSCREEN.getWidth() / 2 - AssetConfig.scale(0)),
                (int) this.getHeight());
        this.add(itemContainer).padTop(AssetConfig.scale(-40));

        Container bundleContainer = new Container();
        for (PlanItem item : planBundle.getPlanItems()) {
            // Items with zero or negative quantity are not shown.
            if (item.getOriginalQuantity() <= 0) {
                continue;
            }

            Object obj = item.getItem();
            SmallBundleItem itemWidget = null;
            // Picks the widget constructor by the item's runtime type, Asset or DbResource.
            if (obj instanceof Asset) {
                itemWidget = new SmallBundleItem((Asset) obj, item.getOriginalQuantity());
            } else if (obj instanceof DbResource) {
                itemWidget = new SmallBundleItem((DbResource) obj, item.getOriginalQuantity());
            }


            bundleContainer.add(itemWidget).space(13);
        }
        itemContainer.add(bundleContainer).expandX().padTop(AssetConfig.scale(60));


        ////////COST DESCRIPTION//////
        intializeCostDescription(itemContainer, planBundle);
        this.row();
        // The button carries this card's id, BUY_NOW or BUY_NOW2, which click uses to pick the
        // plan.
        Cell<TransformableButton> buyButtoniClick = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, id, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(
                TextButtonStyleName.SALE_TO_SHOP));
        buyButtoniClick.bottom().expandY().padBottom(AssetConfig.scale(2));
        buyButtoniClick.getWidget().getCells().get(0).padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(0));
        setListener(this);
        // The gift image appears only when the feature has a reward list and getReward finds a
        // non-empty entry for this plan's name.
        if (feature != null && (feature.reward != null && !feature.reward.isEmpty())){
            String reward = getReward(planBundle);
            if (getReward(planBundle)!= null && !reward.isEmpty()){
                TextureAssetImage popImage = new TextureAssetImage(UiAsset.MYSTERY_GIFT);
                popImage.setX(AssetConfig.scale(70));
                popImage.setY(AssetConfig.scale(240));
                addActor(popImage);
            }
        }
    }
    /**
     * Lays out "Worth" with the struck-through original cost, then a new row reading "on sale for"
     * and the discounted cost followed by "!".
     */
    private void intializeCostDescription(VerticalContainer itemContainer, Plan bundlePlan) {
        Container descContainer = new Container();
        itemContainer.add(descContainer).expand().bottom().padTop(0);

        Container costDescContainer = new Container();
        descContainer.add(costDescContainer).bottom().padTop(0).padBottom(AssetConfig.scale(15));

        costDescContainer.add(new IntlLabel(IntlTranslation.getTranslation(UiText.WORTH.getText()) + "  ", KiwiGame.getSkin().getStyle(
                LabelStyleName.BOLD_22_LIGHT_YELLOW, false)));

        // A plain Group lets the cross-mark image sit on top of the original cost label; sizing it
        // to the image makes the table cell reserve that space.
        Group crossGroup = new Group();
        crossGroup.setWidth(UiAsset.SALE_CROSS_MARK2.getWidth());
        crossGroup.setHeight(UiAsset.SALE_CROSS_MARK2.getHeight());
        costDescContainer.add(crossGroup).padLeft(-AssetConfig.scale(60)).padTop(AssetConfig.scale(16));

        Label originalCostLabel = new Label(" " + bundlePlan.getFormattedOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_LIGHT_YELLOW,
                true));
        TextureAssetImage crossMarkImage = new TextureAssetImage(UiAsset.SALE_CROSS_MARK2);
        crossGroup.addActor(originalCostLabel);
        crossGroup.addActor(crossMarkImage);


        costDescContainer.row();
        costDescContainer.add(new IntlLabel("on sale for", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_LIGHT_YELLOW, false), true)).padLeft(
                AssetConfig.scale(5)).padTop(-AssetConfig.scale(10));
        costDescContainer.add(new Label(bundlePlan.getFormattedDiscountCost() + "!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_LIGHT_YELLOW,
                true))).padLeft(AssetConfig.scale(5)).padTop(-AssetConfig.scale(10));
    }

}
    /**
     * Name comes from the widget id given to the constructor.
     */
    @Override
    public String popupWidgetName() {
        return widgetId.getName();
    }

    /**
     * Closing without buying requests the SALE_NONCONVERT ad placement before stashing the popup.
     */
    @Override
    public void click(IWidgetId id) {


        switch ((WidgetId) id) {
            case CLOSE_BUTTON:
                // closing sale popup without converting
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
                stash(true);
                break;

        }
    }
    /**
     * Sets the close payload to "market", defaults the source to "sale", and logs the
     * begin-transaction event with resource counts, energy in extraInfo and the plan as name_id.
     * It then starts the purchase and closes.
     */
    private void onPurchase(Plan plan) {
        setEventPayloadOnClose("market");
        String sourceShop = saleBalloonSource;
        if (sourceShop == null) {
            sourceShop = "sale";
        }
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put(DbResource.Resource.ENERGY.getName(), User.getResourceCount(DbResource.Resource.ENERGY) + "");

        EventManager.logBeginTransactionEvent(User.getLevel(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.GOLD), User.getResourceCount(
                DbResource.Resource.SILVER), User.getResourceCount(DbResource.Resource.AXE), User.getResourceCount(DbResource.Resource.CHEER),
                User.getResourceCount(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.HAPPINESS), "", "inapp", "bundle",
                plan.name +  "_" +plan.id, sourceShop, extraInfo);

        // The popup is stashed right after the request, whatever the billing outcome.
        this.purchasePlanBundle(plan);
        stash(true);
    }
    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * Called by the countdown label when endEpochTime is reached.
     */
    @Override
    public void endTimer() {
        markPlanAsExpired();

    }

    /**
     * Stashes the popup with false, unlike the purchase and close paths, then marks every shown
     * plan EXPIRED.
     */
    private void markPlanAsExpired() {
        stash(false);
        for (Plan plan: planBundles) {
            plan.setSaleStatus(Plan.SaleStatus.EXPIRED);
        }

    }
    /**
     * Resource quantities go into the user's difference map keyed by resource, and any Asset item
     * sets playAssetAnimation. With market purchases on, the billing manager is asked for the
     * product; with them off, the plan is granted at once.
     */
    public void purchasePlanBundle(Plan plan) {
        boolean playAssetAnimation = false;
        List<PlanItem> items = plan.getPlanItems();

        Map<DbResource.Resource, Integer> diffMap = User.getNewResourceDifferenceMap();

        for (PlanItem pi : items) {
            Object obj = pi.getItem();
            if (obj instanceof DbResource) {
                // A second item of the same resource replaces the earlier quantity instead of
                // adding to it.
                diffMap.put(pi.getDBResource().getResource(), pi.getQuantity());
            } else if (obj instanceof Asset) {
                playAssetAnimation = true;
            }
        }
        if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
            // The developer payload is the BUNDLESALE source name followed by three commas.
            KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, JamPopup.JamPopupSource.BUNDLESALE.getName() + ",,,");
        }

        if (!Config.MARKET_PURCHASE_ENABLED) {
            plan.onPlanPurchaseSuccess(playAssetAnimation, null, null, null, null, null);
        }
    }
    public static void setIsBundleSaleOn(boolean isBundleSaleOn) {
        MultiBundleSalePopup.isBundleSaleOn = isBundleSaleOn;
    }

    public static boolean getIsBundleSaleOn() {
        return isBundleSaleOn;
    }

    /**
     * Identifies the current sale by the original feature's start and end time, or "inactive" when
     * none is set; updatePurchaseCount stores it to tie counters to one sale.
     */
    public static String getInstanceId() {
        if (originalFeature == null) {
            return "inactive";
        }
        return originalFeature.startTime + originalFeature.endTime;
    }

    /**
     * Users who have not bought from this sale see it end multiBundleDelta earlier: end 10000 with
     * delta 3600 gives 6400. If that is not past server time, nothing changes and false is
     * returned. Past the parent purchase limit: if the child limit is also reached, only the HUD
     * is shown and false is returned. Otherwise feature becomes the child. A child that is not
     * multi-bundle gets a single-bundle popup. A multi-bundle child falls through to the normal
     * path, using the child's plans.
     */
    public static boolean checkandActivate(String source, long endEpochTime, FeaturesAndSale feature) {
        long actualEndTime = 0L;
        if (userHasPurchased(feature)) {
            actualEndTime = endEpochTime;
        } else {
            actualEndTime = endEpochTime - GameParameter.multiBundleDelta;
        }
        long currentTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
        if (actualEndTime > currentTime) {
            originalFeature = feature;
            MultiBundleSalePopup.feature = feature;
            if (MultiBundleSalePopup.limitReached()) {
                if (MultiBundleSalePopup.childLimitReached()) {
                    // planList here still reads the original feature, since feature was just set
                    // to it.
                    KiwiGame.uiStage.initializeHudInUIThread(MultiBundleSaleHUDIcon.class, new Class[] { List.class, long.class }, new Object[] { planList(), actualEndTime });
                    return false;
                } else {
                    MultiBundleSalePopup.feature = getChild();
                    if (!MultiBundleSalePopup.isChildMultiBundle()) {
                        KiwiGame.uiStage.initializeHudInUIThread(MultiBundleSaleHUDIcon.class, new Class[] { List.class, long.class }, new Object[] { planList(),
                                actualEndTime });
                        if (PopupGroup.getInstance().findPopUp(WidgetId.BUNDLE_SALE_POPUP) == null
                                && PopupGroup.getInstance().findScheduledPopup(WidgetId.BUNDLE_SALE_POPUP) == null) {
                            // The child's extraInfo holds the plan id for the single-bundle popup;
                            // if no plan is found, false is returned and no popup is scheduled.
                            List<Plan> planList = AssetHelper.getPlanByID(MultiBundleSalePopup.feature.extraInfo, GenericDbHelper.DbType.GAME_DB);
                            if(planList==null || planList.size()==0)
                                return false;
                            Plan plan = planList.get(0);
                            // The single-bundle popup gets the raw endEpochTime, not the shortened
                            // actualEndTime.
                            PopupGroup.getInstance().schedulePopup(new BundleSalePopup(plan, currentTime, endEpochTime, "auto", getChild()));
                        }
                        return true;
                    }
                }
            }
            KiwiGame.uiStage.initializeHudInUIThread(MultiBundleSaleHUDIcon.class, new Class[] { List.class, long.class }, new Object[] { planList(), actualEndTime });
            // Skipped when this popup is already shown or queued, so repeated calls do not stack
            // duplicates.
            if (PopupGroup.getInstance().findPopUp(WidgetId.MULTI_BUNDLE_SALE_POPUP) == null
                    && PopupGroup.getInstance().findScheduledPopup(WidgetId.MULTI_BUNDLE_SALE_POPUP) == null) {
                final long newEndTime = actualEndTime;
                // The popup is built only when the scheduler shows it, so planList() reads
                // whatever feature holds at that moment.
                PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                    @Override
                    public void showPopup() {
                        PopupGroup.getInstance().addPopUp(new MultiBundleSalePopup(planList(), currentTime, newEndTime, "auto"));
                    }
                });
            }

            MultiBundleSalePopup.setIsBundleSaleOn(true);
            return true;

        }
        return false;
    }

    /**
     * Splits feature.extraInfo on ";" and keeps the first plan found for each id; unknown ids are
     * skipped, so "12;15" with 15 missing yields one plan.
     */
    public static List<Plan> planList() {
        List<Plan> planList = new ArrayList<Plan>();
        String[] planString = feature.extraInfo.split(";");
        for (String planId : planString) {
            List<Plan>  plans = AssetHelper.getPlanByID(planId, GenericDbHelper.DbType.GAME_DB);

            if(plans == null || plans.isEmpty()){
                continue;
            }else{
                planList.add(plans.get(0));
            }
        }
        return planList;
    }

    /**
     * True when the stored sale instance equals this feature's instance id, which
     * updatePurchaseCount records on a purchase.
     */
    public static boolean userHasPurchased(FeaturesAndSale feature) {
        String pref = User.getUserPreferences().getString(MULTI_BUNDLE_SALE_POPUP_ID, "");
        return (pref.equals(feature.getInstanceId()) ? true : false);
    }

    /**
     * Counts only when the stored instance matches the current sale, so a counter left from an
     * earlier sale never triggers the limit; e.g. count "2" with multiBundleCount 2 gives true.
     */
    public static boolean limitReached() {
        String pref = User.getUserPreferences().getString(MULTI_BUNDLE_SALE_POPUP_ID, "");
        if (pref.equals(MultiBundleSalePopup.getInstanceId()) && Integer.parseInt(User.getUserPreferences().getString(MULTI_BUNDLE_COUNT, "0")) >= GameParameter.multiBundleCount) {
            return true;
        }
        return false;
    }

    /**
     * The "child" property is parsed as a feature id; a missing property makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static FeaturesAndSale getChild() {
        return AssetHelper.getFeaturesAndSaleById(Integer.parseInt(originalFeature.getPropMap().get("child")));
    }

    /**
     * A missing child_purchase_count gives 0, which makes childLimitReached true as soon as the
     * stored instance matches.
     */
    public static int getChildMaxPurchaseCount() {
        String maxPurchaseCount = originalFeature.getPropMap().get("child_purchase_count");
        if (maxPurchaseCount == null) {
            return 0;
        } else {
            return Integer.parseInt(maxPurchaseCount);
        }
    }

    /**
     * Read from the "multi_bundle_countchild" preference, defaulting to 0.
     */
    public static int getChildPurchaseCount() {
        return Integer.parseInt(User.getUserPreferences().getString(MULTI_BUNDLE_COUNT + "child", "0"));
    }

    /**
     * A child whose feature name contains "multi_bundle" is shown with this popup rather than the
     * single-bundle one.
     */
    public static boolean isChildMultiBundle() {
        return getChild().featureName.contains("multi_bundle");
    }

    public static boolean childLimitReached() {
        String pref = User.getUserPreferences().getString(MULTI_BUNDLE_SALE_POPUP_ID, "");
        if (pref.equals(MultiBundleSalePopup.getInstanceId()) && MultiBundleSalePopup.getChildPurchaseCount() >= MultiBundleSalePopup.getChildMaxPurchaseCount()) {
            return true;
        }
        return false;
    }
    /**
     * Resets the HUD timer, then grants the plan's bonus only when the feature has a reward list.
     */
    public static void onPurchaseComplete(Plan plan) {
        MultiBundleSaleHUDIcon.resetTimer();
        if (feature.reward == null || feature.reward.isEmpty()) {
        } else {
            reward(getReward(plan), feature, plan);
        }
    }
    /**
     * Packs the reward, feature and plan into the list handed to CustomRunnable, so the popup work
     * runs later inside run rather than in this call.
     */
    public static void reward(String reward, FeaturesAndSale feature, Plan plan) {
        // bundle sale rewards
        if (reward == null || reward.isEmpty()) {
        } else {
            List list = new ArrayList<>();
            list.add(reward);
            list.add(feature);
            list.add(plan);

            CustomRunnable.setRunnable(new CustomRunnable(list) {
                @Override
                public void run() {
                    String reward = (String) intputObjList.get(0);
                    FeaturesAndSale curFeature = (FeaturesAndSale) intputObjList.get(1);
                    Plan plan = (Plan) intputObjList.get(2);
                    // The reward string is parsed as an integer payout id for the slot model.
                    SlotPayout payout = SlotProbabilityModel.getReward(Integer.parseInt(reward));
                    // Resource payouts are logged and shown in a generic reward popup, but only if
                    // its popup definition exists.
                    if (payout.isResource()) {
                        User.logGenericEvent("bundle_reward", payout.reward, "resource", curFeature.featureName, plan.name, null, payout.quantity, null);
                        PopupDefinition rewardPopupDef = AssetHelper.getInstance(PopupDefinition.class, WidgetId.MULTI_BUNLDE_RESOURCE_REWARD.name());
                        if (rewardPopupDef != null) {
                            GenericPopupBoth popUp = new GenericPopupBoth(WidgetId.MULTI_BUNLDE_RESOURCE_REWARD);
                            popUp.miniGame = curFeature.featureName;
                            popUp.reward = new Reward();
                            popUp.reward.itemId = payout.reward;
                            popUp.reward.quantity = payout.quantity;
                            popUp.miniGameId = plan.name;
                            popUp.initData(rewardPopupDef);
                            PopupGroup.getInstance().addPopUp(popUp);
                        }
                    } else if (payout.isAsset()) {
                        // For asset payouts, quantity selects the slot asset entry instead of a
                        // count, and the event logs a quantity of 1.
                        Asset asset = AssetHelper.getAsset(AssetHelper.getSlotAsset(payout.quantity).asset);
                        User.logGenericEvent("bundle_reward", asset.id, "asset", curFeature.featureName, plan.name, null, 1, null);
                        PopupDefinition assetPopDef = AssetHelper.getInstance(PopupDefinition.class, WidgetId.MULTI_BUNLDE_ASSET_REWARD.name());
                        AssetRewardPopup popup = AssetRewardPopup.getInstance(WidgetId.MULTI_BUNLDE_ASSET_REWARD, asset, assetPopDef);
                        PopupGroup.getInstance().addPopUp(popup);
                    }
                }
            });
        }
    }

    /**
     * Pairs rewards with plans by position: with extraInfo "A;B" and reward "r1;r2", plan A gets
     * r1 and plan B gets r2. A plan name matching neither entry gives null.
     */
    public static String getReward(Plan plan) {
        String rewardString = null;
        String[] reward = feature.reward.split(";");
        String[] planString = feature.extraInfo.split(";");
        if (plan.name.equals(planString[0])) {
            rewardString = reward[0];
        }
        if (reward.length > 1 && plan.name.equals(planString[1])) {
            rewardString = reward[1];
        }
        return rewardString;
    }
    /**
     * Plans whose name is not in the feature's extraInfo are ignored. Once the parent limit is
     * reached, purchases count under the child key. A new sale instance is stored, its child count
     * reset to 0, and its count started at 1. Every write is mirrored to the server.
     */
    public static void updatePurchaseCount(Plan plan) {
        if (feature != null && !(feature.extraInfo.contains(plan.name))) {
            return;
        }
        String multiBundleCount = MULTI_BUNDLE_COUNT;
        // Checked before a new instance is stored, so the first purchase of a new sale always
        // counts toward the parent.
        if (limitReached()) {
            multiBundleCount += "child";
        }
        int count = 1;
        if (User.getUserPreferences().getString(MULTI_BUNDLE_SALE_POPUP_ID, "").equals(getInstanceId())) {
            count = Integer.parseInt(User.getUserPreferences().getString(multiBundleCount, "0")) + 1;
        } else {
            User.getUserPreferences().put(MULTI_BUNDLE_SALE_POPUP_ID, getInstanceId());
            ServerApi.addUserPreferencesOnServer(MULTI_BUNDLE_SALE_POPUP_ID, getInstanceId(), true);
            User.getUserPreferences().put(MULTI_BUNDLE_COUNT + "child", "0");
            ServerApi.addUserPreferencesOnServer(MULTI_BUNDLE_COUNT + "child", "0", true);
        }

        User.getUserPreferences().put(multiBundleCount, count + "");
        ServerApi.addUserPreferencesOnServer(multiBundleCount, count + "", true);

    }


}
