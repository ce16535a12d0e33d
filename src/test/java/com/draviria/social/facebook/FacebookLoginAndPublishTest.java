/*
 * Robolectric tests that drive the Facebook network's native handler through login, publish,
 * changes of the current profile and a logout from the settings popup, and check which callbacks
 * come back and in what order. The listeners made by recorder and the request-cycle handler
 * installed in setUp all append to the one events list. Each test compares that list's toString
 * with an expected sequence. Login state comes from the static AccessToken and Profile setters, so
 * tearDown resets the token, the stored user, the device app, the dispose flags and the cycle
 * handler.
 */
package com.draviria.social.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.ui.popups.SettingsPopUp;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;
import com.facebook.AccessToken;
import com.facebook.Profile;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginAndPublishTest {
	static {
		// Runs once, when the test class is initialized and before any test, so libGDX classes
		// loaded later skip loading native libraries on the JVM host.
		GdxNativesLoader.disableNativesLoading = true;
	}

	/**
	 * Callback log in arrival order, with entries such as "login success", "publish error
	 * FacebookException", "start" or "finish".
	 */
	private final List<String> events = new ArrayList<String>();
	private Activity activity;
	private ISocialNetwork facebook;

	/**
	 * An exception is logged by its simple class name only, so the expectations match its type and
	 * not its message.
	 */
	private <T> SocialNetworkResponseListener<T> recorder(final String name) {
		return new SocialNetworkResponseListener<T>() {
			public void onSuccess(T response) {
				events.add(name + " success");
			}

			public void onComplete() {
				events.add(name + " complete");
			}

			public void onError(SocialErrors error) {
				events.add(name + " error " + error);
			}

			public void onError(Exception exception) {
				events.add(name + " error " + exception.getClass().getSimpleName());
			}
		};
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The cycle handler is static state of BaseSocialNetwork, which is why tearDown sets it
		// back to null.
		BaseSocialNetwork.initialize(new BaseSocialNetwork.RequestCycleHandler() {
			public void onRequestStart() {
				events.add("start");
			}

			public void onRequestFinish() {
				events.add("finish");
			}
		});
		facebook = SocialNetworkSource.FACEBOOK.getSocialNetwork();
	}

	@After
	public void tearDown() {
		// Static state outlives a test, so undoing it here lets each test start with no access
		// token and no stored user, whatever ran before.
		AccessToken.setCurrentAccessToken(null);
		Utilities.setUserInfo(null);
		KiwiGame.deviceApp = null;
		FacebookLoginHandler.disposeOnFinish(false);
		FacebookPublishHandler.disposeOnFinish(false);
		FacebookNetworkSocialHandler.disposeOnFinish(false);
		facebook.onDispose();
		BaseSocialNetwork.initialize(null);
	}

	@Test
	public void loginReachesTheFailurePathWithNoAccountAndTheSuccessPathWithOne() {
		INativeSocialHandler handler = facebook.getNativeSocialHandler(activity);
		LoginHandler login = facebook.getLoginHandler();
		login.resListener = recorder("login");
		PublishData post = new PublishData();
		post.messsage = "Level 5!";
		post.linkURL = "https://example.org/game";
		post.iconURL = "https://example.org/icon.png";
		PublishHandler publish = facebook.getPublishHandler(post);
		publish.resListener = recorder("publish");

		// Logged out: the publish waits for a login, which fails and drops it.
		assertFalse(handler.isLoggedIn());
		handler.request(publish);
		// The publish listener records nothing on this path: the login's error and one finish make
		// up the whole log.
		assertEquals("[login error FacebookException, finish]", events.toString());

		events.clear();
		// With a current token for user id "42", the same login request succeeds, and finish is
		// logged before the listener's success.
		AccessToken.setCurrentAccessToken(new AccessToken("token", "42"));
		handler.request(login);
		assertEquals("[finish, login success]", events.toString());
		assertTrue(handler.isLoggedIn());

		// Signed in, the publish goes straight to the share dialog, which cannot post here.
		events.clear();
		handler.request(publish);
		// Unlike the failed login, this error is not followed by a finish in the log.
		assertEquals("[publish error FacebookException]", events.toString());
	}

	@Test
	public void aProfileOfAnotherUserIsReportedAsDifferentUser() {
		// The user lookup answers only for FACEBOOK, with a stored user whose social id is "42";
		// any other source gets null.
		final SocialUser stored = new SocialUser(7, "facebook", "42", "Ann");
		Utilities.setUserInfo(source -> source == SocialNetworkSource.FACEBOOK ? stored : null);
		facebook.getNativeSocialHandler(activity);
		facebook.getLoginHandler().resListener = recorder("login");

		// A profile with the stored id "42" logs nothing, while the next profile, with id "99",
		// reaches the login listener as a DifferentUserException.
		Profile.setCurrentProfile(new Profile("42", "Ann"));
		assertTrue(events.isEmpty());
		Profile.setCurrentProfile(new Profile("99", "Bob"));
		assertEquals("[login error DifferentUserException]", events.toString());
	}

	@Test
	public void profileChangesAfterLogoutOrDisposeAreIgnored() {
		facebook.getNativeSocialHandler(activity);
		facebook.getLoginHandler().resListener = recorder("login");
		// A logout leaves no current profile.
		Profile.setCurrentProfile(null);
		FacebookLoginHandler.disposeOnFinish(false);
		// After a null profile and the dispose call, even a profile with a different id adds no
		// event.
		Profile.setCurrentProfile(new Profile("99", "Bob"));
		assertTrue(events.isEmpty());
	}

	@Test
	public void aPostWithOnlyAMessageReachesTheShareDialog() {
		// As the game's share buttons make it: no link and no icon.
		AccessToken.setCurrentAccessToken(new AccessToken("token", "42"));
		INativeSocialHandler handler = facebook.getNativeSocialHandler(activity);
		PublishData post = new PublishData();
		post.messsage = "Level 5!";
		PublishHandler publish = facebook.getPublishHandler(post);
		publish.resListener = recorder("publish");
		handler.request(publish);
		// This is the same log as the signed-in publish with a link and an icon, so a post with
		// neither still reaches the share dialog.
		assertEquals("[publish error FacebookException]", events.toString());
	}

	/**
	 * The proxy answers getGameMode with ANDROID and getSocialHandler with the passed network's
	 * native handler for this activity, and every other method returns null.
	 */
	@Test
	public void settingsLogoutSignsThePlayerOutAndEndsTheRequest() throws Exception {
		// The Android device as the game has it: its Facebook handler comes from the network.
		KiwiGame.deviceApp = (IDeviceApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IDeviceApplication.class }, (proxy, method, args) -> method.getName().equals("getGameMode")
						? Config.GameMode.ANDROID
						: method.getName().equals("getSocialHandler") ? ((ISocialNetwork) args[0]).getNativeSocialHandler(activity) : null);
		AccessToken.setCurrentAccessToken(new AccessToken("token", "42"));
		INativeSocialHandler handler = facebook.getNativeSocialHandler(activity);
		assertTrue(handler.isLoggedIn());

		// The logout clears both the current token and the handler's login state before any queued
		// work runs.
		PopupTestSupport.allocate(SettingsPopUp.class).click(WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON);
		assertEquals(null, AccessToken.getCurrentAccessToken());
		assertFalse(handler.isLoggedIn());
		// The settings' listener ends the request on the render thread's next frame.
		CustomRunnable.runQ();
		assertEquals("[finish]", events.toString());
	}
}
