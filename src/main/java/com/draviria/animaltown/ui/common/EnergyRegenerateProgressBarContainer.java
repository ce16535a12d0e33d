/*
 * Shows the player's energy as a bar with a "count/max" label, a countdown to the next refill and
 * a plus button. The constructor builds the bar first and then attaches the timer and button to
 * it. Each frame act accumulates time, and about every half second it pulls the timer text and
 * energy count from EnergySystem and User. Clicks on the bar or the plus button open the refill
 * popup, but only while energy is below its maximum.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.EnergyRefillPopUp;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.progressbar.ProgressBar;

public class EnergyRegenerateProgressBarContainer extends Container {

    private Container energyContainer;
    private ProgressBar mainProgressBar;
    private Container timerContainer;
    private Label counter;
    /**
     * Seconds between refreshes of the timer and bar; refreshing every frame is not needed for a
     * countdown.
     */
    private float refreshInterval = 0.5f;
    private float timeSinceLastUpdate = 0f;
    private Label progressBarLabel;
    
    public EnergyRegenerateProgressBarContainer() {
        super(WidgetId.ENERGY_REGENERATE_BAR);
        initializeLayout();
        // Must run after initializeLayout, because it adds its children to energyContainer, which
        // the layout creates.
        initializeEnergyTimer();
    }

    private void initializeEnergyTimer() {
        this.timerContainer = new Container();
        this.counter  = new Label("",KiwiGame.getSkin().getStyle( LabelStyleName.BOLD_10_BLACK ));
        this.timerContainer.add(new Label("More in ", KiwiGame.getSkin().get(LabelStyleName.NORMAL_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class))) ;
        // A minimum width keeps the row from reflowing as the countdown text changes length.
        this.timerContainer.add(counter).minWidth(AssetConfig.scale(30));
        this.timerContainer.setX(AssetConfig.scale(60));
        this.timerContainer.setY(AssetConfig.scale(10));
        this.energyContainer.addActor(timerContainer);

        // The button's id is handled in click, which is the same handler used for the bar.
        this.energyContainer.addButton(UiAsset.ENERGY_PLUS, WidgetId.GROTTO_ENERGY_PROGRESS_BAR).padLeft(AssetConfig.scale(150)).padBottom(AssetConfig.scale(14));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The refresh runs on the first frame after the threshold is reached. The delta of that
        // frame is dropped and the counter restarts at 0, so at 60 fps about 30 frames pass
        // between refreshes.
        if (timeSinceLastUpdate >= refreshInterval) {
            String msg = EnergySystem.getInstance().getTimerText();
            // Empty timer text hides the whole "More in" row, not just the number.
            if(!msg.equals("")) {
                counter.setText(msg);
                timerContainer.setVisible(true);
            }else {
                timerContainer.setVisible(false);
            }
            updateProgressBar();
            timeSinceLastUpdate = 0;
        } else {
            timeSinceLastUpdate += delta;
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes every id routed here is a WidgetId. Other ids fall through the switch
        // and do nothing.
        switch ((WidgetId) widgetId) {
            case PIE_BAKER_ENERGY_BAR:
            case GROTTO_ENERGY_PROGRESS_BAR:
                // At or above the maximum no popup opens, so a click on a full bar is ignored.
                if(User.getCollectableCount("energy_collectable") < EnergySystem.getInstance().getMaxEnergyCount()) {
                    PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp(EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name()));
                }
                break;
        }
    }

    public void updateProgressBar() {
        if(mainProgressBar != null) {
            // The bar's range is 0 to the maximum read at construction time, while the label reads
            // the maximum again on each refresh.
            mainProgressBar.updateProgress(User.getCollectableCount("energy_collectable"));
            progressBarLabel.setText(User.getCollectableCount("energy_collectable") +
                    "/" + EnergySystem.getInstance().getMaxEnergyCount());
        }
    }

    private void initializeLayout() {
        // The bar starts at 0; the real count appears only after the first refresh in act.
        mainProgressBar = new ProgressBar(UiAsset.PIE_BAKER_ENERGY_BAR_BG, UiAsset.PIE_BAKER_ENERGY_BAR_VALUE,
                UiAsset.PIE_BAKER_ENERGY_BAR_LEFT_CURVE,UiAsset.PIE_BAKER_ENERGY_BAR_RIGHT_CURVE,0, EnergySystem.getInstance().getMaxEnergyCount(), 0 );
        energyContainer = new Container(WidgetId.PIE_BAKER_ENERGY_BAR );

        energyContainer.addActor( mainProgressBar );
        Image energyIcon = new TextureAssetImage(UiAsset.PIE_BAKER_ENERGY_ICON );
        energyIcon.setY(AssetConfig.scale(15));
        energyContainer.addActor(energyIcon);
        progressBarLabel = new Label( "",KiwiGame.getSkin().get( LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class));
        progressBarLabel.setWrap( true );
        progressBarLabel.setAlignment( Align.center );
        Container labelContainer = new Container(AssetConfig.scale(40),AssetConfig.scale(10));
        labelContainer.add( progressBarLabel ).minWidth( AssetConfig.scale( 80 ) ).padBottom(AssetConfig.scale(0));
        labelContainer.setX( AssetConfig.scale(60) );
        labelContainer.setY( AssetConfig.scale(23) );
        energyContainer.addActor( labelContainer );

        // Makes this container the listener, so clicks on energyContainer are routed into click
        // above.
        energyContainer.setListener( this );
        energyContainer.addListener( energyContainer.getListener() );
        energyContainer.setTouchable( Touchable.enabled );
        add( energyContainer);
    }
}
