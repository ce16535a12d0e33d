/*
 * Models one numbered round of a bingo game. It derives the round's start and end times from the
 * game's schedule, works out the current phase from server time, and exposes the round's drawn
 * numbers. It also answers questions about the player's tickets and winnings for the round,
 * delegating to UserBingoTicket and BingoWinner keyed by game id and round index nth.
 */
package com.draviria.animaltown.bingo;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.snl.RxUtils;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class BingoRound {
    /**
     * Times are in seconds. Round nth starts nth intervals after the first round and ends after
     * the gap plus Bingo.n calls at bingoCallInterval/10 each. For example, a first start of 1000
     * with interval 600 gives round 2 a start of 2200.
     */
    BingoRound(Bingo b,int nth, int[] nums)
    {
        this.bingo = b;
        this.nth = nth;
        this.roundStartTime = bingo.roundStartTimeEpoc + bingo.roundInterval*nth;
        this.roundEndTime = bingo.roundStartTimeEpoc + Bingo.gap + Bingo.n*(GameParameter.bingoCallInterval/10)+ bingo.roundInterval*nth;
        this.result = nums;
    }

    public enum BingoRoundState
    {
        INACTIVE, PURCHASE, GAP, LIVE, OVER
    }
    
    Bingo bingo;
    int nth;
    long roundStartTime;
    long roundEndTime;
    int result [];
    
    /**
     * Scales the second-based times by 1000 to compare them with server time in milliseconds. It
     * checks the latest boundary first, so each instant maps to exactly one phase. For example,
     * with start 2200 and gap 60, 2230 s is GAP and 2300 s is LIVE.
     */
    public BingoRoundState getBingoRoundState(){
        long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
        if(currentEpochTime > roundEndTime * 1000)
        {
            return BingoRoundState.OVER;
        }
        else if(currentEpochTime > (roundStartTime + Bingo.gap) * 1000)
        {
            return BingoRoundState.LIVE;
        }
        else if(currentEpochTime > roundStartTime * 1000 )
        {
            return BingoRoundState.GAP;
        }
        else if(currentEpochTime > bingo.purchaseStartTimeEpoc * 1000)
        {
            return BingoRoundState.PURCHASE;
        }
        return BingoRoundState.INACTIVE;
    }

    public boolean ticketPurchased() {
        return getTickets().size() > 0;
    }
    
    public List<UserBingoTicket> getTickets() {   
        return UserBingoTicket.getTicketForRound(bingo.id,nth);
    }
    
    public static long mul = 10000L;
    
    /**
     * Packs user id, game id and round into one number: user 12, game 3 and round 2 give 120000 +
     * 3000 + 8 = 123008. Long.parseLong throws NumberFormatException if the user id is not
     * numeric.
     */
    public long getNextTicketId() 
    { 
        return (Long.parseLong(User.getUserId())*mul + bingo.id*1000 + nth*4);
    }

	public static String lastBingoReward = "last_bingo_reward";
    /**
     * Keeps only the game's (round, number) pairs for this round and emits just their numbers.
     */
    public Observable<Integer> getNums() {
        return bingo.getNums().filter(new Func1<RxUtils.Pair<Integer, Integer>, Boolean>() {
            @Override
            public Boolean call(RxUtils.Pair<Integer, Integer> pair) {
                return pair.first == nth;
            }}).map(new Func1<RxUtils.Pair<Integer,Integer>, Integer>() {

                @Override
                public Integer call(RxUtils.Pair<Integer, Integer> pair) {
                    return pair.second;
                }
            });
    }
  
    public boolean winnersAvailable()
    {
    	return BingoWinner.winnersAvailable(bingo.id, nth);
    }
    
    /**
     * Tells the server the reward was taken, then marks the current user's winner entries locally
     * with rd = 1.
     */
    public void registerReward()
    {
        ServerApi.markRewarded(bingo.id, nth);
        for (BingoWinner e : BingoWinner.getWinners(bingo.id,nth))
        {
        	if(e.isCurrentUser())
        		e.rd = 1;
        }        
    }
    
    /**
     * Shows the congratulations popup only when a claim is pending and the player bought tickets
     * for this round.
     */
    public void showReward()
    {
    	if(BingoWinner.pendingForClaim(bingo.id,nth) && UserBingoTicket.userPurchased(bingo.id, nth))
    		PopupGroup.getInstance().addPopUp(new BingoCongoPopup(this));	
    }

	/**
	 * Requests winner notifications once a third of the gap has passed since the round start. It
	 * does so only for rounds the player bought into, and only while no winners are cached. This
	 * check uses seconds, unlike the millisecond comparison in getBingoRoundState.
	 */
	public void fetchWinners() {
		if(UserBingoTicket.userPurchased(bingo.id, nth))
		{
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			if((roundStartTime + Bingo.gap/3) < currentTime)
			{
				if(!winnersAvailable())
				{
					BingoNotifications.getInstance().getBingoNotifications(bingo.id,nth);
				}
			}
		}	
	}
}
