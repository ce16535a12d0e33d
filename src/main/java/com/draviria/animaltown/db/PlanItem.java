/*
 * Maps one "plan_items" row that ties a plan to a resource, asset or collectable. itemType selects
 * which AssetHelper lookup resolves itemId. getQuantity returns the stored quantity, raised by an
 * active sale-balloon discount or sale percentage when the plan qualifies. getMD5HashString
 * supplies the string that VerifiableDaoEnabled checks.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.sale.PlayerSegmentationSaleSystem;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "plan_items")
public class PlanItem extends VerifiableDaoEnabled<PlanItem, Integer> {
	private enum ItemType {
		COLLECTABLEID, RESOURCE, ASSET;		
		/**
		 * Overloads equals with a String argument and compares the lower-case constant name, so
		 * item_type must be stored in lower case, such as "resource".
		 */
		public boolean equals(String str) {
			return Utility.toLowerCase(name()).equals(str);
		}
	}

	public static String SALE_COLUMN = "sale_percentage";
	
	@DatabaseField(columnName = "plan_item_id", id = true)
	public int id;
	
	@DatabaseField(columnName = "plan_id", foreign = true)
	private Plan plan;
	
	@DatabaseField(columnName = "item_type")
	public String itemType;
	
	@DatabaseField(columnName = "item_id")
	public String itemId;
	
	@DatabaseField
	public int quantity;
	
	@DatabaseField(columnName = "sale_percentage")
	public int salePercentage = 0;
	
	@DatabaseField(columnName = "preprog_sale_percentage")
	public int preProgSalePercentage = 0;
	
	@DatabaseField
	public int version;

	public PlanItem(){}
	
	PlanItem(int id, Plan plan,	String itemType, String itemId, int quantity) {
		this.id = id;
		this.plan = plan;
		this.itemType = itemType;
		this.itemId = itemId;
		this.quantity = quantity;
	}
	
	/**
	 * Users in the PRE_PROGRAM segment get the pre-program percentage; everyone else gets the
	 * normal column.
	 */
	public int getSalePercentage()
	{
		if(PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM == FixedStage.userState)
		{
			return preProgSalePercentage;
		}
		else
		{
			return salePercentage;
		}
	}

	@Override
	public String toString() {
		// Reads plan.id, so a PlanItem without a plan throws here.
		return "[PlanItem: plan_id:"+plan.id + ", item_id: "+itemId + ", quantity: "+quantity+" ]";
	}

	/**
	 * Get DBResource in case that the item is DBResource type.
	 * 
	 * @return Current item as a DBResource.
	 */
	public DbResource getDBResource() {
		if (ItemType.RESOURCE.equals(itemType)) {
			return (DbResource)getItem();
		}
		return null;
	}
	
	/**
	 * Get Asset in case that the item is Asset type.
	 * 
	 * @return Current item as an Asset.
	 */
	public Asset getAsset() {
		if (ItemType.ASSET.equals(itemType)) {
			return (Asset)getItem();
		}
		return null;
	}
	
	/**
	 * Returns null for any item_type other than the three known values.
	 */
	public Object getItem() {
		if (ItemType.RESOURCE.equals(itemType)) {
			return AssetHelper.getDbResource(itemId);
		} else if (ItemType.ASSET.equals(itemType)) {
			return AssetHelper.getAsset(itemId);
		} else if (ItemType.COLLECTABLEID.equals(itemType)) {
			return AssetHelper.getCollectableById(itemId);
		}
		return null;
	}

	public int getQuantity() {
		// An ORMLite foreign field that is not auto-refreshed holds only the id, so the full Plan,
		// with its name and type, is looked up again.
		Plan p = AssetHelper.getPlan(plan.id);
		// With an exclusive plan whose type matches the active discount resource, the bonus is
		// added and truncated. Quantity 100 at 20% gives 120.
		if(SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveDiscountResource() != null && SaleBalloonController.getActiveDiscountPercentage() != 0 && p != null && p.name.contains(Plan.EXCLUSIVE_PREFIX) && SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(p.getType())) {  
			return (int) (quantity + (quantity * SaleBalloonController.getActiveDiscountPercentage() / 100.0f));
		}
		if(SaleSystem.isResourceSaleOn() || SaleSystem.isProgressiveSaleOn() && (getSalePercentage() > 0)) {
			String preProgSale = SaleSystem.FeatureClass.progressive_sale.getExtraInfo();
			String productId = null;
			if(p != null){
				productId = p.productIdentificationNumber;
			}
			// The sale applies only when the progressive-sale extra info contains this plan's
			// product id. It uses integer math: 7 at 15% gives 7 + 105/100 = 8.
			if(preProgSale != null && preProgSale != "" && productId != null) {
				if(preProgSale.contains(productId)) return quantity + getSalePercentage() * quantity / 100;
			}
		}
		return quantity;
	}
	
	/**
	 *
	 * @return PlanItem with sale property that needs to be shown.
	 * This call selects planItem from planItems table with highest sale column property and returns the instance of that planItem.
	 */
	public static PlanItem getBestDiscountedItem(){
		// Loads every row sorted by sale_percentage in descending order and keeps the first. The
		// pre-program column is not used. On an SQLException it prints the trace and returns null.
		try {
			QueryBuilder<PlanItem, Integer> qb = AssetHelper.getPlanItemDao().queryBuilder();
			qb.orderBy(PlanItem.SALE_COLUMN, false);
			List<PlanItem> planItems = qb.query();
			if (planItems != null && planItems.size() > 0) {
				return planItems.get(0); 
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Collectable getCollectable() {
		if (ItemType.COLLECTABLEID.equals(itemType)) {
			return AssetHelper.getCollectableById(itemId);
		}
		return null;
	}

	/**
	 * The stored amount with no discount or sale applied.
	 */
	public int getOriginalQuantity() {
		return quantity;
	}
	
	public Plan getPlan() {
		return plan;
	}

	@Override
	public String getMD5HashString() {
		// Joins the fields with no separators, for example id 3, plan 12, item "x", quantity 5 and
		// sale 0 give "312x50". Needs a non-null plan.
		return "" + this.id + plan.id + this.itemId + this.quantity + this.salePercentage;
	}
}
