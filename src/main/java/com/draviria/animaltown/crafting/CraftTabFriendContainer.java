package com.draviria.animaltown.crafting;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A tab of the crafting popup for one craftitem. Selecting it shows the craftitem's requirements.
 */
public class CraftTabFriendContainer extends TabFriendContainer {
	final Craftitem craftitem;
	final CraftPopup craftPopup;
	final WidgetId widgetId;

	public CraftTabFriendContainer(FriendContainer.ContainerStyle style, Collectable collectable, Craftitem craftitem, WidgetId widgetId, CraftPopup craftPopup) {
		super(style, collectable, widgetId, true);
		this.craftitem = craftitem;
		this.craftPopup = craftPopup;
		this.widgetId = widgetId;
		registerOnTouch();
	}

	public CraftTabFriendContainer(FriendContainer.ContainerStyle style, DbResource.Resource resource, Craftitem craftitem, WidgetId widgetId, CraftPopup craftPopup) {
		super(style, resource, widgetId, true);
		this.craftitem = craftitem;
		this.craftPopup = craftPopup;
		this.widgetId = widgetId;
		registerOnTouch();
	}

	/**
	 * All tabs share one widget id, so a touched tab registers itself as that id's actor before
	 * the click reaches the popup.
	 */
	void registerOnTouch() {
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				register(widgetId, CraftTabFriendContainer.this);
				return false;
			}
		});
	}

	public Craftitem getCraftitem() {
		return craftitem;
	}

	@Override
	public void click(IWidgetId id) {
		register(widgetId, this);
		super.click(id);
		craftPopup.initCraftItemRequiredItems(craftitem);
	}
}
