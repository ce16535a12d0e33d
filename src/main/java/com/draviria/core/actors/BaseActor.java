/*
 * Base for actors that can be touched and culled by the viewport. It adds helpers for center
 * distance and for converting to screen coordinates. Each input event other than enter or exit
 * takes a gesture listener from a static pool, binds it to this actor and installs it before the
 * event is dispatched. The touch-up callback uninstalls the listener, resets it and returns it to
 * the pool. Gestures reach the subclass through onTap, tap, onRightClick, onTouchDragged and
 * longPress.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.utility.ActorUtility;
import com.draviria.core.utility.Utility;

/**
 * Core Service Actor.
 *
 */
public abstract class BaseActor extends TextureAssetImage implements ViewportCullableActor {
	/**
	 * All BaseActors share one pool. It starts with 5 listeners and keeps at most 10 free ones; a
	 * libGDX Pool discards any listener freed beyond that number.
	 */
	private static BaseActorListenerPool listenerPool = new BaseActorListenerPool(5, 10);
	/**
	 * Created on first use and reused. Each getCenter call overwrites it, so callers must copy it
	 * if they need to keep the value.
	 */
	protected Vector2 			center;
	public boolean 				isViewportVisible = true;

	public BaseActor(String id, TextureAsset asset, TextureAsset assetLowRes) {
		// Low-resolution assets are scaled to fit, and full-resolution assets are drawn unscaled.
		super(asset, assetLowRes, true, asset.isLowResAsset() ? Scaling.fit : Scaling.none, id);

		setTouchable(Touchable.enabled);
	}

	public BaseActor(String id, TextureAsset asset, TextureAsset assetLowRes, boolean backed) {
		super(asset, assetLowRes, true, asset.isLowResAsset() ? Scaling.fit : Scaling.none, Align.center, id, backed);

		setTouchable(Touchable.enabled);
	}

	public Vector2 getCenter() {
		if (center == null) {
			center = new Vector2();
		}
		center.set(getX() + (getWidth()/2), getY() + (getHeight()/2));
		return center;
	}

	public abstract AnimationPartImage addEffect (IPooledEffect effect, 
			float x, float y, float width, float height,
			boolean drawBehindActor);
	public abstract AnimationPartImage addEffect (IPooledEffect effect, 
			float x, float y, float width, boolean drawBehindActor);
	public abstract AnimationPartImage addEffect (IPooledEffect effect, 
			float x, float y, boolean drawBehindActor);
	public abstract AnimationPartImage addEffect (IPooledEffect effect, 
			Actor follow,boolean drawBehindActor);
	public abstract AnimationPartImage addEffect (IPooledEffect effect, boolean drawBehindActor);

	@Override
	public boolean isViewportVisible() {
		return isViewportVisible;
	}

	@Override
	public void setViewportVisible(boolean isVisible) {
		isViewportVisible = isVisible;
	}

	@Override
	public Rectangle getBoundingRectangle() {
		/* Favor the drawable size over the actor so that we include position too */
		if (getDrawable() != null) {
			return getDrawable().getBoundingRectangle();
		}
		// Rectangle.tmp is a shared static rectangle. The next use overwrites it.
		Rectangle.tmp.set(getX() + getOffsetX(), getY() + getOffsetY(), getWidth(), getHeight());
		return Rectangle.tmp;
	}

	public void show() {
		this.fadeIn();
		setVisible(true);
	}

	public void hide() {
		setVisible(false);
	}

	public Vector2 toScreenCoordinates(Vector2 position) {
		ActorUtility.localToStageCoordinates(this, position);
		// Needs the actor to be on a stage, and uses the stage batch's transform matrix.
		this.getStage().toScreenCoordinates(position, getStage().getSpriteBatch().getTransformMatrix());
		return position;
	}

	public Vector2 stageToScreenCoordinates(Vector2 position) {
		ActorUtility.localToStageCoordinates(this, position);

		// Without a stage, the position stays in stage coordinates.
		if (getStage() == null) {
			return position;
		}

		getStage().stageToScreenCoordinates(position);

		return position;
	}

	public Vector2 toScreenCoordinates(RelativePosition position, Vector2 out) {
		return toScreenCoordinates(getRelativeCoordinates(position, out));
	}

	public Vector2 stageToScreenCoordinates(RelativePosition position, Vector2 out) {
		return stageToScreenCoordinates(getRelativeCoordinates(position, out));
	}

	/**
	 * Gives a point on the image edge in image-local space, offset by the image origin. For
	 * example, an image at (10, 20) of size 100x50 with TOP gives (50, 50) + (10, 20) = (60, 70).
	 * Values not listed map to bottom center.
	 */
	protected Vector2 getRelativeCoordinates(RelativePosition position, Vector2 out) {
		switch (position) {
		case RIGHT:
		case RIGHTCENTER:
			out.set(getImageWidth(), getImageHeight() / 2f);
			break;
		case LEFT:
		case LEFTCENTER:
			out.set(0, getImageHeight() / 2f);
			break;
		case TOP:
		case TOPCENTER:
			out.set(getImageWidth() / 2f, getImageHeight());
			break;
		default:
			out.set(getImageWidth() / 2f, 0);
			break;
		}

		return out.add(getImageX(), getImageY());
	}

	public float distanceFrom(CoreTileActor actor) {
		return (float) Math.sqrt(squareDistanceFrom(actor));
	}

