/*
 * Collects popup controls in a static shared list and shows them in one scrollable notifications
 * popup, with one tile per control whose feature sale is active and switched on. addToPopupAgg
 * fills the list: it schedules nameless controls at once and queues named ones once their repeat
 * interval has passed. checkandActivate then adds the HUD icon and schedules the popup if anything
 * is queued. A tile's button click or expired timer removes its control, stamps its last-shown
 * time, rebuilds any open popup from what remains, updates the HUD counter and drops the HUD icon
 * when the list empties.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.ArrayList;
import java.util.List;

public class PopupAgg extends SettingsBasicPopUp {

	/**
	 * Shared by every PopupAgg, the HUD badge and the static helpers. Through addToPopupAgg, at
	 * most one entry per popup class is added.
	 */
	public static List<PopupControl> thumbnails = new ArrayList<PopupControl>();
	/**
	 * True when the popup is built to replace an open one after a removal, so that rebuild is not
	 * logged again.
	 */
	boolean recreated = false;

	public PopupAgg() {
		this(false);
	}

	public PopupAgg(boolean recreated) {
		super(WidgetId.POPUP_AGG);
		this.recreated = recreated;
		Cell<Container> cell = this.initTitleAndCloseButton("Notifications!!", UiAsset.CLOSE_BUTTON, true);
		this.setListener(this);
		cell.padTop(AssetConfig.scale(12f));
		initializeMoreGames();
	}
	
	@Override
	public boolean shouldLog() {
		return !recreated;
	} 

	/**
	 * Builds a tile only for controls whose sale exists and has its feature on. A control with an
	 * active sale whose feature is off stays queued but is hidden. count grows only for shown
	 * tiles, so logged positions run 0, 1, 2 in display order.
	 */
	private void initializeMoreGames() {
		Table moreGamesScroll = new Container();
		ScrollPane pane = new ScrollPane(moreGamesScroll);
		int count = 0;
		// Removals are gathered and applied after the loop, because removing from thumbnails while
		// iterating it with for-each would throw ConcurrentModificationException.
		List<PopupControl> removing = new ArrayList<PopupControl>();
		for (PopupControl ctrl : thumbnails) {
			FeaturesAndSale sale = FeaturesAndSale.getActiveFeaturesAndSale(SaleSystem.FeatureClass.getFCByPC(ctrl.getPopupClass()).name());
			if (sale != null) {
				if (sale.isFeatureOn()) {
					GameItem item = new GameItem(ctrl, count++);
					moreGamesScroll.add(item).padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEMS_BOTTOM_PADDING)).padBottom(AssetConfig.scale(-2));
					moreGamesScroll.row();					
				}
			} else {
				removing.add(ctrl);
			}

		}
		// controls without an active sale are dropped from the list
		for (PopupControl ctrl : removing) {
			thumbnails.remove(ctrl);
		}
		// The preferred height is two and a half tile heights, so two tiles and half of a third
		// are visible. For example, a tile 100 high gives 250.
		this.add(pane).top().expand().padLeft(AssetConfig.scale(12)).padBottom(AssetConfig.scale(6))
				.prefHeight(UiAsset.MORE_GAME_TILE.getHeight() * 5/2);
		moreGamesScroll.align(Align.top).padTop(AssetConfig.scale(3));
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {

		case CLOSE_BUTTON:
			stash(true);
			break;
		}
	}
	
	/**
	 * Does nothing on an empty list. The popup is scheduled rather than added at once, and a new
	 * PopupAgg is built only when it is shown, so it reflects the list at that moment.
	 */
	public static void checkandActivate() {
		if(thumbnails.size() > 0) {
			KiwiGame.uiStage.initializeHudInUIThread(PopupAggHud.class);
			PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {	
				@Override
				public void showPopup() {			
					PopupGroup.getInstance().addPopUp(new PopupAgg());				
				}
			});
		}
	}

	/**
	 * One tile per control: icon, countdown to the control's end time, upper-cased name, wrapped
	 * description and a "More" button.
	 */
	private class GameItem extends Container implements IClickListener,
			TimerListener {

		int pos;

		private void initialize(TextureAsset ico, String name, String desc) {
			// Icons whose file name contains "info.png" get 15 scaled units of extra left padding.
			this.addImage(new UiAsset(ico)).left().expand()
					.padLeft(AssetConfig.scale(Config.MORE_GAMES_ITEM_LEFT_PADDING) + (ico.getFileName().contains("info.png")?AssetConfig.scale(15):0f))
					.padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEM_PADDING)).padRight(AssetConfig.scale(20));
			// This tile is the timer's listener, so when the countdown ends, endTimer removes the
			// control.
			TimerLabel tl = new TimerLabel(ctrl.endTime(), "", false, KiwiGame
					.getSkin().getStyle(LabelStyleName.BOLD_20_YELLOW), this);
			tl.setX(AssetConfig.scale(110));
			tl.setY(AssetConfig.scale(50));
			addActor(tl);
			Container rightCont = new VerticalContainer();

			Cell<?> cell = rightCont
					.addLabel(
							name.toUpperCase(),
							PopupAgg.this.skin.get(LabelStyleName.SETTINGS_MORE_GAMES_NAME
									.getName(), Label.LabelStyle.class), false)
					.top().left();
			cell.width(AssetConfig.scale(380));
			((Label) cell.getWidget()).setWrap(true);
			((Label) cell.getWidget()).setAlignment(Align.left);
		
			cell = rightCont
					.addLabel(
							desc,
							PopupAgg.this.skin.getStyle(LabelStyleName.SETTINGS_MORE_GAMES_DESC
									.getName(), Label.LabelStyle.class), true)
					.padTop(AssetConfig.scale(Config.MORE_GAMES_DESC_TOP_PADDING)).padBottom(AssetConfig.scale(18));
			((Label) cell.getWidget()).setWrap(true);
			((Label) cell.getWidget()).setAlignment(Align.left);
			cell.prefWidth(AssetConfig.scale(Config.MORE_GAMES_DESC_WRAP_WIDTH));
			this.add(rightCont).top().padLeft(AssetConfig.scale(-30));
			TransformableButton ins = (TransformableButton) this.addTextButton(
					UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL,
					WidgetId.MORE_GAMES_INSTALL_BUTTON, "More",
					PopupAgg.this.skin.getStyle(Config.SETTINGS_MISC_BUTTON,
							TextButton.TextButtonStyle.class), true).right().expand().padRight(AssetConfig.scale(Config.MORE_GAMES_BUTTON_RIGHT_PADDING))
							.padBottom(AssetConfig.scale(Config.MORE_GAMES_BUTTON_BOTTOM_PADDING)).getWidget();
			ins.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
			this.setListener(this);
		}

		PopupControl ctrl;

		public GameItem(PopupControl ctrl, int pos) {
			super(UiAsset.MORE_GAME_TILE);
			this.pos = pos;
			this.ctrl = ctrl;
			initialize(ctrl.getIcon(), ctrl.getName(), ctrl.getDescription());
		}

		public void click(IWidgetId id) {
			switch ((WidgetId) id) {
			case MORE_GAMES_INSTALL_BUTTON:
				// The control is removed and stamped before anything opens, so it leaves the list
				// even if its popup is not shown. The sale is checked again at click time, so an
				// ended or switched-off feature is dropped without opening.
				removePopupControl(ctrl);
				FeaturesAndSale sale = FeaturesAndSale.getActiveFeaturesAndSale(SaleSystem.FeatureClass.getFCByPC(ctrl.getPopupClass()).name());
				// pos is the tile's index in the list as displayed.
				User.logGenericEvent("popup_agg_click", ctrl.getName(), null, null, null, null, this.pos, null);

				if (sale != null && sale.isFeatureOn()) {
					ctrl.show();
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void focus() {
		}

		@Override
		public void unfocus() {
		}

		@Override
		public void notifyTimerUpdate() {
		}

		@Override
		public void endTimer() {
			// Expiry removes the control the same way a click does, including rebuilding an open
			// popup.
			removePopupControl(ctrl);
		}
	}

	/**
	 * Acts only when server time minus last-shown exceeds deltaDuration. For example, last shown
	 * at 1000 with a delta of 3600 needs a server time above 4600. A control with an empty name
	 * bypasses the list: it is scheduled as its own popup and stamped. A named control is queued
	 * only if no queued control has the same popup class.
	 */
	public static void addToPopupAgg(PopupControl ctrl) {
		if (Utility.getCurrentEpochTimeOnServer() - ctrl.lastShown() > ctrl
				.deltaDuration()) {
			if(ctrl.getName().isEmpty()) {
				PopupGroup.getInstance().schedulePopup(new ScheduledPopupControl(ctrl));
				ctrl.setLastShown(Utility.getCurrentEpochTimeOnServer());
			} else if(!isThumnailPresent(ctrl)){
				thumbnails.add(ctrl);
			}
		}
	}
	
	/**
	 * Compares popup classes by identity, not control instances, so two controls for one class
	 * count as a duplicate.
	 */
	public static boolean isThumnailPresent(PopupControl ctrl) {
		for(PopupControl control : thumbnails) {
			if(control.getPopupClass() == ctrl.getPopupClass()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes by equality with the given control but stamps last-shown even if it was not queued.
	 * Tiles are built only in the constructor, so an open popup is stashed and, if controls
	 * remain, replaced by a recreated one. counter is null until a HUD has been built and again
	 * after disposeOnFinish.
	 */
	public static void removePopupControl(PopupControl ctrl) {
		thumbnails.remove(ctrl);
		ctrl.setLastShown(Utility.getCurrentEpochTimeOnServer());
		PopUp pop = (PopUp) PopupGroup.getInstance().findPopUp(
				WidgetId.POPUP_AGG);
		if (pop != null) {
			pop.stash();
			if (thumbnails.size() > 0) {
				PopupGroup.getInstance().addPopUp(new PopupAgg(true));
			}
		}
		if(PopupAggHud.counter != null) {
			PopupAggHud.counter.setText(""+thumbnails.size());
		}
		// The HUD icon goes only once nothing is queued.
		if (thumbnails.size() <= 0) {
			KiwiGame.uiStage
					.removeFromHudIcons(WidgetId.POPUP_AGG_HUD);
		}
	}

	/**
	 * Same steps as the overload above, for the first queued control whose HUD class is the given
	 * class. With no match it returns before stamping or refreshing anything.
	 */
	public static void removePopupControl(Class<?> popup) {
		PopupControl found = null;
		for (PopupControl ctrl : thumbnails)
			if (ctrl.getHudClass() == popup) {
				found = ctrl;
				break;
			}
		if (found == null) {
			return;
		}
		thumbnails.remove(found);
		found.setLastShown(Utility.getCurrentEpochTimeOnServer());
		PopUp pop = (PopUp) PopupGroup.getInstance().findPopUp(
				WidgetId.POPUP_AGG);
		if (pop != null) {
			pop.stash();
			if (thumbnails.size() > 0) {
				PopupGroup.getInstance().addPopUp(new PopupAgg(true));
			}
		}
		if(PopupAggHud.counter != null) {
			PopupAggHud.counter.setText(""+thumbnails.size());
		}
		if (thumbnails.size() <= 0) {
			KiwiGame.uiStage
					.removeFromHudIcons(WidgetId.POPUP_AGG_HUD);
		}
	}
	
	/**
	 * Clears the list and the counter reference whatever the argument, so later removals do not
	 * write to an old badge label.
	 */
	public static void disposeOnFinish(Boolean success) {
		thumbnails.clear();
		PopupAggHud.counter = null;
	}
}
