/*
 * Models one quest row loaded through ORMLite and drives its lifecycle: activation, task tracking,
 * completion with rewards, and the release of the quests that depend on it. Static collections
 * hold the shared quest state: active, conditionally active, initialized but waiting, and
 * completions or outros put off for later. The instance methods move quests between these
 * collections. Completion flows from task notices into questCompleted, which pays rewards, reports
 * through ServerApi and sets each dependent's status in setStatusForDependentQuests;
 * activateDependentQuest then acts on those statuses. Timed quests read three epoch values through
 * specialTimesMap, and the nested QuestSeries enum records per-challenge completion of quest
 * series in user preferences.
 */
package com.draviria.animaltown.db.quests;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterModel;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeComparator;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupDescPopup;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Equality and hashing use only id, so the static lists and maps treat two instances with the same
 * id as one quest.
 */
@DatabaseTable(tableName = "quests")
public class Quest extends BaseDaoEnabled<Quest, String> {

    /**
     * Keys passed to specialTimesMap and getSpecialTime; each names one of the three timing fields
     * declared below.
     */
    public static final String ACTUAL_START_TIME = "actualStartTime";
    public static final String USER_START_TIME = "userStartTime";
    public static final String USER_END_TIME = "userEndTime";
    public static final QuestComparator questComparator = new QuestComparator();
    /**
     * Substatus values compared in isSkippedQuest and isFinished.
     */
    public static String SKIPPED = "skipped";
    public static String FINISHED = "finished";
    /**
     * Quests currently running; addToActiveQuest refuses duplicates, and activate stops when its
     * quest is already here.
     */
    public static List<Quest> activeQuests = new ArrayList<Quest>();
    /**
     * Quests waiting on a start time or a lock; activate removes a quest from here before adding
     * it to activeQuests.
     */
    public static List<Quest> conditionalActiveQuests = new ArrayList<Quest>();
    /**
     * Quests keyed by id whose prerequisites are not all done or whose start lies ahead;
     * setStatusForDependentQuests reuses the stored instance so its prerequisite counter keeps
     * growing across calls.
     */
    public static Map<String, Quest> initializedQuests = new HashMap<String, Quest>();
    /**
     * Quests whose outro popup is held back, mapped to the System.currentTimeMillis value at which
     * they were deferred.
     */
    public static Map<Quest, Long> pendingOutroQuests = new HashMap<Quest, Long>();
    /**
     * Visible quests that finished before the user saw them; questCompleted parks them here and
     * returns without paying rewards.
     */
    public static List<Quest> pendingCompletionQuests = new ArrayList<Quest>();
    public static long globalLeQuestDeltaEndTime = -1L;
    @DatabaseField
    public String name;
    @DatabaseField(dataType = DataType.LONG_STRING)
    public String description;
    @DatabaseField(columnName = "quest_complete_text")
    public String questCompleteText;
    @DatabaseField(columnName = "subtitle")
    public String subtitle;
    @DatabaseField(columnName = "finished_description", dataType = DataType.LONG_STRING)
    public String finishedDescription;
    @DatabaseField(columnName = "bundle_id")
    public String bundleid;
    @DatabaseField
    public int skipcost;
    /**
     * Grace period after the user end time, read through getDeltaEndTime, which multiplies it by
     * 3600.
     */
    @DatabaseField(columnName = "delta_end_time")
    private int deltaEndTime = 0;
    private UiAsset announcerAsset;
    /**
     * Not a database column, so each loaded row starts as NONINITIALIZED until setStatus or a
     * direct assignment changes it.
     */
    private QuestStatus status = QuestStatus.NONINITIALIZED;
    /**
     * Holds SKIPPED, FINISHED or the empty default.
     */
    private String substatus = "";
    @DatabaseField
    private String parent;
    @DatabaseField(columnName = "dsi")
    public int dsi;
    @DatabaseField(columnName = "actual_start_time")
    public String actualStartTime = null;
    @DatabaseField(columnName = "user_start_time")
    public String userStartTime = null;
    @DatabaseField(columnName = "user_end_time")
    public String userEndTime = null;
    @DatabaseField(columnName = "special_description", dataType = DataType.LONG_STRING)
    public String specialDescription = "";

    /**
     * Reads the ACTUAL_START_TIME, USER_START_TIME and USER_END_TIME fields of this quest by name;
     * both constructors build it because getSpecialTime relies on it.
     */
    private StringToEpochMap specialTimesMap;
    @DatabaseField
    public int restoretime;

    /**
     * Primary key column quest_id; equals and hashCode are built on it.
     */
    @DatabaseField(id = true, columnName = "quest_id")
    public String id;
    @DatabaseField(columnName = "special_gold_cost")
    public String specialGoldCost = "";
    @DatabaseField(columnName = "visible")
    private boolean visible;
    @DatabaseField
    private int priority;
    @DatabaseField(columnName = "quest_icon")
    public String questIcon;
    @DatabaseField(columnName = "quest_announcer")
    private String questAnnouncer;
    @DatabaseField(columnName = "quest_outro_announcer")
    private String questOutroAnnouncer;
    /**
     * Loaded lazily and fetched again by getDependsOnQuestIdList whenever it is null or empty.
     */
    private List<String> dependsOnQuestIdList;

    private List<Quest> dependentQuestList;

    private List<QuestTask> questTasks;
    private List<QuestReward> rewards;
    private List<QuestSpecialReward> specialRewards;
    /**
     * Raised by one for each finished prerequisite in setStatusForDependentQuests and compared
     * there with the size of the depends-on list.
     */
    private int numberOfDependsOnQuestCompleted = 0;
    public long actualExpiryTime = 0;
    /**
     * Set once activate has run activateQuestTasks; forceComplete uses it to choose between
     * completing the quest directly and finishing each task.
     */
    private boolean questTasksActivated = false;
    /**
     * While true, activateDependentQuest parks this quest in conditionalActiveQuests instead of
     * activating it; updateLockedStatusFlag clears it right before activating the quest.
     */
    public boolean questLockStatus = false;
    /**
     * Snapshot of visible taken by setOriginalVisible and put back by restoreOldVisible.
     */
    boolean visibleOriginal = false;
    boolean visibleSupported = false;
    /**
     * Epoch time compared with server time in isOver.
     */
    public long lastTime = 0;
    /**
     * Tasks still outstanding; filled on activate and reset, drained by notifyQuestTaskCompletion.
     */
    private Set<QuestTask> pendingQuestTasks = new HashSet<QuestTask>();
    private UiAsset iconAsset;
    private IQuestUI questUI;


    /**
     * ORMLite builds rows through this constructor. Both constructors create specialTimesMap,
     * which getSpecialTime reads.
     */
    public Quest() {
        super();
        specialTimesMap = new StringToEpochMap(this, ACTUAL_START_TIME, USER_START_TIME, USER_END_TIME);
    }

    /**
     * Builds a quest in code rather than from a row: it loads its prerequisite ids up front,
     * reuses the intro announcer for the outro, and creates its QuestUI at once, whereas rows
     * loaded by ORMLite get theirs on the first getQuestUI call.
     */
    public Quest(String id, String name, String description, boolean visible, int priority, String questIcon, String questAnnouncer) {
        super();
        this.id = id;
        this.name = name;
        this.description = description;
        this.visible = visible;
        this.priority = priority;
        this.questIcon = questIcon;
        this.questAnnouncer = questAnnouncer;
        this.questOutroAnnouncer = questAnnouncer;
        this.dependsOnQuestIdList = AssetHelper.getDependsOnQuests(id);
        specialTimesMap = new StringToEpochMap(this, ACTUAL_START_TIME, USER_START_TIME, USER_END_TIME);
        this.questUI = new QuestUI(this, KiwiGame.getSkin());
    }

    public void showIntro() {
        getQuestUI().showQuestIntroPopup();
    }

    public boolean isTeamFormationGUEQuest() {
        if (id.contains(Config.TEAM_FORMATION_GUE))
            return true;
        return false;
    }

    public boolean isTeamActivityStartedGUEQuest() {
        if (id.contains(Config.TEAM_ACTIVITY_STARTED_GUE))
            return true;
        return false;
    }

    /**
     * Both bounds are inclusive, and the result is false for quests with no timing values;
     * checkAndCompleteTeamChallengesGUE calls it on the first challenge quest.
     */
    public boolean isBetweenActualandUserStartTime() {
        return isSpecialQuest() && getSpecialTime(ACTUAL_START_TIME) <= Utility.getCurrentEpochTimeOnServer() && getSpecialTime(USER_START_TIME) >= Utility.getCurrentEpochTimeOnServer();
    }

    /**
     * Same inclusive check over the user window, from USER_START_TIME to USER_END_TIME.
     */
    public boolean isBetweenUserStartandUserEndTime() {
        return isSpecialQuest() && getSpecialTime(USER_START_TIME) <= Utility.getCurrentEpochTimeOnServer() && getSpecialTime(USER_END_TIME) >= Utility.getCurrentEpochTimeOnServer();
    }

