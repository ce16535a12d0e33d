/*
 * Runs the social server calls end to end. setUp starts a local game server that records each
 * request it receives into sent, installs popup support, opens the bundled game database and makes
 * a fresh player the current user. The tests create more players through
 * GameServer.generateUserId, register Kiwi IDs, search, send gifts and read a neighbour's town
 * back through the neighbour diff URL. tearDown undoes the setup in reverse order: database, popup
 * support, then server.
 */
package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.ui.popups.PopupTestSupport.Recorder;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServer;
import com.draviria.social.data.SocialNeighbor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** D15, D16: neighbours, invites and gifts with the bundled game database, against the game-server stand-in. */
public class SocialServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Gets every request string the started server receives; the gift test reads the last entry.
	 */
	private final List<String> sent = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// The server is started first because newPlayer, called a few lines below, already asks it
		// for an ID.
		PopupTestSupport.startGameServer(folder.getRoot(), sent);
		PopupTestSupport.install();
		PopupTestSupport.openBundledGameDb();
		PopupTestSupport.setUserId(newPlayer("ann-device"));
	}

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.closeGameDb();
		PopupTestSupport.uninstall();
		PopupTestSupport.stopGameServer();
	}

	/**
	 * Asks the server for a new user ID for the given device and returns the itemId field of the
	 * JSON answer. The tests pass a different device string for each player they create.
	 */
	private static String newPlayer(String device) throws Exception {
		return new JSONObject(GameServer.generateUserId(ServerConfig.NEW_USER_ID_URL + "device_id=" + device)).getString("itemId");
	}

	@Test
	public void theDefaultNeighbourIsAPlayerWithATown() {
		long violet = User.getDefaultNeighborUserId();
		// Loads violet's town as seen by the current player. A non-empty userAssets list shows the
		// default neighbour has a town to visit.
		GameResponse<?> town = GameServer.parseResponse(ServerConfig.NEIGHBOR_DIFF_DATA_URL + "user_id=" + violet + "&friend_id=" + User.getUserId(), null);

		assertFalse(((List<?>) ((Map<?, ?>) town.jsonObject).get("userAssets")).isEmpty());
	}

	@Test
	public void aSearchFindsOtherPlayersByKiwiIdButNotTheOneAsking() throws Exception {
		// Each player registers a Kiwi ID while set as the current user. Ann is set last, so both
		// searches are made by her.
		String ann = User.getUserId(), bob = newPlayer("bob-device");
		PopupTestSupport.setUserId(bob);
		ServerApi.SocialServerApi.newKiwiUser("bob001", "bob001", null);
		PopupTestSupport.setUserId(ann);
		ServerApi.SocialServerApi.newKiwiUser("ann001", "ann001", null);

		Recorder search = new Recorder();
		ServerApi.SocialServerApi.searchNeighbours("ann001", "", search);
		// Searching for one's own Kiwi ID gives an answer that getFoundFriend turns into null.
		assertNull(SocialSearchNeighborsPopup.getFoundFriend(search.response.getParameters()));
		ServerApi.SocialServerApi.searchNeighbours("bob001", "", search);
		// Searching for bob's Kiwi ID returns bob's numeric user ID.
		assertEquals(Long.parseLong(bob), SocialSearchNeighborsPopup.getFoundFriend(search.response.getParameters()).userId);
	}

	@Test
	public void inviteSlotsAreSoldForGold() {
		String plan = MaxInvitesReachedPopUp.getInviteSlotPlanName();

		// The plan named for an extra invite slot must exist in the bundled database and cost more
		// than zero gold.
		assertTrue(AssetHelper.getPlansWithName(plan).get(0).getResourceCost(DbResource.Resource.GOLD) > 0);
	}

	/** The default neighbour, added on the game's side only, receives the gift as any neighbour. */
	@Test
	public void aNeighbourIsSentTheFirstGift() throws Exception {
		long violet = User.getDefaultNeighborUserId();
		// The neighbour is built with the "kiwi" network source and violet's ID as both the game
		// ID and the network ID.
		PopupTestSupport.allocate(SocialWidget.class).sendGift(new SocialNeighbor(violet, "kiwi", "" + violet, "Violet"));

		// The last request sent must be the gift call naming the sender, the recipient, the
		// network and silver. On failure, the message lists every request sent.
		assertTrue(sent.toString(), sent.get(sent.size() - 1).contains("/social/gift_neighbors?user_id=" + User.getUserId() + "&to_users=" + violet + "&network_source=kiwi&name=silver"));
		GameResponse<?> town = GameServer.parseResponse(ServerConfig.NEIGHBOR_DIFF_DATA_URL + "user_id=" + violet + "&friend_id=" + User.getUserId(), null);
		// Reading violet's town back shows exactly one pending gift, so the server stored the
		// gift.
		assertEquals(1, ((List<?>) ((Map<?, ?>) town.jsonObject).get("pendingSocialGifts")).size());
	}
}
