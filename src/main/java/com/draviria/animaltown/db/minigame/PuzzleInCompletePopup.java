/*
 * Builds a full-screen popup telling the player a puzzle is still incomplete, showing the asset
 * whose id is passed in. The constructor looks up that asset, draws the inset background, then
 * lays out the title, the description, a one-tile scroll pane holding an AssetItem, a message and
 * an OK button. The texts come from the PUZZLE_INCOMPLETE_POPUP definition. click closes the popup
 * on either button, recording "close" or "ok" as the close payload.
 */
package com.draviria.animaltown.db.minigame;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class PuzzleInCompletePopup extends PopUp
{
	/**
	 * Field initializers run before the constructor body, so def is already loaded when
	 * initializeLayout reads it.
	 */
	PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, WidgetId.PUZZLE_INCOMPLETE_POPUP.name());
	Container itemContainer;
	protected VerticalContainer questTaskContainer;
	Asset asset;
	private ScrollPane itemsMenuScrollPane;
	
	public PuzzleInCompletePopup(String parent)
	{
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PUZZLE_INCOMPLETE_POPUP);
		asset = AssetHelper.getAsset(parent);
		initializeBackground();
		initializeLayout(def.title,def.description,def.announcerImage);
	}
	
	@Override
	protected void pushRequiredTextureAssets()
	{
		
	}
	
	protected void initializeLayout(String title, String text, String message)
	{
		// For non-English locales the title width is reduced by a raw 40, which is not scaled like
		// the other sizes.
		initTitleAndCloseButton(title, (int) AssetConfig.scale(410), (int) getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false);
		IntlLabel textToFire = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
		textToFire.setAlignment(Align.center, Align.center);
		textToFire.setWrap(true);
		add(textToFire).padTop(AssetConfig.scale(18f));
		Table table = new Table();
		itemsMenuScrollPane = new ScrollPane(table);
		// Vertical scrolling is disabled, so only horizontal scrolling remains.
		itemsMenuScrollPane.setScrollingDisabled(false, true);
		Cell itemTableCell = add(itemsMenuScrollPane).top().expand().padLeft(AssetConfig.scale(33f)).padTop(AssetConfig.scale(10f));
		// The table is filled before the cell's preferred width is set. That width is one shop
		// tile plus 18 scaled pixels, so a single item fits.
		fillInItemMenuTable(itemsMenuScrollPane);
		itemTableCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() + AssetConfig.scale(18f));
		table.align(Align.left);
		IntlLabel messageLabel = new IntlLabel(message, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
		messageLabel.setAlignment(Align.center, Align.center);
		messageLabel.setWrap(true);
		add(messageLabel).padBottom(AssetConfig.scale(20f));
		// The OK button uses the BUY_NOW widget id, which click maps to the "ok" payload.
		Cell buttonCell = addTextButton(UiAsset.BUTTON_BASE, WidgetId.BUY_NOW, "OK", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).bottom().expandY().padBottom(AssetConfig.scale(17f));
		final TransformableButton button = (TransformableButton) buttonCell.getWidget();
		final Cell labelCell = button.getButton().getCells().get(0);
		// Raises the button's text by padding the bottom of its first cell.
		labelCell.padBottom(AssetConfig.scale(5f));
	}
	
	public void fillInItemMenuTable(ScrollPane itemsMenuScrollPane)
	{
		// Reads back the table created in initializeLayout, so that table must be the scroll
		// pane's widget.
		Table table = (Table) itemsMenuScrollPane.getWidget();
		AssetItem item = new AssetItem(asset);
		table.add(new TransformableContainer(item)).padRight(AssetConfig.scale(5f));
	}

	protected void initializeBackground()
	{
		Container shopBg = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		// Centres the inset horizontally, nudged one scaled pixel left, at a fixed scaled height
		// of 88.
		shopBg.setX(((getWidth() - shopBg.getWidth()) / 2) - AssetConfig.scale(1));
		shopBg.setY(AssetConfig.scale(88));
		addActor(shopBg);
	}

	protected void initializeContent()
	{
	}

	@Override
	public void click(IWidgetId widgetId)
	{
		final WidgetId id = (WidgetId) widgetId;
		switch (id)
		{
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			stash(true);
			break;
		case BUY_NOW:
			setEventPayloadOnClose("ok");
			stash(true);
			break;
		// Any other widget id is ignored and the popup stays open.
		default:
		}
	}
	
	/**
	 * Shop-style tile showing the asset's name at the top and its market image inside.
	 */
	public class AssetItem extends VerticalContainer
	{

		public Asset backedAsset;

		public AssetItem(Asset asset)
		{
			super(UiAsset.SHOP_ITEM_TILE);
			this.backedAsset = asset;
			initializeLayout();
		}

		private void initializeLayout()
		{
			final IntlLabel label = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
			label.setText(backedAsset.name, true, false);
			add(label).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));
			final MarketTextureAssetImage partImage = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
			partImage.setX(AssetConfig.scale(15));
			// Centres the image vertically by the scaled item image height, then lowers it by a
			// further 40 scaled pixels.
			partImage.setY((getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2f + AssetConfig.scale(-40));
			addActor(partImage);
			unsetRequiredAsset(partImage.getAsset());
			setListener(this);
		}
	}
}
