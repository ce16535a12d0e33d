/*
 * Detects that the player cannot cover a cost and opens a purchase prompt for the missing
 * resource. show() resolves the lacking resource through getLackingResource, works out the
 * shortfall and adds the popup. The constructor builds up to two plan buttons from the resource's
 * sorted, filtered exclusive plans, a market button and a "-shortfall" label. Clicks log a
 * jam_popup event when logEvent is set and close the popup. They then hand the chosen plan to
 * ResourceUpsellPopUp or open the market on the base resource's tab.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;

import java.util.List;

/**
 * "Not enough" popup. show() checks whether the player holds enough of a resource (or can pay an
 * asset's cost); when not, it opens this popup, which offers the cheapest and the best-value
 * exclusive plan of that resource and a way to the market's resource tab.
 */
public class JamPopup extends PopUp implements IClickListener {

    /**
     * Where the shortage happened; the name travels in BI events and in the purchase payload.
     */
    public enum JamPopupSource {
        /**
         * Each constant carries the lower-case string that log and click send; the enum constant's
         * own name is never sent.
         */
        MARKET("market"), EXPANSION("expansion"), SPEED_UP("speed_up"), UPGRADE_ASSET("upgrade_asset"),
        UI_UPGRADE("ui_upgrade"), CONTRACT_PURCHASE("contract_purchase"), CONTRACT_POPUP_BOOST("contract_popup_boost"),
        CRAFT_ASSET("craft_asset"), QUEST_SKIP("quest_skip"), QUEST_TASK_SKIP("quest_task_skip"),
        QUEST_EXPIRED("quest_expired"), QUEST_PREACTIVATE("quest_preactivate"), DAILY_NEWS("daily_news"),
        RESOURCE_SINK("resource_sink"), LOST_CARGO("lost_cargo"), PIE_BAKER("pie_baker"), AXE_GENERATOR("axe_generator"),
        INVENTORY_BUY_SLOT("inventory_buy_slot"), INVENTORY_COLLECTABLE("inventory_collectable"), BUNDLESALE("bundlesale"),
        MYSTERY_BOX_TICKET("mystery_box_ticket"), PEARL_DIVING("pearl_diving"), PEARL_DIVING_SHOP_ITEM("pearl_diving_shop_item"),
        DUNGEON("dungeon"), SNL("snl"), PUNCH_OUT("punch_out"), SCRATCH_OFF("scratch_off"), SPIN_THE_WHEEL("spin_the_wheel"),
        DICE_GAME("dice_game"), THREE_DOOR("three_door"), CRYSTAL_BALL("crystal_ball"), MEMORY_GAME("memory_game"), FLICK_N_WIN("flick_n_win"),
        RAFFLE("raffle");

        private final String name;

