/*
 * Tests GenericPopupText and GenericPopup clicks. setUp seeds user id 42, records server calls
 * into sent and replaces Gdx.net with a proxy that records each openURI argument into opened. Each
 * test builds its popup through PopupTestSupport.allocate, fills the fields the click reads,
 * clicks a WidgetId, and checks the stash flag, close payload, gold balance and recorded calls.
 * tearDown puts the real Net back, since Gdx.net is static and would otherwise keep the proxy for
 * later test classes.
 */
package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D27: the server's announcement popups. The button opens the announcement's link (none when the
 * announcement has none), either button closes the popup, and an announcement with a gift credits
 * it once closed and reports it to the server; the close payload says which button it was. The
 * fair announcement, drawn from its feature row alone, is logged under its title.
 */
public class AnnouncementPopupTest {

	static {
		// Set in a static block so it takes effect before any test loads libGDX classes that would
		// try to load native libraries.
		GdxNativesLoader.disableNativesLoading = true;
	}

	/**
	 * JUnit creates a new instance for each test method, so both lists start empty in every test.
	 */
	private final List<String> sent = new ArrayList<String>();
	private final List<String> opened = new ArrayList<String>();
	private Net realNet;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.preferences.put("kiwi_user_id_007", "42");
		PopupTestSupport.setUserId("42");
		PopupTestSupport.recordServerCalls(sent);
		// The report in the first test must start with this prefix followed by user_id=42.
		ServerConfig.MINIGAME_RESOURCE_UPDATE_URL = "http://127.0.0.1/resources?";
		realNet = Gdx.net;
		// The proxy returns null for every call and records only openURI, so opening a link has no
		// effect beyond the opened list.
		Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[] { Net.class }, (proxy, method, args) -> {
			if (method.getName().equals("openURI"))
				opened.add((String) args[0]);
			return null;
		});
		// Gold starts at 10, so a gift of 5 gives 15 and a gift of 2 gives 12.
		User.getResources().put(DbResource.Resource.GOLD, 10);
	}

	@After
	public void tearDown() throws Exception {
		Gdx.net = realNet;
		PopupTestSupport.uninstall();
	}

	/**
	 * The announcerImage text holds the image name and, after a ';', the link the button opens.
	 */
	private static GenericPopupText announcement(String announcerImage, DbResource.Resource gift, int quantity) throws Exception {
		PopupDefinition definition = new PopupDefinition();
		definition.id = "generic_popup_text";
		definition.title = "News";
		definition.description = "Win # @";
		definition.announcerImage = announcerImage;
		GenericPopupText popup = PopupTestSupport.allocate(GenericPopupText.class);
		// popDef is set by reflection because allocate skips the constructor that would set it.
		PopupTestSupport.set(popup, "popDef", definition);
		popup.resource = gift;
		popup.quantity = quantity;
		return popup;
	}

	@Test
	public void theButtonOpensTheLinkAndTheGiftIsCredited() throws Exception {
		// The link has a space before it and after it, yet opened holds it without either, so the
		// link is trimmed.
		GenericPopupText popup = announcement("news.png; https://example.org/fair ", DbResource.Resource.GOLD, 5);

		popup.click(WidgetId.BUY_NOW);

		assertEquals("[https://example.org/fair]", opened.toString());
		assertTrue(popup.isMarkedToStash());
		assertEquals("link", popup.getEventPayloadOnClose());
		assertEquals(15, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/resources?user_id=42"));
		assertTrue(sent.get(0), sent.get(0).contains("&activity_type=collect") && sent.get(0).contains("category=onesignal"));
	}

	@Test
	public void closingOpensNothingAndAnAnnouncementWithoutGiftCreditsNothing() throws Exception {
		// With a null gift and quantity 0, closing credits nothing and sends no report.
		GenericPopupText popup = announcement("news.png", null, 0);
		popup.click(WidgetId.CLOSE_BUTTON);
		assertTrue(popup.isMarkedToStash());
		assertEquals("close", popup.getEventPayloadOnClose());

		// a button without a link only closes
		GenericPopupText noLink = announcement("news.png;  ", DbResource.Resource.GOLD, 2);
		// The link part is blank after trimming, so the click opens nothing but still credits the
		// gift.
		noLink.click(WidgetId.BUY_NOW);

		assertTrue(opened.isEmpty());
		// Only the second popup had a gift: 10 + 2 = 12.
		assertEquals(12, User.getResourceCount(DbResource.Resource.GOLD));
		// The single report comes from the gift of the second popup; the first popup, closed
		// without a gift, sent none.
		assertEquals(1, sent.size());
	}

	@Test
	public void theFairAnnouncementIsLoggedUnderItsTitle() throws Exception {
		// feature is static and is cleared again at the end of the test.
		GenericPopup.feature = new FeaturesAndSale();
		// The fields are ';'-separated; the first one, "Town Fair", is the title that
		// getExtraParams reports as sub_type.
		GenericPopup.feature.extraInfo = "Town Fair;Join the fair;Build the finest square;Read more;https://example.org/fair";
		GenericPopup popup = PopupTestSupport.allocate(GenericPopup.class);

		popup.click(WidgetId.CLOSE_BUTTON);

		assertTrue(popup.isMarkedToStash());
		assertEquals("close", popup.getEventPayloadOnClose());
		assertEquals("{sub_type=Town Fair}", popup.getExtraParams(false).toString());
		GenericPopup.feature = null;
	}
}
