package com.draviria.animaltown.backend;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The game's answer to a server call that failed for good: it shows the connection error popup
 * and holds the calling request until the player retries (the popup's button, or the app coming
 * back to the front), when the held request gets another round of tries.
 */
public class NetworkMonitorImpl implements NetworkMonitor {

	private volatile boolean connectionError = false;

	@Override
	public boolean isNetworkConnected() {
		return KiwiGame.deviceApp == null || KiwiGame.deviceApp.isNetworkConnected();
	}

	@Override
	public boolean isConnectionError() {
		return connectionError;
	}

	@Override
	public void blockOnConnectionError(final ConnectionErrorType errorType) {
		boolean alreadyShown;
		synchronized (this) {
			alreadyShown = connectionError;
			connectionError = true;
		}
		KiwiGame.connectionErrorType = errorType;
		KiwiGame.connectionErrorTypeForBI = errorType.toString();
		if (!alreadyShown) {
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					if (KiwiGame.uiStage == null || !connectionError) {
						return;
					}
					ConnectionErrorPopup popup = new ConnectionErrorPopup(errorType);
					KiwiGame.uiStage.connectionErrorPopup = popup;
					PopupGroup.getInstance().addPopUp(popup);
				}
			});
		}
		// the render thread is never held; a request thread waits here until the player retries
		if (!KiwiGame.isGLThread() && KiwiGame.serverSyncManager != null) {
			KiwiGame.serverSyncManager.pause();
		}
	}

	@Override
	public void hideConnectionErrorPopup() {
		connectionError = false;
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (KiwiGame.uiStage != null && KiwiGame.uiStage.connectionErrorPopup != null) {
					if (KiwiGame.uiStage.connectionErrorPopup.isVisible()) {
						KiwiGame.uiStage.connectionErrorPopup.stash(false);
					}
					KiwiGame.uiStage.connectionErrorPopup = null;
				}
			}
		});
	}
}
