/*
 * Builds a clickable shop panel for one bundle plan, showing an optional "Best Value" ribbon, a
 * rotated discount tag, the plan title, gold, silver and axe quantities with icons, and the
 * original and sale prices. Both constructors go through init, which stores the plan, wires the
 * click listener and then lays out the rows in initialize. The shop flag picks between two modes:
 * inside the shop a click logs a transaction event and starts a purchase, while elsewhere it
 * stashes the owning popup and opens the shop's bundle page. Vertical offsets and padding also
 * differ slightly between the two modes.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BundleShopPlanItem extends VerticalContainer implements IClickListener {
    private String labelName;
    private String planCost;
    private Label heading;
    private Plan plan;
    /**
     * Defaults to true, so panels built with the three-argument constructor always act as shop
     * items and never read parent, which stays null.
     */
    boolean shop = true;
    /**
     * Popup that is stashed when a non-shop panel is clicked; only the five-argument constructor
     * sets it.
     */
    PopUp parent;
    
    public BundleShopPlanItem(UiAsset backGround, Plan plan, boolean showBestValue) {
        // The widget id gets the plan id as its suffix, e.g. plan 7 yields suffix "7", so each
        // plan's panel carries its own id.
        super(backGround, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix("" + plan.id));
        init(plan, showBestValue);
    }
    
    public BundleShopPlanItem(UiAsset backGround, Plan plan, boolean showBestValue, boolean shop, PopUp parent){
        super(backGround, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix("" + plan.id));
        // shop and parent must be assigned before init runs, because initialize reads shop to
        // choose ribbon positions.
        this.shop = shop;
        this.parent = parent;
        init(plan ,showBestValue);
    }
    
    public void init(Plan plan, boolean showBestValue){
        // Enabling touch and registering the listener lets a tap anywhere on the panel reach
        // click.
        setTouchable(Touchable.enabled);
        addListener(getListener());
        this.plan = plan;
        this.labelName = plan.description;
        this.planCost = plan.getFormattedOriginalCost();
        initialize(showBestValue);
    }
    
    void initialize(boolean showBest) {
        Container discountRibbon;
        Container goldContainer;
        Container axeContainer;
        if(showBest){
            discountRibbon = new Container(UiAsset.RIBBON);
            discountRibbon.setX(AssetConfig.scale(0));
            
            // The ribbon sits higher on shop panels (scaled 260) than elsewhere (scaled 225).
            if(shop)
                discountRibbon.setY(AssetConfig.scale(260));
            else
                discountRibbon.setY(AssetConfig.scale(225));
                
            discountRibbon.addLabel("Best Value", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE)).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(10));
            addActor(discountRibbon);
        }
        
        discountRibbon = new Container(UiAsset.RIBBON_TAG);
        // Transform must be on for the 30-degree rotation set below to be drawn, since scene2d
        // groups ignore rotation otherwise.
        discountRibbon.setTransform(true);
        discountRibbon.setX(AssetConfig.scale(-5));
        
        if(shop)
            discountRibbon.setY(AssetConfig.scale(220));
        else
            discountRibbon.setY(AssetConfig.scale(190));
           
        // Shows the plan's whole-number discount, e.g. 25 becomes "25%".
        IntlLabel percentageLabel = new IntlLabel(plan.getDiscountPercentInt() + "%", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        percentageLabel.setAlignment(Align.bottom);
        discountRibbon.setRotation(30);
        // Padding pushes the percentage text into the body of the rotated tag.
        discountRibbon.add(percentageLabel).padTop(AssetConfig.scale(32)).padLeft(AssetConfig.scale(37));
        addActor(discountRibbon);        
        
        // The title comes from the plan description copied in init, and the label is kept in
        // heading.
        add(heading = new Label(labelName, KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE))).padTop(AssetConfig.scale(3));
        
        goldContainer = new Container();
        // The icon name joins the resource's absolute name and the plan's displayOrder, e.g.
        // displayOrder 2 gives "<gold name>-2", with the "-0" name passed as the second name.
        PackedAsset packedAsset = PackedAsset.get("bundle_shop", Resource.GOLD.getAbsoluteName() + "-" + plan.displayOrder, Resource.GOLD.getAbsoluteName() + "-0");
        TextureAssetImage textureAssetImage = new TextureAssetImage(packedAsset){
            // Re-applies the scaled icon size once the texture has loaded, so the icon keeps the
            // same size before and after loading.
            protected void afterLoadAsset(){
                super.afterLoadAsset();
                setWidth(AssetConfig.scale(Config.RESOURCE_ICON_WIDTH));
                setHeight(AssetConfig.scale(Config.RESOURCE_ICON_HEIGHT));
            }
        };
        textureAssetImage.setWidth(AssetConfig.scale(Config.RESOURCE_ICON_WIDTH));
        textureAssetImage.setHeight(AssetConfig.scale(Config.RESOURCE_ICON_HEIGHT));
        goldContainer.add(textureAssetImage);
        // The quantity reads as "x" plus the count, e.g. 500 gold gives "x500".
        goldContainer.add(new Label("x" + plan.getResourceQuantity(Resource.GOLD), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE))).padLeft(AssetConfig.scale(10)).expandX();
        add(goldContainer);
        
        // The silver row reuses the same variable and follows the gold row's steps.
        goldContainer = new Container();
        packedAsset = PackedAsset.get("bundle_shop", Resource.SILVER.getAbsoluteName() + "-" + plan.displayOrder, Resource.SILVER.getAbsoluteName() + "-0");
        textureAssetImage = new TextureAssetImage(packedAsset){
            protected void afterLoadAsset(){
                super.afterLoadAsset();
                setWidth(AssetConfig.scale(Config.RESOURCE_ICON_WIDTH));
                setHeight(AssetConfig.scale(Config.RESOURCE_ICON_HEIGHT));
            }
        };
        textureAssetImage.setWidth(AssetConfig.scale(Config.RESOURCE_ICON_WIDTH));
        textureAssetImage.setHeight(AssetConfig.scale(Config.RESOURCE_ICON_HEIGHT));
        goldContainer.add(textureAssetImage);
        goldContainer.add(new Label("x" + plan.getResourceQuantity(Resource.SILVER), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE))).padLeft(AssetConfig.scale(10)).expandX();
        add(goldContainer);
        
        // The axe row is built the same way as the gold and silver rows.
        axeContainer = new Container();
        packedAsset = PackedAsset.get("bundle_shop", Resource.AXE.getAbsoluteName() + "-" + plan.displayOrder, Resource.AXE.getAbsoluteName() + "-0");
        textureAssetImage = new TextureAssetImage(packedAsset){
            protected void afterLoadAsset(){
                super.afterLoadAsset();
                setWidth(AssetConfig.scale(Config.RESOURCE_ICON_WIDTH));
                setHeight(AssetConfig.scale(Config.RESOURCE_ICON_HEIGHT));
            }
        };
        textureAssetImage.setWidth(AssetConfig.scale(Config.RESOURCE_ICON_WIDTH));
        textureAssetImage.setHeight(AssetConfig.scale(Config.RESOURCE_ICON_HEIGHT));
        axeContainer.add(textureAssetImage);
        axeContainer.add(new Label("x" + plan.getResourceQuantity(Resource.AXE), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE))).padLeft(AssetConfig.scale(10));
        add(axeContainer);
        
        // Price block: the first row holds the "Worth" text and the struck-out original price, the
        // second row holds the sale price.
        discountRibbon = new Container();
        discountRibbon.add(new IntlLabel(IntlTranslation.getTranslation(UiText.WORTH.getText()) + "  ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN, false)));
        // A plain Group does no layout, so the original price label and the cross mark inside it
        // overlap, with the mark drawn on top because it is added last.
        Group strikedCost = new Group();
        strikedCost.setWidth(AssetConfig.scale(60));
        strikedCost.setHeight(UiAsset.SALE_CROSS_MARK2.getHeight());
        // Negative left padding pulls the struck price back toward the "Worth" label.
        discountRibbon.add(strikedCost).padLeft(-AssetConfig.scale(30));
        Label original = new Label(" " + plan.getFormattedOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN, true));
        TextureAssetImage saleCrossMark = new TextureAssetImage(UiAsset.SALE_CROSS_MARK2) {
            protected void afterLoadAsset() {
                // Keeps the cross mark at its scaled width of 60 after the texture loads, matching
                // the group width.
                this.setWidth(AssetConfig.scale(60));
            }
        };
        saleCrossMark.setWidth(AssetConfig.scale(60));
        saleCrossMark.setX(AssetConfig.scale(10));
        
        strikedCost.addActor(original);
        strikedCost.addActor(saleCrossMark);
        
        // Ends the first price row so the sale text starts a new one.
        discountRibbon.row();
    
        discountRibbon.add(new IntlLabel("on sale for", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN, false), true)).padLeft(-AssetConfig.scale(5)).padTop(-AssetConfig.scale(10));
        discountRibbon.add(new Label(plan.getFormattedDiscountCost() + "!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN, true))).padLeft(AssetConfig.scale(5)).padTop(-AssetConfig.scale(10)).expandX();
        // Off the shop, the price block gets extra bottom padding of scaled 10.
        if(shop)
            add(discountRibbon);
        else
            add(discountRibbon).padBottom(AssetConfig.scale(10));
        
       
    }
    
    @Override
    public void click(IWidgetId widgetId){
        // In shop mode the click is logged and a purchase starts; otherwise the panel sends the
        // user to the shop's bundles.
        if(shop){
            // The energy count goes in as a string in the extra state map passed with the event.
            Map jamUserState = new HashMap();
            jamUserState.put(Resource.ENERGY.getName(), "" + User.getResourceCount(Resource.ENERGY));
            // Logs the start of an in-app bundle transaction with the user's level and current
            // resource counts, and an item name built as plan name plus "_" plus plan id.
            EventManager.logBeginTransactionEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD), User.getResourceCount(Resource.SILVER), User.getResourceCount(Resource.AXE), User
                    .getResourceCount(Resource.CHEER), User.getResourceCount(Resource.XP), User.getResourceCount(Resource.HAPPINESS), "", "inapp", "bundle", plan.name + "_" + plan.id, "bundles", jamUserState);
            purchasePlanBundle();
        }
        else{
            // The parent popup is stashed and given a close payload before navigating to the shop
            // bundle page.
            parent.stash(true);
            parent.setEventPayloadOnClose("bim");
            Shop.goToShopBundle(); 
        }
    }
    
    /**
     * Walks the plan items, noting resource quantities and whether any item is an asset, then
     * either requests a store purchase or completes the plan directly, depending on
     * Config.MARKET_PURCHASE_ENABLED.
     */
    public void purchasePlanBundle(){
        List<PlanItem> planItems = plan.getPlanItems();
        boolean containsAsset = false;
        Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
        for(PlanItem planItem : planItems){
            Object item = planItem.getItem();
            // Each resource item's quantity is put into the map from
            // User.getNewResourceDifferenceMap, keyed by its resource; a repeated resource keeps
            // the last quantity.
            if(item instanceof DbResource){
                resourceDiffMap.put(planItem.getDBResource().getResource(), planItem.getQuantity());     
            }
            else if(item instanceof Asset){
                // A single asset item is enough to set containsAsset, which is passed to the
                // success handler.
                containsAsset = true;
            }
        }
            
        // With purchases enabled, the request goes to the billing manager with the plan's product
        // id and a comma-separated payload starting with the market source name; with no billing
        // manager nothing is requested.
        if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED == true) {
            KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, JamPopup.JamPopupSource.MARKET.getName() + ',' + ',' + ',');
        }
        // With purchases disabled, the plan's success handler runs right away without a store
        // transaction.
        if(Config.MARKET_PURCHASE_ENABLED == false) {
            plan.onPlanPurchaseSuccess(containsAsset, null, null, null, null, null);
        }
    }
    
    /**
     * Lists the three resources a bundle panel shows.
     */
    public static enum BundleContents{
        GOLD,
        SILVER,
        AXE;
    }
}
