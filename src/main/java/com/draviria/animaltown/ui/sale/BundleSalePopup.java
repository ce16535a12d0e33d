/*
 * Builds and runs a full-screen popup for a timed bundle sale, and decides when such popups are
 * scheduled. The constructors resolve a popup definition and store the plan and its time window,
 * then build either the standard or the Christmas layout; the layout step must run before the
 * content step because content sizes itself from infoWindow. The static checkandActivate methods
 * decide whether a plan's popup and HUD icon are scheduled, using per-plan user preferences and
 * whether the user is a payer. Clicks start a store purchase or close the popup. The static
 * feature field is shared by all instances and by onPurchaseComplete.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.sale.PlayerSegmentationSaleSystem;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as a TimerListener so the end of the sale can stash the popup and mark its plan as expired.
 */
public class BundleSalePopup extends PopUp implements TimerListener {
    public static String BUNDLE_SALE_POPUP_ID = "bundle_sale";
    public static String LAST_CHANCE_BUNDLE_SALE_POPUP_ID = "last_chance_bundle_sale";
    /**
     * Prefix of the per-plan preference that records whether the last-chance popup for a starter
     * pack has been seen; getLastChancePreferenceString appends the plan id.
     */
    private static String LAST_CHANCE_BUNDLE_SALE_SEEN = "last_chance_bundle_sale_seen";
    /**
     * Prefix of the per-plan preference holding a stored sale time; checkandActivate compares it
     * with server time to skip the payer checks while it is still in the future.
     */
    private static String LAST_NON_PAYER_BUNDLE_EXPIRY = "last_non_payer_bundle_expiry";

    protected Container infoWindow;
    protected Container bundleItemContainer;
    protected PopupDefinition myDef;
    protected Label titleLabel;
    /**
     * Reported as the market open reason when buying and as the sub_type event parameter; it is
     * null unless the saleSource constructor set it.
     */
    private String saleBalloonSource = null;

    private Plan planBundle;
    private long currentEpochTime;
    private long endEpochTime;
    private VerticalContainer contentContainer;

    /**
     * When true, checkandActivate only schedules a plan while the user's XP level equals the
     * plan's minLevel.
     */
    private static boolean checkForParticularLevel = false;
    /**
     * Static, so every new popup overwrites it, and onPurchaseComplete reads whichever feature was
     * stored last.
     */
    public static volatile FeaturesAndSale feature;
    /**
     * Reset at the start of each checkandActivate() pass and set once a non-payer plan has been
     * scheduled, so a payer plan whose stored time has passed is then skipped in the same pass.
     */
    public static boolean nonPayerBundleSaleShown = false;

    /**
     * Set to the source string by the constructor that checkandActivate uses ("auto").
     */
    private String popupSource = null;

