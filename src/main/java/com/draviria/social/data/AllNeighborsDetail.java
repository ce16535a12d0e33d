/*
 * Holds one neighbor relationship record: game and network identity, gift and request timestamps,
 * rating, a request status code, picture, a direction flag and an optional array of network
 * profiles. PendingSocialNeighbor.initFromAll and initRequestsSentFromAll read arrays of these
 * records. They split them by the direction flag, 0 for received and 1 for sent, and drop any
 * record whose status equals REQUESTACCEPTED. A static list shares records across the process and
 * disposeOnFinish empties it.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;

/**
 * All neighbor attributes for object
 *
 */
public class AllNeighborsDetail  {
	
	/**
	 * Process-wide and unsynchronized; within these files only disposeOnFinish touches it, by
	 * clearing it.
	 */
	public static List<AllNeighborsDetail> globalNeighborDetails = new ArrayList<AllNeighborsDetail>();
	
	/**
	 * Stays -1 until setUserId is called, so -1 marks a record with no user assigned.
	 */
	private long userId = -1;
	private String gameId;
	private String networkSource;
	private String networkUserId;
	private String networkUserName;
	private long lastGiftSendTime;
	private long lastGiftRequestSendTime;
	private int userRating = 0;
	/**
	 * Holds a NeighborRequestStatus value code, which PendingSocialNeighbor compares against those
	 * codes.
	 */
	private int status;
	private long neighborRequestSendTime;
	private String neighborPicture;
	
	/**
	 * Read as 0 for a request this user received and 1 for one this user sent; any other value is
	 * taken up by neither PendingSocialNeighbor init method.
	 */
	private int isFromUserSide;
	
	/**
	 * May be null; initFromAll copies each entry's ns, nid, nm and pic into a new profile object.
	 */
	public SocialNeighbor.SocialNeighborNetworkProfile[] neighborProfiles;

	/**
	 * Codes stored as plain ints in status; PendingSocialNeighbor.completeExtra moves 0 to 1 and 3
	 * to 4 on acceptance.
	 */
	public enum NeighborRequestStatus{
		REQUESTPENDING(0), REQUESTACCEPTED(1), REQUESTREJECTED(2), REQUESTNEWPENDING(3), REQUESTNEWACCEPTED(4);
		
		public int value;
		
		NeighborRequestStatus(int value){
			this.value = value;
		}
	}
	
	public static void disposeOnFinish(){
		globalNeighborDetails.clear();
	}
	
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getGameId() {
		return gameId;
	}
	
	public void setUserRating(int userRating){
		this.userRating = userRating;
	}
	
	public int getUserRating(){
		return userRating;
	}
	
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getNetworkSource() {
		return networkSource;
	}
	public void setNetworkSource(String networkSource) {
		this.networkSource = networkSource;
	}
	public String getNetworkUserId() {
		return networkUserId;
	}
	public void setNetworkUserId(String networkUserId) {
		this.networkUserId = networkUserId;
	}
	public String getNetworkUserName() {
		return networkUserName;
	}
	public void setNetworkUserName(String networkUserName) {
		this.networkUserName = networkUserName;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getNeighborRequestSendTime() {
		return neighborRequestSendTime;
	}
	public void setNeighborRequestSendTime(long neighborRequestSendTime) {
		this.neighborRequestSendTime = neighborRequestSendTime;
	}
	
	public long getLastGiftSendTime() {
		return lastGiftSendTime;
	}
	public void setLastGiftSendTime(long lastGiftSendTime) {
		this.lastGiftSendTime = lastGiftSendTime;
	}
	public long getLastGiftRequestSendTime() {
		return lastGiftRequestSendTime;
	}
	public void setLastGiftRequestSendTime(long lastGiftRequestSendTime) {
		this.lastGiftRequestSendTime = lastGiftRequestSendTime;
	}


	
	public int getIsFromUserSide() {
		return isFromUserSide;
	}
	
	public void setIsFromUserSide(int isFromUserSide) {
		this.isFromUserSide = isFromUserSide;
	}
	
	public String getNeighborPicture() {
		return neighborPicture;
	}
	public void setNeighborPicture(String neighborPicture) {
		this.neighborPicture = neighborPicture;
	}
	
}
