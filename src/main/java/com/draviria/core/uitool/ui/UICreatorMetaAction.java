/*
 * Stores named UI animations on an actor as a tree and plays them by deep copy. A root holder
 * (null event) sits in the actor's action list but does nothing when acted; its children are
 * holders keyed by event name, each wrapping the real actions. Attaching the root to an actor
 * registers a click listener when touchdown, touchup or tap children exist, and plays the
 * "default" event. playAnimation and the listener add fresh copies of a holder to the actor, so
 * the stored tree is left unchanged. serialize turns a tree into Java source that rebuilds it
 * through instance and the helper factories.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.actions.DeactivateWidgetAction;
import com.draviria.core.actions.ParticleEffectAction;
import com.draviria.core.uitool.AnimationInterpolationType;
import com.draviria.core.uitool.WidgetAction;
import com.draviria.core.utility.CoreLogger;

public class UICreatorMetaAction extends ParallelAction {

	/**
	 * Created lazily by addAction when a touchdown, touchup or tap child is added; setActor
	 * attaches it to the actor.
	 */
	private ActionClickListener clickListener;
	/**
	 * Reused by every getEventList call, so the array handed out is overwritten by the next call;
	 * unordered, initial capacity 1.
	 */
	private Array<String> tmpArray = new Array<String>(false,1);
	/**
	 * Null marks the root holder; getAction, addAction and copy(String) call equals on a child's
	 * event, so each child holder needs a non-null event.
	 */
	String event = null;

	/**
	 * Returning false without running the children keeps the holder in the actor's action list
	 * indefinitely, and its template actions never change the actor; only copies animate.
	 */
	@Override
	public boolean act(float delta) {
		return false;
	}

	/**
	 * ParallelAction's reset clears the child list; the empty body keeps the tree intact if the
	 * holder is ever reset.
	 */
	@Override
	public void reset() {

	}

	/**
	 * Deep copies this holder through copy() and adds it to the actor; a non-null listener runs
	 * after the copy finishes because both are wrapped in a sequence. Returns the copy, not the
	 * sequence.
	 */
	private ParallelAction addCopy(Actor actor, Action listener) {
		ParallelAction action = copy();

		if (listener == null)
			actor.addAction(action);
		else
			actor.addAction(Actions.sequence(action, listener));

		return action;
	}

	/**
	 * Actor.addAction calls this with the actor and clearActions calls it with null. On attach it
	 * hooks up the click listener, switches childrenOnly to enabled so the actor itself receives
	 * touches, and starts the default animation. Passing null only clears the field; the listener
	 * stays on the old actor.
	 */
	@Override
	public void setActor(Actor actor) {
		this.actor = actor;
		if (actor != null) {
			if (clickListener != null) {
				actor.addListener(clickListener);
				if (actor.getTouchable() == Touchable.childrenOnly)
					actor.setTouchable(Touchable.enabled);
			}

			UICreatorMetaAction defaultAction = getAction("default");

			if (defaultAction != null) {
				defaultAction.addCopy(this.actor, null);
			}
		}
	}

	/**
	 * Linear scan of direct children only; returns the first holder whose event equals the
	 * argument, or null. Children that are not holders are skipped.
	 */
	public UICreatorMetaAction getAction(String event) {
		for (Action action: getActions()) {
			if (action instanceof UICreatorMetaAction) {
				if (((UICreatorMetaAction)action).event.equals(event)) {
					return (UICreatorMetaAction)action;
				}
			}
		}

		return null;
	}

	public Array<String> getEventList() {
		Array<Action> actions = this.getActions();
		tmpArray.clear();

		for (Action action : actions) {
			if (action instanceof UICreatorMetaAction) {
				String event = ((UICreatorMetaAction) action).event;
				tmpArray.add(event);
			}
		}

		return tmpArray;
	}

	/**
	 * Returns null when the actor is null or carries no root holder.
	 */
	public static Array<String> getEventList (Actor actor) {
		if (actor == null) return null;

		UICreatorMetaAction root = getRootAction(actor);
		if (root != null) {
			return root.getEventList();
		}

		return null;
	}

	/**
	 * The root is the first holder with a null event in the actor's action list; all other actions
	 * are skipped.
	 */
	public static UICreatorMetaAction getRootAction(Actor actor) {
		if (actor == null) return null;

		if (actor.getActions().size > 0) {
			for (Action action: actor.getActions()) {
				if ((action instanceof UICreatorMetaAction)) {
					if (((UICreatorMetaAction)action).isRoot() == true)
						return (UICreatorMetaAction)action;
				}
			}
		}

		return null;
	}

	/**
	 * Drops every action on the actor, including running animation copies, while keeping the root
	 * holder in place.
	 */
	public static void clearAnimations(Actor actor) {
		if (actor == null) return;

		UICreatorMetaAction root = getRootAction(actor);
		//actors own animations
		Array<Action> actions = actor.getActions();
		if (actions.size > 0) {
			//delete old animations, keep the root without setting its actor again
			actions.removeValue(root, true);
			// Removing the root before clearActions stops it from receiving setActor(null); adding
			// it straight back to the array bypasses addAction, so setActor is not called again
			// and neither the listener nor the default animation is re-added.
			actor.clearActions();
			if (root != null) {
				actions.add(root);
			}
		}
	}

	/**
	 * Depth-first search for the first action whose runtime class is exactly clazz; subclasses do
	 * not match. Descends in order into ParallelAction children (sequences included) and into the
	 * single child of a DelegateAction such as delay or repeat; any other type yields null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T search (Action action, Class<T> clazz) {
		if (action == null) return null;

		if (action.getClass() == clazz) {
			return (T)action;
		}

		//inner wrapped actions by parallel
		if (action instanceof ParallelAction) {
			T found = null;

			ParallelAction parallelAction = (ParallelAction)action;
			Array<Action> actions = parallelAction.getActions();
			for (int i =0;i<actions.size;i++) {
				found = search(actions.get(i), clazz);

				if (found != null) {
					break;
				}
			}

			return found;

		}

		if (action instanceof DelegateAction) {
			return search(((DelegateAction)action).getAction(), clazz);
		}

		return null;
	}

	/**
	 * Plays the given holder directly, without looking up the actor's root.
	 */
	public static ParallelAction playAnimation(Actor actor, UICreatorMetaAction animation, Action listener) {
		return animation.addCopy(actor, listener);
	}

	/**
	 * Returns null when the actor has no root or the root has no such event; in that case the
	 * listener action is never run.
	 */
	public static ParallelAction playAnimation(Actor actor, String event, Action listener) {
		UICreatorMetaAction root = getRootAction(actor);
		if (root != null) {
			UICreatorMetaAction animation = root.getAction(event);
			if (animation != null) {
				return playAnimation(actor, animation, listener);
			}
		}

		return null;
	}

	/**
	 * Besides storing the child, routes holders named touchdown, touchup or tap into the matching
	 * click slot. A second holder with the same name takes over the slot while the first stays in
	 * the child list. Other names, including default, are only stored.
	 */
	@Override
	public void addAction(Action action) {
		super.addAction(action);

		if (action instanceof UICreatorMetaAction) {
			UICreatorMetaAction meta = (UICreatorMetaAction)action;


			if (meta.event.equals("touchdown")) {
				if (clickListener == null)
					clickListener = new ActionClickListener();
				clickListener.touchDownAction = meta;
			}
			else if (meta.event.equals("touchup")) {
				if (clickListener == null)
					clickListener = new ActionClickListener();
				clickListener.touchUpAction = meta;
			}
			else if (meta.event.equals("tap")) {
				if (clickListener == null)
					clickListener = new ActionClickListener();

				clickListener.tapAction = meta;
			}
		}

	}

	/**
	 * Removes the first match by identity anywhere under this holder, then empties any click slot
	 * that pointed to it, so a deleted holder is no longer played on touch.
	 */
	public void deleteAction (Action action) {

		deleteAction(action, this);
		if (clickListener != null) {
			if (clickListener.touchDownAction == action) clickListener.touchDownAction = null;
			if (clickListener.touchUpAction == action) clickListener.touchUpAction = null;
			if (clickListener.tapAction == action) clickListener.tapAction = null;
		}
	}

	/**
	 * Returns true once toDel is found. A ParallelAction's own children are checked before
	 * recursing into them; for a DelegateAction the wrapped action is detached with
	 * setAction(null), leaving the delegate itself in place.
	 */
	private boolean deleteAction (Action toDel, Action action) {
		if (action instanceof ParallelAction) {
			ParallelAction parallelAction = (ParallelAction)action;
			if (parallelAction.getActions().removeValue(toDel, true) == true) {
				return true;
			}
			else {
				for (Action child: parallelAction.getActions()) {
					if (deleteAction(toDel, child) == true) return true;
				}
			}
		}
		else if (action instanceof DelegateAction) {
			DelegateAction delegateAction = (DelegateAction)action;
			if (delegateAction.getAction() == toDel) {
				delegateAction.setAction(null);
				return true;
			}
			else {
				return deleteAction(toDel, delegateAction.getAction());
			}
		}
		return false;
	}

	/**
	 * Plays copies on the actor the listener is attached to, via getListenerActor. ClickListener
	 * calls clicked from within touchUp when the release counts as a tap, so on a tap the touchup
	 * copy is added before the tap copy.
	 */
	public static class ActionClickListener extends ClickListener {
		public UICreatorMetaAction tapAction;
		public UICreatorMetaAction touchDownAction;
		public UICreatorMetaAction touchUpAction;

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// The copy is added before ClickListener decides whether to handle the touch, so it
			// plays on every touch-down reaching this listener; super's return value is what keeps
			// touchUp and clicked arriving.
			if (touchDownAction != null) {
				touchDownAction.addCopy(event.getListenerActor(), null);
			}

			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			if (touchUpAction != null) {
				touchUpAction.addCopy(event.getListenerActor(), null);
			}

			super.touchUp(event, x, y, pointer, button);
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (tapAction != null) {
				tapAction.addCopy(event.getListenerActor(), null);
			}

			super.clicked(event, x, y);
		}

		
		
	}


	//HELPER

	public static WidgetAction getWidgetAction (String widgetName, String actionName) {
		// Actions.action takes the instance from libGDX's pool for the class, so both fields are
		// always set after obtaining it.
		WidgetAction action = Actions.action(WidgetAction.class);
		action.widgetName = widgetName;
		action.actionName = actionName;
		return action;
	}




	public static ColorAction getColorAction(float r, float g, float b, float a, float duration, Interpolation interpolation) {
		// The end color is set per component after creation, so any RGBA can be given without
		// building a Color; the start color is taken from the actor when the action begins.
		ColorAction action = Actions.color(Color.WHITE, duration, interpolation);
		action.getEndColor().set(r, g, b, a);
		return action;
	}

	public static DeactivateWidgetAction getDeactivateWidgetAction () {
		return Actions.action(DeactivateWidgetAction.class);
	}

	/**
	 * Position is stored unscaled; serialize multiplies it by this.scale in the emitted source,
	 * while copy passes it through unchanged.
	 */
	public static ParticleEffectAction getParticleEffectAction (String path, float x, float y, boolean isFront) {
		ParticleEffectAction action = Actions.action(ParticleEffectAction.class);
		action.setX(x);
		action.setY(y);
		action.setIsFront(isFront);
		action.setEffect(path);
		return action;
	}

	/**
	 * Merges this tree's event holders into the actor's existing root, adding only events the root
	 * lacks, then reattaches the result. Example: root with default and tap, this tree with tap
	 * and touchdown, so the root gains touchdown and keeps its own tap. With no root on the actor,
	 * this tree itself is attached. Every direct child of this tree must be a holder because of
	 * the cast.
	 */
	public void add (Actor actor) {
		UICreatorMetaAction root = getRootAction(actor);
		if (root == null) root = this;

		UICreatorMetaAction tree = root;

		//children append to root actor
		tree.setActor(null);

		Array<Action> actions = this.getActions();
		for (int i = 0; i < actions.size; i++) {
			UICreatorMetaAction meta = (UICreatorMetaAction)actions.get(i);
			if (tree.getAction(meta.event) == null) {
				tree.addAction(meta);
			}
		}

		// clearActions drops running animations; addAction then calls setActor on the tree, which
		// registers the click listener and replays default.
		actor.clearActions();
		actor.addAction(tree);
	}

	/**
	 * Each action goes through addAction, so touchdown, touchup and tap holders fill the click
	 * slots as they are added. A null event makes a root.
	 */
	public static UICreatorMetaAction instance (String event, Action... actions) {
		UICreatorMetaAction metaAction = new UICreatorMetaAction();
		metaAction.event = event;

		if (actions != null)
			for (int i =0;i<actions.length;i++) metaAction.addAction(actions[i]);

		return metaAction;
	}
	
	public String getEvent () {
		return event;
	}

	public void setEvent (String event) {
		this.event = event;
	}

	public boolean isRoot () {
		return this.event == null;
	}

	@Override
	public String toString() {
		return this.event == null ? "Animation Tree" : "Event : " + this.event;
	}

	public String serialize () {
		// Returns null for a holder with no children, otherwise the static form's output with no
		// indent.
		if (this.getActions().size == 0) return null;
		return serialize(this, "");
	}

	/**
	 * Emits Java source text that rebuilds the tree. Move and particle positions are multiplied by
	 * this.scale. Types not listed here contribute an empty string.
	 */
	public static String serialize (Action action, String tab) {
		String ret = "";
		String interpolationName = "null";

		if (action instanceof TemporalAction) {
			// Only TemporalAction subclasses carry an interpolation; a type reported as none is
			// written as the literal null.
			final AnimationInterpolationType interpolationType = AnimationInterpolationType.getType(((TemporalAction)action).getInterpolation());
			if (interpolationType != AnimationInterpolationType.none) {
				interpolationName = "Interpolation." + interpolationType.name();
			}
		}

		// Holders and sequences are both ParallelAction subclasses, so the holder check comes
		// first, then sequence. Each child goes on its own line, followed by ", " except for the
		// last.
		if (action instanceof ParallelAction) {
			if (action instanceof UICreatorMetaAction) {
				ret += tab + "UICreatorMetaAction.instance(\n";
				UICreatorMetaAction ui = (UICreatorMetaAction)action;
				if (ui.event != null) {
					ret += tab + "\t\t\"" + ui.event + "\",\n";
				}
				else {
					ret += tab + "\t\tnull,\n";
				}

			}
			else if (action instanceof SequenceAction) {
				ret += tab + "Actions.sequence(\n";
			}
			else {
				ret += tab + "Actions.parallel(\n";
			}

			Array<Action> actions = ((ParallelAction)action).getActions();
			for (int i = 0;i<actions.size;i++) {
				ret += tab + serialize(actions.get(i), tab + "\t");
				if (i < actions.size - 1) ret += ", ";
				ret += "\n";
			}

			ret += tab + "\t)";
		}
		else if (action instanceof MoveByAction) {
			MoveByAction p = (MoveByAction)action;
			ret += tab + "Actions.moveBy(this.scale * " + p.getAmountX() + "f, this.scale * " + p.getAmountY() + "f, " + p.getDuration() + "f, "
					+ interpolationName + ")";
		}
		else if (action instanceof MoveToAction) {
			MoveToAction p = (MoveToAction)action;
			ret += tab + "Actions.moveTo(this.scale * " + p.getX() + "f, this.scale * " + p.getY() + "f, " + p.getDuration() + "f, "
					+ interpolationName + ")";
		}
		else if (action instanceof RotateByAction) {
			RotateByAction p = (RotateByAction)action;
			ret += tab + "Actions.rotateBy(" + p.getAmount() + "f, " + p.getDuration() + "f, "
					+ interpolationName + ")";
		}
		else if (action instanceof RotateToAction) {
			RotateToAction p = (RotateToAction)action;
			ret += tab + "Actions.rotateTo(" + p.getRotation() + "f, " + p.getDuration() + "f, "
					+ interpolationName + ")";
		}
		else if (action instanceof ScaleToAction) {
			ScaleToAction p = (ScaleToAction)action;
			ret += tab + "Actions.scaleTo(" + p.getX() + "f, " + p.getY() + "f, " + p.getDuration() + "f, "
					+ interpolationName + ")";
		}
		else if (action instanceof ScaleByAction) {
			ScaleByAction p = (ScaleByAction)action;
			ret += tab + "Actions.scaleBy(" + p.getAmountX() + "f, " + p.getAmountY() + "f, " + p.getDuration() + "f, "
					+ interpolationName + ")";
		}
		else if (action instanceof ColorAction) {
			ColorAction p = (ColorAction)action;
			Color color = p.getEndColor();
			ret += tab + "UICreatorMetaAction.getColorAction(" + color.r + "f, " + color.g + "f, " + color.b + "f, " + color.a + "f, " + p.getDuration() + "f, "
					+ interpolationName + ")";
		}
		else if (action instanceof AlphaAction) {
			AlphaAction p = (AlphaAction)action;
			ret += tab + "Actions.alpha(" + p.getAlpha() + "f, " + p.getDuration() + "f, "
					+ interpolationName + ")";
		}
		else if (action instanceof DelayAction) {
			DelayAction p = (DelayAction)action;
			// A delay with no wrapped action uses the one-argument form; otherwise the wrapped
			// action is written nested one tab deeper.
			if (p.getAction() == null) {
				ret += tab + "Actions.delay("+ p.getDuration() +"f)";
			}
			else {
				ret += tab + "Actions.delay(" + p.getDuration() + "f, \n";
				ret += tab + serialize(p.getAction(), tab + "\t") + "\n";
				ret += tab + "\t)";
			}
		}
		else if (action instanceof RepeatAction) {
			RepeatAction p = (RepeatAction)action;
			ret += tab + "Actions.repeat(" + p.getCount() + ", \n";
			ret += tab + serialize(p.getAction(), tab + "\t") + "\n";
			ret += tab + "\t)";
		}
		else if (action instanceof ParticleEffectAction) {
			ParticleEffectAction p = (ParticleEffectAction)action;
			ret += tab + "UICreatorMetaAction.getParticleEffectAction( \"" + p.getFileName() + "\", this.scale * " + p.getX() + "f, this.scale * " + p.getY() + "f, " + p.getIsFront() + ")";
		}
		else if (action instanceof WidgetAction) {
			WidgetAction p = (WidgetAction)action;
			ret += tab + "UICreatorMetaAction.getWidgetAction(\"" + p.widgetName + "\", \"" + p.actionName + "\")";
		}
		else if (action instanceof DeactivateWidgetAction) {
			ret += tab + "UICreatorMetaAction.getDeactivateWidgetAction()";
		}



		return ret;
	}


	/**
	 * The cast holds because copying a holder always yields a plain parallel.
	 */
	public ParallelAction copy () {
		return (ParallelAction)copy(this);
	}

	/**
	 * Copies the child holder whose event matches, or the whole tree when event is null or
	 * unmatched. The tree is serialized and logged through CoreLogger.debug on every call, before
	 * the lookup.
	 */
	public Action copy (String event) {

		
		CoreLogger.debug("\n" + serialize());

		if (event != null) {
			for (Action action : this.getActions()) {
				UICreatorMetaAction animation = (UICreatorMetaAction)action;
				if (animation.event.equals(event)) {
					return copy(animation);
				}
			}
		}

		return copy(this);
	}
	
	/**
	 * Deep copy for playback. Meta holders become plain parallels, so event names and click slots
	 * are not carried. Types without a branch become zero-length delays.
	 */
	public static Action copy (Action target) {
		// Starting from this delay also gives a non-null result for a null target.
		Action copyTarget = Actions.delay(0);
			
		if (target instanceof ParallelAction) {
			Array<Action> actions = ((ParallelAction) target).getActions();
			// SequenceAction extends ParallelAction, so it is told apart inside this branch;
			// holders fall through to a plain parallel.
			if (target instanceof SequenceAction) {
				copyTarget = Actions.sequence();
			}
			else {
				copyTarget = Actions.parallel();
			}
			
			for (int i = 0; i < actions.size; i++) {
				Action next = actions.get(i);
				((ParallelAction) copyTarget).addAction(copy(next));
			}
		}
		else if (target instanceof MoveByAction) {
			MoveByAction p = (MoveByAction)target;
			// The leaf branches leave interpolation out; the block after the chain copies it onto
			// every TemporalAction copy made from a TemporalAction.
			copyTarget = Actions.moveBy(p.getAmountX(), p.getAmountY(),p.getDuration()); 
		}
		else if (target instanceof MoveToAction) {
			MoveToAction p = (MoveToAction)target;
			copyTarget = Actions.moveTo(p.getX(), p.getY(),p.getDuration());
		}
		else if (target instanceof RotateByAction) {
			RotateByAction p = (RotateByAction)target;
			copyTarget = Actions.rotateBy(p.getAmount(), p.getDuration());
		}
		else if (target instanceof RotateToAction) {
			RotateToAction p = (RotateToAction)target;
			copyTarget = Actions.rotateTo(p.getRotation(), p.getDuration());
		}
		else if (target instanceof ScaleToAction) {
			ScaleToAction p = (ScaleToAction)target;
			copyTarget = Actions.scaleTo(p.getX(), p.getY(), p.getDuration());
		}
		else if (target instanceof ScaleByAction) {
			ScaleByAction p = (ScaleByAction)target;
			copyTarget = Actions.scaleBy(p.getAmountX(), p.getAmountY(), p.getDuration());
		}
		else if (target instanceof ColorAction) {
			ColorAction p = (ColorAction)target;
			copyTarget = Actions.color(p.getEndColor(), p.getDuration());
		}
		else if (target instanceof AlphaAction) {
			AlphaAction p = (AlphaAction)target;
			copyTarget = Actions.alpha(p.getAlpha(), p.getDuration());
		}
		else if (target instanceof DelayAction) {
			DelayAction p = (DelayAction)target;
			Action subAction = p.getAction();
			if (subAction == null) {
				copyTarget = Actions.delay(p.getDuration());
			}
			else {
				copyTarget = Actions.delay(p.getDuration(), copy(subAction));
			}
		}
		else if (target instanceof RepeatAction) {
			RepeatAction p = (RepeatAction)target;
			// A RepeatAction with no wrapped action is copied as repeating a zero-length delay,
			// since copy(null) returns one.
			copyTarget = Actions.repeat(p.getCount(), copy(p.getAction()));
		}
		else if (target instanceof ParticleEffectAction) {
			ParticleEffectAction p = (ParticleEffectAction)target;
			copyTarget = getParticleEffectAction(p.getFileName(), p.getX(), p.getY(), p.getIsFront());
		}
		else if (target instanceof WidgetAction) {
			WidgetAction p = (WidgetAction)target;
			copyTarget = getWidgetAction(p.widgetName, p.actionName);
		}
		else if (target instanceof DeactivateWidgetAction) {
			copyTarget = getDeactivateWidgetAction();
		}


		//copy interpolation
		if ((target instanceof TemporalAction) && (copyTarget instanceof TemporalAction)) {
			((TemporalAction)copyTarget).setInterpolation(((TemporalAction) target).getInterpolation());
		}
		
		return copyTarget;
	}





}
