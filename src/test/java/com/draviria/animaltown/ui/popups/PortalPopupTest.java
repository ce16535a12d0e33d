package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D18: the portal's map: the place the portal leads to switches the location, the current place
 * only closes the map, and a place the portal does not lead to stays locked.
 */
public class PortalPopupTest {

	private PortalPopup map;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		KiwiGame.gameStage = PopupTestSupport.allocate(FluidStage.class);
		Asset portalAsset = new Asset();
		portalAsset.id = "portal_atlantis";
		UserAsset userAsset = PopupTestSupport.allocate(UserAsset.class);
		PopupTestSupport.set(userAsset, "asset", portalAsset);
		PortalActor portal = PopupTestSupport.allocate(PortalActor.class);
		PopupTestSupport.set(portal, "userAsset", userAsset);
		PopupTestSupport.set(portal, "location", GameLocation.ATLANTIS);
		map = PopupTestSupport.allocate(PortalPopup.class);
		PopupTestSupport.set(map, "portal", portal);
	}

	@After
	public void tearDown() throws Exception {
		Config.CURRENT_LOCATION = GameLocation.DEFAULT;
		PopupTestSupport.uninstall();
	}

	@Test
	public void portalDestinationSwitchesTheLocation() {
		Config.CURRENT_LOCATION = GameLocation.DEFAULT;
		map.click(WidgetId.PORTAL_ATLANTIS);
		assertEquals(Arrays.asList("switchLocation(ATLANTIS)"), PopupTestSupport.deviceCalls);
	}

	@Test
	public void currentPlaceOnlyClosesTheMap() {
		Config.CURRENT_LOCATION = GameLocation.DEFAULT;
		map.click(WidgetId.PORTAL_LOSTISLAND);
		assertTrue(PopupTestSupport.deviceCalls.isEmpty());
		assertTrue(map.isMarkedToStash());
	}

	@Test
	public void placeThePortalDoesNotLeadToIsLocked() {
		// Standing in Atlantis at a portal to Atlantis: the Lost Island is neither here nor the
		// portal's destination.
		Config.CURRENT_LOCATION = GameLocation.ATLANTIS;
		map.click(WidgetId.PORTAL_LOSTISLAND);
		assertTrue(PopupTestSupport.deviceCalls.isEmpty());
		assertTrue(!map.isMarkedToStash());
	}
}
