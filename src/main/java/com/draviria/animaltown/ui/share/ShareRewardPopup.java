/*
 * Lists the referral rewards earned from friends' shares in a scrollable table and credits them
 * all when the popup is closed. The constructor stores the list, and init builds a heading row, a
 * vertically scrolling ScrollPane with one row per reward (the advertiser string under the
 * Friend's ID heading beside a TinyBundleItem) and a closing line. The title and closing text come
 * from a PopupDefinition when one exists. On the close button, click walks the same list, adding
 * each reward to the user's resources, passing a tag map and reporting each transaction to the
 * server, then stashes the popup once.
 */
package com.draviria.animaltown.ui.share;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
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
import com.draviria.animaltown.ui.sale.TinyBundleItem;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareRewardPopup extends PopUp implements IClickListener {

    /**
     * Read by both init and click, so changing the list between building the rows and closing
     * would make the credited rewards differ from the rows shown.
     */
    private List<Reward> rewards;

    /**
     * Table that receives one row per reward; scrollPane wraps it.
     */
    Container rewardsContainer = null;
    private ScrollPane scrollPane;


    public ShareRewardPopup(List<Reward> rewards){
        super(UiAsset.BACKGROUND_LARGE, WidgetId.SHARE_REWARD_POPUP);
        this.rewards = rewards;
        init();
    }

    @Override
    public void click(IWidgetId widget) {
        switch ((WidgetId) widget) {
            case CLOSE_BUTTON:
                // Each reward gets its own difference map and tag map and is credited and reported
                // on its own; an empty list credits nothing and just closes.
                for(Reward reward : rewards){
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("category",  "share_reward");
                    map.put("mode",      "free");
                    map.put("activity_type", "collect");
                    Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
                    // The enum lookup needs itemId to upper-case to a DbResource.Resource constant
                    // name; an unknown id throws here and ends the loop, with the earlier rewards
                    // already credited and the popup still open.
                    resourceDifferenceMap.put(DbResource.Resource.valueOf(IntlUtils.StringUtility.toUpperCase(reward.itemId)), reward.quantity);
                    User.updateResourceCount(resourceDifferenceMap);
                    User.addResourceCountFromMinigame(resourceDifferenceMap, map);
                    ServerApi.updateReward(reward.transactionId, 1003, true);
                }
                this.stash(true);
                break;
        }
    }

    public void init(){
        PopupDefinition popupDefinition = PopupDefinition.queryByName(WidgetId.SHARE_REWARD_POPUP.getName());
        String title = "Referral Bonus";
        // Unlike the new-user popup there is no description, so only the title and closing text
        // come from the definition.
        String announcerImage = "Happy Playing!!";

        if(popupDefinition != null) {
            title = popupDefinition.title;
            announcerImage = popupDefinition.announcerImage;
        }

        initTitleAndCloseButton(title, (int) (this.getHeight() - AssetConfig.scale(65)), (int) (this.getWidth() - AssetConfig.scale(10)), UiAsset.CLOSE_BUTTON_SMALL,
                LabelStyleName.BOLD_32_CUSTOM_BROWN,false);
        // The close button keeps its default placement here, with zero extra padding.
        this.getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(0)).padRight(AssetConfig.scale(0));

        VerticalContainer scrollContainer = new VerticalContainer(new InsetSize((int)AssetConfig.scale(100), (int)AssetConfig.scale(50)), UiAsset.INSET_NINE_PATCH_IMAGE);
        this.add(scrollContainer).padRight(AssetConfig.scale(40f)).padLeft(AssetConfig.scale(40f)).padBottom(AssetConfig.scale(40f));

        rewardsContainer = new Container();
        new Container();

        scrollPane = new ScrollPane(rewardsContainer);
        // Horizontal scrolling is off and vertical is on, so a long list scrolls inside the
        // 220-unit height set below.
        scrollPane.setScrollingDisabled(true, false);

        // Heading labels are padded 100 and 140 scaled units from the left so they sit over the
        // name and item columns built in the loop.
        Container headingsContainer = new Container();
        Label idLbl = new Label("Friend's ID", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        headingsContainer.add(idLbl).padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(100));

        Label resourceLbl = new Label("Free Resource", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        headingsContainer.add(resourceLbl).padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(140));

        scrollContainer.add(headingsContainer);

        scrollContainer.add(scrollPane).height(AssetConfig.scale(220));

        for(Reward reward : rewards){
            Container rewardContainer = new Container();

            Container temp2 = new Container();
            // Each name sits in its own 500-unit-wide container.
            temp2.setWidth(AssetConfig.scale(500));
            Label temp3 = new Label(reward.advertiser, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
            // centre alignment
            temp3.setAlignment(Align.center);
            temp2.add(temp3);
            // Right padding of 250 on the name cell and left padding of -250 on the item cell
            // offset each other, so the item lands beside the name instead of 250 units further
            // right.
            rewardContainer.add(temp2).padBottom(AssetConfig.scale(10)).padRight(AssetConfig.scale(250));

            TinyBundleItem bundleItem = new TinyBundleItem(DbResource.findById(reward.itemId), reward.quantity);
            rewardContainer.add(bundleItem).padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(-250));

            rewardsContainer.add(rewardContainer);
            // row() ends the line so each reward takes its own row.
            rewardsContainer.row();
        }

        // The closing text is added after the scroll pane, so it stays in view however many rows
        // there are to scroll.
        scrollContainer.add(new Label(announcerImage, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(-10));
    }


    /**
     * Keeps the list until run, then builds a new popup and queues it on PopupGroup.
     */
    public static class ShareRewardPopupRunnable implements Runnable {
        List<Reward> rewards;
        public ShareRewardPopupRunnable(List<Reward> rewards) {
            this.rewards = rewards;
        }
        @Override
        public void run() {
            PopupGroup.getInstance().addPopUp(new ShareRewardPopup(rewards));
        }
    }
    @Override
    protected void pushRequiredTextureAssets() {

    }

}
