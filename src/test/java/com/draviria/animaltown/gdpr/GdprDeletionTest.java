/*
 * Drives GdprController through the deletion flow: the privacy button, confirming a request,
 * restarting with an unanswered request, cancelling, and the update notice. Each popup singleton
 * is swapped, through its static instance field, for a subclass whose show only appends a label to
 * shown. Server URLs are captured in sent. setUp and tearDown reset the controller, stored user
 * values and these singletons, because all of them are static.
 */
package com.draviria.animaltown.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.data.UserValue;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D20: the privacy settings lead to a deletion request; for seven days the player is offered to
 * cancel it, after that only the notice that the deletion runs.
 */
public class GdprDeletionTest {

	static {
		// libGDX natives are not loaded, so UI classes can load in a plain JVM.
		GdxNativesLoader.disableNativesLoading = true;
	}

	/**
	 * 24·60·60 = 86400. requestedDaysAgo scales this by fractional days.
	 */
	private static final long DAY = 24 * 60 * 60;
	private final List<String> shown = new ArrayList<String>();
	private final List<String> sent = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		// This preference supplies the user id, which appears as user_id=42 in the delete URL.
		PopupTestSupport.preferences.put("kiwi_user_id_007", "42");
		GdprController.disposeOnFinish();
		UserValue.userValues.clear();
		// Fixed local URLs give the recorded calls a known prefix to match.
		ServerConfig.DELETE_REQUEST = "http://127.0.0.1/games/delete?";
		ServerConfig.CANCEL_DELETE_REQUEST = "http://127.0.0.1/games/cancel_delete?";
		PopupTestSupport.recordServerCalls(sent);
		// Replacing the singleton means getInstance returns this recorder, so no real popup is
		// built.
		setInstance(PrivacySettings.class, new PrivacySettings() {
			@Override
			public void show() {
				shown.add("privacy settings");
			}
		});
		setInstance(DeleteCancellation.class, new DeleteCancellation() {
			@Override
			public void show() {
				shown.add("cancel deletion");
			}
		});
		setInstance(DeletedInfo.class, new DeletedInfo() {
			@Override
			public void show() {
				shown.add("deletion in progress");
			}
		});
		setInstance(DeleteCancelled.class, new DeleteCancelled() {
			@Override
			public void show() {
				shown.add("deletion cancelled");
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		GdprController.disposeOnFinish();
		UserValue.userValues.clear();
		// DeleteConfirmation is included because one test creates it through getInstance.
		for (Class<?> type : new Class<?>[] { PrivacySettings.class, DeleteCancellation.class, DeletedInfo.class, DeleteCancelled.class,
				DeleteConfirmation.class }) {
			setInstance(type, null);
		}
		setInstance(PopupGroup.class, null);
		PopupTestSupport.uninstall();
	}

	/**
	 * Writes the static field named instance on the given class; null is passed to clear it.
	 */
	private static void setInstance(Class<?> type, Object value) throws Exception {
		Field field = type.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * For example, 6.9 days moves requestTime back by 596160; the long cast drops any fraction.
	 */
	private static void requestedDaysAgo(double days) {
		GdprController.getData().requestTime = Utility.getCurrentEpochTimeOnServer() - (long) (days * DAY);
	}

	@Test
	public void privacyButtonOffersDeletionThenCancellationForSevenDays() {
		// With no request stored, the button offers privacy settings. At 6.9 days it offers
		// cancellation. At 7.1 days, past seven, only the in-progress notice remains.
		GdprController.getInstance().onClick();
		requestedDaysAgo(6.9);
		GdprController.getInstance().onClick();
		requestedDaysAgo(7.1);
		GdprController.getInstance().onClick();

		assertEquals("[privacy settings, cancel deletion, deletion in progress]", shown.toString());
	}

	@Test
	public void confirmingSendsTheRequestAndAStartRestartsIt() throws Exception {
		// The confirmation's name and email fields are set directly, and its popup is allocated
		// without a constructor.
		DeleteConfirmation confirmation = DeleteConfirmation.getInstance();
		confirmation.name = "Ann";
		confirmation.email = "ann@example.org";
		confirmation.popup = PopupTestSupport.allocate(GenericConfirmationFull.class);
		// Read before confirming, so the stored requestTime must be at or after it.
		long before = Utility.getCurrentEpochTimeOnServer();

		confirmation.onConfirm();

		GdprData data = GdprController.getData();
		assertTrue(data.requestTime >= before);
		// The request is saved as JSON under the "GdprData" user value.
		assertTrue(UserValue.getValue("GdprData").contains("\"requestTime\":" + data.requestTime));
		// The second recorded call is the delete request, carrying the user id, email and name.
		assertEquals(2, sent.size());
		assertTrue(sent.get(1), sent.get(1).startsWith("http://127.0.0.1/games/delete?user_id=42")
				&& sent.get(1).contains("&email=ann@example.org&name=Ann"));
		assertEquals("Ann", PopupTestSupport.preferences.get("gdprname"));

		// The server never answered (no ticket id): the next start sends the request again.
		sent.clear();
		// Disposing the controller mimics a fresh start. check then finds a request with no ticket
		// id, shows the cancel option and sends the request again.
		GdprController.disposeOnFinish();
		GdprController.getInstance().check();
		assertEquals("[cancel deletion]", shown.toString());
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).contains("&email=ann@example.org&name=Ann"));
	}

	@Test
	public void cancellingClearsTheRequest() throws Exception {
		// A two-day-old request with ticket id 4711 is still inside the cancel window.
		requestedDaysAgo(2);
		GdprController.getData().id = "4711";
		DeleteCancellation cancellation = DeleteCancellation.getInstance();
		cancellation.popup = PopupTestSupport.allocate(GenericConfirmationZendesk.class);

		cancellation.onConfirm();

		GdprData data = GdprController.getData();
		// A requestTime of −1 and an id of NA mark no pending request, and cancel records that one
		// cancellation happened.
		assertEquals(-1, data.requestTime);
		assertEquals(GdprData.NA, data.id);
		assertEquals(1, data.cancel);
		assertEquals("[deletion cancelled]", shown.toString());
		assertTrue(sent.get(sent.size() - 1).startsWith("http://127.0.0.1/games/cancel_delete?"));
		// Once cancelled, the button offers privacy settings again.
		GdprController.getInstance().onClick();
		assertEquals("[deletion cancelled, privacy settings]", shown.toString());
	}

	@Test
	public void thePrivacyNoticeWaitsOnlyOnce() throws Exception {
		// the notice queued behind the welcome popup; the town checks again every 21 frames
		setInstance(PopupGroup.class, null);
		GenericInfoPopup waiting = PopupTestSupport.allocate(GenericInfoPopup.class);
		waiting.setName(WidgetId.UPDATE_INFO.getName());
		// An UPDATE_INFO popup is already queued, so show must not queue a second one; the found
		// popup has to be this same object.
		PopupGroup.getInstance().addPopUpToWaitQ(waiting);

		UpdateInfo.show();

		assertSame(waiting, PopupGroup.getInstance().findPopUp(WidgetId.UPDATE_INFO));
	}

}
