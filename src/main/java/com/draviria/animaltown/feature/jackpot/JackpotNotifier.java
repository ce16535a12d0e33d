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
 * Fetches the running jackpot (pot, tickets sold, draw time) into JackpotInfo and tells the
 * listeners on the render thread.
 */
public class JackpotNotifier implements GameServerNotifier {
	public interface JackpotListener {
		void onJackpotUpdate(JackpotInfo info);
	}

	private static JackpotNotifier instance;
	final List<JackpotListener> listeners = new ArrayList<JackpotListener>();

	public static JackpotNotifier getInstance() {
		if (instance == null)
			instance = new JackpotNotifier();
		return instance;
	}

	public static void disposeOnFinish() {
		instance = null;
	}

	public void addListener(JackpotListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(JackpotListener listener) {
		listeners.remove(listener);
	}

	public void fetch() {
		ServerApi.takeAction(ServerAction.JACKPOT, null, this, true, JackpotPopup.JackpotAction.FETCH);
	}

	void notifyListeners() {
		for (JackpotListener listener : new ArrayList<JackpotListener>(listeners))
			listener.onJackpotUpdate(JackpotInfo.getCurrent());
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		final Map<String, String> parameters = response.getParameters();
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				JackpotInfo.getCurrent().update(parameters);
				notifyListeners();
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
