/*
 * Control that opens its popup by creating an instance of the popup class reflectively and adding
 * it to the popup group.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;

public class PopupControlDefault<R extends BasePopUp> extends PopupControlImpl<R> {

	public PopupControlDefault(Class<R> r, Class<?> hud, TextureAsset icon) {
		super(r, hud, icon);
		classz = r;
	}
	
	
	@Override
	public void show() {
		try {
			// newInstance needs an accessible no-argument constructor. Any exception from creating
			// or adding the popup is swallowed, so the click then shows nothing.
			PopupGroup.getInstance().addPopUp(classz.newInstance());
		} catch (Exception e) {
		
		}
	}
}
