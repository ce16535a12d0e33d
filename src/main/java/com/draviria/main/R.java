package com.draviria.main;

public final class R {
	private R() {
		// Empty
	}
}
