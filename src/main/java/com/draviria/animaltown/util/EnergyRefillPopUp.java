/*
 * Shows a popup where the player either spends an energy refill to fill the energy collectable or
 * buys refill packs from a horizontal shop strip. The four-argument constructor picks the layout:
 * with a positive energy resource count it shows an announcer and a dialogue box with a Use
 * button, otherwise the shop; the no-argument constructor always shows the shop. Buying through a
 * shop tile refreshes the refill count label and can enable the Use button, and clicking Use
 * deducts one refill, credits energy up to the maximum and either notifies the parent listener or
 * records the spend as a team challenge.
 */
package com.draviria.animaltown.util;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnergyRefillPopUp extends PopUp {
    public static enum EnergyRefillShopSource {
        ENERGY_PROGRESS_BAR,
        ENERGY_ITEM,
    }
    
    /**
     * Holds the layout chosen by the constructor; sized 650 by 250 scaled units at offset 50, 80
     * inside the popup.
     */
    Container mainContent = new Container();
    Label messageLabel;
    Label refillCountLabel;
    Label quantityLabel;
    /**
     * Holds the Use button; both layouts rebuild it, and shop tiles re-enable its button after a
     * purchase.
     */
    Container useButtonContainer;
    private String gameName;
    private String subCategory;
    private IClickListener parentListener;
    /**
     * Static list of product ids compared with each shop plan to compute a recent-purchase rank;
     * the scroll pane constructor replaces it with a new list.
     */
    private static ArrayList<String> plans; 
    /**
     * Static and keyed by widget id, so opening the shop again replaces the pane stored for the
     * same id.
     */
    private static Map<WidgetId, ScrollPane> resourceScrollPanes = new HashMap<WidgetId, ScrollPane>();
    /**
     * Quantity of the last plan in the sorted shop list; a tile whose quantity equals it gets the
     * best value badge.
     */
    int maxRefill;
    /**
     * Reported as popup_source by getExtraParams; the no-argument constructor leaves this default.
     */
    public String source = "GUE";
    /**
     * Extra analytics pairs from the three-argument constructor, merged into the details sent when
     * a refill is used.
     */
    Map<String, String> extraParamsByParent; 

    /**
     * Chains with an empty game name and sub-category and a null listener, so a Use click takes
     * the team_challenge path.
     */
    public EnergyRefillPopUp (String source) {
        this("", source, null, "");
    }
    
    /**
     * Skips the refill check and always builds the shop layout, leaving source at its default and
     * no parent listener.
     */
    public EnergyRefillPopUp() {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.ENERGY_REFILL_POPUP);
        initializeBackground();
        addBatteryDisplay();
        mainContent.setSize(AssetConfig.scale(650), AssetConfig.scale(250));
        mainContent.setPosition(AssetConfig.scale(50), AssetConfig.scale(80));
        addActor(mainContent);
        showEnergyShop(WidgetId.ENERGY_BUTTON_SHOP);
    }
    
    public EnergyRefillPopUp(String gameName, String source, IClickListener listener, String subCategory) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.ENERGY_REFILL_POPUP);
        this.source = source;
        this.parentListener = listener; 
        this.subCategory = subCategory;
        this.gameName = gameName;
        initializeBackground();
        addBatteryDisplay();
        mainContent.setSize(AssetConfig.scale(650), AssetConfig.scale(250));
        mainContent.setPosition(AssetConfig.scale(50), AssetConfig.scale(80));
        addActor(mainContent);
        
        // Chooses the layout from the count of the plain energy resource: 1 or more shows the Use
        // dialogue, 0 shows the shop.
        if (User.getResourceCount(Resource.ENERGY) > 0) {
            showUseRefillLayout();
        } else {
            showEnergyShop(WidgetId.ENERGY_BUTTON_SHOP);
        }
    }
    
    public EnergyRefillPopUp(String source, IClickListener listener, Map<String, String> extraParams) {
        this("", source, listener, "");
        // Assigned after the chained constructor has built the layout; the map is read only when
        // Use is clicked.
        extraParamsByParent = extraParams;
    }
    
    private void showUseRefillLayout() {
        addAnnouncer();
        addDialogueBox();
    }

    private void addDialogueBox() {
        TextureAssetImage dialogueBox = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE);
        dialogueBox.flip();
        dialogueBox.setScale(0.75f, 0.75f);
        Container labelContainer = new Container();
        labelContainer.add(dialogueBox);
        
        messageLabel = new Label("", KiwiGame.getSkin().get(LabelStyleName.NORMAL_24_BLACK.getName(), Label.LabelStyle.class));
        messageLabel.setWrap(true);
        messageLabel.setWidth(AssetConfig.scale(300));
        messageLabel.setPosition(AssetConfig.scale(-220f), AssetConfig.scale(0));
        
        // With 1 refill this reads "You have 1 Energy Refill", with 3 "You have 3 Energy Refills";
        // 0 keeps the singular form because only counts above 1 add the s.
        String refillText = "You have " + getEnergyRefillQuantity() + " Energy Refill";
        refillText = refillText + ((getEnergyRefillQuantity() > 1) ? "s" : "");
        
        messageLabel.setText(refillText);
        messageLabel.setAlignment(Align.center,Align.center);
        labelContainer.addActor(messageLabel);
    
        useButtonContainer = new Container();
        // The popup is the listener, so a Use press reaches this class's click with
        // PIE_BAKER_USE_REFILL.
        useButtonContainer.setListener(this);
        useButtonContainer.addListener(getListener());
        useButtonContainer.setTouchable(Touchable.enabled);
        addUseButton(useButtonContainer);
        useButtonContainer.setPosition(AssetConfig.scale(-70f), AssetConfig.scale(-140f));
        labelContainer.addActor(useButtonContainer);
    
        labelContainer.setPosition(AssetConfig.scale(300f), AssetConfig.scale(160f));
        mainContent.addActor(labelContainer);
    }

    private void addAnnouncer() {
        TextureAssetImage announcer = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
        announcer.flip();
        announcer.setPosition(AssetConfig.scale(400), AssetConfig.scale(-30));
        mainContent.addActor(announcer);
    }
    
    private void addBatteryDisplay() {
        TextureAssetImage refillDisplayButton = new TextureAssetImage(UiAsset.ENERGY_REFILL_DISPLAY_BTN);
        Container refillDisplayBtnContainer = new Container();
        refillDisplayBtnContainer.add(refillDisplayButton);
        refillDisplayBtnContainer.setPosition(AssetConfig.scale(100),AssetConfig.scale(380));
        
        // Shows the refill count at construction; shop tile clicks rewrite this label after a
        // purchase.
        refillCountLabel = new Label(""+getEnergyRefillQuantity(), KiwiGame.getSkin().get(LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class));
        refillCountLabel.setWidth(AssetConfig.scale(30));
        refillCountLabel.setPosition(AssetConfig.scale(10), AssetConfig.scale(-20));
        refillDisplayBtnContainer.addActor(refillCountLabel);
        
        addActor(refillDisplayBtnContainer);
    }
    
    private void initializeBackground() {
        initTitleAndCloseButton(UiText.ENERGY_REFILL_TITLE.getText(), (int)AssetConfig.scale(350), (int)AssetConfig.scale(750), 
        		UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
        getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(8f)).padTop(AssetConfig.scale(5f));
    }

    private void showEnergyShop(WidgetId id) {

        Label reuseLabel = new Label(UiText.REUSE_ENERGY_LATER.getText(), 
                KiwiGame.getSkin().get(LabelStyleName.NORMAL_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        mainContent.add(reuseLabel).expandY().top().padTop(AssetConfig.scale(-15f));
       
        mainContent.row();

        EnergyRefillScrollPane scrollPane = new EnergyRefillScrollPane(id);
        resourceScrollPanes.put(id, scrollPane);
        scrollPane = (EnergyRefillScrollPane) resourceScrollPanes.get(id);
        Cell scrollPaneCell = mainContent.add(scrollPane).expandY().padBottom(AssetConfig.scale(10));
        // Sized to one shop tile high and four tiles wide; wider content scrolls horizontally
        // inside the pane.
        scrollPaneCell.prefHeight(UiAsset.SHOP_ITEM_TILE.getHeight()).prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*4);
        
        useButtonContainer = new Container();
        useButtonContainer.setListener(this);
        useButtonContainer.addListener(getListener());
        useButtonContainer.setTouchable(Touchable.enabled);
        addUseButton(useButtonContainer);
        // In this layout the Use button sits on the popup itself, below the shop strip, not inside
        // mainContent.
        useButtonContainer.setPosition(AssetConfig.scale(350f), AssetConfig.scale(40f));
        addActor(useButtonContainer);
        
    }

    
    private void addFullEnergyLabel() {
        Label fullTextLabel = new Label(UiText.ENERGY_FULL_TEXT.getText(),
                KiwiGame.getSkin().get(LabelStyleName.BOLD_24_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        add(fullTextLabel).expandY().bottom().padBottom(AssetConfig.scale(45f));
    }
    
    /**
     * Adds the Use button to the given container and disables it when there are no refills or the
     * energy collectable is already at the maximum; with a maximum of 30, a count of 30 disables
     * it.
     */
    private void addUseButton(Container listenerParent) {
        listenerParent.addTextButton(UiAsset.BUTTON_LARGE, 
                WidgetId.PIE_BAKER_USE_REFILL, 
                UiText.USE_REFILL_TEXT.getText(), 
                KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON),
                true).expand().bottom().center().padBottom(AssetConfig.scale(50f));
        
        
        if (getEnergyRefillQuantity() == 0 || User.getCollectableCount("energy_collectable") >= EnergySystem.getInstance().getMaxEnergyCount()) {
            listenerParent.disableButton(WidgetId.PIE_BAKER_USE_REFILL);
        } 
    }

    /**
     * Counts the location-specific variant of the energy resource, which is the number shown as
     * refills and checked before enabling Use.
     */
    private int getEnergyRefillQuantity() {
        return User.getResourceCount(Resource.ENERGY.getLocationResource());
    }
    
    @Override
    public void click(IWidgetId buttonId) {
        WidgetId id = (WidgetId) buttonId;
        switch (id) {
        case CLOSE_BUTTON:
            // Closing stashes with true and requests an ad for the SALE_NONCONVERT placement.
            stash(true);
            KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
            break;

        case PIE_BAKER_USE_REFILL: { 
            // Stashes with false before crediting; with a parent listener the refill is recorded
            // under the given game name and the click is then passed on, otherwise both the game
            // name and the event id are team_challenge.
            stash(false);
            if (parentListener != null) {
                deductRefillAndCreditEnergy(gameName, subCategory, "");
                parentListener.click(id);
            } else {
                deductRefillAndCreditEnergy("team_challenge", subCategory, "team_challenge");
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Records one refill spent and adds the maximum energy count to the energy collectable,
     * passing the same change map to the collectable credit and then applying it to the user's
     * resources.
     */
    private void deductRefillAndCreditEnergy(String gameName, String subCategory, String eventId) {
        int maxEnergy = EnergySystem.getInstance().getMaxEnergyCount();
        Resource crrResource = Resource.ENERGY;
        Map<Resource, Integer> resourceChangeMap = User.getNewResourceDifferenceMap();
        resourceChangeMap.put(crrResource, -1); //Deducting the refill
        Map<String, String> extraDetails = new HashMap<String, String>();
        // The session id is the current epoch time at the moment of use.
        extraDetails.put("session_id", "" + Utility.getCurrentEpochTime());
        extraDetails.put("minigame_source", gameName);
        extraDetails.put("minigame_id", eventId);
        extraDetails.put("category", "refill");
        extraDetails.put("sub_category", subCategory);
        
        // Parent pairs are copied after the base keys, so they can replace the session, source,
        // category and sub-category values; mode and activity_type are put afterwards and always
        // win.
        if (extraParamsByParent != null) {
            for (Map.Entry<String, String> e : extraParamsByParent.entrySet()) {
                extraDetails.put(e.getKey(), e.getValue());
            }    
        }
        
        extraDetails.put("mode", "purchased");
        extraDetails.put("activity_type", "invest");
        User.addCollectableCountFromMinigame(AssetHelper.getCollectableById("energy_collectable"), maxEnergy, true, resourceChangeMap, extraDetails);
        User.updateResourceCount(resourceChangeMap);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
    
    @Override
    public void act(float delta ) {
        super.act(delta);
    }
    

    /**
     * Horizontal strip of purchasable refill plans for the resource named by the widget id.
     */
    private class EnergyRefillScrollPane extends ScrollPane{
        public EnergyRefillScrollPane(WidgetId id) {
            super(null);
            setName(id.getName());
            // Enables horizontal scrolling and disables vertical scrolling.
            setScrollingDisabled(false, true);
            
            Table scrollPaneTable = new Container();
            // The resource comes from the widget name's text before its first underscore,
            // upper-cased and passed to Resource.valueOf; an unmatched token throws
            // IllegalArgumentException.
            Resource resource = Resource.valueOf(Utility.toUpperCase(id.getName().split("_")[0]));
            plans = new ArrayList<String>();
            String groupName = "exclusive_" + resource.getAbsoluteName();
            List<Plan> plans = Shop.getExclusivePlanList(groupName);
            // Plans are ordered by display order and disabled ones dropped before the last entry's
            // first item quantity becomes maxRefill.
            plans = Shop.sortExclusivePlanListByDisplayOrder(plans);
            plans = Shop.removeDisabledPlansViaDisplayOrder(plans);
            // With no plans the strip gets no widget, and maxRefill keeps its previous value.
            if(plans != null && !plans.isEmpty()) {
                int lastItemIndex = plans.size()-1;
                Plan plan = plans.get(lastItemIndex);
                PlanItem planItem = plan.getPlanItems().get(0);
                maxRefill = planItem.getOriginalQuantity();
                for (Plan aPlan : plans) {
                    EnergyRefillItem item = null;
                    if(EnergyRefillPopUp.plans != null) {
                        int index = 0;
                        boolean isRecentPurchase = false;
                        // A plan whose product id is in the static list gets rank size minus
                        // index: with three ids and a match at index 1 the rank is 2; unmatched
                        // plans get -1.
                        for (index = 0; index < EnergyRefillPopUp.plans.size(); index++) {
                            if(aPlan.productIdentificationNumber.equals(EnergyRefillPopUp.plans.get(index))) {
                                isRecentPurchase = true;
                                break;
                            } 
                        }
                        
                        if(isRecentPurchase) {
                            item = new EnergyRefillItem(aPlan, EnergyRefillPopUp.plans.size() - index);
                        } else {
                            item = new EnergyRefillItem(aPlan, -1);
                        }
                    } else {
                        item = new EnergyRefillItem(aPlan, -1);
                    }
                    scrollPaneTable.add(new TransformableContainer(item));
                }
                setWidget(scrollPaneTable);
            }
        }
    }
    
    /**
     * Shop tile for one refill plan, or a free tile built from the minimum energy bundle, with its
     * own image, buy button and quantity label.
     */
    private class EnergyRefillItem extends ShopPlanItem implements IClickListener {
        PlanItem planItem;
        TextureAsset asset;
        String planCost;
              
        public EnergyRefillItem(Plan aPlan, int recentPurchase) {
            super(UiAsset.ENERGY_REFILL_TILE, aPlan, recentPurchase, false);
            // Clears what the ShopPlanItem constructor set up, so this tile's own image, button
            // and label take its place.
            super.clear();
            planItem = aPlan.getPlanItems().get(0);
            Plan mimDollarPlan = AssetHelper.getMinimumBundle("exclusive_energy");
            planCost = aPlan.getFormattedOriginalCost();
            // The packed asset uses "plan-" plus the plan id and a reference name from the minimum
            // energy bundle's id minus one; with bundle id 5 and plan id 7 these are "plan-4" and
            // "plan-7".
            String refName = "plan-" + (mimDollarPlan.id - 1);
            String panAssetName = "plan-" + aPlan.id;
            asset = PackedAsset.get("resources_shop2", panAssetName, refName, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
            initialize();
            
        }
        
      
        /**
         * Free variant: re-wires clicks to this tile, uses the minimum bundle for image and
         * quantity, and shows the FREE text as its cost.
         */
        public EnergyRefillItem(){
            super(UiAsset.ENERGY_REFILL_TILE, Resource.ENERGY, "energy");
            super.clear();
            removeListener();
            setListener(this);
            addListener(this.getListener());
            Plan mimDollarPlan = AssetHelper.getMinimumBundle("exclusive_energy");
            String refName = "plan-" + (mimDollarPlan.id - 1);
            String panAssetName = "plan-" + mimDollarPlan.id;
            asset = PackedAsset.get("resources_shop2", panAssetName, refName, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
            planCost = UiText.FREE.getText();
            planItem = mimDollarPlan.getPlanItems().get(0);
            initialize();
        }
        
        private void initialize() {
            Container assetContainer = new Container();
            TextureAssetImage resourceImage = new TextureAssetImage(asset);
            // The scale is added to, not set, so the image goes from 1.0 to 0.8.
            resourceImage.scale(-0.2f);
            assetContainer.setX(AssetConfig.scale(80));
            assetContainer.setY(AssetConfig.scale(130));
            assetContainer.add(resourceImage).expand().center();
            addActor(assetContainer);
            unsetRequiredAsset(resourceImage.getAsset());
            addBuyButton();
            addQuantityLabel();
        }
        
        private void addBuyButton() {
            // The FREE text, compared without regard to case, selects the FREE_ENERGY button id;
            // any other cost selects RESOURCE_BUY_BUTTON.
            if (planCost.equalsIgnoreCase(UiText.FREE.getText())) {
                this.addTextButton(UiAsset.ENERGY_REFILL_BUY_BUTTON, WidgetId.FREE_ENERGY, planCost, 
                        KiwiGame.getSkin().getStyle("shopresourcebuybutton", TextButton.TextButtonStyle.class),
                        false).expandY().bottom().padBottom(AssetConfig.scale(10));
            }
            else {
                this.addTextButton(UiAsset.ENERGY_REFILL_BUY_BUTTON, WidgetId.RESOURCE_BUY_BUTTON, planCost, 
                        KiwiGame.getSkin().getStyle("shopresourcebuybutton", TextButton.TextButtonStyle.class),
                        false).expandY().bottom().padBottom(AssetConfig.scale(10));
            }
        }
        
        private void addQuantityLabel() {
            quantityLabel = new Label(getResourceCount(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK));
            quantityLabel.setPosition(AssetConfig.scale(50), AssetConfig.scale(50));        
            addActor(quantityLabel);
            // Every tile whose quantity equals maxRefill gets the best value badge, so tied tiles
            // all get it.
            if (planItem.getOriginalQuantity() == maxRefill) {
                TextureAssetImage bestValueImage = new TextureAssetImage(UiAsset.ENERGY_REFILL_BEST_VALUE);
                bestValueImage.setX(AssetConfig.scale(90));
                bestValueImage.setY(AssetConfig.scale(140));
                addActor(bestValueImage);
            } 
        }
        /**
         * Pluralizes by quantity: 1 gives "1 Refill", 5 gives "5 Refills".
         */
        private String getResourceCount() {
            String plural = " Refill";
            int resCount = planItem.getOriginalQuantity();
            if(resCount > 1) {
                plural = " Refills";
            }
            return "" + resCount + plural;
        }
    
        @Override
        public void click(IWidgetId buttonId) {
            // Purchases with source "jampopup", then refreshes the battery label and enables Use
            // once any refill is held.
            super.purchaseResource((WidgetId)buttonId, "jampopup");
            if(refillCountLabel != null) {
                refillCountLabel.setText(""+getEnergyRefillQuantity());
            }
            if (getEnergyRefillQuantity() > 0 && useButtonContainer != null) {
                useButtonContainer.enableButton(WidgetId.PIE_BAKER_USE_REFILL);
            }
        }            
    }

  
    
    @Override
    public Map<String, String> getExtraParams(boolean isGotoClickEvent) {
        Map<String, String> extraDetails = new HashMap<String, String>();
        extraDetails.put("popup_source", source);
        return extraDetails;
    }

}
