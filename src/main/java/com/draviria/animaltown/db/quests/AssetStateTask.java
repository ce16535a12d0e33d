/*
 * A quest task tied to one asset state, counting the user assets that reach it. For expansion
 * tasks it also asks ExpansionHandler to prioritize that state. The count_all column picks the
 * mode: -1 counts new only, 0 counts assets already in the state or a later one, and a positive
 * value marks an expansion and is passed on as its index. On an EXPANSION activation, countAll is
 * raised to at least 1, adjusted by payer-retention rules, and then prioritized. onFinish
 * deprioritizes the same state and index. isExpansion is not stored in the table; it is only set
 * by activate.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

@DatabaseTable(tableName = "asset_state_tasks")
public class AssetStateTask extends BaseDaoEnabled<AssetStateTask, Integer> implements IActivityTask<Asset, AssetState> {

    @DatabaseField(columnName = "asset_state_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "asset_state_id", foreign = true)
    private AssetState assetState;

    @DatabaseField(columnName = "count_all")
    private int countAll = 0; // -1: count new only, 0: count all after states, positive: expansion

    //field used only to check  if the task added is for the expansion flow or not
    private boolean isExpansion = false;

    private enum AssetStateTaskType {
        COUNT_NEW,
        COUNT_ALL,
        EXPANSION
    }

    private AssetStateTaskType getType() {
        // Every value other than -1 and 0 maps to EXPANSION, including other negatives such as -2.
        switch (countAll) {
        case -1:
            return AssetStateTaskType.COUNT_NEW;
        case 0:
            return AssetStateTaskType.COUNT_ALL;
        default:
            return AssetStateTaskType.EXPANSION;
        }
    }

    private AssetState getAssetState() {
        if (this.assetState.name == null) {
            // Reload the state when only its id has been filled in
            this.assetState = AssetHelper.getAssetState(this.assetState.id);
        }
        return this.assetState;
    }

    @Override
    public Asset getTarget() {
        return getAssetState().getAsset();
    }

    @Override
    public AssetState getAction() {
        return getAssetState();
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        int count = 0;
        // COUNT_NEW always starts from 0. Otherwise, with two of the user's assets in the state
        // and one in a later state, the starting quantity is 3.
        if (getType() == AssetStateTaskType.COUNT_ALL || getType() == AssetStateTaskType.EXPANSION) {
            // Anything in or after current state is counted
            for (AssetState after : AssetState.getAfterStates(getAssetState())) {
                count += UserAsset.getAssetStateCount(after);
            }
        }
        return count;
    }

    @Override
    public QuestTask.TaskMap<Asset, AssetState> getNewTaskMap() {
        return new QuestTask.TaskMap<Asset, AssetState>();
    }

    @Override
    public boolean activate(ActivityTaskType type, int index, QuestTask task) {
        // isExpansion is recomputed on every activation. A later non-expansion activation clears
        // it, and onFinish then skips deprioritizing.
        isExpansion = (type == ActivityTaskType.EXPANSION);
        if (isExpansion) {
            Quest quest = task.getQuest();
            QuestStatus status = quest.getStatus();
            // For a quest that is USER_EXPIRED or READY_FOR_ACTUAL_EXPIRY, nothing is prioritized,
            // though isExpansion stays true.
            switch (status) {
                case USER_EXPIRED: // fall through here
                case READY_FOR_ACTUAL_EXPIRY:
                    break;
                default:
                    // Raising -1 or 0 to 1 also changes getType. A task that counted new only now
                    // counts all after-states in getInitialQuantity, and isCoutNewTask returns
                    // false.
                    if (countAll <= 0) {
                        countAll = 1;
                    }
                    // The payer adjustment runs before prioritize, so ExpansionHandler gets the
                    // adjusted countAll as its value.
                    checkAndUpdateExpansionIndexForPayers();
                    ExpansionHandler.prioritize(getAction(), index, countAll);
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType type, int index) {
        isExpansion = (type == ActivityTaskType.EXPANSION);
        if (isExpansion) {
            if (countAll <= 0) {
                countAll = 1;
            }
            checkAndUpdateExpansionIndexForPayers();
            ExpansionHandler.prioritize(getAction(), index, countAll);
        }
        return true;
    }

    protected int checkAndUpdateExpansionIndexForPayers() {
        if (User.isPayerRetentionFeatureEnabled() && isExpansion) {
            // countAll is replaced by the value User returns for in-app payers, and only when the
            // feature is on and the activation is an expansion.
            countAll = User.getExpansionIndexForInappPayers(countAll);
            EventLogger.PAYER_RETENTION.debug("inside checkAndUpdateExpansionIndexForPayers: modified countAll: " + countAll);
        }
        if ( Config.DEBUG ){
            EventLogger.PAYER_RETENTION.debug("inside checkAndUpdateExpansionIndexForPayers: " + countAll);
        }
        return countAll;
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int index, QuestTask task) {
        // Restore goes through the two-argument activate, so the quest status check in the
        // three-argument form is skipped.
        return activate(type, index);
    }

    @Override
    public void onVisitingNeighbor() {
    }

    @Override
    public void onReturningHome() {
    }

    @Override
    public void onComplete(ActivityTaskType type) {

    }

    @Override
    public void onFinish(int index) {
        if (isExpansion) {
            // The same action and index are passed back that activate used for prioritize.
            ExpansionHandler.deprioritize(getAction(), index);
        }
    }

    @Override
    public String getTargetId() {
        return getTarget().id;
    }

    public int getCountAll() { return countAll; }

    /**
     * True only while countAll is -1. After an expansion activation raises countAll, this returns
     * false.
     */
    public boolean isCoutNewTask() {
        return  (getType() == AssetStateTaskType.COUNT_NEW);
    }
}
