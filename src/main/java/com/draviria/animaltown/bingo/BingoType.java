/*
 * Lists the bingo win patterns, each giving a display label and a test for which cells of a
 * 25-cell card count toward it, and looks up each pattern's reward payout from
 * SlotProbabilityModel. Winner code reads the reward amount and resource through getPayout.
 */
package com.draviria.animaltown.bingo;

import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.core.assets.utils.StringUtils;

public enum BingoType {

    first_call {
        @Override
        String getText() {
            return "BINGO";
        }

        // Accepts every cell, so first_call and fast_five put no limit on position.
        boolean isValidPos(int i) {
            return true;
        }
    },
    fast_five {
        @Override
        String getText() {
            return "First 5";
        }

        @Override
        boolean isValidPos(int i) {
            return true;
        }
    },
    corners {
        @Override
        String getText() {
            return "Corners";
        }

        @Override
        boolean isValidPos(int i) {
            // Cells are numbered row by row, five per row, so the four corners are 0, 4, 20 and
            // 24.
            return i == 0 || i == 4 || i == 20 || i == 24;
        }
    },
    row_1 {
        @Override
        String getText() {
            return "Row 1";
        }

        boolean isValidPos(int i) {
            // Row k covers cells 5(k-1) through 5k-1, so row 1 is cells 0 to 4.
            return i >= 0 && i < 5;
        }
    },
    row_2 {
        @Override
        String getText() {
            return "Row 2";
        }

        boolean isValidPos(int i) {
            return i >= 5 && i < 10;
        }
    },
    row_3 {
        @Override
        String getText() {
            return "Row 3";
        }

        boolean isValidPos(int i) {
            return i >= 10 && i < 15;
        }
    },
    row_4 {
        @Override
        String getText() {
            return "Row 4";
        }

        boolean isValidPos(int i) {
            return i >= 15 && i <20;
        }
    },
    row_5 {
        @Override
        String getText() {
            return "Row 5";
        }

        boolean isValidPos(int i) {
            return i >= 20 && i < 25;
        }
    };

    abstract String getText();
    abstract boolean isValidPos(int i);

    SlotPayout getPayout() {
        // Keys are "bingo_" plus the lowercased constant name, so corners looks up
        // "bingo_corners"; a pattern with no entry of its own falls back to the shared "bingo_row"
        // payout.
        SlotPayout slotPayout = SlotProbabilityModel.getReward("bingo_"+ StringUtils.toLowerCase(name()));
        if(slotPayout == null){
            slotPayout = SlotProbabilityModel.getReward("bingo_row");
        }
        return slotPayout;
    }

    int getRewardAmount() {
        return getPayout().quantity;
    }
    String getRewardResource() {
        return getPayout().reward;
    }
}
