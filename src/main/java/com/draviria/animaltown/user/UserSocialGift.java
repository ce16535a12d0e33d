package com.draviria.animaltown.user;

import java.util.ArrayList;
import java.util.List;

/**
 * A social gift the player sent or asked a neighbor for, and when (epoch seconds on the server),
 * as the server keeps it.
 */
public class UserSocialGift {
	public static List<UserSocialGift> all = new ArrayList<UserSocialGift>();

	public int socialGiftId;
	public long neighborUserId;
	public String type;
	public long time;

	public UserSocialGift() {
	}

	public static void init(UserSocialGift[] userSocialGifts) {
		all = new ArrayList<UserSocialGift>();
		if (userSocialGifts != null) {
			for (UserSocialGift userSocialGift : userSocialGifts) {
				all.add(userSocialGift);
			}
		}
	}

	public static void disposeOnFinish() {
		all = new ArrayList<UserSocialGift>();
	}
}
