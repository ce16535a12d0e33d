/*
 * A quest task that counts a category's user assets reaching a named state. The target is the
 * category, reloaded from AssetHelper by id on each access, and the action is the state name. When
 * countAll is true, the starting quantity counts the category's user assets whose current state
 * passes isAfter against the state of that name on their own asset. When it is false, counting
 * starts at 0. Activation does no setup and returns true, restore returns false, and the lifecycle
 * hooks are empty.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

@DatabaseTable(tableName = "category_state_tasks")
public class CategoryStateTask extends BaseDaoEnabled<CategoryStateTask, Integer> implements IActivityTask<AssetCategory, String> {

    @DatabaseField(columnName = "category_state_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "asset_category_id", foreign = true)
    private AssetCategory assetCategory;

    @DatabaseField(columnName = "category_state_name")
    private String categoryStateName;

    @DatabaseField(columnName = "count_all")
    private boolean countAll = true; // True: count if all after states included, False: count new only

    public CategoryStateTask() {}

    public CategoryStateTask(int id, AssetCategory category, String name, boolean countAll) {
        this.id = id;
        this.assetCategory = category;
        this.categoryStateName = name;
        this.countAll = countAll;
    }

    private enum CategoryStateTaskType {
        COUNT_NEW,
        COUNT_ALL
    }

    private CategoryStateTaskType getType() {
        if (countAll) {
            return CategoryStateTaskType.COUNT_ALL;
        } else {
            return CategoryStateTaskType.COUNT_NEW;
        }
    }

    private AssetCategory getAssetCategory() {
        // Each call replaces the field with a freshly loaded category; only the id of the previous
        // value is used.
        this.assetCategory = AssetHelper.getAssetCategory(this.assetCategory.id);
        return assetCategory;
    }

    @Override
    public AssetCategory getTarget() {
        return getAssetCategory();
    }

    @Override
    public String getAction() {
        return categoryStateName;
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        int count = 0;
        if (getType() == CategoryStateTaskType.COUNT_ALL) {
            // Anything in or after current state is counted
            for (UserAsset userAsset: UserAsset.getUserAssetForCategory(getAssetCategory())) {
                AssetState state = userAsset.getState();
                // User assets with no current state are never counted.
                if (state != null) {
                    // The reference state is looked up per asset, because the same state name
                    // resolves to a separate AssetState for each asset in the category.
                    AssetState initial = AssetHelper.getStateFromStateName(userAsset.getAsset(), categoryStateName);
                    // For three user assets in the category, one with no state, one at or past the
                    // named state and one before it, the count is 1.
                    if (state.isAfter(initial, true)) {
                        count += 1;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public QuestTask.TaskMap<AssetCategory, String> getNewTaskMap() {
        return new QuestTask.TaskMap<AssetCategory, String>();
    }

    @Override
    public boolean activate(ActivityTaskType type, int index, QuestTask task) {
        return activate(type, index);
    }

    @Override
    public boolean activate(ActivityTaskType type, int index) {
        // No setup is needed, so activation always succeeds.
        return true;
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int index, QuestTask task) {
        // Restored tasks are not activated again.
        return false;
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

    }

    @Override
    public String getTargetId() {
        // This goes through getTarget, so each call reloads the category.
        return getTarget().id;
    }
}
