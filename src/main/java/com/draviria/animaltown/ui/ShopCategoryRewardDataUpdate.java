package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.db.Asset;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads one market category in the background: its assets (into the shop's lists and tables) and
 * the reward text each tile shows. The shop hears when the rewards are in (categoryUpdated) and,
 * on the render thread, when the whole category is (onShopWidgetLoadComplete).
 */
public class ShopCategoryRewardDataUpdate {

	private static volatile boolean disposed = false;

	public ShopCategoryRewardDataUpdate(final Shop shop, final String categoryId) {
		disposed = false;
		if (categoryId == null || !ShopCategoryAssetDataLoad.start(categoryId)) {
			return;
		}
		WorkerPool.getInstance().setRunnable(new CustomRunnable() {
			@Override
			public void run() {
				try {
					if (!Boolean.TRUE.equals(Shop.IsCategoryDataUpdatedMap.get(categoryId))) {
						shop.loadWidget(Collections.singletonList(categoryId));
					}
					List<Asset> assets = Shop.categoryAssetsMap.get(categoryId);
					if (assets != null && !Boolean.TRUE.equals(Shop.IsCategoryRewardUpdatedMap.get(categoryId))) {
						Asset.updateRewardsTextForShop(new ArrayList<Asset>(assets));
					}
					if (!disposed) {
						shop.categoryUpdated(categoryId);
					}
				} catch (Exception e) {
					Gdx.app.error(ShopCategoryRewardDataUpdate.class.getSimpleName(), "Loading category " + categoryId + " failed", e);
				} finally {
					ShopCategoryAssetDataLoad.finish(categoryId);
					if (!disposed) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								shop.onShopWidgetLoadComplete(categoryId);
							}
						});
					}
				}
			}
		});
	}

	public static void disposeOnFinish() {
		disposed = true;
	}
}
