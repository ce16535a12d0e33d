/*
 * Wraps the array of winner entries that addItems uses to replace a round.
 */
package com.draviria.animaltown.bingo;

public class BingoWinnerData {
    BingoWinner[] bingoWinners;
}
