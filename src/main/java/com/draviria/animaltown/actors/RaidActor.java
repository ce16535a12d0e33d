/*
 * Decides what a tap on the raid fishing building does in the player's own town. In edit mode or
 * while visiting a neighbour village, the tap gets the normal animation actor handling. Otherwise,
 * an active challenge in the HUD opens the challenge info tab. If not, the first challenge quest,
 * when it is of raid fishing type, shows either an asset download popup or the raid fishing popup.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.feature.Raid.RaidFishingPopup;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

public class RaidActor extends AnimationActor {

    public RaidActor(String id, TiledAsset tiledAsset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor tileActor, boolean isflip) {
        super(id, tiledAsset, fallbackAsset, userAsset, tileActor, isflip);
    }

    @Override
    public void tap(float x, float y, int taps) {
        if (KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage) {
            super.tap(x, y, taps);
            return;
        }

        // An active challenge quest takes the tap to the challenge info tab.
        ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
        if (activeModeHud != null && activeModeHud.challengeHud != null &&
                !ChallengeHudContainer.getActiveChallengeGUEQuests().isEmpty()) {
            activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
            return;
        }
        Quest raidQuest = Quest.getFirstChallengeQuest();
        if (raidQuest != null) {
            // The first task is cast to ChallengeTask, so a challenge quest reaching here must
            // have at least one task and its first task must be a ChallengeTask; quests of any
            // other challenge type leave the tap with no effect.
            ChallengeTask.ChallengeType activeQuestType = ((ChallengeTask) raidQuest.getQuestTasks().get(0)).getType();
            if (activeQuestType != ChallengeTask.ChallengeType.RAID_FISHING) {
                return;
            }
            // While challenge assets are still missing, the downloading popup is shown and carries
            // the raid fishing popup id.
            if (!ChallengeAssetsDownloader.assetsDownloaded()) {
                PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(WidgetId.RAID_FISHING_POPUP.getName()));
            }
            else if (raidQuest.getSpecialTime("userEndTime") > Utility.getMainGame().getCurrentEpochTimeOnServer()
                    && !Quest.QuestSeries.RAID_FISHING_GUE_CLIENTQUEST.checkAndActivateQuestSeries()) {
                // Reached only while the quest's userEndTime is later than the server's current
                // epoch time and the raid fishing client quest series check returns false;
                // otherwise the tap does nothing.
                RaidFishingPopup popUp = new RaidFishingPopup("iso_asset");
                PopupGroup.getInstance().addPopUp(popUp);
            }
        }
    }
}
