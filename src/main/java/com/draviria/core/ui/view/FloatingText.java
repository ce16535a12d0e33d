package com.draviria.core.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.ShadowLabel;
import com.draviria.core.utility.Utility;

/**
 * Module for sliding Text upon receiving reward or consuming resources
 */

/**
 * This class is used to make the floating text animation. It has the following
 * states: fading, zigzaging and moving vertically upwards, vertical movement
 * and a custom animation.
 *
 * NOTE: The object of this class should never be instantiated directly, it  should take object from pool.
 * @see FloatingText#getFloatingText method, if you want to get object of this class.
 */
public class FloatingText extends Container implements ActionCompleteListener {

	/**
	 * A pooled instance keeps the duration from its last use. Only a positive value given to the
	 * six-argument initializer, or a call to setAnimationDuration, changes it.
	 */
	private             float                         animationDuration      = ANIMATION_TIME;
	/**
	 * The distances are scaled by AssetConfig and then truncated to whole units.
	 */
	private             int                           VERTICAL_DISTANCE      = (int) AssetConfig.scale(50f);
	private             int                           ZIGZAG_DISTANCE        = (int) AssetConfig.scale(6f);
	private             float                         ZIGZAG_ANIMATION_TIME  = 0.1f;
	public final        static float                  ANIMATION_TIME         = 2f;
	private             long                          startDelay;
	private             AnimationType                 animationType;
	private             Action                        customAction;
	private             ActionCompleteListener        secondaryListener      = null;
	private             ShadowLabel                   descLabel;
	/**
	 * One pool is shared by every floating text. An instance goes back into it when its animation
	 * completes.
	 */
	private             static FloatingTextPool       pool                   = new FloatingTextPool();

	/**
	 * Private so that instances come only from the pool through getFloatingText.
	 */
	private FloatingText() {
	}

	/**
	 * Returns an object of FloatingText class from pool.
	 * @param labelStyle
	 * @param text
	 * @param delay
	 * @param animationType
	 * @return
	 */
	public static FloatingText getFloatingText(Label.LabelStyle labelStyle, String text, long delay, AnimationType animationType) {
		return getFloatingText(labelStyle, text, delay, (NinePatch)null, animationType);
	}

	/**
	 * Returns an object of FloatingText class from pool.
	 * @param labelStyle
	 * @param text
	 * @param delay
	 * @param animationType
	 * @param animationDuration duration for the animation as it varies on every case
	 * @return
	 */
	public static FloatingText getFloatingText(Label.LabelStyle labelStyle, String text, long delay, AnimationType animationType, float animationDuration) {
		return getFloatingText(labelStyle, text, delay, (NinePatch)null, animationType, animationDuration);
	}

	/**
	 * Returns an object of FloatingText class from pool.
	 * @param labelStyle
	 * @param text
	 * @param delay
	 * @param background
	 * @param animationType
	 * @return
	 */
	public static FloatingText getFloatingText(Label.LabelStyle labelStyle, String text, long delay, NinePatch background, AnimationType animationType) {
		// obtain may return an instance used before. Initialization overwrites its text, style,
		// delay and type; its custom action and secondary listener were cleared when it completed.
		FloatingText floatingText = pool.obtain();
		floatingText.initializeFloatingText(labelStyle, text, delay, background, animationType);
		return floatingText;
	}

	/**
	 * Returns an object of FloatingText class from pool.
	 * @param labelStyle
	 * @param text
	 * @param delay
	 * @param background
	 * @param animationType
	 * @param animationDuration duration for the animation as it varies on every case
	 * @return
	 */
	public static FloatingText getFloatingText(Label.LabelStyle labelStyle, String text, long delay, NinePatch background, AnimationType animationType, float animationDuration) {
		FloatingText floatingText = pool.obtain();
		floatingText.initializeFloatingText(labelStyle, text, delay, background, animationType, animationDuration);
		return floatingText;
	}

	private void initializeFloatingText(Label.LabelStyle barLabelStyle, String text, long delay, NinePatch nine, AnimationType animationType, float animationDuration) {

		initializeLabel(text, barLabelStyle);
		this.startDelay = delay;
		this.animationType = animationType;
		// Zero or a negative duration keeps whatever duration the instance already had.
		if (animationDuration > 0) {
			this.animationDuration = animationDuration;
		}
		// Without a background, the size is not taken from the label.
		if (nine != null) {
			setBackground(new NinePatchDrawable(nine));
			setWidth(descLabel.getWidth());
			setHeight(descLabel.getHeight());
		}
		// Resets opacity to full at once, because a reused instance ended its last run faded to 0.
		// It is added with no completion listener, so finishing it does not free the instance.
		addAction(Actions.alpha(1f, 0f), null);
	}

