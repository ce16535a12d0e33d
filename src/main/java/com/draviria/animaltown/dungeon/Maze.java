package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.minigame.SlotProbabilityModel;

import java.util.Random;

/**
 * A rows x cols grid of tiles joined by passages (made by MazeGenerator). Position p is column
 * p / rows and row p % rows, row 0 at the top. The entrance is a tile of the bottom row and the
 * exit, which holds the final reward, a tile of the top row; the other dead ends hold rewards.
 * A tile can be explored once a passage joins it to an explored tile (the entrance is open from
 * the start). Exploring a tile of row r springs a trap with the chance in the r-th entry of the
 * dungeon trap probability parameter; otherwise the tile gives its reward or nothing.
 */
public class Maze {
    public static final String REWARD_TYPE = "dungeon";

    final int rows;
    final int cols;
    /**
     * passages[p][q] is true when tiles p and q are joined.
     */
    final boolean[][] passages;
    final boolean[] explored;
    final boolean[] rewardTile;
    final int entrance;
    final int exit;
    final MazeActionListener listener;
    Random random = new Random();

    Maze(int rows, int cols, boolean[][] passages, int entrance, int exit, MazeActionListener listener) {
        this.rows = rows;
        this.cols = cols;
        this.passages = passages;
        this.entrance = entrance;
        this.exit = exit;
        this.listener = listener;
        explored = new boolean[rows * cols];
        rewardTile = new boolean[rows * cols];
        for (int p = 0; p < rows * cols; p++) {
            rewardTile[p] = p == exit || (p != entrance && getPassageCount(p) == 1);
        }
    }

    int getPassageCount(int position) {
        int count = 0;
        for (int q = 0; q < rows * cols; q++) {
            if (passages[position][q])
                count++;
        }
        return count;
    }

    public int getRow(int position) {
        return position % rows;
    }

    public int getCol(int position) {
        return position / rows;
    }

    public boolean isExplored(int position) {
        return explored[position];
    }

    public boolean isLocked(int position) {
        if (explored[position] || position == entrance)
            return false;
        for (int q = 0; q < rows * cols; q++) {
            if (passages[position][q] && explored[q])
                return false;
        }
        return true;
    }

    public int getExloredCount() {
        int count = 0;
        for (boolean e : explored) {
            if (e)
                count++;
        }
        return count;
    }

    public boolean anyRewardTileLeft() {
        for (int p = 0; p < rows * cols; p++) {
            if (rewardTile[p] && !explored[p])
                return true;
        }
        return false;
    }

    public boolean isFinalRewared(int position) {
        return position == exit && explored[position];
    }

    float getTrapProbability(int row) {
        String[] trapProb = GameParameter.trapProb;
        if (trapProb == null || trapProb.length == 0)
            return 0f;
        try {
            return Float.parseFloat(trapProb[Math.min(row, trapProb.length - 1)].trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    SlotPayout drawReward() {
        return SlotProbabilityModel.getReward(REWARD_TYPE);
    }

    /**
     * Explores an open tile and tells the listener what it held.
     */
    public void explore(int position) {
        if (explored[position] || isLocked(position))
            return;
        explored[position] = true;
        if (position != entrance && random.nextFloat() < getTrapProbability(getRow(position))) {
            listener.onTrap();
            return;
        }
        SlotPayout payout = rewardTile[position] ? drawReward() : null;
        if (payout != null) {
            listener.onReward(payout);
        } else {
            listener.onNeutral();
        }
    }
}
