/*
 * Each public call resolves the name to its network and to the device's native handler for that
 * network, then asks the network for the fitting request handler. It attaches the caller's
 * listener as resListener and hands the handler to the native side. A missing name, network,
 * device app or native handler, or a network that returns no handler, ends in SocialErrors.DEFAULT
 * on the listener, and nothing is sent. initialize registers the request-cycle handler and makes
 * sure the Kiwi network has a native handler.
 */
package com.draviria.animaltown.social;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.social.AppRequestHandler;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyRequestHandler;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;

/**
 * The game's entry to the social networks: each call builds the network's request handler, gives
 * it the listener and runs it through the device's native handler of that network. A network that
 * cannot serve a request reports an error to the listener.
 */
public class SocialNetwork {

	/**
	 * handler is told when requests start and finish, e.g. to show a wait popup. The game's own
	 * network gets its native handler here, once.
	 */
	public static void initialize(BaseSocialNetwork.RequestCycleHandler handler, SocialNetworkSource source) {
		// The cycle handler is registered before the Kiwi network is looked up.
		BaseSocialNetwork.initialize(handler);
		ISocialNetwork kiwi = SocialNetworkSource.KIWI.getSocialNetwork();
		// A RuntimeException here is taken to mean that no handler is set yet. Only then is a
		// KiwiSocialHandler installed, so a handler set earlier is kept and repeated calls do not
		// replace it.
		try {
			kiwi.getNativeSocialHandlerWithoutInitializing();
		} catch (RuntimeException notSetYet) {
			kiwi.setNativeSocialHandler(new KiwiSocialHandler());
		}
	}

	public static boolean isLoggedIn(SocialNetworkName name) {
		INativeSocialHandler nativeHandler = getNativeHandler(name);
		// This is false when no native handler is found; otherwise the native handler decides,
		// given the network's source.
		return nativeHandler != null && nativeHandler.isLoggedIn(name.getSocialNetworkSource());
	}

	public static void login(SocialNetworkName name, SocialNetworkResponseListener<SocialUser> listener) {
		ISocialNetwork network = getNetwork(name);
		INativeSocialHandler nativeHandler = getNativeHandler(name);
		// The network is asked for a login handler only when both the network and a native handler
		// exist.
		LoginHandler handler = network == null || nativeHandler == null ? null : network.getLoginHandler();
		if (handler == null) {
			fail(listener);
			return;
		}
		// The listener is attached before the handler is handed to the native side.
		handler.resListener = listener;
		nativeHandler.login(handler);
	}

	public static void logout(SocialNetworkName name, SocialNetworkEmptyResponseListener listener) {
		ISocialNetwork network = getNetwork(name);
		INativeSocialHandler nativeHandler = getNativeHandler(name);
		if (network == null || nativeHandler == null) {
			fail(listener);
			return;
		}
		// Unlike the other calls, logout builds its handler directly instead of asking the network
		// for one.
		SocialNetworkEmptyRequestHandler handler = new SocialNetworkEmptyRequestHandler(network);
		handler.resListener = listener;
		nativeHandler.logout(handler);
	}

	public static void publish(SocialNetworkName name, SocialNetworkEmptyResponseListener listener, PublishData publishData) {
		ISocialNetwork network = getNetwork(name);
		INativeSocialHandler nativeHandler = getNativeHandler(name);
		PublishHandler handler = network == null || nativeHandler == null ? null : network.getPublishHandler(publishData);
		if (handler == null) {
			fail(listener);
			return;
		}
		handler.resListener = listener;
		// Publishing goes through the generic native request, not through a dedicated native
		// method.
		nativeHandler.request(handler);
	}

	public static void requestSocialFriends(SocialNetworkName name, SocialUser user, SocialNetworkResponseListener<List<SocialFriend>> listener) {
		ISocialNetwork network = getNetwork(name);
		INativeSocialHandler nativeHandler = getNativeHandler(name);
		FriendHandler handler = network == null || nativeHandler == null ? null : network.getSocialFriendsHandler(user);
		if (handler == null) {
			fail(listener);
			return;
		}
		handler.resListener = listener;
		// The same user is given both to the network's friend handler and to the native request.
		nativeHandler.request(handler, user);
	}

	public static void inviteFriends(SocialNetworkName name, Set<SocialFriend> friends, SocialNetworkResponseListener<String> listener) {
		ISocialNetwork network = getNetwork(name);
		INativeSocialHandler nativeHandler = getNativeHandler(name);
		AppRequestHandler handler = network == null || nativeHandler == null ? null
				: network.getAppRequestHandler(true, new HashSet<SocialUser>(friends));
		if (handler == null) {
			fail(listener);
			return;
		}
		handler.resListener = listener;
		// No screen instance is passed to the native side.
		nativeHandler.sendAppRequest(null, handler);
	}

	/** Friends who blocked the game's messages cannot be invited. */
	public static boolean canInvite(SocialFriend friend) {
		// A null friend cannot be invited either.
		return friend != null && !friend.messageBlocked;
	}

	private static ISocialNetwork getNetwork(SocialNetworkName name) {
		// A null name, or a name without a source, yields no network.
		SocialNetworkSource source = name == null ? null : name.getSocialNetworkSource();
		return source == null ? null : source.getSocialNetwork();
	}

	private static INativeSocialHandler getNativeHandler(SocialNetworkName name) {
		ISocialNetwork network = getNetwork(name);
		// When there is no device app, null is returned without logging.
		if (network == null || KiwiGame.deviceApp == null) {
			return null;
		}
		try {
			// A RuntimeException is logged and turned into null, so the callers report the failure
			// through the listener.
			return KiwiGame.deviceApp.getSocialHandler(network);
		} catch (RuntimeException e) {
			// the network has no native handler on this device
			EventLogger.GENERAL.error("No social handler for " + name, e);
			return null;
		}
	}

	private static void fail(SocialNetworkResponseListener<?> listener) {
		if (listener != null) {
			// With a null listener the failure is dropped silently.
			listener.onError(SocialErrors.DEFAULT);
		}
	}
}
