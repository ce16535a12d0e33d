/*
 * Base class for automated UI tests that drive a libGDX game from a separate test thread. Each
 * interaction is posted to the render thread with Gdx.app.postRunnable. The test thread then
 * sleeps and polls until a condition holds or a millisecond deadline passes. Subclasses supply the
 * setup hooks, the checks run after clicks and taps (returning true repeats the action) and
 * handleAssert, which decides whether a reported problem fails the test. Widget lookups all go
 * through one shared static FindActorRunnable whose result is read back by polling.
 */
package com.draviria.core.testing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.draviria.backend.NetworkMonitor;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.BaseClickListener;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CoreTest {
	
	/**
	 * All delays and timeouts are in milliseconds; SLEEP is the pause after each posted action.
	 */
	public static final int SLEEP = 1000;

	public static final int MINI_SLEEP = 100;
	
	/**
	 * Must be assigned before enterText, restart or clearData run, since they dereference it
	 * without a null check.
	 */
	public static IGameTest gameTest;
	
	public static final int TIMEOUT = 10000;
	
	public static final int MINI_TIMEOUT = 5000;

	public static final int BIG_TIMEOUT = 50000;
	
	protected abstract void resetUser();
	
	protected abstract boolean before();
	
	protected abstract boolean after();
	
	protected abstract NetworkMonitor getNetworkMonitor();
	
	protected abstract boolean prePlaceableActorTapValidation(CorePlaceableActor placeableActor);

	/**
	 * Returning true makes tapOnPlaceableActor tap again, with no retry limit.
	 */
	protected abstract boolean postPlaceableActorTapValidation(CorePlaceableActor placeableActor, boolean speedUp);
	
	/**
	 * Returning true makes clickOnActor repeat the whole click, with no retry limit.
	 */
	protected abstract boolean postClickValidation();
	
	protected abstract void handleconnectionError();
	
	/**
	 * The default ignores every report, so nothing fails unless a subclass overrides this; b is
	 * whatever flag or condition the caller passes.
	 */
	protected void handleAssert(boolean b, String string) {
		// Override to decide whether the test should fail
	}
	
	/**
	 * Polls for up to BIG_TIMEOUT (50 s). While no main game exists it re-checks at once without
	 * sleeping. Once loading completes it waits one more SLEEP before returning true.
	 */
	public boolean waitForGameLoad() {
		long time = System.currentTimeMillis() + BIG_TIMEOUT;
		while(System.currentTimeMillis() < time) {
			if(Utility.getMainGame() == null) {
				continue;
			}
			if(Utility.getMainGame().isGameLoadComplete()) {
				sleep(SLEEP);
				return true;
			}
			sleep(MINI_SLEEP);
		}
		return false;
	}
	
	public BasePopUp assertPopupDisplay(IWidgetId widgetID) {
		return assertPopupDisplay(widgetID, false, TIMEOUT);
	}

	/**
	 * Checks only the top popup, which must match widgetID and be drawable. It polls every SLEEP,
	 * so a 10000 ms timeout allows about ten checks. On timeout it reports through handleAssert
	 * and returns null.
	 */
	public BasePopUp assertPopupDisplay(IWidgetId widgetID, boolean assert1, int tiemout) {
		long time = System.currentTimeMillis() + tiemout;		
		while(System.currentTimeMillis() < time) {
			BasePopUp popUp = PopupGroup.getInstance().getCurrentPopUp();	
			if(popUp != null) {
				if(popUp.getWidgetId().equals(widgetID) && popUp.isDrawable()) {
					return popUp;
				}			
			}
			sleep(SLEEP);
		}

		handleAssert(assert1, "Popup couldnt not be displayed " + widgetID.getName());
		return null;
	}
	
	/**
	 * Succeeds when the popup is gone or hidden; on timeout it returns false without reporting.
	 */
	public boolean assertPopupClose(IWidgetId widgetID, int timeout) {
		long time = System.currentTimeMillis() + timeout;
		while(System.currentTimeMillis() < time) {
			BasePopUp popUp = PopupGroup.getInstance().findPopUp(widgetID);	
			if(popUp == null || !popUp.isVisible()) {
				return true;
			}
			sleep(SLEEP);
		}
		return false;
	}
	
	/**
	 * Re-posts clearAllPopups every SLEEP until no popup is visible, with no deadline.
	 */
	public void clearAllVisiblePopups() {
		while(PopupGroup.getInstance().getVisiblePopupCount() > 0) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					PopupGroup.getInstance().clearAllPopups();
				}
			});
			sleep(SLEEP);
		}
	}
	
	/**
	 * If several click listeners are attached, the last one wins; returns null when there is none.
	 */
	private BaseClickListener getBaseClickListener(Actor actor) {
		BaseClickListener baseClickListener = null;
		for (EventListener eventListener : actor.getListeners()) {
			if(eventListener instanceof BaseClickListener) {
				baseClickListener = (BaseClickListener) eventListener;
			}
		}
		
		return baseClickListener;
	}
	
	/**
	 * Calls the listener's clicked(widgetId) on the render thread instead of simulating touch
	 * events. An actor without a BaseClickListener is silently not clicked. preClickValidation
	 * runs first so the actor's popup is on top.
	 */
	public void clickOnActor(Actor actor, final IWidgetId widgetId) {
		preClickValidation(actor);

		final BaseClickListener baseClickListener = getBaseClickListener(actor);
		
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				if(baseClickListener != null) {
					baseClickListener.clicked(widgetId);
				}
			}
		});
		

		sleep(SLEEP);
		if(postClickValidation()) {
			clickOnActor(actor, widgetId);
		}
	}
	
	public void tapOnPlaceableActor(CorePlaceableActor placeableActor) {
		tapOnPlaceableActor(placeableActor, false);
	}
	
	public void tapOnPlaceableActorWithSpeedUp(CorePlaceableActor placeableActor) {
		tapOnPlaceableActor(placeableActor, true);
	}
	
	/**
	 * The pre-check and the tap both run on the render thread. The post-check runs on the test
	 * thread after SLEEP and may trigger another tap.
	 */
	private void tapOnPlaceableActor(final CorePlaceableActor placeableActor, final boolean speedUp) {
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				boolean prePlaceableActorTapValidation = prePlaceableActorTapValidation(placeableActor);
				if(prePlaceableActorTapValidation){
					placeableActor.tap(0, 0, 1);
				}
				
			}
		});

		
		sleep(SLEEP);
		if(postPlaceableActorTapValidation(placeableActor, speedUp)) {
			tapOnPlaceableActor(placeableActor, speedUp);
		}
	}
	
	/**
	 * Returns true even when the widget was never found.
	 */
	public boolean clickOnButton(IWidgetId widgetId) {
		clickOnWidget(widgetId);
		
		return true;
	}
	
	/**
	 * Looks the widget up by id but clicks the actor passed in. A found actor that is not a
	 * CompositeButton throws ClassCastException. Returns false when the widget is missing or
	 * disabled.
	 */
	public boolean clickOnCompositeButton(Actor actor, IWidgetId widgetId) {
		CompositeButton compositeButton = (CompositeButton) findActor(widgetId);
		
		if(compositeButton != null && !compositeButton.isDisabled()) {
			clickOnActor(actor, widgetId);
			
			return true;
		}
		
		return false;
	}
	
	public boolean clickOnCompositeButton(IWidgetId widgetId) {
		clickOnWidget(widgetId);
		return true;
	}


	public void clickOnWidget(IWidgetId widgetId) {
		clickOnWidget(widgetId, false, BIG_TIMEOUT);
	}
	
	/**
	 * Waits up to timeout for the actor, then clicks it, or reports through handleAssert if it
	 * never appears.
	 */
	public void clickOnWidget(IWidgetId widgetId, boolean assert1, int timeout) {
		Actor actor = findActor(widgetId, timeout);
		if(actor != null ){
			clickOnActor(actor, widgetId);
		}
		else {
			handleAssert(assert1, "Actor not visible : " + widgetId);
		}
	}
	
	// Looks up an actor by widget name on the render thread
	private static class FindActorRunnable {
		private IWidgetId widgetId;
		private boolean isCompleted = false;
		private Actor actor;
		public void setWidgetId(IWidgetId widgetId) {
			this.widgetId = widgetId;
		}
		public Actor getActor() {
			return actor;
		}
		
		/**
		 * Clears the previous result before handing out the same Runnable, so isCompleted and
		 * actor always describe the latest posted lookup.
		 */
		public Runnable getRunnable() {
			isCompleted = false;
			actor = null;
			return runnable;
		}
		
		public boolean isCompleted() {
			return isCompleted;
		}
		
		/**
		 * Searches the fixed stage's root by widget name; actor stays null when nothing matches.
		 */
		private Runnable runnable = new Runnable() {
			@Override
			public void run() {
				actor = Utility.getMainGame().getFixedStage().getRoot().findActor(widgetId.getName());
				isCompleted = true;
			}
		};
	}
	
	/**
	 * One instance is shared by all tests, so overlapping findActor calls would overwrite each
	 * other's widget id and result.
	 */
	private static FindActorRunnable findActorRunnable = new FindActorRunnable();
	
	private Actor findActor(IWidgetId widgetId) {
		return findActor(widgetId, TIMEOUT);
	}
	
	/**
	 * Posts one lookup and waits MINI_SLEEP before starting the deadline. It then polls every
	 * MINI_SLEEP. A completed lookup that found nothing is re-posted after another pause. With
	 * millis 100 (MINI_TIMEOUT / 50) there is roughly one poll.
	 */
	private Actor findActor(IWidgetId widgetId, int millis) {
		findActorRunnable.setWidgetId(widgetId);
		Gdx.app.postRunnable(findActorRunnable.getRunnable());
		sleep(MINI_SLEEP);
		
		long time = System.currentTimeMillis() + millis;
		while(System.currentTimeMillis() < time) {
			if(findActorRunnable.isCompleted()) {
				Actor actor = findActorRunnable.getActor();
				if (actor != null) {
					return actor;
				}
				sleep(MINI_SLEEP);
				Gdx.app.postRunnable(findActorRunnable.getRunnable());
			}
			sleep(MINI_SLEEP);
		}
		return null;
	}
	
	public void sleep(long sleepTime) {
		sleepForDuration(sleepTime);
	}
	
	/**
	 * An interrupt is printed and swallowed, so the sleep simply ends early.
	 */
	public static void sleepForDuration(long sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only if a popup with widgetId exists, whether visible or not. It clicks each listed
	 * widget in order with reporting on and TIMEOUT, pausing sleepTime after each. An empty list
	 * returns true, and any exception returns false.
	 */
	protected boolean completeActionOnPopup(IWidgetId widgetId, List<IWidgetId> listOfWidgetsToClick, int sleepTime) {
		sleep(MINI_SLEEP);
		BasePopUp popUp = PopupGroup.getInstance().findPopUp(widgetId);	
		if(popUp != null) {
			try {
				for (IWidgetId widgetIdToClick : listOfWidgetsToClick) {
					clickOnWidget(widgetIdToClick, true, TIMEOUT);
					sleep(sleepTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}			
			
			return true;
		}
		return false;
		
	}
	
	
	protected Actor getVisibleWidget(IWidgetId widgetId) {
		Actor actor = findActor(widgetId);
		if(actor != null && actor.isVisible()) {
			return actor;
		}
		return null;
	}
	
	protected void assertWidgetVisible(IWidgetId widgetId, boolean assert1) {
		// MINI_TIMEOUT / 50 is 100 ms, so this is a quick check rather than a wait. A visible
		// actor is reported with assert1; otherwise the report uses !assert1.
		Actor actor = findActor(widgetId, MINI_TIMEOUT / 50);
		if(actor != null && actor.isVisible()) {
			handleAssert(assert1, "Actor is visible but shouldn't have been for WidgetId:" + widgetId);
		}
		else {
			handleAssert(!assert1, "Actor is not visible but should have been for WidgetId:" + widgetId);
		}
	}
	
	protected boolean containerVisible(IWidgetId widgetId) {
		// Assumes the widget is a Container; true only when it is found, not hidden and visible.
		Container container = (Container) findActor(widgetId);
		
		if(container != null && !container.isHidden() && container.isVisible()) {
			return true;
		}
		return false;
	}
	
	protected void enterText(String string) {
		gameTest.inputText(string);
	}
	
	/**
	 * If before() fails, it waits MINI_TIMEOUT (5 s) and calls it once more, ignoring that result.
	 * A NullPointerException during the wait or setup is printed and swallowed.
	 */
	protected void restart() {
		gameTest.restartAUT();
		try {
			waitForGameLoad();
			if(!before()) {
				sleep(MINI_TIMEOUT);
				before();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	protected void clearData() {
		gameTest.clearData();
		restart();
	}
	
	/**
	 * Deletes every entry of dir except one named "lib"; a missing dir is left alone.
	 */
	public static void clearApplicationData(File dir) {
	    if (dir.exists()){
	        String[] children = dir.list();
	        for (String child: children) {
	        	if(!child.equals("lib")) {
	        		File childDir = new File(dir, child);
	            	deleteDir(childDir);
	        	}
	        }
	    }
	}
	
	/**
	 * Deletes depth-first, so children go before their directory. It stops and returns false at
	 * the first entry that cannot be deleted. Plain files are deleted directly.
	 */
	private static boolean deleteDir(File dir) {
	    if (dir != null && dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }

	    return dir.delete();
	}
	
	/**
	 * Walks up from the actor to the nearest BasePopUp, which may be the actor itself. It then
	 * stashes the top popup repeatedly until that one is current. Actors outside any popup skip
	 * both steps.
	 */
	protected void preClickValidation(Actor actor) {
		// Find the popup that owns the actor and stash popups above it
		while(!(actor instanceof BasePopUp) && actor != null) {
			actor = actor.getParent();
		}
		
		if(actor != null) {
			BasePopUp popUp = (BasePopUp) actor;  
			
			BasePopUp currentPopUp = PopupGroup.getInstance().getCurrentPopUp();
			while(!popUp.equals(currentPopUp)) {
				currentPopUp.stash();
				currentPopUp = PopupGroup.getInstance().getCurrentPopUp();
			}
		}
		
		if(actor != null) {
			handleAssert(PopupGroup.getInstance().getCurrentPopUp() != null, "Widget doesnt belong to current popup");
		}
	}
	
	/**
	 * Reads testclasses.txt from external storage and keeps classes whose simple name appears
	 * anywhere in it, ignoring case. For example, a file containing "LoginTest" also selects a
	 * class named "Test". A missing or blank file returns all classes as a fixed-size list backed
	 * by the array.
	 */
	public static List<Class> getTestClasses(Class[] testClasses) {
		List<Class> classList = new ArrayList<>();
		FileHandle file = Gdx.files.external("testclasses.txt");
		if(file.exists() && !file.readString().trim().isEmpty()) {
			String classesToRun = file.readString().trim().toLowerCase();
			
			for (Class testClasse : testClasses) {
				if(classesToRun.contains(testClasse.getSimpleName().toLowerCase())) {
					classList.add(testClasse);
				}
			}
		}
		else {
			classList = Arrays.asList(testClasses);
		}
		
		return classList;
	}
	
	/**
	 * Polls every MINI_TIMEOUT (5 s) for up to BIG_TIMEOUT (50 s), so it makes at most about ten
	 * checks.
	 */
	public boolean waitForAssetLoad(CorePlaceableActor placeableActor) {
		long time = System.currentTimeMillis() + BIG_TIMEOUT;
		while(System.currentTimeMillis() < time) {
			if(placeableActor.getAsset().isLoadedAvoidLoad()) {
				return true;
			}
			sleep(MINI_TIMEOUT);
		}
		return false;
	}
	
	public static boolean isControlKeyPressed() {
		return Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT);
	}
	
	/**
	 * True only in a desktop jar build while either Ctrl key is held.
	 */
	public static boolean isEnabledTextDisplayForLabel() {
		return AssetConfig.isDesktopJar && isControlKeyPressed();
	}
}
