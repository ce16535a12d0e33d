package com.draviria.animaltown.ui;

import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;

/**
 * A helper in a list of helpers: its name and how many outfits it owns. Helpers with more
 * outfits sort first (HelperActor.compareTo).
 */
public class HelperItem extends Container {

	private final HelperActor helperActor;

	public HelperItem(IClickListener listener, HelperActor helperActor) {
		super(WidgetId.COMMON.setSuffix("helper_" + helperActor.getName()));
		this.helperActor = helperActor;
		if (listener != null) {
			setListener(listener);
		}
	}

	public int getHelperOutfitCount() {
		return helperActor.purchasedOutfits == null ? 0 : helperActor.purchasedOutfits.size();
	}
}
