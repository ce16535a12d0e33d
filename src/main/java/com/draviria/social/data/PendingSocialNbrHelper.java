/*
 * Tracks helper requests waiting on the player in the static list `all`, exposing public fields
 * instead of accessors. init clears the list and keeps only helpers whose fromUserId matches a
 * userId from SocialNeighbor.getAllNeighbors. Removal on acceptance, bulk removal by friend list
 * and clearing follow the same synchronized static pattern as gifts. getStatus lazily maps
 * statusVal onto the enum.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Neighbor helper request details.
 *
 */
public class PendingSocialNbrHelper implements PendingSocialRequest {

	public static List<PendingSocialNbrHelper> all = new ArrayList<PendingSocialNbrHelper>();

	public int socialNbrHelperReqId;
	public long fromUserId;
	public String name;
	public String type;
	public String asset_id;
	public int quantity;
	public int statusVal = 0;
	public String expiry_date;
	public boolean canSendGiftBack = true;

	public enum PendingSocialNbrHelperStatus {

		/**
		 * Code 4 is absent, so a statusVal of 4 or any value outside these codes makes getStatus
		 * return null.
		 */
		INITIATED(0), ACCEPTED(1), REJECTED(2), REINITIATED(3),

		HELPERREQUEST(5), HELPERREQUESTACCEPTED(6),

		HELPERSEND(7), HELPERSENDACCEPTED(8), HELPERSENTFROMREQUEST(9);

		/**
		 * @param value
		 */
		PendingSocialNbrHelperStatus(int value) {
			this.value = value;
		}

		public int value;
	}

	public PendingSocialNbrHelperStatus status;

	public PendingSocialNbrHelperStatus getStatus() {
		// The match is cached; if statusVal changes later, getStatus still returns the first
		// result.
		if (status == null) {
			for (PendingSocialNbrHelperStatus s : PendingSocialNbrHelperStatus.values()) {
				if (statusVal == s.value) {
					status = s;
					break;
				}
			}
		}
		return this.status;
	}

	@Override
	public void complete(boolean accept) {
		if (accept) {
			PendingSocialNbrHelper.removeItem(this);
		}
	}

	@Override
	public void completeExtra(boolean accept) {
	}

	@Override
	public SocialNeighbor getRequestingNeighbor() {
		return SocialNeighbor.get(fromUserId);
	}

	public static synchronized void init(PendingSocialNbrHelper[] pendingSocialNbrHelpers) {
		PendingSocialNbrHelper.all.clear();
		if (pendingSocialNbrHelpers != null) {
			for (int i = 0; i < pendingSocialNbrHelpers.length; i++) {
				//~ only add helpers from your neighbors
				for (SocialNeighbor sn : SocialNeighbor.getAllNeighbors()) {
					if (pendingSocialNbrHelpers[i].fromUserId == sn.userId) {
						all.add(pendingSocialNbrHelpers[i]);
						break;
					}
				}
			}
		}
	}

	public static void disposeOnFinish() {
		clearList();
	}

	public static synchronized void removeItem(PendingSocialNbrHelper pendingSocialNbrHelper) {
		all.remove(pendingSocialNbrHelper);
	}

	public static synchronized void addItem(PendingSocialNbrHelper pendingSocialNbrHelper) {
		all.add(pendingSocialNbrHelper);
	}

	public static synchronized void clearList() {
		all.clear();
	}

	public static synchronized void remove(List<SocialNeighbor> friendList) {
		if (friendList != null) {
			// The size is read once, before the loop; the list being scanned is `all`, not
			// friendList.
			int listLen = friendList.size();
			for (int j = 0; j < listLen; j++) {
				for (Iterator<PendingSocialNbrHelper> iterator = all.iterator(); iterator.hasNext();) {
					PendingSocialNbrHelper psnh = iterator.next();
					// Removal goes through the iterator, so the loop over `all` can delete entries
					// safely.
					if (psnh.fromUserId == friendList.get(j).userId) iterator.remove();
				}
			}
		}
	}
}
