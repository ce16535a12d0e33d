/*
 * Manages all popups on screen as one stage group, reached through a lazily created shared
 * instance. Shown popups sit in an inner group, each wrapped in its own group and stacked, with
 * one shared dim table moved beneath the topmost popup that asks for it. Popups that cannot show
 * yet wait in a priority-ordered queue, and scheduled popups wait in a first-in queue that draw
 * drains one at a time while nothing is visible. addPopUp prepares a popup and calls its activate,
 * checkAndActivatePopUp uses isPopUpAddable to stack it now or queue it, and deactivatePopUp
 * removes it, then promotes the next waiting popup or hides the whole group.
 */
package com.draviria.core.ui.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.BaseGroup;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.Utility;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PopupGroup extends BaseGroup {

    /**
     * Name given to this group, and the one the getInstance fallback constructor uses.
     */
    public static String POPUP_GROUP_NAME = "GLOBAL_POPUP_GROUP";
    public static String SUPPRESSED_POPUP_LIST_KEY = "suppressed_popup_list";
    /**
     * Shared instance handed out by getInstance and cleared by onExit and disposeOnFinish.
     */
    private static PopupGroup instance;
    /**
     * Dim overlay that is moved to sit just below the topmost non-full-screen popup that wants it.
     */
    protected Table fadedTable;
    /**
     * Names whose lowercase form, found anywhere in a popup name, blocks scheduling or stashed
     * adds; reloaded from the main game while empty.
     */
    private List<String> suppressedPopUps = new ArrayList<>();
    /**
     * Popups waiting to be shown, kept sorted by ascending priority value, so the head is promoted
     * first.
     */
    private List<BasePopUp> waitQ = new LinkedList<>();
    /**
     * Popups deactivated with deactivate set to false, keyed by name, so findPopUp can still
     * return them until they are shown again.
     */
    private HashMap<String, BasePopUp> invisiblePopUpMap = new HashMap<>();
    private Array<ScheduledPopup> scheduledPopupQueue = new Array<>();
    /**
     * One reused action, so at most one delayed scheduled popup is pending at a time.
     */
    private ScheduledPopupAction scheduledPopupAction = new ScheduledPopupAction();
    /**
     * Scratch vector reused for each click, so converting coordinates allocates nothing.
     */
    private Vector2 point = new Vector2();
    protected VisiblePopupGroup visiblePopupGroup = new VisiblePopupGroup("VISIBLE_POPUP_GROUP");

    public PopupGroup() {
        super(POPUP_GROUP_NAME);

        // While visible, this table claims every hit, so touches under the dim area never reach
        // the actors behind it.
        fadedTable = new Table() {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                if (isVisible())
                    return this;
                else
                    return super.hit(x, y, touchable);
            }
        };
        fadedTable.addListener(new ActorGestureListener());
        fadedTable.setName("FADED_POPUP_GROUP");
        // Fades the overlay to half alpha over 0.05 seconds, giving a translucent dim rather than
        // an opaque cover.
        fadedTable.addAction(Actions.alpha(0.5f, 0.05f));

        fadedTable.setWidth(Utility.getMainGame().getUIViewPortWidth());
        fadedTable.setHeight(Utility.getMainGame().getUIViewPortHeight());
        fadedTable.setBackground(Utility.getMainGame().getFadedBackgroundUiAsset().getDrawable());


        addActor(visiblePopupGroup);

        // Detects taps outside the current popup and reports them through onOuterTap.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if ((x < 0) || (y < 0)) {
                    return;
                }

                BasePopUp currentPopUp = getCurrentPopUp();

                // A popup still on its first draw has no settled bounds yet, so taps are ignored
                // until it has been drawn once.
                if (currentPopUp == null || currentPopUp.isFirstDraw()) {
                    return;
                }

                point.set(x, y);
                // The hit test below needs the tap in the popup's own coordinate space, so the
                // group-space point is converted first.
                PopupGroup.this.localToDescendantCoordinates(currentPopUp, point);

                if (currentPopUp.hit(point.x, point.y, false) != null) {
                    return;
                }

                // A second bounds check, against the popup's own position and size, keeps taps on
                // its rectangle from counting as outer taps even where no child was hit.
                if (x >= currentPopUp.getX() && y >= currentPopUp.getY() &&
                        x <= currentPopUp.getX() + currentPopUp.getWidth() &&
                        y <= currentPopUp.getY() + currentPopUp.getHeight())
                    return;

                currentPopUp.onOuterTap();

            }
        });
        // Starts hidden and untouchable; activate is called once something is scheduled or shown.
        deactivate();
    }

    /**
     * Uses double-checked locking: the main game's popup group is preferred, and a new group is
     * built only when the game has none.
     */
    public static PopupGroup getInstance() {
        if (instance == null) {
            synchronized (PopupGroup.class) {
                if (instance == null) {
                    instance = Utility.getMainGame().getPopupGroup();
                }
                if (instance == null) {
                    instance = new PopupGroup();
                }
            }
        }

        return instance;
    }

    /**
     * With canCreate false this never builds an instance and may return null.
     */
    public static PopupGroup getInstance(boolean canCreate) {
        if (canCreate) {
            return getInstance();
        } else {
            return instance;
        }
    }


    /**
     * Always true here; subclasses may override it to refuse web views.
     */
    public boolean isWebViewAddable() {
        return true;
    }

    /**
     * The delay is in milliseconds; checkScheduledPopups divides it by 1000 for the stage action.
     */
    public void schedulePopup(BasePopUp bPopup, long delay) {
        schedulePopup(new DefaultScheduledPopup(bPopup, delay));
    }


    public void setDelayForLastScheduledPopup(long delay) {
        // This changes the tail of the queue, which is the most recently added entry.
        if (scheduledPopupQueue.size > 0)
            scheduledPopupQueue.peek().setDelay(delay);
    }

    public void schedulePopup(BasePopUp bPopup) {
        schedulePopup(new DefaultScheduledPopup(bPopup));
    }

    /**
     * Suppression is a substring test: a suppressed entry "Daily" becomes "daily" and blocks a
     * popup named "daily_reward". A popup that passes is queued, and the whole group is made
     * visible so draw, and with it the queue check, keeps running.
     */
    public void schedulePopup(ScheduledPopup scheduledPopUp) {
        List<String> suppressedPopups = getAllSuppressedPopUps();
        if (suppressedPopups != null) {
            for (String name : suppressedPopups) {
                // there may be blank value in the setting
                if (name.equals(""))
                    continue;

                if (scheduledPopUp.getPopupName().contains(StringUtils.toLowerCase(name))) {
                    return;
                }
            }
        }
        scheduledPopupQueue.add(scheduledPopUp);
        activate();
    }

    /**
     * Removes the first default schedule whose popup class matches, then calls itself again, so
     * every matching entry is gone when it returns; other ScheduledPopup types are never removed
     * here.
     */
    public void removeSchedule(Class popUpClass) {
        int index = -1;
        for (int i = 0; i < scheduledPopupQueue.size; i++) {
            if ((scheduledPopupQueue.get(i) instanceof DefaultScheduledPopup) &&
                    ((DefaultScheduledPopup) scheduledPopupQueue.get(i)).getPopupClass() == popUpClass) {
                index = i;
                break;
            }
        }

        if (index != -1 && index < scheduledPopupQueue.size) {
            scheduledPopupQueue.removeIndex(index);
            removeSchedule(popUpClass);
        }
    }

    /**
     * Matches on the exact popup name and returns the earliest matching entry, or null when the id
     * has no name.
     */
    public ScheduledPopup findScheduledPopup(IWidgetId widgetID) {
        String name = widgetID.getName();
        if (name == null) {
            return null;
        }

        for (ScheduledPopup scheduledPopup : scheduledPopupQueue) {
            if (name.equals(scheduledPopup.getPopupName())) {
                return scheduledPopup;
            }
        }
        return null;
    }


    /**
     * Children are drawn first, then at most one scheduled popup is started per frame.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        checkScheduledPopups();
    }

    protected boolean canShowSchedulePopup() {
        return !hasVisiblePopup();
    }

    /**
     * Runs only when no popup is visible, the queue is non-empty and no delayed popup is pending.
     * A delay of 1500 becomes a 1.5 second stage delay before the shared action shows the popup,
     * while zero or less shows it at once. Either way the entry leaves the queue now, so the
     * delayed popup is no longer found by findScheduledPopup.
     */
    private boolean checkScheduledPopups() {
        if (canShowSchedulePopup() && hasScheduledPopup() &&
                scheduledPopupAction.isFinished()) {
            ScheduledPopup sPopup = scheduledPopupQueue.first();
            if (sPopup.getDelay() > 0) {
                scheduledPopupAction.reset(sPopup);
                addAction(Actions.delay(sPopup.getDelay() / 1000f, scheduledPopupAction));
            } else {
                sPopup.showPopup();
            }
            scheduledPopupQueue.removeIndex(0);
            return true;
        }
        return false;
    }

    /**
     * The suppression list is only consulted when the popup is being kept in stash; otherwise this
     * is a plain addPopUp.
     */
    public void addPopUp(BasePopUp bPopup, boolean isKeepInStash) {
        List<String> suppressedPopups = isKeepInStash ? getAllSuppressedPopUps() : null;

        if (suppressedPopups != null) {
            for (String name : suppressedPopups) {
                // there may be blank value in the setting
                if (name.equals(""))
                    continue;

                if (bPopup.getName().contains(StringUtils.toLowerCase(name))) {
                    return;
                }
            }
        }

        addPopUp(bPopup);
    }

    /**
     * In debug builds the thread name must contain the GL or LWJGL render thread marker, so popups
     * must be added from the render thread.
     */
    public void addPopUp(BasePopUp bPopup) {
        if (AssetConfig.DEBUG) {
            Thread thread = Thread.currentThread();
            if (!thread.getName().contains("GLThread") && !thread.getName().contains("LWJGL")) {
                throw new RuntimeException("Add popup is called from non ui thread" + thread + bPopup.getWidgetId());
            }
        }

        if (bPopup == null || !bPopup.canDisplay())
            return;

        // An async popup not yet initialized runs both initialization steps right here on the
        // calling thread before activating.
        if (bPopup instanceof AsyncPopUp) {
            AsyncPopUp popup = (AsyncPopUp) bPopup;
            if (!popup.isInitializationCompleted()) {
                popup.asyncInitialization();
                popup.syncInitialization();
                popup.setInitializationCompleted(true);
            }
        }
        bPopup.activate();
    }

    /**
     * The async step runs on a worker thread, then the sync step and the add are passed to the
     * main game's setRunnable; addPopUp then finds initialization done and skips it.
     */
    protected void addPopUpAsync(final AsyncPopUp popup) {
        WorkerPool.getInstance().setRunnable(new CustomRunnable() {
            @Override
            public void run() {
                popup.asyncInitialization();
                Utility.getMainGame().setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        popup.syncInitialization();
                        popup.setInitializationCompleted(true);
                        addPopUp(popup);
                    }
                });
            }
        });
    }

    /**
     * Looks in the visible group first, then the deactivated map, then the wait queue, so a popup
     * found on screen wins over a stale entry. The cast to T is unchecked.
     */
    public <T extends BasePopUp> T findPopUp(IWidgetId widgetId) {
        String nameId = widgetId.getName();
        BasePopUp popUp = (BasePopUp) visiblePopupGroup.findActor(nameId);
        if (popUp != null) {
            return (T) popUp;
        }

        if (invisiblePopUpMap.get(nameId) != null) {
            return (T) invisiblePopUpMap.get(nameId);
        }

        for (BasePopUp basePopUp : waitQ) {
            if (basePopUp.getName().equals(nameId)) {
                return (T) basePopUp;
            }
        }
        return null;
    }

    /**
     * Returns false when a popup with the same name is already shown. isPopUpAddable may queue the
     * popup as a side effect, so a false result can still mean it will appear later. On success it
     * leaves the deactivated map and is stacked on top.
     */
    public boolean checkAndActivatePopUp(BasePopUp bPopup) {
        if (visiblePopupGroup.findActor(bPopup.getName()) != null) {
            return false;
        }

        boolean canAddPopUp = isPopUpAddable(bPopup);

        if (!canAddPopUp) {
            return false;
        }

        invisiblePopUpMap.remove(bPopup.getName());
        visiblePopupGroup.addActor(bPopup);

        return true;
    }

    public void activate() {
        setVisible(true);
        setTouchable(Touchable.enabled);
    }

    public void deactivate() {
        setVisible(false);
        setTouchable(Touchable.disabled);
    }

    /**
     * Promotes the head of the wait queue, which has the lowest priority value, but never while
     * the game is in edit mode.
     */
    public synchronized boolean activateWaitQPopup() {
        if (waitQ.size() > 0 && !Utility.getMainGame().isEditMode()) {
            waitQ.remove(0).activate();
            return true;
        }
        return false;
    }

    public void deactivatePopUp(BasePopUp bPopup) {
        deactivatePopUp(bPopup, true);
    }

    public void deactivateAll() {
        visiblePopupGroup.deactivateAll();
    }

    /**
     * With deactivate false the popup is remembered by name, keeping the first one stored. A popup
     * that is not on screen is only dropped from the wait queue. After removing a visible one, the
     * group stays active while any popup is visible or scheduled, so draw can still start
     * scheduled ones; otherwise the next waiting popup is promoted, and only if none is waiting is
     * the group hidden.
     */
    public void deactivatePopUp(BasePopUp bPopup, boolean deactivate) {

        if (!deactivate && !invisiblePopUpMap.containsKey(bPopup.getName()))
            invisiblePopUpMap.put(bPopup.getName(), bPopup);
        if (CoreConfig.isDebug) {
            {
                Thread thread = Thread.currentThread();
                if (!thread.getName().contains("GLThread") && !thread.getName().contains("LWJGL")) {
                    throw new RuntimeException("Deactivate Popup is called from non ui thread" + thread);
                }
            }
        }

        if (visiblePopupGroup.findActor(bPopup.getName()) == null) {
            waitQ.remove(bPopup);
        } else {
            visiblePopupGroup.removeActor(bPopup);
            if (!hasPopup()) {
                if (!activateWaitQPopup()) {
                    deactivate();
                }
            } else {
                Gdx.app.debug(getClass().getSimpleName(), "has active popups, no deactivation...");
                for (Actor actor : visiblePopupGroup.getChildren()) {
                    Gdx.app.debug(getClass().getSimpleName(), "has active popup : " + actor);
                }
                Gdx.app.debug(getClass().getSimpleName(), "Current Target Popup : " + bPopup);
            }
        }
        bPopup.setMarkedToStash(false);
    }


    /**
     * When visible plus waiting popups reach the game's maximum, the popup is refused, but it
     * replaces the queue tail if its priority value is lower. With a maximum of 3, one visible
     * popup and waiting priorities 1 and 4, a new popup of priority 2 drops 4, the queue becomes
     * 1, 2, and false is returned.
     */
    public boolean isPopUpAddable(BasePopUp bPopup) {
        if (getVisiblePopupCount() + waitQ.size() >= Utility.getMainGame().getMaxPopupsInGame()) {
            if (waitQ.size() > 0 && bPopup.getPriority() < waitQ.get(waitQ.size() - 1).getPriority()) {
                waitQ.remove(waitQ.size() - 1);
                addPopUpToWaitQ(bPopup);
            }
            return false;
        }
        // In edit mode only unblocked popups may show; the rest wait until edit mode ends.
        if (Utility.getMainGame().isEditMode()) {
            if (bPopup.isUnblocked()) {
                return true;
            } else {
                addPopUpToWaitQ(bPopup);
                return false;
            }
        }

        // Stacking over a visible popup needs both sides to agree: the new popup must be able to
        // override and the current one must accept this widget id.
        boolean overridable = hasVisiblePopup() && getCurrentPopUp().canBeOverridden(bPopup.getWidgetId());

        if (bPopup.canOverride() && overridable) {
            return true;
        } else if (hasVisiblePopup()) {
            addPopUpToWaitQ(bPopup);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Pairs with addActor, which hides the overlay for popups that want it shown only on first
     * draw.
     */
    public void onPopupFirstDraw(BasePopUp bPopup) {
        fadedTable.setVisible(true);
    }

    public int getVisiblePopupCount() {
        int count = visiblePopupGroup.getChildren().size;
        // Each visible popup adds one child (its group), and a faded table adds one more. The
        // faded table is only subtracted when it is actually a child, e.g. popup group and faded
        // table give 2 children and a count of 1.
        return (fadedTable.getParent() == visiblePopupGroup) ? (count - 1) : count;
    }

    /**
     * The cast to T is unchecked; a caller asking for the wrong popup type fails at its own
     * assignment.
     */
    public <T extends BasePopUp> T getCurrentPopUp() {
        if (hasVisiblePopup()) {
            return (T) visiblePopupGroup.getTopPopUp();
        }
        return null;
    }

    public boolean hasVisiblePopup() {
        return visiblePopupGroup.getTopPopUp() != null;
    }

    public boolean hasScheduledPopup() {
        return scheduledPopupQueue.size > 0;
    }

    /**
     * Waiting popups are not counted, only visible and scheduled ones.
     */
    public boolean hasPopup() {
        return hasVisiblePopup() || hasScheduledPopup();
    }

    /**
     * Inserts before the first entry with a strictly greater priority value, so equal priorities
     * keep arrival order: adding 3 to 1, 3, 5 gives 1, 3, 3, 5.
     */
    public void addPopUpToWaitQ(BasePopUp bPopup) {
        int i = 0;
        for (i = 0; i < waitQ.size(); i++) {
            if (waitQ.get(i).getPriority() > bPopup.getPriority()) {
                waitQ.add(i, bPopup);
                return;
            }
        }
        waitQ.add(i, bPopup);
    }


    /**
     * Returns true when a popup took the key, telling the caller not to handle it further.
     */
    public boolean onBackPressed() {
        BasePopUp basePopUp = getCurrentPopUp();
        if (basePopUp != null) {
            basePopUp.onBackPressed();
            return true;
        } else {
            return false;
        }
    }

    public boolean onBackSpacePressed() {
        BasePopUp basePopUp = getCurrentPopUp();
        if (basePopUp != null) {
            basePopUp.onBackSpacePressed();
            return true;
        }
        return false;
    }


    /**
     * Returns the live queue, so changes made by the caller change what is scheduled.
     */
    public Array<ScheduledPopup> getScheduledPopupQueue() {
        return scheduledPopupQueue;
    }

    public boolean isFullScreenPopupVisible() {

        if (!hasVisiblePopup()) {
            return false;
        }

        SnapshotArray<Actor> visiblePopups = visiblePopupGroup.getChildren();

        // Only the topmost child is inspected, and only when there is at least one child. Its
        // first popup child decides the result.
        if (visiblePopups.size >= 1) {
            Actor actor = visiblePopups.get(visiblePopups.size - 1);
            if (actor instanceof Group) {
                for (Actor child : ((Group) actor).getChildren()) {
                    if (child instanceof BasePopUp) {
                        return ((BasePopUp) child).isFullScreen();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Since an empty list triggers a reload, an empty setting is fetched again on every call.
     */
    public List<String> getAllSuppressedPopUps() {
        if (suppressedPopUps == null || suppressedPopUps.size() == 0) {
            suppressedPopUps = Utility.getMainGame().getSuppressedPopupsList();
        }

        return suppressedPopUps;
    }

    public <T extends BasePopUp> T getVisiblePopup(IWidgetId widgetId) {
        String nameId = widgetId.getName();
        BasePopUp popUp = (BasePopUp) visiblePopupGroup.findActor(nameId);
        return (T) popUp;
    }

    public boolean isPopupVisible(IWidgetId widgetID) {
        String nameId = widgetID.getName();
        BasePopUp temp = (BasePopUp) visiblePopupGroup.findActor(nameId);
        return temp != null;
    }

    /**
     * Picks the first declared constructor whose parameters are all String and whose count equals
     * the argument count, so an empty argument array matches a no-argument constructor. Any popup
     * already registered under the new popup's widget id is stashed before the new one is added.
     * Any failure is printed and null is returned.
     */
    public static Object createPopup(String className, Object[] constructorArgs) {
        try {
            Class c = Class.forName(className);
            Constructor popupConstructor = null;
            Constructor[] constructors = c.getDeclaredConstructors();
            for (Constructor constructor : constructors) {
                Class[] typeArgs = constructor.getParameterTypes();
                if (typeArgs.length == constructorArgs.length) {
                    boolean isSame = true;
                    for (Class cls : typeArgs) {
                        if (!cls.equals(String.class)) {
                            isSame = false;
                            break;
                        }
                    }
                    if (isSame) {
                        popupConstructor = constructor;
                    }
                }
                if (popupConstructor != null) {
                    break;
                }
            }
            BasePopUp basePopUp = (BasePopUp) popupConstructor.newInstance(constructorArgs);
            BasePopUp activePopup = getInstance().findPopUp(basePopUp.getWidgetId());
            if (activePopup != null) {
                activePopup.stash();
            }
            getInstance().addPopUp(basePopUp);
            return basePopUp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearScheduledPopUpQueue() {
        scheduledPopupQueue.clear();
    }

    /**
     * The loop ends only once stash takes each popup out of the visible group, so the top keeps
     * changing.
     */
    public void stashVisiblePopups() {
        BasePopUp currentPopUp = visiblePopupGroup.getTopPopUp();
        while (currentPopUp != null) {
            currentPopUp.stash(false);
            currentPopUp = visiblePopupGroup.getTopPopUp();
        }
    }

    /**
     * Keeps the shared instance when finishing on exit and drops it otherwise.
     */
    public static void disposeOnFinish(Boolean isOnExit) {
        if (!isOnExit) {
            instance = null;
        }
    }

    public static void onExit() {
        instance = null;
    }

    /**
     * Stops when getVisiblePopupCount reaches zero, so each stash must remove the top popup;
     * popups already marked to stash are not stashed again. Both queues are cleared after the
     * visible popups are gone.
     */
    public synchronized void clearAllPopups() {
        while (getVisiblePopupCount() > 0) {
            BasePopUp popUp = getCurrentPopUp();
            if (popUp != null && !popUp.isMarkedToStash()) {
                popUp.stash();
            }
        }
        scheduledPopupQueue.clear();
        waitQ.clear();
    }

    /**
     * Holds each popup's wrapper group plus the shared overlay; the drawn order of children
     * decides which popup is on top.
     */
    protected class VisiblePopupGroup extends Group {
        public VisiblePopupGroup(String name) {
            setName(name);
            // Without a transform matrix the children are drawn with plain offsets, which keeps
            // batching cheap.
            setTransform(false);
        }

        /**
         * Scans children from last drawn to first, skipping the overlay and empty snapshot slots,
         * and returns the last child of the first wrapper group that is a popup. begin and end
         * bracket the snapshot so changes during the scan stay safe.
         */
        protected BasePopUp getTopPopUp() {
            BasePopUp currentPopUp = null;
            if (getChildren().size <= 0) {
                return null;
            }
            Actor[] arrs = getChildren().begin();
            for (int i = arrs.length - 1; i >= 0; i--) {
                Actor actor = arrs[i];
                if (actor != null && actor != fadedTable) {
                    if (actor instanceof Group) {
                        Actor top = ((Group) actor).getChildren().peek();
                        if (top instanceof BasePopUp) {
                            currentPopUp = (BasePopUp) top;
                            break;
                        }
                    }
                }
            }
            getChildren().end();
            return currentPopUp;
        }

        /**
         * Uses the same top-down snapshot scan as getTopPopUp, so a popup that removes itself
         * while deactivating does not disturb the loop.
         */
        protected void deactivateAll() {
            if (getChildren().size <= 0) {
                return;
            }
            Actor[] arrs = getChildren().begin();
            for (int i = arrs.length - 1; i >= 0; i--) {
                Actor actor = arrs[i];
                if (actor != null && actor != fadedTable) {
                    if (actor instanceof Group) {
                        Actor top = ((Group) actor).getChildren().peek();
                        if (top instanceof BasePopUp) {
                            ((BasePopUp) top).deactivate();
                        }
                    }
                }
            }
            getChildren().end();
        }

        /**
         * A hit inside the top popup is returned as is; otherwise a popup that does not let
         * touches through makes this group absorb the touch, and one that does lets it fall
         * through to actors behind the popups.
         */
        @Override
        public Actor hit(float x, float y, boolean touchable) {
            Actor hit = super.hit(x, y, touchable);
            BasePopUp currentPopUp = getTopPopUp();
            if (currentPopUp != null) {
                if (hit != null && currentPopUp.isAscendantOf(hit)) {
                    return hit;
                } else if (!currentPopUp.canPropagateTouch()) {
                    return this;
                }
            }
            return null;
        }

        /**
         * Called before the new popup's group is added, so the top found here is still the
         * previous popup. A full-screen newcomer hides it; any other only makes it untouchable,
         * and removeActor restores both.
         */
        private void disablePreviousPopup(BasePopUp current) {
            BasePopUp prevPopUp = getTopPopUp();
            if (prevPopUp != null) {
                if (current.isFullScreen()) {
                    prevPopUp.setVisible(false);
                } else {
                    prevPopUp.setTouchable(Touchable.disabled);
                }
            }
        }

        @Override
        public void addActor(Actor actor) {
            // Adding the overlay first moves it to the end, so the popup's group then lands
            // directly above it.
            if (actor instanceof BasePopUp) {
                BasePopUp basePopUp = (BasePopUp) actor;
                if (!basePopUp.isFullScreen() && basePopUp.addFadedTable()) {
                    addActor(fadedTable);
                }
                fadedTable.setVisible(!basePopUp.fadedTableVisibleOnFirstDraw());
                disablePreviousPopup(basePopUp);
                super.addActor(basePopUp.getGroup());
            } else {
                super.addActor(actor);
            }
        }

        /**
         * After removal the overlay is put back at the index of the new top's group, so it sits
         * right below it: with groupA alone left at index 0, the overlay goes in at 0 and groupA
         * moves to 1. The new top is then made visible and touchable again.
         */
        @Override
        public boolean removeActor(Actor actor) {
            if (actor instanceof BasePopUp) {
                BasePopUp basePopUp = (BasePopUp) actor;
                boolean success = super.removeActor(basePopUp.getGroup());
                if (basePopUp.removeFadedTableOnRemoval) {
                    removeActor(fadedTable);
                }
                BasePopUp top = getTopPopUp();
                if (top != null && top.addFadedTable()) {
                    int size = getChildren().size;
                    if (size != 0 && !top.isFullScreen()) {
                        for (int i = size - 1; i >= 0; i--) {
                            if (getChildren().get(i) == top.getGroup())
                                addActorAt(i, fadedTable);
                        }
                    }
                }

                if (top != null) {
                    top.setVisible(true);
                    top.setTouchable(Touchable.enabled);
                }
                return success;
            } else {
                return super.removeActor(actor);
            }
        }

        /**
         * Direct children are matched by exact name first, topmost first; only if none matches is
         * each child group searched recursively, which is how a popup inside its wrapper group is
         * found.
         */
        @Override
        public Actor findActor(String name) {
            SnapshotArray<Actor> children = getChildren();
            if (children != null) {
                Actor[] arrs = children.begin();
                Actor returnValue = null;

                for (int i = arrs.length - 1; i >= 0; i--) {
                    if (arrs[i] != null && name.equals(arrs[i].getName())) {
                        returnValue = arrs[i];
                        break;
                    }
                }
                if (returnValue == null) {
                    for (int i = arrs.length - 1; i >= 0; i--) {
                        if (arrs[i] != null && arrs[i] instanceof Group) {
                            Actor actor = ((Group) arrs[i]).findActor(name);
                            if (actor != null) {
                                children.end();
                                return actor;
                            }
                        }
                    }
                }
                children.end();
                return returnValue;
            }
            return null;
        }
    }

    /**
     * Shows one scheduled popup when its delay action finishes; isFinished starts true so the
     * first scheduled popup is not blocked.
     */
    private static class ScheduledPopupAction extends Action {
        private ScheduledPopup sPopup;
        private boolean isFinished = true;

        private void reset(ScheduledPopup sPopup) {
            this.sPopup = sPopup;
            isFinished = false;
        }

        private boolean isFinished() {
            return isFinished;
        }

        /**
         * Returning true ends the action after one run, so each reset shows exactly one popup.
         */
        @Override
        public boolean act(float delta) {
            sPopup.showPopup();
            isFinished = true;
            return true;
        }
    }
}
