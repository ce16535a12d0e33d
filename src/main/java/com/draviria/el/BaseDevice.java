package com.draviria.el;

/**
 * The device the game runs on, as SharedConfig.device holds it; platforms subclass it.
 */
public class BaseDevice {
}
