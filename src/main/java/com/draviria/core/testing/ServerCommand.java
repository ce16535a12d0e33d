package com.draviria.core.testing;

/**
 * Commands the automation testing server takes, each with the number of arguments that follow it
 * on the command line.
 */
public enum ServerCommand {
	MODIFYDB(1), GETTEXTFORWIDGETID(1), CLEARALLPOPUPS(0), REFRESHCACHE(1), CLEARALLDEBRIS(0), DBSECURITYOFF(0),
	CHANGECONFIGVALUE(3), ZOOMIN(0), ZOOMOUT(0);

	private final int argsLength;

	ServerCommand(int argsLength) {
		this.argsLength = argsLength;
	}

	public int getArgsLength() {
		return argsLength;
	}
}