	private void initializeFloatingText(Label.LabelStyle barLabelStyle, String text, long delay, NinePatch nine, AnimationType animationType) {

		initializeLabel(text, barLabelStyle);
		this.startDelay = delay;
		this.animationType = animationType;
		if (nine != null) {
			setBackground(new NinePatchDrawable(nine));
			setWidth(descLabel.getWidth());
			setHeight(descLabel.getHeight());
		}
		addAction(Actions.alpha(1f, 0f), null);
	}

	public void setAnimationDuration(float animationDuration) {
		this.animationDuration = animationDuration;
	}

	/**
	 * The label is built once per instance, and reuse only swaps its text and style.
	 */
	private void initializeLabel(String text, Label.LabelStyle barLabelStyle) {
		if (descLabel == null) {
			add(descLabel = new ShadowLabel(text, barLabelStyle)).expandX().center();
		} else {
			descLabel.setText(text);
			descLabel.setStyle(barLabelStyle);
		}
	}

	public void addShadow() {
		descLabel.setShadow(true);
	}

	/**
	 * Change the color of label.
	 * @param color
	 */
	public void setLabelColor(Color color) {
		descLabel.setColor(color);
	}

	/**
	 * Change the text of Label
	 * @param str
	 */
	public void setLabelText(String str) {
		descLabel.setText(str);
	}

	private void startZigZagVerticalMovingAnimation() {
		// Bounces up and back over 0.1 s each, then rises while fading. With the default 2 s, the
		// run takes 2.2 s after the start delay.
		addAction(Actions.delay(startDelay, Actions.sequence(Actions.moveBy(0, ZIGZAG_DISTANCE, ZIGZAG_ANIMATION_TIME),
															 Actions.moveBy(0, -ZIGZAG_DISTANCE, ZIGZAG_ANIMATION_TIME),
															 Actions.parallel(Actions.moveBy(0, VERTICAL_DISTANCE, animationDuration),
																			  Actions.alpha(0f, animationDuration)))), this);
	}

	private void startFadingAnimation() {
		addAction(Actions.delay(startDelay, Actions.parallel(Actions.alpha(0f, animationDuration))), this);
	}

	private void startVerticalMovingAnimation() {
		addAction(Actions.delay(startDelay, Actions.parallel(Actions.moveBy(0, VERTICAL_DISTANCE, animationDuration), Actions.alpha(0f, animationDuration))), this);
	}

	/**
	 * if we want custom animation for floating text then we should set this method.
	 * @param customAction
	 */
	public void setCustomAnimation(Action customAction) {
		this.customAction = customAction;
	}

	/**
	 * Called only if animation type is custom
	 */
	private void startCustomAnimation() {

		if (customAction == null) {
			return;
		}
		// Added with this instance as completion listener, so it is freed and removed when done.
		addAction(customAction, this);
	}

	/**
	 * type of animation is passed from above calling class
	 *
	 */
	public void startAnimation() {
		// The position is clamped before any movement starts.
		setPosition();
		// animationType must be set; a null value throws NullPointerException at the switch.
		switch (animationType) {
			case VERTICAL_MOVING: {
				startVerticalMovingAnimation();
				break;
			}
			case ZIGZAG_VERTICAL_MOVING: {
				startZigZagVerticalMovingAnimation();
				break;
			}
			case FADING: {
				startFadingAnimation();
				break;
			}
			case CUSTOM_ANIMATON: {
				startCustomAnimation();
				break;
			}
		}
	}

	public void startAnimation(ActionCompleteListener listener) {
		this.secondaryListener = listener;
		startAnimation();
	}

	/**
	 * set floating text position according to it's width and height
	 */
	public void setPosition() {
		// The horizontal and vertical positions are each kept within the viewport.
		if (getX() + getWidth() > Utility.getMainGame().getUIViewPortWidth()) {
			setX(Utility.getMainGame().getUIViewPortWidth() - getWidth());
		} else if (getX() < 0) {
			setX(0);
		}
		if (getY() + getHeight() > Utility.getMainGame().getUIViewPortHeight()) {
			setY(Utility.getMainGame().getUIViewPortHeight() - getHeight());
		} else if (getY() < 0) {
			setY(0);
		}
	}

	@Override
	public void click(IWidgetId actorId) {
		// Removes the text from the stage without returning it to the pool.
		remove();
	}

	/**
	 * Clears the pool of floating texts.
	 */
	public static void disposeOnFinish() {
		// Drops only the idle pooled instances; texts still animating are unaffected.
		pool.clear();
	}

	@Override
	public void onActionCompleted(Action action) {

		if (secondaryListener != null) {
			secondaryListener.onActionCompleted(action);
		}
		secondaryListener = null;
		customAction = null;
		// The secondary listener runs first, while the instance is still on stage. The instance is
		// then freed and detached.
		pool.free(this);
		remove();
	}

	public enum AnimationType {

		VERTICAL_MOVING, FADING, ZIGZAG_VERTICAL_MOVING, CUSTOM_ANIMATON
	}

	private static class FloatingTextPool extends Pool<FloatingText> {

		@Override
		protected FloatingText newObject() {
			return new FloatingText();
		}
	}
}
