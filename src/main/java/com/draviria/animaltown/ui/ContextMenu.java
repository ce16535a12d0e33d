/*
 * Tracks how many buttons a context menu currently shows and picks the menu's background from that
 * count, hiding the whole menu when the count reaches zero. Adding or showing a button raises the
 * count and hiding one lowers it, and each change is followed by resetBackground. Enabling,
 * disabling and configuring look the button up by widget id and leave the menu alone when no cell
 * has that id.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.DImageButton;
import com.draviria.animaltown.ui.common.WidgetId;

public class ContextMenu extends Container {

    /**
     * Buttons added plus buttons shown minus buttons hidden; it must stay in step with the visible
     * buttons because resetBackground reads it.
     */
    private int currentButtonCount = 0;

    public ContextMenu(WidgetId widgetId) {
        super(widgetId);
    }

    @Override
    public Cell<Button> addImageButton(UiAsset buttonAsset, UiAsset buttonAsset_h, WidgetId widgetId) {
        currentButtonCount++;
        resetBackground();
        return super.addImageButton(buttonAsset, buttonAsset_h, widgetId);
    }

    @Override
    public Cell<Button> addDImageButton(UiAsset buttonAsset, UiAsset buttonAsset_h, UiAsset buttonAsset_d, WidgetId widgetId) {
        currentButtonCount++;
        resetBackground();
        return super.addDImageButton(buttonAsset, buttonAsset_h, buttonAsset_d, widgetId);
    }


    public void configureButton(WidgetId widgetId, boolean activate){
        Cell cell = getCell(widgetId);
        if(cell != null) {
            // The cast assumes each cell found by id holds a DImageButton, even if it was added
            // through addImageButton.
            DImageButton button = (DImageButton) cell.getWidget();
            if(activate) {
                button.activate();
            } else {
                button.deactivate();
            }
        }
    }

    @Override
    public void disableButton(WidgetId buttonWidgetId) {
        Cell cell = getCell(buttonWidgetId);
        if(cell != null) {
            DImageButton button = (DImageButton) cell.getWidget();
            // A deactivated button is left as it is, so disabling never overrides the activate and
            // deactivate state set by configureButton.
            if(button.isDeactivated == false) {
                button.touchable = false;
                // Fades the button to 0.3 alpha over 0.05 seconds, and it stops taking touches
                // meanwhile.
                button.action(FadeTo.$(0.3f, 0.05f));
            }
        }
    }

    @Override
    public void enableButton(WidgetId buttonWidgetId) {
        Cell cell = getCell(buttonWidgetId);
        if(cell != null) {
            DImageButton button = (DImageButton) cell.getWidget();
            if(button.isDeactivated == false) {
                button.touchable = true;
                button.action(FadeIn.$(0.05f));
                // Clears any checked state so the re-enabled button does not keep its pressed
                // look.
                button.setChecked(false);
            }
        }
    }

    @Override
    public boolean showButton(WidgetId buttonWidgetId) {
        // The count changes only when the parent reports that the button's visibility actually
        // changed, so showing a visible button twice does not count it twice.
        if(super.showButton(buttonWidgetId)){
            currentButtonCount++;
            resetBackground();
            return true;
        }
        return false;
    }

    @Override
    public boolean hideButton(WidgetId buttonWidgetId) {
        if(super.hideButton(buttonWidgetId)){
            currentButtonCount--;
            resetBackground();
            return true;
        }
        return false;
    }

    /**
     * For example, a count of 3 selects CONTEXT_MENU_BG_3 and then activates the menu, while a
     * count of 0 deactivates it and returns before activate is reached.
     */
    private void resetBackground() {

        switch(currentButtonCount){
            case 0:
                deactivate();
                return;
            case 1:
                setBackground(UiAsset.CONTEXT_MENU_BG_2);
                break;
            case 2:
                setBackground(UiAsset.CONTEXT_MENU_BG_2);
                break;
            default:
                setBackground(UiAsset.CONTEXT_MENU_BG_3);
                break;
        }
        activate();
    }
}
