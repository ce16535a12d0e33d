package com.draviria.animaltown.feature.jackpot;

/**
 * Told when a jackpot answer of the server has reached JackpotInfo, on the render thread.
 */
public class JackpotNotifier {
	public interface JackpotListener {
		void onJackpotUpdate(JackpotInfo info);
	}
}
