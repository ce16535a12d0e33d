/*
 * A notifier for plan-purchase server calls. On success it uses the response's itemId as the order
 * id. When local transaction logging is enabled, it marks the matching stored
 * PlanPurchaseTransaction as processed and consumed and writes it back. Failures are only logged,
 * and URLs pass through unchanged.
 */
package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.Log.LogTag;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;

public class PlanPurchaseGameServerNotifier implements GameServerNotifier {

    /**
     * One shared instance that callers pass as the notifier for plan-purchase requests.
     */
    public static PlanPurchaseGameServerNotifier planPurchaseGameServerNotifier = new PlanPurchaseGameServerNotifier();

    @Override
    public void onGameServerResponse(GameResponse response) {
        Log.i(LogTag.IN_APP_PURCHASE_V3.name(), "Game response of plan purchase call successfully received for order id:  " + response.itemId);
        String orderId = response.itemId;
        // If local logging is off, a success changes nothing stored.
        if (BaseInAppPurchaseClient.checkIfLogTransactionsLocally()) {
            PlanPurchaseTransaction transaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(orderId);
            // When no stored transaction matches the order id, nothing is written and only a log
            // line records it.
            if (transaction != null) {
                transaction.isProcessed = true;
                transaction.isConsumed = true;
                PlanPurchaseTransaction.updateTransactionEntry(transaction);
            } else {
                Log.i(LogTag.IN_APP_PURCHASE_V3.name(), "Plan purchase transaction entry doesn't exist. So can't set isProcessed to true.");
            }
        }
    }

    @Override
    public void onGameServerRequestFailure() {
        Log.d("PlanPurchaseGameServerNotifier", "Game response of plan purchase call failed");
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }
}
