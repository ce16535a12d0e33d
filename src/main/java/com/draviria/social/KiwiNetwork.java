package com.draviria.social;

import com.draviria.backend.GameResponse;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class KiwiNetwork extends BaseSocialNetwork {
	
	public KiwiNetwork() {
		super(SocialNetworkSource.KIWI);
	}

	@Override
	public INativeSocialHandler getNativeSocialHandler(Object object) {
		if(nativeSocialHandler == null){
			throw new RuntimeException("Call is made to getNativeSocialHandler() without setting handler's value. Call setNativeSocialHandler to set the value. Extend KiwiNetworkSocialHandler in your application");
		}
		return nativeSocialHandler;
	}

	@Override
	public FriendHandler getSocialFriendsHandler() {
		return getSocialFriendsHandler(null);
	}

	@Override
	public FriendHandler getSocialFriendsHandler(SocialUser user) {
		return new KiwiFriendHandler(this);
	}

	@Override
	public AppRequestHandler getAppRequestHandler(boolean createAppRequest, Set<SocialUser> receivers) {
		return new KiwiAppRequestHandler(this);
	}
	
	public static class KiwiNetworkRequestHandler extends SocialNetworkEmptyRequestHandler {
		public KiwiNetworkRequestHandler(ISocialNetwork socialNetwork) {
			super(socialNetwork);
		}
		/**
		 * Binds to the network registered for SocialNetworkSource.KIWI.
		 */
		public KiwiNetworkRequestHandler() {
			super(SocialNetworkSource.KIWI.getSocialNetwork());
		}
	}

	/**
	 * The user's Kiwi friends, fetched from the game server: the application's native handler sends
	 * the request with this handler as the server notifier. The response's itemId holds the
	 * friends as a JSON list of SocialFriend objects, as other answers that a batch may carry do.
	 */
	public static class KiwiFriendHandler extends FriendHandler {
		public KiwiFriendHandler(ISocialNetwork socialNetwork) {
			super(socialNetwork);
		}

		@Override
		public void onGameServerResponse(GameResponse response) {
			if (response == null || response.failed) {
				onError(SocialErrors.GAME_SERVER_REQUEST_FAILURE);
				return;
			}
			List<SocialFriend> friends = new ArrayList<SocialFriend>();
			if (response.itemId != null) {
				friends.addAll(Arrays.asList(new Gson().fromJson(response.itemId, SocialFriend[].class)));
			}
			for (SocialFriend friend : friends) {
				friend.networkSource = SocialNetworkSource.KIWI.getName();
			}
			setResponse(friends);
		}
	}

	/**
	 * A Kiwi invite needs no dialog: the request succeeds at once and the caller's listener sends the
	 * invite to the game server.
	 */
	public static class KiwiAppRequestHandler extends AppRequestHandler {
		public KiwiAppRequestHandler(ISocialNetwork socialNetwork) {
			super(socialNetwork);
		}

		@Override
		public void startRequest() {
			setResponse(null);
		}
	}
}
