/*
 * Shows one collectable as an inventory tile: its picture, name and count on the front face, and
 * its description on the back face. A flip between the faces runs as a two-step squeeze animation.
 * A wrapper keeps the collectable, quantity and flipped state for each list entry, and on
 * refreshData hands them to a tile taken from a static pool. refreshLayout then builds the faces
 * on first use or rewrites their contents on reuse, and shows the side the wrapper records. A
 * click calls animate, and the completion callback swaps faces, runs the reverse animation and
 * finally re-enables touch.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

public class InventoryCollectableItem extends VerticalContainer implements IClickListener, ItemPool.IPoolItem, ActionCompleteListener {
	private Collectable collectable;
	private Container itemBg;
	private int quantity;
	private Label descLabel, nameLabel, quantityLabel;
	private Container quantityContainer;
	private TextureAsset specialItem;
	/**
	 * False while the first half of a flip runs and true during the second half; onActionCompleted
	 * uses it to tell which half just ended.
	 */
	boolean flipComplete = false;
	Action moveAction;
	VerticalContainer front;
	VerticalContainer back;
	/**
	 * Holds whichever face is showing, and both animation halves run on it.
	 */
	private ActionGroup group;

	/**
	 * Only builds the empty faces at tile size; their content needs a collectable, so it is added
	 * later by initializeLayout.
	 */
	public InventoryCollectableItem() {
		super(WidgetId.COLLECTABLE_ITEM);
		setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
		setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
		front = new VerticalContainer(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM);
		front.setHeight(getHeight());
		front.setWidth(getWidth());
		back = new VerticalContainer(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM);
		back.setHeight(getHeight());
		back.setWidth(getWidth());

		group = new ActionGroup();
		group.setWidth(getWidth());
		group.setHeight(getHeight());
		add(group).align(Align.center);
		
		// Each face first handles its own clicks; initializeLayout later points both listeners at
		// this item.
		front.addListener(front.getListener());
		front.setListener(front);
		front.setTouchable(Touchable.enabled);
		back.addListener(back.getListener());
		back.setListener(back);
		back.setTouchable(Touchable.enabled);
	}

	private void initializeBackView() {
		descLabel = new IntlLabel(collectable.getDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN), true);
		descLabel.setWrap(true);
		descLabel.setAlignment(Align.center);
		back.add(descLabel).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth() - 35).top().padLeft(AssetConfig.scale(15f)).expand().center().
				padRight(AssetConfig.scale(15f)).padBottom(AssetConfig.scale(15f));
	}

	private void initializeFrontView() {
		// The front is built once per tile; later collectables reach it through
		// refreshForNewCollectable instead.
		if (itemBg == null) {
			itemBg = new Container(UiAsset.SPECIAL_ITEM_BG, WidgetId.COLLECTABLE_ITEM);
			itemBg.setListener(this);
			itemBg.setX(AssetConfig.scale(14f));
			itemBg.setY(AssetConfig.scale(74f));
			front.addActor(itemBg);
			itemBg.activate();

			// The image must stay the first child of itemBg, because refreshForNewCollectable
			// finds it at index 0.
			TextureAssetImage image = new TextureAssetImage(collectable.getInventoryTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
			image.setX(AssetConfig.scale(-5f));
			image.setY(AssetConfig.scale(-90f));
			itemBg.addActor(image);

			quantityContainer = new Container(UiAsset.AMOUNT_DISPLAY_BOX, WidgetId.COLLECTABLE_ITEM);
			quantityContainer.activate();
			quantityLabel = new Label(this.quantity + "/" + this.collectable.maxCount, KiwiGame.getSkin().get(LabelStyleName.BOLD_16_WHITE.getName(), Label.LabelStyle.class));
			quantityLabel.setWrap(true);
			quantityLabel.setAlignment(Align.center);
			quantityContainer.add(quantityLabel).minWidth(UiAsset.AMOUNT_DISPLAY_BOX.getWidth()).padLeft(UiAsset.AMOUNT_DISPLAY_BOX.getWidth() / 2 - AssetConfig.scale(50f)).
					padBottom(AssetConfig.scale(5f));
			// Places the count box at half of itemBg's y minus a scaled 10, so it sits below the
			// picture background.
			quantityContainer.setY(itemBg.getY() / 2 - AssetConfig.scale(10f));
			quantityContainer.setX(itemBg.getX() + AssetConfig.scale(10f));
			quantityContainer.setListener(this);
			front.addActor(quantityContainer);

			nameLabel = new Label(IntlTranslation.getTranslation(this.collectable.name).toUpperCase(), KiwiGame.getSkin().get(LabelStyleName.INVENTORY_ITEM_TITLE.getName(), Label.LabelStyle.class));
			nameLabel.setWrap(true);
			nameLabel.setAlignment(Align.center);
			front.add(nameLabel).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth() - 25).top().padTop(5).expand().right().padRight(20);

			front.addTextButton(UiAsset.FLIP_BUTTON, WidgetId.COLLECTABLE_ITEM, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).expand().bottom().
					padBottom(AssetConfig.scale(25f)).right().padRight(AssetConfig.scale(28f));
			UiAsset.FLIP_BUTTON.getAsset().setAsInDisposableAsset();
		}
		// Runs only on the first layout, so the front is shown first; refreshLayout's flip then
		// picks the recorded side.
		group.addActor(front);
	}

	/**
	 * Swaps the picture asset and rewrites all three labels; descLabel exists here because the
	 * back view is always built together with the front.
	 */
	private void refreshForNewCollectable() {
		if(itemBg != null){
			TextureAssetImage image = (TextureAssetImage) itemBg.getChildren().get(0);
			image.clearBackedAsset();
			image.setAsset(collectable.getInventoryTextureAsset(), collectable.getDefaultInventoryTextureAsset());
			nameLabel.setText(IntlTranslation.getTranslation(this.collectable.name).toUpperCase());
			quantityLabel.setText(this.quantity + "/" + this.collectable.maxCount);
			descLabel.setText(collectable.getDescription());
		}
	}

	// First completion swaps the visible side and scales back out; second completion re-enables touch.
	@Override
	public void onActionCompleted(Action action) {
		// On the first completion the side shown is the opposite of the stored flag, so the flag
		// is toggled to match. The second half then moves the group back by half a tile over 0.15s
		// and restores x scale 1, with this item again as the listener.
		if (flipComplete == false) {
			InventoryCollectableItemWrapper poolItemWrapperObject = (InventoryCollectableItemWrapper) this.getPoolItemWrapperObject();
			flip(!poolItemWrapperObject.flipped);
			poolItemWrapperObject.flipped = !poolItemWrapperObject.flipped;
			moveAction = Actions.parallel(Actions.moveBy(-UiAsset.SHOP_ITEM_TILE.getWidth() / 2, 0, 0.15f), Actions.scaleTo(1f, 1, 0.15f));
			group.addAction((ParallelAction) moveAction,this);
			flipComplete = true;
		} else {
			// The second completion ends the flip; clearing the flag readies the next click.
			setTouchable(Touchable.enabled);
			flipComplete = false;
		}
	}

	public void animate() {
		// Touch stays off for both halves, so another click cannot add a second animation and
		// break the first/second pairing kept by flipComplete.
		setTouchable(Touchable.disabled);
		// For tile width W, the group moves right by W/2 while its x scale shrinks almost to zero
		// over 0.15s; the second half undoes both.
		moveAction = Actions.parallel(Actions.moveBy(UiAsset.SHOP_ITEM_TILE.getWidth() / 2, 0, 0.15f), Actions.scaleTo(.00001f, 1, 0.15f));
		group.addAction((ParallelAction) moveAction,this);
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Both faces, the background and the count box all use COLLECTABLE_ITEM, so a click on any
		// of them starts a flip.
		switch ((WidgetId) widgetId) {
			case COLLECTABLE_ITEM:
				animate();
				break;
		}
	}

	/**
	 * True shows the back face and false shows the front, swapping the group's single child.
	 */
	public void flip(boolean flag) {
		if(!flag){
			group.removeActor(back);
			group.addActor(front);
		}else{
			group.removeActor(front);
			group.addActor(back);
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void lazyInitialize() {
	}

	@Override
	public PoolItemWrapper getPoolItemWrapperObject() {
		// Works only while the tile is a direct child of its wrapper; the flip code casts the
		// result to the inventory wrapper.
		return (PoolItemWrapper) this.getParent();
	}

	public static class InventoryCollectableItemWrapper extends PoolItemWrapper {
		/**
		 * A static pool of tiles shared by every wrapper, created with size 10; disposeOnFinish
		 * empties it.
		 */
		private static ItemPool inventoryCollectableItemPool = new InventoryCollectableItemPool(10);
		/**
		 * Stored per entry, so a pooled tile reused for this entry shows the side the entry last
		 * showed.
		 */
		public boolean flipped = false;
		public Collectable collectable;
		private int quantity;

		public InventoryCollectableItemWrapper(Container ownerContainer, Collectable collectable, int quantity) {
			super(WidgetId.COLLECTABLE_ITEM, ownerContainer);
			setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
			setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
			this.collectable = collectable;
			this.quantity = quantity;
		}

		@Override
		public void refreshData() {
			// Pushes this entry's data into the pooled tile before the layout is built or
			// refreshed.
			InventoryCollectableItem item = (InventoryCollectableItem) this.item;
			item.setCollectableAndQuantity(collectable, quantity);
			item.refreshLayout();
		}

		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return inventoryCollectableItemPool;
		}

		public static void disposeOnFinish() {
			inventoryCollectableItemPool.clear();
		}
	}
	
	private void setCollectableAndQuantity(Collectable collectable, int quantity) {
		this.collectable = collectable;
		this.quantity = quantity;
	}

	@Override
	public void setParentContainer(Container parent) {
	}

	/**
	 * The front is built before the back, then both face listeners are redirected so their clicks
	 * reach this item's click method.
	 */
	public void initializeLayout() {
		initializeFrontView();
		initializeBackView();
		front.setListener(this);
		back.setListener(this);
	}

	@Override
	public void unfocus() {
	}

	private static class InventoryCollectableItemPool extends ItemPool<InventoryCollectableItem> {
		public InventoryCollectableItemPool(int size) {
			super(size, size);
		}

		@Override
		protected InventoryCollectableItem newObject() {
			return new InventoryCollectableItem();
		}
	}

	@Override
	public void refreshLayout() {
		// itemBg is null only for a tile that has never been laid out, so the full build runs once
		// per pooled tile.
		if(itemBg == null)
			initializeLayout();
		else
			refreshForNewCollectable();
		InventoryCollectableItemWrapper wrapper = (InventoryCollectableItemWrapper) getPoolItemWrapperObject();
		// Restores the entry's side after the content changes, since the pooled tile may still
		// show another entry's side.
		flip(wrapper.flipped);
	}
}
