/*
 * Lists the supported social networks and lazily creates and caches one ISocialNetwork per
 * constant; KAKAO has no implementation here, so it yields null.
 */
package com.draviria.social;

import com.draviria.social.facebook.FacebookNetwork;
import com.draviria.util.Utilities;

public enum SocialNetworkSource {
	KIWI, FACEBOOK, KAKAO;

	private ISocialNetwork socialNetwork;


	public String getName() {
		return Utilities.toLowerCase(name());
	}

	public ISocialNetwork getSocialNetwork() {
		// Because each enum constant is a singleton, the cached instance is shared across the
		// whole process.
		if (socialNetwork == null) {
			switch (this) {
			case FACEBOOK:
				socialNetwork = new FacebookNetwork();
				break;
			case KIWI:
				socialNetwork = new KiwiNetwork();
				break;
			default:
				break;
			}
		}
		return socialNetwork;
	}


	/**
	 * Upper-cases the name before lookup so matching ignores case; an unknown name returns null
	 * instead of throwing.
	 */
	public static SocialNetworkSource get(String name) {
		try {
			return valueOf(Utilities.toUpperCase(name));
		} catch (IllegalArgumentException ex) {
			// Possibly unregistered social network
			return null;
		}
	}

}
