/*
 * Builds and handles the popup for a limited-time series quest, or for an asset-sale quest titled
 * "Expedition Series". initializeContent adds to the base content in order: a countdown row when
 * the quest is PRE_ACTIVATED, the translated description, then either a fixed early-access message
 * (asset sale) or a strip of voucher reward panels joined by "+" and "=". The countdown reports
 * back through the TimerListener methods, and endTimer stashes the popup. The pre-activate button
 * either opens the gold shortfall popup or charges completionCost gold, activates the quest
 * locally and on the server, stashes the popup and opens the next view.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.Map;

/**
 * Implements TimerListener so the TimerLabel built in initializeContent can pass this popup as its
 * listener and call endTimer and notifyTimerUpdate on it.
 */
public class LimitedTimeQuestPopUp extends BaseSpecialQuestPopUp implements TimerListener {
    /**
     * Fixed English captions handed to IntlLabel under the four reward panels; the fields are
     * static but not final.
     */
    private static String DESC1 = "Complete LE Quests!";
    private static String DESC2 = "Finish the LE Series!";
    private static String DESC3 = "Construct Quested LE Buildings!";
    private static String DESC4 = "Earn Maximum Vouchers!";
    
    /**
     * Only assigned when the quest is PRE_ACTIVATED, so it stays null in every other state.
     */
    private TimerLabel counter;

    public LimitedTimeQuestPopUp(Quest quest) {
        // The title depends on the asset-sale flag, and the action button is given the
        // QUEST_PRE_ACTIVATE_BUTTON id that click handles below.
        super(quest, quest.isAssetSaleQuest() ? "Expedition Series" : UiText.LIMITED_EDITION_SERIES.getText(), WidgetId.LIMITED_TIME_QUEST_POPUP, UiText.PLAY_NOW.getText(), WidgetId.QUEST_PRE_ACTIVATE_BUTTON);
    }

