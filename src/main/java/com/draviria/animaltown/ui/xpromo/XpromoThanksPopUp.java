/*
 * Thanks the player after a cross-promotion action and builds its content from CrossPromoGame
 * fields. Non-blank encoded rewards give a you-received heading, a large label with the thanks
 * text and the resource image; otherwise only a thank-you heading is shown. A playing or
 * installing line with the game name follows, then an OK button. OK and close only stash the
 * popup.
 */
package com.draviria.animaltown.ui.xpromo;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.util.CrossPromoGame;
import com.kiwiup.promotion.XpromoUtil;

public class XpromoThanksPopUp extends BaseXpromoPopUp{

	/**
	 * Assigned only after the base constructor has already built the content.
	 */
	private int axe;
	/**
	 * Has no initializer, so a value set during the base constructor's initializeContent call
	 * survives; it stays null when the rewards are blank.
	 */
	CustomLabel axeCount;
	
	public XpromoThanksPopUp(CrossPromoGame game, int _axe) {
		super(game, game.thanksTitle,  WidgetId.XPROMO_THANKS_POPUP);
		axe=_axe;
		// Null when rewards are blank and no count label was created; otherwise the text is set
		// again once the constructor body runs.
		if (axeCount != null) {
			axeCount.setText(game.thanksText, true, false, false);
		}
	}
	
	@Override
	protected void initializeContent() {
		String receiveText;
		// A null, empty or whitespace-only rewards string counts as having no reward.
		if (game.encodedRewards != null && !"".equals(game.encodedRewards.trim())) {
			receiveText = IntlTranslation.getTranslation(UiText.YOU_RECEIVED.getText());
		} else {
			receiveText = IntlTranslation.getTranslation(UiText.THANK_YOU.getText()); 
		}
		
		String s;
		// A null action, or any action containing "install" in any case, selects installing; for
		// example "Install_App" gives installing and "play" gives playing.
		if (game.action != null && !game.action.trim().toLowerCase().contains("install")) {
			s = IntlTranslation.getTranslation(UiText.PLAYING.getText());
		} else {
			s = IntlTranslation.getTranslation(UiText.INSTALLING.getText());
		}
		CustomLabel receive = new CustomLabel(receiveText ,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE),true);	
		receive.setAlignment(1, 1);
	    content.add(receive).top().expandX().padTop(Config.scale(10));
	    if (game.encodedRewards != null && !"".equals(game.encodedRewards.trim())) {
		    axeCount = new CustomLabel(""+game.thanksText ,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE),true);	
			content.add(axeCount).padRight(Config.scale(150)).padTop(Config.scale(20)).padBottom(Config.scale(15));
		
			String axeImagePath = XpromoUtil.getXpromoSubFolder(Config.HIGH_RESOLUTION) + "/" + game.resourceImage;
			GameAssetManager.TextureAsset axeTexture = GameAssetManager.TextureAsset.get(axeImagePath, 0, 0, Config.scale(128f), Config.scale(128f), false);
			TextureAssetImage axeImage = new TextureAssetImage(axeTexture);
			// Places the resource image 30 units right of centre and 55 below the window's top,
			// beside the right-padded count label.
			axeImage.x = (content.width - axeImage.width)/2 + Config.scale(30);
			axeImage.y = content.height - axeImage.height - Config.scale(55);
			content.addActor(axeImage);
	    }
		
		
		if (game.action != null && !game.action.trim().toLowerCase().contains("install")) {
			s = IntlTranslation.getTranslation(UiText.PLAYING.getText());
		} else {
			s = IntlTranslation.getTranslation(UiText.INSTALLING.getText());
		}
		// Two centred lines: "for" with the playing or installing word, then the game name.
		CustomLabel misc1 = new CustomLabel("for "+ s + "\n"  + game.gameName,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE),true);	
		misc1.setAlignment(1, 1);
	    content.add(misc1);
	    
		Cell<Button> button = content.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H,WidgetId.XPROMO_OKAY_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.XPROMO_BUTTON),
				true);
		button.bottom().expandY().padBottom(Config.scale(12)).padLeft(Config.scale(10));
		((Cell) button.getWidget().getCells().get(0)).padTop(Config.scale(4f));
	}

	@Override
	public void click(WidgetId widgetId) {
		// Close and OK both just stash the popup; unlike the launch popup, no server call is made.
		switch (widgetId) {
		case CLOSE_BUTTON: 
		case XPROMO_OKAY_BUTTON: 
			stash(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {}
}
