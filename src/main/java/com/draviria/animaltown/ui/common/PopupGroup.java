/*
 * Keeps one stage-wide popup layer: popups shown at once, popups hidden for reuse, a priority wait
 * queue, and popups scheduled by class to be built later. addPopUp filters a popup and calls its
 * activate(); checkAndActivatePopUp then either moves it into the visible child group or queues
 * it. deactivatePopUp pulls it out and promotes the next queued popup, or slides the HUD back up
 * when nothing is left. checkScheduledPopUps must be called repeatedly, since it only builds
 * popups whose time has passed. The stage must exist before the first getInstance() call, because
 * the constructor attaches the group to it.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.util.Utility;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PopupGroup extends Group {

	private static PopupGroup instance;
	
	public static String SUPPRESSED_POPUP_LIST_KEY = "suppressed_popup_list";

	private static List<String> suppressedPopUps = new ArrayList<String>();
	
	/**
	 * Cap on visible plus queued popups; once reached, a new popup can only displace the last
	 * queued one.
	 */
	private static final int GAME_MAX_POPUPS = 5;
	
	/**
	 * Running delay offset in milliseconds, grown by every game-start schedule call so those
	 * popups fire one interval apart.
	 */
	private static Long lastPopupTime = new Long(0);
	
	public static String POPUP_GROUP_NAME = "GLOBAL_POPUP_GROUP";
	
	private List<PopUp>	waitQ;
	private List<PopUp>	invisiblePopUpList;
	private Map<PopUp, Long> 	scheduledPopUps;
	private Map<PopupToSchedule, Long> 	scheduledPopUpsNoCreate;
	private List<WidgetId> socialWidgetId;
	private VisiblePopupGroup visiblePopupGroup;
	private Table fadedTable;
	
	private PopupGroup(String name) {
		super(name);
		waitQ = new LinkedList<PopUp>();
		invisiblePopUpList = new LinkedList<PopUp>();
		scheduledPopUps = Collections.synchronizedMap(new HashMap<PopUp, Long>());
		scheduledPopUpsNoCreate = Collections.synchronizedMap(new ConcurrentHashMap<PopupToSchedule, Long>());
		socialWidgetId = Arrays.asList(WidgetId.SOCIAL_WIDGET, WidgetId.SOCIAL_CONNECT_WIDGET, WidgetId.SOCIAL_NEIGHBOR_RECOMMEND);
		visiblePopupGroup = new VisiblePopupGroup(WidgetId.VISIBLE_POPUP_GROUP.getName());
		// Dimmed backdrop placed under the front popup; while visible it swallows touches so
		// actors behind it are not hit.
		fadedTable = new Table(WidgetId.FADED_POPUP_GROUP.getName()) {
			@Override
			public boolean touchDown(float x, float y, int pointer) {
				return visible;
			}
		};
		// Alpha 0.5 over 0.05 seconds.
		fadedTable.action(FadeTo.$(0.5f, 0.05f));
		fadedTable.width = Config.UI_VIEWPORT_WIDTH;
		fadedTable.height = Config.UI_VIEWPORT_HEIGHT;
		fadedTable.add(new TextureAssetImage(UiAsset.FADED_BG)).expand().fill();
		
		addActor(visiblePopupGroup);
		
		KiwiGame.uiStage.addActor(this);
	}
	
	/**
	 * Builds the singleton and slides the HUD up, so the game starts with no popup mode active.
	 */
	public static void initialize() {
		PopupGroup popupGroup = getInstance();
		popupGroup.deactivate();
	}

	public synchronized static PopupGroup getInstance() {
		
		if (instance == null) {
			instance = new PopupGroup(POPUP_GROUP_NAME);
		}
		return instance;
	}
	
	/**
	 * At game start, a popup whose name contains any configured suppressed name (lowercased) is
	 * dropped. Blank entries are skipped because every name contains the empty string.
	 */
	public static void addPopUp(PopUp popUp, boolean isGameStart) {
		if (isGameStart) {
			List<String> suppressedPopUps = getAllSuppressedPopUps();
			for(String suppressedPopUpName: suppressedPopUps) {
				if((!suppressedPopUpName.equals(""))&&(popUp.name.contains(Utility.toLowerCase(suppressedPopUpName)))) {
					return;
				}
			}
			addPopUp(popUp);
		} else {
			addPopUp(popUp);
		}
	}
	
	public static void addPopUp(PopUp popUp) {
		if (popUp.whetherDisplay()) {
			if (popUp.activate()) {
				popUp.pushRequiredTextureAssets();
				popUp.setAllInitialRequiredImages();
			}
		}
	}
	
	/**
	 * Searches the visible popups first, then the hidden list, then the wait queue, and returns
	 * the first popup whose name matches.
	 */
	public static PopUp findPopUp(WidgetId widgetId) {
		String popUpName = widgetId.getName();
		PopUp popUp = (PopUp)getInstance().visiblePopupGroup.findActor(popUpName);
		if (popUp == null) {
			Iterator<PopUp> i = getInstance().invisiblePopUpList.iterator();
			while(i.hasNext()) {
				popUp = i.next();
				if (popUp.name.equals(popUpName)) {
					return popUp;
				}
			}
			i = getInstance().waitQ.iterator();
			while(i.hasNext()) {
				popUp = i.next();
				if (popUp.name.equals(popUpName)) {
					return popUp;
				}
			}
			return null;
		}
		return popUp;
	}
	
	/**
	 * A popup already visible is left alone. Otherwise it leaves the hidden list only if
	 * isPopUpAddable allows it, which may instead queue it.
	 */
	public boolean checkAndActivatePopUp(PopUp popUp) {
		boolean activated = false;
		String name = popUp.name;
		if (visiblePopupGroup.findActor(name) == null) {
			if (isPopUpAddable(popUp)) {
				invisiblePopUpList.remove(popUp);
				visiblePopupGroup.addActor(popUp);
				activated = true;
			}
		}
		return activated;
	}
	
	public void activate() {
		if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null)
			KiwiGame.uiStage.activeModeHud.slideDown();
	}
	
	/**
	 * Does nothing in edit mode, so the HUD stays as edit mode left it.
	 */
	public void deactivate() {
		if (KiwiGame.gameStage != null && KiwiGame.gameStage.editMode == false) {
			if (KiwiGame.uiStage.activeModeHud != null)
				KiwiGame.uiStage.activeModeHud.slideUp();
		}
	}

	/**
	 * Takes the queue head, which has the lowest priority value, and calls its own activate().
	 */
	public boolean activateWaitQPopup() {
		boolean activated = false;
		if (waitQ.size() > 0 && KiwiGame.gameStage.editMode == false) {
			waitQ.remove(0).activate();
			activated = true;
		}
		return activated;
	}
	
	/**
	 * With kill false the popup is kept in the hidden list so findPopUp can still return it. A
	 * popup that is not visible is only dropped from the queue.
	 */
	public void deactivatePopUp(PopUp popUp, boolean kill) {
		if (kill == false && invisiblePopUpList.contains(popUp) == false) {
			invisiblePopUpList.add(popUp);
		}
		if (visiblePopupGroup.findActor(popUp.name) == null) {
			waitQ.remove(popUp);
		} else {
			visiblePopupGroup.removeActor(popUp);
			if (hasNoVisiblePopup() == true) {
				if (activateWaitQPopup() == false)
					deactivate();
			}
			else {
				Gdx.app.debug(this.getClass().getSimpleName(), "has active popups, no deactivation...");
				for(Actor a: visiblePopupGroup.getActors()) {
					Gdx.app.debug(this.getClass().getSimpleName(), "has active popup : " + a);
				}
				Gdx.app.debug(this.getClass().getSimpleName(), "Current Target Popup : " + popUp);
			}
		}
	}
	
	/**
	 * Lower priority values win. When the cap is hit, the popup replaces the queue tail only if
	 * its value is smaller than the tail's; either way it is not shown now. Below the cap, edit
	 * mode queues every popup that is not unblocked, and outside edit mode a non-overriding popup
	 * waits while another is visible.
	 */
	private boolean isPopUpAddable(PopUp popUp) {
		boolean addable = true;
		if (getVisiblePopupCount() + waitQ.size() >= GAME_MAX_POPUPS) {
			if (waitQ.size() > 0) {
				if (popUp.getPriority() < waitQ.get(waitQ.size()-1).getPriority()) {
					waitQ.remove(waitQ.size()-1);
					addPopUpToWaitQ(popUp);
					addable = false;
				} else {
					addable = false;
				}
			} else {
				addable = false;
			}
		} else {
			if (KiwiGame.gameStage != null && KiwiGame.gameStage.editMode == true) {
				if (popUp.isUnblocked() == false) {
					addPopUpToWaitQ(popUp);
					addable = false;
				}
			} else if (popUp.canOverride() == false && hasVisiblePopup()) {
				addPopUpToWaitQ(popUp);
				addable = false;
			}
		}
		return addable;
	}
	
	/**
	 * The faded table is counted as one child, so it is subtracted. One child (just the table)
	 * gives 0.
	 */
	private int getVisiblePopupCount() {
		return visiblePopupGroup.getActors().size() > 0 ? visiblePopupGroup.getActors().size() - 1 : 0;
	}
	
	private boolean hasVisiblePopup() {
		return getVisiblePopupCount() > 0;
	}
	
	/**
	 * Inserts before the first entry with a larger priority value, so the queue stays ascending
	 * and equal values keep arrival order. For example, queue values 1,3,3 with a new 3 gives
	 * 1,3,3,3.
	 */
	private void addPopUpToWaitQ(PopUp popUp) {
		int i;
		boolean isAdded = false;
		for (i = 0; i < waitQ.size(); i++) {
			if(waitQ.get(i).getPriority() > popUp.getPriority()) {
				waitQ.add(i, popUp);
				isAdded = true;
				break;
			}
		}
		if(isAdded == false) {
			waitQ.add(i, popUp);
		}
	}

	/**
	 * The next getInstance() builds a fresh group. The schedule offset and suppressed-name cache
	 * are reset too.
	 */
	public static void disposeOnFinish() {
		KiwiGame.uiStage.removeActor(instance);
		instance = null;
		lastPopupTime = new Long(0);
		suppressedPopUps.clear();
	}
	
	/**
	 * Holds the faded table plus one child group per shown popup (its iGroup), with the front
	 * popup last.
	 */
	private class VisiblePopupGroup extends Group {

		public VisiblePopupGroup(String name) {
			super(name);
		}

		@Override
		public void addActor(Actor actor) {
			if (actor instanceof PopUp) {
				List<Actor> children = visiblePopupGroup.getActors();
				// A full-screen popup hides the one below it; any other popup only makes it
				// untouchable.
				if (children.size() >= 1) {
					if(((PopUp)actor).isFullScreen()) {
						children.get(children.size()-1).visible = false;
					} else {
						children.get(children.size()-1).touchable = false;
					}
				}

				addActor(fadedTable);
				// Stays hidden until onPopupFirstDraw, so the dimming appears with the popup
				// rather than before it.
				fadedTable.visible = false;
				super.addActor(((PopUp)actor).iGroup);
				((PopUp)actor).iGroup.touchable = true;
				((PopUp)actor).iGroup.visible = true;

			} else {
				super.addActor(actor);
			}
		}

		@Override
		public void removeActor(Actor actor) {
			if (actor instanceof PopUp) {
				super.removeActor(((PopUp)actor).iGroup);
				removeActor(fadedTable);
				List<Actor> popUps = visiblePopupGroup.getActors();
				// size is read before the table is reinserted below the top child, so afterwards
				// index size is the last child. That child, the new front popup, is shown and made
				// touchable again.
				int size = popUps.size();
				if(size != 0) {
					addActorAt(popUps.size()-1, fadedTable);
					Actor frontPopup = popUps.get(size);
					frontPopup.visible = true;
					frontPopup.touchable = true;
				}
			} else {
				super.removeActor(actor);
			}
		}

	}

	public static boolean hasNoVisiblePopup() {
		return instance != null && instance.hasVisiblePopup() == false;
	}
	
	/**
	 * time is a delay in milliseconds from now; popups scheduled this way skip the suppressed-name
	 * check.
	 */
	public void schedulePopUp(Class popupClass, List args, Long time) {
		scheduledPopUpsNoCreate.put(new PopupToSchedule(popupClass, args, false), System.currentTimeMillis() + time);
	}
	
	/**
	 * Entries are compared by identity, so scheduling the same class twice keeps two entries.
	 */
	private class PopupToSchedule {
		Class className;
		List args;
		private Class[] argsClass;
		boolean isAtGameStart = false;
		PopupToSchedule(Class className, List args, boolean isAtGameStart) {
			this.className = className;
			this.args = args;
			// getConstructor needs exact parameter types, so argument runtime classes must match
			// the declared ones (an Integer argument will not match an int parameter). A null
			// argument fails here on getClass().
			argsClass = new Class[args.size()];
			Iterator i = args.iterator();
			int index = 0;
			while(i.hasNext()) {
				argsClass[index] = i.next().getClass();
				index ++;
			}
			
			this.isAtGameStart = isAtGameStart;
		}
		
		/**
		 * Returns null if the constructor is missing or throws.
		 */
		PopUp createPopup() {
			PopUp popUp = null;
			try {
				Constructor constructorToCall = className.getConstructor(argsClass);
				popUp = (PopUp)constructorToCall.newInstance(args.toArray());
			} catch (Exception e) {
				e.printStackTrace();

			}
			return popUp;
		}
	}

	/**
	 * Each call pushes further out: with a 10000 ms interval, the first call fires 10 s after its
	 * call, the second 20 s after its call, and so on until disposeOnFinish resets the offset.
	 */
	public void schedulePopUp(Class popupClass, List args) {
		lastPopupTime = lastPopupTime + GameParameter.initialPopupsInterval;
		scheduledPopUpsNoCreate.put(new PopupToSchedule(popupClass, args, true), (lastPopupTime + System.currentTimeMillis()));
	}
	
	public void checkScheduledPopUps() {
		if(!scheduledPopUpsNoCreate.isEmpty()) {
			Long currentTime = System.currentTimeMillis();
			List<PopupToSchedule> scheduledPopUpsToRemove = new ArrayList<PopupToSchedule>();
			List<PopupToSchedule> scheduledPopUpsToAdd = new ArrayList<PopupToSchedule>();
			
			for(PopupToSchedule popUpToCreate: scheduledPopUpsNoCreate.keySet()) {
				// Due entries are handled only in the default location and when not visiting a
				// neighbour.
				if(scheduledPopUpsNoCreate.get(popUpToCreate).longValue() < currentTime && KiwiGame.isVisitingNeighbor == false && KiwiGame.isNeighborVillage == false && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
					PopUp popUp;
					boolean socialWidgetPresent = false;
					// Any social popup found visible, hidden or queued postpones this entry.
					for(WidgetId socialWidget: socialWidgetId) {
						if(findPopUp(socialWidget) != null) {
							socialWidgetPresent = true;
						}
					}
					
					if(!socialWidgetPresent) {
						try {
							popUp = popUpToCreate.createPopup();
							if(popUp != null) {
								PopupGroup.addPopUp(popUp, popUpToCreate.isAtGameStart);
							} else {
								// On a null popup, a static no-argument method declared directly
								// on the class is invoked as a fallback.
								Method onPopupCreationFail = popUpToCreate.className.getDeclaredMethod(PopUp.ON_POPUP_CREATION_FAIL);
								onPopupCreationFail.invoke(null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Handled or failed entries are dropped either way; removals and re-adds
						// are applied after the loop, not inside it.
						scheduledPopUpsToRemove.add(popUpToCreate);
					} else {
						scheduledPopUpsToRemove.add(popUpToCreate);
						scheduledPopUpsToAdd.add(popUpToCreate);
					}
				}
			}
			
			Iterator<PopupToSchedule> i = scheduledPopUpsToRemove.iterator();
			while(i.hasNext()) {
				PopupToSchedule popUpToRemove = i.next();
				scheduledPopUpsNoCreate.remove(popUpToRemove);
			}
			
			i = scheduledPopUpsToAdd.iterator();
			while(i.hasNext()) {
				PopupToSchedule popUpToAdd = i.next();
				// Postponed entries come back three intervals from now.
				scheduledPopUpsNoCreate.put(popUpToAdd, (System.currentTimeMillis()+(GameParameter.initialPopupsInterval * 3L)));
			}
		}
	}
	
	public boolean onBackPressed() {
		PopUp popup = getForegroundPopup();
		boolean handled;
		if(popup != null) {
			popup.onBackPressed();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
	
	/**
	 * Top child of the visible group is the front popup's iGroup; the popup is its first child. At
	 * least two children are needed because one is the faded table.
	 */
	private PopUp getForegroundPopup() {
		if(hasVisiblePopup()) {
			List<Actor> popups = visiblePopupGroup.getActors();
			if(popups.size() >= 2) {
				Actor popupIGroup = popups.get(popups.size()-1);
				if(popupIGroup instanceof Group) {
					List<Actor> children = ((Group)popupIGroup).getActors();
					if(children != null) {
						if(children.size() > 0) {
							Actor popup = children.get(0);
							if(popup instanceof PopUp) {
								return (PopUp) popup;
							}
						}
					}
				}
			}
			
		}
		return null;
	}

	public void onPopupFirstDraw(PopUp popup) {
		fadedTable.visible = true;
	}

	public boolean isFullScreenPopupVisible() {
		if(hasVisiblePopup()) {
			List<Actor> popups = visiblePopupGroup.getActors();
			if(popups.size() >= 2) {
				Actor popupIGroup = popups.get(popups.size()-1);
				if(popupIGroup instanceof Group) {
					List<Actor> children = ((Group)popupIGroup).getActors();
					if(children != null) {
						if(children.size() > 0) {
							for(Actor childActor: children) {
								if(childActor instanceof PopUp) {
									return ((PopUp)childActor).isFullScreen();
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Loaded lazily from every game parameter matching the key, splitting values on commas ("a,b"
	 * gives "a" and "b"). If nothing is found the list stays empty and is reloaded on the next
	 * call.
	 */
	public static List<String> getAllSuppressedPopUps() {
		if(suppressedPopUps.size() == 0) {
			List<GameParameter> params = AssetHelper.getGameParameterWithPattern(SUPPRESSED_POPUP_LIST_KEY);
			for(GameParameter gp: params) {
				String value = gp.value;
				suppressedPopUps.addAll(Arrays.asList(value.split(",")));
			}
		}
		return suppressedPopUps;
	}

	/**
	 * Unlike findPopUp, only visible popups are searched.
	 */
	public static PopUp getPopup(WidgetId widgetId) {
		String popUpName = widgetId.getName();
		PopUp popUp = (PopUp)getInstance().visiblePopupGroup.findActor(popUpName);
		return popUp;
	}
	
	public static boolean isPopupVisible(WidgetId widgetId) {
		String popUpName = widgetId.getName();
		PopUp popUp = (PopUp)getInstance().visiblePopupGroup.findActor(popUpName);
		return popUp != null;
	}
}
