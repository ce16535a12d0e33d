/*
 * Splits a main quest into one puzzle sub-quest and a list of other sub-quests, and applies state
 * changes to them together. The constructor reads each task's action text, takes the quest id that
 * follows "qc_" and sorts the quest it finds by isPuzzleSubQuest. The other methods then pick the
 * current quest, find the AssetPuzzle named by the puzzle quest's first task, and reset, expire or
 * remove the sub-quests together.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

public class PuzzleQuest {


    /**
     * Marks the quest id inside a task action: for example, "qc_42".split(QUEST_COMPLETE) gives
     * ["", "42"], and index 1 is the id. An action without the marker yields one element, so index
     * 1 throws ArrayIndexOutOfBoundsException.
     */
    public static final String QUEST_COMPLETE = "qc_";
    Quest mainQuest;
    Quest puzzleQuest;
    List<Quest> quests = new ArrayList<Quest>();

    public PuzzleQuest(Quest quest) {
        this.mainQuest = quest;
        for (QuestTask qt : quest.getQuestTasks()) {
            // Each task must hold a GameEventTask; any other activity task throws
            // ClassCastException here.
            GameEventTask gt = (GameEventTask) qt.getActivityTask();
            String[] questSplit = gt.getAction().split(QUEST_COMPLETE);
            // If several tasks name puzzle sub-quests, the last one wins; if none does,
            // puzzleQuest stays null.
            if (AssetHelper.getQuest(questSplit[1]).isPuzzleSubQuest()) {
                this.puzzleQuest = AssetHelper.getQuest(questSplit[1]);
            } else {
                this.quests.add(AssetHelper.getQuest(questSplit[1]));
            }
        }
    }

    /**
     * Builds a new PuzzleQuest on every call; nothing is cached.
     */
    public static PuzzleQuest getInstance(Quest quest) {
        return new PuzzleQuest(quest);
    }

    /**
     * Returns the first listed sub-quest that is active, in task order, and falls back to the
     * puzzle quest when none is active.
     */
    public Quest getCurrentQuest() {
        for (Quest q : quests) {
            if (Quest.isActiveQuest(q.id)) {
                return q;
            }
        }
        return puzzleQuest;
    }

    public void resetQuests() {
        puzzleQuest.reset();
        for (Quest q : quests) {
            q.reset();
        }
    }

    /**
     * Checks only the first dependency of each quest, so a quest with no dependencies throws;
     * returns null when every quest depends on an asset-sale puzzle quest.
     */
    private Quest getFirstQuest() {
        for (Quest q : quests) {
            // first quest whose prerequisite is not an asset sale puzzle quest
            if (!AssetHelper.getQuest(q.getDependsOnQuestIdList().get(0)).isAssetSalePuzzleQuest()) {
                return q;
            }
        }
        return null;
    }

    public AssetPuzzle getAssetPuzzle() {
        // Reads only the puzzle quest's first task: an action such as "puzzle_7" yields puzzle id
        // 7, and non-numeric text throws NumberFormatException.
        String[] questSplit = ((GameEventTask) puzzleQuest.getQuestTasks().get(0).getActivityTask()).getAction().split("puzzle_");
        return AssetHelper.getAssetPuzzle(Integer.parseInt(questSplit[1]));
    }


    /**
     * The puzzle quest is removed and expired without being force-completed, while each listed
     * quest is also force-completed before it expires.
     */
    public void removeFromActiveQuests() {
        Quest.removeFromActiveQuests(puzzleQuest);
        puzzleQuest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
        for (Quest q : quests) {
            Quest.removeFromActiveQuests(q);
            q.forceComplete(true);
            q.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
        }
    }

    /**
     * Clears claims only for the listed quests' assets, not for the puzzle quest's.
     */
    public void removePendingClaimAssets() {
        for (Quest q : quests) {
            ASSeries.removeAllFromClaim(ASSeries.getAsset(q));
        }

    }
    
    /**
     * Changes status only; unlike removeFromActiveQuests, the quests stay in the active list.
     */
    public void setExpired() {
        puzzleQuest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
        for (Quest q : quests) {
            q.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
        }
    }

    /**
     * Throws NullPointerException when getFirstQuest finds no qualifying quest.
     */
    public void resetFirstQuest() {
        getFirstQuest().reset();
    }

}
