package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.db.minigame.SlotPayout;

/**
 * Told what an explored tile of the maze held.
 */
public interface MazeActionListener {
    void onTrap();

    void onNeutral();

    void onReward(SlotPayout payout);
}
