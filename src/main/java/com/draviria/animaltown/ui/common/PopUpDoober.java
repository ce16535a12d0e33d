package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.FloatingText;

/**
 * A reward shown inside a popup: the item's doober art with "+quantity" floating up, gone after
 * its time-out. It only shows the reward; the caller credits it.
 */
public class PopUpDoober extends Container implements ActionCompleteListener {

	private static final float POP_TIME = 0.2f;
	private static final float FADE_TIME = 0.3f;

	private final int quantity;
	private final Container parentContainer;
	private final ActionCompleteListener listener;
	private float dooberTimeOut = 1f;
	private Label.LabelStyle floatingTextStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE);
	private FloatingText.AnimationType floatingTextAnimation = FloatingText.AnimationType.VERTICAL_MOVING;
	private Action floatingTextAction;
	private long floatingTextDelay = 0;
	private float floatingTextDuration = 0;

	private PopUpDoober(TextureAsset asset, int quantity, Container parent, ActionCompleteListener listener) {
		super();
		this.quantity = quantity;
		this.parentContainer = parent;
		this.listener = listener;
		add(new TextureAssetImage(asset));
		pack();
	}

	/**
	 * A doober for the item, to be shown in parent; null when the item has no doober art. The
	 * listener, if any, hears when the doober is gone.
	 */
	public static PopUpDoober getDoober(IGameItem gameItem, int quantity, Container parent, ActionCompleteListener listener) {
		TextureAsset asset = gameItem.getDooberTextureAsset();
		if (asset == null)
			asset = gameItem.getDefaultDooberTextureAsset();
		if (asset == null)
			return null;
		return new PopUpDoober(asset, quantity, parent, listener);
	}

	public void setDooberTimeOut(float seconds) {
		this.dooberTimeOut = seconds;
	}

	public void setFloatingTextProperty(Label.LabelStyle style, FloatingText.AnimationType animationType, Action customAction, long delay, float duration) {
		this.floatingTextStyle = style;
		this.floatingTextAnimation = animationType;
		this.floatingTextAction = customAction;
		this.floatingTextDelay = delay;
		this.floatingTextDuration = duration;
	}

	public void setInitialPosition(int x, int y) {
		setX(x);
		setY(y);
	}

	/**
	 * Adds the doober at the middle of its parent (until setInitialPosition moves it), pops it
	 * up, shows the quantity and removes it after the time-out.
	 */
	public void popupDoober() {
		setX((parentContainer.getWidth() - getWidth()) / 2);
		setY((parentContainer.getHeight() - getHeight()) / 2);
		setOrigin(getWidth() / 2, getHeight() / 2);
		setScale(0.5f);
		parentContainer.addActor(this);

		FloatingText text = FloatingText.getFloatingText(floatingTextStyle, "+" + quantity, floatingTextDelay, floatingTextAnimation, floatingTextDuration);
		if (floatingTextAction != null)
			text.setCustomAnimation(floatingTextAction);
		text.setX(getX() + getWidth() / 2);
		text.setY(getY() + getHeight());
		parentContainer.addActor(text);
		text.startAnimation();

		addAction(Actions.sequence(Actions.scaleTo(1f, 1f, POP_TIME), Actions.delay(dooberTimeOut), Actions.alpha(0f, FADE_TIME)), this);
	}

	@Override
	public void onActionCompleted(Action action) {
		remove();
		if (listener != null)
			listener.onActionCompleted(action);
	}
}
