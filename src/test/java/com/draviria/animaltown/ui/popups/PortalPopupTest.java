package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D18: the portal's map: the place the portal leads to switches the location, the current place
 * only closes the map, and a place the portal does not lead to stays locked. The next place's HUD
 * icon shows the portal's picture within the icon, and a tap on the picture opens its intro.
 */
public class PortalPopupTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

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

	@Test
	public void theNextPlacesHudIconTakesTapsOnItsPictureAndCoversNoOtherIcon() throws Exception {
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket("{\"assetCategories\":[{\"id\":\"specials\",\"name\":\"Specials\"}],"
				+ "\"assets\":[{\"id\":\"sw_portal_atlantis\",\"name\":\"Portal\",\"assetCategory\":{\"id\":\"specials\"}}]}");
		PopupTestSupport.installAssets(folder.getRoot(), true);
		LocationHUDIcon icon = new LocationHUDIcon(GameLocation.ATLANTIS);
		TextureAssetImage picture = null;
		for (Actor child : icon.getChildren())
			if (child instanceof TextureAssetImage)
				picture = (TextureAssetImage) child;
		// a tap on the picture is the icon's: the click listener takes the widget id from its name
		assertEquals(WidgetId.LOCATION_HUD_ICON, WidgetId.getValue(picture.getName()));
		assertTrue(picture.getX() >= 0 && picture.getY() >= 0 && picture.getRight() <= icon.getWidth() && picture.getTop() <= icon.getHeight());
	}
}