    /**
     * Prefers a definition named after the plan, such as "bundle_sale_gold" for plan "gold", and
     * falls back to the generic "bundle_sale" definition. This path always uses the standard
     * layout, whatever the Christmas flag is.
     */
    public BundleSalePopup(WidgetId widgetId, Plan plan,long currentEpochTime, long endEpochTime, FeaturesAndSale feature, String saleSource) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);

        if (PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + plan.name) == null) {
            this.myDef = PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID);
        } else {
            this.myDef = PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + plan.name);
        }

        this.saleBalloonSource = saleSource;
        this.feature = feature;

        planBundle = plan;

        this.currentEpochTime = currentEpochTime;
        this.endEpochTime = endEpochTime;
        initializeLayout();
        initializeContent();

    }

    /**
     * The Christmas flag picks which layout and content pair is built; each pair must stay
     * together because the content step adds to the infoWindow that its own layout step created.
     */
    public BundleSalePopup(WidgetId widgetId, PopupDefinition myDef, Plan plan, long currentEpochTime, long endEpochTime, FeaturesAndSale feature) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);

        this.myDef = myDef;
        planBundle = plan;

        this.currentEpochTime = currentEpochTime;
        this.endEpochTime = endEpochTime;
        this.feature = feature;
        if (GameParameter.useChristmasUI) {
            initializeLayoutChristmas();
            initializeContentChristmas();
        } else {
            initializeLayout();
            initializeContent();
        }
    }

    /**
     * The nested query picks the plan-specific definition name if one exists, else the generic
     * one, and then loads it.
     */
    public BundleSalePopup(Plan plan, long currentEpochTime, long endEpochTime, String source, FeaturesAndSale feature) {
        this(WidgetId.BUNDLE_SALE_POPUP, PopupDefinition.queryByName(PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + plan.name)
                == null ? BUNDLE_SALE_POPUP_ID :
                BUNDLE_SALE_POPUP_ID + "_" + plan.name), plan, currentEpochTime, endEpochTime, feature);
        this.popupSource = source;
        if(!plan.isForPayer) {
            // For non-payer plans the sale end time is saved under the plan's key, so a later
            // checkandActivate sees a stored time still in the future and skips the payer checks.
            User.getUserPreferences().put(getPreferenceString(planBundle), ""+endEpochTime);
        }
    }

    /**
     * Stores the current server time only when the plan's preference is missing or holds zero, so
     * an existing value is never overwritten.
     */
    public BundleSalePopup(Plan plan, long currentEpochTime, long endEpochTime, FeaturesAndSale feature, String saleSource) {
        this(WidgetId.BUNDLE_SALE_POPUP, plan, currentEpochTime, endEpochTime, feature, saleSource);
        if (Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle), "0")) == 0) {
            User.getUserPreferences().put(getPreferenceString(planBundle), "" + Utility.getCurrentEpochTimeOnServer());
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * Example: plan id 42 gives "last_non_payer_bundle_expiry_42".
     */
    public static String getPreferenceString(Plan plan) {
        return LAST_NON_PAYER_BUNDLE_EXPIRY + "_" + plan.id;
    }

    public static String getLastChancePreferenceString(Plan plan) {
        return LAST_CHANCE_BUNDLE_SALE_SEEN + "_" + plan.id;
    }
    /**
     * Builds the title, close button, sale timer banner, buy button and optional gift image; it
     * must run before initializeContent, which reads infoWindow's height.
     */
    protected void initializeLayout() {

        Group newGroup = initTitleAndCloseButton(myDef.title.toUpperCase(),(int) AssetConfig.scale(400), (int)this.getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false,false);

        // Keeps the title label so it can be reached after the group is built.
        titleLabel = (Label) newGroup.findActor(POPUP_TITLE);

        infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);

        // Centres the window in the popup; for example, a popup width of 800 and a window width of
        // 600 give x = 100.
        infoWindow.setX((this.getWidth() - infoWindow.getWidth()) /2);
        infoWindow.setY((this.getHeight() - infoWindow.getHeight()) /2 );
        this.addActor(infoWindow);

        VerticalContainer verticalContainer = new VerticalContainer();

        IntlLabel descriptionLabel = new IntlLabel(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true);
        descriptionLabel.setAlignment(Align.bottom, Align.center);
        verticalContainer.add(descriptionLabel).padLeft(AssetConfig.scale(20));

        Container bannerContainer = new Container();
        bannerContainer.setBackground(UiAsset.SALE_TIMER_LARGE);
        // The timer counts down to endEpochTime; the "remaining" text sits to its right in the
        // same banner.
        bannerContainer.add(new TimerLabel(endEpochTime, "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE, false))).padLeft(AssetConfig.scale(55)).padTop(AssetConfig.scale(-5));
        bannerContainer.add(new IntlLabel(UiText.REMAINING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE, false))).padTop(AssetConfig.scale(-5)).padLeft(AssetConfig.scale(10));
        // The negative top padding lifts the banner far above the centre of the popup.
        this.add(bannerContainer).expand().center().padTop(-AssetConfig.scale(255));

        infoWindow.add(verticalContainer).expand().left();

        TransformableButton transformableButton = (TransformableButton) addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true)
                .bottom().expandY().padBottom(AssetConfig.scale(17)).getWidget();
        transformableButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));

        // The mystery-gift image appears only when the current feature carries a non-empty reward.
        if (feature != null && feature.reward != null && !feature.reward.isEmpty()) {
            TextureAssetImage gift1 = new TextureAssetImage(UiAsset.MYSTERY_GIFT2);
            gift1.setX(AssetConfig.scale(560));
            gift1.setY(AssetConfig.scale(90));
            this.addActor(gift1);
        }

    }

    /**
     * Same structure as initializeLayout, but with the Christmas background, a smaller timer
     * banner placed on the left, and no remaining label or gift image.
     */
    protected void initializeLayoutChristmas() {

        Group newGroup = initTitleAndCloseButton(myDef.title.toUpperCase(),(int) AssetConfig.scale(400), (int)this.getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false,false);

        titleLabel = (Label) newGroup.findActor(POPUP_TITLE);

        infoWindow = new Container(UiAsset.BUNDLE_SALE_BG);

        infoWindow.setX((this.getWidth() - infoWindow.getWidth()) /2);
        infoWindow.setY((this.getHeight() - infoWindow.getHeight()) /2 );
        this.addActor(infoWindow);

        VerticalContainer verticalContainer = new VerticalContainer();

        IntlLabel descriptionLabel = new IntlLabel(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true);
        descriptionLabel.setAlignment(Align.bottom, Align.center);
        verticalContainer.add(descriptionLabel).padLeft(AssetConfig.scale(20));

        Container bannerContainer = new Container();
        bannerContainer.setBackground(UiAsset.SALE_TIMER_MEDIUM);

        bannerContainer.add(new TimerLabel(endEpochTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE, false))).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(-5));
        this.add(bannerContainer).expand().left().padLeft(AssetConfig.scale(26)).padTop(-AssetConfig.scale(370));

        infoWindow.add(verticalContainer).expand().left();

        TransformableButton transformableButton = (TransformableButton) addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true)
                .bottom().expandY().padBottom(AssetConfig.scale(17)).getWidget();
        transformableButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));

    }

    protected void initializeContent() {

        // The content spans the full background width less a scaled margin of 50, and is as tall
        // as the info window.
        float contentContainerWidth = ((UiAsset.BACKGROUND_FULLSCREEN.getWidth() - AssetConfig.scale(50)));
        float contentContainerHeight = infoWindow.getHeight() ;

        contentContainer = new VerticalContainer((int)contentContainerWidth ,(int)contentContainerHeight);

        infoWindow.add(contentContainer).right();

        Container bundleDetailsContainer = new Container();

        for (final PlanItem planItem : planBundle.getPlanItems()) {
            // Items with zero or negative original quantity are not shown.
            if( planItem.getOriginalQuantity() <= 0)
                continue;
            Object item = planItem.getItem();
            BundleItem bundleItem = null;
            if (item instanceof Asset) {
                bundleItem = new BundleItem((Asset) item, planItem.getOriginalQuantity());
                bundleItem.init();
            } else if (item instanceof DbResource) {
                bundleItem = new BundleItem((DbResource) item, planItem.getOriginalQuantity());
                bundleItem.init();
            }

            bundleDetailsContainer.add(bundleItem);

            // A two-space label puts a gap between neighbouring item tiles.
            bundleDetailsContainer.add(new Label("  ",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_YELLOW.getName(), Label.LabelStyle.class)));

        }

        contentContainer.add(bundleDetailsContainer).padTop(AssetConfig.scale(60));

        Container saleWorthContainer = new Container();

        // The negative left padding shifts the chest and price block leftward under the item row.
        contentContainer.add(saleWorthContainer).bottom().padTop(0).padLeft(AssetConfig.scale(-140));

        Container bundleCostContainer = new Container();

        saleWorthContainer.add(new TextureAssetImage(UiAsset.SALE_TREASURE_CHEST_LARGE)).padTop(AssetConfig.scale(5));
        saleWorthContainer.add(bundleCostContainer).bottom().padTop(0).padBottom(AssetConfig.scale(15));

        bundleCostContainer.add(new IntlLabel(IntlTranslation.getTranslation(UiText.WORTH.getText())+"  ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW, false)));

        // The group is sized to the cross-mark image so that the original price and the strike
        // line share one box.
        Group group = new Group();
        group.setWidth(UiAsset.SALE_CROSS_MARK2.getWidth());
        group.setHeight(UiAsset.SALE_CROSS_MARK2.getHeight());

        bundleCostContainer.add(group).padLeft(-AssetConfig.scale(90)).padTop(AssetConfig.scale(20));

        Label originalPrice = new Label(" "+ planBundle.getFormattedOriginalCost(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW,true));

        TextureAssetImage crossLine = new TextureAssetImage(UiAsset.SALE_CROSS_MARK2);

        group.addActor(originalPrice);
        // Added after the price so it is drawn over it, striking out the original cost.
        group.addActor(crossLine);

        // Starts a new row so the sale-for text and the discounted price sit under the worth line.
        bundleCostContainer.row();

        Label onSale = new IntlLabel("on sale for",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW, false), true);

        bundleCostContainer.add(onSale).padLeft(AssetConfig.scale(5)).padTop(-AssetConfig.scale(10));

        Label saleValue = new Label(planBundle.getFormattedDiscountCost()+ "!",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW,true));

        bundleCostContainer.add(saleValue).padLeft(AssetConfig.scale(5)).padTop(-AssetConfig.scale(10));

    }

    /**
     * Builds the same item row as initializeContent, but shows the prices on a banner background
     * without the treasure chest.
     */
    protected void initializeContentChristmas() {

        float contentContainerWidth = ((UiAsset.BACKGROUND_FULLSCREEN.getWidth() - AssetConfig.scale(50)));
        float contentContainerHeight = infoWindow.getHeight() ;

        contentContainer = new VerticalContainer((int)contentContainerWidth ,(int)contentContainerHeight);

        infoWindow.add(contentContainer).right();

        Container bundleDetailsContainer = new Container();

        for (final PlanItem planItem : planBundle.getPlanItems()) {
            if( planItem.getOriginalQuantity() <= 0)
                continue;
            Object item = planItem.getItem();
            BundleItem bundleItem = null;
            if (item instanceof Asset) {
                bundleItem = new BundleItem((Asset) item, planItem.getOriginalQuantity());
                bundleItem.init();
            } else if (item instanceof DbResource) {
                bundleItem = new BundleItem((DbResource) item, planItem.getOriginalQuantity());
                bundleItem.init();
            }

            bundleDetailsContainer.add(bundleItem);

            bundleDetailsContainer.add(new Label("  ",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_YELLOW.getName(), Label.LabelStyle.class)));

        }

        contentContainer.add(bundleDetailsContainer).padTop(AssetConfig.scale(60));

        Container saleWorthContainer = new Container();

        contentContainer.add(saleWorthContainer).bottom().padTop(0).padLeft(AssetConfig.scale(-140));

        Container bundleCostContainer = new Container();

        // The padTop of 20 is not scaled, unlike the other paddings here.
        saleWorthContainer.add(bundleCostContainer).bottom().padTop(20).padBottom(AssetConfig.scale(55)).left().padLeft(AssetConfig.scale(100));
        bundleCostContainer.setBackground(UiAsset.BUNDLE_SALE_BANNER);

        bundleCostContainer.add(new IntlLabel(IntlTranslation.getTranslation(UiText.WORTH.getText())+"  ", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN, false))).padLeft(AssetConfig.scale(20)).padBottom(AssetConfig.scale(5));

        Group group = new Group();
        group.setWidth(UiAsset.SALE_CROSS_MARK_SMALL.getWidth());
        group.setHeight(UiAsset.SALE_CROSS_MARK_SMALL.getHeight());

        bundleCostContainer.add(group).padLeft(-AssetConfig.scale(10)).padTop(AssetConfig.scale(10));

        Label originalPrice = new Label(planBundle.getFormattedOriginalCost(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN,true));

        TextureAssetImage crossLine = new TextureAssetImage(UiAsset.SALE_CROSS_MARK_SMALL);

        group.addActor(originalPrice);
        group.addActor(crossLine);

        // Adds an empty cell instead of a new row, so the sale-for text and the discounted price
        // stay on the same row as the struck-out price.
        bundleCostContainer.add();

        Label onSale = new IntlLabel(UiText.ON_SALE_FOR.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN, false), true);

        bundleCostContainer.add(onSale).padLeft(AssetConfig.scale(15)).padBottom(AssetConfig.scale(5));

        Label saleValue = new Label(planBundle.getFormattedDiscountCost()+ "!",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN,true));

        bundleCostContainer.add(saleValue).padLeft(AssetConfig.scale(5)).padBottom(AssetConfig.scale(5));

    }

    /**
     * Appends the plan name without its first six characters to the widget name; for example, a
     * plan named "bundleA" adds "A".
     */
    @Override
    public String popupWidgetName() {
        if(planBundle != null) {
            return (widgetId.getName() + planBundle.name.substring(6));
        }
        return widgetId.getName();
    }

    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * Buying logs a begin-transaction event with the user's level and resource counts and then
     * starts the purchase before stashing; closing stashes and then fetches an ad for the
     * non-converted sale placement.
     */
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId clickedOnWidgetId = (WidgetId) widgetId;

        switch (clickedOnWidgetId){
            case BUY_NOW:{
                // The close payload tells listeners whether the popup ended by going to the market
                // or by being closed.
                setEventPayloadOnClose("market");
                Map<String, String> additionalParams = new HashMap<String, String>();
                additionalParams.put(DbResource.Resource.ENERGY.getName(), User.getResourceCount(DbResource.Resource.ENERGY) + "");
                // Falls back to "sale" when the popup was not opened from a sale balloon.
                String marketOpenReason = saleBalloonSource == null? "sale" : saleBalloonSource;
                EventManager.logBeginTransactionEvent(User.getLevel(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.GOLD), User.getResourceCount(DbResource.Resource.SILVER), User.getResourceCount(DbResource.Resource.AXE), User.getResourceCount(DbResource.Resource.CHEER), User.getResourceCount(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.HAPPINESS), "", "inapp", "bundle", planBundle.name + "_" + planBundle.id, marketOpenReason, additionalParams);
                purchasePlanBundle();
                stash(true);
                break;
            }
            case CLOSE_BUTTON: {
                setEventPayloadOnClose("close");
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
                break;
            }

            default:{
                break;
            }
        }

    }

    /**
     * Records each resource item's quantity and notes whether any item is an Asset, which makes
     * the purchase bound. With store purchases enabled, it asks the billing manager for the plan's
     * product. Without them, it grants the plan at once.
     */
    public void purchasePlanBundle() {
        List<PlanItem> planItems = planBundle.getPlanItems();
        Map<DbResource.Resource, Integer> resourceCountMap = User.getNewResourceDifferenceMap();
        boolean isBound = false;
        for (PlanItem planItem : planItems) {
            Object plan = (planItem.getItem());
            // Quantity here is the current quantity, while the popup itself displays the original
            // quantity.
            if (plan instanceof DbResource) {
                DbResource.Resource resource = planItem.getDBResource().getResource();
                int quantity = planItem.getQuantity();
                if (SaleSystem.isProgressiveSaleOn()) {
                    planItem.getSalePercentage();
                }
                resourceCountMap.put(resource, quantity);
            } else if (plan instanceof Asset) {
                isBound = true;
            }
        }

        if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
            // The source string is the bundle-sale source name followed by three commas.
            KiwiGame.appBillingManager.requestPurchase(planBundle.productIdentificationNumber, JamPopup.JamPopupSource.BUNDLESALE.getName() + ",,,");
        }

        // With market purchases off, the plan is granted at once, and the helper-sale HUD icon is
        // removed when the bound helper id matches the configured sale helper, ignoring case.
        if (!Config.MARKET_PURCHASE_ENABLED) {
            planBundle.onPlanPurchaseSuccess(isBound, null, null, null, null,null);
            String helperIdStr = bundleSaleBoundHelperName(planBundle);
            if (helperIdStr != null && helperIdStr.compareToIgnoreCase(GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue()) == 0) {
                KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
            }
        }

    }

    /**
     * Called when the sale timer finishes.
     */
    @Override
    public void endTimer() {
        markPlanAsExpired();
    }
    
    /**
     * Hides the popup before setting the plan's sale status to EXPIRED.
     */
    private void markPlanAsExpired() {
        stash(false);
        planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
    }

    /**
     * Clears the shown flag, then checks every valid feature whose name contains "bundle_sale"
     * against the user's segmentation state. It always returns false.
     */
    public static boolean checkandActivate() {
        nonPayerBundleSaleShown = false;
        List<FeaturesAndSale> validFeatureSales = AssetHelper.getValidFeaturesAndSale();
        PlayerSegmentationSaleSystem.UserState userState = PlayerSegmentationSaleSystem.getUserState();
        for (FeaturesAndSale thisfeature : validFeatureSales) {
            if(thisfeature.featureName.contains("bundle_sale")) {
                SaleSystem.checkAndActivateFeature(thisfeature, userState);
            }
        }

        return false;
    }

    /**
     * Returns false when no plan matches, when payer rules block the plan, when the level rule
     * fails, or when the bound helper is already owned. Otherwise it returns true, even if nothing
     * ended up scheduled.
     */
    public static boolean checkandActivate(String planName, long endTime, FeaturesAndSale feature) {
        long currentEpochTimeOnServer = Utility.getCurrentEpochTimeOnServer();
        List<Plan> planList = AssetHelper.getPlanByID(planName, GenericDbHelper.DbType.GAME_DB);

        if (planList == null || (planList.size() == 0)) {
            return false;
        }

        //take the first matching plan
        Plan plan = planList.get(0);
        // A missing preference reads as "0", which means no stored time.
        long lastExpiredBundleTime =  Long.parseLong(User.getPreference(getPreferenceString(plan), "" + 0));
        // A stored time at or after the current server time clears any existing bundle HUD icon
        // and scheduled popup but does not stop the checks that follow. For example, if the stored
        // time is 1000 and the server time is 900, the icon is removed and scheduling goes on.
        if (lastExpiredBundleTime != 0 && !(currentEpochTimeOnServer > lastExpiredBundleTime)) {
            //stored expiry not yet passed: skip the payer checks
            if (KiwiGame.uiStage.hasHudIcon(WidgetId.BUNDLE_SALE_HUD_ICON)) {
                KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
                PopupGroup.getInstance().removeSchedule(BundleSalePopup.class);
            }
        } else {
            // A payer plan is skipped when a non-payer bundle was already scheduled in this pass.
            if (plan.isForPayer) {
                if (nonPayerBundleSaleShown) {
                    return false;
                }
            } else {
                // A non-payer plan is never shown to a user who has made an in-app purchase; for
                // other users, any old icon and popup are cleared before a new one is scheduled.
                if (User.isInAppPayer()) {
                    //Do not show the popup to the user if he is a payer and the bundle is not for payers
                    return false;
                } else {
                    FixedStage fixedStage = KiwiGame.uiStage;

                    if (fixedStage.hasHudIcon(WidgetId.BUNDLE_SALE_HUD_ICON)) {
                        fixedStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
                        PopupGroup.getInstance().removeSchedule(BundleSalePopup.class);
                    }
                }
            }

        }
        /*
        * At least ensuring that this bundle will only be shown for being showon level. if that is set, else will be shown always
        * */
        int currentLevel = User.getLevel(DbResource.Resource.XP);
        if (checkForParticularLevel && (currentLevel != plan.minLevel)) {
            return false;
        }

        // The sale is still running only while its end time is later than the server time.
        if (endTime > currentEpochTimeOnServer) {
            // sale to be active
            String helperNameBoundToSale = bundleSaleBoundHelperName(plan);
            //check if the bundle is shown for buying a helper and if user already has that helper, don't need the helper sale icon
            if (helperNameBoundToSale != null) {
                List<HelperActor> helperList = Helper.getAllHelpers();
                for (HelperActor helperActor : helperList) {
                    // If the user already owns the helper that the bundle sells, the helper-sale
                    // icon is removed and nothing is scheduled.
                    if (helperActor.getHelperId().equals(helperNameBoundToSale)) {
                        KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
                        return false;
                    }
                }
            }
            // Schedules the popup with source "auto" and builds the HUD icon on the UI thread
            // through reflection, so the class array must match a BundleSaleHUDIcon constructor
            // taking (Plan, long, long, FeaturesAndSale).
            PopupGroup.getInstance().schedulePopup(new BundleSalePopup(plan, currentEpochTimeOnServer, endTime, "auto",feature));
            KiwiGame.uiStage.initializeHudInUIThread(BundleSaleHUDIcon.class, new Class[]{Plan.class, long.class, long.class, FeaturesAndSale.class}, new Object[]{plan, currentEpochTimeOnServer, endTime, feature});
            if (!plan.isForPayer) {
                nonPayerBundleSaleShown = true;
            }
        } else if (plan.name.startsWith("starter_pack") && !User.getUserPreferences().getBoolean(getLastChancePreferenceString(plan)) && PopupGroup.getInstance().findPopUp(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP) == null && PopupGroup.getInstance().findScheduledPopup(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP) == null) {
            PopupGroup.getInstance().schedulePopup(new LastChanceBundleSalePopup(plan, currentEpochTimeOnServer, endTime, feature));
        }
        return true;
    }

    public Plan getPlan() {
        return planBundle;
    }


    /**
     * Returns the id of the first Asset item that is a bound helper. It returns null when the plan
     * has no items list or no such asset.
     */
    public static String bundleSaleBoundHelperName(Plan plan) {
        String helperId = null;

        List<PlanItem> planItemList = plan.getPlanItems();
        if (planItemList == null) {
            return helperId;
        }

        Iterator<PlanItem> planItemInterator = planItemList.iterator();
        PlanItem planItem;
        while (planItemInterator.hasNext()) {
            planItem = planItemInterator.next();

            Object item = planItem.getItem();
            if (item instanceof Asset) {
                Asset asset = (Asset) item;
                if (asset.isBoundHelper()) {
                    helperId = asset.id;
                    break;
                }
            }
        }
        return helperId;
    }

    @Override
    public Map<String, String> getExtraParams(boolean seenEvent) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (saleBalloonSource != null) {
            params.put("sub_type", saleBalloonSource);
        } else {
            // Without a balloon source, the sub_type depends on whether the popup was opened by
            // clicking the HUD icon or shown automatically.
            params.put("sub_type", getIsHudClicked() ? "hud" : "auto");
        }
        return params;
    }

    /**
     * Updates the multi-bundle purchase count, then works with the shared static feature, if one
     * is set.
     */
    public static void onPurchaseComplete(Plan plan) {
        MultiBundleSalePopup.updatePurchaseCount(plan);
        if (feature != null) {
            // A reward is given only when the purchased plan's name equals the feature's
            // extraInfo.
            if (plan.name.equals(feature.extraInfo)) {
                MultiBundleSalePopup.reward(feature.reward, feature, plan);
            }
            feature.updateCount();
            // Once the feature's purchase limit is reached, its database entry is updated with
            // -100 and its HUD icon is removed.
            if (feature.limitReached()) {
                FeaturesAndSale.updateFeatureAndSaleDb(feature, -100);
                KiwiGame.uiStage.removeFromHudIcons(feature);
            }
        }
    }
}
