/*
 * Answers whether a point on a button's background texture is transparent, using the first
 * non-null texture asset of a CoreDrawable background.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreDrawable;

public class ButtonTransparencyComponent {

	private TextureAsset buttonAsset;

	public ButtonTransparencyComponent(Drawable background) {

		if (!(background instanceof CoreDrawable)) {
			throw new IllegalArgumentException("ButtonTransparencyComponent must be passed instance of CoreDrawable");
		}
		CoreDrawable drawable = (CoreDrawable) background;
		TextureAsset[] assets = drawable.getAssets();
		for (TextureAsset asset : assets) {
			if(asset != null){
				buttonAsset = asset;
				break;
			}
		}
	}

	/**
	 * Coordinates are truncated to ints; with no asset found, or the texture not loaded yet, the
	 * point counts as opaque.
	 */
	public boolean isTransparent(float x, float y) {
		if(buttonAsset != null && buttonAsset.isLoaded()) {
			return buttonAsset.isTransparent((int) x, (int) y, false);
		}
		return false;
	}
}
