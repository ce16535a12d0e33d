/*
 * Builds a scrollable list of the player's titles once, in the constructor. getTitles walks a copy
 * of UserChallenge.all and skips challenges with no rank. For each ranked challenge it looks up
 * the rewards for that challenge and rank and keeps the first one. Each kept reward becomes a
 * ChallengeHistoryItem with its grade. When there are none, a get-ready label is shown instead.
 * The list is not rebuilt while the popup is open.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.ui.ChallengeHistoryItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles the player won: the reward of each team challenge his team finished ranked in.
 */
public class TitlesPopup extends PopUp implements IClickListener {

    public TitlesPopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.TITLES_POPUP);
        initTitleAndCloseButton(UiText.TITLES.getText(), UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(12));
        VerticalContainer rows = new VerticalContainer();
        List<ChallengeReward> titles = getTitles();
        for (ChallengeReward reward : titles) {
            rows.add(new ChallengeHistoryItem(reward, reward.getGrade())).padBottom(AssetConfig.scale(6));
        }
        // An empty list shows the get-ready text in place of rows.
        if (titles.isEmpty()) {
            rows.add(new IntlLabel(UiText.GET_READY_FOR_NEXT_CHALLENGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true));
        }
        add(new ScrollPane(rows)).expand().fill().pad(AssetConfig.scale(30));
        setListener(this);
    }

    /**
     * The first reward of each ranked challenge of the player.
     */
    static List<ChallengeReward> getTitles() {
        List<ChallengeReward> titles = new ArrayList<ChallengeReward>();
        for (UserChallenge challenge : new ArrayList<UserChallenge>(UserChallenge.all)) {
            // A rank of 0 or less is skipped; only rank 1 and up is looked up.
            if (challenge.rank <= 0) {
                continue;
            }
            // If the lookup returns null or an empty list, that ranked challenge adds no row.
            List<ChallengeReward> rewards = AssetHelper.getChallegneRewardStartWith(challenge.challengeId, challenge.rank, "", -1);
            if (rewards != null && !rewards.isEmpty()) {
                titles.add(rewards.get(0));
            }
        }
        return titles;
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only the close button is handled.
        if ((WidgetId) widgetId == WidgetId.CLOSE_BUTTON) {
            stash(true);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
