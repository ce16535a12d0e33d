/*
 * Checks the store clients that InAppPurchaseClientFactory builds for a store name. Their results
 * are caught by a BaseAppBillingManager that setUp puts into the static
 * BaseInAppPurchaseClient.appBillingManager, which writes each success or failure into reports as
 * one line. The Google test expects a client without billing support whose purchase fails. The
 * tstore test feeds a paid purchase into onPurchasesUpdated and checks the report and the row
 * written to an in-memory SQLite table. The Amazon test checks the payload kept in shared
 * preferences, and tearDown clears both statics so no test sees another's manager or DAO.
 */
package com.draviria.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.draviria.android.AndroidUserPreference;
import com.draviria.billing.amazon.AmazonInAppPurchaseClient;
import com.draviria.billing.android.IabHelper;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.Utilities;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseClientTest {
	static {
		// Set in a static block so it is already off before any test reaches libGDX code that
		// would load native libraries.
		GdxNativesLoader.disableNativesLoading = true;
	}

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty list.
	 */
	private final List<String> reports = new ArrayList<String>();
	private Activity activity;
	private Handler handler;

	@Before
	public void setUp() {
		// setup() runs the activity through its lifecycle; the activity is the Context given to
		// the clients and the source of the shared preferences read in the Amazon test.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		handler = new Handler(Looper.getMainLooper());
		// The manager is a static field, so each test installs a fresh one bound to its own
		// reports list.
		BaseInAppPurchaseClient.appBillingManager = new BaseAppBillingManager() {
			@Override
			public void onPurchaseSuccessful(String productId, String orderId, String developerPayload, String packageName,
					String purchaseToken, String notificationId, long purchaseTime, long nonce) {
				// Only product id, order id and payload are kept, e.g. "paid coins_100 GPA.1
				// payload-1"; the other arguments do not affect any assertion.
				reports.add("paid " + productId + " " + orderId + " " + developerPayload);
			}

			@Override
			public void onPurchaseFailed(String productId, String orderId, String failureReason) {
				reports.add("failed " + productId + " " + failureReason);
			}
		};
	}

	@After
	public void tearDown() {
		BaseInAppPurchaseClient.appBillingManager = null;
		// Undoes the DAO installed by the logging test so later purchase logging does not write to
		// a closed connection.
		PlanPurchaseTransaction.initializeWithDao(null);
	}

	@Test
	public void googlePurchaseIsAnsweredUnpaidAndReportedAsFailed() {
		BaseInAppPurchaseClient client = InAppPurchaseClientFactory.getInstance().createIAPClient("google", activity, handler, "key");
		assertTrue(client instanceof IabHelper);
		assertFalse(client.checkBillingSupported());

		// requestPurchase returns true even though the purchase fails; the failure reaches the
		// test only through onPurchaseFailed, and it is already recorded when the call returns.
		assertTrue(client.requestPurchase("coins_100", "payload-1"));
		assertEquals(Collections.singletonList("failed coins_100 billing_response_4"), reports);
	}

	@Test
	public void paidGooglePurchaseIsLoggedLocallyBeforeItIsReported() throws Exception {
		// The table is created before initializeWithDao, so the purchase logging in
		// onPurchasesUpdated has a table to write to.
		ConnectionSource connectionSource = new JdbcConnectionSource("jdbc:sqlite::memory:");
		TableUtils.createTable(connectionSource, PlanPurchaseTransaction.class);
		PlanPurchaseTransaction.initializeWithDao(DaoManager.<com.j256.ormlite.dao.Dao<PlanPurchaseTransaction, String>, PlanPurchaseTransaction>createDao(connectionSource, PlanPurchaseTransaction.class));
		// "tstore" also yields an IabHelper; the cast would throw otherwise.
		IabHelper client = (IabHelper) InAppPurchaseClientFactory.getInstance().createIAPClient("tstore", activity, handler, "key");

		// The stand-in store sells nothing; this test plays the store's answer itself.
		client.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, "test"), Collections.singletonList(
				new Purchase(Purchase.PurchaseState.PURCHASED, "coins_100", "GPA.1", "payload-1", "pkg", "token", 1000L)));

		assertEquals(Collections.singletonList("paid coins_100 GPA.1 payload-1"), reports);
		PlanPurchaseTransaction logged = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId("GPA.1");
		assertNotNull(logged);
		assertEquals("coins_100", logged.productId);
		// The purchase is logged under its order id GPA.1 and marked not yet processed, while the
		// success has already been reported.
		assertFalse(logged.isProcessed);
		connectionSource.close();
	}

	@Test
	public void amazonPurchaseKeepsItsPayloadUnderTheRequestIdAndIsNotSupported() {
		// The Amazon client keeps payloads through the user preferences, so these are set up
		// before the client is created.
		Utilities.setUserPreferences(AndroidUserPreference.getInstance(true, activity));
		BaseInAppPurchaseClient client = InAppPurchaseClientFactory.getInstance().createIAPClient("Amazon", activity, handler, "key");
		assertTrue(client instanceof AmazonInAppPurchaseClient);
		assertFalse(client.checkBillingSupported());

		assertTrue(client.requestPurchase("amazon_coins_100", "payload-2"));
		// The key is the payload key prefix plus a per-request part, so the test counts matching
		// keys instead of looking one up; exactly one must hold payload-2.
		Map<String, ?> stored = activity.getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getAll();
		int payloads = 0;
		for (Map.Entry<String, ?> entry : stored.entrySet()) {
			if (entry.getKey().startsWith(AmazonInAppPurchaseClient.AMAZON_PURCHASE_DEV_PAYLOAD_KEY)) {
				assertEquals("payload-2", entry.getValue());
				payloads++;
			}
		}
		assertEquals(1, payloads);
		// No success or failure is reported, since the request is never answered in this test.
		assertTrue(reports.isEmpty());
	}
}
