/*
 * Shows the raffle in two forms. The main popup lists a chicklet for each prize asset in
 * RaffleModel, and each chicklet's plus and minus buttons change the pending picks. Its bottom bar
 * shows the tickets left, a buy button for the first ticket plan and an enter button, and refresh
 * redraws everything from the model after each change. The second constructor builds the smaller
 * result popup. check resolves a raffle that has ended: it asks the server for the winner, then
 * runs RaffleModel.onRaffleResult before showing that result popup.
 */
package com.draviria.animaltown.feature.raffle;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.workers.CustomRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The raffle: each prize asset with the player's tickets on it and the chance they give; the
 * plus and minus buttons pick tickets, "enter" spends them. Once the raffle is over the same
 * popup tells the result.
 */
public class RafflePopup extends GenericMiniGamePopup {
	/**
	 * Indexed by RaffleModel.getChanceLevel, which returns 0 to 4, so there are five entries; for
	 * example, level 2 shows RAFFLE_PB_AVERAGE.
	 */
	static final UiText[] CHANCES = {UiText.NONE, UiText.RAFFLE_PB_LOW, UiText.RAFFLE_PB_AVERAGE, UiText.RAFFLE_PB_HIGH, UiText.RAFFLE_PB_VERY_HIGH};

	/**
	 * Emptied and refilled with one chicklet for each asset on every refresh.
	 */
	Container assets;
	Label ticketsLabel;

