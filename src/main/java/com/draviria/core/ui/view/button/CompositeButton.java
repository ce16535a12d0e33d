package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.Size;

/**
 * class consisting of two buttons, one acting as main button,
 * another is to display value
 * for example
 * settings[main button] with gear icon [sub button]
 */
public class CompositeButton extends Container {

    /**
     * Which row and cell these hold depends on stackSubButtonOnBottom in the main constructor.
     */
    Cell<TextButton> subButtonCell = null;

    Cell<Label> mainLabel = null;

    Size btnSize = null;

    ButtonDisablingComponent btnDisablingComponent;

    /**
     * constructor for complicated buttons having a main button or main action
     * and sub button
     *
     * @param sizeToApply            changes size of the background image if needed
     * @param mainButtonAsset
     * @param textStyle              changes label for main button
     * @param textButtonAsset
     * @param textButtonStyle        style for the sub button
     * @param id                     aids in retrieval of the click event
     * @param asAMainActionDetector  given priority to get the detection of click event
     * @param asASideActionDetector
     * @param buttonValue            label of the child button
     * @param labelValue             label for main button
     * @param iClickListener         listener
     * @param stackSubButtonOnBottom adds the button in the child table
     */
    public CompositeButton(Size sizeToApply,
                           BaseUiAsset mainButtonAsset,
                           Label.LabelStyle textStyle,
                           BaseUiAsset textButtonAsset,
                           TextButton.TextButtonStyle textButtonStyle,
                           IWidgetId id,
                           IWidgetId asAMainActionDetector,
                           IWidgetId asASideActionDetector,
                           String buttonValue,
                           String labelValue,
                           IClickListener iClickListener,
                           boolean stackSubButtonOnBottom) {
        // mainButtonAsset must be non-null; its drawable is both the background and the disabled
        // overlay.
        super(mainButtonAsset.getDrawable(), id);

        // A Size that carries its own drawable replaces the background.
        if (sizeToApply != null && sizeToApply.getDrawable() != null) {
            setBackground(sizeToApply.getDrawable());
        }
        // A null sizeToApply leaves the overlay at the drawable's size.
        btnDisablingComponent = new ButtonDisablingComponent(this, sizeToApply, mainButtonAsset.getDrawable());
        // Binds the id to this container so click events can be traced back to it.
        id.setActor(this);
        btnSize = sizeToApply;

        setTouchable(Touchable.enabled);
        setListener(iClickListener);
        addListener(getListener());
        getListener().setReceiveParentEvents(false);
        // Side-by-side layout: the sub button comes first and the main label sits to its right,
        // left-aligned.
        if (!stackSubButtonOnBottom) {
            subButtonCell = addTextButtonWithoutTransformation(null, textButtonAsset, textButtonAsset, asASideActionDetector, buttonValue, textButtonStyle, true).expand().center().padBottom(AssetConfig.scale(3));
            if (asAMainActionDetector != null) {
                // Without a main detector, the label is added with no id of its own.
                mainLabel = addLabel(labelValue, textStyle, asAMainActionDetector).expand().left().padBottom(AssetConfig.scale(7));
            } else {
                mainLabel = addLabel(labelValue, textStyle).expand().left().padBottom(AssetConfig.scale(7));
            }
        } else {

            if (asAMainActionDetector != null) {
                mainLabel = addLabel(labelValue, textStyle, asAMainActionDetector).center().expand();
            } else {
                mainLabel = addLabel(labelValue, textStyle).center().expand();
            }

            // Stacked layout: the sub button goes on a new row below the label. The negative top
            // pad pulls it 5 scaled units toward the label.
            row();
            subButtonCell = addTextButtonWithoutTransformation(null, textButtonAsset, textButtonAsset, asASideActionDetector, buttonValue, textButtonStyle, true).padTop(AssetConfig.scale(-5f)).padBottom(AssetConfig.scale(4f)).center().expand();
        }

    }

    /**
     * constructor for complicated buttons, having a main button or main action and sub button
     *
     * @param sizeToApply                    changes size of the background image if needed
     * @param mainButtonDrawableAsset
     * @param textStyle                      changes label for main button
     * @param textButtonDrawableAsset
     * @param textButtonStyle                style for the sub button
     * @param id                             aids in retrieval of the click event
     * @param asAMainActionDetector          given priority to get the detection of click event
     * @param asASideActionDetector
     * @param buttonValue                    label of the child button
     * @param labelValue                     label for main button
     * @param iClickListener                 listener
     */
    public CompositeButton(Size sizeToApply,
                           BaseUiAsset mainButtonDrawableAsset,
                           Label.LabelStyle textStyle,
                           BaseUiAsset textButtonDrawableAsset,
                           TextButton.TextButtonStyle textButtonStyle,
                           IWidgetId id,
                           IWidgetId asAMainActionDetector,
                           IWidgetId asASideActionDetector,
                           String buttonValue,
                           String labelValue,
                           IClickListener iClickListener) {

        this(sizeToApply, mainButtonDrawableAsset, textStyle, textButtonDrawableAsset, textButtonStyle, id, asAMainActionDetector, asASideActionDetector, buttonValue, labelValue, iClickListener, false);

    }

