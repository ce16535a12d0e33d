package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A list slot of a fixed size that holds the data of one entry and shows it through an item from
 * its pool: the item is taken when the scroll pane initializes the slot, and given back by
 * freeItem.
 */
public abstract class PoolItemWrapper extends Container {

	protected ItemPool.IPoolItem item;
	protected Container ownerContainer;

	public PoolItemWrapper(IWidgetId widgetId, Container ownerContainer) {
		super(widgetId);
		this.ownerContainer = ownerContainer;
	}

	/**
	 * Gives the data of this slot to its item.
	 */
	public abstract void refreshData();

	public abstract ItemPool<ItemPool.IPoolItem> getPool();

	public ItemPool.IPoolItem getItem() {
		return item;
	}

	public Container getOwnerContainer() {
		return ownerContainer;
	}

	@Override
	public void lazyInitialize() {
		if (item == null) {
			item = getPool().obtain();
			item.setParentContainer(ownerContainer);
			add((Actor) item).expand().fill();
		}
		refreshData();
	}

	public void freeItem() {
		if (item != null) {
			removeActor((Actor) item);
			clear();
			getPool().free(item);
			item = null;
		}
	}
}
