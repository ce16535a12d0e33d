package com.draviria.coream;

/**
 * Dummy class for android non-present resources.
 */
public final class R {

	private R() {
	}
}
