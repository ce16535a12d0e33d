/*
 * Shows a timed sale icon on the HUD. It has a background with a centred sale image and, when time
 * remains, a timer badge and a countdown label that has this icon as its listener. When the
 * countdown ends, endTimer removes the icon from the HUD, stashes the matching popup if one is
 * found, and clears the sale timers for the concrete subclass. Each frame, act feeds the delta
 * into two accumulators that fire overridable once-per-second and once-per-five-seconds hooks.
 * Subclasses that load images lazily switch a loading spinner on and off through the download-flag
 * methods.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public abstract class SaleHUDIcon extends Container implements IClickListener, TimerListener  {
    TimerLabel counter;
    TextureAssetImage loadingAsset ;
   private  boolean  assetsDownloaded = false;
   /**
    * Seconds accumulated since the five-second hook last fired, not a clock time; zero means the
    * hook fires on the next act.
    */
   protected float lastActCalledTimestamp = 0f;
   /**
    * Same accumulator for the one-second hook.
    */
   protected float actPerSecondTimestamp = 0f;
   private WidgetId popupWidgetId;

    /**
     * Sets up no image, timer or listeners; those come only from initializeView.
     */
    public SaleHUDIcon(UiAsset uiAsset, WidgetId widgetId) {
        super(uiAsset, widgetId);
    }

    public  SaleHUDIcon(WidgetId widgetId,WidgetId popupWidgetId, UiAsset asset, long remainingTime){
        super(UiAsset.QUEST_ICON_BG, widgetId);
        this.popupWidgetId = popupWidgetId;
        TextureAssetImage webImg = new TextureAssetImage(asset);
        webImg.setName(widgetId.getName());
        initializeView(widgetId, webImg, remainingTime);
    }

    public SaleHUDIcon(WidgetId widgetId, WidgetId popupWidgetId, TextureAssetImage image, long remainingTime){
        super(UiAsset.QUEST_ICON_BG, widgetId);
        this.popupWidgetId = popupWidgetId;
        initializeView(widgetId, image, remainingTime);
    }

    public TimerLabel getTimerLabel(){
        return this.counter;
    }

    protected void initializeView(WidgetId widgetId, TextureAssetImage image, long remainingTime){
        this.widgetId = widgetId;
        TextureAssetImage saleTimerImage = new TextureAssetImage(UiAsset.SALE_TIMER);
        // Centres the image on the icon background; e.g. a 100-wide background and a 60-wide image
        // give x = 20.
        image.setY((UiAsset.QUEST_ICON_BG.getHeight() - image.getHeight())/ 2);
        image.setX((UiAsset.QUEST_ICON_BG.getWidth() - image.getWidth())/ 2);
        this.addActor(image);

        // With no time left no badge or label is made, so counter stays null and getTimerLabel
        // returns null.
        if(remainingTime > 0){
            saleTimerImage.setX(AssetConfig.scale(-5));
            saleTimerImage.setY(AssetConfig.scale(-9));
            this.addActor(saleTimerImage);
            this.setRequiredAsset(image.getAsset());
            // This icon is handed to the label as its TimerListener.
            counter = new TimerLabel(remainingTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE), this);
            counter.setX(AssetConfig.scale(5));
            this.addActor(counter);
        }

        // The icon is its own click listener, and the same listener goes on the image, so taps on
        // either reach one handler.
        this.setListener(this);
        addListener(getListener());
        image.addListener(getListener());
        image.markForDelayedDraw(true);
    }

    protected TextureAssetImage enableAssetsLazyDownloadingSpinner(){
        // The spinner is created once and reused, so repeated calls add no second spinner.
        if(loadingAsset == null) {
            loadingAsset = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset());
            loadingAsset.setX(AssetConfig.scale(9));
            loadingAsset.setY(AssetConfig.scale(9));
            loadingAsset.fade(0.4f);
            loadingAsset.setScaleX(0.5f);
            loadingAsset.setScaleY(0.5f);
            addActor(loadingAsset);
        }
        return loadingAsset;
    }

    /**
     * Passing false creates and shows the spinner if needed; passing true only records the flag
     * and leaves the spinner as it is.
     */
    protected void setAssetsDownloadedFlag(boolean assetDownloaded){
        assetsDownloaded = assetDownloaded;
        if(assetsDownloaded == false) {
            enableAssetsLazyDownloadingSpinner();
        }
    }

    protected boolean assetsDownloaded(){
        return assetsDownloaded;
    }

    /**
     * Expects the spinner to exist already, from enableAssetsLazyDownloadingSpinner or
     * setAssetsDownloadedFlag(false).
     */
    protected void onAssetsDownload() {
        assetsDownloaded = true;
        hideAssetsDownloadingSpinner(true);
    }

    protected void hideAssetsDownloadingSpinner(boolean hidden) {
        if(hidden){
            loadingAsset.setVisible(!hidden);
        }else{
            loadingAsset.setVisible(!hidden);
        }
    }

    @Override
    public void focus() {}

    @Override
    public void unfocus() {}

    @Override
    public void endTimer() {
        // The HUD entry is found by resolving this icon's widget name through WidgetId.getValue.
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.getValue(this.widgetId.getName()));
        PopUp popUp = (PopUp)PopupGroup.getInstance().findPopUp(popupWidgetId);
        if(popUp != null ) {
            popUp.stash(false);
        }
        // Timers are cleared by concrete class, so each subclass keys its own sale.
        SaleSystem.clearSaleSystemTimers(this.getClass());
    }

    @Override
    public void notifyTimerUpdate() {};

    @Override
    public WidgetId getWidgetId() {
        // Returns the constant looked up by name rather than the stored field.
        return WidgetId.getValue(this.widgetId.getName());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        checkAndCallActPerSec(delta);
        checkAndCallActPerFiveSec(delta);
    }

    /**
     * The hook fires on any call where the accumulator is exactly zero: at start and on the call
     * after it reaches 5 s and resets. E.g. with 0.5 s deltas it fires on calls 1, 11 and 21, and
     * a zero delta keeps it at zero so it fires again.
     */
    protected void checkAndCallActPerFiveSec(float delta) {
        if(lastActCalledTimestamp == 0)
            actPerFiveSecond();

        lastActCalledTimestamp += delta;
        if(lastActCalledTimestamp >= 5.0f) {
            lastActCalledTimestamp = 0f;
        }
    }

    /**
     * With 0.25 s deltas this fires on calls 1, 5 and 9, since the fourth call reaches 1.0 and
     * resets.
     */
    protected void checkAndCallActPerSec(float delta) {
        if(actPerSecondTimestamp == 0)
            actPerSecond();

        actPerSecondTimestamp += delta;
        if(actPerSecondTimestamp >= 1.0f) {
            actPerSecondTimestamp = 0f;
        }
    }

    /**
     * Method to be overridden to perform actions every five seconds
     */
    protected void actPerFiveSecond(){}

    /**
     * Method to be overridden to perform actions every second
     */
    protected void actPerSecond(){}
}
