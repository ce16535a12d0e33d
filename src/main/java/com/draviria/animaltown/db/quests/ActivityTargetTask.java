package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * An activity task that counts an Activity done on a target of type T. The table's row id and the
 * target stay in each subclass, D, whose table holds these columns too.
 */
public abstract class ActivityTargetTask<D, T> extends BaseDaoEnabled<D, Integer> implements IActivityTask<T, Activity> {

	@DatabaseField(columnName = "activity_id", foreign = true)
	private Activity activity;

	@DatabaseField
	private int version;

	@Override
	public Activity getAction() {
		if (activity.description == null) {
			activity = AssetHelper.getActivity(activity.id);
		}
		return activity;
	}

	/**
	 * An activity task whose target is an asset.
	 */
	public abstract static class OnAsset<D> extends ActivityTargetTask<D, Asset> {

		@DatabaseField(columnName = "asset_id", foreign = true)
		private Asset asset;

		@Override
		public Asset getTarget() {
			if (asset.name == null) {
				asset = AssetHelper.getAsset(asset.id);
			}
			return asset;
		}

		@Override
		public String getTargetId() {
			return asset.id;
		}
	}
}
