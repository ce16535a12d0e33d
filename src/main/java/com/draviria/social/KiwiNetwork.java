package com.draviria.social;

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
}
