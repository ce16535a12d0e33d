/*
 * Shows a popup whose body is one image named by the definition's description, plus an optional
 * button described by announcerImage as "<text>;<url>". Both close and the button stash the popup,
 * and the button then opens its URL. The static getButtonText and getButtonUrl helpers parse that
 * field for the Both and Text popups as well. checkandActivate queues the popup only when its
 * feature is on and the feature's asset check passes.
 */
package com.draviria.animaltown.ui;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;

public class GenericPopupImage extends GenericPopupCommon {
	public static String GENERIC_POPUP_ID = "generic_popup_image";
	public static String baseFolder = "ui/generic/";

	protected Container infoWindow;
	private VerticalContainer contentContainer;
	
	public GenericPopupImage() {
		this(WidgetId.GENERIC_POPUP_IMAGE);
	}

	public GenericPopupImage(WidgetId thisWidgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, thisWidgetId);
		featureClass = SaleSystem.FeatureClass.generic_popup_image;
	}
	
	@Override
	protected void initializeLayout() {

		initTitleAndCloseButton(popDef.title, (int)(AssetConfig.scale(400)), (int) (getWidth()), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false, false);

		//MAIN WINDOW
		infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
		infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
		addActor(infoWindow);

		String description = popDef.description;
		// The description is used directly as the texture asset name.
		TextureAssetImage image = new TextureAssetImage(TextureAsset.get(description, false));
		// Left padding centres the image: a window 800 wide and an image 600 wide give a pad of
		// 100.
		infoWindow.add(image).padLeft((infoWindow.getWidth() - image.getWidth())/2);

		String buttonTitle = getButtonText(popDef);
		// The button is added only when announcerImage has a non-blank first field.
		if (buttonTitle != null) {
			Cell buttonCell = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, buttonTitle, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
			buttonCell.bottom().expandY().padBottom(AssetConfig.scale(17));
			TransformableButton transformableButton = (TransformableButton) buttonCell.getWidget();
			transformableButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
		}
		
		contentContainer = new VerticalContainer((int)(UiAsset.BACKGROUND_FULLSCREEN.getWidth() - AssetConfig.scale(50)), (int)(infoWindow.getHeight()));
		infoWindow.add(contentContainer).right();
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			stash(true);
			break;
		// The popup is stashed before the URL is opened. A missing URL just closes it.
		case BUY_NOW:
			setEventPayloadOnClose("link");
			stash(true);
			String buttonUrl = getButtonUrl(popDef);
			if (buttonUrl != null) {
				open(buttonUrl);
			}
			break;
		}
	}
	
	public static void checkandActivate() {
		if (!SaleSystem.FeatureClass.generic_popup_image.isFeatureOn())
			return;
		FeaturesAndSale fas = FeaturesAndSale.getFeaturesAndSale(SaleSystem.FeatureClass.generic_popup_image.name());
		// Asset folder and zip paths come from the feature record's extraInfo2.
		if (FeatureAssetsDownloader.checkAndDownloadAssets(fas.extraInfo2+"/", "",fas.extraInfo2+"/images.zip")) {
			PopupAgg.addToPopupAgg(new GenericPopupCommonControl(new GenericPopupImage(), GenericPopupImage.class));
		}
	}
	
	// announcerImage holds "<button text>;<button url>"
	public static String getButtonText(PopupDefinition popDef) {
		// announcerImage must be non-null, since split is called on it directly. The text is
		// checked trimmed but returned untrimmed. ";x" gives no button.
		String title = null;
		String[] arr = (popDef.announcerImage).split(";");
		if (arr.length > 0 && !arr[0].trim().isEmpty()) {
			title = arr[0];
		}
		return title;
	}
	
	public static String getButtonUrl(PopupDefinition popDef) {
		String url = null;
		String[] arr = (popDef.announcerImage).split(";");
		// Trailing empty fields are dropped by split, so "Open;" yields length 1 and a null URL.
		if (arr.length > 1 && !arr[1].trim().isEmpty()) {
			url = arr[1];
		}
		return url;
	}
}
