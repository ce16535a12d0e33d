/*
 * Shows a one-time gift popup to a player who joined through a friend's share, and credits the
 * gift when it is closed. The constructor stores the reward and builds the layout from a
 * PopupDefinition looked up by this popup's widget name, falling back to built-in text. The layout
 * puts the description, one BundleItem for the reward and a closing line inside an inset
 * container. Clicking the close button adds the reward quantity to the user's resources, passes a
 * category/mode/activity map along with it, reports the transaction to the server and stashes the
 * popup. The nested Runnable lets a caller defer building the popup and handing it to PopupGroup.
 */
package com.draviria.animaltown.ui.share;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BundleItem;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.Map;

public class NewUserShareRewardPopup  extends PopUp implements IClickListener {
    /**
     * Single gift credited on close; its itemId must upper-case to a DbResource.Resource constant
     * name, or the valueOf call in click throws.
     */
    private Reward reward;
    public NewUserShareRewardPopup(Reward reward) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.NEW_USER_SHARE_REWARD_POPUP);
        this.reward = reward;
        // init reads reward, so the field has to be assigned before this call.
        init();
    }

    public void init(){
        // A null definition keeps all three built-in strings; a found one replaces all three
        // together, even if some of its fields are null.
        PopupDefinition popupDefinition = PopupDefinition.queryByName(WidgetId.NEW_USER_SHARE_REWARD_POPUP.getName());
        String title =  "Welcome to Shipwrecked!";
        String description = "Your friend has gifted you!";
        String announcerImage = "Happy Playing!!!";

        if(popupDefinition != null) {
            title = popupDefinition.title;
            description = popupDefinition.description;
            announcerImage = popupDefinition.announcerImage;
        }

        // The positions passed are the popup's height less 65 scaled units and its width less 10,
        // so they follow the size of the background.
        initTitleAndCloseButton(title, (int) (this.getHeight() - AssetConfig.scale(65)), (int) (this.getWidth() - AssetConfig.scale(10)), UiAsset.CLOSE_BUTTON_SMALL,
                LabelStyleName.BOLD_32_CUSTOM_BROWN,false);
        // Runs after initTitleAndCloseButton so that the close button's cell can be looked up and
        // padded.
        this.getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(18));
        // The reward item is resolved by its id and shown with its quantity; init is called before
        // the item is placed in the container.
        BundleItem bundleItem = new BundleItem(DbResource.findById(reward.itemId), reward.quantity);
        bundleItem.init();

        VerticalContainer scrollContainer = new VerticalContainer(new InsetSize((int)AssetConfig.scale(100), (int)AssetConfig.scale(50)), UiAsset.INSET_NINE_PATCH_IMAGE);
        this.add(scrollContainer).padRight(AssetConfig.scale(40f)).padLeft(AssetConfig.scale(40f)).padBottom(AssetConfig.scale(40));
        scrollContainer.add(new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).padTop(AssetConfig.scale(10));
        scrollContainer.add(bundleItem).padBottom(AssetConfig.scale(10)).padTop(AssetConfig.scale(10));
        // announcerImage is shown as a text label, below the reward item.
        scrollContainer.add(new Label(announcerImage, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).padBottom(AssetConfig.scale(40));
    }

    /**
     * Holds the reward until run, then builds the popup and hands it to the shared PopupGroup.
     */
    public static class NewUserShareRewardPopupRunnable implements Runnable {
        Reward reward;
        public NewUserShareRewardPopupRunnable(Reward reward) {
            this.reward = reward;
        }
        @Override
        public void run() {
            PopupGroup.getInstance().addPopUp(new NewUserShareRewardPopup(reward));
        }
    }

    @Override
    public void click(IWidgetId widget) {
        // Only the close button is handled, and it both collects the gift and dismisses, so
        // closing always collects.
        switch ((WidgetId) widget) {
            case CLOSE_BUTTON:
                Map<String, String> map = new HashMap<String, String>();
                map.put("category",  "new_share_reward");
                map.put("mode",      "free");
                map.put("activity_type", "collect");
                // A fresh difference map gets one entry, for example an itemId of wood with
                // quantity 50 becomes WOOD mapped to 50 when such a constant exists.
                Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
                resourceDifferenceMap.put(DbResource.Resource.valueOf(IntlUtils.StringUtility.toUpperCase(reward.itemId)), reward.quantity);
                // The same map goes to the local count update and then, with the tag map, to
                // addResourceCountFromMinigame, so both calls see identical amounts.
                User.updateResourceCount(resourceDifferenceMap);
                User.addResourceCountFromMinigame(resourceDifferenceMap, map);
                // The server is told about this transaction's id after the local credit, and the
                // popup is stashed only after all of these steps have run.
                ServerApi.updateReward(reward.transactionId, 1003, true);
                this.stash(true);
                break;
        }
    }
    @Override
    protected void pushRequiredTextureAssets() {

    }
}