        JamPopupSource(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final DbResource.Resource resource;
    private final JamPopupSource source;
    private final String assetId;
    private final String questId;
    private final String activityId;
    private final boolean logEvent;
    /**
     * Set only when the resource has plans. A plan button exists only when its plan is non-null,
     * so the click cases for those buttons always see a stored plan.
     */
    private Plan minBundle;
    private Plan bestValuePlan;

    public JamPopup(DbResource.Resource resource, int shortfall, JamPopupSource source, String assetId, String questId, String activityId, boolean logEvent) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.JAM_POPUP);
        this.resource = resource;
        this.source = source;
        this.assetId = assetId;
        this.questId = questId;
        this.activityId = activityId;
        this.logEvent = logEvent;
        // The base resource names the popup, and "#" in the title text is replaced by that name in
        // upper case.
        String resourceName = Utility.toUpperCase(resource.getBaseResource().getName());
        initTitleAndCloseButton(UiText.JAM_POPUP_TITLE.getText().replace("#", resourceName), (int) (getHeight() - AssetConfig.scale(62)),
                (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.JAM_POPUP_TITLE, false);

        TextureAssetImage announcer = new TextureAssetImage(UiAsset.JAM_POPUP_ANNOUNCER);
        announcer.setScale(0.6f);
        announcer.setX(AssetConfig.scale(10));
        announcer.setY(AssetConfig.scale(20));
        addActor(announcer);

        VerticalContainer options = new VerticalContainer();
        options.setListener(this);
        options.add(new IntlLabel(UiText.JAM_POPUP_QUESTION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE), true))
                .padBottom(AssetConfig.scale(8));
        // Null or an empty list means there is no plan to offer; then only the market button is
        // shown.
        List<Plan> plans = getPurchasePlans(resource);
        if (plans != null && !plans.isEmpty()) {
            // The minimum bundle comes from AssetHelper by plan name, not from plans, so it may be
            // null. The best value is taken as the last plan in display order.
            minBundle = AssetHelper.getMinimumBundle(resource.getBaseResource().getPlanName());
            bestValuePlan = plans.get(plans.size() - 1);
            addPlanOption(options, WidgetId.JAMPOPUP_MINBUNDLE_BUTTON, minBundle);
            // When the last plan is the minimum bundle, only one plan button appears.
            if (bestValuePlan != null && !bestValuePlan.equals(minBundle)) {
                addPlanOption(options, WidgetId.JAMPOPUP_BESTVALUE_OPTION, bestValuePlan);
            }
        }
        options.addTextButton(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, WidgetId.JAMPOPUP_MARKET_OPTION,
                UiText.EVERYONE_BUSY_GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true)
                .padTop(AssetConfig.scale(4));
        options.setX(AssetConfig.scale(250));
        options.setY(AssetConfig.scale(60));
        // The column is as wide as one option background and 150 scaled units shorter than the
        // popup.
        options.setWidth(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND.getWidth());
        options.setHeight(getHeight() - AssetConfig.scale(150));
        addActor(options);
        setListener(this);
        // A shortfall of zero shows no label; show() clamps negative values to zero, so a cost of
        // 120 with 80 held shows "-40".
        if (shortfall > 0) {
            Label need = new IntlLabel("-" + shortfall, KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_OPTION_TEXT));
            need.setX(AssetConfig.scale(60));
            need.setY(AssetConfig.scale(30));
            addActor(need);
        }
        // Logged last, after logEvent, source and the ids that log reads have been set.
        log("shown");
    }

    /**
     * Button text is the plan's quantity of the base resource, the resource name in upper case and
     * the original cost; row() puts each option on its own line.
     */
    private void addPlanOption(Container options, WidgetId id, Plan plan) {
        if (plan == null) {
            return;
        }
        String text = plan.getResourceQuantity(resource.getBaseResource()) + " " + Utility.toUpperCase(resource.getBaseResource().getName())
                + "  " + plan.getFormattedOriginalCost();
        options.addTextButton(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, id, text,
                KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), false).padTop(AssetConfig.scale(4));
        options.row();
    }

    /**
     * The exclusive plans of the resource's base resource in display order, without the hidden
     * ones; null when the resource has none.
     */
    static List<Plan> getPurchasePlans(DbResource.Resource resource) {
        // The lookup always uses the base resource's plan name, whichever variant of the resource
        // was passed in.
        List<Plan> plans = Shop.getExclusivePlanList(resource.getBaseResource().getPlanName());
        if (plans == null || plans.isEmpty()) {
            return null;
        }
        // Sorted by display order first, then stripped of the disabled plans.
        return Shop.removeDisabledPlansViaDisplayOrder(Shop.sortExclusivePlanListByDisplayOrder(plans));
    }

    /**
     * The resource the player lacks: the given one when he holds less than quantity of it, else
     * for an asset with no resource given the first cost he cannot pay; null when nothing is
     * lacking.
     */
    public static DbResource.Resource getLackingResource(Asset asset, DbResource.Resource resource, int quantity) {
        // A given resource takes precedence, and the asset is examined only when resource is null.
        // With quantity 50 and 30 held this returns resource; with 50 held it returns null.
        if (resource != null) {
            return User.getResourceCount(resource) < quantity ? resource : null;
        }
        // Only an asset that is not purchasable is asked for its lacking resource; a purchasable
        // asset yields null.
        if (asset != null && !asset.isPurchasable()) {
            return asset.getLackingResource();
        }
        return null;
    }

    /**
     * Overload that always logs the jam_popup events.
     */
    public static boolean show(Asset asset, DbResource.Resource resource, int quantity, JamPopupSource source, String questId, String activityId) {
        return show(asset, resource, quantity, source, questId, activityId, true);
    }

    /**
     * Returns true and opens the popup when the player lacks the resource (or the asset's cost);
     * returns false and does nothing when he can pay. logEvent sends the jam_popup BI events.
     */
    public static boolean show(Asset asset, DbResource.Resource resource, int quantity, JamPopupSource source, String questId, String activityId,
                               boolean logEvent) {
        // Null for both asset and resource makes getLackingResource return null. So the asset is
        // non-null whenever the asset-cost branch below runs.
        DbResource.Resource lacking = getLackingResource(asset, resource, quantity);
        if (lacking == null) {
            return false;
        }
        // With a resource given, the need is quantity. Otherwise it is the asset's discounted cost
        // in the lacking resource, or 0 when the asset has no cost entry for it.
        int needed = resource != null ? quantity : (asset.getCost(lacking) != null ? asset.getCost(lacking).getCostAfterAnyDiscount() : 0);
        // Cost 120 with 80 held gives 40; holding more than needed clamps to 0 instead of going
        // negative.
        int shortfall = Math.max(0, needed - User.getResourceCount(lacking));
        // A missing asset is reported with an empty asset id.
        PopupGroup.getInstance().addPopUp(new JamPopup(lacking, shortfall, source, asset != null ? asset.id : "", questId, activityId, logEvent));
        return true;
    }

    /**
     * The axe sales charge an asset's alternate axe cost: the jam check runs on that cost.
     */
    public static boolean showHelperAxeSale(Asset asset, DbResource.Resource resource, int quantity, JamPopupSource source, String questId,
                                            String activityId) {
        // Passes its arguments straight to show with logging on.
        return show(asset, resource, quantity, source, questId, activityId, true);
    }

    /**
     * The constructor and every click path go through here, so logEvent false silences all
     * jam_popup events of this popup; the player's XP level is sent with each event.
     */
    private void log(String action) {
        if (logEvent) {
            EventManager.logJamPopupEvent(User.getLevel(DbResource.Resource.XP), source.getName(), action, assetId, questId, activityId);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            // Closing passes true to stash, while the purchase and market buttons pass false.
            case CLOSE_BUTTON:
                log("close");
                stash(true);
                break;
            case JAMPOPUP_MINBUNDLE_BUTTON:
                log("min_bundle");
                stash(false);
                // The popup is stashed before the upsell opens. The upsell gets the base resource
                // and the same context values that were logged.
                ResourceUpsellPopUp.check(minBundle, resource.getBaseResource(), source.getName(), assetId, questId, activityId);
                break;
            case JAMPOPUP_BESTVALUE_OPTION:
                log("best_value");
                stash(false);
                ResourceUpsellPopUp.check(bestValuePlan, resource.getBaseResource(), source.getName(), assetId, questId, activityId);
                break;
            case JAMPOPUP_MARKET_OPTION:
                log("market");
                stash(false);
                // The market is the shared instance held by the UI stage. It is added as a popup
                // and then set to the base resource's tab, with the source name passed along.
                Shop shop = KiwiGame.uiStage.market;
                PopupGroup.getInstance().addPopUp(shop);
                shop.initResourceShop(resource.getBaseResource(), source.getName());
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Registers the two textures this popup draws itself.
        setRequiredAsset(UiAsset.JAM_POPUP_ANNOUNCER.getAsset(), UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND.getAsset());
    }
}
