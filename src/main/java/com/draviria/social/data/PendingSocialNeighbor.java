/*
 * Tracks open neighbor requests as SocialNeighbor subclasses in two static lists: `all` for
 * requests received and `neighborRequestsSent` for requests this user sent. init and initFromAll
 * rebuild the received list; initRequestsSent and initRequestsSentFromAll rebuild the sent list,
 * and each clears its list first. The complete methods turn accepted requests into neighbors
 * through the inherited add() and then remove them from the lists. completeExtra instead advances
 * an accepted status code, or withdraws a rejected request this user sent.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;

public class PendingSocialNeighbor extends SocialNeighbor implements PendingSocialRequest {

	public static List<PendingSocialNeighbor> all = new ArrayList<PendingSocialNeighbor>();
   /**
    * Holds requests this user sent; the init methods that fill it build or expect entries with
    * isFromUserSide true.
    */
   public static List<PendingSocialNeighbor> neighborRequestsSent = new ArrayList<PendingSocialNeighbor>();
	/**
	 * True marks a request this user sent; completeExtra and complete(boolean, int) also remove
	 * such requests from neighborRequestsSent.
	 */
	public boolean isFromUserSide;
	
	/**
	 * The constructors differ only in whether neighborRequestSendTime and networkUserName are
	 * forwarded to the superclass.
	 */
	public PendingSocialNeighbor(long userId, String gameId, String networkSource, String networkUserId, long lastGiftSendTime, long lastGiftRequestSendTime, int status, String gamePicture, boolean isFromUserSide){
		super(userId,gameId,networkSource,networkUserId, lastGiftSendTime, lastGiftRequestSendTime, status, gamePicture);
		this.isFromUserSide = isFromUserSide;
	}
	
	public PendingSocialNeighbor(long userId, String gameId, String networkSource, String networkUserId, long lastGiftSendTime, long lastGiftRequestSendTime, int status, String gamePicture, boolean isFromUserSide, long neighborRequestSendTime){
		super(userId,gameId,networkSource,networkUserId, lastGiftSendTime, lastGiftRequestSendTime, status, gamePicture, neighborRequestSendTime);
		this.isFromUserSide = isFromUserSide;
	}
	
	public PendingSocialNeighbor(long userId, String gameId, String networkSource, String networkUserId, String networkUserName, long lastGiftSendTime, long lastGiftRequestSendTime, int status, String gamePicture, boolean isFromUserSide, long neighborRequestSendTime){
		super(userId,gameId,networkSource,networkUserId, networkUserName, lastGiftSendTime, lastGiftRequestSendTime, status, gamePicture, neighborRequestSendTime);
		this.isFromUserSide = isFromUserSide;
	}

	@Override
	public void complete(boolean accept) {
		// add() runs on acceptance whatever the status, and removal from `all` happens on accept
		// and reject alike.
		if(accept){
			add();
		}
		removeItem(this);
	}
	
	@Override
	public void completeExtra(boolean accept) {
		if(accept){
			// Only codes 0 and 3 advance, to 1 and 4; for example status 3 becomes 4 and any other
			// code is left unchanged.
			if(this.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value)
				this.status = AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value;
			else if(this.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value)
				this.status = AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value;
		} else if(this.isFromUserSide)
			removeSentItem(this);
	}
	
	@Override
	public SocialNeighbor getRequestingNeighbor() {
		return this;
	}
	
	public static void init(PendingSocialNeighbor[] neighbors){
		// Cleared first, so a null array leaves the received list empty.
		clearList();
		
		if(neighbors==null){
			return;
		}else{
			for(int i=0;i<neighbors.length;i++){
				PendingSocialNeighbor.addItem(neighbors[i]);
        }
      }
   }
   
   public static void initFromAll(AllNeighborsDetail[] neighbors){
      clearList();
		if(neighbors==null){
			return;
		}else{
			int pendingRequestLen = neighbors.length;
			for(int i=0;i<pendingRequestLen;i++){
				// Keeps received records (flag 0) whose status is not 1; statuses 0, 2, 3 and 4
				// pass, so a REQUESTNEWACCEPTED record is still taken in.
				if(neighbors[i].getIsFromUserSide() == 0 && neighbors[i].getStatus() != AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value)
				{
	            PendingSocialNeighbor psn = new PendingSocialNeighbor(neighbors[i].getUserId(), neighbors[i].getGameId(), neighbors[i].getNetworkSource(), neighbors[i].getNetworkUserId(), neighbors[i].getNetworkUserName(), neighbors[i].getLastGiftSendTime(),
						neighbors[i].getLastGiftRequestSendTime(),neighbors[i].getStatus(), neighbors[i].getNeighborPicture(), false, neighbors[i].getNeighborRequestSendTime());
	            
	            psn.setUserRating(neighbors[i].getUserRating());
	            
					// Skips users SocialNeighbor.isNeighbor already reports as neighbors, so
					// existing neighbors do not reappear as requests.
					if (!SocialNeighbor.isNeighbor(psn))
					{
						
						// Each profile is copied into a new SocialNeighborNetworkProfile attached
						// to psn, so psn does not share the record's profile objects.
						if(neighbors[i].neighborProfiles != null)
							for(int j =0; j < neighbors[i].neighborProfiles.length; j++ )
								psn.addToAllNetworkProfiles(psn, new SocialNeighbor.SocialNeighborNetworkProfile(neighbors[i].neighborProfiles[j].ns, 
																						   neighbors[i].neighborProfiles[j].nid, 
																						   neighbors[i].neighborProfiles[j].nm, 
																						   neighbors[i].neighborProfiles[j].pic));
	                
		            PendingSocialNeighbor.addItem(psn);
					}         
				}
			}
		}
	}
	
	public static void initRequestsSentFromAll(AllNeighborsDetail[] neighbors){
      clearRequestSentList();
		if(neighbors==null){
			return;
		}else{
			int pendingRequestLen = neighbors.length;
			for(int i=0;i<pendingRequestLen;i++){
				// Keeps sent records (flag 1) whose status is not 1; unlike initFromAll there is
				// no isNeighbor check and no profile copy.
				if(neighbors[i].getIsFromUserSide() == 1 && neighbors[i].getStatus() != AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value)
				{
	            PendingSocialNeighbor psn = new PendingSocialNeighbor(neighbors[i].getUserId(), neighbors[i].getGameId(), neighbors[i].getNetworkSource(), neighbors[i].getNetworkUserId(), neighbors[i].getNetworkUserName(), neighbors[i].getLastGiftSendTime(),
						neighbors[i].getLastGiftRequestSendTime(),neighbors[i].getStatus(), neighbors[i].getNeighborPicture(), true, neighbors[i].getNeighborRequestSendTime());
	            psn.setUserRating(neighbors[i].getUserRating());
	            // Each add takes the class lock, the same lock the synchronized static methods
	            // use.
	            synchronized (PendingSocialNeighbor.class) {
	                neighborRequestsSent.add(psn);
	            }
				}
			}
		}
	}
   
   public static void initRequestsSent(PendingSocialNeighbor[] neighbors){
      clearRequestSentList();
      
		if(neighbors==null){
			return;
		}else{
			for(int i=0;i<neighbors.length;i++){
            synchronized (PendingSocialNeighbor.class) {
               neighborRequestsSent.add(neighbors[i]);
            }
         }
      }
   }

   public static synchronized void addPendingRequests(PendingSocialNeighbor psn){
      if(neighborRequestsSent!=null) neighborRequestsSent.add(psn);
   }
   
   public static synchronized void removeSentItem(PendingSocialNeighbor pendingSocialNeighbor){
		neighborRequestsSent.remove(pendingSocialNeighbor);
	}
	
	public static synchronized void removeItem(PendingSocialNeighbor pendingSocialNeighbor){
		all.remove(pendingSocialNeighbor);
	}
	
	public static synchronized void addItem(PendingSocialNeighbor pendingSocialNeighbor){
		all.add(pendingSocialNeighbor);
	}
	
	public static synchronized void clearList(){
		all.clear();
	}
	
	public static synchronized void clearRequestSentList(){
		neighborRequestsSent.clear();
	}
	
	/**
	 * use PendingSocialNeighbor.disposeOnFinish(Boolean preserveScore) instead
	 */
	@Deprecated
	public static void disposeOnFinish(){
		PendingSocialNeighbor.disposeOnFinish(false);
	}
	
	/**
	 * preserveScore is not read; both lists are cleared.
	 */
	public static void disposeOnFinish(Boolean preserveScore){
		clearList();
		clearRequestSentList();
	}

	/**
	 * dir is not read. On acceptance add() runs only for status 1 or 4, so accepting a status-0
	 * request removes it without adding a neighbor. Removal from `all` always happens.
	 */
	public void complete(boolean accept, int dir) {
		if(accept){
			if(this.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value ||
					this.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value)
				add();
		}
		removeItem(this);
		if(this.isFromUserSide)
			removeSentItem(this);
	}
}
