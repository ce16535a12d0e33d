/*
 * Tracks gift requests waiting on the player in the static list `all`. init rebuilds that list
 * from an array and keeps only gifts whose sender SocialNeighbor.get resolves. complete(true)
 * removes one gift, remove drops every gift from a list of friends, and disposeOnFinish empties
 * the list. Status is held as an int and mapped to the enum lazily on the first getStatus call.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Neighbor gift request details.
 *
 */
public class PendingSocialGift implements PendingSocialRequest {
	
	/**
	 * The static mutators all lock the class, but code that reaches this public list directly
	 * bypasses that lock.
	 */
	public static List<PendingSocialGift> all = new ArrayList<PendingSocialGift>();
	
	private int socialGiftReqId;
	private long fromUserId;
	private String name;
	private String type;
	private int quantity;
	/**
	 * The default 0 maps to INITIATED in getStatus.
	 */
	private int statusVal=0;
	private String expiryDate;
	private boolean canSendGiftBack = true;
		
	/**
	 * There is no code 4, so a statusVal of 4 or any value outside 0-3 and 5-9 finds no constant
	 * and getStatus returns null.
	 */
	public enum PendingSocialGiftStatus{
		
		INITIATED(0),
		ACCEPTED(1),
		REJECTED(2),
		REINITIATED(3),
		
		GIFTREQUEST(5),
		GIFTREQUESTACCEPTED(6),
		
		GIFTSEND(7),
		GIFTSENDACCEPTED(8),
		GIFTSENTFROMREQUEST(9);
		
		/**
		 * @param value
		 */
		PendingSocialGiftStatus(int value) {
			this.value = value;
		}
		private int value;
		
		public int getValue() {
			return value;
		}
	}
	
	public PendingSocialGift(){
		this.statusVal = 0;
		this.canSendGiftBack = true;
	}
	private PendingSocialGiftStatus status;
	
	public PendingSocialGiftStatus getStatus(){
		// The result is cached, so a later setStatusVal does not change it unless setStatus is
		// also called; for example statusVal 6 yields GIFTREQUESTACCEPTED.
		if(status == null) {
			for(PendingSocialGiftStatus s: PendingSocialGiftStatus.values()) {
				if(getStatusVal() == s.getValue()) {
					status = s;
					break;
				}
			}
		}
		return this.status;
	}
	
	@Override
	public void complete(boolean accept) {
		// A rejected gift stays in the list, and completeExtra does nothing.
		if(accept){
			PendingSocialGift.removeItem(this);
		}
	}
	
	@Override
	public void completeExtra(boolean accept) {
		
	}
	
	@Override
	public SocialNeighbor getRequestingNeighbor() {
		return SocialNeighbor.get(getFromUserId());
	}
	
	public static synchronized void init(PendingSocialGift[] pendingSocialGifts){
		// The list is cleared first, so a null array leaves it empty rather than stale.
		PendingSocialGift.all.clear();
		if(pendingSocialGifts!=null){
			for(int i=0;i<pendingSocialGifts.length;i++){
				//~ only add gifts from your neighbors
					if(SocialNeighbor.get(pendingSocialGifts[i].getFromUserId()) != null)
						all.add(pendingSocialGifts[i]);
			}
		}
	}
	
	/**
	 * use PendingSocialGift.disposeOnFinish(Boolean preserveScore) instead
	 */
	@Deprecated
	public static void disposeOnFinish(){
		PendingSocialGift.disposeOnFinish(false);
	}
	
	/**
	 * preserveScore is not read; both overloads only clear the list.
	 */
	public static void disposeOnFinish(Boolean preserveScore){
		clearList();
	}
	
	public static synchronized void removeItem(PendingSocialGift pendingSocialGift){
		all.remove(pendingSocialGift);
	}
	
	public static synchronized void addItem(PendingSocialGift pendingSocialGift){
		all.add(pendingSocialGift);
	}
	
	public static synchronized void clearList(){
		all.clear();
	}
	
	public static synchronized void remove(List<SocialNeighbor> friendList){
		if(friendList!=null){
			// Each friend gets a full iterator pass over the list, so removal while iterating is
			// legal and the cost is friends times gifts.
			for(int j=0;j<friendList.size();j++){
				for (Iterator<PendingSocialGift> iterator = all.iterator(); iterator.hasNext();) {
					PendingSocialGift  psg = iterator.next();
					if(psg.getFromUserId() == friendList.get(j).userId) iterator.remove();
				}
			}
		}
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(PendingSocialGiftStatus status) {
		this.status = status;
	}
	
	/**
	 * @return the statusVal
	 */
	public int getStatusVal() {
		return statusVal;
	}
	
	/**
	 * @param statusVal the statusVal to set
	 */
	public void setStatusVal(int statusVal) {
		this.statusVal = statusVal;
	}
	
	
	
	public int getSocialGiftReqId() {
		return socialGiftReqId;
	}

	
	public void setSocialGiftReqId(int socialGiftReqId) {
		this.socialGiftReqId = socialGiftReqId;
	}

	
	public long getFromUserId() {
		return fromUserId;
	}

	
	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	
	public String getName() {
		return name;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public boolean isCanSendGiftBack() {
		return canSendGiftBack;
	}

	public void setCanSendGiftBack(boolean canSendGiftBack) {
		this.canSendGiftBack = canSendGiftBack;
	}
	
	public String getExpiry_date() {
		return expiryDate;
	}
	
	public void setExpiry_date(String expiryDate) {
		this.expiryDate = expiryDate;
	}
	
}
