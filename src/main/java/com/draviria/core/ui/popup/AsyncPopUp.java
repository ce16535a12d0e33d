/*
 * Base for popups that are set up in two phases, with a flag recording when setup is done. The
 * flag is only stored here and is set by callers. DefaultScheduledPopup hands these popups to
 * PopupGroup.addPopUpAsync rather than addPopUp. In debug builds each constructor checks the
 * calling thread by name, using the same test as BasePopUp.isMainThread.
 */
package com.draviria.core.ui.popup;

import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Popup that is initialized in two steps: asynchronous assets are created in
 * asyncInitialization(), the rest in syncInitialization().
 */
public abstract class AsyncPopUp extends BasePopUp {

    /**
     * Starts false; within this class only the setter changes it.
     */
    private boolean initializationCompleted = false;

    public AsyncPopUp(int w, int h, IWidgetId id) {
        super(w, h, id);
        // Runs after the superclass constructor, so initializeDefaultLayout has already executed
        // when an off-thread call is caught. Any thread whose name contains neither GLThread nor
        // LWJGL throws.
        if (AssetConfig.DEBUG) {
            Thread currentThread = Thread.currentThread();
            if (!currentThread.getName().contains("GLThread") && !currentThread.getName().contains("LWJGL")) {
                throw new RuntimeException("Game Asset Manager is called from non ui thread" + currentThread + this.getWidgetId());
            }
        }
    }

    public AsyncPopUp(BaseUiAsset background, IWidgetId id) {
        super(background, id);
        if (AssetConfig.DEBUG) {
            Thread currentThread = Thread.currentThread();
            if (!currentThread.getName().contains("GLThread") && !currentThread.getName().contains("LWJGL")) {
                throw new RuntimeException("Game Asset Manager is called from non ui thread" + currentThread + this.getWidgetId());
            }
        }
    }

    public AsyncPopUp(IWidgetId id) {
        super(id);
        if (AssetConfig.DEBUG) {
            Thread currentThread = Thread.currentThread();
            if (!currentThread.getName().contains("GLThread") && !currentThread.getName().contains("LWJGL")) {
                throw new RuntimeException("Game Asset Manager is called from non ui thread" + currentThread + this.getWidgetId());
            }
        }
    }

    public void setInitializationCompleted(boolean initializationCompleted) {
        this.initializationCompleted = initializationCompleted;
    }

    public boolean isInitializationCompleted() {
        return this.initializationCompleted;
    }

    public abstract void asyncInitialization();

    public abstract void syncInitialization();
}
