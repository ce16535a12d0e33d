/*
 * Builds a translating text button that shows a texture asset image followed by the button's own
 * label. Both are placed in a nested container that is added to the button, and the image is sized
 * by the given scale factors.
 */
package com.draviria.core.ui.view.button;

import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;

public class IconButton extends IntlTextButton {

	public IconButton(String text, TextButtonStyle style, String widgetId, BaseUiAsset asset, float scaleX, float scaleY) {
		this(text, style, widgetId, asset, scaleX, scaleY, false);
	}
	
	public IconButton(String text, TextButtonStyle style, String widgetId, BaseUiAsset asset, float scaleX, float scaleY, boolean translate) {
		super(text, style, translate);
		setName(widgetId);
		TextureAssetImage image = new TextureAssetImage(asset);
		Container container = new Container();
		// The scaled size is cast to int, which drops any fraction: a 64-wide image at scaleX 0.5
		// gets 32, and one 45 wide gets 22.
		container.add(image).size((int)(scaleX * image.getWidth()), (int) (scaleY * image.getHeight()));
		container.add(getLabel()).padLeft(AssetConfig.scale(10f));
		add(container);
	}
	
}
