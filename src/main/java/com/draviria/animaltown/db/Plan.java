/*
 * Maps rows of the ORMLite "plans" table to purchasable offers. Each offer is priced in real money
 * (cost or discountCost, converted through one static ExchangePriceFactory shared by every plan)
 * or in one in-game resource, and grants PlanItems that are loaded lazily and merged with those of
 * an optional backing plan. Sale windows come from stored start and expiry times, or from a
 * per-user start kept in preferences plus a duration. The three onPlanPurchaseSuccess variants
 * share one flow: set payer flags, total resource grants into a difference map, build analytics
 * params, add inventory assets, report PURCHASE_PLAN to the server, apply resources only when the
 * hacker-flag check passes, then refresh the UI.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxController;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonBIEventManager;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SaleAssetBuyPopup;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.ui.sale.MultiBundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.MultiBundleSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.ExchangePrice;
import com.draviria.playersegmentation.GoogleFOPSegment;
import com.draviria.util.ExchangePriceFactory;
import com.draviria.util.Utilities;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "plans")
public class Plan extends VerifiableDaoEnabled<Plan, Integer> {

	/**
	 * Seconds in a day (24 × 60 × 60); sale times are epoch seconds, as getExpirySaleTime also
	 * turns minutes into seconds before adding them.
	 */
	public static final long ONE_DAY = 86400L;

	/**
	 * Static, so every plan shares it. getCostInLocalCurrency and getFormattedInLocalCurrency use
	 * it without a null check, so the getters that call initializeExchangePriceFactory must run
	 * first.
	 */
	private static ExchangePriceFactory exchangePriceFactory;

	/**
	 * Transient, so it is never persisted; each loaded instance starts INACTIVE until a purchase
	 * flow sets it.
	 */
	private transient SaleStatus saleStatus = SaleStatus.INACTIVE;

	/**
	 * Primary key; equals and hashCode compare only this value.
	 */
	@DatabaseField(columnName = "plan_id", id = true)
	public int id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	/**
	 * Real-money price, which the local-currency conversion treats as US dollars.
	 */
	@DatabaseField
	public double cost;

	@DatabaseField(columnName = "min_level")
	public int minLevel;
	@DatabaseField
	public float probability;
	@DatabaseField(columnName = "product_identification_number")
	public String productIdentificationNumber;

	@DatabaseField(columnName = "is_disabled_via_ab_testing")
	public boolean isDisabledViaAbTesting;

	@DatabaseField
	public int version;

	/**
	 * Id of another plan whose items are appended to this plan's items and whose actual cost is
	 * added to cost, unless discountCost overrides it.
	 */
	@DatabaseField(columnName = "backed_plan")
	public int backedPlan;

	/**
	 * The five resource costs are read in a fixed precedence by getCostResource and in a different
	 * one by getCost.
	 */
	@DatabaseField(columnName = "cost_gold")
	public int costGold;

	@DatabaseField(columnName = "cost_silver")
	public int costSilver;

	@DatabaseField(columnName = "cost_cheer")
	public int costCheer;

	@DatabaseField(columnName = "cost_axe")
	public int costAxe;

	@DatabaseField(columnName = "cost_energy")
	public int costEnergy;

	/**
	 * When greater than zero, getActualCost returns this alone and ignores cost and the backed
	 * plan.
	 */
	@DatabaseField(columnName = "discount_cost")
	public double discountCost;

	@DatabaseField(columnName = "start_sale_time")
	public long startSaleTime;

	/**
	 * getSalePlans keeps a plan listed until one day after this time.
	 */
	@DatabaseField(columnName = "expiry_sale_time")
	public long expirySaleTime;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	/**
	 * Given in minutes; a value above zero makes expiry relative to the start stored in user
	 * preferences and keeps the plan in getSalePlans once started.
	 */
	@DatabaseField(columnName = "expiry_sale_duration")
	public long expirySaleDuration;

	/**
	 * Cache filled on the first getPlanItems call and not rebuilt afterward.
	 */
	private transient List<PlanItem> planItems;

	public static final String BUNDLE_PLAN_PREFIX = "bundle";

	/**
	 * Not final, and getType tests names for it with contains rather than as a prefix.
	 */
	public static String EXCLUSIVE_PREFIX = "exclusive";

	/**
	 * When false, a name starting with "bundle_sale" makes the plan a non-payer bundle.
	 */
	@DatabaseField(columnName = "is_for_payer")
	public boolean isForPayer;

	public Plan() {
	}

	/**
	 * Sets only these six fields; every other column keeps its Java default.
	 */
	Plan(int id, String name, String desc, double cost, int costGold, String productIdentificationNumber) {
		this.id = id;
		this.name = name;
		this.description = desc;
		this.cost = cost;
		this.costGold = costGold;
		this.productIdentificationNumber = productIdentificationNumber;
	}

	/**
	 * Set only when assetPlansPurchase starts buying a bound-helper asset; the purchase flows then
	 * repopulate the market category instead of showing SaleAssetBuyPopup. Nothing shown resets
	 * it, so it stays true for this instance.
	 */
	private transient boolean boundHelperBuyFlag = false;

	public static enum SaleStatus {
		INACTIVE, ACTIVE, PURCHASED, EXPIRED
	}

	public void setSaleStatus(SaleStatus status) {
		this.saleStatus = status;
	}

	public SaleStatus getSaleStatus() {
		return this.saleStatus;
	}

	/**
	 * Resources outside the five cases fall through the switch and give 0.
	 */
	public int getResourceCost(DbResource.Resource resource) {
		int quantity = 0;

		switch (resource) {
		case GOLD:
			quantity = getCostGold();
			break;
		case SILVER:
			quantity = getCostSilver();
			break;
		case CHEER:
			quantity = getCostCheer();
			break;
		case AXE:
			quantity = getCostAxe();
			break;
		case ENERGY:
			quantity = getCostEnergy();
			break;
		}
		return quantity;
	}

	/**
	 * Returns the first non-zero cost in the order gold, silver, cheer, axe, energy, so a plan
	 * with gold 10 and axe 5 reports GOLD. Returns null when all five are zero, as for a plan paid
	 * only with real money.
	 */
	public DbResource.Resource getCostResource() {
		if (this.getCostGold() > 0) {
			return DbResource.Resource.GOLD;
		} else if (this.getCostSilver() > 0) {
			return DbResource.Resource.SILVER;
		} else if (this.getCostCheer() > 0) {
			return DbResource.Resource.CHEER;
		} else if (this.getCostAxe() > 0) {
			return DbResource.Resource.AXE;
		} else if (this.getCostEnergy() > 0) {
			return DbResource.Resource.ENERGY;
		}
		return null;
	}

	/**
	 * On the first call, loads this plan's own items and then appends the backed plan's items.
	 * That recursive call follows any chain of backed plans. Later calls return the same list
	 * object.
	 */
	public List<PlanItem> getPlanItems() {
		if (planItems == null) {
			planItems = AssetHelper.getPlanItemFC(this);
			Plan plan = getBackedPlan();
			if (plan != null)
				planItems.addAll(plan.getPlanItems());
		}
		return planItems;
	}

	/**
	 * Compares item resource ids to the resource's absolute name case-insensitively and returns
	 * the first match's quantity without summing duplicates; returns 0 when nothing matches.
	 */
	public int getResourceQuantity(DbResource.Resource resource) {
		for (PlanItem item : getPlanItems()) {
			if (item.getDBResource().id.equalsIgnoreCase(resource.getAbsoluteName())) {
				return item.getQuantity();
			}
		}
		return 0;
	}

	/**
	 * Same lookup as above, but with an exact, case-sensitive id match.
	 */
	public int getResourceQuantity(DbResource resource) {
		for (PlanItem item : getPlanItems()) {
			if (item.getDBResource().id.equals(resource.id))
				return item.getQuantity();
		}
		return 0;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[Plan: ");
		builder.append("name: " + this.name + ", ");
		builder.append("desc: " + this.description + ", ");
		builder.append("cost: " + this.cost + "productIdentificationNumber =" + productIdentificationNumber + " ");
		builder.append("]");
		return builder.toString();
	}

	/**
	 * A plan qualifies once currentTime reaches startSaleTime and either fewer than ONE_DAY
	 * seconds have passed beyond expirySaleTime or it has a duration. Example: start 0, expiry
	 * 1000, currentTime 50000 gives 50000 < 87400, so the plan is included.
	 */
	public static List<Plan> getSalePlans(long currentTime) {
		List<Plan> allPlans = AssetHelper.getPlans();
		List<Plan> salePlans = new ArrayList<Plan>();

		for (Plan plan : allPlans) {
			if (currentTime >= plan.startSaleTime && (currentTime < plan.getExpirySaleTimeADayAfter() || plan.expirySaleDuration > 0)) {
				salePlans.add(plan);
			}
		}
		return salePlans;
	}

	/**
	 * For duration-based sales, the preference value is taken as the sale start. A missing or "0"
	 * value uses the current server time, so the plan appears to expire duration minutes from now.
	 * Example: stored start 1000 and duration 30 give 1000 + 1800 = 2800.
	 */
	public long getExpirySaleTime() {
		if (expirySaleDuration > 0) {
			long planExpirySaleTime = Long.parseLong(User.getUserPreferences().getString(BundleSalePopup.getPreferenceString(this), "0"));
			planExpirySaleTime = planExpirySaleTime == 0 ? Utility.getCurrentEpochTimeOnServer() : planExpirySaleTime;
			// expirySaleDuration is given in minutes
			return planExpirySaleTime + expirySaleDuration * 60;
		}
		return expirySaleTime;
	}

	private long getExpirySaleTimeADayAfter() {
		return expirySaleTime + ONE_DAY;
	}

	/**
	 * Among plans named "exclusive_" plus the lowercased resource id, picks the plan whose item
	 * has the largest original quantity not above quantity. Example: items 100, 500 and 1000 with
	 * quantity 600 give the 500 plan. On equal quantities the first one seen is kept.
	 */
	public static Plan getNearestFloorPlan(DbResource resource, int quantity) {
		PlanItem lowestPlan = null;
		List<Plan> planList = new ArrayList<Plan>();
		String name = "exclusive_" + Utility.toLowerCase(resource.id);
		try {
			QueryBuilder<Plan, Integer> queryBuilder = AssetHelper.getPlanDao().queryBuilder();
			queryBuilder.where().eq("name", name);
			planList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for (Plan plan : planList) {
			for (PlanItem planItem : plan.getPlanItems()) {
				if (planItem.getOriginalQuantity() <= quantity) {
					if (lowestPlan == null) {
						lowestPlan = planItem;
						continue;
					}
					if (lowestPlan.getOriginalQuantity() < planItem.getOriginalQuantity()) {
						lowestPlan = planItem;
						continue;
					}
				}
			}
		}
		// When no item fits under quantity, falls back to the first plan's first item.
		if (lowestPlan == null) {
			if (planList.isEmpty()) {
				return null;
			}
			lowestPlan = planList.get(0).getPlanItems().get(0);
		}
		return lowestPlan.getPlan();

	}

	/**
	 * Uses only id, so it stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Plan other = (Plan) obj;
		if (id != other.id)
			return false;
		return true;
	}

	/**
	 * Does nothing on a null map or plan. With several collectable items, each one overwrites the
	 * same two keys, so the last one wins.
	 */
	public static void populateExtraParamsForCollectables(HashMap<String, String> extraParams, Plan plan) {
		if (extraParams == null || plan == null) {
			return;
		}
		for (PlanItem itemInfo : plan.getPlanItems()) {
			if (itemInfo.getItem() instanceof Collectable) {
				extraParams.put("collectable_name", ((Collectable) itemInfo.getItem()).id);
				extraParams.put("collectable_quantity", "" + itemInfo.getQuantity());
			}
		}
	}

	/**
	 * Each collectable item sends its new total to the server and then stores it locally. Example:
	 * owning 3 and buying 2 sends quantity 2 and count 5, then puts 5. The session id is the
	 * current epoch time.
	 */
	public void purchaseCollectablePlan() {
		for (PlanItem itemInfo : getPlanItems()) {
			if (itemInfo.getCollectable() != null) {
				int quantity = itemInfo.getQuantity();
				int count = User.getCollectableCount(itemInfo.getCollectable().id) + quantity;
				Map<String, String> extraData = new HashMap<String, String>();
				extraData.put("session_id", "" + Utility.getCurrentEpochTime());
				extraData.put("mode", "purchased");
				ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, itemInfo.getCollectable().id, quantity, count, null, true, extraData);
				User.getCollectables().put(itemInfo.getCollectable().id, count);
			}
		}
	}

	/**
	 * Acts only for rewarded plans. A bound-helper asset goes through startPurchase. Any other
	 * asset adds one new inventory UserAsset, with its own ADD_SALE_ASSET call, per unit of
	 * quantity.
	 */
	public void assetPlansPurchase(boolean isPlanRewarded, boolean updateUserDataCollectable, boolean blockingRequest) {
		if (isPlanRewarded) {
			int inventoryItemsAdded = 0;
			for (PlanItem planItem : getPlanItems()) {
				Object item = planItem.getItem();
				if (item instanceof Asset) {
					Asset asset = (Asset) item;
					if (asset.isBoundHelper()) {
						asset.startPurchase();
						boundHelperBuyFlag = true;
					} else {
						int freeSlotCount = User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount;
						// a full inventory gets an extra slot for each asset type not yet stored there
						if (freeSlotCount <= 0) {
							// inventoryItemsAdded counts plan items, not units. Example: a full
							// inventory and two asset types not yet in it give 2 extra slots.
							if (UserAsset.getInventoryUserAssetList(asset) == null)
								inventoryItemsAdded++;
						}
						for (int i = 0; i < planItem.getQuantity(); i++) {
							UserAsset userAsset = new UserAsset(asset.getLastState(), 0, 0);
							userAsset.setInventoryItem(true);
							userAsset.addUserAssetToInventory();
							ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, blockingRequest);
						}
					}
				}
			}

			// Only users who already have the "inventorycollectable" key get the slots. The server
			// always receives the new total, for example 20 + 2 = 22, but the local map changes
			// only when updateUserDataCollectable is true.
			if (inventoryItemsAdded > 0 && User.getCollectables().containsKey("inventorycollectable")) {
				int inventoryCount = User.getCollectableCount("inventorycollectable") + inventoryItemsAdded;
				if (updateUserDataCollectable)
					User.getCollectables().put("inventorycollectable", inventoryCount);
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("collectable_sink_category", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", inventoryItemsAdded, inventoryCount, null, blockingRequest,
						paramsMap);
			}
		}
	}

	/**
	 * Variant that takes the sale plan from the caller and compares it with this plan by id or
	 * product identifier.
	 */
	public void onPlanPurchaseSuccess(Plan modifiedPlan, boolean isPlanRewarded, DbResource.Resource resource, String orderId, String productId, String purchaseTime,
			String developerPayload) {
		Utilities.setIsPayer(User.getUserPreferences());
		User.setInAppPayerFlagAfterInAppTransaction();
		String key = "sale_flag";

		if (modifiedPlan != null && (modifiedPlan.equals(this) || modifiedPlan.productIdentificationNumber == this.productIdentificationNumber)) {
			int saleFlag = 0;
			boolean isAsset = false;
			for (PlanItem itemInfo : modifiedPlan.getPlanItems()) {
				Object item = itemInfo.getItem();

				if (item instanceof DbResource && SaleSystem.isProgressiveSaleOn() && itemInfo.getSalePercentage() > 0) {
					saleFlag = 2;
				}

				if (item instanceof Asset) {
					Asset asset = (Asset) item;
					if (asset.isBoundHelper()) {
						isAsset = true;
					}
				}
			}

			HashMap<String, String> extraParams = new HashMap<String, String>();
			extraParams.put(key, String.valueOf(saleFlag));
			extraParams.put("group_id", GoogleFOPSegment.getUserCategory());
		}

		boolean isCollectableAdded = false;
		for (PlanItem itemInfo : getPlanItems()) {
			if (itemInfo.getItem() instanceof Collectable) {
				isCollectableAdded = true;
			}
		}

		// Resources are totaled only for non-rewarded plans, so each item of such a plan must
		// resolve to a DbResource. Duplicate resources add up, so two 100-gold items give 200.
		Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
		int saleFlag = 0;
		String saleName = null;
		if (!isPlanRewarded) {
			for (PlanItem itemInfo : getPlanItems()) {
				DbResource.Resource resourceInfo = itemInfo.getDBResource().getResource();
				int quantity = itemInfo.getQuantity();

				// A sale-balloon discount counts only when its resource name matches this plan's
				// getType, ignoring case. A sale flag of 2 marks the purchase as discounted for
				// analytics.
				if (SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveDiscountResource() != null
						&& SaleBalloonController.getActiveDiscountPercentage() != 0 && SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(getType())
						&& itemInfo.getItem() != null) {
					saleName = SaleBalloonBIEventManager.saleName;
					saleFlag = 2;
				} else if (SaleSystem.isProgressiveSaleOn() && itemInfo.getSalePercentage() > 0) {
					saleFlag = 2;
				}
				if (SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveBundlePlan() != null && SaleBalloonController.getActiveBundlePlan().equals(this)) {
					saleName = SaleBalloonBIEventManager.saleName;
				}

				if (resourceMap.containsKey(resourceInfo)) {
					int existingQuantity = resourceMap.get(resourceInfo);
					resourceMap.put(resourceInfo, existingQuantity + quantity);
				} else {
					resourceMap.put(resourceInfo, quantity);
				}
			}
		}

		HashMap<String, String> extraParams = new HashMap<String, String>();
		if (saleName != null) {
			extraParams.put("sale_name", saleName);
		}
		extraParams.put(key, String.valueOf(saleFlag));
		extraParams.put("group_id", GoogleFOPSegment.getUserCategory());
		populateExtraParamsForCollectables(extraParams, this);

		// Runs before the hacker-flag check below, so rewarded inventory assets are added whether
		// or not the plan is processed.
		assetPlansPurchase(isPlanRewarded, true, false);

		// Processing is withheld only when the hacker flag reaches the configured minimum and
		// verification is enabled. In that case the resources, collectables and mystery-box check
		// are skipped, and the verification call is made blocking.
		boolean isPlanProcessed = false;
		if ((User.hackerFlag >= GameParameter.minHackerFlagValue) && GameParameter.verifyAndProcessInappTransactionEnabled) {
			isPlanProcessed = false;
		} else {
			isPlanProcessed = true;
		}
		extraParams.put("is_plan_rewarded", "" + isPlanProcessed);
		extraParams.put("verification_enabled", "" + GameParameter.verifyAndProcessInappTransactionEnabled);
		// The server report goes out before any local resource change, and is_plan_rewarded
		// carries the processed result rather than the method's rewarded flag.
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN, this, "", orderId, productId, purchaseTime, developerPayload, resourceMap, true, extraParams);
		if (isPlanProcessed) {
			if (isCollectableAdded && isPlanRewarded) {
				purchaseCollectablePlan();
			}
			User.updateResourceCount(resourceMap);
			MysteryBoxController.checkOnPlanPurchaseSuccess(this);
			User.blockUserAndMakeVerificationCall(false, false, false);
		} else {
			User.blockUserAndMakeVerificationCall(true, false, false);
		}
		// Rewarded collectable plans stop here, which skips the market refresh and the purchase
		// popup.
		if (isCollectableAdded && isPlanRewarded) {
			return;
		}
		if (boundHelperBuyFlag) {
			String categoryName = Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name());
			KiwiGame.uiStage.market.rePopulateCategory(categoryName);
		}
		if (isPlanRewarded && KiwiGame.uiStage != null) {
			if (!boundHelperBuyFlag) {
				PopupGroup.getInstance().addPopUp(new SaleAssetBuyPopup(this));
			}
		}
	}

	/**
	 * Variant that reads the sale plan from the bundle sale HUD icon, when the UI and that icon
	 * exist.
	 */
	public void onPlanPurchaseSuccess(boolean isPlanRewarded, DbResource.Resource resourceInfo, String orderId, String productId, String purchaseTime,
			String developerPayload) {
		Utilities.setIsPayer(User.getUserPreferences());
		User.setInAppPayerFlagAfterInAppTransaction();
		String key = "sale_flag";

		if (KiwiGame.uiStage != null) {
			if (KiwiGame.uiStage.getHUDIcon(WidgetId.BUNDLE_SALE_HUD_ICON) != null) {
				Plan modifiedPlan = ((BundleSaleHUDIcon) KiwiGame.uiStage.getHUDIcon(WidgetId.BUNDLE_SALE_HUD_ICON)).getPlan();
				if (modifiedPlan != null && (modifiedPlan.equals(this) || modifiedPlan.productIdentificationNumber == this.productIdentificationNumber)) {
					int saleFlag = 0;
					boolean isAsset = false;
					for (PlanItem item : modifiedPlan.getPlanItems()) {
						Object itemInfo = item.getItem();
						if (itemInfo instanceof DbResource && SaleSystem.isProgressiveSaleOn() && item.getSalePercentage() > 0) {
							saleFlag = 2;
						}
						if (itemInfo instanceof Asset && ((Asset) itemInfo).isBoundHelper()) {
							isAsset = true;
						}
					}

					HashMap<String, String> extraParams = new HashMap<String, String>();
					extraParams.put(key, String.valueOf(saleFlag));
					extraParams.put("group_id", GoogleFOPSegment.getUserCategory());

					// A purchased non-payer bundle removes its HUD icon and stashes its popup. It
					// also resets its stored start to "0", so getExpirySaleTime restarts from the
					// current time, and marks the plan PURCHASED before checkandActivate looks for
					// the next bundle.
					if (isNonPayerBundle()) {
						KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
						PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.BUNDLE_SALE_POPUP);
						if (popup != null) {
							popup.stash();
						}
						User.getUserPreferences().put(BundleSalePopup.getPreferenceString(this), "0");
						setSaleStatus(SaleStatus.PURCHASED);
						BundleSalePopup.checkandActivate();
					}

					if (isAsset) {
						setSaleStatus(SaleStatus.PURCHASED);
					}

				}

			}
		}
		if (this.isBundlePlan()) {
			BundleSalePopup.onPurchaseComplete(this);
		}
		// Run early because it marks the matching multi-bundle plan PURCHASED; the
		// SaleSystem.check it implies is put off until the end of this method.
		boolean isMultiBundle = checkForMultiBundle(this);
		boolean isCollectableAdded = false;
		for (PlanItem itemInfo : getPlanItems()) {
			if (itemInfo.getItem() instanceof Collectable) {
				isCollectableAdded = true;
			}
		}

		Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
		int saleFlag = 0;
		String saleName = null;
		if (!isPlanRewarded) {
			for (PlanItem itemInfo : getPlanItems()) {
				DbResource.Resource resource = itemInfo.getDBResource().getResource();
				int quantity = itemInfo.getQuantity();

				if (SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveDiscountResource() != null
						&& SaleBalloonController.getActiveDiscountPercentage() != 0 && SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(getType())
						&& itemInfo.getItem() != null) {
					saleName = SaleBalloonBIEventManager.saleName;
					saleFlag = 2;
				} else if (SaleSystem.isProgressiveSaleOn() && itemInfo.getSalePercentage() > 0) {
					saleFlag = 2;
				}
				if (SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveBundlePlan() != null && SaleBalloonController.getActiveBundlePlan().equals(this)) {
					saleName = SaleBalloonBIEventManager.saleName;
				}
				if (resourceMap.containsKey(resource)) {
					int existingQuantity = resourceMap.get(resource);
					resourceMap.put(resource, existingQuantity + quantity);
				} else {
					resourceMap.put(resource, quantity);
				}
			}
		}

		HashMap<String, String> extraParams = new HashMap<String, String>();
		if (saleName != null) {
			extraParams.put("sale_name", saleName);
		}
		extraParams.put(key, String.valueOf(saleFlag));
		extraParams.put("group_id", GoogleFOPSegment.getUserCategory());
		populateExtraParamsForCollectables(extraParams, this);

		assetPlansPurchase(isPlanRewarded, true, false);

		boolean isPlanProcessed = false;
		if ((User.hackerFlag >= GameParameter.minHackerFlagValue) && GameParameter.verifyAndProcessInappTransactionEnabled) {
			isPlanProcessed = false;
		} else {
			isPlanProcessed = true;
		}
		extraParams.put("is_plan_rewarded", "" + isPlanProcessed);
		extraParams.put("verification_enabled", "" + GameParameter.verifyAndProcessInappTransactionEnabled);
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN, this, "", orderId, productId, purchaseTime, developerPayload, resourceMap, true, extraParams);
		if (isPlanProcessed) {
			if (isCollectableAdded && isPlanRewarded) {
				purchaseCollectablePlan();
			}
			User.updateResourceCount(resourceMap);
			MysteryBoxController.checkOnPlanPurchaseSuccess(this);
			User.blockUserAndMakeVerificationCall(false, false, false);
		} else {
			User.blockUserAndMakeVerificationCall(true, false, false);
		}

		if (isCollectableAdded && isPlanRewarded) {
			return;
		}
		if (boundHelperBuyFlag) {
			String categoryName = Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name());
			KiwiGame.uiStage.market.rePopulateCategory(categoryName);
		}
		if (isPlanRewarded && KiwiGame.uiStage != null) {
			if (!boundHelperBuyFlag) {
				PopupGroup.getInstance().addPopUp(new SaleAssetBuyPopup(this));
			}
		}
		if (isMultiBundle) {
			SaleSystem.check();
		}
	}

	/**
	 * Carries only a log event name so the crash reporter can record a failed plan lookup.
	 */
	public static class PlanException extends Exception {

		public PlanException(String message) {
			super(message);
		}
	}

	/**
	 * Entry point for a completed billing transaction given only by product id. Null inputs are
	 * normalized first: productId becomes "-1", and the payload and extra data become empty
	 * strings.
	 */
	public static void onPlanPurchaseSuccess(String orderId, String productId, String developerPayload, String extraData, String signature, String receipt,
			long timeStamp, long gpTimeStamp) {

		productId = productId == null ? "-1" : productId;
		developerPayload = developerPayload == null ? "" : developerPayload;
		extraData = extraData == null ? "" : extraData;

		Plan plan = AssetHelper.getPlansWithProductId(productId);

		// An unknown product is logged and reported, and nothing is granted.
		if (plan == null) {
			EventLogger.IN_APP_BILLING.info("Plan purchase successful with NO PLAN_ID. Tx details: " + "productId=" + productId + ", orderId=" + orderId
					+ ", developerPayload=" + developerPayload);
			AndroidCustomLogger.getInstance().log("Plan purchase productId=" + productId + ", orderId=" + orderId + ", developerPayload=" + developerPayload);
			PlanException exception = new PlanException(LogEventType.PLAN_PURCHASE_ERROR.toString());
			AndroidCustomLogger.getInstance().handleException(exception, LogEventType.PLAN_PURCHASE_ERROR);
			return;
		}

		int size = plan.getPlanItems().size();
		PlanItem[] planItems = plan.getPlanItems().toArray(new PlanItem[size]);
		if (KiwiGame.analyticsTracker != null) {
			KiwiGame.analyticsTracker.trackInappPurchase(orderId, plan.name, plan.name + "_" + plan.id, plan.getActualCost());
		}

		// Here the rewarded flag is derived rather than passed in. Any item that is not a
		// DbResource sets it, so a plan with 500 gold and one asset totals the gold and still
		// counts as rewarded.
		boolean isPlanRewarded = false;
		Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
		int saleFlag = 0;
		String saleName = null;
		for (int i = 0; i < size; i++) {
			Object item = planItems[i].getItem();
			if (item instanceof DbResource) {
				DbResource.Resource resource = planItems[i].getDBResource().getResource();
				int quantity = planItems[i].getQuantity();

				if (SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveDiscountResource() != null
						&& SaleBalloonController.getActiveDiscountPercentage() != 0 && SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(plan.getType())
						&& item != null) {
					saleName = SaleBalloonBIEventManager.saleName;
					saleFlag = 2;
				} else if (SaleSystem.isProgressiveSaleOn() && planItems[i].getSalePercentage() > 0) {
					saleFlag = 2;
				}

				if (resourceMap.containsKey(resource)) {
					int existingQuantity = resourceMap.get(resource);
					resourceMap.put(resource, existingQuantity + quantity);
				} else {
					resourceMap.put(resource, quantity);
				}
			} else {
				isPlanRewarded = true;
			}
		}

		if (SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveBundlePlan() != null && SaleBalloonController.getActiveBundlePlan().equals(plan)) {
			saleName = SaleBalloonBIEventManager.saleName;
		}

		String key = "sale_flag";
		HashMap<String, String> extraParams = new HashMap<String, String>();
		if (saleName != null) {
			extraParams.put("sale_name", saleName);
		}
		extraParams.put(key, String.valueOf(saleFlag));
		extraParams.put("group_id", GoogleFOPSegment.getUserCategory());

		populateExtraParamsForCollectables(extraParams, plan);
		// The payer flag is tracked in analytics only while the preference "kiwi_payer_flag_007"
		// still reads "0".
		if (User.getPreference("kiwi_payer_flag_007", "0").equals("0")) {
			if (KiwiGame.analyticsTracker != null) {
				KiwiGame.analyticsTracker.trackPayerFlag();
			}
		}

		User.setInAppPayerFlagAfterInAppTransaction();

		// the developer payload carries four comma separated purchase fields
		String[] purchaseInfo = developerPayload.split(",", -1);
		// The limit of -1 keeps trailing empty fields, so "a,b,," yields four entries. Any other
		// count, including an empty payload's single entry, becomes four empty strings.
		if (purchaseInfo.length != 4) {
			purchaseInfo = new String[] { "", "", "", "" };
		}

		Utilities.setIsPayer(User.getUserPreferences());

		boolean isCollectableAdded = false;
		// The bound-helper and collectable checks and the bundle handling run only with a UI
		// stage. Without one, isCollectableAdded stays false and collectables are never applied.
		if (KiwiGame.uiStage != null && plan != null) {
			boolean isAsset = false;
			for (PlanItem item : plan.getPlanItems()) {
				Object itemInfo = item.getItem();
				if (itemInfo instanceof Asset) {
					Asset asset = (Asset) itemInfo;
					if (asset.isBoundHelper()) {
						isAsset = true;
					}
				}

				if (itemInfo instanceof Collectable) {
					isCollectableAdded = true;
				}
			}

			if (plan.isNonPayerBundle()) {
				KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
				PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.BUNDLE_SALE_POPUP);
				if (popup != null) {
					popup.stash();
				}
				User.getUserPreferences().put(BundleSalePopup.getPreferenceString(plan), "0");
				plan.setSaleStatus(SaleStatus.PURCHASED);
				BundleSalePopup.checkandActivate();
			}
			if (plan.isBundlePlan()) {
				BundleSalePopup.onPurchaseComplete(plan);
			}
			if (checkForMultiBundle(plan)) {
				SaleSystem.check();
			}

			if (isAsset) {
				plan.setSaleStatus(SaleStatus.PURCHASED);
			}
		}

		plan.assetPlansPurchase(isPlanRewarded, true, false);

		boolean isPlanProcessed = false;
		if ((User.hackerFlag >= GameParameter.minHackerFlagValue) && GameParameter.verifyAndProcessInappTransactionEnabled) {
			isPlanProcessed = false;
		} else {
			isPlanProcessed = true;
		}
		extraParams.put("is_plan_rewarded", "" + isPlanProcessed);
		extraParams.put("verification_enabled", "" + GameParameter.verifyAndProcessInappTransactionEnabled);
		// Sends the four payload fields separately, along with the raw receipt, signature,
		// timestamps and the billing API version tag.
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, orderId, purchaseInfo[0], purchaseInfo[1], purchaseInfo[2], purchaseInfo[3], resourceMap, extraData, signature,
				receipt, developerPayload, timeStamp, gpTimeStamp, KiwiGame.appBillingManager.getBillingApiVersionTag(), true, extraParams);
		if (isPlanProcessed) {
			if (isCollectableAdded && isPlanRewarded) {
				plan.purchaseCollectablePlan();
			}
			User.updateResourceCount(resourceMap);
			MysteryBoxController.checkOnPlanPurchaseSuccess(plan);
			User.blockUserAndMakeVerificationCall(false, false, false);
		} else {
			User.blockUserAndMakeVerificationCall(true, false, false);
		}
		if (isCollectableAdded && isPlanRewarded) {
			return;
		}
		if (plan.boundHelperBuyFlag) {
			String categoryName = Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name());
			KiwiGame.uiStage.market.rePopulateCategory(categoryName);
		}
		if (isPlanRewarded && KiwiGame.uiStage != null) {
			if (!plan.boundHelperBuyFlag) {
				PopupGroup.getInstance().addPopUp(new SaleAssetBuyPopup(plan));
			}
		}

	}

	/**
	 * Returns true at the first multi-bundle plan matching by id or product identifier, after
	 * marking it PURCHASED and notifying the popup. Returns false when there is no UI stage, no
	 * icon or no match.
	 */
	public static boolean checkForMultiBundle(Plan plan) {
		if (KiwiGame.uiStage != null) {
			if (KiwiGame.uiStage.getHUDIcon(WidgetId.MULTI_BUNDLE_SALE_HUD_ICON) != null) {
				List<Plan> multiBundlePlans = ((MultiBundleSaleHUDIcon) KiwiGame.uiStage.getHUDIcon(WidgetId.MULTI_BUNDLE_SALE_HUD_ICON)).getPlans();
				for (Plan modifiedPlan : multiBundlePlans) {
					if (modifiedPlan.equals(plan) || modifiedPlan.productIdentificationNumber == plan.productIdentificationNumber) {
						modifiedPlan.setSaleStatus(SaleStatus.PURCHASED);
						MultiBundleSalePopup.onPurchaseComplete(plan);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Example: no discount, cost 4.99 and a backed plan costing 2.00 give 6.99; a discountCost of
	 * 3.99 gives 3.99 whatever the backed plan costs.
	 */
	public double getActualCost() {
		if (discountCost > 0) {
			return discountCost;
		}
		Plan plan = getBackedPlan();
		if (plan != null) {
			return cost + plan.getActualCost();
		}
		return cost;
	}

	public double getDiscountCost() {
		return discountCost;
	}

	public double getOriginalCost() {
		return cost;
	}

	/**
	 * Builds a map from price id to exchange info and pairs it with the device country code; a
	 * null price list gives an empty map.
	 */
	private void initializeExchangePriceFactory() {
		List<ExchangePrice> exchangePriceList = AssetHelper.getExchangePrices();
		Map<Integer, String> exchangePriceMap = new HashMap<Integer, String>();
		if (exchangePriceList != null) {
			for (ExchangePrice price : exchangePriceList) {
				exchangePriceMap.put(price.getId(), price.getExchangePriceInfo());
			}
		}
		String deviceCountryCode = User.getUserPreferences().getCountryCode();
		if (Config.DEBUG) {
			EventLogger.EXCHANGE_PRICE_CONVERSION.debug("Device Country Code: " + deviceCountryCode);
		}

		exchangePriceFactory = ExchangePriceFactory.getInstance(exchangePriceMap, deviceCountryCode);
	}

	public float getDiscountCostInLocalCurrency() {
		if (exchangePriceFactory == null) {
			initializeExchangePriceFactory();
		}
		return getCostInLocalCurrency((float) this.discountCost);
	}

	public double getOriginalCostInLocalCurrency() {
		if (exchangePriceFactory == null) {
			initializeExchangePriceFactory();
		}
		return getCostInLocalCurrency((float) this.cost);
	}

	/**
	 * When no conversion exists, returns the dollar amount unchanged and schedules the
	 * missing-price popup.
	 */
	public float getCostInLocalCurrency(float costInUsd) {
		Float costInLocalCurrency = exchangePriceFactory.getPriceInLocalCurrency(costInUsd);
		if (costInLocalCurrency == null) {
			schedulePriceNotFoundPopup(costInUsd);
			if (Config.DEBUG) {
				EventLogger.EXCHANGE_PRICE_CONVERSION.debug("Local Currency Cost not found for $" + costInUsd);
			}
			return costInUsd;
		}
		if (Config.DEBUG) {
			EventLogger.EXCHANGE_PRICE_CONVERSION.debug("Local Currency for $" + costInUsd + ": " + costInLocalCurrency);
		}
		return costInLocalCurrency;
	}

	public String getFormattedDiscountCost() {

		if (exchangePriceFactory == null) {
			initializeExchangePriceFactory();
		}

		return getFormattedInLocalCurrency((float) getDiscountCost());
	}

	public String getFormattedOriginalCost() {
		if (exchangePriceFactory == null) {
			initializeExchangePriceFactory();
		}
		return getFormattedInLocalCurrency((float) getOriginalCost());
	}

	/**
	 * Falls back to a dollar string, for example 4.5 becomes "$4.50", formatted with the default
	 * locale by String.format.
	 */
	public String getFormattedInLocalCurrency(Float price) {

		String costInString = exchangePriceFactory.getFormattedCostInLocalCurrency(price);
		if (costInString == null) {
			schedulePriceNotFoundPopup(price);
			costInString = String.format("$%.2f", price);
			if (Config.DEBUG) {
				EventLogger.EXCHANGE_PRICE_CONVERSION.debug("Formatted Cost not found for $" + price);
			}
			return costInString;
		}
		if (Config.DEBUG) {
			EventLogger.EXCHANGE_PRICE_CONVERSION.debug("Formatted Local Currency for $" + price + ": " + costInString);
		}
		return costInString;
	}

	/**
	 * Does nothing in production. Elsewhere it schedules a popup, and any exception while
	 * scheduling or showing it is printed rather than thrown.
	 */
	private void schedulePriceNotFoundPopup(final double priceInDollar) {
		if (ServerConfig.isProduction()) {
			return;
		}
		try {
			PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {

				@Override
				public void showPopup() {
					try {
						String currencyCode = ExchangePriceFactory.getCurrencyCode();
						String localCurrencyPrice = String.format("$%.2f", priceInDollar);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCostGold() {
		return costGold;
	}

	public int getCostAxe() {
		return costAxe;
	}

	public int getCostEnergy() {
		return costEnergy;
	}

	public int getCostSilver() {
		return costSilver;
	}

	public int getCostCheer() {
		return costCheer;
	}

	/**
	 * Precedence here is axe, cheer, gold, silver, and energy is never returned. A plan with gold
	 * 10 and axe 5 returns 5, while getCostResource reports GOLD, and an energy-only plan returns
	 * 0.
	 */
	public int getCost() {
		if (costAxe != 0)
			return costAxe;
		if (costCheer != 0)
			return costCheer;
		if (costGold != 0)
			return costGold;
		if (costSilver != 0)
			return costSilver;
		return 0;
	}

	/**
	 * Whole-dollar costs drop the fraction so the string does not depend on how the double prints:
	 * 5.0 is written as "5" and 4.99 as "4.99". Example: id 7 and name "x" with cost 5.0 begin
	 * "7x5".
	 */
	@Override
	public String getMD5HashString() {
		if (this.cost % 1 != 0)
			return "" + id + "" + name + "" + this.cost + costSilver + costGold + costCheer + costAxe + productIdentificationNumber;
		else
			return "" + id + "" + name + "" + (int) this.cost + costSilver + costGold + costCheer + costAxe + productIdentificationNumber;
	}

	/**
	 * Clears the shared factory, so the next local-currency call rebuilds it with current prices
	 * and country code.
	 */
	public static void disposeOnFinish() {
		if (exchangePriceFactory != null) {
			exchangePriceFactory = null;
		}
	}

	/**
	 * Computed from local-currency values. Example: original 10 and discount 7.5 give (10 − 7.5) ×
	 * 100 / 10 = 25. A zero original cost makes the float division give NaN or infinity.
	 */
	public float getDiscountPercent() {
		if (exchangePriceFactory == null) {
			initializeExchangePriceFactory();
		}
		float normalCost = (float) getOriginalCost();
		float actualCost = (float) getDiscountCost();

		float normalCostInLocalCurrency = getCostInLocalCurrency(normalCost);
		float actualCostInLocalCurrency = getCostInLocalCurrency(actualCost);

		return ((normalCostInLocalCurrency - actualCostInLocalCurrency) * 100f) / normalCostInLocalCurrency;
	}

	/**
	 * Rounds up only when the fractional part exceeds 0.1, so 24.05 gives 24 and 24.2 gives 25.
	 */
	public int getDiscountPercentInt() {
		float discountPercent = getDiscountPercent();
		int discountPercentInt = (int) discountPercent;
		float diff = discountPercent - discountPercentInt;
		return diff > 0.1f ? discountPercentInt + 1 : discountPercentInt;
	}

	public Plan getBackedPlan() {
		return AssetHelper.getPlan(backedPlan);
	}

	/**
	 * Names containing the exclusive prefix use the second underscore-separated part, so
	 * "exclusive_gold" gives "gold"; other names use the first part, so "gold_small" gives "gold".
	 * Such names need at least one underscore, or index 1 does not exist.
	 */
	public String getType() {
		if (this.name.contains(EXCLUSIVE_PREFIX)) {
			return this.name.split("_")[1];
		} else {
			return this.name.split("_")[0];
		}
	}

	/**
	 * True only for plans not meant for payers whose name starts with "bundle_sale"; "ps_" bundles
	 * never qualify.
	 */
	public boolean isNonPayerBundle() {
		if (!isForPayer) {
			if (this.name != null && this.name.startsWith("bundle_sale")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts three bundle name prefixes; a null name is never a bundle.
	 */
	public boolean isBundlePlan() {
		return this.name != null && (this.name.startsWith("bundle_sale") || this.name.startsWith("ps_bundle_sale") || this.name.startsWith("ps_con_bundle_sale"));
	}
}
