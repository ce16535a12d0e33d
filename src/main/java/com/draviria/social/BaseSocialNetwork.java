/*
 * Provides the shared base for social network implementations. It holds the network source and the
 * native social handler that subclasses must set before use. A single static RequestCycleHandler,
 * set through initialize, receives start and finish notifications for requests from every network.
 * onDispose clears the native handler, so the getters throw until a new handler is set.
 */
package com.draviria.social;

import com.draviria.social.data.SocialUser;

public abstract class BaseSocialNetwork implements ISocialNetwork {

	public SocialNetworkSource source;
	protected INativeSocialHandler nativeSocialHandler;

	public static String LOGGING_TAG = "SOCIAL";

	public static interface RequestCycleHandler {

		public void onRequestStart();

		public void onRequestFinish();
	}

	/**
	 * Static, so one handler is shared by all networks; when none is set, the notify methods do
	 * nothing.
	 */
	private static RequestCycleHandler requestCycleHandler;

	public static void onRequestStart() {
		if (BaseSocialNetwork.requestCycleHandler != null) {
			BaseSocialNetwork.requestCycleHandler.onRequestStart();
		}
	}

	public static void onRequestFinish() {
		if (BaseSocialNetwork.requestCycleHandler != null) {
			BaseSocialNetwork.requestCycleHandler.onRequestFinish();
		}
	}

	/**
	 * A cancelled request is reported to the handler as onRequestFinish, because the interface has
	 * no separate cancel callback.
	 */
	public static void onRequestCancel() {
		if (BaseSocialNetwork.requestCycleHandler != null) {
			BaseSocialNetwork.requestCycleHandler.onRequestFinish();
		}
	}

	public static void initialize(RequestCycleHandler requestCycleHandler) {
		BaseSocialNetwork.requestCycleHandler = requestCycleHandler;
	}

	public BaseSocialNetwork(SocialNetworkSource source) {
		super();
		this.source = source;
	}

	@Override
	public SocialNetworkSource getNetworkSource() {
		return this.source;
	}

	@Override
	public SendMessageHandler getSendMessageHandler(SocialUser sender, String msg) {
		return new SendMessageHandler(this);
	}

	/**
	 * Returns the handler set by setNativeSocialHandler and ignores the network argument; it
	 * throws when no handler is set, including after onDispose.
	 */
	@Override
	public INativeSocialHandler getNativeSocialHandler(Object network) {
		if (nativeSocialHandler == null) {
			throw new RuntimeException(
					"Call is made to getNativeSocialHandler() without setting handler's value. Call setNativeSocialHandler to set the value");
		}
		return nativeSocialHandler;
	}

	@Override
	public void setNativeSocialHandler(INativeSocialHandler nativeSocialHandler) {
		this.nativeSocialHandler = nativeSocialHandler;
	}

	/**
	 * Delegates to the enum, which creates and caches one instance per source.
	 */
	public static ISocialNetwork getNetwork(SocialNetworkSource source) {
		return source.getSocialNetwork();
	}

	@Override
	public FriendHandler getAllSocialFriendsHandler() {
		return getSocialFriendsHandler();
	}

	@Override
	public void onDispose() {
		nativeSocialHandler = null;
	}

	/**
	 * Stores the request-cycle handler exactly as the one-argument overload does; the remaining
	 * arguments change no state here.
	 */
	public static void initialize(RequestCycleHandler requestCycleHandler, SocialNetworkSource socialNetworkSource,
			String FacebookAppId, String[] permissionList) {
		BaseSocialNetwork.requestCycleHandler = requestCycleHandler;
		switch (socialNetworkSource) {
		case KAKAO:
			break;
		case FACEBOOK:
		default:
			break;
		}
	}

	@Override
	public INativeSocialHandler getNativeSocialHandlerWithoutInitializing() {
		if (nativeSocialHandler == null) {
			throw new RuntimeException("Native Social Handler not yet initialized");
		}
		return nativeSocialHandler;
	}
}
