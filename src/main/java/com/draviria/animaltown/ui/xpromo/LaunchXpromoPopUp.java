/*
 * Invites the player to install or open a promoted game, taking its title, text, images and state
 * from CrossPromoGame. showPopup queues it through PopupGroup. Both buttons report to
 * XpromoServerApi whether the player accepted, and both send a source update. Close stashes the
 * popup, while install stashes it and then launches the game's package or install link. The static
 * helpers pass user details and level-ups on to CrossPromoGame.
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
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.util.CrossPromoGame;
import com.kiwiup.promotion.XpromoServerApi;
import com.kiwiup.promotion.XpromoUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LaunchXpromoPopUp extends BaseXpromoPopUp {

	public LaunchXpromoPopUp(CrossPromoGame game) {
		super(game, game.popupTitle, WidgetId.XPROMO_NEW_GAME_POPUP);
	}

	/**
	 * Called from the base constructor after game is assigned, so the CrossPromoGame fields are
	 * readable here.
	 */
	@Override
	protected void initializeContent() { 
		System.out.println("From launch promo popup:: initialize content called ");
		String desc = game.offerText;
		CustomLabel descLabel = new CustomLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true);
		descLabel.setAlignment(1, 1);
		content.add(descLabel).top().expandX().padTop(Config.scale(5));
		
		String axeImagePath = XpromoUtil.getXpromoSubFolder(Config.HIGH_RESOLUTION) + "/" + game.resourceImage;
		GameAssetManager.TextureAsset axeTexture = GameAssetManager.TextureAsset.get(axeImagePath, 0, 0, Config.scale(128f), Config.scale(128f), false);
		TextureAssetImage axeImage = new TextureAssetImage(axeTexture);
		// Puts the resource image at the content window's top-right, 37 units in from the right
		// edge.
		axeImage.x = content.width - axeImage.width - Config.scale(37);
		axeImage.y = content.height - axeImage.height;
		content.addActor(axeImage);
			
		String imagePath = XpromoUtil.getXpromoSubFolder(Config.HIGH_RESOLUTION) + "/" + game.gameNameImage;
		GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(imagePath, 0, 0, Config.scale(421f), Config.scale(161f), false);
		TextureAssetImage gameImage = new TextureAssetImage(asset);
		// Centres the game-name image horizontally, 62 units above the window's bottom.
		gameImage.x = (content.width - gameImage.width)/2;
		gameImage.y = Config.scale(62);
		content.addActor(gameImage);
		 
		String buttonText;
		UiText.INSTALL.getText();
		// Only UNINSTALLED gets the install label; every other state gets the go label.
		if (game.gameState == CrossPromoGame.XpromoGameState.UNINSTALLED) {
			buttonText = UiText.INSTALL.getText();
		} else {
			buttonText = UiText.GO.getText();
		}
		
		Cell<Button> button = content.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H,WidgetId.XPROMO_INSTALL_BUTTON, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.XPROMO_BUTTON),
				true);
		// expandY with bottom() pins the button to the bottom of the content window.
		button.bottom().expandY().padBottom(Config.scale(6)).padLeft(Config.scale(10));
		((Cell) button.getWidget().getCells().get(0)).padBottom(Config.scale(5f));
	}
	
	/**
	 * Queues the popup with the static CrossPromoGame.game as the only entry in the argument list,
	 * passing 20000 to schedulePopUp.
	 */
	public static void showPopup() {
		ArrayList args = new ArrayList();
		args.add(CrossPromoGame.game);
		PopupGroup.getInstance().schedulePopUp(LaunchXpromoPopUp.class, args, 20000l);
	}

	@Override
	public void click(WidgetId widgetId) {
		
		// The payer flag comes from a stored preference and defaults to 0 when it is absent; a
		// non-numeric value makes parseInt throw before any button is handled.
		int payer_flag = 0;
		if (User.getPreference("kiwi_payer_flag_007") == null) {
			payer_flag = 0;
		} else {
			payer_flag = Integer.parseInt(User.getPreference("kiwi_payer_flag_007"));
		}
		switch (widgetId) {
		
		case CLOSE_BUTTON: {
			// The boolean passed is false here and true for the install button, which tells the
			// server whether the offer was accepted.
			XpromoServerApi.xpromoAfterPopupShown(Config.GAME_ID, 
					game, 
					User.getUserId(), 
					User.getUserPreferences().getPrimaryEmail(), 
					User.getUserPreferences().getDeviceId(),
					User.getLevel(DbResource.Resource.XP),
					payer_flag, 
					"en", 
					false, 
					ServerConfig.isQA());
			stash(true);
			// The source update runs after stashing; on the install path launchXpromoGame sends
			// the same update.
			updateSourceInfo();
		}
			break;
		case XPROMO_INSTALL_BUTTON: {
			
			XpromoServerApi.xpromoAfterPopupShown(Config.GAME_ID, 
					game, 
					User.getUserId(), 
					User.getUserPreferences().getPrimaryEmail(), 
					User.getUserPreferences().getDeviceId(),
					User.getLevel(DbResource.Resource.XP),
					payer_flag, 
					"en", 
					true, 
					ServerConfig.isQA());
			
			stash(false);
			// Stashing comes before the launch, so the popup is already hidden when control leaves
			// for the other app.
			launchXpromoGame();
		}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Puts the user, email and device ids under XpromoUtil's keys and initialises CrossPromoGame,
	 * with test mode on whenever the server is not production.
	 */
	public static void initialiseCrossPromo() {
		System.out.println("From launchxpromo :: initialisecrosspromo called ");
		HashMap<String, String> userDetails = new HashMap<String, String>();
		userDetails.put(XpromoUtil.getXpromoUserIdKey(), User.getUserId());
		userDetails.put(XpromoUtil.getXpromoEmailIdKey(), User.getUserPreferences().getPrimaryEmail());
		userDetails.put(XpromoUtil.getXpromoDeviceIdKey(), User.getUserPreferences().getDeviceId());
		CrossPromoGame.initialize(User.getUserPreferences(), KiwiGame.deviceApp.getContextObject(),
				Config.GAME_ID, "en", !ServerConfig.isProduction(), userDetails, ServerConfig.SERVER_BASE_URL);
	}
	
	private void launchXpromoGame() {
		updateSourceInfo();
		// INSTALLED opens the package; any other state opens the install link, so the launch
		// choice and the button label test different states.
		if (game.gameState == CrossPromoGame.XpromoGameState.INSTALLED) {
			KiwiGame.intentSender.launchPackage(game.packageName);
		} else {
			KiwiGame.intentSender.launchUri(game.installLink);
		}	
	}
	
	private void updateSourceInfo() {
		String email = User.getUserPreferences().getPrimaryEmail();
		String deviceId = User.getUserPreferences().getDeviceId();
		// Reports the game id, action and encoded rewards together with the user's email and
		// device id.
		ServerApi.takeAction(ServerAction.XPROMO_SOURCE_UPDATE, email, deviceId, game.id, game.action, game.encodedRewards);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	public static void processXPromoCampaign(Level newLevel) {
		// Passes the new XP level number so CrossPromoGame can check for a campaign at that level.
		CrossPromoGame.checkAndgetXPromoGame(newLevel.level, KiwiGame.deviceApp.getContextObject(), true);
	}
}
