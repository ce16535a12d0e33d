/*
 * Shows the sale-balloon spin wheel popup and turns a spin result into a timed discount. The
 * constructor records the server time of this viewing and increments a seen counter in user
 * preferences, then builds the title, the background window, the wheel and the description labels.
 * The wheel and the descriptions are added into the window built before them. Each FeatureReward
 * supplies one wheel slice: a label, an image and a probability weight, all taken in list order.
 * When the wheel reports a finished spin, the index picks the reward, SaleBalloonController saves
 * a discount with an expiry, this popup and any confirmation popup are stashed, and a
 * congratulations popup is queued.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleBalloonWheelPopup extends PopUp implements SpinWheelEventListener, IGenericConfirmationPopup {

    /**
     * Assigned in addBackgroundWindow; addWheel and addDescription add actors to it, so it must
     * exist before they run.
     */
    VerticalContainer windowBg = null;
    FeaturesAndSale saleBalloonFeatureAndSale = null;
    List<FeatureReward> rewards = null;
    /**
     * Reported as sub_category by getExtraParams; it changes only when onSpinCompleted records a
     * resource or a found bundle.
     */
    String biEventState = "not_engaged";

    public SaleBalloonWheelPopup() {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.SALE_BALLOON_WHEEL_POPUP);
        // The order of this list fixes the slice order, so the labels, images and probability
        // weights below are built from it in the same order, and a spin index maps straight back
        // into it.
        rewards = AssetHelper.getFeaturedRewards(SaleBalloonController.saleBalloonFeatureType);

        //Timer specific.
        String currentTime = Utility.getCurrentEpochTimeOnServer() + "";
        User.setPreference(SaleBalloonController.SALEBALLOON_LAST_SEEN_TIME, currentTime);
        ServerApi.addUserPreferencesOnServer(SaleBalloonController.SALEBALLOON_LAST_SEEN_TIME, currentTime, true);

        // Each construction increments the stored count by one, including popups built through
        // TESTUI.
        int seenCount = User.getIntPreference(SaleBalloonController.SALEBALLOON_NUMBER_OF_TIMES_SEEN);
        User.setPreference(SaleBalloonController.SALEBALLOON_NUMBER_OF_TIMES_SEEN, seenCount + 1);
        initializeContent();
    }

    public static void TESTUI(){
        PopupGroup.getInstance().addPopUp(new SaleBalloonWheelPopup());
    }

    /**
     * Linear scan that returns the first entry whose featureName matches exactly, or null when
     * none does.
     */
    FeaturesAndSale getFeaturesAndSaleWithName(String featureName){
        List<FeaturesAndSale> featuresAndSaleList= AssetHelper.getFeaturesAndSale();
        for(FeaturesAndSale featuresAndSale:featuresAndSaleList){
            if(featuresAndSale.featureName.equals(featureName))
                return featuresAndSale;
        }
        return null;
    }

    FeaturesAndSale getFeaturesAndSaleForSaleBalloon(){
        return getFeaturesAndSaleWithName(SaleSystem.FeatureClass.sale_balloon.name());
    }

    void initializeContent(){
        addTitle();
        addBackgroundWindow();
        addWheel();
        addDescription();
    }

    void addTitle(){
        initTitleAndCloseButton(UiText.SALE_BALLOON_POPUP_TITLE.getText(), (int) AssetConfig.scale(375), (int) (getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false, new boolean[]{false});
        getCell(WidgetId.CLOSE_BUTTON).padLeft(AssetConfig.scale(5f));
    }

    void addBackgroundWindow(){
        windowBg = new VerticalContainer(InsetSize.SALE_BALLOON_INSET, UiAsset.SHOP_SCROLL_WINDOW);
        windowBg.setX(AssetConfig.scale(40f));
        windowBg.setY(AssetConfig.scale(50));
        addActor(windowBg);
    }

    void addWheel(){
        List<TextureAssetImage> wheelItems = new ArrayList<TextureAssetImage>();
        List<Label> featureNames = new ArrayList<Label>();

        for (FeatureReward reward : rewards){
            String quantityStr="";
            // rewardType is compared ignoring case; every other value is handled as a bundle whose
            // name is in reward.reward.
            boolean isResourceReward = reward.rewardType.equalsIgnoreCase("resource");
            if(isResourceReward){
                // replace swaps every literal occurrence, so a template "# ?" with quantity 20 and
                // reward "coins" becomes "20 coins".
                quantityStr =UiText.SALE_BALLOON_WHEEL_TEXT_FOR_RESOURCE.getText().replace("#",""+reward.quantity).replace("?",""+reward.reward);
            }else{
                FeaturesAndSale featuresAndSale = SaleBalloonController.getFeaturesAndSale(reward.reward);
                Plan plan = null;
                if (featuresAndSale != null) {
                    plan = SaleBalloonController.getPlanForFeatureAndSale(featuresAndSale);
                }
                // When no FeaturesAndSale or Plan is found, the label keeps the empty string, so
                // each reward still gets exactly one label.
                if (plan != null)
                    quantityStr= UiText.SALE_BALLOON_WHEEL_TEXT_FOR_BUNDLE.getText().replace("$#", ""+ plan.getFormattedDiscountCost());
            }

            Label jackpotPrize = new Label(quantityStr, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK,true));
            jackpotPrize.setAlignment(Align.center);
            featureNames.add(jackpotPrize);

        }

        for (FeatureReward reward : rewards){
            // Images load from the sale balloon asset folder by reward.imagename, and each is
            // scaled to 0.65.
            TextureAssetImage img = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_SALEBALLOON + "/" + reward.imagename, false));
            img.setScale(0.65f);
            wheelItems.add(img);
        }

        // This popup is passed as the SpinWheelEventListener, which is how onSpinCompleted
        // receives the chosen index.
        SaleBalloonSpinWheel wheel = new SaleBalloonSpinWheel(WidgetId.SALE_BALLOON_WHEEL, UiAsset.SALEBALLOON_SPIN_WHEEL,
                UiAsset.SALEBALLOON_WHEEL_POINTER, UiAsset.SALEBALLOON_SPIN_WHEEL_OVERLAY,
                6, getProbabilityModel(), wheelItems, featureNames, this);
        wheel.setPosition(AssetConfig.scale(0),AssetConfig.scale(0));
        windowBg.addActor(wheel);
    }

    void addDescription(){
        Label description1 = new Label(UiText.SALE_BALLOON_POPUP_DESCRIPTION1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE, true));
        Label description2 = new Label(UiText.SALE_BALLOON_POPUP_DESCRIPTION2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE, true));
        Label description3 = new Label(UiText.SALE_BALLOON_POPUP_DESCRIPTION3.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE, true));

        description1.setAlignment(Align.left);
        description2.setAlignment(Align.left);
        description3.setAlignment(Align.left);

        description3.setWrap(true);
        description3.setWidth(AssetConfig.scale(250));

        description1.setPosition(AssetConfig.scale(360),AssetConfig.scale(220));
        description2.setPosition(AssetConfig.scale(360),AssetConfig.scale(160));
        description3.setPosition(AssetConfig.scale(360),AssetConfig.scale(90));

        windowBg.addActor(description1);
        windowBg.addActor(description2);
        windowBg.addActor(description3);
    }

    private DistributedProbabilityModel getProbabilityModel() {
        // One weight per reward, in reward order, so weight i belongs to slice i.
        List<Float> randLimits = new ArrayList<Float>();
        for (FeatureReward reward : rewards){
            randLimits.add(reward.probability);
        }
        return new DistributedProbabilityModel(randLimits, true);
    }

    @Override
    public void onSpinCompleted(int randomIndex){
        // randomIndex indexes rewards directly, in the order the wheel was built.
        FeatureReward selectedReward = rewards.get(randomIndex);
        DbResource.Resource reward = null;

        int modelCount=0;

        // default discount duration in seconds; overridden by "duration:<hours>" in extraInfo
        long durationT = 7200L;
        try{
            FeaturesAndSale fnS = getFeaturesAndSaleForSaleBalloon();
            // extraInfo is split on commas and then on colons, and only the "duration" key is
            // read; "duration:1.5" gives 1.5 × 3600 = 5400 seconds. Any exception, such as no
            // sale-balloon entry or a duration token without a value, ends parsing and keeps the
            // value held at that point.
            String[] tokens = fnS.extraInfo.split(",");
            for (String s : tokens){
                String[]ans = s.split(":");
                if(ans[0].equals("duration"))
                    durationT = (long)(Float.parseFloat(ans[1]) * 3600.0F);
            }
        }catch (Exception e){}

        long expiryTime = Utility.getCurrentEpochTimeOnServer() + durationT;

        Plan plan = null;
        boolean isBundle=true;
        // Resources save a discount keyed by resource id with the reward quantity; bundles save
        // one keyed by featureName with quantity 0. When the bundle is not found, no discount is
        // saved, plan stays null, and the congrats popup still opens with isBundle true.
        if (selectedReward.rewardType.equalsIgnoreCase("resource")) {
            isBundle=false;
            reward = DbResource.findByResourceId(selectedReward.reward);
            modelCount = selectedReward.quantity;
            SaleBalloonController.saveActiveDiscount(selectedReward.reward,true, selectedReward.quantity ,expiryTime);
            biEventState= selectedReward.reward+":"+selectedReward.quantity;
        } else {
            isBundle=true;
            FeaturesAndSale selectedFeaturesAndSale = SaleBalloonController.getFeaturesAndSale(selectedReward.reward);
            if(selectedFeaturesAndSale!=null) {
                plan = SaleBalloonController.getPlanForFeatureAndSale(selectedFeaturesAndSale);
                SaleBalloonController.saveActiveDiscount(selectedFeaturesAndSale.featureName, false, 0, expiryTime);
                biEventState= selectedFeaturesAndSale.featureName;
            }
        }

        // Runs after the discount is saved, so the HUD check sees the new entry.
        SaleBalloonController.checkAndShowHUDIcon();
        // An open confirmation popup is stashed together with this one before the congratulations
        // popup is added.
        GenericConfirmationPopup popup = (GenericConfirmationPopup) PopupGroup.getInstance().findPopUp(WidgetId.CONFIRMATION_POPUP);
        if (popup != null)
        {
            popup.stash();
        }
        stash(true);

        PopUp congratsPopup = new SaleBalloonCongratsPopup(isBundle, reward, modelCount, plan,expiryTime);
        PopupGroup.getInstance().addPopUp(congratsPopup);

    }

    @Override
    public void onWheelStartRotating() {
    }

    @Override
    public void onSliceIndexChanged(int index) {
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public Map<String,String> getExtraParams(boolean clearBIDataPerSession){
        // A new map is built on each call, and clearBIDataPerSession is not read.
        Map<String,String> pushMap=new HashMap<String,String>();
        pushMap.put("sub_category",biEventState);
        return pushMap;
    }

    @Override
    public void click(IWidgetId widgetId) {

        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:

                // Close stashes this popup directly; every other widget id goes to PopUp's click
                // handling.
                super.stash(true);
                break;
            default:
                super.click(widgetId);
                break;
        }
    }

    @Override
    public void onConfirm() {
        // Calls PopUp.click with CLOSE_BUTTON, so the base close handling runs instead of this
        // class's override.
        super.click(WidgetId.CLOSE_BUTTON);
    }

    @Override
    public void onCancel() {

    }
}
