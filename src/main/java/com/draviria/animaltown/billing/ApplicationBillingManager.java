/*
 * Game-side billing manager, created lazily as a singleton. It logs purchase requests and
 * outcomes. Successful purchases are forwarded to Plan only once user data has loaded. Failures
 * are reported to the server along with the plan matching the product id. A Google Play client is
 * attached in onActivityCreate when none exists, and onActivityDestroy drops the singleton so that
 * the next getInstance builds a fresh manager.
 */
package com.draviria.animaltown.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;
import com.draviria.shipwrecked.AndroidGame;

public class ApplicationBillingManager extends BaseAppBillingManager {
    private static ApplicationBillingManager applicationBillingManager;
  /**
   * Prefix for crash-logger messages from this class.
   */
  private final String TAG = "IAP_V3 - " + ApplicationBillingManager.class.toString();

    /**
     * The instance is created on first call; after onActivityDestroy clears the field, the next
     * call creates a new one.
     */
    public static ApplicationBillingManager getInstance(){
        if(applicationBillingManager == null)
            applicationBillingManager = new ApplicationBillingManager();
        return applicationBillingManager;
    }


    @Override
    public boolean requestPurchase(String itemId, String developerPayload) {
        String productId = itemId;
        // A null id becomes "-1" so that logging and the base request always receive a string.
        if (productId == null)
            productId = "-1";
        try {
            EventLogger.IN_APP_BILLING.info("Product: " + productId + "; devPayload: " + developerPayload);
            return super.requestPurchase(productId, developerPayload);
        } catch (NullPointerException ex) {
            EventManager.logExceptionEvent(ex, false, User.getLevel(DbResource.Resource.XP));
            ATToastMessage.displayMessage("Unable to load Android Market. Please check if Market has been activated and try again");
            return false;
        }
    }
    
    @Override
    public void onPurchaseSuccessful(String productId, String orderId, String developerPayload, String packageName,
            String purchaseToken, String receiptToken, long itemType, long quantity) {
        super.onPurchaseSuccessful(productId, orderId, developerPayload, packageName, purchaseToken, receiptToken, itemType, quantity);
        EventLogger.IN_APP_BILLING.info("PLAN PURCHASE SUCCESSFUL - PRODUCT_ID = " + productId + ", orderId= " + orderId + "  devPayload= " + developerPayload);
        // If user data is not loaded yet, the base class has already been told of success but Plan
        // is not credited. The crash logger records the message before and after an exception
        // report.
        if(!AndroidGame.isUserDataInitialized()){
            EventLogger.IN_APP_BILLING.info("AndroidGame.isUserDataInitialized = false. Return before calling Plan.onPurchaseSuccess.");
            String errorString = "AndroidGame.isUserDataInitialized=false for productId=" + productId + ". Return before Plan.onPurchaseSuccess.";
            AndroidCustomLogger.getInstance().log(TAG + errorString);
            AndroidCustomLogger.getInstance().handleException(new Exception("User Data not initialized"), LogEventType.IN_APP_PURCHASE);
            AndroidCustomLogger.getInstance().log(TAG + errorString);
            return;
        }
        // Hands the full purchase details to Plan, which performs the in-game crediting.
        Plan.onPlanPurchaseSuccess(orderId, productId, developerPayload, packageName, purchaseToken, receiptToken, itemType, quantity);
    }
    
    @Override
    public void onPurchaseFailed(String productId, String orderId, String failureReason){
        super.onPurchaseFailed(productId, orderId, failureReason);
        // Null product ids and reasons are replaced so that the log lines and the lowercased
        // reason sent below never contain null.
        if(productId == null)
            productId = "-1";
        if(failureReason == null)
            failureReason = "";
        EventLogger.IN_APP_BILLING.info("PLAN PURCHASE FAILED - PRODUCT_ID = " + productId + ", orderId= " + orderId + "  failureReason= " + failureReason);
        
        AndroidCustomLogger.getInstance().log(TAG + " PLAN PURCHASE FAILED - PRODUCT_ID = " + productId + ", orderId= " + orderId + "  failureReason= " + failureReason);
        if(KiwiGame.deviceApp != null)
        {
            // The game database helper is borrowed for the plan lookup and the server report, then
            // released. Both steps run only when a device app exists.
            KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.GAME_DB, getClass());
            Plan plan = AssetHelper.getPlansWithProductId(productId);
            // The failure report carries the plan, order id, lowercased reason and the billing API
            // version tag.
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN_FAILURE,  plan, orderId, Utility.toLowerCase(failureReason), null, BaseInAppPurchaseClient.appBillingManager.getBillingApiVersionTag(), true);
            KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.GAME_DB, getClass());
        }
        // The failure is reported to the crash logger even when no device app exists.
        AndroidCustomLogger.getInstance().handleException(new Exception("IN-APP PURCHASE FAILED " + failureReason), LogEventType.IN_APP_PURCHASE);
    }

    @Override
    public void onActivityDestroy(){
        super.onActivityDestroy();
        applicationBillingManager = null;
    }

    @Override
    public void onActivityCreate(Activity activity, Handler handler) {
        super.onActivityCreate(activity, handler);
        Log.i("AMAZON_INAPP", "On create purchase client");
        // A client that was set earlier is kept; a new Google Play client is created only when
        // none is attached.
        if (getBaseInAppPurchaseClient() == null) {
            Log.i("BILLING", "Creating purchase client");
            setInAppPurchaseClient(new GooglePlayBillingClient(activity, handler, "YOUR_BASE64_PUBLIC_KEY")) ;
        }
    }
}
