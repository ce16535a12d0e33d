package com.draviria.util;

/**
 * Stored by ordinal under Config.POTENTIAL_HACKER: 0 means nothing was detected.
 */
public enum PotentialHacker {
	NONE, ROOT_USER, FREEDOM_USER
}