    // Force-completes team challenge GUE quests that no longer apply to the current challenge
    private boolean checkAndCompleteTeamChallengesGUE() {
        // getFirstChallengeQuest can also expire stale team challenges on the client as a side
        // effect of this lookup.
        Quest firstChallengeQuest = getFirstChallengeQuest();
        // A challenge GUE quest other than the first of its series is force-completed when no
        // challenge quest is current, or when the current one is neither active nor conditionally
        // active and neither Config in-progress flag is set.
        if (isChallengeGUEQuest() && !isFirstChallengeGUEQuest() && (firstChallengeQuest == null || (!firstChallengeQuest.isActiveOrConditionalActiveQuest() & !Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS & !Config.TEAM_FORMATION_GUE_IN_PROGRESS))) {
            forceComplete(false);
            return true;
        }
        // With a live challenge, a non-first activity-started GUE quest ends while the challenge
        // sits before its user start, and a non-first team-formation GUE quest ends once the user
        // window has opened, each unless its Config in-progress flag is set.
        if(firstChallengeQuest != null && firstChallengeQuest.isActiveOrConditionalActiveQuest()) {
            if(isTeamActivityStartedGUEQuest() && firstChallengeQuest.isBetweenActualandUserStartTime() && !Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS && !isFirstChallengeGUEQuest()) {
                forceComplete(false);
                return true;
            }
            if(isTeamFormationGUEQuest() &&  firstChallengeQuest.isBetweenUserStartandUserEndTime() && !Config.TEAM_FORMATION_GUE_IN_PROGRESS && !isFirstChallengeGUEQuest()) {
                forceComplete(false);
                return true;
            }
        }
        return  false;
    }

