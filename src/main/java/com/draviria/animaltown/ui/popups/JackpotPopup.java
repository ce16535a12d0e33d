package com.draviria.animaltown.ui.popups;

/**
 * The jackpot's server requests (ServerApi.takeAction with ServerAction.JACKPOT): the running
 * jackpot, the rewards of the player after a draw, and the player's own data.
 */
public class JackpotPopup {

    public enum JackpotAction {
        FETCH, REWARD, USER_DATA
    }
}
