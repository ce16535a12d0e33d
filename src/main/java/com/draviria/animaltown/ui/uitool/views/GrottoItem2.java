/*
 * Builds a fixed-layout card on an island background: a centred column holding a title label, a
 * violet image slot and a "Go" button, plus a "You are here" splash image and label that extend
 * past the card's left edge. The constructor sets the background and the 246 by 286 size.
 * initializeLayout creates and places every child. No scroll pane is built, so the two scroll-pane
 * overrides do nothing.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Size;

public class GrottoItem2 extends UICreatorContainer {
    
    public GrottoItem2(IWidgetId widgetId, float dpiScaleFactor, UICreatorDataProvider.UICreatorContainerData uiCreatorContainerData) {
        super(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "island2.png"), widgetId, dpiScaleFactor, uiCreatorContainerData);
        // All sizes and positions are design units times scale. For example, at scale 1.5 the card
        // is 369 by 429.
        this.setWidth(246*scale);
        this.setHeight(286*scale);
        this.setName("GrottoItem2");
    }
    
    @Override
    protected void initializeLayout(){
Container container = new Container(this);
KiwiLabelStyle kiwiLabel01Style = new KiwiLabelStyle(getAssetHelper().getFont("normal_18.fnt"), new Color(1, 1, 1, 1));
IntlLabel kiwiLabel01 = new IntlLabel("", kiwiLabel01Style, "container000", false);
kiwiLabel01.setText("Beginners Cove", false, false);
kiwiLabel01.setAlignment(Align.center,Align.center);
kiwiLabel01.setWrap(true);
// Each cell calls row() after its add, which ends the table row, so the label, image slot and
// button stack vertically, one per row.
Cell container01 = container.add(kiwiLabel01);
((Actor) container01.getWidget()).setName("container");
// Pref, min and max width are all 175, which pins the label's width. setWrap(true) then breaks
// long text onto more lines instead of widening the cell.
container01.row();container01.prefWidth((float)(175.0*scale));
container01.minWidth((float)(175.0*scale));
container01.maxWidth((float)(175.0*scale));
container01.prefHeight((float)(28.0*scale));
// The image slot's 102 by 102 size is also given to its cell, because the table sizes its children
// from cell values.
Container imgContainer = new Container(this);
imgContainer.setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "violet.png"));
imgContainer.setWidth(102*scale);
imgContainer.setHeight(102*scale);
Cell imgContainer01 = container.add(imgContainer);
((Actor) imgContainer01.getWidget()).setName("imgContainer");
imgContainer01.row();imgContainer01.prefWidth((float)(102.0*scale));
imgContainer01.prefHeight((float)(102.0*scale));
CoreDrawable btnGo = UICreatorContainer.getBg("ui/buttons/btn_go.png");
// The drawable's total size matches the Size passed to addTextButton below, so both are 169 by 46
// scaled.
btnGo.setTotalWidth(169*scale);
btnGo.setTotalHeight(46*scale);
TextButton.TextButtonStyle btnGoStyle = getTextButtonStyle("bold_24.fnt");
btnGoStyle.up = btnGo;
Cell btnGo01 = container.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int)(169.0*scale), (int)(46.0*scale)), btnGo, null, null, "Go", btnGoStyle, false, false);
TransformableButton btnGo02 = (TransformableButton) btnGo01.getWidget();
((Actor) btnGo01.getWidget()).setName("buttonContainer");
// The row heights are 28 + 102 + 46 = 176, which fits the 198-high box. At y = 91 the box's top
// reaches 289, three units above the card's 286 height.
this.addActor(container);
container.setX(45*scale);
container.setY(91*scale);
container.setWidth(198*scale);
container.setHeight(198*scale);
container.setName("container");
// The splash image and its label are added after the container, so scene2d draws them over it.
// Negative x values put both partly left of the card's origin.
TextureAssetImage image = new TextureAssetImage(getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "youareHereSplash.png", false));
this.addActor(image);
image.setX(-30*scale);
image.setY(50*scale);
image.setWidth(102*scale);
image.setHeight(174*scale);
image.setName("image");
KiwiLabelStyle kiwiLabelstyle2 = new KiwiLabelStyle(getAssetHelper().getFont("normal_14.fnt"), new Color(0, 0.2f, 0.4f, 1));
IntlLabel kiwiLabel2 = new IntlLabel("", kiwiLabelstyle2, "label02", false);
kiwiLabel2.setText("You are here", false, false);
kiwiLabel2.setAlignment(Align.center,Align.center);
kiwiLabel2.setWrap(true);
this.addActor(kiwiLabel2);
kiwiLabel2.setX(-25*scale);
kiwiLabel2.setY(180*scale);
kiwiLabel2.setWidth(60*scale);
kiwiLabel2.setHeight(27*scale);
kiwiLabel2.setName("label");
    }
    
    @Override
    protected Actor getScrollPaneWidget(String widgetName) {
        // No scroll pane exists in this card, so this returns null for every name.
        return null;
    }
    
    @Override
    protected void setScrollPaneCellProperties(Cell scrollPaneCell, String widgetName) {
    }
}
