/*
 * Builds one shop tile in a vertical layout: either a paid resource plan or a free "earn" tile for
 * a resource. The plan constructor picks an image, builds a heading with createLabelName, and then
 * lays out either the full shop tile through initialize or a smaller popup variant through
 * initializeForPopUp. The earn constructor always takes the free branch of initialize. Clicks go
 * through click: free tiles open sharing or log an earn transaction, and paid tiles go to
 * purchaseResource. Energy plans below a level threshold get a lock overlay, which refreshOverlay
 * hides once onLevelUp reports a high enough level.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.popups.ResourceUpsellPopUp;
import com.draviria.animaltown.ui.sale.IconSaleGroup;
import com.draviria.animaltown.ui.sale.SharePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlFontGenerator.IntlLanguages;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopPlanItem extends VerticalContainer implements IClickListener
{
	private static final String TAPJOY_SUFFIX = "tapjoy";
	/**
	 * Static, so it is shared by every tile. purchaseResource overwrites it from
	 * Shop.jamPopupSource and resets it to the market source after each purchase.
	 */
	private static String origin = JamPopup.JamPopupSource.MARKET.getName();
	/**
	 * Skin style name used to look up the buy button's TextButtonStyle in initialize.
	 */
	public static String SHOP_RESOURCE_BUY_BUTTON = "shopresourcebuybutton";
	TextureAsset asset;
	String labelName;
	String desc;
	Plan plan;
	PlanItem item;
	public Label descLabel;
	String planCost;
	public Label heading;
	/**
	 * Non-null only for tiles made by the resource constructor; click uses this to tell earn tiles
	 * from paid plan tiles.
	 */
	private DbResource.Resource activeResource = null;
	private String activeResourceSuffix = "";
	/**
	 * When set, purchases are logged with source "sale" and click also calls logBuyEvent on this
	 * popup.
	 */
	private ProgressiveSalePopUp parentPopup = null;
    private Container overlayContainer;
    private IntlLabel  levelLabel;

	/**
	 * Builds a free earn tile for one resource, with typeToSuffix choosing the description and
	 * becoming part of the widget id.
	 */
	public ShopPlanItem(UiAsset uiAsset, DbResource.Resource resource, String typeToSuffix)
	{
		super(uiAsset, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(typeToSuffix));
		activeResourceSuffix = typeToSuffix;
		this.addListener(getListener());
		// Outside English, the prefix table is translated in place before any label is built.
		if (!IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.ENGLISH.getLocaleCode()))
		{
			setIntlArrayOfResouces();
		}
		activeResource = resource;
		// The image comes from the smallest exclusive bundle for the resource, looked up by the
		// name "exclusive_" plus the lowercased enum name.
		Plan bundle = AssetHelper.getMinimumBundle("exclusive_" + StringUtils.toLowerCase(resource.name()));
		String previousKey = "plan-" + (bundle.id - 1);
		asset = PackedAsset.get("resources_shop2", "plan-" + bundle.id, previousKey, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
		// Energy gets a two-line camel-cased heading with a refills line; every other resource
		// reads as "EARN" followed by the uppercase resource name.
		if (resource == Resource.ENERGY)
		{
			labelName = StringUtils.toCamelCase(UiText.EARN.getText() +" " + Resource.ENERGY.getCamelName()) +"\n    "+UiText.ENERGY_REFILLS.getText();
		}
		else
		{	
			labelName = UiText.EARN.getText() + " " + Utility.toUpperCase(resource.getName());
		}
		// In Japanese the resource name comes first and the earn word follows, with no space.
		if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode()))
		{
			labelName = Utility.toUpperCase(activeResource.getName())+UiText.EARN.getText();
		}
		// Only the tapjoy and "share" suffixes set a description; the free branch of initialize
		// shows desc under the heading.
		if(typeToSuffix.equals(TAPJOY_SUFFIX))
		{
			desc = "By Finishing\nTask";
		}
		else if(typeToSuffix.equals("share"))
		{
			desc = "By Inviting\nYour Friends";
		}		
		// Setting the cost to the FREE text is what sends initialize into its free layout branch.
		planCost = UiText.FREE.getText();
		initialize();
	}

	/**
	 * Builds a tile for a paid plan. forShop chooses the full shop layout or the popup layout, and
	 * saleType only matters for the popup layout.
	 */
	public ShopPlanItem(UiAsset uiAsset, Plan _plan, int saleType, boolean forShop)
	{
		super(uiAsset, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(_plan.id + ""));
		this.setTouchable(Touchable.enabled);
		this.addListener(getListener());
		plan = _plan;
		if (!IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.ENGLISH.getLocaleCode()))
		{
			setIntlArrayOfResouces();
		}
		// Only the first plan item is shown, and every quantity label reads from it.
		item = (PlanItem) plan.getPlanItems().toArray()[0];
		
		String previousKey = "plan-" + (plan.id - 1);
		// plans 150-245 reuse the base set of 24 shop images
		if (plan.id > 149 && plan.id < 246)
		{
			// Example: plan 175 gives (175-150)%24 = 1, so it uses image "plan-2" with previous
			// key "plan-1". The 96 ids from 150 to 245 cycle four times through images 1 to 24.
			String previousKey1 = "plan-" + (plan.id - 150) % 24;
			asset = PackedAsset.get("resources_shop2", "plan-" + ((plan.id - 150) % 24 + 1), previousKey1, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
		}
		else
		{	
			asset = PackedAsset.get("resources_shop2", "plan-" + plan.id, previousKey, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
		}
		createLabelName();
		planCost = plan.getFormattedOriginalCost();
		if (forShop)
		{			
			initialize();
		}
		else
			initializeForPopUp(saleType, forShop);
	}
	
	/**
	 * Lays out the popup tile: an image, a sale bubble, the heading, a price plate, the original
	 * quantity struck through, the sale quantity and a buy button.
	 */
	private void initializeForPopUp(int saleType, boolean forShop)
	{
		Container CC = new Container();
		TextureAssetImage itemImage = new TextureAssetImage(asset);
		CC.setX(AssetConfig.scale(100));
		CC.setY(AssetConfig.scale(180));
		CC.add(itemImage).expand().center();
		addActor(CC);
		unsetRequiredAsset(itemImage.getAsset());
		
			Group sale = null;
			// saleType 1 and 2 pick the smaller bubbles and fonts; any other value falls through
			// to the largest bubble.
			if (saleType == 1)
			{
				sale = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), UiText.MORE.getText(), LabelStyleName.BOLD_20_WHITE, LabelStyleName.BOLD_10_WHITE, 0f, UiAsset.SALE_BUBBLE1);
			}
			else if (saleType == 2)
			{
				sale = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), UiText.MORE.getText(), LabelStyleName.BOLD_22_WHITE, LabelStyleName.BOLD_12_WHITE, 0f, UiAsset.SALE_BUBBLE2);
			}
			else
			{
				sale = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), UiText.MORE.getText(), LabelStyleName.BOLD_24_WHITE, LabelStyleName.BOLD_12_WHITE, 0f, UiAsset.SALE_BUBBLE3);
			}
			sale.setX(AssetConfig.scale(170));
			sale.setY(AssetConfig.scale(150));
			addActor(sale);
		
		add(heading = new Label(labelName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN))).padTop(AssetConfig.scale(3));
		

		Group group = new Group();
		Container container = new Container();
		container.setBackground(UiAsset.PRICE_BUTTON);
		Label label = new Label(planCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE, true));
		label.setWrap(true);
		// Centres the price text horizontally inside the price plate.
		label.setX((container.getWidth() - label.getWidth()) / 2.0f);
		container.addActor(label);
		add(container).padTop(AssetConfig.scale(4)).align(Align.center);

		
		
		TextureAssetImage quantityCross = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
		// The cross mark is squashed to half height and stretched horizontally to the quantity
		// label's width, so it strikes through the old number.
		quantityCross.setScaleY(0.5f);
		Label label3 = new Label(" "+item.getOriginalQuantity(), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE, true));
		
		group.setWidth(label3.getWidth());
		quantityCross.setScaleX(label3.getWidth()/quantityCross.getWidth());
		group.setHeight(UiAsset.SALE_CROSS_MARK.getHeight() * 0.6f);
		group.addActor(label3);
		group.addActor(quantityCross);
		add(group).center().padTop(AssetConfig.scale(125)).padRight(AssetConfig.scale(150)).padBottom(-10);
		
		// Energy shows as a number of refills; other resources show the quantity, the uppercase
		// resource name and "!".
		add(item.itemId.equals(Resource.ENERGY.getName()) ? new Label(item.getQuantity() + " " + UiText.ENERGY_REFILLS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_BROWN)) : new Label(item.getQuantity() + " " + Utility.toUpperCase(item.getDBResource().getResource().getName()) + "!",
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_BROWN))).padBottom(AssetConfig.scale(4));

		if(!forShop)		//for popup 
		{
			addTextButton(UiAsset.BUTTON_SMALL, WidgetId.RESOURCE_BUY_BUTTON, UiText.BUY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON), true).center().expand().padBottom(AssetConfig.scale(12));
		}
	}

	@Override
	public void click(IWidgetId button)
	{
		// A locked energy tile ignores every click, so the overlay also blocks purchase.
		if (isEnergyPlanItem() && isLevelLocked())
		{
			return;
		}
		WidgetId buttonId = (WidgetId) button;
		if (activeResource != null)
		{
			// Earn tiles whose actor name contains "share" log an invite event with the resource
			// and the player's XP level, then open the share popup; all other earn tiles log a
			// transaction start through earnFree.
			if (getName().contains("share")) // invite friends to earn the resource
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("resource", activeResource.name());
				EventManager.logBIEvent("invite_contact", User.getLevel(Resource.XP), map);
				PopupGroup.getInstance().addPopUp(new SharePopup(activeResource));
			}
			else
			{
				earnFree();
			}
		}
		else
		{
			// Paid plan tiles buy first; the parent sale popup, if any, then logs its own buy
			// event.
			purchaseResource(buttonId);
			ProgressiveSalePopUp parent = parentPopup;
			if (parent != null) {
				parent.logBuyEvent();
			}
		}
	}

	/**
	 * Lays out the full shop tile in four steps: the image and heading, the middle rows, the buy
	 * button, and then badges and the lock overlay.
	 */
	void initialize()
	{
		Container CC = new Container();
		TextureAssetImage itemImage = new TextureAssetImage(asset);
		CC.setX(AssetConfig.scale(100));
		CC.setY(AssetConfig.scale(150));
		CC.add(itemImage).expand().center();
		addActor(CC);
		unsetRequiredAsset(itemImage.getAsset());
		heading = new Label(labelName , KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
		boolean isProgSale = false;
		// A plan counts as part of the progressive sale when its product identification number
		// appears anywhere in that feature's extra info string.
		if(plan != null && plan.productIdentificationNumber != null && SaleSystem.FeatureClass.progressive_sale.getExtraInfo() != null && (SaleSystem.FeatureClass.progressive_sale.getExtraInfo().contains(plan.productIdentificationNumber)))
		{
			isProgSale = true;
		}
		// Free layout: the heading plus the description. It is reached by the resource
		// constructor, which sets planCost to the FREE text.
		if (planCost == UiText.FREE.getText() || planCost == UiText.EARN_FREE.getText())
		{
			add(heading).padTop(AssetConfig.scale(3));
			descLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_CUSTOM_BROWN));
			descLabel.setAlignment(Align.center);
			add(descLabel).expand().top().padTop(AssetConfig.scale(3));
		}
		else if(this.item != null && SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveDiscountPercentage() != 0 && SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(this.plan.getType())
				&& this.plan.name.contains(Plan.EXCLUSIVE_PREFIX))
		{
			add(heading).padTop(AssetConfig.scale(3));
			Group j = new Group();
			TextureAssetImage saleCrossMark = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
			saleCrossMark.setScaleX(0.6f);
			saleCrossMark.setScaleY(0.6f);
			Label label = null;
			if (item.itemId.equals(Resource.ENERGY.getName()))
			{
				label = new Label(this.item.getOriginalQuantity() + " " + UiText.ENERGY_REFILLS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			}
			else
			{
				label = new Label(this.item.getOriginalQuantity() + " " + Utility.toUpperCase(item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			}
			//sale cross mark
			j.setWidth(label.getWidth());
			j.setHeight(UiAsset.SALE_CROSS_MARK.getHeight() * 0.6f);
			j.addActor(label);
			j.addActor(saleCrossMark);
			add(j).center().padTop(AssetConfig.scale(-2));
			add(item.itemId.equals(Resource.ENERGY.getName()) ? new Label(this.item.getQuantity() + " " + UiText.ENERGY_REFILLS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED)) : new Label(this.item.getQuantity() + " "
					+ Utility.toUpperCase(item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED))).expand().top().padTop(AssetConfig.scale(-3));
		}
		else if (this.item != null && (SaleSystem.isProgressiveSaleOn() || SaleSystem.isResourceSaleOn()) && isProgSale 
				&& this.item.getSalePercentage()>0)
		{
			add(heading).padTop(AssetConfig.scale(3));
			Group j = new Group();
			TextureAssetImage saleCrossMark = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
			saleCrossMark.setScaleX(0.6f);
			saleCrossMark.setScaleY(0.6f);
			Label label = null;
			if (item.itemId.equals(Resource.ENERGY.getName()))
			{
				label = new Label(this.item.getOriginalQuantity() + " " + UiText.ENERGY_REFILLS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			}
			else
			{
				label = new Label(this.item.getOriginalQuantity() + " " + Utility.toUpperCase(item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			}
			//sale cross mark
			j.setWidth(label.getWidth());
			j.setHeight(UiAsset.SALE_CROSS_MARK.getHeight() * 0.6f);
			j.addActor(label);
			j.addActor(saleCrossMark);
			add(j).center().padTop(AssetConfig.scale(-2));
			add(item.itemId.equals(Resource.ENERGY.getName()) ? new Label(this.item.getQuantity() + " " + UiText.ENERGY_REFILLS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED)) : new Label(this.item.getQuantity() + " "
					+ Utility.toUpperCase(item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED))).expand().top().padTop(AssetConfig.scale(-3));
		}
		else
		{
			// No sale applies, so only the heading and the current quantity are shown.
			add(heading).padTop(AssetConfig.scale(3));
			add(item.itemId.equals(Resource.ENERGY.getName()) ? new Label(this.item.getQuantity() + " " + UiText.ENERGY_REFILLS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE)) : new Label(this.item.getQuantity() + " "
					+ Utility.toUpperCase(item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE))).expand().top();
		}
		
		
		
		
		((TransformableButton) addTextButton(UiAsset.RESOURCE_BUY_BUTTON, WidgetId.RESOURCE_BUY_BUTTON, planCost, KiwiGame.getSkin().getStyle(SHOP_RESOURCE_BUY_BUTTON, TextButton.TextButtonStyle.class), false).bottom().padBottom(AssetConfig.scale(40)).padRight(AssetConfig.scale(17)).getWidget()).getButton()
				.getCells().get(0).padBottom(AssetConfig.scale(5));
		// The sale badge uses the same conditions as the layout branches above. A balloon discount
		// shows the controller's percentage at the right; a progressive sale shows the item's
		// percentage further left.
		if (this.item != null && SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveDiscountPercentage() != 0 && SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(this.plan.getType())
		&& this.plan.name.contains(Plan.EXCLUSIVE_PREFIX))
		{
			Group sale = IconSaleGroup.getIconSaleGroup(SaleBalloonController.getActiveDiscountPercentage(), "%\n" + UiText.MORE.getText(), LabelStyleName.BOLD_14_THICK_BROWN, 15);
			sale.setX(AssetConfig.scale(165));
			sale.setY(UiAsset.SALE_ICON.getHeight() + AssetConfig.scale(40));
			addActor(sale);
		}
		else if(isProgSale && (SaleSystem.isProgressiveSaleOn() || SaleSystem.isResourceSaleOn()) && this.item != null && this.item.getSalePercentage() > 0)
		{
			Group sale = IconSaleGroup.getIconSaleGroup(this.item.getSalePercentage(), "%\n" + UiText.MORE.getText(), LabelStyleName.BOLD_14_THICK_BROWN, 15);
			sale.setX(AssetConfig.scale(28));
			sale.setY(UiAsset.SALE_ICON.getHeight() + AssetConfig.scale(20));
			addActor(sale);
		}
		if (this.plan != null) 
		{
			// The great-value badge appears only on plans whose original cost is 19.99, and only
			// when no progressive, resource or matching balloon sale is running.
			if (this.plan.getOriginalCost() == 19.99 && !SaleSystem.isProgressiveSaleOn() && !SaleSystem.isResourceSaleOn()) {
				if (!SaleBalloonController.getIsDiscountActive() || SaleBalloonController.getActiveDiscountPercentage() == 0
						|| !SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(this.plan.getType())) { // no sale is on
					TextureAssetImage image  = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
					image.setX(AssetConfig.scale(10));
					image.setY(AssetConfig.scale(55));
					addActor(image);
				}
			}
		}
		// The lock overlay is added last, so it is drawn over the image, labels and button.
		checkAndLockItem();
		setListener(this);
	}

	/**
	 * Logs a transaction start for earning the active resource: the player's level and resource
	 * counts, with activeResourceSuffix as the transaction type and "market" as the source.
	 */
	private void earnFree()
	{
		Map<String, String> extraMap = new HashMap<String, String>();
		extraMap.put(Resource.ENERGY.getName(), User.getResourceCount(Resource.ENERGY) + "");
		EventManager.logBeginTransactionEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD), User.getResourceCount(Resource.SILVER), User.getResourceCount(Resource.AXE), User.getResourceCount(Resource.CHEER), User.getResourceCount(Resource.XP),
				User.getResourceCount(Resource.HAPPINESS), "", activeResourceSuffix, activeResource.name().toLowerCase(), null, "market", extraMap);
	}

	/**
	 * Same as the two-argument form with an empty source, which lets the source be worked out from
	 * the shop or popup context.
	 */
	public void purchaseResource(WidgetId buttonId)
	{
		purchaseResource(buttonId, "");
	}

	/**
	 * Requires a plan, so only tiles from the plan constructor reach it; click sends earn tiles
	 * elsewhere.
	 */
	public void purchaseResource(WidgetId buttonId, String forcePlanSource)
	{
		if(Shop.jamPopupSource != null)
		{
			origin = Shop.jamPopupSource;	
		}
		Resource resource = (((PlanItem) plan.getPlanItems().toArray()[0]).getDBResource().getResource());
		int quant = ((PlanItem) plan.getPlanItems().toArray()[0]).getQuantity();
		// Records the plan quantity as a pending change for the resource in the user's difference
		// map before the purchase flow starts.
		User.getNewResourceDifferenceMap().put(resource, quant);
		Map<String, String> extraMap = new HashMap<String, String>();
		extraMap.put(Resource.ENERGY.getName(), User.getResourceCount(Resource.ENERGY) + "");
		String src = "";
		// Source order: a non-empty forcePlanSource wins, then Shop.parentSource, then "sale" when
		// the tile sits in a sale popup, else "market".
		if (forcePlanSource.equals(""))
		{
			if (Shop.parentSource != null)
				src = Shop.parentSource;
			else
				src = parentPopup != null ? "sale" : "market";
		}
		else
			src = forcePlanSource;
		EventManager.logBeginTransactionEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD), User.getResourceCount(Resource.SILVER), User.getResourceCount(Resource.AXE), User.getResourceCount(Resource.CHEER), User.getResourceCount(Resource.XP),
				User.getResourceCount(Resource.HAPPINESS), "", "inapp", resource.name().toLowerCase(), plan.name + "_" + plan.id, src, extraMap);
		
		// The upsell check receives the jam-popup origin chosen above. The origin is reset
		// afterwards, so a later purchase made without a jam source is again credited to the
		// market.
		ResourceUpsellPopUp.check(plan, resource, origin,null,null,null);
		
		origin = JamPopup.JamPopupSource.MARKET.getName();
	}
	
	/**
	 * Replaces each English prefix with the UiText entry keyed by its first word, for example
	 * "STACK OF" is looked up as "STACK". labelPrefix is an instance field, so this changes only
	 * this tile's copy.
	 */
	public void setIntlArrayOfResouces()
	{
		for(int i = 0; i < labelPrefix.length; i++)
		{
			String[] prefix = labelPrefix[i].split(" ");
			labelPrefix[i] = UiText.getUiText(prefix[0]).getText();
		}
	}
	
	/**
	 * Builds the plan heading from a size word and the resource name. Plans with one energy item
	 * use the energy tab title instead.
	 */
	public void createLabelName()
	{
		int currentPlanId = plan.id;
		if (plan.id > 149)
		{
			// Example: plan 160 gives (160-150)%24+1 = 11, then (11-1)%6 = 4 selects "CRATE OF".
			// Plan 5 also maps to index 4.
			currentPlanId = (currentPlanId - 150) % 24 + 1; 
		}
		final List<PlanItem> planItems = plan.getPlanItems();
		if (planItems.size() == 1  &&  planItems.get(0).itemId.equals(Resource.ENERGY.getName())){
			labelName = UiText.ENERGY_SHOP_TAB_TITLE.getText();
		}
		else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.JAPANESE.getLocaleCode()))
		{
			// Japanese puts the resource name before the prefix and adds a trailing space.
			labelName =  Utility.toUpperCase(item.getDBResource().getResource().getName())+ labelPrefix[(currentPlanId - 1) % 6] + " ";  
		}
		else
		{	
			labelName =  labelPrefix[(currentPlanId - 1) % 6]+" "+ Utility.toUpperCase(item.getDBResource().getResource().getName());   
		}
		
	}
	
    /**
     * Six size words, indexed by plan number modulo 6, so neighbouring plans get increasing
     * container names.
     */
    private final String[] labelPrefix = { "STACK OF", "PILE OF", "POT OF", "BOX OF", "CRATE OF", "CHEST OF" };

	@Override
	public void focus()
	{

	}

	@Override
	public void unfocus()
	{

	}

	/**
	 * Called by the owning sale popup so that purchases are attributed to "sale" and reported back
	 * through logBuyEvent.
	 */
	public void setParentPopup(ProgressiveSalePopUp parentPopUp)
	{
		parentPopup = parentPopUp;
	}
	
    /**
     * Adds the overlay at most once, and only when the energy tile is locked at build time. Its
     * "Level 1" text is replaced right away by refreshOverlay with the real threshold.
     */
    private void checkAndLockItem()
    {
        if (!isEnergyPlanItem()) return;

        if (overlayContainer == null && isLevelLocked())
        {
            overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
            overlayContainer.setX(AssetConfig.scale(-2));
            overlayContainer.setY(AssetConfig.scale(5));            
            Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
            levelLabel = new IntlLabel(UiText.LEVEL.getText() + " 1", style);
            overlayContainer.add(levelLabel).center().expand().padTop(AssetConfig.scale(75.0f));
            this.addActor(overlayContainer);
        }

        refreshOverlay();
    }

    /**
     * Locked while the player's XP level is below GameParameter.energyLevelLock; for example, with
     * a lock of 10, level 9 is locked and level 10 is not.
     */
    private boolean isLevelLocked()
    {
        return User.getLevel(Resource.XP) < GameParameter.energyLevelLock;
    }

    private boolean isEnergyPlanItem()
    {
        return item != null && item.itemId.equals(Resource.ENERGY.getName());
    }

    /**
     * Lets the shop update an energy tile after a level-up without rebuilding it; nextLevel is not
     * read, and the current user level is checked instead.
     */
    public void onLevelUp(int nextLevel)
    {
        if (isEnergyPlanItem()) refreshOverlay();
    }

    /**
     * While locked, shows the overlay with the threshold level. Once unlocked, hides any existing
     * overlay rather than removing it.
     */
    private void refreshOverlay()
    {
        if (isLevelLocked())
        {
            String level = UiText.LEVEL.getText() + " " + GameParameter.energyLevelLock;
            levelLabel.setText(level);
            overlayContainer.setVisible(true);
        }
        else if (overlayContainer != null)
        {
            overlayContainer.setVisible(false);
        }
    }
}
