/*
 * Decides whether limited-time content is available by comparing a bundle's start and end times
 * with the server clock, and runs expiry cleanup once per bundle. The instance checks work on one
 * loaded row. The static checks look a bundle up by id through AssetHelper. updateLiveBundles
 * keeps the ids that were live at its previous call in a static set, so only a bundle that was
 * seen live and has now expired triggers the quest and market cleanup. disposeOnFinish clears that
 * set.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.util.Utility;

import java.util.HashSet;
import java.util.Set;

/**
 * A bundle of limited-time content (assets, quests, collectables) that is live from startTime to
 * endTime (epoch seconds on the server).
 */
@DatabaseTable(tableName = "content_bundles")
public class ContentBundle extends BaseDaoEnabled<ContentBundle, String> {

	@DatabaseField(columnName = "content_bundle_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "start_time")
	public long startTime;

	@DatabaseField(columnName = "end_time")
	public long endTime;

	@DatabaseField
	public int version;

	private static Set<String> liveBundles = null;

	public ContentBundle() {
	}

	public boolean isLive() {
		long now = Utility.getCurrentEpochTimeOnServer();
		// Live means the half-open range from startTime up to but not including endTime: with
		// start 100 and end 200, now 200 is no longer live but is expired.
		return startTime <= now && now < endTime;
	}

	public boolean isExpired() {
		return Utility.getCurrentEpochTimeOnServer() >= endTime;
	}

	public String getExpiryText() {
		// The value is clamped at zero so a past end shows no time left, and seconds times 1000
		// gives milliseconds, e.g. 90 s left becomes 90000.
		long remaining = Math.max(0, endTime - Utility.getCurrentEpochTimeOnServer());
		return Utility.getTimeTextFromDuration(remaining * 1000);
	}

	public static boolean isLiveBundle(String bundleId) {
		if (bundleId == null || bundleId.length() == 0) {
			// Content with no bundle id is not time-limited, so it counts as live, while an id
			// with no stored bundle counts as not live.
			return true;
		}
		ContentBundle bundle = AssetHelper.getContentBundle(bundleId);
		return bundle != null && bundle.isLive();
	}

	public static boolean isExpiredBundle(String bundleId) {
		if (bundleId == null || bundleId.length() == 0) {
			return false;
		}
		ContentBundle bundle = AssetHelper.getContentBundle(bundleId);
		// An unknown id counts as expired, the opposite default from isLiveBundle.
		return bundle == null || bundle.isExpired();
	}

	/**
	 * Takes the content of bundles that expired since the last check out of the quests and the
	 * market.
	 */
	public static synchronized void updateLiveBundles() {
		// resume() also comes before the game database is open
		if (AssetHelper.getContentBundleDao() == null) {
			return;
		}
		Set<String> nowLive = new HashSet<String>();
		for (ContentBundle bundle : AssetHelper.getAllContentBundles()) {
			if (bundle.isLive()) {
				nowLive.add(bundle.id);
			} else if (liveBundles != null && liveBundles.contains(bundle.id) && bundle.isExpired()) {
				Quest.onBundleExpire(bundle);
				Shop.onBundleExpire(bundle);
			}
		}
		liveBundles = nowLive;
	}

	public static void disposeOnFinish() {
		liveBundles = null;
	}
}
