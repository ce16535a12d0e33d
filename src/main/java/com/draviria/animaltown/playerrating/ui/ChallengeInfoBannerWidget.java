/*
 * Shows one reward tier of the team challenge as a tappable card. The front shows the team rank
 * range, a reward icon with a short amount text, and, when userRating is not negative, a rating
 * boost. The back shows a longer wrapped description. animate squashes the card vertically, and
 * its completion callback swaps the faces and scales the card back, which looks like a flip. A
 * click opens the reward's info popup.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class ChallengeInfoBannerWidget  extends Container implements ActionCompleteListener {

    Container front;
    Container back;
    /**
     * Holds whichever face is visible; flip swaps its child between front and back.
     */
    Container oneOfFrontBack;
    /**
     * True while the back face is showing.
     */
    private boolean flipped = false;
    Action moveAction;

    ChallengeReward challengeReward;

    /**
     * count selects the banner background for both faces. Front is built before back because
     * initBack copies the front's width, and only the front is shown at first.
     */
    public ChallengeInfoBannerWidget(ChallengeReward challengeReward, int count) {
        super(WidgetId.CHALLENGE_BANNER_WIDGET);
        this.challengeReward = challengeReward;
        oneOfFrontBack = new Container();
        this.addListener(getListener());
        this.setTouchable(Touchable.enabled);
        front = new Container(ChallengeInfoBody.getChallengeRewardBanners(count));
        back = new Container(ChallengeInfoBody.getChallengeRewardBanners(count));
        initFront();
        initBack();

        oneOfFrontBack.add(front).width(AssetConfig.scale(460));
        this.add(oneOfFrontBack);
    }

    public void initFront() {
        // For example, startRank 1 and endRank 10 give "Team 1-10".
        String rankRange = "Team "+ challengeReward.startRank + "-" + challengeReward.endRank;
        Label rankRangeLabel = new IntlLabel(rankRange, KiwiGame.getSkin().getStyle(LabelStyleName.EXTRABOLD_BORDER_16));
        Container rankContainer = new Container();
        rankContainer.add(rankRangeLabel).padLeft(AssetConfig.scale(-5)).padTop(AssetConfig.scale(-22));
        rankContainer.left();
        front.add(rankContainer).width(UiAsset.CHALLENGE_REWARD_BG_0.getWidth()/2-AssetConfig.scale(27));

        Container challengeRewardContainer = new Container();
        // The reward name is uppercased to find the enum constant; valueOf throws
        // IllegalArgumentException for a name with no matching constant.
        ChallengeInfoBody.ChallengeRewardImage rewardImage = ChallengeInfoBody.ChallengeRewardImage.valueOf(Utility.toUpperCase(challengeReward.reward));
        challengeRewardContainer.addImage(rewardImage.getUiAsset());
        // Only the first three characters of the description are kept, so only a "#" inside them
        // becomes the amount. A description shorter than three characters makes substring throw.
        String desc = ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(challengeReward.reward)).getDesc().substring(0,3);
        desc = desc.replace("#", ""+challengeReward.amount);
        Label rewardDescLabel = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK));
        challengeRewardContainer.add(rewardDescLabel).padBottom(AssetConfig.scale(7));
        challengeRewardContainer.left();
        front.add(challengeRewardContainer).width(AssetConfig.scale(100)).left();

        // A userRating of 0 still shows the boost, as " +0 max"; only negative values hide it.
        if(challengeReward.userRating >= 0) {
            Container boostContainer = new Container();
            boostContainer.addImage(UiAsset.BOOST_RATING).padTop(AssetConfig.scale(-5));
            Label boostLabel = new IntlLabel(" +"+challengeReward.userRating+" max", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK));
            boostContainer.add(boostLabel).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(-8));
            boostContainer.left();
            front.add(boostContainer).width(AssetConfig.scale(127)).left();
        }
    }

    public void initBack() {
        // The width is copied once here and is not updated if the front resizes later.
        back.setWidth(front.getWidth());
        String cardBackDesc = ChallengeReward.NewChallengeRewardDesc.valueOf(Utility.toUpperCase(challengeReward.reward)).getDesc();
        cardBackDesc = cardBackDesc.replace("#", ""+challengeReward.amount);
        // "#" becomes the amount and "$" becomes duration divided by 24.
        cardBackDesc = cardBackDesc.replace("$",""+(challengeReward.duration/24));
        Label rewardLabel = new IntlLabel(cardBackDesc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_BLACK));
        rewardLabel.setWrap(true);
        rewardLabel.setAlignment(Align.center, Align.center);
        back.add(rewardLabel).padBottom(AssetConfig.scale(7)).width(AssetConfig.scale(340));
    }

    public void flip() {
        if (flipped) {
            oneOfFrontBack.removeActor(back);
            oneOfFrontBack.addActor(front);
        } else {
            oneOfFrontBack.removeActor(front);
            oneOfFrontBack.addActor(back);
        }
        // XOR with true toggles the flag, so it always matches the face currently attached.
        flipped ^= true;
    }

    /**
     * Transform is enabled and the origin centred, so the vertical scale to 0.001 over 0.15 s
     * collapses the card toward its middle. Passing this as listener makes onActionCompleted run
     * when the card is fully collapsed.
     */
    public void animate() {
        oneOfFrontBack.setTransform(true);
        oneOfFrontBack.setOriginX(oneOfFrontBack.getWidth() / 2);
        oneOfFrontBack.setOriginY(oneOfFrontBack.getHeight() / 2);
        moveAction = Actions.sequence(Actions.scaleTo(1.0f, 0.001f, 0.15f));
        SequenceAction sequenceAction = (SequenceAction) moveAction;
        oneOfFrontBack.addAction(sequenceAction, this);
    }

    @Override
    public void onActionCompleted(Action action) {
        flip();
        moveAction = Actions.sequence(
                Actions.delay(0.2f),
                Actions.scaleTo(1.0f, 1.0f, 0.15f));
        oneOfFrontBack.addAction(moveAction, null);

    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        ChallengeRewardInfoPopup challengeRewardInfoPopup = new ChallengeRewardInfoPopup(challengeReward);
        PopupGroup.getInstance().addPopUp(challengeRewardInfoPopup);
    }
}
