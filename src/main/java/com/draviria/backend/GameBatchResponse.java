/*
 * Holds the per-request results of one batch call, where index i matches the batch request stored
 * under key "u_" + i; toString gives a debug summary.
 */
package com.draviria.backend;

public class GameBatchResponse<T> {
    public GameResponse<T>[] gameResponses;

    @Override
    public String toString() {
        String returnString = "";
        if (gameResponses != null) {
            for (GameResponse response : gameResponses) {
                // Entries run together with no separator, so rewards coin:5 and gem:2 print as
                // "coin: 5gem: 2", and each response ends with ", ".
                String rewardString = "{GameResponse:: rewards: [";
                if (response.rewards != null) {
                    for (Reward reward : response.rewards) {
                        rewardString += reward.resourceId + ": " + reward.quantity;
                    }
                }
                rewardString += "], itemId: " + response.itemId + " }";
                returnString += rewardString + ", ";
            }
        }
        return returnString;
    }
}
