package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Framework class providing button selection based on touch event.
 * Maintains two base state and two base texture asset to be used for two possible state of the button.
 * Should be used for multiple selectable button.
 */
public class ContainerSelectButton extends Container {

    protected boolean selected = false;
    protected BaseUiAsset upAsset;
    protected BaseUiAsset selectAsset;

    /**
     * The default asset is the initial background, and the button starts unselected.
     */
    public ContainerSelectButton(BaseUiAsset defaultAsset, BaseUiAsset selectAsset, IWidgetId id) {
        super(defaultAsset, id);
        upAsset = defaultAsset;
        this.selectAsset = selectAsset;
        addListener(getListener());
        setTouchable(Touchable.enabled);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Return the asset based on the state of selection of the button.
     *
     * @return BaseUiAsset to be rendered as background asset.
     */
    protected BaseUiAsset getBackgroundAsset(){
        return selected ? selectAsset : upAsset;
    }

    @Override
    public void click(IWidgetId actorId) {
        // Only clicks on this button's own id toggle selection. Selection flips before super.click
        // runs.
        if(actorId.equals(widgetId)) {
            setSelected(!selected);
        }
        super.click(actorId);
    }

    /**
     * select/unselect the button.
     *
     * @param selected Whether the button is to be selected or not.
     * @return return true on success, false otherwise.
     */
    public boolean setSelected(boolean selected) {
        // Always returns true, and the background is reset even when the state is unchanged.
        this.selected = selected;
        setBackground(getBackgroundAsset());
        return true;
    }
}