    /**
     * Returns true only when the quest was force-completed, either by
     * checkAndCompleteTeamChallengesGUE or because the named popup could not be built; every other
     * path returns false. Popup-description quests take their settings from the PopupDescTask of
     * their first task.
     */
    public boolean checkAndShowPopupDesc() {
        if(checkAndCompleteTeamChallengesGUE())
            return true;
        if (isPopupDescQuest()) {
            QuestTask task = getQuestTasks().get(0);
            PopupDescTask activityTask = (PopupDescTask) (task.getActivityTaskType().getActivityTask(task.taskActivity));
            // Popup arguments arrive as one comma-separated string: "a,b" becomes {"a","b"}, and
            // null or empty leaves an empty array.
            String[] args = new String[0];
            if (activityTask.popupArgs != null && !activityTask.popupArgs.equals("")) {
                args = activityTask.popupArgs.split(",");
            }
            // No popup class, an empty one, or "background" means there is no widget to decorate,
            // so only the description popup is queued.
            if (activityTask.popupClass == null || activityTask.popupClass.equals("") || activityTask.popupClass.equals("background")) {
    			/* quests which just have a popup desc with an image and nothing associated with a widget to show */
            	PopupGroup.getInstance().addPopUp(new PopupDescPopup(this, null, activityTask.popupClass));
                return false;
            }
            PopUp socialWidget;
            // The social widget already lives in the HUD; it is opened on the tab named by the raw
            // argument string, and a leftover pointer or description popup from an earlier showing
            // is removed so they do not stack.
            if (activityTask.popupClass.endsWith("SocialWidget")) { // special logic for Social widget popup desc - tab by tab
                socialWidget = KiwiGame.uiStage.activeModeHud.getSocialWidget();
                KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.getValue(activityTask.popupArgs));
                Actor actor = socialWidget.findActor(WidgetId.GUIDED_TASK_DIRECTED_POINTER.getName());
                if(actor != null)
                    socialWidget.removeActor(actor);
                if(socialWidget.findActor(WidgetId.POPUP_DESC_POPUP.getName()) != null) {
                    socialWidget.removeActor(socialWidget.findActor(WidgetId.POPUP_DESC_POPUP.getName()));
                }
            } else {
                 // Any other class is created by name; when that returns null the quest is
                 // force-completed with forced false and true is returned.
                 socialWidget = (PopUp)PopupGroup.createPopup(activityTask.popupClass, args);
                if (socialWidget == null) {
                    forceComplete(false);
                    return true;
                }
            }
            // Dims everything but the highlighted widgets at 0.5, then adds pointers; the market
            // pointer is added only when the task links to the market.
            socialWidget.darkenPopup(activityTask.highlightedWidgets, 0.5f);
            if (task.linkToMarket) {
            	socialWidget.addDirectedPointer(activityTask.getTargetId(), PopupDescPopup.getPointerDirection(this));
            }
            socialWidget.addDirectedPointers(activityTask.pointedWidgets);
            // The description overlay sits at the widget's origin and is skipped when description
            // is null or empty, while touch on the target is enabled either way.
            if (description != null && !description.equals("")) {
                PopUp popupDescPopup = new PopupDescPopup(this, socialWidget, activityTask.popupClass);
                popupDescPopup.setX(0);
                popupDescPopup.setY(0);
                socialWidget.addActor(popupDescPopup);
            }
            socialWidget.enableTouchForActor(activityTask.getTargetId());
        }
        return false;
    }

    public boolean isPopupDescQuest() {
        // A null or empty task list gives false; otherwise only the first task's type decides.
        QuestTask task = getQuestTasks() != null && getQuestTasks().size() > 0 ? getQuestTasks().get(0) : null;
        return task != null && task.getActivityTaskType() == ActivityTaskType.POPUP_DESC;
    }

    /**
     * Client-side quests skip the server QUEST_UPDATE on completion and log start and completion
     * as BI events instead.
     */
    public boolean isClientSideQuest() {
        return isPieBakerGUEQuest() || id.contains("clientquest");
    }

    /**
     * Created here for rows built by ORMLite, which leave questUI null.
     */
    public IQuestUI getQuestUI() {
        if (questUI == null) {
            questUI = new QuestUI(this, KiwiGame.getSkin());
        }
        return questUI;
    }

    public int getPriority() {
        return priority;
    }

    public String getSubstatus() {
        return substatus;
    }

    /**
     * With updateServer true the whole quest is sent as QUEST_UPDATE_STATE after the field
     * changes; false changes memory only.
     */
    public void setSubstatus(String substatus, boolean updateServer) {
        this.substatus = substatus;
        if (updateServer) {
            ServerApi.takeAction(ServerAction.QUEST_UPDATE_STATE, this, 0L, true);
        }
    }

    public QuestStatus getStatus() {
        return status;
    }

    /**
     * Same pattern as setSubstatus: the field changes first, then QUEST_UPDATE_STATE is sent when
     * asked.
     */
    public void setStatus(QuestStatus status, boolean updateServer) {
        this.status = status;
        if (updateServer) {
            ServerApi.takeAction(ServerAction.QUEST_UPDATE_STATE, this, 0L, true);
        }
    }

    public void setNumberOfDependsOnQuestCompleted(int numberOfDependsOnQuestCompleted) {
        this.numberOfDependsOnQuestCompleted = numberOfDependsOnQuestCompleted;
    }

    public int getNumDependsOnQuestCompleted() {
        return this.numberOfDependsOnQuestCompleted;
    }

    /**
     * Ids starting with "challenge" load challenge tasks and call setType on each, so every entry
     * must be a ChallengeTask; other quests load ordinary tasks. The list is cached, but a null
     * result stays null and is fetched again on the next call.
     */
    public List<QuestTask> getQuestTasks() {
        if (questTasks == null) {
            if (id.startsWith("challenge")) {
                questTasks = AssetHelper.getChallengeTaskFC(id);
                for (QuestTask task : questTasks) {
                    ((ChallengeTask) task).setType();
                }
            } else {
                questTasks = AssetHelper.getQuestTaskFC(this);
            }
        }
        if (Config.DEBUG && this.questTasks == null) {
            EventLogger.QUESTS.error("Quest Tasks list is null for quest id:", new Exception());
        }
        return questTasks;
    }

    public List<QuestReward> getRewards() {
        if (rewards == null) {
            rewards = AssetHelper.getQuestRewardFC(this);
        }
        return rewards;
    }

    public List<QuestSpecialReward> getSpecialRewards() {
        if (specialRewards == null) {
            specialRewards = AssetHelper.getQuestSpecialRewardFC(this);
        }
        return specialRewards;
    }

    public String getQuestAnnouncer() {
        return questAnnouncer;
    }


    public String getQuestOutroAnnouncer() {
        return questOutroAnnouncer;
    }

    /**
     * Cached after the first call; the path is the quest icon folder plus questIcon plus ".png",
     * with Config.QUEST_ICON_DEFAULT passed as the fallback.
     */
    public UiAsset getIconAsset() {
        if (iconAsset == null) {
            iconAsset = UiAsset.getUiAsset(Config.QUEST_ICON_FOLDER + this.questIcon + ".png", Config.QUEST_ICON_DEFAULT, 0, 0, Config.QUEST_ICON_IMAGE_WIDTH, Config.QUEST_ICON_IMAGE_HEIGHT, false);
        }
        return iconAsset;
    }

    /**
     * Same lookup built from the announcer name, with the announcer default as the fallback.
     */
    public UiAsset getAnnouncerIconAsset() {
        if (announcerAsset == null) {
            announcerAsset = UiAsset.getUiAsset(Config.QUEST_ICON_FOLDER + getQuestAnnouncer() + ".png", Config.QUEST_ANNOUNCER_DEFAULT, 0, 0, Config.QUEST_ICON_IMAGE_WIDTH, Config.QUEST_ICON_IMAGE_HEIGHT, false);
        }
        return announcerAsset;
    }

    /**
     * Completion runs once the pending set empties; a repeated notice for a task already removed
     * finds the set still empty and calls questCompleted again, which returns early if the status
     * is already COMPLETED.
     */
    public void notifyQuestTaskCompletion(QuestTask questTask, boolean forceComplete) {
        pendingQuestTasks.remove(questTask);
        if (pendingQuestTasks.isEmpty())
            questCompleted(forceComplete);
    }

    public List<String> getDependsOnQuestIdList() {
        // An empty list is treated like a missing one, so a quest without prerequisites queries
        // AssetHelper on every call.
        if (dependsOnQuestIdList == null || dependsOnQuestIdList.size() == 0) {
            dependsOnQuestIdList = AssetHelper.getDependsOnQuests(this.id);
        }
        return dependsOnQuestIdList;
    }

    public int getDependsOnQuestCount() {
        if (getDependsOnQuestIdList() != null) {
            return getDependsOnQuestIdList().size();
        }
        return 0;
    }

    /**
     * Stops at the first GUIDED task whose GuidedTask reports forced; the instanceof check skips
     * GUIDED tasks whose activity task is some other type.
     */
    public boolean hasForcedGuidedTasks() {
        boolean isForced = false;
        for (QuestTask questTask : getQuestTasks()) {
            IActivityTask task = questTask.getActivityTaskType().getActivityTask(questTask.taskActivity);
            if (questTask.getActivityTaskType() == ActivityTaskType.GUIDED && task instanceof GuidedTask) {
                isForced = isForced ? true : ((GuidedTask) task).isForced();
                if (isForced)
                    break;
            }
        }
        return isForced;
    }

    public boolean hasGuidedTasks() {
        for (QuestTask questTask : getQuestTasks()) {
            if (questTask.getActivityTaskType() == ActivityTaskType.GUIDED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always asks for a server update and passes its own argument on as spawnAsset, with tasks
     * activated.
     */
    public void activate(boolean updateServer) {
        activate(true, updateServer);
    }

    /**
     * Forwards both flags unchanged and always activates the tasks.
     */
    public void activate(boolean updateServer, boolean spawnAsset) {
        activate(updateServer, true, spawnAsset);
    }

    /**
     * Returns false and does nothing more when the quest is already in activeQuests, otherwise
     * true. Order matters: the quest leaves conditionalActiveQuests first, tasks are queued or
     * completion runs, visibility is settled, and only then is the quest removed from
     * initializedQuests.
     */
    public boolean activate(boolean updateServer, boolean activateQuestTasks, boolean spawnAsset) {
        if (Config.DEBUG) {
            EventLogger.QUESTS.info("Activating Quest : " + this.id);
        }
        removeFromConditionalQuest(this);
        boolean ret = addToActiveQuest(this);
        if (!ret) return false;
        KiwiGame.uiStage.getGuidedTaskGroup().onQuestActivation(this);
        // Invisible quests, other than minigame and challenge ones, show their intro at once.
        if (!isVisible() && !isMinigameQuest() && !isChallengeQuest())
            showIntro();
        if (GameParameter.GameParam.SHOW_TRAIL_SWEEPER_INTRO.getBoleanValue(false) && isTrailSweeperQuest() && isVisible() && GameParameter.trailSweeperEnabled && isLocationSupported()) {
            showIntro();
            User.addToSeenQuests(this);
        } else {
            // For showing trail sweeper intro when it was completed on the marker map and in backend.
            PopUp currentPopUp = (PopUp) PopupGroup.getInstance().getCurrentPopUp();
            // As grouped here, the intro shows when trail sweeping is enabled for a visible trail
            // sweeper quest and the current popup's name starts with "TRAIL_SWEEPER_", or on its
            // own when a trail sweeper quest has guided tasks and suits the current location.
            if (GameParameter.trailSweeperEnabled && isTrailSweeperQuest() && isVisible() && (currentPopUp != null && currentPopUp.getName().startsWith ("TRAIL_SWEEPER_")) || (isTrailSweeperQuest() && hasGuidedTasks() && isLocationSupported())) {
                showIntro();
                User.addToSeenQuests(this);
            }
        }
        // A quest with no tasks has nothing to wait for, so it is completed and its dependents
        // activated right here, and activation still carries on below.
        if (getQuestTasks() != null && !getQuestTasks().isEmpty())
            pendingQuestTasks.addAll(getQuestTasks());
        else {
            // Quest has no tasks, complete right away.
            questCompleted(false);
            // activate next quests
            activateDependentQuest();
        }
        if(activateQuestTasks) {
            // Worked through: no task activated at a non-default location gives false, so visible
            // becomes false; any task activated, or the default location, gives true and visible
            // keeps its value.
            boolean updateQuestVisibleStatus = !activateQuestTasks(updateServer);
            // stays visible if any task was activated or the location is the default one
            if (updateQuestVisibleStatus && Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
                updateQuestVisibleStatus = false;
            } else {
                updateQuestVisibleStatus = true;
            }
            questTasksActivated = true;
            setVisible(visible && updateQuestVisibleStatus);
        }
        // When assets are not being spawned, a visible quest adds itself to the quest queue UI
        // here.
        if (!spawnAsset && isVisible())
            getQuestUI().populateQuestQueueUI();
        KiwiGame.uiStage.market.onActiveQuestModification(this, true);
        removeFromInitializedQuest(id);
        if (id.equals("hot_balloon_start_quest")) {
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "hot_balloon_active");
        }
        // Individual challenge tasks create their assets and energy HUD as soon as the quest
        // starts.
        if (isIndividualChallengeQuest()) {
            for (QuestTask task : getQuestTasks()) {
                task.generateAsset();
                task.checkAndAddEnergyHud();
            }
        }
        if (isClientSideQuest()) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("quest_id", id);
            EventManager.logBIEvent("start_quest", User.getLevel(DbResource.Resource.XP), data);
        }
        // Challenge quests still inside their user window initialize their Challenge; when assets
        // are not spawned, the pie baker actor is set up and the zoomed asset is stored in user
        // preferences.
        if (isChallengeQuest() && isActiveQuest() ) {
            getChallenge().initialize(this);
            if (!spawnAsset)
                PieBakerActor.initialize(spawnAsset);
            if (!spawnAsset)
                User.getUserPreferences().put(GameParameter.GameParam.ZOOMED_ASSET.name(), GameParameter.zoomedAsset);
        }

        return true;
    }

    public void setVisible(boolean b) {
         visible = b;
    }

    public void setOriginalVisible() {
        visibleOriginal = visible;
    }

    public void restoreOldVisible() {
        visible = visibleOriginal;
    }

    /**
     * Makes the quest visible only when isLocationSupported finds a task that fits the current
     * location.
     */
    public void setVisibleAsSupported() {
        visible = isLocationSupported();
    }

    // activates every task; returns true if any of them was activated
    public boolean activateQuestTasks(boolean updateServer) {
        // The ternary keeps true once any task has returned true, yet every task is still
        // activated.
        boolean isServerUpdationRequired = false;
        for (QuestTask questTask : getQuestTasks()) {
            isServerUpdationRequired = questTask.activate(updateServer) ? true : isServerUpdationRequired;
        }
        return isServerUpdationRequired;
    }

    // activate QuestTasks independent of server updation, usually called on restoring the quest.
    public void activateQuestTasksOnRestore() {
        for (QuestTask questTask : getQuestTasks()) {
            questTask.activateOnRestore();
        }
    }

    /**
     * Acts on statuses left by setStatusForDependentQuests: ACTIVATED and FORCE_ACTIVATED quests
     * start unless locked, ACTUAL_EXPIRED ones complete as forced, and PRE_ACTIVATED ones refresh
     * the HUD icon through this quest.
     */
    public void activateDependentQuest() {
        for (Quest iterQuest : getDependentQuestsList()) {
            switch (iterQuest.status) {
                case PRE_ACTIVATED:
                    showHudIconIfAny();
                    break;
                case ACTIVATED:
                case FORCE_ACTIVATED:
                    // Locked quests first look for their unlocking quest, which may set
                    // questLockStatus; while it is set the quest waits in conditionalActiveQuests
                    // instead of starting.
                    if (iterQuest.isLockedQuest())
                        iterQuest.hasDependentLockQuest();
                    if (!iterQuest.questLockStatus) {
                        // The single-argument activate asks for a server update with spawnAsset
                        // false; the popup description is shown only after the stage's second
                        // render.
                        iterQuest.activate(false);
                        if (FixedStage.secondRenderComplete)
                            iterQuest.checkAndShowPopupDesc();
                    } else {
                        addToConditionalQuest(iterQuest, false);
                    }
                    if(iterQuest.isChallengeQuest())
                        TeamChallenge.onChallengeActivation(iterQuest, false);
                    break;
                case ACTUAL_EXPIRED:
                    iterQuest.questCompleted(true);
                    break;
                default:
                    break;
            }
            // A challenge dependent resets the social widget whatever its status was.
            if(iterQuest.isChallengeQuest())
                KiwiGame.uiStage.activeModeHud.resetSocialWidget();
        }
    }

    public void showHudIconIfAny() {
        if (isVisible())
            getQuestUI().populateQuestQueueUI();
    }

    /**
     * True as soon as one dependent quest has forced guided tasks; no dependents gives false.
     */
    public boolean isNextQuestForced() {
        boolean isForced = false;
        for (Quest quest : getDependentQuestsList()) {
            if (quest.hasForcedGuidedTasks()) {
                isForced = true;
                break;
            }
        }
        return isForced;
    }

    /**
     * True as soon as one dependent quest has any guided task; no dependents gives false.
     */
    public boolean isNextQuestGuided() {
        boolean isGuided = false;
        for (Quest quest : getDependentQuestsList()) {
            if (quest.hasGuidedTasks()) {
                isGuided = true;
                break;
            }
        }
        return isGuided;
    }

    public boolean isSeen() {
        return User.getSeenQuests().contains(this.id);
    }

    /**
     * Synchronized on the quest, and the normal path sets COMPLETED inside it, so a second call
     * after a normal completion returns at the first check. USER_EXPIRED and
     * READY_FOR_ACTUAL_EXPIRY also end the call with nothing changed.
     */
    public synchronized void questCompleted(boolean forced) {
        if (QuestStatus.COMPLETED == status) {
            Gdx.app.debug(getClass().getName(), "Quest was already completed !!!!!. Being called two times");
            return;
        }
        if (getStatus().equals(QuestStatus.USER_EXPIRED) || getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)) {
            // quest already completed
            return;
        }
        // Fresh difference map that gathers reward amounts; the forced path sends it with nothing
        // added.
        Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
        // A visible quest the user has not seen yet is only parked in pendingCompletionQuests;
        // none of the steps below run for it on this call.
        if (isVisible() && !isSeen()) {
            addToPendingCompletionQuests(this);
        } else {
            // Free quest slot for next
            removeFromActiveQuests(this);
            KiwiGame.deviceApp.checkWebView("questcomplete"+id, true);
            // Completing an invisible unlocking quest activates the locked quest waiting on it in
            // conditionalActiveQuests.
            if(id.contains(Config.INVISIBLE_PREFIX_LOCKED_QUEST))
            updateLockedStatusFlag(this);
            KiwiGame.uiStage.getGuidedTaskGroup().onQuestComplete(this);
            onQuestComplete();

            // The queue UI refresh is skipped for asset sale quests and their puzzle children,
            // while minigame quests refresh in either case.
            if (isVisible() && !isAssetSaleQuest()  && !isAssetSalePuzzleQuest()) {
                getQuestUI().populateQuestQueueUI();
            }else if(isMinigameQuest()){
                getQuestUI().populateQuestQueueUI();
            }
            if (isVisible()) // quest can be considered complete only if complete from visible mode
                Achievement.notifyGooglePlayAchievementsIncrements("quest_complete_key", null, null, 1);
            // Forced completion skips rewards, dependent statuses and the outro; it only marks
            // ACTUAL_EXPIRED and sends the unchanged difference map with an empty dependent list.
            if (!forced) {
                // Special rewards with a positive quantity are applied right away: collectables by
                // item id, and resources by the item id upper-cased into a DbResource.Resource
                // name, each tagged with this quest's id.
                for (QuestSpecialReward specialReward : getSpecialRewards()) {
                    if (specialReward.quantity > 0) {
                        if (StringUtils.toLowerCase(specialReward.itemType).equals("collectable")) {
                            Map<String, String> genericData = new HashMap<String, String>();
                            genericData.put("quest_id", this.id);
                            User.addCollectableCount(Collectable.findById(specialReward.itemId), specialReward.quantity, null, genericData);
                        }
                        if (StringUtils.toLowerCase(specialReward.itemType).equals("resource")) {
                            Map<String, String> genericData = new HashMap<String, String>();
                            genericData.put("quest_id", this.id);
                            Map<DbResource.Resource, Integer> resourceCountDiffmap = User.getNewResourceDifferenceMap();
                            resourceCountDiffmap.put(DbResource.Resource.valueOf(Utility.toUpperCase(specialReward.itemId)), specialReward.quantity);
                            User.updateResourceCount(resourceCountDiffmap);
                            User.addResourceCountFromMinigame(resourceCountDiffmap, genericData);
                        }
                    }
                }
                // activate next quests
                setStatusForDependentQuests();
                // The outro is held in pendingOutroQuests only for an invisible quest with guided
                // tasks whose UI has an outro popup; otherwise it is shown now.
                if (getQuestUI().hasQuestOutroPopup() && this.visible == false && hasGuidedTasks()) {
                    addToPendingOutroQuests(this);
                } else {
                    getQuestUI().showQuestOutroPopup();
                }

                // Assigned only after setStatusForDependentQuests, which reads this quest's
                // earlier status to pass FORCE_ACTIVATED on to timed dependents.
                status = QuestStatus.COMPLETED;
                // Time to claim the reward
                for (QuestReward reward : getRewards()) {
                    // A live boost adds a percentage in integer math: quantity 50 with amount 20
                    // gives 50 + 20*50/100 = 60, while quantity 3 with amount 10 adds 30/100 = 0.
                    // Rewards ending at zero or below stay out of the map.
                    int quantity = reward.quantity;
                    UserAsset.BoostData boost = UserAsset.getBoost(reward.getResource());
                    if (boost != null && boost.endTime > Utility.getCurrentEpochTimeOnServer()) {
                        quantity += boost.amount * reward.quantity / 100;
                    }
                    if (quantity > 0)
                        resourceDiffMap.put(reward.getResource(), quantity);
                }
                // The server gets the quest, its dependents and the reward map in one
                // QUEST_UPDATE; local resource counts are updated further down.
                if (!isClientSideQuest())
                    ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, getDependentQuestsList(), resourceDiffMap, true);
                else {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("quest_id", id);
                    EventManager.logBIEvent("complete_quest", User.getLevel(DbResource.Resource.XP), data);
                }

                ASSeries.onQuestComplete(this);
                BonusCenterModel.onQuestComplete(this);
                QuestSeries.checkAndComplete(this);
                // The counter lives in a string preference defaulting to "0"; a first completion
                // parses 0 and stores 1, locally and on the server.
                String key = "quest_complete_counter";
                String value = User.getPreference(key, "0");
                int count = Integer.parseInt(value);
                ServerApi.addUserPreferencesOnServer(key, Integer.toString(count), true);
                count++;
                User.setPreference(key, count);
                ServerApi.addUserPreferencesOnServer(key, count + "", true);
                // Update the resource counts with the rewards
                User.updateResourceCount(resourceDiffMap);
                // Announces "qc_" plus the id as a game event, the same prefix isPuzzleQuest looks
                // for in task actions.
                QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "qc" + "_" + id);

                if (isVisible())
                    QuestTask.notifyAction(ActivityTaskType.QUEST_STATUS, QuestStatusTask.DEFAULT_TARGET, QuestStatus.COMPLETED);
            } else {
                status = QuestStatus.ACTUAL_EXPIRED;
                if (!isClientSideQuest())
                    ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, new ArrayList<Quest>(), resourceDiffMap, true);
            }
        }
    }

    /*
     * this hook will be called on quest completion.
     */
    public void onQuestComplete() {
    }

    private static void addToPendingOutroQuests(Quest quest) {
        pendingOutroQuests.put(quest, System.currentTimeMillis());
    }

    private static void addToPendingCompletionQuests(Quest quest) {
        pendingCompletionQuests.add(quest);
    }

    /**
     * Loaded once and cached; unlike the prerequisite list, an empty result is kept.
     */
    private List<Quest> getDependentQuestsList() {
        if (dependentQuestList == null) {
            dependentQuestList = AssetHelper.getDependentQuests(id);
        }
        return dependentQuestList;
    }

    /**
     * For each dependent: counts this completion and, once the count reaches the number of
     * prerequisites, picks a status from the quest's timing, then its bundle, else ACTIVATED;
     * short of that it becomes INITIALIZED. Example: a quest with two prerequisites stays
     * INITIALIZED after the first finishes and is evaluated after the second.
     */
    private void setStatusForDependentQuests() {
        for (Quest iterQuest : getDependentQuestsList()) {
            // A completed asset sale puzzle dependent ends the whole loop, so dependents after it
            // are not updated.
            if(iterQuest.isAssetSalePuzzleQuest()&& iterQuest.getStatus() == QuestStatus.COMPLETED ){
                return;
            }
            // Reusing the instance stored in initializedQuests keeps the counter in one object
            // across completions of different prerequisites.
            Quest initializedQuest = Quest.initializedQuests.get(iterQuest.id);
            if (initializedQuest == null) {
                Quest.initializedQuests.put(iterQuest.id, iterQuest);
            } else {
                iterQuest = initializedQuest;
            }
            // A visible minigame quest makes its dependents visible.
            if(isMinigameQuest() && visible){
                iterQuest.setVisible(true);
            }
            iterQuest.numberOfDependsOnQuestCompleted++;
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            if (iterQuest.numberOfDependsOnQuestCompleted >= iterQuest.getDependsOnQuestIdList().size()) {
                if (iterQuest.isSpecialQuest()) {
                    // Timed dependents of a FORCE_ACTIVATED quest take that status without their
                    // times being checked.
                    if (this.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {
                        iterQuest.status = QuestStatus.FORCE_ACTIVATED;
                        continue;
                    }
                    // Times are compared with server now: before the actual start gives
                    // PRE_ACTUAL_START and a place in initializedQuests; before the user start
                    // gives PRE_ACTIVATED and a conditional slot; at or after the user end gives
                    // ACTUAL_EXPIRED; inside the user window falls through to the bundle check.
                    if ((currentTime - iterQuest.getSpecialTime(ACTUAL_START_TIME) < 0)) {
                            iterQuest.status = QuestStatus.PRE_ACTUAL_START;
                            addToInitializedQuest(iterQuest);
                            continue;

                    } else if ((currentTime - iterQuest.getSpecialTime(USER_START_TIME) < 0)) {
                        iterQuest.status = QuestStatus.PRE_ACTIVATED;
                        addToConditionalQuest(iterQuest, false);
                        continue;
                    } else if ((currentTime - iterQuest.getSpecialTime(USER_END_TIME) >= 0)) {
                        // Actual expired
                        iterQuest.status = QuestStatus.ACTUAL_EXPIRED;
                        removeFromInitializedQuest(iterQuest.id);
                        continue;
                    }
                }
                // A bundle that is not live has either expired, ending the quest, or not yet
                // started, putting it in PRE_ACTUAL_START.
                if (iterQuest.bundleid != null && !iterQuest.bundleid.equals("")) {
                    // check for to be active or expired
                    if (!ContentBundle.isLiveBundle(iterQuest.bundleid)) {
                        if (ContentBundle.isExpiredBundle(iterQuest.bundleid)) {
                            // bundle expired
                            iterQuest.status = QuestStatus.ACTUAL_EXPIRED;
                            removeFromInitializedQuest(iterQuest.id);
                        } else {
                            // bundle is in wait mode, so set quest to pre-actual start
                            iterQuest.status = QuestStatus.PRE_ACTUAL_START;
                        }
                        continue;
                    }
                }
                iterQuest.status = QuestStatus.ACTIVATED;
            } else {
                iterQuest.status = QuestStatus.INITIALIZED;
            }
        }
    }

    /**
     * Before its tasks are activated the quest is completed directly; afterwards every task is
     * finished, completed ones included, and tasks whose target the current location does not
     * support end as actual-expired instead.
     */
    public void forceComplete(boolean forced) {
        if (!questTasksActivated) {
            // Quests tasks are not activated for this quest, quest is either active or needs to be removed
            questCompleted(forced);
        } else {
            // The quest tasks are already activated for the quest, complete each one
            for (QuestTask task : getQuestTasks()) {
                if (!Config.CURRENT_LOCATION.isSupported(task.activityTask.getTargetId(), task.getActivityTaskType())) {
                    task.finishOnActualExpired();
                    continue;
                }
                task.forceFinishQuestTask(true, forced);
            }
        }
    }

    /**
     * Collects the unfinished tasks first and finishes only those, with the same location rule as
     * forceComplete.
     */
    public void forceCompleteNew(boolean forced) {
        if (!questTasksActivated) {
            // Quests tasks are not activated for this quest, quest is either active or needs to be removed
            questCompleted(forced);
        } else {
            // The quest tasks are already activated for the quest, complete each unfinished one
            List<QuestTask> tasks = new ArrayList<QuestTask>();
            for (QuestTask task : getQuestTasks()) {
                if (!task.isCompleted()) {
                    tasks.add(task);
                }
            }
            for (QuestTask task : tasks) {
                if (!Config.CURRENT_LOCATION.isSupported(task.activityTask.getTargetId(), task.getActivityTaskType())) {
                    task.finishOnActualExpired();
                    continue;
                }
                task.forceFinishQuestTask(true, forced);
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Activates every first quest with a server update, passing true as spawnAsset through the
     * single-argument activate.
     */
    @Deprecated
    public static void activateInitialQuests() {
        List<Quest> firstQuests = AssetHelper.getFirstQuests();
        for (Quest quest : firstQuests) {
            quest.activate(true);
        }
    }

    /**
     * Removal also notifies the market; for a quest not in the list only the notice happens.
     */
    public static void removeFromActiveQuests(Quest quest) {
        Quest.activeQuests.remove(quest);
        KiwiGame.uiStage.market.onActiveQuestModification(quest, false);
    }

    /**
     * Returns false when a quest with the same id is already active, which activate uses to stop a
     * second activation.
     */
    public static boolean addToActiveQuest(Quest quest) {
        if (!Quest.activeQuests.contains(quest)) {
            Quest.activeQuests.add(quest);
            return true;
        }
        return false;
    }

    /**
     * Compares ids without regard to case; null entries in the list are skipped.
     */
    public static boolean isActiveQuest(String id) {
        for (Quest quest : activeQuests) {
            if (quest != null) {
                if (quest.id.toLowerCase().equalsIgnoreCase(id.toLowerCase()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Outside the default location a quest always enters hidden, while at the default location it
     * keeps its visibility. With spawnAsset false its HUD icon is shown when visible. A quest
     * already present returns false with its visibility untouched.
     */
    public static boolean addToConditionalQuest(Quest quest, boolean spawnAsset) {
        if (!conditionalActiveQuests.contains(quest)) {
            boolean visible = quest.visible;
            if(Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
                quest.visible = false;
            }
            quest.visible = quest.visible && visible;
            conditionalActiveQuests.add(quest);
            if (!spawnAsset)
                quest.showHudIconIfAny();
            return true;
        }
        return false;
    }

    private static void removeFromConditionalQuest(Quest quest) {
        conditionalActiveQuests.remove(quest);
    }

    public static void addToInitializedQuest(Quest quest) {
        initializedQuests.put(quest.id, quest);
    }

    private static void removeFromInitializedQuest(String id) {
        initializedQuests.remove(id);
    }

    /**
     * The default location supports every quest; elsewhere a quest needs at least one task whose
     * target the location supports, and a quest without tasks is unsupported.
     */
    public boolean isLocationSupported() {
        if(Config.CURRENT_LOCATION == GameLocation.DEFAULT)
            return true;
        List<QuestTask> questTasks = getQuestTasks();
        if (questTasks == null || questTasks.isEmpty())
            return false;

        for (QuestTask questTask : questTasks) {
            ActivityTaskType activityTaskType = questTask.getActivityTaskType();
            IActivityTask task = activityTaskType.getActivityTask(questTask.taskActivity);
            if (Config.CURRENT_LOCATION.isSupported(task.getTargetId(), activityTaskType)) {
                return true;
            }
        }
        // Quest is not supported for the location.
        return false;
    }

    /**
     * Clears all five static collections; disposeOnVisitingLocation does exactly the same.
     */
    public static void disposeOnFinish() {
        Quest.activeQuests.clear();
        Quest.initializedQuests.clear();
        pendingOutroQuests.clear();
        pendingCompletionQuests.clear();
        Quest.conditionalActiveQuests.clear();
    }

    public static void disposeOnVisitingLocation() {
        disposeOnFinish();
    }

    /**
     * Built from id alone to match equals; a null id hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Quest other = (Quest) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    /**
     * True once a timed quest reaches its user start time.
     */
    public boolean isStartedIfSpecialQuest(){
        return isSpecialQuest() && (Utility.getCurrentEpochTimeOnServer() >= getSpecialTime(USER_START_TIME)) ;
    }

    /**
     * A quest counts as timed when any of the three special times is above zero.
     */
    public boolean isSpecialQuest() {
        return getSpecialTime(Quest.ACTUAL_START_TIME) > 0 || (getSpecialTime(Quest.USER_START_TIME) > 0) || (getSpecialTime(Quest.USER_END_TIME) > 0);
    }

    public boolean isMinigameQuest() {
        return id.endsWith("_mg");
    }
    public boolean isHibernateQuest() {
        return Utilities.toLowerCase(id).startsWith(Config.HIBERNATE_QUEST_PREFIX);
    }
    public boolean showFBbanner() {
        String questIdLowerCase = Utilities.toLowerCase(id);
        return questIdLowerCase.startsWith(Config.HIBERNATE_QUEST_PREFIX + "fb_") || questIdLowerCase.startsWith("fb_") || questIdLowerCase.startsWith("lt_fb_");
    }
    public boolean isLockedQuest() {
        return Utilities.toLowerCase(id).contains(Config.LOCKED_QUEST_SUBSTRING);
    }

    /**
     * For a locked id, the unlocking quest's name swaps everything up to and including
     * Config.LOCKED_QUEST_SUBSTRING for Config.INVISIBLE_PREFIX_LOCKED_QUEST, so an id made of p,
     * that substring and x gives the prefix followed by x. questLockStatus becomes true when the
     * user holds that quest and its definition exists. A locked quest still waiting is set
     * ACTIVATED; any other quest moves between ACTIVATED and HIBERNATE using per-quest
     * preferences.
     */
    public void updateHibernateStatus() {
        boolean isLocked=false;
        isLocked = id.contains(Config.LOCKED_QUEST_SUBSTRING);
        if (isLocked) {
            int ix = id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
            String unlockedQuestId = id.substring(0, ix);
            String unlockedQuestName = id.replace(unlockedQuestId + Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
            for (UserQuest userQuest : User.userDataWrapper.userQuests) {
                if (Utilities.toLowerCase(userQuest.getQuestId()).equals(unlockedQuestName))
                {
                    if(AssetHelper.getQuest(userQuest.getQuestId())!=null){
                        questLockStatus = true;
                    }
                }
            }
        }
        if (questLockStatus || !isLocked) {
            long newTS = Utility.getCurrentEpochTimeOnServer();
            String newTSStr = newTS + "";
            long lastActiveTs = Long.parseLong(IUserPrefs.LAST_ACTIVE_TIME.getPrefsValue(this.id, "0"));
            long lastHibernateTs = Long.parseLong(IUserPrefs.LAST_HIBERNATE_TIME.getPrefsValue(this.id, "0"));
            // The first call stores now as both timestamps, so durations are counted from that
            // moment.
            if (lastActiveTs == 0) {
                IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(this.id, newTSStr);
                lastActiveTs = newTS;
            }
            if (lastHibernateTs == 0) {
                IUserPrefs.LAST_HIBERNATE_TIME.setPrefsValue(this.id, newTSStr);
                lastHibernateTs = newTS;
            }
            int count = Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(this.id, "0"));
            switch (getStatus()) {
            // ACTIVATED quests expire once their display count exceeds
            // GameParameter.fbQuestActivateCount, which also resets the count; otherwise they
            // hibernate after activeFbDuration since the last hibernate time. Example: a limit of
            // 3 with a count of 4 expires the quest.
            case ACTIVATED:
                if (count > GameParameter.fbQuestActivateCount) {
                    IUserPrefs.DISPLAY_COUNT.setPrefsValue(this.id, "0");
                    setStatus(QuestStatus.ACTUAL_EXPIRED, true);
                    break;
                } else if (newTS - lastHibernateTs > GameParameter.activeFbDuration) {
                    setStatus(QuestStatus.HIBERNATE, true);
                    IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(this.id, newTSStr);
                }
                break;
            // HIBERNATE quests expire on the same count check, or wake after hibernateFbDuration
            // since the last active time, adding one display and stamping both times.
            case HIBERNATE:
                if (count > GameParameter.fbQuestActivateCount) {
                    IUserPrefs.DISPLAY_COUNT.setPrefsValue(this.id, "0");
                    setStatus(QuestStatus.ACTUAL_EXPIRED, true);
                    break;
                } else if (newTS - lastActiveTs > GameParameter.hibernateFbDuration
                        && Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(this.id, "0")) <= GameParameter.fbQuestActivateCount) {
                    setStatus(QuestStatus.ACTIVATED, true);
                    IUserPrefs.DISPLAY_COUNT.setPrefsValue(this.id, (count + 1) + "");
                    IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(this.id, newTSStr);
                    IUserPrefs.LAST_HIBERNATE_TIME.setPrefsValue(this.id, newTSStr);
                }
                break;
            default:
                break;
            }
        } else {
            setStatus(QuestStatus.ACTIVATED, true);
        }
    }

    public boolean isStaticLocationQuest() {
        if (id.startsWith("port_royal_2_02_ship_pr")) {
            return true;
        }
        return false;
    }

    /**
     * Asset sale ids start with "as_series"; "last" anywhere in the id marks the final quest,
     * which is excluded here and matched by isAssetSaleLastQuest.
     */
    public boolean isAssetSaleQuest() {
        return id.startsWith("as_series") && !this.id.contains("last");
    }

    /**
     * A puzzle quest belongs to an asset sale when its parent is a non-last asset sale quest; no
     * parent, or a parent AssetHelper cannot find, gives false.
     */
    public boolean isAssetSalePuzzleQuest() {
        if (this.parent != null) {
            Quest parent = AssetHelper.getQuest(this.parent);
            if (parent != null) {
                return parent.isAssetSaleQuest();
            }
        }
        return false;
    }

    public boolean isAssetSaleLastQuest() {
        return id.startsWith("as_series") && this.id.contains("last");
    }

    /**
     * Reads the fourth underscore-separated part: "as_series_a_1" splits into as, series, a and 1,
     * giving true.
     */
    public boolean isAssetSaleFirstQuest() {
        return id.startsWith("as_series") && this.id.split("_")[3].equals("1");
    }

    public boolean isBonusCenterQuest() {
        if (id.startsWith(Config.BONUS_CENTER_QUEST_PREFIX)) {
            return true;
        }
        return false;
    }

    public boolean isChallengeQuest() {
        if (id.startsWith("challenge")) {
            return true;
        }
        return false;
    }

    public boolean isIndividualChallengeQuest() {
        if (id.startsWith("individual_challenge")) {
            return true;
        }
        return false;
    }

    public Challenge getChallenge() {
        return AssetHelper.getChallengeById(id);
    }

    public boolean isFirstChallengeGUEQuest() {
        // && binds tighter than ||, so the old-flow flag gates only the "team_challenge_gue1"
        // match; the two Config-based ids match regardless of it.
        if ((GameParameter.enableOldTeamChallengesFlow && id.equals("team_challenge_gue1") || id.equals(Config.TEAM_FORMATION_GUE + "1") || id.equals(Config.TEAM_ACTIVITY_STARTED_GUE + "1"))) {
            return true;
        }
        return false;
    }

    public boolean isLastChallengeGUEQuest() {
        // Same grouping as isFirstChallengeGUEQuest, with the ending numbers 12, 11 and 10.
        if ((GameParameter.enableOldTeamChallengesFlow && id.equals("team_challenge_gue12") || id.equals(Config.TEAM_FORMATION_GUE + "11") || id.equals(Config.TEAM_ACTIVITY_STARTED_GUE + "10"))) {
            return true;
        }
        return false;
    }

    public boolean isChallengeGUEQuest() {
        // Same grouping, but with contains, so every quest in those series matches.
        if ((GameParameter.enableOldTeamChallengesFlow && id.contains("team_challenge_gue") || id.contains(Config.TEAM_FORMATION_GUE) || id.contains(Config.TEAM_ACTIVITY_STARTED_GUE))) {
            return true;
        }
        return false;
    }

    public boolean isEnergyGUEQuest() {
        if (id.contains("energy_gue"))
            return true;
        return false;
    }

    public boolean isPieBakerGUEQuest() {
        if (id.contains(PieBakerActor.PIE_BAKER_GUE))
            return true;
        return false;
    }

    /**
     * The last quest of the series is the one with no dependents.
     */
    public boolean isPieBakerGUELastQuest() {
        return isPieBakerGUEQuest() && getDependentQuestsList().isEmpty();
    }

    /*
     * Fetches the challenge quest which is supposed to be activated and added in the quest queue,
     * clearing expired team challenges on the client side.
     */
    public static Quest getFirstChallengeQuest() {
        if (!GameParameter.teamChallengeEnabled) {
            return null;
        }
        Quest firstQuest = null;
        // Prefers the first active challenge quest whose user end has not passed, then the first
        // such conditional one.
        for (Quest quest : Quest.activeQuests) {
            if (quest.isChallengeQuest() && !quest.isUserExpiredQuest()) {
                firstQuest = quest;
                break;
            }
        }
        if (firstQuest == null) {
            // Check in case the current active is not getting selected because of Dependent Quest
            for (Quest quest : Quest.conditionalActiveQuests) {
                if (quest.isChallengeQuest() && !quest.isUserExpiredQuest()) {
                    firstQuest = quest;
                    break;
                }
            }
        }
        // Team challenges are copied into a separate list before sorting, so removing entries from
        // TeamChallenge.teamChallenges inside the loop does not disturb the iteration.
        ArrayList<TeamChallenge> sortedTeamChallenges = new ArrayList<TeamChallenge>();
        for (TeamChallenge team : TeamChallenge.teamChallenges.values())
            sortedTeamChallenges.add(team);
        Collections.sort(sortedTeamChallenges, new TeamChallengeComparator());
        for (TeamChallenge temp : sortedTeamChallenges) {
            // A challenge matching the current quest, or any challenge when none was found yet,
            // supplies the returned quest. Example: with no quest found and challenges A then B,
            // A's quest is chosen and B is then checked for cleanup.
            if (firstQuest == null || firstQuest.id.equals(temp.challengeId)) {
                firstQuest = AssetHelper.getQuest(temp.challengeId);
                continue;
            } else {
                // found challenge to be cleared on Client Side
                UserChallenge userchallenge = UserChallenge.getUserChallengebyId(temp.challengeId);
                // A non-current challenge whose user challenge is EXPIRED, BOOST_EXPIRED or
                // BOOST_REWARDED is marked actual-expired, reported to the server and dropped from
                // the map.
                if (userchallenge != null && (userchallenge.status.equals(UserChallenge.UserChallengeStatus.EXPIRED.getName()) || userchallenge.status.equals(UserChallenge.UserChallengeStatus.BOOST_EXPIRED.getName()) || userchallenge.status.equals(UserChallenge.UserChallengeStatus.BOOST_REWARDED.getName()))) {
                    temp.status = Utilities.toLowerCase(TeamChallenge.TeamChallengeStatus.ACTUAL_EXPIRED.getName());
                    ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_SET_STATUS, temp, null, null, null, true, true);
                    TeamChallenge.teamChallenges.remove(temp.challengeId);
                }
            }
        }
        return firstQuest;
    }

    /**
     * 
     * @return List<Quest> list of active and conditional active challenge quests of the user at any given time
     */
    public static List<Quest> getChallengeQuests() {
        // Active quests come first; a quest in both lists appears twice.
        List<Quest> challengeQuests = new ArrayList<Quest>();
        for (Quest quest : Quest.activeQuests) {
            if(quest.isChallengeQuest())
                challengeQuests.add(quest);
        }
        for (Quest quest : Quest.conditionalActiveQuests) {
            if (quest.isChallengeQuest())
                challengeQuests.add(quest);
        }
        return challengeQuests;
    }

    public boolean isActiveOrConditionalActiveQuest() {

        // Listed quests count only while USER_END_TIME is still ahead of server time;
        // isInActiveQuestList checks list membership alone.
        if((activeQuests.contains(this) && this.getSpecialTime(USER_END_TIME) > Utility.getCurrentEpochTimeOnServer()) || (conditionalActiveQuests.contains(this) && this.getSpecialTime(USER_END_TIME) > Utility.getCurrentEpochTimeOnServer()))
            return  true;
        return false;
    }

    public boolean isActiveQuest() {
        // Same time rule as isActiveOrConditionalActiveQuest, applied to activeQuests only.
        if(activeQuests.contains(this) && this.getSpecialTime(USER_END_TIME) > Utility.getCurrentEpochTimeOnServer())
            return true;
        return false;
    }

    public boolean isInActiveQuestList() {
        if(activeQuests.contains(this))
            return true;
        else
            return false;
    }

    /**
     * True strictly after the user end time.
     */
    public boolean isUserExpiredQuest(){
        return Utility.getCurrentEpochTimeOnServer() - this.getSpecialTime(USER_END_TIME) > 0 ? true : false;
    }

    public boolean isUserExpiredTimePassed(){
        // 100 second buffer after the user end time
        return Utility.getCurrentEpochTimeOnServer() - this.getSpecialTime(USER_END_TIME) > 100 ? true : false;
    }

    /**
     * Example: with deltaEndTime 2 the margin is 7200, so a quest 7000 past its user end is
     * user-expired but not actual-expired.
     */
    public boolean isActualExpiredQuest(){
        return Utility.getCurrentEpochTimeOnServer() - this.getSpecialTime(USER_END_TIME) > this.getDeltaEndTime() ? true : false;
    }

    /**
     * Example: "le_01_x" gives true and "le_1" false; quests without timing are never first.
     */
    public boolean isFirstSpecialQuest() {
        if(this.isSpecialQuest()){
            String[] input = id.split("_");
            if(input !=null && input.length  >=2 && input[1].equals("01")){
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean hasSpecialIntroPopUp(){
        return AssetHelper.getInstance(PopupDefinition.class, id)!=null;
    }

    /**
     * The cast returns the shared map itself, so changes through it affect initializedQuests.
     */
    public static HashMap<String,Quest> getInitializedQuestMap(){
        return (HashMap<String,Quest>)Quest.initializedQuests;
    }

    public long getSpecialTime(String key){
        return specialTimesMap.getValue(key);
    }

    /**
     * Multiplies the stored value by 3600, so 2 becomes 7200 on the same scale as the server epoch
     * differences it is compared with.
     */
    public long getDeltaEndTime(){
        return this.deltaEndTime*3600;
    }

    /*
     * Restores the quest tasks and completes the quest if all of them are completed
     */
    public void checkAndComplete() {
        // A quest with no tasks keeps completed true and is completed at once.
        boolean completed = true;
        // activate Quest Tasks
        activateQuestTasksOnRestore();
        for (QuestTask task : getQuestTasks()) {
            if (!task.isCompleted()) {
                completed = false;
            }
        }
        if (completed) {
            // Complete the Quest
            questCompleted(false);
        }
    }

    public static void onBundleExpire(ContentBundle bundle) {
        // Matches are gathered first because questCompleted can remove a quest from activeQuests,
        // which would break iterating that list directly.
        List<Quest> quests = new ArrayList<Quest>();
        for (Quest quest : activeQuests) {
            if (quest.bundleid != null && quest.bundleid.equals(bundle.id)) {
                quests.add(quest);
            }
        }
        for (Quest quest : quests) {
            quest.questCompleted(true);
        }
    }

    public boolean isBundledQuest() {
        if (this.bundleid != null && !this.bundleid.equals(""))
            return true;
        else
            return false;
    }

    /**
     * The pending outro and pending completion collections are not counted.
     */
    public static boolean isQuestSystemActivated() {
        return activeQuests.size() > 0 || Quest.initializedQuests.size() > 0 || conditionalActiveQuests.size() > 0;
    }

    /**
     * Names are the lowercased constants: "le", "bundle" and "regular".
     */
    public static enum QuestType {
        LE, BUNDLE, REGULAR;

        public String getName() {
            return Utility.toLowerCase(this.name());
        }
    }

    /**
     * Timing wins over bundle: a timed quest inside a bundle reports "le".
     */
    public String getType() {
        if (isSpecialQuest()) {
            return QuestType.LE.getName();
        } else if (isBundledQuest()) {
            return QuestType.BUNDLE.getName();
        } else
            return QuestType.REGULAR.getName();
    }


    /**
     * Derives the unlocking quest's name as updateHibernateStatus does, compares it with lowercase
     * active ids and initializedQuests keys, and only ever sets questLockStatus to true. The id
     * must contain Config.LOCKED_QUEST_SUBSTRING; activateDependentQuest checks isLockedQuest
     * before calling.
     */
    public void hasDependentLockQuest() {

        int ix = id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
        String unlockedQuestId = id.substring(0, ix);
        String unlockedQuestName = id.replace(unlockedQuestId + Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
        int activeQuestsSize = activeQuests.size();

        for (int i = 0; i < activeQuestsSize; i++) {
            if (Utilities.toLowerCase(activeQuests.get(i).id).equals(unlockedQuestName)) {
                questLockStatus = true;
                return;
            }
        }
        if (initializedQuests.containsKey(unlockedQuestName)) {
            questLockStatus = true;
        }

    }

    /**
     * Reverses the mapping: the invisible prefix in the unlocking quest's id becomes the locked
     * substring, and the last conditional quest whose lowercase id contains it is chosen. That
     * quest is unlocked and activated with no server update and no asset spawn; for a client-side
     * unlocking quest, tasks with progress are then sent as QUEST_TASK_UPDATE.
     */
    private static void updateLockedStatusFlag(Quest unlockedQuest) {
        String startsWithstr = unlockedQuest.id.replace(Config.INVISIBLE_PREFIX_LOCKED_QUEST, Config.LOCKED_QUEST_SUBSTRING);
        int conditionalActiveQuestsSize = conditionalActiveQuests.size();
        Quest lockedQuest = null;
        for (int i = 0; i < conditionalActiveQuestsSize; i++) {
            Quest activeQuest = conditionalActiveQuests.get(i);
            if (Utilities.toLowerCase(activeQuest.id).contains(startsWithstr)) {
                lockedQuest = activeQuest;
            }
        }
        if (lockedQuest != null) {
            boolean flag = false;
            lockedQuest.questLockStatus = flag;
            boolean activateSuccessful = lockedQuest.activate(flag, true, false);
            if(activateSuccessful) {
                for (QuestTask task : unlockedQuest.getQuestTasks()) {
                    if (activateSuccessful && task.currentQuantity > 0 && unlockedQuest.isClientSideQuest()) {
                        ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, task, null, true);
                    }
                }
            }
        }
    }


    /**
     * True for ids without the locked substring, or for a locked quest once questLockStatus is
     * set.
     */
    public boolean isNotLockedQuest() {
        if (questLockStatus||(!id.contains(Config.LOCKED_QUEST_SUBSTRING))) {
            return true;
        }
        else
            return false;
    }
    /**
     * Needs at least one task. The first task's activity task is looked up again and stored; a
     * premium LE asset hidden by GameParameter.showPremiumAsset sets Shop.refreshCategory, and for
     * challenge quests the challenge asset's category then overrides it.
     */
    public void refreshLEAssetCategory() {
        // refresh LE assets from featured category
        QuestTask questTask = getQuestTasks().get(0);
        IActivityTask activityTask = questTask.getActivityTaskType().getActivityTask(questTask.taskActivity);
        if (activityTask != null) {
            questTask.activityTask = activityTask;
            Object target = questTask.activityTask.getTarget();
            if (target instanceof Asset) {
                Asset asset = (Asset) target;
                if (asset.isLEPremiumAsset() && !GameParameter.showPremiumAsset) {
                    Shop.refreshCategory = Utility.toLowerCase(asset.getAssetCategory().id);
                }
            }
        }
        // refresh challenge assets from featured category
        if (isChallengeQuest()) {
            Challenge challenge = getChallenge();
            Asset challengeAsset = challenge.getLimitedChallengeAsset();
            if (challengeAsset != null) {
                Shop.refreshCategory = Utility.toLowerCase(challengeAsset.getAssetCategory().id);
            }
        }
    }

    /**
     * Restarts a quest: FORCE_ACTIVATED after its user end, ACTIVATED before it, both sent to the
     * server. It rejoins activeQuests if missing, refills the pending set, resets every task and
     * activates them with no server updates.
     */
    public void reset() {
        if (isUserExpiredQuest())
            setStatus(QuestStatus.FORCE_ACTIVATED, true);
        else
            setStatus(QuestStatus.ACTIVATED, true);
        addToActiveQuest(this);
        pendingQuestTasks.addAll(getQuestTasks());
        for (QuestTask task : getQuestTasks()) {
            task.reset();
        }
        activateQuestTasks(false);
    }

    public boolean isSkippedQuest() {
        return substatus != null && substatus.equals(SKIPPED);
    }

    /**
     * The market refresh runs even when the skip is refused for lack of gold. Example: a skipcost
     * of 5 with 3 gold opens the JamPopup and charges nothing. A successful skip charges gold on
     * the server and locally, then activates every dependent with a server update and reports them
     * in QUEST_UPDATE.
     */
    public void skip() {
        unlockAssetInMarket();
        if (!isSkippedQuest()) {
            if (User.getResourceCount(DbResource.Resource.GOLD) < skipcost) {
                JamPopup.show(null, DbResource.Resource.GOLD, skipcost, JamPopup.JamPopupSource.QUEST_SKIP, id, "skip");
                return;
            }
            setSubstatus(SKIPPED, true);

            Map<DbResource.Resource, Integer> spentResourceDiffMap = User.getNewResourceDifferenceMap();
            spentResourceDiffMap.put(DbResource.Resource.GOLD, -skipcost);
            ServerApi.takeAction(ServerAction.QUEST_SKIP, this, spentResourceDiffMap, true, false);
            // reduce cost right now
            User.updateResourceCount(spentResourceDiffMap);
            setStatusForDependentQuests();
            // activate dependent quests right now
            for (Quest quest : getDependentQuestsList()) {
                quest.activate(true, false);
            }
            ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, getDependentQuestsList(), null, true);
        }
    }

    public boolean isTrailSweeperQuest() {
        return id.startsWith("trail_sweeper") || id.startsWith("LE_trail_sweeper");
    }

    public boolean isFinished() {
        return substatus != null && substatus.equals(FINISHED);
    }

    /**
     * True once lastTime is set and server time has passed it.
     */
    public boolean isOver() {
        return lastTime > 0 && Utility.getCurrentEpochTimeOnServer() - lastTime > 0;
    }

    // stores the quest under its asset sale series in the given preference, as "seriesId:questId,questId..."
    void addQuestsToPreference(String key) {
        ASSeries series = ASSeries.getInstance(id);
        String preference = User.getPreference(key, "");
        String value = null;
        // Example: preference "s1:q1" for series s1 and id q2 becomes "s1:q1,q2"; a preference
        // naming another series is replaced by "s1:q2".
        if (preference != null && preference.length() > 0) {
            String[] parts = preference.split(":");
            if (parts[0].equals(series.id))
                value = parts[0] + ":" + parts[1] + "," + id;
        }
        if (value == null)
            value = series.id + ":" + id;
        ServerApi.addUserPreferencesOnServer(key, value, true);
        User.setPreference(key, value);
    }

    public void markAsFinished() {
        unlockAssetInMarket();
        if (!isFinished())
            setSubstatus(FINISHED, true);
    }

    /**
     * Repopulates the featured market category only while the quest is neither finished nor
     * skipped, so the callers trigger it before their substatus changes.
     */
    private void unlockAssetInMarket() {
        if (!isFinished() && !isSkippedQuest())
            KiwiGame.uiStage.market.rePopulateCategory(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
    }

    public long getUserExpiredTime() {
        return getSpecialTime(USER_END_TIME) - Utility.getCurrentEpochTimeOnServer();
    }

    /**
     * True only when every task is a GameEventTask whose action starts with "qc_", the prefix
     * questCompleted announces; a quest with no tasks also gives true. getAssetPuzzle applies the
     * same test.
     */
    public boolean isPuzzleQuest() {
        for (QuestTask task : getQuestTasks()) {
            if (!(task.getActivityTask() instanceof GameEventTask && ((GameEventTask) task.activityTask).getAction().startsWith("qc_")))
                return false;
        }
        return true;
    }

    public boolean getAssetPuzzle() {
        for (QuestTask task : getQuestTasks()) {
            if (!(task.getActivityTask() instanceof GameEventTask && ((GameEventTask) task.activityTask).getAction().startsWith("qc_")))
                return false;
        }
        return true;
    }

    /**
     * True when any task's game event action starts with "puzzle".
     */
    public boolean isPuzzleSubQuest() {
        for (QuestTask task : getQuestTasks()) {
            if (task.getActivityTask() instanceof GameEventTask && ((GameEventTask) task.activityTask).getAction().startsWith("puzzle"))
                return true;
        }
        return false;
    }

    public boolean isAssetSale() {
        return isAssetSaleLastQuest() || isAssetSaleQuest() || isAssetSalePuzzleQuest();
    }

    /**
     * A null or empty parent id gives null.
     */
    public Quest getParentQuest() {
        if (this.parent != null && !this.parent.equals(""))
            return AssetHelper.getQuest(this.parent);
        return null;
    }

    /**
     * Restarts every dependent through reset, which also sends each one's status to the server.
     */
    public void resetDependentQuest() {
        for (Quest quest : getDependentQuestsList()) {
            quest.reset();
        }
    }

    /**
     * Takes the puzzle of the first task; a null or empty task list gives null.
     */
    public AssetPuzzle getPuzzle() {
        if (getQuestTasks() != null && getQuestTasks().size() > 0)
            return getQuestTasks().get(0).getAssetPuzzle();
        return null;
    }

    public void checkAndRemoveCollectable() {
        for (QuestTask task : getQuestTasks()) {
            task.checkAndRemoveCollectable();
        }
    }

    /**
     * Each constant names a quest series by its lowercased name: the first quest's id is that name
     * plus "_1", and a quest belongs to the series when its id starts with it. Completion is
     * recorded by storing the current challenge quest id in a preference named after the constant.
     */
    public enum QuestSeries {
        /**
         * PIRATE_SMASH_GUE and PIE_BAKER_GUE_NEW also notify PieBakerActor when their series
         * completes.
         */
        RAID_FISHING_GUE_CLIENTQUEST, RAID_FISHING_GUE2_CLIENTQUEST, PIRATE_SMASH_GUE {
            @Override
            public void onGUEComplete() {
                super.onGUEComplete();
                PieBakerActor.onGUEComplete();
            }
        },
        PIE_BAKER_GUE_NEW {
            @Override
            public void onGUEComplete() {
                super.onGUEComplete();
                PieBakerActor.onGUEComplete();
            }
        };

        public Quest getFirstQuest() {
            return AssetHelper.getQuest(Utility.toLowerCase(name()) + "_1");
        }

        /**
         * Restarts the series for a new challenge: when the current challenge id is missing from
         * the series preference, the preference is cleared locally and on the server and the first
         * quest is activated, with its popup description shown if it has one. Returns false
         * without a current challenge quest.
         */
        public boolean checkAndActivateQuestSeries() {
            Quest firstQuest = Quest.getFirstChallengeQuest();
            if (firstQuest != null && !User.getUserPreferences().getString(name(), "").contains(firstQuest.id)) {
                User.getUserPreferences().put(name(), "");
                ServerApi.addUserPreferencesOnServer(name(), "", true);
                Quest quest = getFirstQuest();
                quest.activate(true);
                if (quest.isPopupDescQuest())
                    quest.checkAndShowPopupDesc();
                return true;
            } else
                return false;
        }

        /**
         * True only when a current challenge quest exists and its id appears in the series
         * preference.
         */
        public boolean isGUECompleteForCurrentQuest() {
            Quest currentQuest = Quest.getFirstChallengeQuest();
            if (currentQuest != null) {
                if (!User.getUserPreferences().getString(name(), "").contains(currentQuest.id))
                    return false;
                else
                    return true;
            } else
                return false;
        }

        public boolean isLastQuest(Quest quest) {
            return quest.getDependentQuestsList().isEmpty();
        }

        /**
         * Runs on every normal completion; nothing is recorded without a current challenge quest.
         * When the completed quest is the last of a series, the challenge id is saved and the
         * series hook runs.
         */
        public static void checkAndComplete(Quest quest) {
            Quest currentQuest = Quest.getFirstChallengeQuest(); // Used to track whether GUE
                                                                 // currently in progress
            if (currentQuest != null) {
                for (QuestSeries qs : QuestSeries.values()) {
                    if (quest.id.startsWith(Utility.toLowerCase(qs.name())) && qs.isLastQuest(quest)) {
                        User.setPreference(qs.name(), currentQuest.id);
                        ServerApi.addUserPreferencesOnServer(qs.name(), currentQuest.id, true);
                        qs.onGUEComplete();
                    }
                }
            }
        }

        /**
         * Hook called when the last quest of the series is completed.
         */
        public void onGUEComplete() {
        }

    }

}
