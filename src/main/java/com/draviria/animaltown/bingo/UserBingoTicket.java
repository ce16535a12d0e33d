/*
 * Holds the player's bingo tickets in one shared list, loaded from saved user data or added four
 * at a time after a purchase, and lets callers fetch or test tickets by game and round. Each
 * ticket keeps its own encoded id, which BingoWinner.getResult compares with winner entries.
 */
package com.draviria.animaltown.bingo;

import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.List;

public class UserBingoTicket {
    public static List<UserBingoTicket> userBingoTickets = new ArrayList<UserBingoTicket>();

    // Short field names match the keys of the deserialized ticket data.
    BingoTicket bingoTicket;
    int b;
    int r;
    long u;
    String n;

    /**
     * n is left unset here; it is read only from saved entries in initialize.
     */
    UserBingoTicket(BingoTicket bingoTicket, long encodedId, int game, int round) {
        this.bingoTicket = bingoTicket;
        this.b = game;
        this.r = round;
        this.u = encodedId;
    }

    public static void initialize() {
        if (User.userDataWrapper.userBingoTickets == null)
            return;
        for (UserBingoTicket userBingoTicket : User.userDataWrapper.userBingoTickets) {
            // Each saved ticket's card is rebuilt from its n string.
            userBingoTickets.add(new UserBingoTicket(new BingoTicket(userBingoTicket.n), userBingoTicket.u, userBingoTicket.b, userBingoTicket.r));
        }
    }

    public static List<UserBingoTicket> getTicketForRound(int game, int round) {
        List<UserBingoTicket> ticketList = new ArrayList<UserBingoTicket>();
        for (UserBingoTicket bingoTicket : userBingoTickets) {
            if (bingoTicket.b == game && bingoTicket.r == round)
                ticketList.add(bingoTicket);
        }
        return ticketList;
    }

    public static boolean userPurchased(int game, int round) {
        for (UserBingoTicket userBingoTicket : userBingoTickets) {
            if (userBingoTicket.b == game && userBingoTicket.r == round)
                return true;
        }
        return false;
    }

    public static void add(long encodedId, int game, int round, List<BingoTicket> bingoTicketList) {
        // Always adds exactly four tickets, so the list must hold at least four; ticket i gets
        // encodedId + i, giving each a distinct id, e.g. 500 to 503.
        for (int i = 0; i < 4; i++) {
            userBingoTickets.add(new UserBingoTicket(bingoTicketList.get(i), encodedId + i, game, round));
        }
    }

    public static void disposeOnFinish(Boolean systemShutDown) {
        userBingoTickets.clear();
    }
}
