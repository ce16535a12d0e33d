package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config.ActivityName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * An activity that moves an asset out of a state (harvest, upgrade, contract ...). A state's
 * activity is the one the player (or time, for auto activities) performs next on it.
 */
@DatabaseTable(tableName = "activities")
public class Activity extends BaseDaoEnabled<Activity, String> {
	public static final String UPGRADE = "upgrade";
	public static final String UIUPGRADE = "uiupgrade";
	public static final String BREAK = "break";

	private static final String CALLOUT_FOLDER = "ui/activities/new_callout_";

	/**
	 * Where a helper stands while it performs this activity on an asset.
	 */
	public enum HelperPosition {
		FRONT, BACK
	}

	@DatabaseField(columnName = "activity_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String description;

	/**
	 * Suffix of the helper's animation while performing this activity.
	 */
	@DatabaseField(columnName = "helper_action")
	public String helperAction;

	@DatabaseField(columnName = "helper_position")
	public String helperPosition;

	/**
	 * Auto activities run on their own when the state's time is over.
	 */
	@DatabaseField(columnName = "is_auto")
	public boolean auto;

	/**
	 * A harvest that an asset allows only maxRegenerateCount times.
	 */
	@DatabaseField(columnName = "is_limited_harvest")
	public boolean limitedHarvest;

	@DatabaseField
	public int version;

	public Activity() {
	}

	public static Activity findActivity(ActivityName activityName) {
		return AssetHelper.getActivity(activityName.getName());
	}

	public boolean isAuto() {
		return auto;
	}

	public boolean isHarvest() {
		return id.equals(ActivityName.HARVEST.getName()) || id.equals(ActivityName.HAPPYHARVEST.getName()) || limitedHarvest;
	}

	public boolean isLimitedHarvest() {
		return limitedHarvest;
	}

	public boolean isPostContract() {
		return id.equals(ActivityName.POSTCONTRACT.getName());
	}

	public boolean isUpgrade() {
		return id.equals(UPGRADE);
	}

	/**
	 * The activity that breaks a lost cargo open.
	 */
	public boolean isBreak() {
		return id.equals(BREAK);
	}

	/**
	 * True when this is the activity that takes an asset out of the given state.
	 */
	public boolean isNextActivity(AssetState state) {
		return state != null && equals(state.getActivity());
	}

	public HelperPosition getHelperPosition() {
		if (helperPosition == null || helperPosition.length() == 0) {
			return HelperPosition.FRONT;
		}
		return HelperPosition.valueOf(helperPosition.toUpperCase(java.util.Locale.ROOT));
	}

	/**
	 * The callout icon of this activity, for the given asset name prefix; the default callout when
	 * that image does not exist.
	 */
	public UiAsset getActionIconTextureAsset(String additionalAssetName) {
		return UiAsset.getUiAsset(CALLOUT_FOLDER + additionalAssetName + id + ".png", CALLOUT_FOLDER + "default.png", 0, 0, 80, 80, false);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Activity && id != null && id.equals(((Activity) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return "Activity : " + id;
	}
}
