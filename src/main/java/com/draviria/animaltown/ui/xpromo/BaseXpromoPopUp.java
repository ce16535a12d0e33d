/*
 * Base for the cross-promotion popups: a large background, a title with a close button padded in
 * from the right, a brown content window near the bottom-right, and an announcer image. The
 * subclass hook initializeContent runs inside this constructor, after game and content are set but
 * before any subclass constructor body or subclass field initializer runs. The announcer is added
 * last, so it draws over the content window.
 */
package com.draviria.animaltown.ui.xpromo;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.util.CrossPromoGame;
import com.kiwiup.promotion.XpromoUtil;

public class BaseXpromoPopUp extends PopUp {

	protected CrossPromoGame game;
	protected VerticalContainer content;
	
	public BaseXpromoPopUp(CrossPromoGame _game, String title, WidgetId widgetId) {
		super(UiAsset.BACKGROUND_LARGE, widgetId);
		game = _game;
		initializeBackGround(title);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	protected void initializeBackGround(String title) {
		initTitleAndCloseButton(title, (int)this.height - Config.scale(67),
				(int)this.width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H,
				LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
		getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(18));
		
		content = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN);
		// Right-aligns the window with a 35-unit margin and raises it 27 units from the bottom.
		content.x = this.width - content.width - Config.scale(35);
		content.y = Config.scale(27);
		addActor(content);
	
		// Runs while the subclass is still being built, so subclass fields that are assigned in
		// its constructor are not yet set here.
		initializeContent();
		// The listener is set after the subclass content exists, so buttons added by
		// initializeContent report to this popup's click.
		content.setListener(this);
		
		String announcerPath = XpromoUtil.getXpromoSubFolder(Config.HIGH_RESOLUTION) + "/" + game.announcerImage;
		GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(announcerPath, 0, 0, Config.scale(512f), Config.scale(512f), false);
		TextureAssetImage announcer = new TextureAssetImage(asset);
		// The negative offsets push the announcer past the popup's bottom-left corner.
		announcer.x = Config.scale(-72);
		announcer.y = Config.scale(-88);
		addActor(announcer);
	}

	protected void initializeContent() {
	}
}
