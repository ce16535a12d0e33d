package com.draviria.backend;

/**
 * The game's view of the connection: Utility asks it whether the network is up and tells it when
 * a request finally fails or succeeds again.
 */
public interface NetworkMonitor {
	public boolean isNetworkConnected();

	public boolean isConnectionError();

	/**
	 * Called on the request's thread after its last retry failed.
	 */
	public void blockOnConnectionError(ConnectionErrorType errorType);

	public void hideConnectionErrorPopup();
}