	public RafflePopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_RAFFLE_MAIN_POPUP, "raffle", "hud");
		// The title sits 65 scaled units below the popup's top edge.
		initTitleAndCloseButton(UiText.RAFFLE_MAIN_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		assets = new Container();
		assets.setPosition(getWidth() / 2, getHeight() / 2);
		addActor(assets);
		// Left empty here because refresh sets its text.
		ticketsLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		Container bottom = new Container();
		// The popup listens to the bottom bar, so its buttons reach this class's click.
		bottom.setListener(this);
		bottom.add(ticketsLabel).padRight(AssetConfig.scale(20));
		List<Plan> plans = RaffleModel.tickets.getPlans();
		// The buy button appears only when a plan exists. Its "#" is replaced with the quantity of
		// the first item of the first plan, which is the same plan click buys.
		if (!plans.isEmpty())
			bottom.addTextButton(UiAsset.BUTTON_MID, WidgetId.RAFFLE_TICKET_JAM, UiText.TICKET_BUTTON_TEXT.getText().replace("#", "" + plans.get(0).getPlanItems().get(0).getQuantity()),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padRight(AssetConfig.scale(10));
		// RAFFLE_PURCHASE is labelled OKAY; tapping it enters the pending picks.
		bottom.addTextButton(UiAsset.BUTTON_MID, WidgetId.RAFFLE_PURCHASE, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
		bottom.setPosition(getWidth() / 2, AssetConfig.scale(40));
		addActor(bottom);
		// This must come after assets and ticketsLabel are created, because refresh uses both.
		refresh();
	}

	/**
	 * The result of an ended raffle: the asset won, or none.
	 */
	public RafflePopup(String wonAssetId) {
		// This uses the reward popup id, so the HUD icon's check for the main popup id does not
		// count it.
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_RAFFLE_REWARD_POPUP, "raffle", "result");
		// A null or empty id means no prize, the same test RaffleModel.onRaffleResult uses.
		boolean won = wonAssetId != null && wonAssetId.length() > 0;
		initTitleAndCloseButton(UiText.RAFFLE_REWARD_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
				LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
		Label text = new Label(won ? UiText.RAFFLE_CONGRATULATION.getText() : UiText.RAFFLE_OVER_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_CUSTOM_BROWN));
		text.setWrap(true);
		add(text).width(getWidth() - AssetConfig.scale(80)).expand();
		if (won) {
			row();
			Container button = new Container();
			button.setListener(this);
			button.addTextButton(UiAsset.BUTTON_MID, WidgetId.VIEW_INVENTORY, UiText.RAFFLE_VIEW_INVENTORY_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
			add(button).padBottom(AssetConfig.scale(20));
		}
	}

	/**
	 * Registers the HUD icon and adds a default popup control that ties this popup class to the
	 * icon and its asset.
	 */
	public static void checkandActivate() {
		KiwiGame.uiStage.initializeHudInUIThread(RaffleHUDIcon.class);
		PopupAgg.addToPopupAgg(new PopupControlDefault<RafflePopup>(RafflePopup.class, RaffleHUDIcon.class, UiAsset.RAFFLE_HUD_ICON.getAsset()));
	}

	/**
	 * At game start: when a raffle the player entered is over, asks the server who won and shows
	 * the result.
	 */
	public static void check() {
		// Runs only for an entered raffle whose feature is off; while the raffle runs, or with no
		// entries, nothing is asked.
		if (SaleSystem.FeatureClass.raffle_mini_game.isFeatureOn() || !RaffleModel.hasEntries())
			return;
		Map<String, String> extras = new HashMap<String, String>();
		// The id saved when tickets were entered comes first; the current start-time id is the
		// fallback.
		extras.put("raffle_id", User.getPreference(RaffleModel.RAFFLE_ID_PREF, RaffleModel.getRaffleId()));
		extras.put("result", "1");
		ServerApi.raffleTakeAction(ServerAction.MINIGAME_COMPLETE, new GameServerNotifier() {
			@Override
			public void onGameServerResponse(GameResponse response) {
				// Both the model and the result popup treat a null or empty value as no prize.
				final String won = (String) response.getParameters().get("won_asset");
				CustomRunnable.setRunnable(new Runnable() {
					@Override
					public void run() {
						// The model is updated before the popup opens, so the prize is added and
						// entries are cleared first; hasEntries is then false, and a later check
						// asks nothing.
						RaffleModel.onRaffleResult(won);
						PopupGroup.getInstance().addPopUp(new RafflePopup(won));
					}
				});
			}

			// On failure the entries stay, so the next check asks the server again.
			@Override
			public void onGameServerRequestFailure() {
			}

			@Override
			public String updateUserAssetIdInUrl(String url) {
				return url;
			}
		}, extras, null, false);
	}

	/**
	 * Rebuilds every chicklet from the model, because one asset's chance level depends on the
	 * tickets on all assets.
	 */
	void refresh() {
		assets.clear();
		for (final Asset asset : RaffleModel.getAssets()) {
			// Each chicklet captures its own asset, so its plus and minus act on that asset only.
			Container chicklet = new Container(UiAsset.RAFFLE_CHICKLET_BG) {
				@Override
				public void click(IWidgetId widgetId) {
					// When every held ticket is already picked, addTicket refuses; the refresh
					// still runs.
					if (widgetId == WidgetId.RAFFLE_ASSET_PLUS_BUTTON)
						RaffleModel.addTicket(asset.id);
					else if (widgetId == WidgetId.RAFFLE_ASSET_MINUS_BUTTON)
						RaffleModel.removeTicket(asset.id);
					refresh();
				}
			};
			chicklet.add(new Label(asset.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN)));
			chicklet.row();
			chicklet.add(new Label(UiText.RAFFLE_CHICKLET_TEXT.getText() + ": " + CHANCES[RaffleModel.getChanceLevel(asset.id)].getText(),
					KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_12_CUSTOM_BROWN)));
			chicklet.row();
			Container buttons = new Container();
			// The chicklet listens to these buttons, so their taps reach its click, not the
			// popup's.
			buttons.setListener(chicklet);
			buttons.addButton(UiAsset.RAFFLE_MINUS_BUTTON, WidgetId.RAFFLE_ASSET_MINUS_BUTTON);
			// Shows entered plus pending tickets; for example, 3 entered and 2 picked shows 5.
			buttons.add(new Label("" + (RaffleModel.getEntered(asset.id) + RaffleModel.getPending(asset.id)), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN)))
					.pad(AssetConfig.scale(6));
			buttons.addButton(UiAsset.RAFFLE_PLUS_BUTTON, WidgetId.RAFFLE_ASSET_PLUS_BUTTON);
			chicklet.add(buttons);
			assets.add(chicklet).pad(AssetConfig.scale(5));
		}
		// getCount is read as is, so picked tickets are not taken off until enterPending spends
		// them.
		ticketsLabel.setText(UiText.TICKET_REMAINING.getText() + " " + RaffleModel.tickets.getCount());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case RAFFLE_PURCHASE:
				// Spends the picks first so that refresh shows the new entered counts and the
				// lower ticket count.
				RaffleModel.enterPending();
				onGamePlayed();
				refresh();
				break;
			case RAFFLE_TICKET_JAM:
				List<Plan> plans = RaffleModel.tickets.getPlans();
				// The popup is redrawn only if the purchase succeeds.
				if (!plans.isEmpty() && RaffleModel.tickets.buy(plans.get(0)))
					refresh();
				break;
			case VIEW_INVENTORY:
				// Stashes this popup before the inventory opens.
				stash(true);
				PopupGroup.getInstance().addPopUp(new InventoryCombinedPopup(false));
				break;
			default:
				// Any other id, such as the close button, goes to the parent class.
				super.click(widgetId);
				break;
		}
	}
}
