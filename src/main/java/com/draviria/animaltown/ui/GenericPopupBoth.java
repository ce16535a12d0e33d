/*
 * Builds a full-screen popup that shows a title, a header text, an optional button and a row of
 * items, all read from a PopupDefinition, and credits items to the user when the popup is closed
 * or its button is tapped. The common base calls initializeLayout through initData, so planId,
 * reward, miniGame and miniGameId must be set before then. The items come from one of three
 * sources, in this order: the first plan found by planId, then the single reward, then entries
 * parsed from the description. reward() credits only the plan or reward source, so items parsed
 * from the description are shown but never credited. checkandActivate queues the popup only when
 * its feature is on and the asset check passes.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.sale.BundleItem;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericPopupBoth extends GenericPopupCommon {

	protected Container infoWindow;
	private VerticalContainer contentContainer;
	protected Container bundleItemContainer;
	protected Label titleLabel;
	/**
	 * When non-null, this decides both which items are shown and what reward() credits, and it
	 * overrides reward and the description.
	 */
	public String planId;
	public String miniGame;
	public String miniGameId;
	/**
	 * Used only while planId is null.
	 */
	public Reward reward;
	String src;
	
	public GenericPopupBoth() {
		this(WidgetId.GENERIC_POPUP_BOTH);
	}

	public GenericPopupBoth(WidgetId thisWidgetId) {
		this(thisWidgetId, null);
	}
	/**
	 * featureClass is set after super so that GenericPopupCommonControl.show can look up this
	 * feature's record. Subclass constructors overwrite it.
	 */
	public GenericPopupBoth(WidgetId thisWidgetId, String src) {
		super(UiAsset.BACKGROUND_FULLSCREEN, thisWidgetId);
		this.src = src;
		featureClass = SaleSystem.FeatureClass.generic_popup_both;
	}
	
	@Override
	protected void initializeLayout() {

		// title holds "<popup title>;<header text>"
		String title0 = "";
		String title1 = null;
		// Example: the title "Gifts;Collect these" gives title0 "Gifts" and title1 "Collect
		// these". A title with no ";" leaves title1 null.
		String[] arr = (popDef.title).split(";");
		if (arr != null && arr.length > 0) {
			title0 = arr[0];
		}
		if (arr != null && arr.length > 1) {
			title1 = arr[1];
		}
		// Keeps a handle on the title label by finding the POPUP_TITLE actor in the group returned
		// by the title setup.
		titleLabel = (Label) initTitleAndCloseButton(title0, (int)(AssetConfig.scale(400)), (int) (getWidth()), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false, false).findActor(POPUP_TITLE);

		infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		// Centres the window. Each offset is half the gap between the popup and the window.
		infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
		infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
		addActor(infoWindow);

		VerticalContainer infoContainer = new VerticalContainer();
		IntlLabel label = new IntlLabel(title1, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true);
		label.setAlignment(Align.bottom, Align.center);
		infoContainer.add(label).padTop(AssetConfig.scale(10));
		infoWindow.add(infoContainer).expand().left();

		// The button exists only when the first ";" field of announcerImage is not blank.
		String buttonTitle = GenericPopupImage.getButtonText(popDef);
		if (buttonTitle != null) {
			Cell buttonCell = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, buttonTitle, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
			buttonCell.bottom().expandY().padBottom(AssetConfig.scale(17));
			TransformableButton transformableButton = (TransformableButton) buttonCell.getWidget();
			transformableButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
		}
		
		// Because infoContainer stacks vertically, the content sits below the header label. Its
		// width is the full-screen background width minus a scaled 50.
		contentContainer = new VerticalContainer((int)(UiAsset.BACKGROUND_FULLSCREEN.getWidth() - AssetConfig.scale(50)), (int)(infoWindow.getHeight()));
		infoContainer.add(contentContainer).right();

		Container bundleItems = new Container();
		// description holds ";"-separated "<resource or image>:<quantity or text>" entries
		String description = popDef.description;
		// Each entry must contain ":", or item[1] throws ArrayIndexOutOfBoundsException. A
		// resource entry also needs an integer after the colon, or parseInt throws
		// NumberFormatException.
		String[] items = description.split(";");
		if(planId != null) {
			// Only the first matching plan is used.
			List<Plan> plans = AssetHelper.getPlanByID(planId, GenericDbHelper.DbType.GAME_DB);
			if(plans != null && plans.size() > 0){
				List<PlanItem> planItems = plans.get(0).getPlanItems();
				if(planItems != null && planItems.size() > 0) {
					for(PlanItem item : planItems) {
						DbResource dbResource = item.getDBResource();
						if(dbResource == null)
							continue;
						// Items with a quantity of zero or less are hidden here, although reward()
						// still puts their quantity into the map.
						if(item.getOriginalQuantity() > 0) {
							BundleItem bundleItem = new BundleItem(dbResource, item.getOriginalQuantity(), 17);
							bundleItem.init();
							bundleItems.add(bundleItem);
						}
					}
				}
			}
		}else if(reward != null) {
			BundleItem bundleItem = new BundleItem(DbResource.findById(reward.itemId), reward.quantity, 17);
			bundleItem.init();
			bundleItems.add(bundleItem);
		}else {
			// Example: "a:500;b:Hello" shows a bundle item of 500 if "a" is a resource id.
			// Otherwise it shows the texture named "a" with the caption "500", and "b" is handled
			// the same way.
			for(int i = 0; i < items.length; i++) {
				String[] item = items[i].split(":");
				if(DbResource.isResource(item[0].trim())) {
					BundleItem bundleItem = new BundleItem(DbResource.findById(item[0].trim()), Integer.parseInt(item[1].trim()), 17);
					bundleItem.init();
					bundleItems.add(bundleItem);
				}else {
					VerticalContainer vc = new VerticalContainer();
					TextureAssetImage  image = new TextureAssetImage(TextureAsset.get(item[0].trim(), false));
					vc.add(image);
					label = new IntlLabel(item[1].trim(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, false), true);
					label.setAlignment(Align.bottom, Align.center);
					vc.add(label);
					bundleItems.add(vc);
				}
			}
		}
		contentContainer.add(bundleItems).padTop(AssetConfig.scale(10));
	}

	/**
	 * On both buttons, reward() runs before stash. The link button opens its URL only after the
	 * popup has been stashed.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
		case CLOSE_BUTTON:
			reward();
			setEventPayloadOnClose("close");
			stash(true);
			break;
		case BUY_NOW:
			reward();
			setEventPayloadOnClose("link");
			stash(true);
			String buttonUrl = GenericPopupImage.getButtonUrl(popDef);
			if (buttonUrl != null) {
				open(buttonUrl);
			}
			break;
		}
	}
	
	/**
	 * Each plan item puts its resource and quantity into a fresh difference map. Map.put keeps
	 * only the last quantity for a repeated resource, so quantities 10 then 5 of one resource
	 * credit 5. The map then updates the counts and is reported together with the extra
	 * parameters.
	 */
	public void reward() {
		Map<String, String> extraParams = getExtraParams();
		if(planId != null) {
			List<Plan> plans = AssetHelper.getPlanByID(planId, GenericDbHelper.DbType.GAME_DB);
			if(plans != null && plans.size() > 0){
				List<PlanItem> planItems = plans.get(0).getPlanItems();
				if(planItems != null && planItems.size() > 0) {
					Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
					for(PlanItem item : planItems) {
						DbResource dbResource = item.getDBResource();
						if(dbResource == null)
							continue;
						newResourceDifferenceMap.put(dbResource.getResource(), item.getOriginalQuantity());
					}
					User.updateResourceCount(newResourceDifferenceMap);
					User.addResourceCountFromMinigame(newResourceDifferenceMap, extraParams);
				}
			}
		}else if(reward != null) {
			Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
			newResourceDifferenceMap.put(DbResource.findByResourceId(reward.itemId), reward.quantity);
			User.updateResourceCount(newResourceDifferenceMap);
			User.addResourceCountFromMinigame(newResourceDifferenceMap, extraParams);
		}
	}

	/**
	 * Example: with miniGame and miniGameId both null, the map is {category=onesignal, mode=free,
	 * activity_type=collect}. This is separate from the base class's getExtraParams(boolean).
	 */
	private Map<String, String> getExtraParams() {
		Map<String, String> extraParams = new HashMap<String, String>();
		String category = miniGame;
		if (category == null) category = "onesignal";
		String id = miniGameId;	
		if(id != null) extraParams.put("minigame_id", id);
		extraParams.put("category", category);
		extraParams.put("mode", "free");
		extraParams.put("activity_type", "collect");
		
		return extraParams;
	}
	
	/**
	 * The feature record's extraInfo2 names the asset folder, and images.zip is expected inside
	 * it. The queued instance is created with planId and reward unset, so it lists items from the
	 * description.
	 */
	public static void checkandActivate() {
		if (!SaleSystem.FeatureClass.generic_popup_both.isFeatureOn())
			return;
		FeaturesAndSale fas = FeaturesAndSale.getFeaturesAndSale(SaleSystem.FeatureClass.generic_popup_both.name());
		if (FeatureAssetsDownloader.checkAndDownloadAssets(fas.extraInfo2+"/", "",fas.extraInfo2+"/images.zip")) {
			PopupAgg.addToPopupAgg(new GenericPopupCommonControl(new GenericPopupBoth(), GenericPopupBoth.class));
		}
	}
}
