/*
 * Asks the server for the jackpot reward action. When the answer arrives, it merges the answer's
 * parameters into the shared JackpotInfo and tells each registered listener, with both steps
 * inside a runnable handed to CustomRunnable. A single lazily built instance holds the listener
 * list until disposeOnFinish drops it.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks the server to work out the player's rewards of the last jackpot draw, puts the answer into
 * JackpotInfo and tells the listeners.
 */
public class JackpotUserNotifier implements GameServerNotifier {
	private static JackpotUserNotifier instance;
	final List<JackpotNotifier.JackpotListener> listeners = new ArrayList<JackpotNotifier.JackpotListener>();

	public static JackpotUserNotifier getInstance() {
		if (instance == null)
			instance = new JackpotUserNotifier();
		return instance;
	}

	public static void disposeOnFinish() {
		instance = null;
	}

	public void addListener(JackpotNotifier.JackpotListener listener) {
		// A listener added twice is still notified only once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(JackpotNotifier.JackpotListener listener) {
		listeners.remove(listener);
	}

	public void fetchRewards() {
		ServerApi.takeAction(ServerAction.JACKPOT, null, this, true, JackpotPopup.JackpotAction.REWARD);
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		final Map<String, String> parameters = response.getParameters();
		// The parameters are read now but applied inside the runnable, so JackpotInfo and the
		// listeners are touched there and not in the response callback.
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				JackpotInfo.getCurrent().update(parameters);
				// Iterates over a copy so a listener can remove itself while it is being notified.
				for (JackpotNotifier.JackpotListener listener : new ArrayList<JackpotNotifier.JackpotListener>(listeners))
					listener.onJackpotUpdate(JackpotInfo.getCurrent());
			}
		});
	}

	@Override
	public void onGameServerRequestFailure() {
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
