/*
 * Holds one player's identity on a social network and normalizes the name. setNetworkUserName
 * stores a sanitized, underscored form, and getNetworkUserNameForServer returns that same form.
 * getNetworkUserName and userNameDislayString turn it back into capitalized words for display.
 * Equality is by network source and network user id, and demo is read as "age:gender".
 */
package com.draviria.social.data;

import com.draviria.util.Config;

public class SocialUser {
	public long userId;
	public String networkSource;
	public String networkUserId;
	private String networkUserName = "";
	public String picture;
	public String demo = "";
	public boolean messageBlocked;
	public String gameId;
	public int tempInvitesSent;

	public SocialUser() {
		// -1 marks an unset user id, and SocialNeighbor.isNeighbor skips the user id lookup for
		// it.
		userId = -1;
	}

	public SocialUser(long userId, String networkSource, String networkUserId, String networkUserName) {
		this.userId = userId;
		this.networkSource = networkSource;
		this.networkUserId = networkUserId;
		setNetworkUserName(networkUserName);
	}

	/**
	 * Joins the two arguments with an underscore, so ("a", "b") gives "a_b".
	 */
	public static String formHashKey(String source, String nid) {
		return source + "_" + nid;
	}

	public String toString() {
		return "User ID : " + userId + ", Source : " + networkSource + ", Network UID : " + networkUserId + ", Name : "
				+ getNetworkUserName();
	}

	public String getProfilePicUrl() {
		return String.format(Config.FACEBOOK_IMAGE_URL_FORMAT, networkUserId);
	}

	@Override
	public boolean equals(Object o) {
		// Object.equals is identity, so the same object matches at once; otherwise another
		// SocialUser matches on networkSource and networkUserId alone, ignoring userId and name.
		boolean isEquals = super.equals(o);
		if(isEquals || !(o instanceof SocialUser)){
			return isEquals;
		}
		SocialUser other = (SocialUser) o;
		return other.networkSource.equals(networkSource) && other.networkUserId.equals(networkUserId);
	}

	// Using this method in place of direct networkUserName field, so that when
	// displaying in UI, the underscores will be converted to spaces.
	public String getNetworkUserName() {
		String str = "";
		if (networkUserName.length() >= 1) {
			// Splits the stored form on underscores, upper-cases each piece's first character and
			// joins the pieces with spaces; empty pieces from doubled underscores are skipped, so
			// "ann__lee" becomes "Ann Lee".
			String[] str_array = networkUserName.split("_");
			for (int i = 0; i < str_array.length; i++) {
				if (str_array[i].equals(""))
					continue;
				// cap the first character
				str_array[i] = Character.toUpperCase(str_array[i].charAt(0)) + str_array[i].substring(1);
				str += str_array[i] + " ";
			}
		}
		// Drops the trailing space left by the loop; an empty name stays "".
		return str.substring(0, str.length() - (str.length() >= 1 ? 1 : 0));
	}

	// Using this method to return the network user name without alterations to
	// the get() call.
	// This is also used to parse the name to have underscores, for sending to
	// the server.
	public String getNetworkUserNameForServer() {
		if (networkUserName != null && networkUserName.length() > 0)
			return networkUserName.replaceAll("\"", "").replaceAll("\\s+", " ").replaceAll("\\s", "_")
					.replaceAll("[^a-zA-Z0-9_]", "");
		return "";
	}

	/**
	 * Strips double quotes, collapses whitespace runs, turns spaces into underscores and drops
	 * anything outside ASCII letters, digits and underscore, so "Ann  O'Neil" is stored as
	 * "Ann_ONeil"; null is stored as "".
	 */
	public void setNetworkUserName(String nwkUserName) {
		// remove special characters from name
		if (nwkUserName != null)
			this.networkUserName = nwkUserName.replaceAll("\"", "").replaceAll("\\s+", " ").replaceAll("\\s", "_")
					.replaceAll("[^a-zA-Z0-9_]", "");
		else
			this.networkUserName = "";
	}

	public String userNameDislayString() {
		String userName = getNetworkUserName();
		String userNameDisplay = "";
		if (userName.length() > 0) {
			userNameDisplay = userName.split("\\s")[0];
		}
		// Keeps only the first word and cuts it to 12 characters plus "..", so "Christopherson
		// Lee" shows as "Christophers..".
		userNameDisplay = (userNameDisplay.length() > 12) ? (userNameDisplay.substring(0, 12) + "..") : userNameDisplay;
		return userNameDisplay;
	}

	public String getAge() {
		if (demo == null) {
			return null;
		}
		// String.split drops trailing empty strings, so demo "25:m" gives age "25", "" gives age
		// "", and ":" yields an empty array, making both getters return null.
		String[] split = demo.split(":");
		if (split.length < 1) {
			return null;
		}
		String age = split[0];
		return age == null ? "" : age;
	}

	public String getGender() {
		if (demo == null) {
			return null;
		}
		String[] split = demo.split(":");
		if (split.length < 2) {
			return null;
		}
		String gender = split[1];
		return gender == null ? "" : gender;
	}
}
