package com.draviria.coreui;

/**
 * Dummy class for android non-present resources.
 */
public final class R {

	private R() {
	}
}
