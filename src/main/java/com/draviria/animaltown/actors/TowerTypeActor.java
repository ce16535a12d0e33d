/*
 * Opens challenge UI when this building is triggered. Nothing happens without a first challenge
 * quest, or once that quest's user time has passed. If the challenge HUD has active GUE quests, it
 * clicks through to the challenge info tab. Otherwise it shows a downloading popup until challenge
 * assets are present, and the pearl diver main popup after that.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.feature.pearldiver.PearlDiverMainPopup;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

public class TowerTypeActor extends FeatureSpecificActor{

    public TowerTypeActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
        super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
    }

    @Override
    public void triggerUI() {
        Quest pearlDiverQuest = Quest.getFirstChallengeQuest();
        if(pearlDiverQuest == null || pearlDiverQuest.isUserExpiredTimePassed())return;
        ActiveModeHud hud = KiwiGame.uiStage.activeModeHud;
        // Active challenge quests take precedence over the pearl diver popup, so the download
        // check is skipped here.
        if(hud != null && hud.challengeHud != null && (!ChallengeHudContainer.getActiveChallengeGUEQuests().isEmpty())){
            hud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
            return;
        }
        if (!ChallengeAssetsDownloader.assetsDownloaded()) {
            AssetsDownloadingPopup assetsDownloadingPopup = new AssetsDownloadingPopup(WidgetId.PEARL_DIVER_MAIN_POPUP.getName());
            PopupGroup.getInstance().addPopUp(assetsDownloadingPopup);
        } else {
            PearlDiverMainPopup.showPopup();
        }
    }
}
