package com.draviria.animaltown;

import com.badlogic.gdx.graphics.Camera;

/**
 * Moves the town's camera to a point over a given time. While a pan is pending the stage ignores
 * the player's drags and pans.
 */
public class PanHandler {

	private boolean panPending = false;
	private float startX, startY, targetX, targetY;
	private float duration, elapsed;

	public boolean isPanPending() {
		return panPending;
	}

	/**
	 * Starts moving the camera's centre to (x, y), in town coordinates, over the given
	 * milliseconds.
	 */
	public void panOverTime(int durationMillis, int x, int y) {
		Camera camera = KiwiGame.gameStage.getCamera();
		startX = camera.position.x;
		startY = camera.position.y;
		targetX = x;
		targetY = y;
		duration = Math.max(durationMillis, 1) / 1000f;
		elapsed = 0;
		panPending = true;
	}

	/**
	 * Drops a pending pan, as when a purchase moves the camera to the new asset itself.
	 */
	public void resetPanPending() {
		panPending = false;
	}

	public void updateCamera(float delta) {
		if (!panPending)
			return;
		elapsed = Math.min(elapsed + delta, duration);
		float progress = elapsed / duration;
		Camera camera = KiwiGame.gameStage.getCamera();
		camera.position.x = startX + (targetX - startX) * progress;
		camera.position.y = startY + (targetY - startY) * progress;
		if (elapsed >= duration)
			panPending = false;
	}
}
