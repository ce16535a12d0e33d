/*
 * Full-screen promotional popup built from the "generic_popup" feature record. Its extraInfo holds
 * ';'-separated title, subtitle, caption, button text, url and separator text, and extraInfo2
 * holds ';'-separated "count:id" entries shown as bundle items. checkandActivate queues the popup
 * when the feature is on. The constructor loads the record into a static field before layout reads
 * it. The close button stashes the popup, and the main button stashes it and opens the url when
 * one was given.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.animaltown.ui.sale.BundleItem;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.HashMap;
import java.util.Map;

public class GenericPopup extends GenericPopupCommon{

	public static String GENERIC_POPUP_ID = "generic_popup";

	/**
	 * Static and overwritten by each construction; getExtraParams reads the value loaded last.
	 */
	public static FeaturesAndSale feature;

	protected Label titleLabel;

	protected Container bundleItemContainer;
	private VerticalContainer contentContainer;
	protected Container infoWindow;
	
	String url = null;

	public GenericPopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.GENERIC_POPUP);
		// Must be loaded before initializeLayout, which reads extraInfo and extraInfo2 from it.
		feature = FeaturesAndSale.getFeaturesAndSale(GENERIC_POPUP_ID);
		initializeLayout();
	}

	@Override
	protected void initializeLayout() {
		String extraText1 = feature.extraInfo;
		// Token positions: 0 title, 1 subtitle, 2 caption, 3 button text, 4 url, 5 separator.
		// Tokens 0 and 1 are read unconditionally, so fewer than two throws
		// ArrayIndexOutOfBoundsException; the later ones fall back to defaults.
		String []extraText1Tokens = extraText1.split(";");
		Container res = initTitleAndCloseButton(extraText1Tokens[0], (int)AssetConfig.scale(400), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false, false);

		titleLabel = (Label) res.findActor(POPUP_TITLE);

		infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		// Centers the scroll window within the popup.
		infoWindow.setX((getWidth()-infoWindow.getWidth())/2);
		infoWindow.setY((getHeight()-infoWindow.getHeight())/2);
		addActor(infoWindow);

		VerticalContainer infoContent = new VerticalContainer();
		
		
		IntlLabel subTitle = new IntlLabel(extraText1Tokens[1], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true);
		// bottom, center
		subTitle.setAlignment(Align.bottom, Align.center);
		// The subtitle goes into the popup's own table, raised from the bottom by 270 scaled
		// pixels.
		add(subTitle).padBottom(AssetConfig.scale(270));
		infoWindow.add(infoContent).expand().left();
		
		String textOnbutton = "Click here to know more";
		if(extraText1Tokens.length > 3){
			textOnbutton = extraText1Tokens[3];
		}
		if(extraText1Tokens.length > 4){
			// Without a fifth token url stays null and BUY_NOW only closes the popup.
			url = extraText1Tokens[4];
		}
		
		Cell buyNowCell = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, textOnbutton, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).bottom().expandY();
		buyNowCell.padBottom(AssetConfig.scale(17));
		TransformableButton buyNowButton = (TransformableButton) buyNowCell.getWidget();
		// Padding applies to the button's first inner cell, which holds its text.
		buyNowButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
		
		// The content column is the full-screen background width less 50 scaled pixels, with the
		// scroll window's height.
		contentContainer = new VerticalContainer((int)(UiAsset.BACKGROUND_FULLSCREEN.getWidth() - AssetConfig.scale(50)), (int)infoWindow.getHeight());
		infoWindow.add(contentContainer).right();		
		
		Container tempContainer = new Container();
		String extraText2 = feature.extraInfo2;
		String []extraText2Tokens = extraText2.split(";");
		String orText = "OR";
		if(extraText1Tokens.length > 5){
			orText = extraText1Tokens[5];
		}
		Label orLabel;
		
		// Each entry reads "count:id". For example, "5:Gold" gives a BundleItem for resource
		// "gold" with count 5. A separator label follows every item except the last, so three
		// entries get two separators.
		for (int i = 0; i < extraText2Tokens.length; i++){
			String extraText2Token1 = extraText2Tokens[i];
			
			String []extraText2Token1p = extraText2Token1.split(":");
			// A non-numeric count makes parseInt throw, and a missing ':' makes index 1 throw.
			BundleItem itemView = new BundleItem(DbResource.findById(StringUtils.toLowerCase(extraText2Token1p[1])), Integer.parseInt(extraText2Token1p[0].trim()));
			itemView.init();
			tempContainer.add(itemView);
			
			if(i < extraText2Tokens.length - 1){
				orLabel = new Label(orText, KiwiGame.getSkin().getStyle((LabelStyleName.BOLD_32_WHITE.getName()), Label.LabelStyle.class));
				tempContainer.add(orLabel);
			}
		}

		contentContainer.add(tempContainer).padTop(AssetConfig.scale(60));
		Container captionHolder = new Container();

		contentContainer.add(captionHolder).bottom().padTop(0);
		
		tempContainer = new Container();
		captionHolder.add(tempContainer).bottom().padTop(0).padBottom(AssetConfig.scale(15));
		String caption = "By Designing the best ISO section\n using the new FALL Assets";
		if(extraText1Tokens.length > 2) {
			caption = extraText1Tokens[2];
		}
		// Only the first two caption lines are shown. The first gets two trailing spaces, and the
		// second goes on a new row pulled up by 10 scaled pixels.
		String []captionTokens = caption.split("\n");
		tempContainer.add(new IntlLabel(captionTokens[0] + "  ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, false)));
		if(captionTokens.length > 1) {
			tempContainer.row();
			tempContainer.add(new IntlLabel(captionTokens[1], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, false), true)).padTop(-AssetConfig.scale(10));
		}		
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId)widgetId ;
		switch (id) {
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			stash(true);
			break;
		case BUY_NOW:
			stash(true);
			if(url != null)
				open(url);
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	/** This popup has no definition: its title is the first part of the feature's extraInfo. */
	@Override
	public Map<String, String> getExtraParams(boolean wasButtonClicked) {
		Map<String, String> extraParams = new HashMap<String, String>();
		// The sub_type value is the title token, the text before the first ';'.
		extraParams.put("sub_type", feature.extraInfo.split(";")[0]);
		return extraParams;
	}


	public static void checkandActivate() {
		// Nothing is queued while the feature is off; otherwise PopupAgg receives a control for
		// this class with the info HUD icon.
		if(!SaleSystem.FeatureClass.generic_popup.isFeatureOn())
			return;
		PopupAgg.addToPopupAgg(new PopupControlDefault<GenericPopup>(GenericPopup.class, null, UiAsset.INFO_HUD_ICON.getAsset()));
	}

}
