/*
 * Base for scene2d popups that are shown and hidden through the shared PopupGroup. Setting a size
 * or background centers the popup in the UI viewport and puts it into its own ActionGroup.
 * activate asks the group for permission and resets the first-frame flags; the first act then
 * activates the group, and the first drawable frame plays the optional open animation and notifies
 * the game and the group. Deactivation runs at once on the UI thread; otherwise it is flagged and
 * carried out by the next act call. Close buttons, back presses and outer taps all end in stash,
 * which deactivates with kill set.
 */
package com.draviria.core.ui.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.SpriteAssetType;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.testing.ScreenShot;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePopUp extends VerticalContainer {


    protected Label.LabelStyle titleLabelStyle, subTitleLabelStyle, smallIntegerLabelStyle;
    protected TextButton.TextButtonStyle buttonStyle;
    public static String POPUP_TITLE = "titleName";

    /**
     * Priority returned when no metadata has been set.
     */
    private static int defaultPriority = 1;

    private ActionGroup iGroup = new ActionGroup();
    /**
     * Volatile because deactivate may set it from another thread while act reads it on the UI
     * thread.
     */
    private volatile boolean isMarkedToStash = false;
    /**
     * A successful activate resets both, so the first-act and first-draw hooks run again each time
     * the popup is shown.
     */
    private boolean firstDraw = true, firstAct = true;
    private boolean kill = false;
    protected UICreatorDataProvider.UICreatorContainerData stashContainerData = null;
    public boolean removeFadedTableOnRemoval = true;
    protected boolean playAnimation = false;
    protected boolean isOuterTapStashEnabled = false;
    public boolean isBackgroundVisible = false;

    /**
     * initializeDefaultLayout is called from this constructor, so a subclass override runs before
     * the subclass's own field initializers and constructor body.
     */
    public BasePopUp(IWidgetId id) {
        super(id);
        setListener(this);
        initializeDefaultLayout();
    }

    public abstract boolean canBeOverridden(IWidgetId popUpWidgetID);

    public void setStashContainerData(UICreatorDataProvider.UICreatorContainerData stashContainerData) {
        this.stashContainerData = stashContainerData;
    }

    public BasePopUp(int w, int h, IWidgetId id) {

        this(id);
        // Only sets the size, then centers the popup and adds it to its group.
        setBackground(w, h);
    }

    public BasePopUp(BaseUiAsset background, IWidgetId id) {

        this(id);
        setBackground(background);
    }

    public BasePopUp(CoreDrawable background, IWidgetId id) {

        this(id);
        setBackground(background);
    }

    protected boolean hasCloseButton() {
        return true;
    }

    public Map<String, String> getExtraParams(boolean includeCloseButton) {
        return new HashMap<>();
    }

    public abstract boolean canOverride();


    /**
     * Centers in the UI viewport: an 800x400 popup in a 1280x720 viewport lands at (240, 160).
     */
    protected void setPosition() {
        setX((Utility.getMainGame().getUIViewPortWidth() - getWidth()) / (float) 2);
        setY((Utility.getMainGame().getUIViewPortHeight() - getHeight()) / (float) 2);
    }


    protected void initializeIGroup() {
        setPosition();
        // Transform stays off until the open animation needs scaling.
        getGroup().setTransform(false);
        getGroup().addActor(this);

        // Animates only popups wider than half the viewport but narrower than all of it: with a
        // viewport width of 1280, a width of 800 animates, while 600 and 1280 do not.
        if (this.getWidth() > Utility.getMainGame().getUIViewPortWidth() / 2 && this.getWidth() < Utility.getMainGame().getUIViewPortWidth())
            playAnimation = true;
    }


    protected void setBackground(int w, int h) {

        setWidth(w);
        setHeight(h);
        initializeIGroup();
    }

    protected abstract void initializeDefaultLayout();


    protected TextureAssetImage loaderImage;

    protected void addLoadingActor() {
        addLoadingActor(this);
    }

    protected void addLoadingActor(Container container) {
        // Created on first use and reused by later add and remove calls.
        if (loaderImage == null)
            loaderImage = new TextureAssetImage(SpriteAsset.getCached(SpriteAssetType.GENERAL_LOADER_SPINNER));
        Cell cell = container.addImage(loaderImage);
        // Lets the spinner's cell take the free space in the container.
        cell.expand();
    }


    protected void removeLoadingActor() {
        removeLoadingActor(this);
    }

    protected void removeLoadingActor(Container container) {
        if (loaderImage != null) {
            Cell cell = container.getCell(loaderImage);
            // The spinner may never have been added to this container, so a missing cell is
            // skipped.
            if (cell != null) cell.ignore();
            container.removeActor(loaderImage);
            container.invalidateHierarchy();
        }
    }

    @Override
    public void setBackground(BaseUiAsset background) {
        super.setBackground(background);
        initializeIGroup();
    }

    @Override
    public void setBackground(CoreDrawable background) {
        super.setBackground(background);
        initializeIGroup();
    }

    @Override
    public void deactivate() {
        deactivate(false);
    }

    protected boolean canDisplay() {
        return true;
    }

    protected void playSound() {
    }


    public boolean addFadedTable() {
        return true;
    }

    public boolean canPropagateTouch() {
        return false;
    }

    public boolean fadedTableVisibleOnFirstDraw() {
        return true;
    }

    public boolean isUnblocked() {
        return false;
    }

    protected PopupGroup getParentPopupGroup() {
        return PopupGroup.getInstance();
    }


    public void deactivate(boolean kill) {
        // Off the UI thread the deactivation is deferred to the next act()
        if (isMainThread())
            deactivatePopUp(kill);
        else {
            // kill is written before the volatile flag, so the UI thread that sees the flag in act
            // also sees this value.
            this.kill = kill;
            isMarkedToStash = true;
        }
    }


    private void deactivatePopUp(boolean kill) {
        super.deactivate();
        Utility.getMainGame().logInfo("POPUP DEACTIVATED : " + this.getClass().getSimpleName() + "=>" + getWidgetId());
        getParentPopupGroup().deactivatePopUp(this, kill);
        Utility.getMainGame().onPopupDeactivated(BasePopUp.this);
    }

    @Override
    public boolean activate() {
        return activate(null);
    }

    public boolean activate(HashMap<String, String> popupBundle) {

        PopupGroup popupGroup = getParentPopupGroup();
        // When the group refuses, nothing else happens and false is returned.
        if (popupGroup.checkAndActivatePopUp(this)) {
            pushRequiredTextureAssets();
            firstAct = true;
            firstDraw = true;
            Utility.getMainGame().logInfo("POPUP ACTIVATED : " + this.getClass().getSimpleName() + "=>" + getWidgetId());
            Utility.getMainGame().onPopupActivated(this);
            return super.activate();
        }
        return false;
    }

    protected abstract void pushRequiredTextureAssets();

    @Override
    public void act(float delta) {
        super.act(delta);
        if (firstAct) {
            // The group is activated on the first frame after activation, not inside activate
            // itself.
            getParentPopupGroup().activate();
            firstAct = false;
        }
        if (isMarkedToStash) {
            isMarkedToStash = false;
            // Carries out a deactivation requested from another thread, then resets kill to false.
            deactivatePopUp(kill);
            kill = false;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Runs after the popup has drawn once, and only when isDrawable reports true, so a popup
        // that is not yet drawable keeps waiting.
        if (firstDraw && isDrawable()) {
            onFirstDraw();
            firstDraw = false;
        }
    }

    protected void onFirstDraw() {
        if (playAnimation)
            showOpenAnimation();
        Utility.getMainGame().onPopupDrawn(this);
        playSound();
        getParentPopupGroup().onPopupFirstDraw(this);
    }

    protected void showOpenAnimation() {

        // Scaling needs transform on, and the origin is the popup's center, so the popup grows and
        // shrinks in place.
        getGroup().setTransform(true);
        getGroup().setOrigin(getX() + getWidth() / 2, getY() + getHeight() / 2);

        // Scales to 1.04 over 0.15 s, to 0.96 over 0.05 s and back to 1 over 0.05 s, a 0.25 s
        // bounce. The last action turns transform off again and returns true, so it finishes after
        // one call.
        getGroup().addAction(Actions.sequence(Actions.scaleTo(1.04f, 1.04f, 0.15f), Actions.scaleTo(0.96f, 0.96f, 0.05f), Actions.scaleTo(1, 1, 0.05f), new Action() {
            @Override
            public boolean act(float delta) {
                getGroup().setTransform(false);
                return true;
            }
        }), null);
    }

    public void toggleOuterTapStash(boolean isOuterTapStashEnabled) {
        this.isOuterTapStashEnabled = isOuterTapStashEnabled;
    }

    public void toggleBackground(boolean isBackgroundVisible) {
        this.isBackgroundVisible = isBackgroundVisible;
    }

    public void onOuterTap() {
        if (isOuterTapStashEnabled)
            stash();
    }

    public boolean isFullScreen() {
        // Counts as full screen when at least viewport-sized, with a background asset set and
        // isBackgroundVisible false.
        return getWidth() >= Utility.getMainGame().getUIViewPortWidth()
                && getHeight() >= Utility.getMainGame().getUIViewPortHeight()
                && backgroundAsset != null
                && !isBackgroundVisible;
    }


    @Override
    public void click(IWidgetId widgetId) {
        // Clicks on other widgets are ignored here.
        if (widgetId.isCloseButton()) {
            stash();
        }

    }

    public void onBackPressed() {
        // Tries a return button first, then the close button, and otherwise stashes directly;
        // click then stashes only when that id reports isCloseButton.
        IWidgetId returnButtonWidgetId = Utility.getMainGame().getWidgetId("RETURN_BUTTON");
        IWidgetId closeButtonWidgetId = Utility.getMainGame().getWidgetId("CLOSE_BUTTON");
        if (returnButtonWidgetId != null)
            click(returnButtonWidgetId);
        else if (closeButtonWidgetId != null)
            click(closeButtonWidgetId);
        else
            stash();
    }

    public void onBackSpacePressed() {
        onBackPressed();
    }


    public void stash() {
        // Deactivates with kill set and hides any on-screen keyboard.
        deactivate(true);
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    public void stash(HashMap<String, String> stashBundle) {
        // The bundle is not read, and trackers are always informed.
        stash(true);
    }

    public void stash(boolean informTrackersOfStash) {
        stash();
        if (informTrackersOfStash)
            Utility.getMainGame().onPopupStashed(BasePopUp.this);
    }

    public String popupWidgetName() {
        return widgetId.getName();
    }

    public ActionGroup getGroup() {
        return iGroup;
    }

    protected void setFirstDraw(boolean firstDraw) {
        this.firstDraw = firstDraw;
    }

    public boolean isFirstDraw() {
        return firstDraw;
    }


    @Override
    public IWidgetId getWidgetId() {
        return widgetId;
    }


    public boolean isMarkedToStash() {
        return isMarkedToStash;
    }

    public void setMarkedToStash(boolean markedToStash) {
        isMarkedToStash = markedToStash;
    }

    private IPopupMetaData metaData;

    public boolean isMainThread() {
        Thread currentThread = Thread.currentThread();
        // Identifies the UI thread by name only: any thread whose name contains GLThread or LWJGL
        // counts.
        return (currentThread.getName().contains("GLThread") || currentThread.getName().contains("LWJGL"));
    }

    public void checkLayout() {
        ScreenShot.addToScreenShotWidgetList(widgetId.getName());
    }


    public int getPriority() {
        // The metadata priority wins when metadata is set; otherwise the priority is 1.
        if (metaData != null)
            return metaData.getPriority();
        return defaultPriority;
    }

    public void setMetaData(IPopupMetaData metaData) {
        this.metaData = metaData;
    }

    public void checkAndToggleMainButton() {

    }

    public boolean shouldLog() {
        return true;
    }
}