    @Override
    protected void initializeContent() {
        // Runs before anything is added here, so every row added below comes after the base
        // content in questTaskContainer.
        super.initializeContent();
        
        if(backedQuest.getStatus().equals(QuestStatus.PRE_ACTIVATED)) {
            // The row is as wide as the task container and exactly as tall as the timer icon,
            // which is also its preferred height in the table.
            Container timerContainer = new Container((int) questTaskContainer.getWidth(), UiAsset.LIMITED_TIME_ICON.getHeight());
            IntlLabel startsInLabel = new IntlLabel(UiText.STARTS_IN.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true);
            startsInLabel.setX(AssetConfig.scale(160));
            startsInLabel.setY(AssetConfig.scale(5));
            timerContainer.addActor(startsInLabel);
            
            TextureAssetImage image1 = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            image1.setScaleX(.9f);
            image1.setScaleY(.9f);
            image1.setX(timerContainer.getWidth() / 2 - AssetConfig.scale(15));
            timerContainer.addActor(image1);
            
            // Counts down toward the quest's "userStartTime" special time and reports to this
            // popup, whose endTimer closes it when the time runs out.
            counter = new TimerLabel(backedQuest.getSpecialTime("userStartTime"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), this);
            counter.setX(image1.getX() + AssetConfig.scale(40));
            counter.setY(AssetConfig.scale(17));
            
            timerContainer.addActor(counter);
            
            // The negative top padding lifts the timer row 2 scaled units into the content above
            // it.
            questTaskContainer.add(timerContainer).left().top().prefHeight(UiAsset.LIMITED_TIME_ICON.getHeight()).padTop(AssetConfig.scale(-2));
        }
        
        Label label;
        // When the translated description contains DS_SEPERATOR, only the text before the first
        // separator is shown; for "A<sep>B" the label reads "A". Otherwise the whole translation
        // is used.
        String postFixTranlated = IntlTranslation.getTranslation(backedQuest.specialDescription);
        if (IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR)) {
            postFixTranlated = IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR)[0];
        }
        
        // Pre-activated quests show the description in the 18-size style and all other states in
        // the 22-size style.
        if(backedQuest.getStatus().equals(QuestStatus.PRE_ACTIVATED)) {
            label = new IntlLabel(postFixTranlated, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        }else{
            label = new IntlLabel(postFixTranlated, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
        }
        
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);

        // Reward strip: three voucher steps that add up to the final voucher stack
        Container rewardContainer = new Container();
        
        TextureAssetImage bg1 = new TextureAssetImage(UiAsset.BACKGROUND_REWARD);
        bg1.setScaleX(.9f);
        bg1.setScaleY(.9f);
        // Every later panel, icon and caption is placed relative to bg1, so changing this position
        // moves the whole strip.
        bg1.setX(bg1.getWidth() - AssetConfig.scale(100));
        bg1.setY(AssetConfig.scale(70));
        rewardContainer.addActor(bg1);
        
        TextureAssetImage image = new TextureAssetImage(UiAsset.VOUCHER_STACK1);
        image.setScaleX(.9f);
        image.setScaleY(.9f);
        // Each voucher image sits 5 scaled units right of its panel; only the downward offset
        // differs between the three stacks.
        image.setX(bg1.getX() + AssetConfig.scale(5));
        image.setY(bg1.getY() - AssetConfig.scale(18));
        rewardContainer.addActor(image);
        
        Label desc1 = new IntlLabel(DESC1, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
        // Captions are moved 8 scaled units left of their panel and given the panel's unscaled
        // width so the centred, wrapped text lines up under it.
        desc1.setX(bg1.getX() - AssetConfig.scale(8));
        desc1.setY(bg1.getY() - AssetConfig.scale(42));
        desc1.setWidth(bg1.getWidth());
        desc1.setAlignment(Align.center, Align.center);
        desc1.setWrap(true);
        rewardContainer.addActor(desc1);
        
        Label plus = new IntlLabel("+", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
        // The "+" sits 120 scaled units right of the panel and 40 up, in the gap before the next
        // panel.
        plus.setX(bg1.getX() + AssetConfig.scale(120));
        plus.setY(bg1.getY() + AssetConfig.scale(40));
        rewardContainer.addActor(plus);
        
        TextureAssetImage bg2 = new TextureAssetImage(UiAsset.BACKGROUND_REWARD);
        bg2.setScaleX(.9f);
        bg2.setScaleY(.9f);
        // The next panel starts one unscaled panel width plus 23 scaled units to the right. Since
        // the panel is drawn at 0.9 scale, the visible gap is a tenth of the width plus 23; a
        // 200-wide panel gives x + 223 and a gap of 43.
        bg2.setX(bg1.getX() + bg2.getWidth() + AssetConfig.scale(23));
        bg2.setY(bg1.getY());
        rewardContainer.addActor(bg2);
        
        TextureAssetImage image2 = new TextureAssetImage(UiAsset.VOUCHER_STACK2);
        image2.setScaleX(.9f);
        image2.setScaleY(.9f);
        image2.setX(bg2.getX() + AssetConfig.scale(5));
        image2.setY(bg2.getY() - AssetConfig.scale(12));
        rewardContainer.addActor(image2);
        

        Label desc2 = new IntlLabel(DESC2, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
        desc2.setX(bg2.getX() - AssetConfig.scale(8));
        desc2.setY(bg2.getY() - AssetConfig.scale(44));
        desc2.setWidth(bg2.getWidth());
        desc2.setAlignment(Align.center, Align.center);
        desc2.setWrap(true);
        rewardContainer.addActor(desc2);
        
        Label plus1 = new IntlLabel("+", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), true);
        plus1.setX(bg2.getX() + AssetConfig.scale(120));
        plus1.setY(bg2.getY() + AssetConfig.scale(40));
        rewardContainer.addActor(plus1);
        
        
        TextureAssetImage bg3 = new TextureAssetImage(UiAsset.BACKGROUND_REWARD);
        bg3.setScaleX(.9f);
        bg3.setScaleY(.9f);
        // Uses bg1's Y, which equals bg2's, so all panels share one baseline.
        bg3.setX(bg2.getX() + bg3.getWidth() + AssetConfig.scale(23));
        bg3.setY(bg1.getY());
        rewardContainer.addActor(bg3);
        
        TextureAssetImage image3 = new TextureAssetImage(UiAsset.VOUCHER_STACK3);
        image3.setScaleX(.9f);
        image3.setScaleY(.9f);
        image3.setX(bg3.getX() + AssetConfig.scale(5));
        image3.setY(bg3.getY() - AssetConfig.scale(10));
        rewardContainer.addActor(image3);
        
        Label desc3 = new IntlLabel(DESC3, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
        desc3.setX(bg3.getX() - AssetConfig.scale(22));
        desc3.setY(bg3.getY() - AssetConfig.scale(44));
        // This caption is 40 scaled units wider than its panel and shifted further left than the
        // others, giving the longer text more room before it wraps.
        desc3.setWidth(bg3.getWidth() + AssetConfig.scale(40));
        desc3.setAlignment(Align.center, Align.center);
        desc3.setWrap(true);
        rewardContainer.addActor(desc3);
        
        Label equalsSign = new IntlLabel("=", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
        // The "=" uses a 124 offset rather than 120, and the panel after it uses a 36 gap instead
        // of 23, spacing the result panel a little further out.
        equalsSign.setX(bg3.getX() + AssetConfig.scale(124));
        equalsSign.setY(bg3.getY() + AssetConfig.scale(40));
        rewardContainer.addActor(equalsSign);
        
        TextureAssetImage bg4 = new TextureAssetImage(UiAsset.BACKGROUND_REWARD);
        bg4.setScaleX(.9f);
        bg4.setScaleY(.9f);
        bg4.setX(bg3.getX() + bg4.getWidth() + AssetConfig.scale(36));
        bg4.setY(bg1.getY());
        rewardContainer.addActor(bg4);
        
        // The flare is added before the final voucher stack, so scene2d draws it behind the stack;
        // at half scale it is offset 80 scaled units down and left of the panel.
        TextureAssetImage image8 = new TextureAssetImage(UiAsset.FLARE);
        image8.setScaleX(.5f);
        image8.setScaleY(.5f);
        image8.setX(bg4.getX() - AssetConfig.scale(80));
        image8.setY(bg4.getY() - AssetConfig.scale(80));
        rewardContainer.addActor(image8);
        
        TextureAssetImage image4 = new TextureAssetImage(UiAsset.VOUCHER_STACK);
        image4.setScaleX(.8f);
        image4.setScaleY(.8f);
        image4.setX(bg4.getX()+AssetConfig.scale(10));
        image4.setY(bg4.getY()+AssetConfig.scale(10));
        rewardContainer.addActor(image4);
        
        Label desc4 = new IntlLabel(DESC4, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
        desc4.setX(bg4.getX() - AssetConfig.scale(8));
        desc4.setY(bg4.getY() - AssetConfig.scale(44));
        desc4.setWidth(bg4.getWidth());
        desc4.setAlignment(Align.center, Align.center);
        desc4.setWrap(true);
        rewardContainer.addActor(desc4);
        
        // In the pre-activated state the label gets a 3-unit left pad and the reward strip is
        // moved 15 scaled units down. Otherwise the pad is 20 and the strip stays put.
        if (backedQuest.getStatus().equals(QuestStatus.PRE_ACTIVATED)) {
            questTaskContainer.add(label).top().padTop(AssetConfig.scale(0)).left().padLeft(AssetConfig.scale(3)).minWidth(AssetConfig.scale(600)).expand();
            rewardContainer.setY(AssetConfig.scale(-15));
        }
        else {
            questTaskContainer.add(label).top().padTop(AssetConfig.scale(0)).left().padLeft(AssetConfig.scale(20)).minWidth(AssetConfig.scale(600)).expand();
        }
        // Asset-sale quests add a fixed message straight to the popup, not to questTaskContainer,
        // and the reward strip built above is never attached.
        if(backedQuest.isAssetSaleQuest())
        {
            IntlLabel assetSaleLabel = new IntlLabel("Get early access to the \n\nExpedition Series! \n\nUnlock the series with Gold right now!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true);
            assetSaleLabel.setAlignment(Align.center, Align.center);
            assetSaleLabel.setWrap(true);
            add(assetSaleLabel).padBottom(AssetConfig.scale(0));
        }else{
            questTaskContainer.addActor(rewardContainer);
        }
    }

    @Override
    public void endTimer() {
        // When the countdown ends, the popup is stashed with false, the same argument used after a
        // successful activation.
        stash(false);
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes every id passed in is a WidgetId; any other IWidgetId implementation
        // would throw a ClassCastException.
        switch ((WidgetId) widgetId) {
        case CLOSE_BUTTON:
            stash(true);            
            break;
        case QUEST_PRE_ACTIVATE_BUTTON:
            // With too little gold, for example 40 against a cost of 50, the shortfall popup opens
            // for the full cost and the method returns without changing any state.
            if(User.getResourceCount(DbResource.Resource.GOLD) < completionCost)
            {
                JamPopup.show(null, DbResource.Resource.GOLD, completionCost, JamPopup.JamPopupSource.QUEST_PREACTIVATE, backedQuest.id, "");
                return;
            }
            Map<DbResource.Resource, Integer> cost = User.getNewResourceDifferenceMap();
            // The difference map holds the negated cost, so a cost of 50 becomes GOLD: -50; the
            // same map is sent to the server and then applied locally.
            cost.put(DbResource.Resource.GOLD, -completionCost);
            // The icon's local state is set to ACTIVATED before the quest is activated and the
            // server action is sent, and the gold is deducted only after that.
            backedQuest.getQuestUI().getQuestIconUI().changeLocalState(QuestStatus.ACTIVATED);
            backedQuest.activate(false);
            ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, cost, true, true);
            User.updateResourceCount(cost);
            // The popup is stashed before the follow-up view opens: the asset-sale series handler
            // for asset-sale quests, or the quest intro popup for all others.
            stash(false);
            if(backedQuest.isAssetSaleQuest())
            {
                ASSeries.onQuestIconClick(backedQuest);
            }else{
                backedQuest.getQuestUI().getQuestIconUI().addQuestIntroPopup();
            }
            break;
        case QUEST_START_BUTTON:
            // The start button only closes the popup, passing true like the close button.
            stash(true);
            break;
        default:
            break;
        }
    }

    
}
