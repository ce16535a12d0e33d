package com.draviria.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.draviria.Log.LogTag;
import com.draviria.billing.amazon.AmazonInAppPurchaseClient;
import com.draviria.billing.android.IabHelper;

import java.util.HashMap;

/* 
   Responsible for creating an appropriate in-app billing client object,
   depending on the Store in which the game has been deployed to.
 */
public class InAppPurchaseClientFactory {

    /**
     * Created lazily on first getInstance. The check-then-create is not synchronized.
     */
    private static InAppPurchaseClientFactory iapClientFactory;

    private final String TAG = InAppPurchaseClientFactory.class.toString();

    public static InAppPurchaseClientFactory getInstance() {
        if (iapClientFactory == null) {
            iapClientFactory = new InAppPurchaseClientFactory();
        }
        return iapClientFactory;
    }

    /**
     * storeId must be non-null, because toLowerCase is called on it. Lookup ignores case, so
     * "Amazon" becomes "amazon" and yields the Amazon client. Unknown ids yield IabHelper.
     */
    public BaseInAppPurchaseClient createIAPClient(String storeId, Activity activity, Handler handler, String publicKey) {
        // convert to lowercase to match the enum declarations of this class
        IAPStoreId iapStoreId = IAPStoreId.getStoreId(storeId.toLowerCase());
        if (iapStoreId == null) {
            return new IabHelper(activity, handler, publicKey);
        }
        switch (iapStoreId) {
            case GOOGLE_STORE_IAP_STORE_ID:
                Log.v(TAG, "Creating Google/ Android IAP Client");
                return new IabHelper(activity, handler, publicKey);
            case AMAZON_STORE_IAP_STORE_ID:
                Log.i(LogTag.IN_APP_AMAZON_PURCHASE.name(), "Creating Amazon IAP Client");
                return new AmazonInAppPurchaseClient(activity, handler, publicKey);
            // Reached by T_STORE_IAP_STORE_ID, which has no client of its own and also gets
            // IabHelper.
            default:
                return new IabHelper(activity, handler, publicKey);
        }
    }

    private enum IAPStoreId {
        AMAZON_STORE_IAP_STORE_ID("amazon"),
        GOOGLE_STORE_IAP_STORE_ID("google"),
        T_STORE_IAP_STORE_ID("tstore");

        // a Map used to associate an IAPStoreId object with its String representation
        private static HashMap<String, IAPStoreId> storeIdMap = new HashMap<String, IAPStoreId>();

        static {
            // Filled once when the class is initialised. The keys are the lowercase strings passed
            // to each constant.
            for (IAPStoreId storeId : IAPStoreId.values()) {
                storeIdMap.put(storeId.storeId, storeId);
            }
        }
        // String representation of the enum object
        private String storeId;

        IAPStoreId(String storeId) {
            this.storeId = storeId;
        }

        public static IAPStoreId getStoreId(String storeId) {
            // Returns null for an unmatched id. createIAPClient treats null as the Google
            // fallback.
            return storeIdMap.get(storeId);
        }
    }
}
