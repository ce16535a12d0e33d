package com.draviria.db;

/**
 * The running game as background services see it: they borrow its database helper while they
 * work and give it back when done.
 */
public interface IGame {
	public void getHelper(String dbType, Class startedByRef);

	public void releaseHelper(String dbType, Class startedByRef);
}
