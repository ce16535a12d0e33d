/*
 * Builds a Maze: picks an entrance on the bottom row and an exit on the top row, then carves
 * passages by depth-first backtracking from the entrance, setting both directions of each passage.
 */
package com.draviria.animaltown.dungeon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Carves a perfect maze (one path between any two tiles) by a randomised depth-first walk.
 */
public class MazeGenerator {
    static Random random = new Random();

    public static Maze generateMaze(int rows, int cols, MazeActionListener listener) {
        int size = rows * cols;
        boolean[][] passages = new boolean[size][size];
        boolean[] visited = new boolean[size];
        // Column times rows plus rows minus 1 is that column's bottom tile; with 4 rows, column 2
        // gives 11.
        int entrance = random.nextInt(cols) * rows + rows - 1;
        // Column times rows is that column's row 0, the top.
        int exit = random.nextInt(cols) * rows;

        List<Integer> stack = new ArrayList<Integer>();
        stack.add(entrance);
        visited[entrance] = true;
        while (!stack.isEmpty()) {
            int current = stack.get(stack.size() - 1);
            List<Integer> next = new ArrayList<Integer>();
            for (int neighbour : getNeighbours(current, rows, cols)) {
                if (!visited[neighbour])
                    next.add(neighbour);
            }
            // A tile with no unvisited neighbour is popped so the walk backs up; it ends once
            // every tile of the grid is visited.
            if (next.isEmpty()) {
                stack.remove(stack.size() - 1);
                continue;
            }
            Collections.shuffle(next, random);
            int chosen = next.get(0);
            passages[current][chosen] = passages[chosen][current] = true;
            visited[chosen] = true;
            stack.add(chosen);
        }
        return new Maze(rows, cols, passages, entrance, exit, listener);
    }

    static List<Integer> getNeighbours(int position, int rows, int cols) {
        List<Integer> neighbours = new ArrayList<Integer>();
        int col = position / rows, row = position % rows;
        // Up and down move by one within a column, left and right by rows; with 4 rows and 3
        // columns, tile 5 gets 4, 6, 1 and 9.
        if (row > 0) neighbours.add(position - 1);
        if (row < rows - 1) neighbours.add(position + 1);
        if (col > 0) neighbours.add(position - rows);
        if (col < cols - 1) neighbours.add(position + rows);
        return neighbours;
    }
}
