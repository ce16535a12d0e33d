/*
 * A selectable container that toggles its own selected state when it is clicked and shows a
 * different background asset for pressed, selected and unselected states. It registers itself as
 * its own click listener, so a click carrying this button's widget id flips the selection. On
 * touch down it shows the down asset, and on touch up it returns to the select or up asset,
 * depending on the current state.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.assets.UiAsset;

public class ContainerSelectButton extends Container implements IClickListener {
    private boolean selected = false;
    private UiAsset upAsset;
    private UiAsset downAsset;
    private UiAsset selectAsset;

    private WidgetId widgetId;

    /**
     * The up asset is also the initial background, since selection starts false.
     */
    public ContainerSelectButton(UiAsset upAsset, UiAsset downAsset, UiAsset selectAsset, WidgetId widgetId) {
        super(upAsset, widgetId);
        this.upAsset = upAsset;
        this.downAsset = downAsset;
        this.selectAsset = selectAsset;
        this.widgetId = widgetId;
        setListener(this);
    }

    /**
     * Using one asset for all three states means that pressing or selecting the button never
     * changes how it looks.
     */
    public ContainerSelectButton(UiAsset bgAsset, WidgetId widgetId) {
        this(bgAsset, bgAsset, bgAsset, widgetId);
    }

    public boolean isSelected() {
        return selected;
    }

    private UiAsset getBackgroundAsset() {
        if (selected)
            return selectAsset;
        return upAsset;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        setBackground(downAsset);
        return super.touchDown(x, y, pointer);
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        super.touchUp(x, y, pointer);
        setBackground(getBackgroundAsset());
    }

    @Override
    public void click(WidgetId widgetId) {
        // Only reacts when the clicked id is the same object as the id given at construction.
        if (widgetId == this.widgetId) {
            setSelected(!selected);
        }
    }


    /**
     * Refreshes the background at once so it matches the new state, and always returns true.
     */
    public boolean setSelected(boolean selected){
        this.selected = selected;
        setBackground(getBackgroundAsset());
        return true;
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }
    
    /**
     * Returns true only when the requested state differs from the current one, so a repeated
     * request is refused; the request and gift checks below accept every argument.
     */
    public boolean canTakeInviteAction(boolean selected ){
        return this.selected != selected;
    }
    
    public boolean canTakeRequestAction(boolean selected){
        return true;
    }
    
    public boolean canTakeGiftsAction(boolean selected){
        return true;
    }
}
