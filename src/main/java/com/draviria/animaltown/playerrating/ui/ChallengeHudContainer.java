/*
 * Drives the team challenge button on the HUD: a countdown timer, a badge showing pending team
 * invites plus chat notifications, and the per-frame lifecycle of the attached challenge quest.
 * setChallengeQuest attaches the quest and picks the timer target. After that, act moves the quest
 * from PRE_ACTIVATED to ACTIVATED to its expired states as server time passes the quest's special
 * times. Every five seconds it also checks whether challenge assets have finished downloading. A
 * click on the button checks level and social login, then routes to a leaderboard popup tab or to
 * active challenge GUE quests. The TimerLabel is given this container as its listener, so endTimer
 * hides the timer when the countdown finishes.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.Raid.RaidNetworkManager;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

public class ChallengeHudContainer extends Container implements TimerListener {
    ChallengeTask task;
    /**
     * Last pending invite count shown in the badge; it is refreshed only while teamFormationActive
     * is set.
     */
    private int invitesCount = 0;
    /**
     * Cached copy of ChatBody.chatNotifications, so the badge text is rebuilt only when the count
     * changes.
     */
    private int chatCount = 0;
    /**
     * Set while the quest is PRE_ACTIVATED and cleared on activation, which limits invite counting
     * to the team formation window.
     */
    private boolean teamFormationActive = false;
    private Quest challengeQuest;
    /**
     * Seconds gathered since the last five-second check; the value 0 is what triggers
     * actPerFiveSecond.
     */
    protected float lastActCalledTimestamp = 0f;
    private boolean assetsDownloaded = false;

    private Container timerContainer = new Container();
    private TextureAssetImage timerBackground = new TextureAssetImage(UiAsset.SALE_TIMER);
    private TimerLabel challengeHudTimer;
    private Label challengeNotifications;

    public ChallengeHudContainer(WidgetId widgetId) {
        // A different icon is used outside the default location, and the button is also made
        // untouchable there (see below).
        super(((Config.CURRENT_LOCATION != GameLocation.DEFAULT) ? UiAsset.HUD_CHALLENGE_ICON_D: UiAsset.HUD_CHALLENGE_ICON), widgetId);
        // timer logic
        timerBackground.setScale(0.9f,0.9f);
        timerContainer.addImage(timerBackground);
        // The initial end time is ten seconds before current server time; a real end time is set
        // only by setChallengeQuest or by activation in act.
        challengeHudTimer = new TimerLabel(Utility.getCurrentEpochTimeOnServer()-10,"",true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_10_WHITE, false), this);
        // The negative left pad pulls the label back over the timer background image.
        timerContainer.add(challengeHudTimer).padLeft(AssetConfig.scale(-83));
        timerContainer.setX(AssetConfig.scale(40));
        timerContainer.setY(AssetConfig.scale(12));
        this.addActor(timerContainer);
        // notifications logic
        Container notificationContainer = new Container();
        Container alertImg = new Container(UiAsset.ALERT);
        challengeNotifications = new IntlLabel("0", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
        alertImg.add(challengeNotifications).padTop(AssetConfig.scale(-3f));
        notificationContainer.setX(AssetConfig.scale(66));
        notificationContainer.setY(AssetConfig.scale(54));
        notificationContainer.add(alertImg).width(AssetConfig.scale(18)).height(AssetConfig.scale(18));
        this.addActor(notificationContainer);

        // container setup
        if(Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
            this.setTouchable(Touchable.disabled);
        } else {
            this.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Picks the boundary to count down to from the server time, with both ranges inclusive.
     * Example with actualStartTime 500, userStartTime 1000 and userEndTime 2000: at 1500 the timer
     * counts to 2000, at 700 it counts to 1000, and at exactly 1000 the first branch wins and
     * counts to 2000. At 2500 neither branch runs, so the timer and container are left unchanged.
     */
    public void setChallengeQuest(Quest challengeQuest) {
        this.challengeQuest = challengeQuest;
        if (challengeQuest != null) {
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            if(currentTime >= this.challengeQuest.getSpecialTime("userStartTime") && currentTime <= this.challengeQuest.getSpecialTime("userEndTime")) {
                challengeHudTimer.setEndTime(this.challengeQuest.getSpecialTime("userEndTime"));
                this.addActor(timerContainer);
            } else if(currentTime >= this.challengeQuest.getSpecialTime("actualStartTime") && currentTime <= this.challengeQuest.getSpecialTime("userStartTime")) {
                challengeHudTimer.setEndTime(this.challengeQuest.getSpecialTime("userStartTime"));
                this.addActor(timerContainer);
            }
        }
    }

    protected boolean assetsDownloaded() {
        return assetsDownloaded;
    }

    /**
     * Setting the flag here means later five-second checks stop calling onAssetsDownload.
     */
    protected void onAssetsDownload() {
        assetsDownloaded = true;
        hideLoadingPopup();
    }

    /**
     * Stashes the downloading popup only when it was opened from the grotto main popup or the raid
     * fishing popup; a downloading popup from any other source stays open.
     */
    private void hideLoadingPopup() {
        PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.ASSETS_DOWNLOADING_POPUP);
        if (popup != null && popup instanceof AssetsDownloadingPopup) {
            AssetsDownloadingPopup assetsDownloadingPopup = ((AssetsDownloadingPopup) popup);
            if(assetsDownloadingPopup.getSource().equalsIgnoreCase(WidgetId.GROTTO_MAIN_POPUP.getName())) {
                popup.stash();
            }
            if(assetsDownloadingPopup.getSource().equalsIgnoreCase(WidgetId.RAID_FISHING_POPUP.getName())) {
                popup.stash();
            }
        }
    }

    protected void actPerFiveSecond() {
        // act per five seconds
        if (!assetsDownloaded() && ChallengeAssetsDownloader.assetsDownloaded()) {
            onAssetsDownload();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // per five seconds act
        if (lastActCalledTimestamp == 0) {
            actPerFiveSecond();
        }
        lastActCalledTimestamp += delta;
        if (lastActCalledTimestamp >= 5) {
            lastActCalledTimestamp = 0;
        }

        // The badge always shows invites plus chat; it is rewritten only when one of the two
        // cached counts changes.
        if(chatCount != ChatBody.chatNotifications) {
            chatCount = ChatBody.chatNotifications;
            challengeNotifications.setText((invitesCount+chatCount) + "");
        }

        if (challengeQuest != null) {
            if (teamFormationActive && invitesCount!=UserTeamInvite.getPendingInvitesForChallenge(challengeQuest.id).size()) {
                invitesCount = UserTeamInvite.getPendingInvitesForChallenge(challengeQuest.id).size();
                challengeNotifications.setText((invitesCount+chatCount) + "");
            }

            long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
            switch (challengeQuest.getStatus()) {
                case PRE_ACTIVATED:
                    teamFormationActive = true;
                    // Activation happens once server time reaches userStartTime. The status change
                    // is sent to the server, the quest is activated, the timer is retargeted to
                    // userEndTime, team challenge activation runs, and the badge drops the invite
                    // count and shows only chat.
                    if(currentEpochTime - challengeQuest.getSpecialTime("userStartTime") >= 0) {
                        challengeQuest.setStatus(QuestStatus.ACTIVATED,false);
                        ServerApi.takeAction(ServerAction.QUEST_UPDATE,challengeQuest,new ArrayList(),null,true);
                        challengeQuest.activate(false);
                        // By now the time is inside the user window, so setChallengeQuest chooses
                        // userEndTime; the explicit setEndTime and addActor that follow repeat
                        // this for the boundary case.
                        setChallengeQuest(challengeQuest);
                        challengeHudTimer.setEndTime(challengeQuest.getSpecialTime("userEndTime"));
                        this.addActor(timerContainer);
                        if(challengeQuest.isChallengeQuest()) {
                            TeamChallenge.onChallengeActivation(challengeQuest,false);
                        }
                        invitesCount = 0;
                        teamFormationActive = false;
                        if(challengeNotifications != null) {
                            challengeNotifications.setText(chatCount + "");
                        }
                    }
                    break;
                case ACTIVATED:
                    // At userEndTime the time completion is reported first. A delta end time of 0
                    // means the quest expires fully, is removed from the active quests and the
                    // quest queue UI is rebuilt; any other value marks it USER_EXPIRED. Before
                    // userEndTime the active challenge data is refreshed every frame instead.
                    if(currentEpochTime - challengeQuest.getSpecialTime("userEndTime") >= 0) {
                        TeamChallenge.onChallengeTimeCompletion(challengeQuest);
                        if(challengeQuest.getDeltaEndTime() == 0) {
                            challengeQuest.setStatus(QuestStatus.ACTUAL_EXPIRED,true);
                            Quest.removeFromActiveQuests(challengeQuest);
                            QuestUI.populateQuestQueueUIStatic();
                        } else {
                            challengeQuest.setStatus(QuestStatus.USER_EXPIRED,true);
                        }
                    }
                    else {
                        refreshActiveChallengeSepcificData(delta);
                    }
                    break;
                case READY_FOR_ACTUAL_EXPIRY:
                    // Once actualExpiryTime has passed, any open expired-quest popup is stashed
                    // before the quest is marked ACTUAL_EXPIRED and force-completed.
                    if(currentEpochTime - challengeQuest.actualExpiryTime >= 0) {
                        PopUp popUpCheck = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
                        if(popUpCheck != null) {
                            popUpCheck.stash(false);
                        }
                        challengeQuest.setStatus(QuestStatus.ACTUAL_EXPIRED,false);
                        challengeQuest.forceComplete(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Expects the quest's first task to be a ChallengeTask; an empty task list or a different task
     * type throws here. The lowercased type name is matched against the raid fishing name, so the
     * raid network manager is ticked only while this HUD acts and a raid fishing challenge is
     * ACTIVATED.
     */
    public void refreshActiveChallengeSepcificData(float delta) {
        task = (ChallengeTask) this.challengeQuest.getQuestTasks().get(0);
        String challengeType = StringUtils.toLowerCase(task.getType().toString());
        if(challengeType.contains(ChallengeTask.ChallengeType.RAID_FISHING.getName())) {
            RaidNetworkManager.getInstance().act(delta);
        }
    }

    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * Called through the TimerLabel listener when the countdown ends; the timer stays hidden until
     * setChallengeQuest or activation adds it again.
     */
    @Override
    public void endTimer() {
        challengeHudTimer.setText("");
        this.removeActor(timerContainer);
    }

    /**
     * The source is ignored, so the given widget id is used directly as the tab to open.
     */
    public void click(IWidgetId source, WidgetId widgetId) {
        checkGUEandshowPopup(widgetId);
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId type = (WidgetId) widgetId;
        switch (type) {
            case HUD_CHALLENGE_BUTTON:
                // check user social login
                SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
                // Below the minimum social level, or without a KIWI social profile, only the
                // unlock info popup is shown.
                if(User.getLevel(DbResource.Resource.XP) < Config.SOCIAL_MINIMUM_USER_LEVEL || socialUser == null) {
                    PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.CHALLENGE_UNLOCK_INFO_POPUP, UiText.CHALLENGE_UNLOCK_TITLE.getText(), UiText.CHALLENGE_UNLOCK_DESC.getText()));
                } else {
                    Quest teamDepQuest = AssetHelper.getQuest(Config.TEAM_CHALLENGE_DEPENDENT_QUEST);
                    // The challenge opens only when the dependent quest exists and is no longer
                    // active; otherwise the unlock info popup is shown instead.
                    if(teamDepQuest != null && !Quest.activeQuests.contains(teamDepQuest)) {
                        // Tab priority: any badge count opens my team, a quest inside its
                        // formation or user window opens challenge info, and anything else opens
                        // the leaderboard.
                        if (chatCount + invitesCount > 0) {
                            checkGUEandshowPopup(WidgetId.MY_TEAM_TAB);
                        } else if(challengeQuest!=null && (challengeQuest.isBetweenActualandUserStartTime() || challengeQuest.isBetweenUserStartandUserEndTime())) {
                            checkGUEandshowPopup(WidgetId.CHALLENGE_INFO_TAB);
                        } else {
                            checkGUEandshowPopup(WidgetId.LEADERBOARD_TAB);
                        }
                    } else {
                        PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.CHALLENGE_UNLOCK_INFO_POPUP, UiText.CHALLENGE_UNLOCK_TITLE.getText(), UiText.CHALLENGE_UNLOCK_DESC.getText()));
                    }
                }
                break;
        }
    }

    /**
     * Without a quest, or outside both windows, the leaderboard opens straight to the requested
     * tab. Otherwise each active challenge GUE quest fires the "team_challenge_gue" game event, so
     * two such quests fire it twice. The matching window flag in Config is set, and guePopped is
     * marked when checkAndShowPopupDesc returns false or when the quest is a first challenge GUE
     * quest. The leaderboard opens only if no quest marked guePopped, which includes the case
     * where there are no GUE quests.
     */
    public void checkGUEandshowPopup(WidgetId tab) {
        boolean guePopped = false;
        if(challengeQuest == null) {
            PopupGroup.getInstance().addPopUp(new LeaderboardPopup(LeaderboardPopup.TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, tab, false, "hud"));
            return;
        } else if(!challengeQuest.isBetweenActualandUserStartTime() && !challengeQuest.isBetweenUserStartandUserEndTime()) {
            PopupGroup.getInstance().addPopUp(new LeaderboardPopup(LeaderboardPopup.TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, tab, false, "hud"));
            return;
        }
        for(Quest questIt : getActiveChallengeGUEQuests()) {
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "team_challenge_gue");
            if(questIt.isPopupDescQuest()) {
                if(challengeQuest!=null && challengeQuest.isBetweenActualandUserStartTime()) {
                    Config.TEAM_FORMATION_GUE_IN_PROGRESS = true;
                } else if(challengeQuest!= null && challengeQuest.isBetweenUserStartandUserEndTime()) {
                    Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS = true;
                }
                if(!questIt.checkAndShowPopupDesc()) {
                    guePopped = true;
                }
            }
            if(questIt.isFirstChallengeGUEQuest()) {
                if(challengeQuest!=null && challengeQuest.isBetweenActualandUserStartTime()) {
                    Config.TEAM_FORMATION_GUE_IN_PROGRESS = true;
                } else if(challengeQuest!= null && challengeQuest.isBetweenUserStartandUserEndTime()) {
                    Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS = true;
                }
                guePopped = true;
            }
        }

        if (guePopped == false) {
            PopupGroup.getInstance().addPopUp(new LeaderboardPopup(LeaderboardPopup.TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, tab, false, "hud"));
        }
    }

    /**
     * Builds a new list, keeping the order of Quest.activeQuests; it is empty when no active quest
     * is a challenge GUE quest.
     */
    public static List<Quest> getActiveChallengeGUEQuests() {
        List<Quest> challengeGUEQuests = new ArrayList<Quest>();
        List<Quest> activeQuests = Quest.activeQuests;
        for (Quest q : activeQuests) {
            if (q.isChallengeGUEQuest()) {
                challengeGUEQuests.add(q);
            }
        }
        return challengeGUEQuests;
    }
}
