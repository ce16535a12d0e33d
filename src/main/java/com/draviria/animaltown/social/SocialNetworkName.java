/*
 * Each constant's name is its lower-cased identifier, for example "facebook". Its
 * SocialNetworkSource is looked up by that name on first use and cached on the constant.
 * disposeOnFinish clears every cache, so the next access looks the source up again.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkSource;

/**
 * The social networks the game shows, named as their SocialNetworkSource.
 */
public enum SocialNetworkName {
	FACEBOOK, KIWI;

	private SocialNetworkSource socialNetworkSource;

	public String getName() {
		return Utility.toLowerCase(name());
	}

	public SocialNetworkSource getSocialNetworkSource() {
		// A null lookup result is not cached, so it is retried on every call.
		if (socialNetworkSource == null) {
			socialNetworkSource = SocialNetworkSource.get(getName());
		}
		return socialNetworkSource;
	}

	/** Case-insensitive lookup; unknown names give null. */
	public static SocialNetworkName get(String name) {
		if (name == null) {
			return null;
		}
		for (SocialNetworkName networkName : values()) {
			// Because matching ignores case, "Kiwi" and "KIWI" both give KIWI.
			if (networkName.getName().equalsIgnoreCase(name)) {
				return networkName;
			}
		}
		return null;
	}

	public static void disposeOnFinish() {
		for (SocialNetworkName networkName : values()) {
			networkName.socialNetworkSource = null;
		}
	}
}
