/*
 * Supplies the data tree used to fill the intro panel through the UI-creator layout. It has named
 * entries that match the names the intro gives its widgets, and its three caption texts come from
 * a popup definition when one exists. init builds a DialogBox entry with image and label data for
 * the six named cells, plus an empty Announcer entry. After apply binds a container, that widget
 * becomes touchable with this object as its listener, and a click removes the widget from the game
 * popup passed in.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class PearlDiverIntroData extends UICreatorDataProvider.UICreatorContainerData {

    /**
     * The popup that holds the intro widget; click detaches the widget from it, so it must be
     * non-null.
     */
    private PearlDiverGamePopup            parentData;
    private UICreatorContainerListener     listener = new UICreatorContainerListener(this);

    public PearlDiverIntroData(PearlDiverGamePopup parentData) {
        super();
        this.parentData = parentData;
        init();
    }

    protected void init() {
        UICreatorDataProvider.UICreatorContainerData scrollpane, imageData;
        UICreatorDataProvider.UICreatorLabelData labelData;
        scrollpane = new UICreatorDataProvider.UICreatorContainerData();
        imageData = new UICreatorDataProvider.UICreatorContainerData();
        scrollpane.put("shells", imageData);
        scrollpane.put("pearls", new UICreatorDataProvider.UICreatorContainerData());
        String shellsStr = null, pearlsStr = null, patternsStr = null;
        PopupDefinition pdef = PopupDefinition.queryByName(WidgetId.GROTTO_INTRO.getName());
        if ((pdef != null)&&((pdef.description != null))){
            String delim = ":";
            // The description is used only when it splits into at least three parts: "a:b:c" gives
            // shells "a", pearls "b" and patterns "c", and later parts are ignored, while "a:b"
            // leaves all three null.
            String[] splitstr = pdef.description.split(delim);
            if(splitstr.length > 2){
                shellsStr    = splitstr[0];
                pearlsStr    = splitstr[1];
                patternsStr   = splitstr[2];
            }
        }
        // Each caption has its own fallback, but under the split rule above the three are either
        // all set or all null.
        if(shellsStr == null){
            shellsStr = "Tap shells to find pearls";
        }
        if(pearlsStr == null){
            pearlsStr = "Each color pearl has a unique pattern";
        }
        if(patternsStr == null){
            patternsStr = "Try to find all the patterns!";
        }
        labelData = new UICreatorDataProvider.UICreatorLabelData();
        labelData.text = shellsStr;
        scrollpane.put("shellLabel", labelData);
        labelData = new UICreatorDataProvider.UICreatorLabelData();
        labelData.text = pearlsStr;
        scrollpane.put("pearlLabel", labelData);
        scrollpane.put("patterns", new UICreatorDataProvider.UICreatorContainerData());
        labelData = new UICreatorDataProvider.UICreatorLabelData();
        labelData.text = patternsStr;
        scrollpane.put("patternLabel", labelData);
        // The six cell entries sit under DialogBox, and Announcer gets an empty entry; these keys
        // match the intro's widget names.
        put("DialogBox", scrollpane);
        scrollpane = new UICreatorDataProvider.UICreatorContainerData();
        put("Announcer", scrollpane);
    }

    protected void addScrollPaneData(String s, UICreatorDataProvider.UICreatorScrollPaneData uicreatorscrollpanedata) {

    }

    @Override
    public void click(IWidgetId widget) {
        parentData.removeActor(getWidget());
    }

    @Override
    public void apply(Container container) {
        // The widget is read only after the base apply has bound the container; touch and listener
        // wiring then route its taps to click.
        super.apply(container);
        getWidget().setTouchable(Touchable.enabled);
        getWidget().setListener(this);
        getWidget().addListener(getWidget().getListener());
    }

}
