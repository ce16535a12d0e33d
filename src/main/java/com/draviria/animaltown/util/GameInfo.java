package com.draviria.animaltown.util;

import com.draviria.util.IGameInfo;

/**
 * This game's information for the shared library.
 */
public class GameInfo implements IGameInfo {
}
