/*
 * Tests the KIWI social network's friend lookup under Robolectric without starting the game or its
 * activity. The first test runs a local JDK HttpServer as the game server and fills the static
 * objects the request path uses: the device app, Gdx.app, the user preferences, the server URL and
 * a desktop sync manager. It then requests the friends of one user and waits on a latch for the
 * listener. The second test feeds a game response straight into a friend handler to check how
 * names are parsed.
 */
package com.draviria.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.KiwiGame;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.backend.DesktopServerSyncManager;
import com.draviria.backend.GameResponse;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KiwiNetworkTest {
	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Test
	public void kiwiFriendsAreFetchedFromTheGameServer() throws Exception {
		final List<String> requests = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// The friend list is a string inside itemId, written with single quotes; every request
			// gets the same single friend, k-7.
			byte[] body = "{\"itemId\":\"[{'networkUserId':'k-7','networkUserName':'Bea','userId':7}]\"}"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			// Closing the exchange ends the response, so the client receives the whole body.
			exchange.close();
		});
		server.start();
		// User.getUserId tells the device app and asks Gdx for the platform: neither is started here.
		KiwiGame.deviceApp = (IDeviceApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDeviceApplication.class }, (proxy, method, args) -> null);
		Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Application.class },
				(proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
		try {
			UserPreference preferences = AndroidUserPreference.getInstance(true, RuntimeEnvironment.getApplication());
			// User id 1001 matches the SocialUser below and goes out as the request's user_id.
			preferences.put("kiwi_user_id_007", "1001");
			User.setUserPreferences(preferences);
			ServerConfig.SERVER_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/g18";
			// Lets actions actually be sent to the server; the finally block sets it back to
			// false.
			ServerConfig.SEND_ACTION_TO_SERVER = true;
			ServerApi.setSyncManager(new DesktopServerSyncManager());
			// Initialised with FACEBOOK and no context; the KIWI network is then taken from its
			// source value.
			SocialNetwork.initialize(null, SocialNetworkSource.FACEBOOK);

			ISocialNetwork kiwi = SocialNetworkSource.KIWI.getSocialNetwork();
			// The network id k-1 is sent as kiwi_user_id.
			SocialUser me = new SocialUser(1001, "kiwi", "k-1", "Ann");
			FriendHandler friendHandler = kiwi.getSocialFriendsHandler(me);
			final List<Object> outcome = new CopyOnWriteArrayList<Object>();
			// A count of one means whichever callback comes first, success, completion or error,
			// ends the wait, and outcome then holds the friends or the error.
			final CountDownLatch done = new CountDownLatch(1);
			friendHandler.resListener = new SocialNetworkResponseListener<List<SocialFriend>>() {
				public void onSuccess(List<SocialFriend> friends) {
					outcome.addAll(friends);
					done.countDown();
				}

				public void onComplete() {
					done.countDown();
				}

				public void onError(SocialErrors error) {
					outcome.add(error);
					done.countDown();
				}

				public void onError(Exception exception) {
					outcome.add(exception);
					done.countDown();
				}
			};
			kiwi.getNativeSocialHandler(null).request(friendHandler, me);

			// Fails if no callback arrives within 30 seconds.
			assertTrue(done.await(30, TimeUnit.SECONDS));
			// Exactly one entry is expected, the single friend rather than an error.
			assertEquals(1, outcome.size());
			SocialFriend friend = (SocialFriend) outcome.get(0);
			assertEquals("k-7", friend.networkUserId);
			// The server's JSON has no network source, so this value is set on the client side.
			assertEquals("kiwi", friend.networkSource);
			assertTrue(requests.get(0), requests.get(0).startsWith("/g18/kiwicommunitykiwiusers/recommendfriends?user_id=1001"));
			assertTrue(requests.get(0), requests.get(0).contains("kiwi_user_id=k-1"));
		} finally {
			server.stop(0);
			ServerConfig.SEND_ACTION_TO_SERVER = false;
			KiwiGame.deviceApp = null;
			Gdx.app = null;
		}
	}

	@Test
	public void aFriendWhoseNameHasAnApostropheIsDelivered() {
		SocialNetwork.initialize(null, SocialNetworkSource.FACEBOOK);
		FriendHandler handler = SocialNetworkSource.KIWI.getSocialNetwork().getSocialFriendsHandler();
		GameResponse response = new GameResponse();
		// Valid JSON with a plain apostrophe in the name.
		response.itemId = "[{\"networkUserId\":\"k-8\",\"networkUserName\":\"Bea O'Neil\",\"userId\":8}]";
		handler.onGameServerResponse(response);
		assertEquals("Bea O'Neil", handler.responseObj.get(0).getNetworkUserName());
	}
}
