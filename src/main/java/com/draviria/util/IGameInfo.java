package com.draviria.util;

/**
 * Game-specific details registered with Utilities.setGameInfo; the shared layer only holds it.
 */
public interface IGameInfo {
}
