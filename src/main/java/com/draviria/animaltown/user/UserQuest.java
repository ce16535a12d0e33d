/*
 * Holds one saved quest record from user data, and populateQuest applies it to the matching Quest
 * definition and files the quest into the game's quest flow. The record's dependency count,
 * status, substatus and times are copied onto the quest first. Special quests are then advanced by
 * comparing server time with their start, end and expiry times. A locked quest marks its paired
 * invisible quest as unlocked when that quest is also in the user's list. A final switch on the
 * resulting status activates the quest, queues it as conditional or initialized, expires it, or
 * reports changes to the server, and COMPLETED records throw.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Map;

public class UserQuest {
    private String questId;
    /**
     * Number of prerequisite quests completed, copied onto the quest by populateQuest.
     */
    private int dependsonCompletedCount;
    private String questStatus;
    private String substatus;
    /**
     * Compared with server time for quests in READY_FOR_ACTUAL_EXPIRY.
     */
    private long actualExpiryTime;
    /**
     * Series cutoff checked for FORCE_ACTIVATED special quests; zero means no cutoff.
     */
    private long lastTime;

    public UserQuest() {

    }

    public UserQuest(String questId, int dependsonCompletedCount,
                     String questStatus, long actualExpiryTime, String substatus, long lasttime) {
        this.questId = questId;
        this.dependsonCompletedCount = dependsonCompletedCount;
        this.questStatus = questStatus;
        this.substatus = substatus;
        this.actualExpiryTime = actualExpiryTime;
        this.lastTime = lasttime;
    }

    public String getQuestId() {
        return questId;
    }

    public int getDependsOnQuestCompleted() {
        return dependsonCompletedCount;
    }

    @SuppressWarnings("incomplete-switch")
    public void populateQuest() {
        EventLogger.INIT_USER_DATA.debug("Activating User Quest : "+getQuestId());
        Quest quest = AssetHelper.getQuest(getQuestId());
        // Retries with the trimmed id so a stored id with surrounding whitespace still resolves.
        if (quest == null) {
            quest = AssetHelper.getQuest(getQuestId().trim());
        }
        // A record whose quest cannot be found is dropped without any further effect.
        if (quest == null) {
            return;
        }
        quest.setNumberOfDependsOnQuestCompleted(getDependsOnQuestCompleted());
        final QuestStatus status = QuestStatus.getValue(questStatus);
        quest.setStatus(status, false);
        quest.setSubstatus(substatus, false);
        quest.actualExpiryTime = actualExpiryTime;
        quest.lastTime = lastTime;

        // The first switch only advances special quests by time; its result feeds the second
        // switch below.
        if (quest.isSpecialQuest()) {
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            switch (quest.getStatus()) {
                case PRE_ACTIVATED:
                    // A difference of zero counts as reached: with userStartTime 1000 and current
                    // time 1000 the quest becomes ACTIVATED.
                    if (currentTime
                            - quest.getSpecialTime("userStartTime") >= 0) {
                        quest.setStatus(QuestStatus.ACTIVATED, true);
                    }
                    break;
                case ACTIVATED:
                    // Once userEndTime passes, a zero delta end time gives ACTUAL_EXPIRED and any
                    // other value gives USER_EXPIRED; challenge quests then notify TeamChallenge
                    // either way.
                    if (quest.getDeltaEndTime() == 0) {
                        if (currentTime
                                - quest.getSpecialTime("userEndTime") >= 0) {
                            quest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
                            if (quest.isChallengeQuest()) {
                                TeamChallenge.onChallengeTimeCompletion(quest);
                            }
                        }
                    } else {
                        if (currentTime
                                - quest.getSpecialTime("userEndTime") >= 0) {
                            quest.setStatus(QuestStatus.USER_EXPIRED, true);
                            if (quest.isChallengeQuest()) {
                                TeamChallenge.onChallengeTimeCompletion(quest);
                            }
                        }
                    }
                    break;
                case FORCE_ACTIVATED:
                    // Expire the series once its last time has passed
                    if(quest.lastTime > 0L) {
                        if (currentTime > quest.lastTime) {
                            ASSeries.getInstance(quest).setExpired();
                        }
                    }
                    break;

                case READY_FOR_ACTUAL_EXPIRY:
                    // Uses the actualExpiryTime copied from this record above.
                    if (currentTime
                            - quest.actualExpiryTime >= 0) {
                        quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
                    }
                    break;

                default:
                    break;
            }
        }

        // Hibernate quests refresh their own status and are left out of the lock handling below.
        if (quest.isHibernateQuest()) {
            quest.updateHibernateStatus();
        }

        if (!quest.isHibernateQuest() && quest.isLockedQuest()) {
            String unLockInvisibleQuestId;
            // The invisible partner id replaces everything up to and including the locked
            // substring with the invisible prefix; an id made of "q1", the locked substring and
            // "_7" becomes the invisible prefix followed by "_7".
            int indexOfLocked = quest.id
                    .indexOf(Config.LOCKED_QUEST_SUBSTRING);
            String id = quest.id.substring(0, indexOfLocked);
            unLockInvisibleQuestId = quest.id.replace(id
                    + Config.LOCKED_QUEST_SUBSTRING,
                    Config.INVISIBLE_PREFIX_LOCKED_QUEST);

            // check if unlockedInvisibleQuest also exists in user quest list if
            // yes then unlock this point quest
            for (UserQuest uq : User.userDataWrapper.userQuests) {
                // Stored ids are lowercased before comparing with the derived id, while the lookup
                // uses the stored id as written.
                String lowerCaseQuestId  = Utilities.toLowerCase(uq.getQuestId());
                if (lowerCaseQuestId.equals(unLockInvisibleQuestId)) {
                    Quest unlockInvisibleQuest = AssetHelper
                            .getQuest(uq.getQuestId());
                    if (unlockInvisibleQuest != null) {
                        unlockInvisibleQuest.questLockStatus = true;
                    }
                }
            }
        }

        // This switch sees the status as possibly changed by the special-quest step.
        switch (quest.getStatus()) {
            case PRE_ACTIVATED:
                // Pre-activated quests wait in the conditional list until their start condition is
                // met.
                Quest.addToConditionalQuest(quest, true);
                break;
            case ACTIVATED:
            case FORCE_ACTIVATED:
            case USER_EXPIRED:
            case READY_FOR_ACTUAL_EXPIRY:
                // A quest with a bundle proceeds only while its bundle is live; an expired bundle
                // expires the quest, and a bundle that is neither live nor expired leaves it
                // untouched.
                if (quest.bundleid != null && !quest.bundleid.equals("")) {
                    if (ContentBundle.isLiveBundle(quest.bundleid)) {
                        boolean activateStatus = false;
                        // Locked quests are queued as conditional instead, leaving activateStatus
                        // false so no task progress is sent.
                        if (quest.isNotLockedQuest()) { // check if quest is
                            // locked or not
                            activateStatus = quest.activate(false, true, true);
                        } else
                            Quest.addToConditionalQuest(quest, true);
                        // A task with progress that is missing from userQuestTaskMap has its
                        // progress sent to the server as QUEST_TASK_UPDATE, and only after a
                        // successful activation.
                        for (QuestTask questTask : quest.getQuestTasks()) {
                            if (!User.userQuestTaskMap
                                    .containsKey(questTask.getQuestId())
                                    && activateStatus
                                    && questTask.currentQuantity > 0) {
                                // this is not a new task for user take action so
                                // we need to update user progress on server
                                ServerApi.takeAction(
                                        ServerAction.QUEST_TASK_UPDATE,
                                        questTask, null, true);
                            }
                        }
                    } else if (ContentBundle.isExpiredBundle(quest.bundleid)) {
                        // The resource difference map is taken before the status change and sent
                        // with the QUEST_UPDATE.
                        final Map<DbResource.Resource, Integer> resourceDiffMap = User
                                .getNewResourceDifferenceMap();
                        quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
                        ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest,
                                new ArrayList(), resourceDiffMap,
                                true);
                    }
                } else {
                    // Same activation and task-sync steps as the live-bundle branch, without the
                    // bundle check.
                    boolean activateStatus = false;
                    if (quest.isNotLockedQuest()) { // check if quest is locked
                        // or not
                        activateStatus = quest.activate(false, true, true);
                    } else
                        Quest.addToConditionalQuest(quest, true);
                    for (QuestTask questTask : quest.getQuestTasks()) {
                        if (!User.userQuestTaskMap.containsKey(questTask
                                .getQuestId()) && activateStatus
                                && questTask.currentQuantity > 0) {
                            // this is not a new task for user take action
                            // so we need to update user progress on server
                            ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE,
                                    questTask, null, true);
                        }
                    }
                }
                break;
            case PRE_ACTUAL_START:
                // A bundled quest waiting to start becomes active only once its bundle is live;
                // otherwise it stays as is.
                if (quest.bundleid != null && !quest.bundleid.equals("")) {
                    if (ContentBundle.isLiveBundle(quest.bundleid)) {
                        quest.setStatus(QuestStatus.ACTIVATED, true);
                        quest.activate(true);
                    }
                }
                else {
                    long now = Utility.getCurrentEpochTimeOnServer();
                    // The current time picks a window. With actualStartTime 100, userStartTime 200
                    // and userEndTime 300, time 150 gives PRE_ACTIVATED, time 250 gives ACTIVATED,
                    // time 350 gives an expiry status and time 50 queues the quest as initialized.
                    if ((now
                            - quest
                            .getSpecialTime("actualStartTime") >= 0)
                            && (now
                            - quest.getSpecialTime("userStartTime") < 0)) {
                        quest.setStatus(QuestStatus.PRE_ACTIVATED, false);
                        Quest.addToConditionalQuest(quest, true);
                        ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest,
                                new ArrayList(), null, true);
                    } else if ((now
                            - quest.getSpecialTime("userStartTime") >= 0)
                            && (now
                            - quest.getSpecialTime("userEndTime") < 0)) {
                        quest.setStatus(QuestStatus.ACTIVATED, true);
                        quest.activate(true);
                    } else {
                        // Past userEndTime, a zero delta end time expires the quest outright,
                        // while any other value gives USER_EXPIRED and still activates it.
                        if (quest.getDeltaEndTime() == 0) {
                            if (now
                                    - quest.getSpecialTime("userEndTime") >= 0) {
                                quest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
                            } else {
                                Quest.addToInitializedQuest(quest);
                            }
                        } else {
                            if (now
                                    - quest.getSpecialTime("userEndTime") >= 0) {
                                quest.setStatus(QuestStatus.USER_EXPIRED, true);
                                quest.activate(true);
                            } else {
                                Quest.addToInitializedQuest(quest);
                            }
                        }
                    }
                }
                break;
            case ACTUAL_EXPIRED:
                // The series is told of the expiry before the final status is sent to the server.
                ASSeries.onQuestActualExpiry(quest);
                ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest,
                        new ArrayList(), null, true);
                break;

            // Hibernating quests need no further handling here.
            case HIBERNATE:
                break;
            case COMPLETED:
                // Saved user quests must never be COMPLETED; such a record aborts loading with
                // this exception.
                throw new IllegalStateException("User Quests Cannot Contain COMPLETED QUESTS");
            default:
                // Every status not handled above is queued as initialized.
                Quest.addToInitializedQuest(quest);
        }

    }
}
