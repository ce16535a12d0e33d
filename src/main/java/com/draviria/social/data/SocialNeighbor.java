/*
 * Keeps a process-wide registry of the player's neighbors in three static indexes that must stay
 * in step: a list, a map from network keys to neighbors, and a map from the user id as a string.
 * init and initFromAll clear all three and rebuild them, and initFromAll keeps only accepted
 * requests from the detail rows. add and remove update every index together. Network profiles must
 * be attached before a neighbor is added, because only the profiles present at that moment are
 * indexed.
 */
package com.draviria.social.data;

import com.draviria.social.SocialNetworkSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SocialNeighbor extends SocialUser {

	/**
	 * Ordered registry list; calling add twice puts the same object in twice, while the two maps
	 * just overwrite their entries.
	 */
	private static List<SocialNeighbor> all = new ArrayList<SocialNeighbor>();
	/**
	 * Keys come from formHashKey(networkUserId, networkSource), so a neighbor is stored under each
	 * attached profile's key and under its primary key.
	 */
	private static HashMap<String, SocialNeighbor> neighborMap = new HashMap<String, SocialNeighbor>();
	/**
	 * Keyed by userId + "", so user id 42 is stored under "42".
	 */
	private static HashMap<String, SocialNeighbor> neighborUserIdMap = new HashMap<String, SocialNeighbor>();

	public long lastGiftTime = 0;
	public long lastGiftRequestedTime = 0;
	public long lastHelpTime = 0;
	public long lastHelpRequestedTime = 0;
	/**
	 * Stays -1 unless a constructor sets it; isPendingRequest and requestAcceptStatus compare it
	 * with AllNeighborsDetail request codes.
	 */
	public int status = -1;
	public boolean isDefaultNeighbor = false;
	public boolean messageBlocked = false;
	public int userRating = 0;
	/**
	 * Deduplicated by nid and ns only, so a second profile with the same pair but a new nm or pic
	 * is dropped.
	 */
	private List<SocialNeighborNetworkProfile> allNetworkProfiles = new ArrayList<SocialNeighbor.SocialNeighborNetworkProfile>();
	public long neighborRequestSendTime;

	public SocialNeighbor() {
	}

	public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName) {
		super(userId, networkSource, networkUserId, networkUserName);
	}

	public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName,
			long lastGiftTime, long lastGiftRequestedTime, int status, String picture, long neighborRequestSendTime) {
		super(userId, networkSource, networkUserId, networkUserName);
		this.lastGiftTime = lastGiftTime;
		this.lastGiftRequestedTime = lastGiftRequestedTime;
		this.status = status;
		this.picture = picture;
		this.neighborRequestSendTime = neighborRequestSendTime;
	}

	public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName,
			long lastGiftTime, long lastGiftRequestedTime, int status, String picture) {
		super(userId, networkSource, networkUserId, networkUserName);
		this.lastGiftTime = lastGiftTime;
		this.lastGiftRequestedTime = lastGiftRequestedTime;
		this.status = status;
		this.picture = picture;
	}
	
	public SocialNeighbor(long userId, String gameId, String networkSource, String networkUserId, String networkUserName,
			long lastGiftTime, long lastGiftRequestedTime, int status, String picture, long neighborRequestSendTime) {
		this(userId, networkSource, networkUserId, networkUserName, lastGiftTime, lastGiftRequestedTime, status, picture, neighborRequestSendTime);
		this.gameId = gameId;
	}

	public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName, String picture) {
		super(userId, networkSource, networkUserId, networkUserName);
		this.picture = picture;
	}

	public void setUserRating(int rating) {
		userRating = rating;
	}

	public int getUserRating() {
		return userRating;
	}

	/**
	 * Scans the list in order and returns the first match, or null when no neighbor has that user
	 * id.
	 */
	public static SocialNeighbor get(long userId) {
		for (SocialNeighbor neighbor : all) {
			if (neighbor.userId == userId) {
				return neighbor;
			}
		}
		return null;
	}

	public static List<SocialNeighbor> getAllNeighbors() {
		// Returns the live list, so changes made through it bypass both maps.
		return all;
	}

	public static int getNeighborSize() {
		return all.size();
	}

	public static void addToAllNetworkProfiles(SocialNeighbor neighborObj, SocialNeighborNetworkProfile profile) {
		if (!neighborObj.allNetworkProfiles.contains(profile)) {
			neighborObj.allNetworkProfiles.add(profile);
		}
	}

	/**
	 * Removes the network keys of the listed profiles, one per profile, plus the primary network key.
	 */
	private static void removeFromProfileNeighborMap(SocialNeighbor neighborObj) {
		for (@SuppressWarnings("hiding")
		SocialNeighborNetworkProfile profile : neighborObj.allNetworkProfiles) {
			neighborMap.remove(formHashKey(profile.nid, profile.ns));
		}
		neighborMap.remove(formHashKey(neighborObj.networkUserId, neighborObj.networkSource));
	}

	/**
	 * Points each profile key at the neighbor, then adds the primary network key only when no
	 * profile was found to match it.
	 */
	private void addProfileNeighborMap(SocialNeighbor neighborObj) {
		boolean containProfile = false;
		for (SocialNeighborNetworkProfile profile : neighborObj.allNetworkProfiles) {
			if (profile.nid == neighborObj.networkUserId && profile.ns == neighborObj.networkSource) {
				containProfile = true;
			}
			neighborMap.put(formHashKey(profile.nid, profile.ns), neighborObj);
		}
		if (!containProfile)
			neighborMap.put(formHashKey(neighborObj.networkUserId, neighborObj.networkSource), neighborObj);

	}

	/**
	 * Profiles attached after this call, for example by addNetworkProfileInfo, are not indexed
	 * until the neighbor is removed and added again.
	 */
	protected void add() {
		all.add(this);
		addProfileNeighborMap(this);
		neighborUserIdMap.put(userId + "", this);
	}

	protected void remove() {
		// ArrayList.remove relies on SocialUser.equals, so this removes the first entry with the
		// same networkSource and networkUserId, which need not be this exact object.
		all.remove(this);
		removeFromProfileNeighborMap(this);
		neighborUserIdMap.remove(userId + "");
	}

	public static void removeNeighborItem(SocialNeighbor neighborObj) {
		all.remove(neighborObj);
		removeFromProfileNeighborMap(neighborObj);
		neighborUserIdMap.remove(neighborObj.userId + "");
	}

	/**
	 * Replaces the whole registry; a null array leaves it empty.
	 */
	public static void init(SocialNeighbor[] neighbors) {
		all.clear();
		neighborMap.clear();
		neighborUserIdMap.clear();
		if (neighbors != null) {
			for (int i = 0; i < neighbors.length; i++)
				neighbors[i].add();
		}
	}

	public static void initFromAll(AllNeighborsDetail[] neighbors, boolean populateAll) {
		all.clear();
		neighborMap.clear();
		neighborUserIdMap.clear();

		if (neighbors != null) {
			for (AllNeighborsDetail aNeighbor : neighbors) {
				// Rows in any other request state are skipped, so pending or rejected requests
				// never enter the registry.
				if (aNeighbor.getStatus() == (AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value)) {
					SocialNeighbor tempObj = new SocialNeighbor(aNeighbor.getUserId(), aNeighbor.getGameId(),
							aNeighbor.getNetworkSource(), aNeighbor.getNetworkUserId(), aNeighbor.getNetworkUserName(),
							aNeighbor.getLastGiftSendTime(), aNeighbor.getLastGiftRequestSendTime(),
							aNeighbor.getStatus(), aNeighbor.getNeighborPicture(),
							aNeighbor.getNeighborRequestSendTime());
					tempObj.setUserRating(aNeighbor.getUserRating());
					if (aNeighbor.neighborProfiles != null) {
						for (int index = 0; index < aNeighbor.neighborProfiles.length; index++) {
							// When both the profile and the neighbor are from Facebook
							// (case-insensitive), the profile's pic replaces the row's picture;
							// with several Facebook profiles the last one wins.
							if (aNeighbor.neighborProfiles[index].ns
									.equalsIgnoreCase(SocialNetworkSource.FACEBOOK.getName())
									&& tempObj.networkSource
											.equalsIgnoreCase(SocialNetworkSource.FACEBOOK.getName())) {
								// Populate this network's data
								tempObj.picture = aNeighbor.neighborProfiles[index].pic;
							}
							addToAllNetworkProfiles(
									tempObj,
									new SocialNeighborNetworkProfile(aNeighbor.neighborProfiles[index].ns,
											aNeighbor.neighborProfiles[index].nid, aNeighbor.neighborProfiles[index].nm,
											aNeighbor.neighborProfiles[index].pic));

						}
					}
					// Registered only after every profile is attached, so addProfileNeighborMap
					// indexes all of them.
					tempObj.add();
				}
			}
		}
	}

	public static void addDefaultNeighbor(SocialNeighbor neighborObj) {
		neighborObj.isDefaultNeighbor = true;
		neighborObj.add();
	}

	@Deprecated
	public static void disposeOnFinish() {
		disposeOnFinish(false);
	}

	/**
	 * Empties every index the same way whatever onLogout is.
	 */
	public static void disposeOnFinish(Boolean onLogout) {
		all.clear();
		neighborMap.clear();
		neighborUserIdMap.clear();
	}

	public void addNetworkProfileInfo(String networkSource, String networkUserId, String networkUserName, String picture) {
		addToAllNetworkProfiles(this, new SocialNeighborNetworkProfile(networkSource, networkUserId, networkUserName,
				picture));
	}

	/**
	 * True when the network key is indexed, or when the user id is set and indexed. A user with id
	 * -1, the value left by SocialUser's default constructor, and an unknown network key returns
	 * false without a user id lookup.
	 */
	public static boolean isNeighbor(SocialUser socialNeighborProfile) {
		if ((neighborMap.get(SocialUser.formHashKey(socialNeighborProfile.networkUserId,
				socialNeighborProfile.networkSource)) == null)
				&& ((socialNeighborProfile.userId == -1) || (neighborUserIdMap.get(socialNeighborProfile.userId + "") == null))) {
			return false;
		} else
			return true;
	}

	public boolean isPendingRequest() {
		return ((status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value) || (status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value));
	}

	/**
	 * PENDING gives REQUESTACCEPTED, NEWPENDING gives REQUESTNEWACCEPTED, and any other status,
	 * including -1, gives REQUESTREJECTED.
	 */
	public int requestAcceptStatus() {
		if (status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value)
			return AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value;
		else if (status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value)
			return AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value;
		else
			return AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value;
	}

	/**
	 * Identity is nid and ns only; nm and pic take no part in equals or hashCode.
	 */
	public static class SocialNeighborNetworkProfile {
		public String ns, nid, nm, pic;

		public SocialNeighborNetworkProfile(String ns, String nid, String nm, String pic) {
			this.ns = ns;
			this.nid = nid;
			this.nm = nm;
			this.pic = pic;
		}

		public int hashCode() {
			// Halving each hash before adding keeps the sum within int range, and equal nid and ns
			// pairs always give equal hashes.
			return (nid.hashCode() / 2) + (ns.hashCode() / 2);
		}

		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final SocialNeighborNetworkProfile other = (SocialNeighborNetworkProfile) obj;
			if (!this.nid.equals(other.nid) || !this.ns.equals(other.ns)) {
				return false;
			}

			return true;
		}
	}
}
