/*
 * Full-screen popup that lists the user's collectables with a non-zero count as tiles in a
 * horizontally scrolling pane above a resource bar. The constructor builds the title, the pane
 * background, the resource bar and then the pane, in that order because the pane's bottom padding
 * is read from the background's y. The popup also acts as the ScrollTable that fills the pane's
 * table.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.Iterator;
import java.util.Map;

public class Inventory extends PopUp implements IClickListener, ScrollTable{

	private GameScrollPane<InventoryCollectableItem> collectablesScrollPane;
	TextureAssetImage paneBg;
	/**
	 * Stays null until createOrUpdateResourceBar runs; the constructor pads it right after that
	 * call.
	 */
	Container resourceBar = null;

	public Inventory(){
		super(UiAsset.BACKGROUND_FULLSCREEN,WidgetId.INVENTORY_POPUP);
		Cell<Container> title = initTitleAndCloseButton(UiText.SPECIAL_ITEMS.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, true);
		title.getWidget().getCells().get(0).padTop(Config.scale(-5)).padLeft(Config.scale(50));
		initCategoryPane();
		createOrUpdateResourceBar();
		resourceBar.padBottom(Config.scale(10));
		initializeContents();

	}

	private void initializeContents() {
		Table items = new Container();
		collectablesScrollPane = new GameScrollPane<>(items, this, UiAsset.SHOP_ITEM_TILE.getWidth());
		initializeItemsTable(items);
		// The pane width is three and a half item tiles minus 35 scaled pixels.
		collectablesScrollPane.width = UiAsset.SHOP_ITEM_TILE.getWidth()*3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2 - Config.scale(35);
		
		Cell<GameScrollPane<Container>> paneCell = add(collectablesScrollPane)
				.bottom().padBottom((int) paneBg.y - Config.scale(1));
		// Vertical scrolling is disabled, which leaves horizontal scrolling only.
		collectablesScrollPane.setScrollingDisabled(false, true);
		paneCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
		paneCell.prefWidth((int)collectablesScrollPane.width).padLeft(Config.scale(20)).padRight(Config.scale(22));
		items.align(8);
	}

	public void initCategoryPane() {
		paneBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		paneBg.x = (width - paneBg.width) /2;
		paneBg.y = Config.scale(17);
		addActor(paneBg);
	}

	private void createOrUpdateResourceBar() {
		// The first call creates the bar and has Shop lay it out on this popup. Later calls add
		// the existing bar again and refresh its values.
		if(resourceBar == null){
			resourceBar = new Container();
			Shop.initResourceBar(this, resourceBar);
		}
		else{
			add(resourceBar).padTop(Config.RESOURCE_BAR_TOP_PADDING);
			Shop.updateResources(resourceBar);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(),UiAsset.SPECIAL_ITEM_BG.getAsset(),UiAsset.AMOUNT_DISPLAY_BOX.getAsset());
	}

	@Override
	public void initializeItemsTable(Object obj) {
		Map<String, Integer> collectables = User.getCollectables();
		Iterator<Map.Entry<String, Integer>> it = collectables.entrySet().iterator();
		Table items = (Table) obj;
		while (it.hasNext()) {
			Map.Entry<String, Integer> pair = (Map.Entry<String, Integer>) it.next();
			// Zero counts are skipped, and so are ids that Collectable.findById does not resolve.
			if(pair.getValue() != 0){
				Collectable temp = Collectable.findById(pair.getKey());
				if(temp != null){
					InventoryCollectableItem.InventoryCollectableItemWrapper entry = new InventoryCollectableItem.InventoryCollectableItemWrapper(this, temp, pair.getValue());
					// The -2 scaled right padding makes neighbouring tiles overlap slightly.
					items.add(entry).padRight(Config.scale(-2));
				}

			}
			
		}
	}
}
