/*
 * Shows the energy refill pop-up, which either offers to spend a refill the user already owns or
 * lists refill bundles for sale in a horizontal scroll pane. The four-argument constructor picks
 * the layout from the user's ENERGY resource count, while the no-argument one always builds the
 * shop. Both constructors first draw the title, the close button and a battery image showing the
 * refill count. Each layout creates the use button, which starts disabled when there are no
 * refills or the energy collectable is at its maximum; buying a bundle refreshes the count and
 * re-enables the button. Pressing the button stashes the pop-up and asks PieBakerActor to deduct a
 * refill and credit energy.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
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
        ENERGY_ITEM
    }

    /**
     * Product ids checked when ordering shop tiles. It is static, so every pop-up instance shares
     * it, and the scroll pane replaces it with a new empty list each time one is built.
     */
    private static ArrayList<String> plans;
    /**
     * Quantity of the last listed bundle. The scroll pane sets it before building its tiles, so
     * each tile can compare its own quantity against it for the best-value badge. It stays 0 when
     * no plans are listed.
     */
    int maxRefill;
    /**
     * Scroll panes keyed by widget id. Because the map is static, a pane stored by one pop-up is
     * replaced when any pop-up builds a shop with the same id.
     */
    private static Map<WidgetId, ScrollPane> resourceScrollPanes = new HashMap<WidgetId, ScrollPane>();
    Container mainContent = new Container();

    /**
     * Sent as popup_source by getExtraParams; the no-argument constructor keeps this default.
     */
    public String source = "GUE";
    /**
     * Holds the use-refill button for whichever layout ran last. Bundle purchases re-enable the
     * button through this field.
     */
    Container useButtonContainer;
    Label quantityLabel;
    Label refillCountLabel;
    Label messageLabel;

    private IClickListener parentListener;
    private String gameName;
    private String subCategory;

    public EnergyRefillPopUp() {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.ENERGY_REFILL_POPUP);
        initializeBackground();
        addBatteryDisplay();
        mainContent.setSize(AssetConfig.scale(650), AssetConfig.scale(250));
        mainContent.setPosition(AssetConfig.scale(50), AssetConfig.scale(80));
        addActor(mainContent);
        showEnergyShop(WidgetId.ENERGY_BUTTON_SHOP);
    }

    /**
     * Any positive ENERGY count shows the announcer and the use prompt; a count of zero or less
     * shows the shop. A non-null parent makes the use button charge the refill to gameName and
     * then forward the click to parent.
     */
    public EnergyRefillPopUp(String gameName, String source, IClickListener parent, String subCategory) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.ENERGY_REFILL_POPUP);
        this.source = source;
        this.parentListener = parent;
        this.subCategory = subCategory;
        this.gameName = gameName;
        initializeBackground();
        addBatteryDisplay();
        mainContent.setSize(AssetConfig.scale(650), AssetConfig.scale(250));
        mainContent.setPosition(AssetConfig.scale(50), AssetConfig.scale(80));
        addActor(mainContent);

        if (User.getResourceCount(DbResource.Resource.ENERGY) > 0) {
            showUseRefillLayout();
        } else {
            showEnergyShop(WidgetId.ENERGY_BUTTON_SHOP);
        }
    }
    /**
     * Passes no parent listener, so a use press takes the team-challenge path in click, with an
     * empty game name and sub category.
     */
    public EnergyRefillPopUp(String source) {
        this("", source, null, "");
    }
    private void showUseRefillLayout() {
        addAnnouncer();
        addDialogueBox();
    }

    private void addDialogueBox() {
        TextureAssetImage dialogueBox = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE);
        dialogueBox.flip();
        dialogueBox.setScale(0.75f, 0.75f);
        Container messageContainer = new Container();
        messageContainer.add(dialogueBox);
        messageLabel = new Label("", KiwiGame.getSkin().get(LabelStyleName.NORMAL_24_BLACK.getName(), Label.LabelStyle.class));
        messageLabel.setWrap(true);
        messageLabel.setWidth(AssetConfig.scale(300));
        messageLabel.setPosition(AssetConfig.scale(-220), AssetConfig.scale(0));
        // The plural s is added only for counts above one, so 0 reads "You have 0 Energy Refill"
        // and 2 reads "You have 2 Energy Refills".
        final String msg = "You have " + getEnergyRefillQuantity() + " Energy Refill" + (getEnergyRefillQuantity() > 1 ? "s" : "");
        messageLabel.setText(msg);
        messageLabel.setAlignment(Align.center, Align.center);
        messageContainer.addActor(messageLabel);
        useButtonContainer = new Container();
        // Makes the pop-up itself the container's click listener, so the use button reaches this
        // class's click method.
        useButtonContainer.setListener(this);
        useButtonContainer.addListener(getListener());
        useButtonContainer.setTouchable(Touchable.enabled);
        addUseButton(useButtonContainer);
        // The button and the label are placed relative to the speech bubble's container, which is
        // itself placed at 300,160 scaled inside mainContent.
        useButtonContainer.setPosition(AssetConfig.scale(-70), AssetConfig.scale(-140));
        messageContainer.addActor(useButtonContainer);
        messageContainer.setPosition(AssetConfig.scale(300), AssetConfig.scale(160));
        mainContent.addActor(messageContainer);
    }

    private void addAnnouncer() {
        TextureAssetImage announcer = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
        announcer.flip();
        announcer.setPosition(AssetConfig.scale(400), AssetConfig.scale(-30));
        mainContent.addActor(announcer);
    }

    /**
     * The count label is kept in refillCountLabel so that shop tile clicks can rewrite it after a
     * purchase.
     */
    private void addBatteryDisplay() {
        TextureAssetImage image = new TextureAssetImage(UiAsset.ENERGY_REFILL_DISPLAY_BTN);
        Container imageCtr = new Container();
        imageCtr.add(image);
        imageCtr.setPosition(AssetConfig.scale(100), AssetConfig.scale(380));
        refillCountLabel = new Label("" + getEnergyRefillQuantity(), KiwiGame.getSkin().get(LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class));
        refillCountLabel.setWidth(AssetConfig.scale(30));
        refillCountLabel.setPosition(AssetConfig.scale(10), AssetConfig.scale(-20));


        imageCtr.addActor(refillCountLabel);
        addActor(imageCtr);
    }

    private void initializeBackground() {
        initTitleAndCloseButton(UiText.ENERGY_REFILL_TITLE.getText(), (int) AssetConfig.scale(350), (int) AssetConfig.scale(750), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
        getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(8)).padTop(AssetConfig.scale(5));
    }

    /**
     * Lays out a reuse hint above a scroll pane one tile high and four tiles wide. The use button
     * here is added to the pop-up itself, not to mainContent.
     */
    private void showEnergyShop(WidgetId widgetId) {
        Label reuseLabel = new Label(UiText.REUSE_ENERGY_LATER.getText(), KiwiGame.getSkin().get(LabelStyleName.NORMAL_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        mainContent.add(reuseLabel).expandY().top().padTop(AssetConfig.scale(-15));
        mainContent.row();
        // Building the pane also sets maxRefill and creates every bundle tile. The new pane
        // replaces any pane already stored under this id.
        resourceScrollPanes.put(widgetId, new EnergyRefillScrollPane(widgetId));
        ScrollPane resourceScrollPane = resourceScrollPanes.get(widgetId);
        Cell<ScrollPane> paneCell = mainContent.add(resourceScrollPane).expandY().padBottom(AssetConfig.scale(10));
        paneCell.prefHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
        paneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 4);

        useButtonContainer = new Container();
        useButtonContainer.setListener(this);
        useButtonContainer.addListener(getListener());
        useButtonContainer.setTouchable(Touchable.enabled);
        addUseButton(useButtonContainer);
        useButtonContainer.setPosition(AssetConfig.scale(350), AssetConfig.scale(40));
        addActor(useButtonContainer);
    }

    private void addFullEnergyLabel() {
        Label fullenergyLabel = new Label(UiText.ENERGY_FULL_TEXT.getText(), KiwiGame.getSkin().get(LabelStyleName.BOLD_24_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        add(fullenergyLabel).expandY().bottom().padBottom(AssetConfig.scale(45));
    }

    private void addUseButton(Container useButtonContainer) {
        // The button is created enabled and may then be disabled by the check below. Only a shop
        // tile click turns it back on.
        useButtonContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.PIE_BAKER_USE_REFILL, UiText.USE_REFILL_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true).expand().bottom().center().padBottom(AssetConfig.scale(50));
        // Disabled when there are no refills or the energy collectable is already at its maximum
        if (getEnergyRefillQuantity() == 0 || User.getCollectableCount("energy_collectable") >= AssetHelper.getCollectableById("energy_collectable").maxCount) {
            useButtonContainer.disableButton(WidgetId.PIE_BAKER_USE_REFILL);
        }
    }

    /**
     * Reads the count for ENERGY.getLocationResource(), not the plain ENERGY resource that the
     * four-argument constructor tests. This count feeds the battery label, the message and the
     * button state.
     */
    private int getEnergyRefillQuantity() {
        return User.getResourceCount(DbResource.Resource.ENERGY.getLocationResource());
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId widgetId) {
        // Any IWidgetId that is not a WidgetId throws ClassCastException here. Close stashes with
        // true, use stashes with false before spending a refill, and other ids are ignored.
        WidgetId widgetIdEnum = (WidgetId) widgetId;
        switch (widgetIdEnum) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case PIE_BAKER_USE_REFILL:
                stash(false);
                // With a parent, the refill is charged to the game name and sub category, and the
                // parent then receives the same click after energy has been credited.
                if (parentListener != null) {
                    PieBakerActor.deductRefillAndCreditEnergy(gameName, subCategory, "");
                    parentListener.click(widgetIdEnum);
                } else {
                    // Without a parent, the source is the active pie baker quest's id when one
                    // exists, otherwise "team_challenge". The third argument is always
                    // "team_challenge".
                    String source = "team_challenge";
                    if (PieBakerActor.pieBakerQuest != null) {
                        source = PieBakerActor.pieBakerQuest.id;
                    }
                    PieBakerActor.deductRefillAndCreditEnergy(source, subCategory, "team_challenge");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public Map<String, String> getExtraParams(boolean closePopup) {
        // Ignores closePopup and returns a new map on each call that holds only popup_source.
        Map<String, String> params = new HashMap<String, String>();
        params.put("popup_source", source);
        return params;
    }

    /**
     * Scrolls horizontally only, and fills a table with one tile for each exclusive plan that is
     * left after filtering, for the resource named by the widget id.
     */
    private class EnergyRefillScrollPane extends ScrollPane {

        public EnergyRefillScrollPane(WidgetId widgetId) {
            super(null);
            setName(widgetId.getName());
            setScrollingDisabled(false, true);
            Table resourcePlans = new Container();

            // The resource is the text before the first underscore of the widget id's name,
            // upper-cased. If that text names no DbResource.Resource constant, valueOf throws
            // IllegalArgumentException.
            DbResource.Resource energyResource = DbResource.Resource.valueOf(Utility.toUpperCase(widgetId.getName().split("_")[0]));
            plans = new ArrayList<String>();
            List<Plan> planList = Shop.getExclusivePlanList("exclusive_" + energyResource.getAbsoluteName());
            // Plans are sorted by display order before disabled ones are removed. The plan left
            // last in that order supplies maxRefill.
            planList = Shop.removeDisabledPlansViaDisplayOrder(Shop.sortExclusivePlanListByDisplayOrder(planList));
            // With a null or empty list, the pane gets no widget and maxRefill keeps its previous
            // value.
            if (planList != null && !planList.isEmpty()) {
                // maxRefill is read from the last plan's first item before any tile is built,
                // because each tile compares its own quantity to it in addQuantityLabel.
                maxRefill = planList.get(planList.size() - 1).getPlanItems().get(0).getOriginalQuantity();
                for (Plan plan : planList) {
                    ShopPlanItem refillItem;
                    if (plans != null) {
                        boolean matched = false;
                        int matchind = 0;
                        // A plan whose product id is found at index i gets order plans.size() - i.
                        // With three stored ids, a match at index 0 gives 3 and a match at index 2
                        // gives 1; no match gives -1. Because plans was just replaced with an
                        // empty list, every tile built here gets -1.
                        for (int i = 0; i < plans.size(); i++) {
                            if (plan.productIdentificationNumber.equals(plans.get(i))) {
                                matched = true;
                                matchind = i;

                                break;
                            }

                        }
                        if (matched) {
                            refillItem = new EnergyRefillItem(plan, (plans.size() - matchind));
                        } else {
                            refillItem = new EnergyRefillItem(plan, -1);
                        }
                    } else {
                        refillItem = new EnergyRefillItem(plan, -1);
                    }
                    resourcePlans.add(new TransformableContainer(refillItem));

                }
                setWidget(resourcePlans);
            }
        }
    }

    /**
     * Shop tile for one refill bundle that redraws its own image, price button and quantity label.
     * A click buys the bundle and refreshes the outer pop-up's count and use button.
     */
    private class EnergyRefillItem extends ShopPlanItem implements IClickListener {

        TextureAsset asset;
        String planCost;
        PlanItem planItem;

        public EnergyRefillItem(Plan plan, int order) {
            super(UiAsset.ENERGY_REFILL_TILE, plan, order, false);
            // Clears the content added by the ShopPlanItem constructor before this tile adds its
            // own.
            clear();
            this.planItem = plan.getPlanItems().get(0);
            Plan minPlan = AssetHelper.getMinimumBundle("exclusive_energy");
            planCost = plan.getFormattedOriginalCost();
            // For a minimum bundle with id 7, the third argument is "plan-6", passed alongside
            // this plan's own "plan-" + id name.
            String defaultAsset = "plan-" + (minPlan.id - 1);
            asset = PackedAsset.get("resources_shop2", "plan-" + plan.id, defaultAsset, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
            initialize();
        }

        /**
         * Builds a free tile from the minimum exclusive energy bundle. Its cost text is FREE, so
         * addBuyButton gives it the FREE_ENERGY id, and the listener is swapped so that this
         * tile's click handles presses.
         */
        public EnergyRefillItem() {
            super(UiAsset.ENERGY_REFILL_TILE, DbResource.Resource.ENERGY, "energy");
            clear();
            removeListener();
            setListener(this);
            addListener(getListener());
            Plan minPlan = AssetHelper.getMinimumBundle("exclusive_energy");
            String defaultAsset = "plan-" + (minPlan.id - 1);
            asset = PackedAsset.get("resources_shop2", "plan-" + minPlan.id, defaultAsset, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
            planCost = UiText.FREE.getText();
            this.planItem = minPlan.getPlanItems().get(0);
            initialize();
        }

        /**
         * The constructor must set asset, planCost and planItem before calling this method,
         * because the image, the buy button and the quantity label read them.
         */
        private void initialize() {
            Container assetContainer = new Container();
            TextureAssetImage itemBg = new TextureAssetImage(asset);
            itemBg.scale(-0.2f);
            assetContainer.setX(AssetConfig.scale(80));
            assetContainer.setY(AssetConfig.scale(130));
            assetContainer.add(itemBg).expand().center();
            addActor(assetContainer);
            unsetRequiredAsset(itemBg.getAsset());
            addBuyButton();
            addQuantityLabel();
        }

        private void addBuyButton() {
            // Compared case-insensitively with the localized FREE text. Only that price yields
            // FREE_ENERGY and any other price gives RESOURCE_BUY_BUTTON; both use the same skin
            // style.
            if (planCost.equalsIgnoreCase(UiText.FREE.getText())) {
                addTextButton(UiAsset.ENERGY_REFILL_BUY_BUTTON, WidgetId.FREE_ENERGY, planCost, KiwiGame.getSkin().getStyle("shopresourcebuybutton", TextButton.TextButtonStyle.class), false).expandY().bottom().padBottom(AssetConfig.scale(10));
            } else {
                addTextButton(UiAsset.ENERGY_REFILL_BUY_BUTTON, WidgetId.RESOURCE_BUY_BUTTON, planCost, KiwiGame.getSkin().getStyle("shopresourcebuybutton", TextButton.TextButtonStyle.class), false).expandY().bottom().padBottom(AssetConfig.scale(10));
            }
        }

        private void addQuantityLabel() {
            // Writes the outer quantityLabel field, so after the loop that field refers to the
            // last tile built.
            quantityLabel = new Label(getResourceCount(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK));
            quantityLabel.setPosition(AssetConfig.scale(50), AssetConfig.scale(50));
            addActor(quantityLabel);
            // Every tile whose quantity equals maxRefill gets the best-value badge, so more than
            // one tile can show it.
            if (planItem.getOriginalQuantity() == maxRefill) {
                TextureAssetImage bestValueImg = new TextureAssetImage(UiAsset.ENERGY_REFILL_BEST_VALUE);
                bestValueImg.setX(AssetConfig.scale(90));
                bestValueImg.setY(AssetConfig.scale(140));
                addActor(bestValueImg);
            }

        }

        private String getResourceCount() {
            int qty = planItem.getOriginalQuantity();
            // Returns "1 Refill" for one and, for example, "5 Refills" for five; 0 and negative
            // quantities also take the singular form.
            return qty > 1 ? qty + " Refills" : qty + " Refill";
        }

        @Override
        public void click(IWidgetId widgetId) {
            WidgetId buttonId = (WidgetId) widgetId;
            // Buys through the inherited purchaseResource with "jampopup" as the source. It then
            // refreshes the battery count and enables the use button if refills are now positive;
            // it never disables the button.
            purchaseResource(buttonId, "jampopup");
            if (refillCountLabel != null) {
                refillCountLabel.setText("" + getEnergyRefillQuantity());
            }
            if (getEnergyRefillQuantity() > 0 && useButtonContainer != null) {
                useButtonContainer.enableButton(WidgetId.PIE_BAKER_USE_REFILL);
            }
        }
    }

}
