/*
 * Stores in-app purchase orders in a table keyed by order id, through a class-wide ORMLite DAO set
 * by initializeWithDao. A purchase is first inserted with createNewTransactionOrderIfNotExists.
 * Its isConsumed and isProcessed flags are later saved through updateTransactionEntry, which
 * deletes the row as soon as both are true. Most methods check the DAO for null and then return
 * null or do nothing; SQL failures are printed and logged rather than thrown.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.Log.LogTag;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.util.Config;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "plan_purchase_transactions")
public class PlanPurchaseTransaction extends BaseDaoEnabled<PlanPurchaseTransaction,String>{
	
	@DatabaseField(columnName="product_id")
	public String productId;	// Product Id of the item that is being purchased.
	
	@DatabaseField(columnName = "developer_payload")
	public String developerPayload;
	
	/**
	 * The primary key comes from the caller and is not generated, so a second insert of the same
	 * order finds the existing row instead of adding another.
	 */
	@DatabaseField(columnName="order_id", id=true)
	public String id; //order id of the transaction
	
	@DatabaseField(columnName="is_processed")
	public boolean isProcessed;
	
	@DatabaseField(columnName="is_consumed")
	public boolean isConsumed; // Consumed in the market.
	
	@DatabaseField(columnName = "package_name")
	public String packageName;//Application package from which the purchase originated
	
	@DatabaseField(columnName="purchase_token")
	public String purchaseToken;
	
	@DatabaseField(columnName="notification_id")
	public String notificationId;
	
	@DatabaseField(columnName="purchase_time")
	public long purchaseTime;
	
	@DatabaseField(columnName = "nonce")
	public long nonce = 0L;
	
	
	/**
	 * The no-arg constructor lets ORMLite build objects from rows; it starts with neither flag
	 * set.
	 */
	public PlanPurchaseTransaction(){
		this.isProcessed= false;
		this.isConsumed= false;
	}

	public PlanPurchaseTransaction(String orderId, String productId, String developerPayload,
			boolean isProcessed, boolean isConsumed,
			String packageName, String purchaseToken,
			String notificationId, long purchaseTime, long nonce) {
		super();
		this.id= orderId; 
		this.productId = productId;
		this.developerPayload = developerPayload;
		this.isProcessed= isProcessed;
		this.isConsumed = isConsumed;
		this.packageName=packageName;
		this.purchaseToken=purchaseToken;
		this.notificationId=notificationId;
		this.purchaseTime= purchaseTime;
		this.nonce = nonce;
	}
	
	private static Dao<PlanPurchaseTransaction, String> planPurchaseTransactionDao;
	
	public static void initializeWithDao(
			Dao<PlanPurchaseTransaction, String> purchaseTransactionDao) {
		planPurchaseTransactionDao = purchaseTransactionDao;
	}
	
	public static boolean isPlanPurchaseTxDaoInitialized() {
		return planPurchaseTransactionDao != null;
	}

	public static PlanPurchaseTransaction getPlanPurchaseTransactionFromId(
			String id) {
		try {
			if (planPurchaseTransactionDao != null)
				return planPurchaseTransactionDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the row already stored under that order id, or the passed entry after it is
	 * inserted. Returns null when the DAO is unset or the insert throws, so callers must check the
	 * result. The unset-DAO case is reported to the crash logger after the try block, separately
	 * from the SQL failure path.
	 */
	public static PlanPurchaseTransaction createNewTransactionOrderIfNotExists(final PlanPurchaseTransaction transactionEntry){
		PlanPurchaseTransaction orderEntry = null;
		try{
			Log.i(LogTag.IN_APP_PURCHASE_V3.name(), "Creating new transaction order for product item "+transactionEntry.productId
					+ ", with orderId "+transactionEntry.id + "\n" + "isConsumed=" + transactionEntry.isConsumed + ", isProcessed=" + transactionEntry.isProcessed);
			if(planPurchaseTransactionDao != null)
				orderEntry=planPurchaseTransactionDao.createIfNotExists(transactionEntry);
		}catch(SQLException sqlE){
			sqlE.printStackTrace();
			Log.i(LogTag.IN_APP_PURCHASE_V3.name(), "Exception in creating new planpurchasetransaction for productId="+transactionEntry.productId 
					+ " , orderId="+transactionEntry.id);
			AndroidCustomLogger.getInstance().handleException(new Exception("Creating PlanPurchaseTransactionEntry Failed"), LogEventType.IN_APP_PURCHASE);
		}
		
		if(planPurchaseTransactionDao==null){
			Log.i(LogTag.IN_APP_PURCHASE_V3.name(),"\nPlan purchase transaction couldn't be created as its DAO is null. " +
					"\nFor productId= " + transactionEntry.productId +", orderId= "+transactionEntry.id);	
			AndroidCustomLogger.getInstance().log("Android Market Responded but Plan purchase dao is null"+Config.USER_ID+
					"\nFor productId= " + transactionEntry.productId +", orderId= "+transactionEntry.id);	
			AndroidCustomLogger.getInstance().handleException(new Exception("PlanPurchaseTransactionDao is NULL"), LogEventType.IN_APP_PURCHASE);
		}
		return orderEntry;
	}
	
	/**
	 * Needs initializeWithDao to have run, since the DAO is used here without a null check. It
	 * shares the class lock with updateTransactionEntry, which calls it while already holding that
	 * lock; Java locks are reentrant, so this does not block.
	 */
	public synchronized static void removeTransactionOrderFromDb(final String order_id){
		try {
			Log.i(LogTag.IN_APP_PURCHASE_V3.name(), "Removing transaction order for orderId "+order_id);
			planPurchaseTransactionDao.deleteById(order_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized static void updateTransactionEntry(PlanPurchaseTransaction transactionEntry){
		Log.d("asisi", "updateTransactionEntry - " + transactionEntry.isConsumed + "--" + transactionEntry.isProcessed);
		try{
			if(planPurchaseTransactionDao!=null){
				// Example: isConsumed true and isProcessed false leads to an update that keeps the
				// row; once both are true the row is deleted, so through this path a finished
				// order does not stay in the table.
				if(transactionEntry.isConsumed && transactionEntry.isProcessed){ //remove from db(both consumed and processed are true)
					Log.d("asisi", "removeTransactionOrderFromDb(transaction.id)");
					removeTransactionOrderFromDb(transactionEntry.id);
				}
				else{
					// ORMLite matches the update on the order id, so an entry that was never
					// inserted changes no row.
					planPurchaseTransactionDao.update(transactionEntry);
					Log.i(LogTag.IN_APP_PURCHASE_V3.name(),"Updating the transaction "
							+ "from db: productId="+transactionEntry.productId+"orderId="+transactionEntry.id +"\n" +
							"isConsumed=" + transactionEntry.isConsumed + ", isProcessed="+ transactionEntry.isProcessed);
				}					
			}
		}catch(SQLException e){
			e.printStackTrace();
			Log.d("asisi", "updateTransactionEntry FAIL - " + e.getLocalizedMessage());
		}
	}
	
	
	/**
	 * Queries with no filter and returns every stored row; orders that reached both flags through
	 * updateTransactionEntry are already gone. Returns null, not an empty list, when there are no
	 * rows, the DAO is unset, or the query throws.
	 */
	public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions(){
		List<PlanPurchaseTransaction> unprocessedOrders = null;
		try {
			if(planPurchaseTransactionDao!=null){
				QueryBuilder<PlanPurchaseTransaction, String> queryBuilder = planPurchaseTransactionDao.queryBuilder();
				unprocessedOrders = queryBuilder.query();
				if(!unprocessedOrders.isEmpty())
					return unprocessedOrders;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	
}
