/*
 * Shows a popup whose message is the definition's description with placeholders filled from
 * resource and quantity, and credits that resource when closed or when the button is tapped. Both
 * fields must be set before initData builds the layout. The button text and URL come from
 * GenericPopupImage's announcerImage parsing. Unlike the image and item popups, checkandActivate
 * checks only the feature flag and downloads no assets.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.HashMap;
import java.util.Map;

public class GenericPopupText extends GenericPopupCommon {
	public static String GENERIC_POPUP_TEXT_ID = "generic_popup_text";

	protected Container infoWindow;
	public DbResource.Resource resource;
	public int quantity;
	
	public GenericPopupText() {
		this(WidgetId.GENERIC_POPUP_TEXT);
	}

	public GenericPopupText(WidgetId thisWidgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, thisWidgetId);
		featureClass = SaleSystem.FeatureClass.generic_popup_text;
	}
	
	@Override
	protected void initializeLayout() {

		// "#" stands for the quantity, "@" for the resource name
		String title = popDef.description;
		// Every "#" and "@" is replaced. Example: "You got # @" with quantity 50 and a resource
		// named Gold gives "You got 50 Gold". With resource null, "@" stays literal and the
		// default quantity gives "0".
		title = title.replace("#", quantity + "");
		if (resource != null) {
			title = title.replace("@", resource.getName());
		}
		initTitleAndCloseButton(popDef.title, (int)(AssetConfig.scale(400)), (int) (getWidth()), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false, false);

		//MAIN WINDOW
		infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
		infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
		addActor(infoWindow);

		IntlLabel label = new IntlLabel(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true);
		label.setAlignment(Align.bottom, Align.center);
		infoWindow.add(label).padBottom(AssetConfig.scale(50));
		
		String buttonTitle = GenericPopupImage.getButtonText(popDef);
		if (buttonTitle != null) {
			Cell buttonCell = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, buttonTitle, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
			buttonCell.bottom().expandY().padBottom(AssetConfig.scale(17));
			TransformableButton transformableButton = (TransformableButton) buttonCell.getWidget();
			transformableButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Here reward() runs after stash, and on the button path also after the URL is opened.
		switch ((WidgetId)widgetId) {
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			stash(true);
			reward();
			break;
		case BUY_NOW:
			setEventPayloadOnClose("link");
			stash(true);
			String buttonUrl = GenericPopupImage.getButtonUrl(popDef);
			if (buttonUrl != null) {
				open(buttonUrl);
			}
			reward();
			break;
		}
	}
	
	/**
	 * Does nothing while resource is null. Otherwise it adds quantity to that one resource and
	 * reports it with fixed parameters and no minigame_id.
	 */
	public void reward() {
		if(resource != null) {
			Map<String, String> extraParams = new HashMap<String, String>();
			String category = "onesignal";
			extraParams.put("category", category);
			extraParams.put("mode", "free");
			extraParams.put("activity_type", "collect");
			
			Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
			newResourceDifferenceMap.put(resource, quantity);
			User.updateResourceCount(newResourceDifferenceMap);
			User.addResourceCountFromMinigame(newResourceDifferenceMap, extraParams);
		}
	}
		
	/**
	 * The queued instance has resource unset and quantity 0.
	 */
	public static void checkandActivate() {
		if (!SaleSystem.FeatureClass.generic_popup_text.isFeatureOn())
			return;
		PopupAgg.addToPopupAgg(new GenericPopupCommonControl(new GenericPopupText(), GenericPopupText.class));
	}
}
