package com.draviria.core.assets.utils;

/**
 * A point of an actor's bounds: its centre, an edge centre or a corner.
 */
public enum RelativePosition {
	CENTER, TOP, BOTTOM, LEFT, RIGHT, TOPLEFT, TOPRIGHT, BOTTOMLEFT, BOTTOMRIGHT, TOPCENTER, BOTTOMCENTER, LEFTCENTER, RIGHTCENTER
}