    /**
     * constructor for complicated buttons, having a main button or main action and sub button
     *
     * @param sizeToApply                    changes size of the background image if needed
     * @param mainButtonDrawableAsset
     * @param textStyle                      changes label for main button
     * @param textButtonDrawableAsset
     * @param textButtonStyle                style for the sub button
     * @param id                             aids in retrieval of the click event
     * @param asAMainActionDetector          given priority to get the detection of click event
     * @param buttonValue                    label of the child button
     * @param labelValue                     label for main button
     * @param iClickListener                 listener
     */
    public CompositeButton(Size sizeToApply,
                           BaseUiAsset mainButtonDrawableAsset,
                           Label.LabelStyle textStyle,
                           BaseUiAsset textButtonDrawableAsset,
                           TextButton.TextButtonStyle textButtonStyle,
                           IWidgetId id,
                           IWidgetId asAMainActionDetector,
                           String buttonValue,
                           String labelValue,
                           IClickListener iClickListener) {

        // A null side detector is passed, so the sub button gets no id.
        this(sizeToApply, mainButtonDrawableAsset, textStyle, textButtonDrawableAsset, textButtonStyle, id, asAMainActionDetector, null, buttonValue, labelValue, iClickListener, false);

    }

    public CompositeButton(BaseUiAsset mainButtonDrawableAsset,
                           Label.LabelStyle textStyle,
                           BaseUiAsset textButtonDrawableAsset,
                           TextButton.TextButtonStyle textButtonStyle,
                           IWidgetId id,
                           IWidgetId asAMainActionDetector,
                           IWidgetId asASideActionDetector,
                           String buttonValue,
                           String labelValue,
                           IClickListener iClickListener) {

        this(null, mainButtonDrawableAsset, textStyle, textButtonDrawableAsset, textButtonStyle, id, asAMainActionDetector, asASideActionDetector, buttonValue, labelValue, iClickListener, false);

    }

    public CompositeButton(BaseUiAsset mainButtonDrawableAsset,
                           Label.LabelStyle textStyle,
                           BaseUiAsset textButtonDrawableAsset,
                           TextButton.TextButtonStyle textButtonStyle,
                           IWidgetId id,
                           IWidgetId asAMainActionDetector,
                           String buttonValue,
                           String labelValue,
                           IClickListener iClickListener) {

        // Passes id as the side detector, so sub-button clicks report the container's own id.
        this(null, mainButtonDrawableAsset, textStyle, textButtonDrawableAsset, textButtonStyle, id, asAMainActionDetector, id, buttonValue, labelValue, iClickListener, false);

    }

    public CompositeButton(BaseUiAsset mainButtonDrawableAsset,
                           Label.LabelStyle textStyle,
                           BaseUiAsset textButtonDrawableAsset,
                           TextButton.TextButtonStyle textButtonStyle,
                           IWidgetId id,
                           IWidgetId asAMainActionDetector,
                           IWidgetId asASideActionDetector,
                           String buttonValue,
                           String labelValue,
                           IClickListener iClickListener,
                           boolean stackSubButtonOnBottom) {

        this(null, mainButtonDrawableAsset, textStyle, textButtonDrawableAsset, textButtonStyle, id, asAMainActionDetector, asASideActionDetector, buttonValue, labelValue, iClickListener, stackSubButtonOnBottom);

    }

    public void updateValueLabel(String text) {

        // The instanceof test is also false for an empty cell, which skips the update.
        if (subButtonCell.getWidget() instanceof TextButton) {
            subButtonCell.getWidget().getLabel().setText(text);
        }
    }

    public void updateMainButtonLabel(String text){
        mainLabel.getWidget().setText(text);
    }

    public void updateSubButton(BaseUiAsset baseUiAsset) {

        // Changes up and checked directly on the sub button's current style object.
        TextButton textButton = subButtonCell.getWidget();
        textButton.getStyle().up = baseUiAsset.getDrawable();
        textButton.getStyle().checked = baseUiAsset.getDrawable();
        setRequiredAsset(baseUiAsset.getAsset());
    }

    /**
     * @param text
     * @param alignment- supply this as one of the parameters of the Align's constants
     */
    public void updateValueLabel(String text, int alignment) {

        ((Label) subButtonCell.getWidget().getCells().get(0).getWidget()).setText(text);
        ((Label) subButtonCell.getWidget().getCells().get(0).getWidget()).setAlignment(alignment);
    }

    public Cell<Label> getMainLabelCell() {
        return mainLabel;
    }

    public Cell<TextButton> getSubButtonCell() {
        return subButtonCell;
    }

    @Override
    public void layout() {
        // Only delegates to the parent layout.
        super.layout();
    }

    /**
     * Enabling and disabling toggle both the overlay and touchability.
     */
    public void enable() {
        btnDisablingComponent.setDisabled(false);
    }

    public void disable() {
        btnDisablingComponent.setDisabled(true);
    }

    public boolean isDisabled() {
        // A container made untouchable by any other means also counts as disabled.
        if (getTouchable().equals(Touchable.disabled)) {
            return true;
        } else if(btnDisablingComponent != null){
            return btnDisablingComponent.disabledImageAdded;
        } else {
            return false;
        }
    }
}
