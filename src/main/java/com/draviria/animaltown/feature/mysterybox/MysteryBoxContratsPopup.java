/*
 * Shows the popup that announces a mystery box reward, and grants that reward as soon as the popup
 * is constructed. The constructor runs three steps in a fixed order. getDBData turns the
 * FeatureReward into either an asset or a resource, with its texts and image.
 * giveRewardsAndSendBiEvents applies the reward locally and reports it through ServerApi.
 * initializeContent then builds the layout. The layout methods all share windowBg, so
 * addBackgroundWindow must run before the labels, images, leaves and buttons are added. Button
 * clicks come back through click.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.HashMap;
import java.util.Map;

public class MysteryBoxContratsPopup extends PopUp {
    /**
     * Created in addBackgroundWindow and null before then; every later layout step adds its actors
     * or cells to it, so those steps fail if run first.
     */
    VerticalContainer windowBg = null;
    TextureAssetImage glowImage = null;
    TextureAssetImage leavesDecorImage = null;
    float timeSpent = 0;

    /**
     * Reward state filled by getDBData. At most one of rewardAsset and rewardResource is set,
     * chosen by featureReward.rewardType, and both stay null for any other type.
     */
    Asset rewardAsset = null;
    String bottomStr = "";
    String subtitleStr = "";
    DbResource.Resource rewardResource = null;
    int rewardResourceCount = 0;
    TextureAsset rewardAssetImage = null;

    FeatureReward featureReward;
    MysteryBoxTicket mysteryBoxTicket;

    public MysteryBoxContratsPopup(MysteryBoxTicket mysteryBoxTicket, FeatureReward featureReward) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.MYSTERY_BOX_CONGRATS_POPUP);
        this.featureReward = featureReward;
        this.mysteryBoxTicket = mysteryBoxTicket;
        // Order matters: granting reads the reward fields that getDBData sets, and the layout
        // reads the strings and the image it prepares.
        getDBData();
        giveRewardsAndSendBiEvents();
        initializeContent();
    }

    /**
     * Left empty, so this popup pushes no texture assets through this hook.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }

    void initializeContent() {
        addTitle();
        addBackgroundWindow();
        addLabels();
        initImages();
        addLeaves();
        addButtons();
    }

    void getDBData() {
        // The "#" placeholder in the subtitle text is replaced with the ticket's short name.
        subtitleStr = UiText.MYSTERY_BOX_CONGRATS_SUBTITLE.getText().replace("#", mysteryBoxTicket.getShortName());
        // Only the "asset" and "resource" types are handled; any other type leaves bottomStr as
        // the empty string.
        if (featureReward.rewardType.equals("asset")) {
            rewardAsset = AssetHelper.getAsset(featureReward.reward);
            if (rewardAsset != null) {
                // If the asset lookup returns null, bottomStr stays empty, and no asset is granted
                // later.
                bottomStr = UiText.MYSTERY_BOX_CONGRATS_BOTTOM_ASSET_TEXT.getText().replace("#", rewardAsset.name);
            }
        }
        else if (featureReward.rewardType.equals("resource")) {
            rewardResource = DbResource.findByResourceId(featureReward.reward);
            rewardResourceCount = featureReward.quantity;
            // The resource text has two placeholders: "#" takes the quantity and "?" takes the
            // plural display name; for a quantity of 50, "#" becomes "50".
            bottomStr = UiText.MYSTERY_BOX_CONGRATS_BOTTOM_RESOURCE_TEXT.getText().replace("#", "" + featureReward.quantity).replace("?", "" + rewardResource.getDisplayCamelPlural());
        }

        if (rewardResource != null) {
            // The resource image path is the subfolder plus the resource name plus "_reward.png".
            rewardAssetImage = TextureAsset.get(MysteryBoxConfig.assetSubfolder + rewardResource.getName() + "_reward.png", false);
        }
        // Only one of the two reward fields can be non-null, so this check never overwrites a
        // resource image.
        if (rewardAsset != null) {
            rewardAssetImage = rewardAsset.getMarketTextureAsset();
        }
    }

    void giveRewardsAndSendBiEvents() {
        if (rewardAsset != null) {
            addRewardAssetToInventory();
        }
        else if (rewardResource != null && rewardResourceCount != 0) {
            AddRewardResources();
        }
    }

    /**
     * Guarantees at least one inventory slot before an asset is stored. With zero slots it sets
     * the local count to 1 and sends COLLECTABLE_UPDATE; with one or more it does nothing.
     */
    private void addInventorySlotIfZero() {
        int currentSlots = User.getCollectableCount("inventorycollectable");
        if (currentSlots == 0) {
            currentSlots = currentSlots + 1;
            HashMap<String, String> infoParams = new HashMap<String, String>();
            User.getCollectables().put("inventorycollectable", currentSlots);
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", 1, currentSlots, null, true, infoParams);
        }
    }

    private void addRewardAssetToInventory() {
        addInventorySlotIfZero();
        // The user asset is built from the reward asset's last state, flagged as an inventory item
        // before it is added, then reported with ADD_SALE_ASSET.
        UserAsset userAsset = new UserAsset(rewardAsset.getLastState(), 0, 0);
        userAsset.setInventoryItem(true);
        userAsset.addUserAssetToInventory();
        ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, true);
    }

    /**
     * Extra parameters sent with the resource exchange; they tag the grant with the minigame id,
     * the ticket id as its source, and a free collect activity.
     */
    private Map<String, String> getExtraParamsMap() {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("minigame_id", MysteryBoxConfig.minigame_id);
        extraParams.put("minigame_source", mysteryBoxTicket.getTicketId());
        extraParams.put("category", "minigame");
        extraParams.put("mode", "free");
        extraParams.put("activity_type", "collect");
        return extraParams;
    }

    private void AddRewardResources() {
        DbResource.Resource resource = DbResource.findById(featureReward.reward).getResource();
        // The same map is sent to the server and then applied locally by updateResourceCount, so
        // both sides get the same delta: the reward resource mapped to its quantity.
        Map<DbResource.Resource, Integer> resourceIntegerMap = User.getNewResourceDifferenceMap();
        resourceIntegerMap.put(resource, featureReward.quantity);

        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceIntegerMap, "collect", getExtraParamsMap(), true);
        User.updateResourceCount(resourceIntegerMap);
    }

    void addTitle() {
        initTitleAndCloseButton(UiText.MYSTERY_BOX_CONGRATS_TITLE.getText(), (int) AssetConfig.scale(375), (int) (getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON,
                LabelStyleName.BOLD_40_CUSTOM_BROWN, false, false);
    }

    void addLeaves() {
        leavesDecorImage = new TextureAssetImage(UiAsset.MYSTERY_BOX_LEAVES_DECOR_BIG);
        windowBg.addActor(leavesDecorImage);
        // Coordinates are relative to windowBg, because the image is added to it rather than to
        // the popup.
        leavesDecorImage.setPosition(AssetConfig.scale(-25), AssetConfig.scale(220));
    }

    void addBackgroundWindow() {
        // The scroll-window container sits at scaled (50, 70) inside the popup and holds the
        // labels, image and leaves.
        windowBg = new VerticalContainer(new InsetSize((int) AssetConfig.scale(620), (int) AssetConfig.scale(280)), UiAsset.SHOP_SCROLL_WINDOW);
        windowBg.setX(AssetConfig.scale(50));
        windowBg.setY(AssetConfig.scale(70));
        addActor(windowBg);
    }

    void addLabels() {
        Label subTitleLabel = new Label(subtitleStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
        // The subtitle expands and sticks to the top of the window, and the details label sticks
        // to the bottom, leaving the middle for the reward image.
        windowBg.add(subTitleLabel).expand().top().padTop(AssetConfig.scale(35));

        Label detailsLabel;
        // Longer texts get a smaller font: a 31-character text uses the 18 style, and a
        // 30-character one uses the 20 style.
        if (bottomStr.length() > 30) {
            detailsLabel = new Label(bottomStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        }
        else {
            detailsLabel = new Label(bottomStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN));
        }
        windowBg.add(detailsLabel).expand().bottom().padBottom(AssetConfig.scale(10));
    }

    private void initImages() {
        // An existing glow image is reused rather than created again.
        if (glowImage == null) {
            glowImage = new TextureAssetImage(UiAsset.GOLDEN_SEED_REWARD_GLOW);
        }

        Container glowWidget = new Container();
        glowWidget.add(glowImage);
        // Setting the origin to the center makes the rotation spin in place: 30 degrees every 0.5
        // seconds, repeated forever, is 60 degrees per second.
        glowImage.setOrigin(glowImage.getWidth() / 2, glowImage.getHeight() / 2);
        RepeatAction rotateAction = Actions.forever(Actions.rotateBy(30, 0.5f));
        glowImage.addAction(rotateAction);

        Container plantWidget = new Container(Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT);
        MarketTextureAssetImage rewardItem = new MarketTextureAssetImage(rewardAssetImage);

        rewardItem.setScale(1.1f);
        plantWidget.addActor(rewardItem);
        plantWidget.unsetRequiredAsset(rewardItem.getAsset());
        // The reward image container is offset by scaled (-100, -100) inside glowWidget, which
        // itself sits at scaled (310, 130) inside windowBg.
        plantWidget.setPosition(-AssetConfig.scale(100), -AssetConfig.scale(100));

        glowWidget.addActor(plantWidget);
        glowWidget.setPosition(AssetConfig.scale(310), AssetConfig.scale(130));
        windowBg.addActor(glowWidget);
    }

    private void addButtons() {
        Container buttonContainer = new Container();
        buttonContainer.setListener(this);
        buttonContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.MYSTERY_BOX_CONGRATS_POPUP_TRY_AGAIN_BUTTON, UiText.MYSTERY_BOX_CONGRATS_TRY_AGAIN.getText(), KiwiGame.getSkin()
                .getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true);
        buttonContainer.setPosition(AssetConfig.scale(360), AssetConfig.scale(40));
        addActor(buttonContainer);

        // The inventory shortcut appears only for asset rewards, since only those were put into
        // the inventory.
        if (rewardAsset != null) {
            Container buttonContainer1 = new Container();
            buttonContainer1.setListener(this);
            buttonContainer1.addButton(UiAsset.MYSTERY_BOX_INVENTORY_BUTTON, WidgetId.MYSTERY_BOX_CONGRATS_POPUP_INVENTORY_BUTTON);
            buttonContainer1.setPosition(AssetConfig.scale(570), AssetConfig.scale(80));
            windowBg.addActor(buttonContainer1);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast expects every id sent to this listener to be a WidgetId.
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case MYSTERY_BOX_CONGRATS_POPUP_TRY_AGAIN_BUTTON:
                // Try again reopens the main mystery box popup and then stashes this one.
                MysteryBoxPopup.Show();
                stash();
                break;
            case MYSTERY_BOX_CONGRATS_POPUP_INVENTORY_BUTTON:
                KiwiGame.uiStage.initializeInventoryCombined(false);
                stash();
                break;
            case CLOSE_BUTTON:
                // Close calls stash(true), while the other buttons call stash() with no argument;
                // any other id falls through to PopUp's handling.
                stash(true);
                break;
            default:
                super.click(widgetId);
        }
    }
}
