package com.draviria.animaltown.ui;

import com.draviria.animaltown.db.AssetCategory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which market categories are loading their assets in the background right now. While one is,
 * the shop shows its spinner instead of the category's contents.
 */
public class ShopCategoryAssetDataLoad {

	private static final Set<String> categoriesInProgress = Collections.synchronizedSet(new HashSet<String>());

	public static boolean isUpdateInProgress(AssetCategory category) {
		return category != null && isUpdateInProgress(category.id);
	}

	public static boolean isUpdateInProgress(String categoryId) {
		return categoriesInProgress.contains(categoryId);
	}

	/**
	 * False when the category is loading already.
	 */
	static boolean start(String categoryId) {
		return categoriesInProgress.add(categoryId);
	}

	static void finish(String categoryId) {
		categoriesInProgress.remove(categoryId);
	}

	public static void disposeOnFinish() {
		categoriesInProgress.clear();
	}
}
