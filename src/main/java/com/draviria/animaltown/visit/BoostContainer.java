/*
 * UI container that places a boost arrow above a placeable actor on the game stage's active mode
 * group. When clicked, it boosts that actor if the actor allows a boost. attach must run before
 * any click, since click reads the actor that attach stores.
 */
package com.draviria.animaltown.visit;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class BoostContainer extends Container implements IClickListener {

	protected PlaceableActor associatedPlaceableActor;
	public Container calloutContainer;

	public BoostContainer () {
		super();
		this.setName(WidgetId.BOOST_CONTAINER.getName());
	}

	@Override
	public void click (IWidgetId widgetId) {
		if (associatedPlaceableActor.canBoost()) {
			associatedPlaceableActor.boost();
		}

	}

	@Override
	protected boolean handleTouchDrag () {
		return false;
	}

	public void attach (PlaceableActor actor) {
		this.associatedPlaceableActor = actor;

		calloutContainer = new Container(UiAsset.ARROW, WidgetId.BOOST);
		calloutContainer.setTouchable(Touchable.enabled);
		calloutContainer.setListener(actor);
		calloutContainer.addListener(calloutContainer.getListener());

		this.add(calloutContainer);
		// Centres a 100-unit span over the actor: an actor 300 wide at x=50 gives 50 + (300 - 100)
		// * 0.5 = 150.
		this.setX(actor.getX() + ((actor.getWidth() - 100) * 0.5f));

		// Sits on top of the actor, but never more than CONTAINER_ATTACH_MAX_HEIGHT above its y,
		// so tall actors keep the arrow near their base.
		this.setY(actor.getY()
			+ (actor.getHeight() > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : actor.getHeight()));

		KiwiGame.gameStage.activeModeGroup.addActor(this);

	}
}