	/**
	 * Distances are measured from center to center. The squared form avoids a square root. For
	 * example, centers at (0, 0) and (3, 4) give 25, and distanceFrom returns 5.
	 */
	public float squareDistanceFrom(CoreTileActor actor) {
		return squareDistanceFrom(actor.getX() + (actor.getWidth()/2), actor.getY() + (actor.getHeight()/2));
	}

	public float squareDistanceFrom(Actor actor) {
		return squareDistanceFrom(actor.getX() + (actor.getWidth()/2), actor.getY() + (actor.getHeight()/2));
	}

	public float squareDistanceFrom(float x, float y) {
		float dx = (getX() + (getWidth()/2)) - x, dy = (getY() + (getHeight()/2)) - y;
		return dx*dx + dy*dy;
	}
	
	@Override
	public void onTap(InputEvent event, float x, float y, int tapCount) {
		super.onTap(event, x, y, tapCount);
		// In purchase mode, tap() is not called.
		if( !Utility.getMainGame().isPurchaseMode() ) {
			tap(x, y, tapCount);
		}
	}
	
	@Override
	public void onTouchUp(InputEvent event, float x, float y,
			int pointer, int button) {
		// touchUp passes -1 as the pointer, so this runs once per gesture and gives the pooled
		// listener back before another event takes a new one.
		removeListener(eventListener);
		if(eventListener != null) {
			((BaseActorGestureListener)eventListener).getGestureDetector().reset();
			listenerPool.free((BaseActorGestureListener)eventListener);
			eventListener = null;
		}
	}
	
	@Override
	public boolean fire(Event event) {
		// Enter and exit events, and events that are not input events, do not take a listener.
		InputEvent.Type type = event instanceof InputEvent ? ((InputEvent)event).getType() : null;
		if(type != null && type != InputEvent.Type.enter && type != InputEvent.Type.exit){
			// A fresh pooled listener is bound to this actor before the event is dispatched.
			BaseActorGestureListener eventListener = listenerPool.obtain();
			eventListener.setBaseActor(this);
			setInputListener(eventListener);
		}
		return super.explicitEventFire(event);
	}
	
	/**
	 * Invoked when onTap event of {@link BaseActorGestureListener} fires
	 * and the game is not in purchase mode.
	 * @param x
	 *            X-coordinate on scene.
	 * @param y
	 *            Y-coordinate on scene.
	 * @param tapCount
	 *            Indicates the number of consequent taps.
	 */
	abstract public void tap(float x, float y, int tapCount);
	
	/**
	 * Called when a long press is detected on this actor.
	 * @return whether the long press was handled.
	 */
	protected boolean longPress(Actor actor, float x, float y) {
		return false;
	}
	
	/**
	 * Forwards gesture events to its {@link BaseActor}.
	 */
	public static class BaseActorGestureListener extends ActorGestureListener {
		BaseActor baseActor = null;
		public BaseActorGestureListener() {
			// ActorGestureListener settings: tap half-size 40, tap count interval 0.4 s, long
			// press after 1.1 s, maximum fling delay 0.15 s.
			super(40, 0.4f, 1.1f, 0.15f);
		}

		public void setBaseActor(BaseActor baseActor) {
			this.baseActor = baseActor;
		}

		@Override
		public void touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// The actor sees the touch-down before gesture tracking starts.
			baseActor.onTouchDown(event, x, y, pointer, button);
			super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			super.touchUp(event, x, y, pointer, button);
			// Runs after the gesture detector has processed the release, so a tap found there is
			// delivered before the listener is returned to the pool.
			baseActor.onTouchUp(event, x, y, -1, button);
		}

		@Override
		public void tap(InputEvent event, float x, float y, int count,
				int button) {
			super.tap(event, x, y, count, button);
			// On desktop, a right-button tap goes only to onRightClick.
			if(Gdx.app.getType() == Application.ApplicationType.Desktop && button == Buttons.RIGHT)
				baseActor.onRightClick();
			else
				baseActor.onTap(event, x, y, count);
		}

		@Override
		public void pan(InputEvent event, float x, float y, float deltaX,
				float deltaY) {
			super.pan(event, x, y, deltaX, deltaY);
			// Pan movement reaches the actor as a drag with pointer -1.
			baseActor.onTouchDragged(event, x, y, -1);
		}

		@Override
		public boolean longPress(Actor actor, float x, float y) {
			super.longPress(actor, x, y);
			// The base implementation returns false, so a long press counts as unhandled unless a
			// subclass overrides it.
			return  baseActor.longPress(actor, x, y);
		}

		/**
		 * Ignores non-input events. Touch drags are only handled by the default implementation
		 * if the actor's handleTouchDrag() returns <code>true</code>.
		 */
		@Override
		public boolean handle(Event event) {
			if (!(event instanceof InputEvent)) {
				return false;
			}
			
			InputEvent ie = (InputEvent) event;
			
			switch (ie.getType()) {
				case touchDragged:
					// When this returns false, drags never reach the gesture detector, so pans are
					// not reported.
					boolean handleTouchDrag = baseActor.handleTouchDrag();
					if (handleTouchDrag) {
						return super.handle(event);
					} else {
						return handleTouchDrag;
					}

				default:
					break;
			}
			return super.handle(event);
		}
		
	}
	
	public static class BaseActorListenerPool extends Pool<BaseActorGestureListener> {
		@Override
		protected BaseActorGestureListener newObject() {
			return new BaseActorGestureListener();
		}

		public BaseActorListenerPool(int initialSize, int maxSize) {
			super(initialSize, maxSize);
		}

		@Override
		public void free(BaseActorGestureListener object) {
			// Only delegates. The caller resets the gesture detector before freeing the listener.
			super.free(object);
		}
	}
}
