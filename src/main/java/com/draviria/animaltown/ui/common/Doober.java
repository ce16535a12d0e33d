package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;

/**
 * A reward that pops out of an asset on the UI stage's doober group, waits, then flies to its
 * HUD counter. The player gets the item when the doober is trashed: on arrival, or at once when
 * the stage trashes every doober (on pause).
 */
public class Doober extends TextureAssetImage {

	public enum DooberState {
		POPPING_UP, WAITING, FLYING, DONE
	}

	/** Seconds of each half of the pop-out arc. */
	private static final float POP_TIME = 0.3f;
	/** Seconds a doober waits on the ground before it flies to the HUD by itself. */
	private static final float WAIT_TIME = 1f;
	private static final float FLY_TIME = 0.6f;

	/** Null until the doober is popped out; PlaceableActor skips doobers that already move. */
	public DooberState currentState = null;
	private final IGameItem gameItem;
	private final int quantity;

	private Doober(IGameItem gameItem, int quantity, TextureAsset asset) {
		super(asset);
		this.gameItem = gameItem;
		this.quantity = quantity;
		setTouchable(Touchable.enabled);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				flyToHud();
			}
		});
	}

	/**
	 * A doober for the given amount of the item, on the doober group; null when the item has no
	 * doober art.
	 */
	public static Doober getDoober(IGameItem gameItem, int quantity) {
		TextureAsset asset = gameItem.getDooberTextureAsset();
		if (asset == null)
			asset = gameItem.getDefaultDooberTextureAsset();
		if (asset == null)
			return null;
		Doober doober = new Doober(gameItem, quantity, asset);
		if (KiwiGame.uiStage != null)
			KiwiGame.uiStage.getDooberGroup().addActor(doober);
		return doober;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * Arcs through peak to end (UI stage coordinates), waits, then flies to the HUD.
	 */
	public void addActionOnPopOut(Vector2 peak, Vector2 end) {
		addAction(Actions.sequence(
				Actions.moveTo(peak.x, peak.y, POP_TIME),
				Actions.moveTo(end.x, end.y, POP_TIME),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						if (currentState == DooberState.POPPING_UP)
							currentState = DooberState.WAITING;
					}
				}),
				Actions.delay(WAIT_TIME),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						flyToHud();
					}
				})));
	}

	private void flyToHud() {
		if (currentState == DooberState.FLYING || currentState == DooberState.DONE)
			return;
		// Only a tap stops the arc: cleared from the arc's own last step, libGDX's Actor.act would
		// drop the flight added below.
		if (currentState == DooberState.POPPING_UP)
			clearActions();
		currentState = DooberState.FLYING;
		Vector2 target = gameItem.getDooberTerminationPoint();
		addAction(Actions.sequence(
				Actions.moveTo(target.x, target.y, FLY_TIME),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						trash();
					}
				})));
	}

	/**
	 * Gives the player the item, once, and removes the doober.
	 */
	public void trash() {
		if (currentState == DooberState.DONE)
			return;
		currentState = DooberState.DONE;
		clearActions();
		gameItem.addToUserGameItem(quantity);
		remove();
	}
}
