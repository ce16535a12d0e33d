/*
 * A quest task row for inspecting an asset, carrying the narration title, text, narrator and image
 * flag that go to the inspection popup. Activation adds the task to InspectableAssetPopup and then
 * rebuilds the popup's message string. notifyAction reports an INSPECT action on an asset to
 * QuestTask under the ASSET_INSPECT task type. For portal assets, the initial quantity can already
 * be 1: either a stored portal-clicked flag is found and cleared, or the current location is that
 * portal's location. Restore activation returns false, and the other lifecycle hooks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.user.User;

@DatabaseTable(tableName = "asset_inspect_tasks")
public class AssetInspectTask extends BaseDaoEnabled<AssetInspectTask, Integer> implements IActivityTask<Asset, String> {
    public static final String ACTION = "INSPECT";

    // INSPECT <asset_id>
    @DatabaseField(columnName = "asset_inspect_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "asset_id", foreign = true)
    private Asset asset;

    @DatabaseField(columnName = "narration_title")
    public String narrationTitle;

    @DatabaseField(columnName = "narration_text", dataType = DataType.LONG_STRING)
    public String narrationText;

    @DatabaseField(columnName = "narrator_name")
    public String narrator;

    @DatabaseField(columnName = "has_image")
    public boolean hasImage;

    public AssetInspectTask() {
        this.hasImage = false; // Explicitly defaults to false
    }

    @Deprecated
    public AssetInspectTask(int id, Asset asset, String title, String narrationText, String narrator, boolean hasImage) {
        this.id = id;
        this.asset = asset;
        this.narrationTitle = title;
        this.narrationText = narrationText;
        this.narrator = narrator;
        this.hasImage = hasImage;
    }

    @Override
    public Asset getTarget() {
        // Only the id of the stored foreign reference is used. The asset is fetched again from
        // AssetHelper on every call.
        return AssetHelper.getAsset(asset.id);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        if (asset.isPortal()) {
            // The flag is consumed: a true value is reset to false before returning, so one click
            // counts only once.
            if (User.getUserPreferences().getBoolean(PortalActor.PORTAL_CLICKED_PREF_STRING + this.asset.id)) {
                User.getUserPreferences().put(PortalActor.PORTAL_CLICKED_PREF_STRING + this.asset.id, false);
                return 1;
            }
            // Being at the portal's own location also gives a starting quantity of 1, with no flag
            // needed.
            if (Config.CURRENT_LOCATION == GameLocation.getPortalLocation(this.asset)) {
                return 1;
            }
        }
        // Non-portal assets, and portals matching neither check, start at 0.
        return 0;
    }

    @Override
    public QuestTask.TaskMap<Asset, String> getNewTaskMap() {
        return new QuestTask.TaskMap<Asset, String>();
    }

    @Override
    public boolean activate(ActivityTaskType type, int index, QuestTask task) {
        // The quest task argument is ignored, so both activate overloads do the same thing.
        return activate(type, index);
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int index, QuestTask task) {
        // Restored tasks are not activated, so the popup entry is not re-added on restore.
        return false;
    }

    @Override
    public void onVisitingNeighbor() {
    }

    @Override
    public void onReturningHome() {
    }

    @Override
    public boolean activate(ActivityTaskType type, int index) {
        InspectableAssetPopup.add(this);
        // This runs after add so that the rebuilt string includes this task's narration.
        InspectableAssetPopup.convertMessageMaptoString();
        return true;
    }

    public static boolean notifyAction(Asset asset) {
        return QuestTask.notifyAction(ActivityTaskType.ASSET_INSPECT, asset, AssetInspectTask.ACTION);
    }

    @Override
    public void onComplete(ActivityTaskType type) {

    }

    @Override
    public void onFinish(int index) {

    }

    public int getTaskId() {
        return this.id;
    }

    @Override
    public String getTargetId() {
        // This goes through getTarget, so each call reloads the asset.
        return getTarget().id;
    }
}
