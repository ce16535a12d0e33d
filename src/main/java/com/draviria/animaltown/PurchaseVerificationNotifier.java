/*
 * A single shared listener for purchase verification replies. Each reply and each failed request
 * raises a counter kept in Config, and that counter, together with the presence of KiwiGame's
 * timer, decides whether another verification call is scheduled.
 */
package com.draviria.animaltown;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;

/**
 * Receives the answer to the in-app purchase verification call. Items of purchases the server has
 * verified come back as rewards and are credited. A verification that is still pending, or a call
 * that failed, is asked again after GameParameter.inappValidationPoolingInverval seconds, up to
 * MAX_VERIFICATION_CALLS calls.
 */
public class PurchaseVerificationNotifier implements GameServerNotifier {

	public static final int MAX_VERIFICATION_CALLS = 3;
	public static final String STATUS_PARAM = "status";
	public static final String STATUS_PENDING = "pending";

	private static PurchaseVerificationNotifier instance;

	public static PurchaseVerificationNotifier getInstance() {
		if (instance == null) {
			instance = new PurchaseVerificationNotifier();
		}
		return instance;
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		// Counted before anything else, so a reply that ends the polling still uses up one of the
		// MAX_VERIFICATION_CALLS calls.
		Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT++;
		final Map<String, Integer> rewards = response.getRewards();
		if (!rewards.isEmpty()) {
			// The crediting is handed to KiwiGame.setRunnable instead of running inside this
			// callback, and every reward entry is tagged as a purchase_verification activity.
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					Map<String, String> gameInfo = new HashMap<String, String>();
					gameInfo.put("activity_type", "purchase_verification");
					for (Map.Entry<String, Integer> reward : rewards.entrySet()) {
						User.addIGameItemCount(AssetHelper.getIGameItem(reward.getKey()), reward.getValue(), gameInfo);
					}
				}
			});
		}
		Map<String, String> parameters = response.getParameters();
		// Only a status of exactly "pending" asks again; any other status, or none at all, ends
		// the polling.
		if (STATUS_PENDING.equals(parameters.get(STATUS_PARAM))) {
			scheduleNextCall();
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT++;
		scheduleNextCall();
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	private void scheduleNextCall() {
		// The counter is not reset here or in disposeOnFinish. Once three replies or failures have
		// been counted, for example, later calls stop at this check.
		if (Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT >= MAX_VERIFICATION_CALLS || KiwiGame.getTimerObject() == null) {
			EventLogger.PURCHASE_VERIFICATION.debug("No more verification calls after " + Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT);
			return;
		}
		KiwiGame.getTimerObject().schedule(new TimerTask() {
			@Override
			public void run() {
				ServerApi.takeActionForPurchaseVerification(ServerAction.PURCHASE_PLAN, null, true);
			}
		}, GameParameter.inappValidationPoolingInverval * 1000L);
	}

	public static void disposeOnFinish() {
		// The next getInstance call creates a new listener.
		instance = null;
	}
}
