/*
 * Builds a full-screen popup of daily offers that scrolls sideways, with one tile per offer that
 * is still valid. The constructor adds the flare and scroll-window images first, then the title
 * and close button, then the scroll pane of tiles. Each tile shows the time left and a ShopItem,
 * and it listens to that ShopItem itself. A click on a tile either lets JamPopup take over or
 * hides the popup and starts the purchase of the asset. When the list is non-null but nothing
 * passes the filter, a single placeholder tile is shown instead.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public class NewsPopUp extends PopUp implements IClickListener {

	/**
	 * Skin style name that initialize looks up as a TextButtonStyle for each tile's countdown
	 * button.
	 */
	static public String NEWS_TIMER_STLYE = "news_timer";

	private Skin skin = KiwiGame.getSkin();
	Label.LabelStyle timerLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
	Label.LabelStyle saleBoxLabelStyle;
	
	
	/**
	 * A null list adds the empty scroll pane without any tiles, and not even the placeholder,
	 * because fillInItemMenuTable is skipped.
	 */
	public NewsPopUp(List<DailyNewsItem> featuredAssets) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.NEWS_POPUP);
		initializeBackground();
		initTitleAndCloseButton(UiText.DAILY_SPECIALS.getText(),
				Config.scale(392), (int) this.width, UiAsset.CLOSE_BUTTON,
				UiAsset.CLOSE_BUTTON_H, LabelStyleName.NEWS_TITLE_LABEL, false);
		initializeContents(featuredAssets);
	}
	
	private void initializeBackground() {

		Image underLay = new TextureAssetImage(UiAsset.NEWS_TITLE_FLARE);
		// Centres the flare horizontally and pins its top edge to the popup's top edge.
		underLay.x = (this.width - underLay.width) / 2;
		underLay.y = this.height - underLay.height;
		addActor(underLay);	
		
		// The scroll window sits 18 scaled units above the bottom, behind the tiles that the
		// bottom-aligned cell places.
		Image itemWindows = new TextureAssetImage(UiAsset.NEWS_SCROLL_WINDOW);
		itemWindows.x = (this.width - itemWindows.width) / 2;
		itemWindows.y = Config.scale(18);
		addActor(itemWindows);
		
	}
	
	private void initializeContents(List<DailyNewsItem> featuredAssets) {

		Table itemsMenuTable = new Container();

		FlickScrollPane itemsMenuScrollPane = new FlickScrollPane(itemsMenuTable);
		// Only vertical scrolling is disabled, so the tiles scroll horizontally.
		itemsMenuScrollPane.setScrollingDisabled(false, true);

		// The cell is kept so its preferred width can be set once the table is filled.
		Cell cell = add(itemsMenuScrollPane).bottom().expand().left().padLeft(Config.scale(33));
		if (featuredAssets != null) {
			fillInItemMenuTable(itemsMenuScrollPane, featuredAssets);
		}

		// Sizes the pane to three and a third tiles plus padding, so part of a fourth tile shows
		// when there are more; with a tile width of 150 this is 450 + 50 + scale(36).
		cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth()/3 + Config.scale(36));
		itemsMenuTable.align(8);
	}

	private void fillInItemMenuTable(FlickScrollPane itemsMenuScrollPane, List<DailyNewsItem> featuredAssets) {
		// The widget is the Container that was passed to the scroll pane in initializeContents.
		Table itemsTable = (Table) itemsMenuScrollPane.getWidget();
		for (int i = 0; i < featuredAssets.size(); i++) {
			// An item is kept only when its asset has a market texture, the player's XP level is
			// at least the asset's minLevel, and its expiry is still ahead of server time; an
			// expiry equal to now drops it.
			if (featuredAssets.get(i).getAsset().getMarketTextureAsset() != null && featuredAssets.get(i).getAsset().minLevel <= User.currentLevelMap.get(DbResource.Resource.XP).level  && featuredAssets.get(i).expiryTime - Utility.getCurrentEpochTimeOnServer() > 0) {
				NewsFeaturedItem news = new NewsFeaturedItem(featuredAssets.get(i), this);			
				itemsTable.add(news).padRight(Config.scale(5f));
			}
		}
		// nothing to show: add a placeholder tile
		if (itemsTable.getCells().size() == 0) {
			NewsFeaturedItem news = new NewsFeaturedItem();			
			itemsTable.add(news).padBottom(Config.scale(50));
		}
	}

	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {

	}

	/**
	 * A tile for one offer; the no-arg constructor makes the placeholder, which leaves item and
	 * newsWindow null and never attaches a ShopItem, so it never receives clicks.
	 */
	private class NewsFeaturedItem extends VerticalContainer implements IClickListener {
		private DailyNewsItem item;
		private NewsPopUp newsWindow;
	
		public NewsFeaturedItem() {
			super(UiAsset.SHOP_ITEM_TILE);
			addCustomLabel("PLACE HOLDER \n TODAY ???", NewsPopUp.this.skin.getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class), false);
		}
		
		public NewsFeaturedItem(DailyNewsItem _item, NewsPopUp _news) {
			this.item = _item;
			this.newsWindow = _news;
			this.initialize();
		}

		private void initialize() {
			// The offer-ends caption goes above the countdown button, with negative bottom padding
			// to pull the two closer.
			addCustomLabel(UiText.OFFER_END.getText(), NewsPopUp.this.skin.getStyle(LabelStyleName.NORMAL_18_WHITE.getName(), Label.LabelStyle.class), true).padBottom(Config.scale(-5)).padRight(Config.scale(10));
			
			Asset asset = item.getAsset();
			String expiraryLabel;
			// remaining time shown in the largest whole unit, at least one minute
			long expiraryTimeInSec = item.expiryTime - Utility.getCurrentEpochTimeOnServer();
			// For example, 90000 s gives 1 day, 7200 s gives 2 hours and 45 s falls through to the
			// one-minute label; values at or below zero also end in the else branch.
			if (expiraryTimeInSec / 86400 >= 1) {
				expiraryLabel = expiraryTimeInSec / 86400 + " " + UiText.DAYS.getText();
			} else if (expiraryTimeInSec / 3600 >= 1) {
				expiraryLabel = expiraryTimeInSec / 3600 + " " + UiText.HOURS.getText();
			} else if (expiraryTimeInSec / 60 >= 1) {
				expiraryLabel = expiraryTimeInSec /60 + " " + UiText.MINS.getText();
			} else {
				expiraryLabel = "1 " + UiText.MINS.getText();
			}

			// The asset id is set as the widget id suffix, so each tile's timer button gets its
			// own id.
			Cell<Button> cell = this.addTextButton(UiAsset.NEWS_TIME_COUNTER, WidgetId.NEWS_ITEM_TIMER.setSuffix(asset.id), expiraryLabel,
					skin.getStyle(NEWS_TIMER_STLYE, TextButton.TextButtonStyle.class),true).padRight(Config.scale(8)).padBottom(Config.scale(1));
			((Cell) cell.getWidget().getCells().get(0)).padBottom(Config.scale(12));
			
			// The ShopItem reports to this tile rather than the popup, so the purchase flow in
			// click runs with this tile's item.
			ShopItem shopItem = new ShopItem(this.newsWindow, asset, true);
			shopItem.setListener(this);
			this.add(shopItem).bottom().padBottom(Config.scale(20));
		}

		@Override
		public void click(WidgetId widgetId) {
			// The purchase starts only when JamPopup.show returns false, and the news popup is
			// stashed before startPurchase runs.
			if (!JamPopup.show(item.getAsset(), null, 0, JamPopup.JamPopupSource.DAILY_NEWS, "", "")) {
				newsWindow.stash(false);
				item.getAsset().startPurchase();
			}
		}

		@Override
		public void unfocus() {
		}

		@Override
		public void focus() {
			
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Lists the textures that the tiles and ShopItems need, so the popup can require them
		// before it is shown.
		setRequiredAsset(UiAsset.NEWS_TIME_COUNTER.getAsset(),
				UiAsset.SHOP_ITEM_TILE.getAsset(),
				UiAsset.SHOP_GOLD_COST.getAsset(),
				UiAsset.SHOP_COIN_COST.getAsset());

	}
}
