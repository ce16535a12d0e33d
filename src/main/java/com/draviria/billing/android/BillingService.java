/*
 * Binds lazily to the Market billing service and sends it Bundle requests over a raw Binder
 * transaction. Each request calls runRequest: if a binder is held it runs at once, otherwise it
 * binds and waits in mPendingRequests until onServiceConnected drains the queue in order. run
 * builds the common Bundle, lets the subclass add its fields, sends it and passes the reply to the
 * subclass's onResponse, which forwards results to ResponseHandler. A RemoteException drops the
 * binder, so the next request binds again.
 */
package com.draviria.billing.android;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.draviria.Log.Log;

import java.util.LinkedList;

/**
 * Client of the Android Market billing service (API v2). Requests wait until the service is bound;
 * when it can't be bound (no Market billing on the device) they are not started and return false.
 * Answers go through ResponseHandler.
 */
public class BillingService implements ServiceConnection {
    private static final String TAG = "BillingService";
    private static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    private static final String MARKET_BILLING_DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

    private Context mContext;
    private IBinder mService;
    /**
     * Requests waiting for the binder: filled by runRequest while unbound and emptied first-in,
     * first-out by onServiceConnected.
     */
    private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean checkBillingSupported() {
        return new CheckBillingSupported().runRequest();
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        return new RequestPurchase(productId, developerPayload).runRequest();
    }

    /**
     * unbind may be called whether or not a bind happened; mService is cleared either way, so a
     * later request binds again instead of using a stale binder.
     */
    public void unbind() {
        try {
            mContext.unbindService(this);
        } catch (IllegalArgumentException e) {
            // Never bound.
        }
        mService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = service;
        // Runs the queued requests in the order they were added, now that mService is set; each
        // one is removed before it runs.
        while (!mPendingRequests.isEmpty()) {
            mPendingRequests.removeFirst().run();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    abstract class BillingRequest {
        private final String mMethod;

        BillingRequest(String method) {
            mMethod = method;
        }

        /**
         * Returns true when the request ran or was queued for the coming connection; returns false
         * only when bindService refused or threw SecurityException.
         */
        boolean runRequest() {
            if (mService != null) {
                run();
                return true;
            }
            // The explicit package limits the bind to the Market app's billing service.
            Intent intent = new Intent(MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending");
            boolean bound;
            try {
                bound = mContext.bindService(intent, BillingService.this, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                bound = false;
            }
            if (!bound) {
                Log.w(TAG, "Could not bind to the Market billing service for " + mMethod);
                return false;
            }
            // Queued only after bindService succeeded; onServiceConnected will run it.
            mPendingRequests.add(this);
            return true;
        }

        /**
         * Common fields first, then addParams for request-specific ones; every request sends
         * API_VERSION 1.
         */
        void run() {
            Bundle request = new Bundle();
            request.putString("BILLING_REQUEST", mMethod);
            request.putInt("API_VERSION", 1);
            request.putString("PACKAGE_NAME", mContext.getPackageName());
            addParams(request);
            try {
                onResponse(sendBillingRequest(request));
            } catch (RemoteException e) {
                Log.w(TAG, "Billing service went away during " + mMethod);
                mService = null;
            }
        }

        void addParams(Bundle request) {
        }

        abstract void onResponse(Bundle response);

        /**
         * A null reply or a missing RESPONSE_CODE becomes -1, which valueOf maps to RESULT_ERROR.
         */
        BillingConfig.ResponseCode responseCode(Bundle response) {
            return BillingConfig.ResponseCode.valueOf(response == null ? -1 : response.getInt("RESPONSE_CODE", -1));
        }
    }

    /**
     * IMarketBillingService.sendBillingRequest(Bundle), its only method.
     */
    private Bundle sendBillingRequest(Bundle request) throws RemoteException {
        // Hand-built proxy call: interface token, then 1 to flag a non-null Bundle, then the
        // Bundle; the reply holds an exception header, a non-null flag and the result Bundle. Both
        // parcels return to the pool in finally, even when transact throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MARKET_BILLING_DESCRIPTOR);
            data.writeInt(1);
            request.writeToParcel(data, 0);
            // FIRST_CALL_TRANSACTION selects the interface's first method; flags 0 make the call
            // wait for the reply.
            mService.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the result is read.
            reply.readException();
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    class CheckBillingSupported extends BillingRequest {
        CheckBillingSupported() {
            super("CHECK_BILLING_SUPPORTED");
        }

        @Override
        void onResponse(Bundle response) {
            // Only RESULT_OK counts as supported; any other code, including RESULT_ERROR from a
            // null reply, reports false.
            ResponseHandler.checkBillingSupportedResponse(responseCode(response) == BillingConfig.ResponseCode.RESULT_OK);
        }
    }

    public class RequestPurchase extends BillingRequest {
        public final String mProductId;
        public final String mDeveloperPayload;

        RequestPurchase(String productId, String developerPayload) {
            super("REQUEST_PURCHASE");
            mProductId = productId;
            mDeveloperPayload = developerPayload;
        }

        @Override
        void addParams(Bundle request) {
            // ITEM_ID is always sent; DEVELOPER_PAYLOAD is left out when null.
            request.putString("ITEM_ID", mProductId);
            if (mDeveloperPayload != null) {
                request.putString("DEVELOPER_PAYLOAD", mDeveloperPayload);
            }
        }

        @Override
        void onResponse(Bundle response) {
            // The buy page opens only when the reply carries a PURCHASE_INTENT, but the response
            // code is reported either way, so observers also hear failures such as RESULT_ERROR
            // from a null reply.
            PendingIntent pendingIntent = response == null ? null : (PendingIntent) response.getParcelable("PURCHASE_INTENT");
            if (pendingIntent != null) {
                ResponseHandler.buyPageIntentResponse(pendingIntent, new Intent());
            }
            ResponseHandler.responseCodeReceived(mContext, this, responseCode(response));
        }
    }

    /**
     * Restoring earlier purchases is a v2 request this game never makes; the type names it in
     * PurchaseObserver's callback.
     */
    public class RestoreTransactions {
    }
}
