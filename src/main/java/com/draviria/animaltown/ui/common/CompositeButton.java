/*
 * Builds one large button out of a container whose background switches between an up and a down
 * asset, holding a text label and a smaller text sub button. The constructor places the two side
 * by side or stacks them, depending on verticalFlag. Clicks on the sub button are passed to the
 * listener under the main button's id, so the listener sees a single button. The touch handlers
 * choose the container background from the pressed state and copy that state onto the sub button,
 * and the update methods change the sub button's text, alignment and style or the main label's
 * text.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sound.SoundManager;

public class CompositeButton extends Container {

    public UiAsset mainButtonUpAsset = null;
    public UiAsset mainButtonDownAsset = null;

    /**
     * Set in both constructor branches; the touch and update methods dereference it without a null
     * check.
     */
    Cell<Button> subButtonCell = null;
    WidgetId mainButtonWidgetId = null;
    Cell<Label> mainLabel = null;

    public CompositeButton(UiAsset mainButtonUpAsset, UiAsset mainButtonDownAsset, LabelStyleName mainButtonLabelStyle,
                           UiAsset subButtonUpAsset, UiAsset subButtonDownAsset, TextButtonStyleName subButtonLabelStyle,
                           WidgetId mainButtonWidgetId, WidgetId labelWidgetId, String subButtonString, String mainButtonString, IClickListener listener, boolean verticalFlag) {

        // The up asset is passed to the parent as the starting background and the container's id.
        super(mainButtonUpAsset,mainButtonWidgetId);

        this.mainButtonUpAsset = mainButtonUpAsset;
        this.mainButtonDownAsset = mainButtonDownAsset;
        this.mainButtonWidgetId = mainButtonWidgetId;

        // Horizontal layout puts the sub button first, expanding to the left, with the label after
        // it; the vertical layout puts the label above and the sub button on the next row, with a
        // negative top pad pulling it 5 scaled units closer.
        if(verticalFlag == false) {
            subButtonCell = addTextButton(subButtonUpAsset, subButtonDownAsset, WidgetId.SUB_BUTTON, subButtonString, KiwiGame.getSkin().getStyle(subButtonLabelStyle, true),true).expand().left().padBottom(Config.scale(6)).padLeft(Config.scale(4));
            // Without a label widget id the label is added with no id of its own.
            if(labelWidgetId != null)
                mainLabel = addCustomLabel(mainButtonString, KiwiGame.getSkin().getStyle(mainButtonLabelStyle), labelWidgetId, true).center().padBottom(Config.scale(10)).padRight(Config.scale(10));
            else
                mainLabel = addCustomLabel(mainButtonString, KiwiGame.getSkin().getStyle(mainButtonLabelStyle), true).center().padBottom(Config.scale(10)).padRight(Config.scale(10));
        }else {

            if(labelWidgetId != null)
                mainLabel = addCustomLabel(mainButtonString, KiwiGame.getSkin().getStyle(mainButtonLabelStyle), labelWidgetId, true).center().expand();
            else
                mainLabel = addCustomLabel(mainButtonString, KiwiGame.getSkin().getStyle(mainButtonLabelStyle), true).center().expand();

            row();
            subButtonCell = addTextButton(subButtonUpAsset, subButtonDownAsset, WidgetId.SUB_BUTTON, subButtonString, KiwiGame.getSkin().getStyle(subButtonLabelStyle),true).padTop(Config.scale(-5)).padBottom(Config.scale(7)).center().expand();

        }
        // The constructor only shows the up background, so the down background is registered here
        // as a required asset.
        setRequiredAsset(mainButtonDownAsset.getAsset());
        setListener(listener);
    }

    public CompositeButton(UiAsset mainButtonUpAsset, UiAsset mainButtonDownAsset, LabelStyleName mainButtonLabelStyle,
                           UiAsset subButtonUpAsset, UiAsset subButtonDownAsset, TextButtonStyleName subButtonLabelStyle,
                           WidgetId mainButtonWidgetId, WidgetId labelWidgetId, String subButtonString, String mainButtonString, IClickListener listener) {

        // Defaults to the horizontal layout.
        this(mainButtonUpAsset, mainButtonDownAsset, mainButtonLabelStyle, subButtonUpAsset, subButtonDownAsset, subButtonLabelStyle, mainButtonWidgetId, labelWidgetId, subButtonString, mainButtonString, listener, false);
    }

    @Override
    public void click(Actor actor, float x, float y) {
        if (getListener() != null) {
            // The name comes from the cell holding the clicked actor, falling back to this
            // container's own name when the actor has no cell here.
            Cell cell = getCell(actor);
            String name = null;
            if (cell != null) {
                name = cell.getName();
            } else {
                name = this.name;
            }
            if (name != null) {
                WidgetId widgetId = WidgetId.getValue(name);
                if(widgetId == WidgetId.SUB_BUTTON){
                    widgetId = mainButtonWidgetId; //replace it with main button id if it is sub button
                }
                // The sound is also looked up under the main button id once a sub button click has
                // been replaced.
                SoundManager.play(widgetId.getSoundName());
                getListener().click(widgetId);
            } else {
                // Reached only when no name was found; no sound is played on this path.
                getListener().click(WidgetId.getValue(this.name));
            }
        }
    }

    @Override
    public boolean touchDown (float x, float y, int pointer) {

        // The parent updates isPressed, so the background has to be chosen after this call.
        boolean status = super.touchDown(x, y, pointer);

        if(isPressed){
            setBackground(mainButtonDownAsset);
            // The sub button is marked pressed in both branches.
            subButtonCell.getWidget().isPressed = true;
        }else {
            setBackground(mainButtonUpAsset);
            subButtonCell.getWidget().isPressed = true;
        }
        return status;
    }

    @Override
    public void touchUp (float x, float y, int pointer) {
        super.touchUp(x, y, pointer);
        if(isPressed){
            setBackground(mainButtonDownAsset);
            // On release the sub button is marked not pressed in both branches.
            subButtonCell.getWidget().isPressed = false;
        }else {
            setBackground(mainButtonUpAsset);
            subButtonCell.getWidget().isPressed = false;
        }
    }

    public void updateValueLabel(String updatedValue) {
        ((Label)(subButtonCell.getWidget().getCells().get(0).getWidget())).setText(updatedValue); //cast to label
    }

    public void updateValueLabel(String updatedValue, int align) {
        ((Label)(subButtonCell.getWidget().getCells().get(0).getWidget())).setText(updatedValue); //cast to label
        ((Label)(subButtonCell.getWidget().getCells().get(0).getWidget())).setAlignment(align); //cast to label
        // After the alignment change, the label is padded 12 scaled units from the sub button's
        // right edge.
        subButtonCell.getWidget().getCells().get(0).padRight(Config.scale(12));
    }

    public void updateMainButtonLabel(String updatedValue) {
        mainLabel.getWidget().setText(updatedValue);
    }

    @Override
    public void setBackground(UiAsset uiAsset) {
        super.setBackground(uiAsset);
    }


    public void updateSubButton(UiAsset upAsset, UiAsset downAsset) {
        TextButton subButton = (TextButton) subButtonCell.getWidget();

        // Changes the sub button's style object in place; the checked state reuses the up patch,
        // so a checked sub button looks unpressed.
        subButton.getStyle().up = upAsset.getPatch();
        subButton.getStyle().down = downAsset.getPatch();
        subButton.getStyle().checked = upAsset.getPatch();
        // Both new assets are registered as required, since only their patches are used here.
        setRequiredAsset(upAsset.getAsset(), downAsset.getAsset());

    }

    public Cell<Label> getMainLabel(){
        return mainLabel;
    }

    public Cell<Button> getSubButtonCell() {
        return subButtonCell;
    }
}
