/*
 * Shows one minigame option as a tile holding a checkbox and the option's wrapped text, and
 * toggles the checkbox when the tile itself is clicked. The checkbox and the option are public so
 * callers can read which options are checked.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class CheckBoxContainer extends Container {
    public Option option;
    public Button button;
    
    public CheckBoxContainer(Option o){
        super(UiAsset.BACKGROUND_TILE_ITEM, WidgetId.CHAT_BUTTON_CONTAINER);
        Label label = new Label(o.text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_BLACK, true));
        // The checkbox cell comes back from addCheckableButton, and its widget is a
        // TransformableButton whose inner Button is kept in button. Negative left paddings here
        // and on the label shift both toward the left edge.
        button = ((TransformableButton)addCheckableButton(UiAsset.CHECKBOX, UiAsset.CHECKBOX_C, WidgetId.ABOUT_KIWI_BUTTON).
                padLeft(AssetConfig.scale(-400)).padBottom(AssetConfig.scale(10)).getWidget()).getButton();
        this.option = o;
        label.setWrap(true);
        label.setAlignment(Align.left , Align.left);
        add(label).padLeft(AssetConfig.scale(-300)).padBottom(AssetConfig.scale(15));
        // The container listens to itself, so clicks reach click below.
        setListener(this);
        addListener(getListener());
        setTouchable(Touchable.enabled);
    }
    
    @Override
    public void click(IWidgetId widgetId){
        // Only clicks carrying the container's own id toggle the checkbox; other ids are ignored.
        if(widgetId == WidgetId.CHAT_BUTTON_CONTAINER){
            if(button.isChecked()){
                button.setChecked(false);
            }else{
                button.setChecked(true);
            }
        }
    }
    
}
