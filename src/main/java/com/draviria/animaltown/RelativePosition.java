/*
 * Names four centre positions: top, right, left and bottom.
 */
package com.draviria.animaltown;

public enum RelativePosition {
    TOPCENTER,
    RIGHTCENTER,
    LEFTCENTER,
    BOTTOMCENTER
}
