package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.utils.Pool;
import com.draviria.core.ui.basic.Container;

/**
 * A pool of list items. A PoolItemWrapper takes an item when it comes into view and gives it
 * back when it is freed, so a long list needs only as many items as it shows.
 */
public abstract class ItemPool<T extends ItemPool.IPoolItem> extends Pool<T> {

	public interface IPoolItem {

		/**
		 * The wrapper the item is shown in now.
		 */
		public PoolItemWrapper getPoolItemWrapperObject();

		public void setParentContainer(Container parent);

		/**
		 * Shows the data the wrapper has just given the item.
		 */
		public void refreshLayout();
	}

	public ItemPool(int initialCapacity, int max) {
		super(initialCapacity, max);
	}
}
