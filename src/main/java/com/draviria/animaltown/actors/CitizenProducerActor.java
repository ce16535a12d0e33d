/*
 * Building actor that produces a walking citizen or a ship. The Citizen is looked up lazily from
 * the asset. Producing initializes the citizen actor, places it waving on the building's primary
 * tile and starts continuous animations on every associated actor. A citizen is produced at setup
 * when the saved state is already past the trigger activity's state, or after a transition that
 * reaches the trigger; the first unlock also schedules a new-citizen popup. Deleting the building
 * removes the citizen actor and resets those animations.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.NewCitizenPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.DefaultScheduledPopup;
import com.draviria.core.ui.popup.ISchedule;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class CitizenProducerActor extends AnimationActor {

	private Citizen citizen;
	protected CitizenActor producedCitizenActor;
	private HashMap<PopUp, Long> pendingNewCitizenPopups;

	public CitizenProducerActor(String name, TiledAsset tiledAsset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor firstTile, boolean flipped) {
		super(name, tiledAsset, fallbackAsset, userAsset, firstTile, flipped);
	}

	public Citizen getCitizen() {
		// The result is cached once found; a null result is looked up again on the next call.
		if(citizen == null) {
			citizen = Citizen.getCitizen(userAsset.getAsset());
		}
		return citizen;
	}

	@Override
	public void delete() {
		// Associated animations are reset only when a citizen actor was produced, mirroring
		// produceCitizen starting them.
		if(producedCitizenActor != null) {
			KiwiGame.gameStage.removeActor(producedCitizenActor);
			for(PlaceableActor actor : getCitizen().getAllAssociatedActors()) {
				if(actor instanceof AnimationActor) {
					((AnimationActor) actor).resetAnimations();
				}
			}
		}
		super.delete();
	}

	protected void setCitizenWaving() {
		if(producedCitizenActor != null) {
			producedCitizenActor.placeOn(getBasePrimaryTile());
			producedCitizenActor.setState(ActionActorComponent.ActionActorState.WAVING);
		}
	}

	public boolean produceCitizen(Class actorClass) {
		if(getCitizen() == null) {
			return false;
		}
		// The actor class is passed through, so the same path creates either a CitizenActor or a
		// ShipActor.
		producedCitizenActor = getCitizen().initialize(this, getBasePrimaryTile(), actorClass);
		if(producedCitizenActor == null) {
			return false;
		}
		setCitizenWaving();
		for(PlaceableActor actor : getCitizen().getAllAssociatedActors()) {
			if(actor instanceof AnimationActor) {
				((AnimationActor) actor).initializeContinuousAnimations();
			}
		}
		return true;
	}

	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		AssetState citizenTriggerState = userAsset.getAsset().getStateFromActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
		// Recreates the citizen at setup when the stored state is already after the state linked
		// to the trigger activity.
		if(userAsset.getState().isAfter(citizenTriggerState)) {
			produceCitizen(CitizenActor.class);
		}
	}

	@Override
	protected void afterStateTransition(AssetState fromState, AssetState toState, Map<DbResource.Resource, Integer> resourceMap, int level) {
		super.afterStateTransition(fromState, toState, resourceMap, level);
		Activity citizenTriggerActivity = getCitizenTriggerActivity();
		if (producedCitizenActor == null) { // no animal
			// Without a configured trigger activity, reaching the last state yields a ShipActor;
			// with one, a transition from the state just before that activity yields a
			// CitizenActor.
			if (((citizenTriggerActivity == null) && toState.isLastState()) // if no cit activity associated, check if state is last state
					|| ((citizenTriggerActivity != null) && citizenTriggerActivity.isNextActivity(fromState))) { // check if cit activity follows fromState
				Class actorClass = CitizenActor.class;
				if (citizenTriggerActivity == null) { // give ship instead of animal
					actorClass = ShipActor.class;
				}
				if (getCitizen() != null) {
					// The locked status is read before produceCitizen, so the popup appears only
					// if the citizen was locked beforehand and the product is not a ship.
					boolean initialCitizenUnlockStatus = !getCitizen().isUnlocked();
					if (produceCitizen(actorClass)) {
						if (initialCitizenUnlockStatus && !actorClass.equals(ShipActor.class)) {
							// The popup is built only when the schedule fires, after
							// NEW_CITIZEN_POPUP_DELAY, under the new-animal widget id.
							ISchedule schedule = new ISchedule() {

								@Override
								public BasePopUp getPopupInstance() {
									return new NewCitizenPopup(getCitizen(), userAsset.getAsset());
								}
							};
							PopupGroup.getInstance().schedulePopup(new DefaultScheduledPopup(schedule, Config.NEW_CITIZEN_POPUP_DELAY, WidgetId.NEW_ANIMAL_CITIZEN_POPUP.getName()));
						}
					}
				}

			}
		} else if (Activity.findActivity(Config.CITIZEN_WAVING_ACTIVITY).isNextActivity(fromState)) { // set citizen actor to waving
			setCitizenWaving();
		}
	}

	public HashMap<PopUp, Long> getPendingNewCitizenPopups() {
		return pendingNewCitizenPopups;
	}

	protected Activity getCitizenTriggerActivity() {
		return Activity.findActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
	}
}
