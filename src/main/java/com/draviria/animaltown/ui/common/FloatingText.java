/*
 * A short-lived label popup that drifts upward and fades out, then removes itself. The constructor
 * builds the label from a skin style chosen by label type. startAnimation clamps the popup inside
 * the default viewport, waits startDelay, then moves and fades at the same time. Both a click and
 * completion of the animation remove it from its parent.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;

public class FloatingText extends Container implements IClickListener, OnActionCompleted {
    private float ANIMATION_TIME = 2.0f;
    /**
     * The vertical rise goes through Config.scale, so it follows the display scaling.
     */
    private int VERTICAL_DISTANCE = Config.scale(50.0);
    
    private Skin skin;
    private long startDelay;

    public FloatingText(Skin skin, String labelType, String text, long startDelay) {
        this.skin = skin;
        initializePopup(text, labelType);
        this.startDelay = startDelay;
    }

    private void initializePopup(String text, String labelType){
        // The style name is the Config prefix, an underscore and the label type, so each type
        // needs a matching entry in the skin.
        Label.LabelStyle labelStyle = skin.getStyle(Config.SKIN_FLOATING_TEXT_LABEL + "_" + labelType, Label.LabelStyle.class);
        Label descLabel = new Label(text, labelStyle);
        add(descLabel).center().padTop(Config.scale(25.0));
    }

    public void startAnimation(){
        setPosition();
        // The completion listener sits on the Parallel, so removal happens when the move and fade
        // end, after the delay plus ANIMATION_TIME.
        action(Delay.$(Parallel.$(MoveBy.$(0, VERTICAL_DISTANCE, ANIMATION_TIME), FadeTo.$(0, ANIMATION_TIME)).setCompletionListener(this), startDelay));
    }

    /**
     * Clamps the text into the default viewport, horizontally and vertically.
     */
    public void setPosition(){
        // For example, with a viewport width of 800 and a width of 100, an x of 750 becomes 700
        // and an x of -20 becomes 0. Height and y are clamped the same way.
        if(x + width > Config.VIEWPORT_DEFAULT_WIDTH ){
            x = Config.VIEWPORT_DEFAULT_WIDTH - width;
        }else if(x < 0){
            x = 0;
        }
        if(y + height > Config.VIEWPORT_DEFAULT_HEIGHT){
            y = Config.VIEWPORT_DEFAULT_HEIGHT - height;
        }else if(y < 0){
            y = 0;
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        remove();
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    @Override
    public void completed(Action action) {
        remove();
    }

}
