/*
 * Builds a "So Close!" popup on a 536 by 376 background, laid out as four table rows added top to
 * bottom. The rows are a title bar with a close button, a wrapped description, a horizontally
 * scrolling patterns pane and a row of two BigButton templates. Every row except the last calls
 * row() after it is added. The patterns pane is registered under the name "PatternsPane02". The
 * two overrides at the end match that same string: they supply an EmptyCellActor as its widget and
 * name its cell's widget "container". For any other name they return null or do nothing.
 */
package com.draviria.animaltown.ui.uitool.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ToolUtil;
import com.draviria.core.uitool.ui.EmptyCellActor;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorScrollPane;
import com.draviria.core.utility.Size;

public class GrottoLevelComplete extends UICreatorContainer {

    public GrottoLevelComplete(IWidgetId widgetId, float dpiScaleFactor, UICreatorDataProvider.UICreatorContainerData uiCreatorContainerData) {
        // The background region 0,0,536,376 covers the same 536 by 376 as the unscaled popup size
        // set below.
        super(UICreatorContainer.getBg("ui/backgrounds/popupbg_mid.png", 0, 0, 536, 376), widgetId, dpiScaleFactor, uiCreatorContainerData);
        this.setWidth(536*scale);
        this.setHeight(376*scale);
        this.setName("GrottoLevelComplete");
    }

    @Override
    protected void initializeLayout(){
// The title bar is a nested container. Neither of its cells calls row(), so the title label and
// close button sit side by side in one row.
Container containerTitle = new Container(this);
KiwiLabelStyle txtTitleLevelUpStyle = new KiwiLabelStyle(getAssetHelper().getFont("bold_42.fnt"), new Color(0.4f, 0.2f, 0, 1));
IntlLabel txtTitleLevelUp = new IntlLabel("", txtTitleLevelUpStyle, "TitleLabel000", false);
txtTitleLevelUp.setText("So Close!", false, false);
txtTitleLevelUp.setAlignment(Align.center,Align.center);
txtTitleLevelUp.setWrap(true);
Cell TitleLabelcontainerCell01 = containerTitle.add(txtTitleLevelUp);
((Actor) TitleLabelcontainerCell01.getWidget()).setName("TitleLabel");
// Both title-bar cells call expandX, so they share any spare width in the bar. right() then pushes
// the close button to its cell's right edge, 10 scaled units in because of padRight.
TitleLabelcontainerCell01.padLeft((float)(20.0*scale));
TitleLabelcontainerCell01.expandX();
TitleLabelcontainerCell01.prefWidth((float)(400.0*scale));
TitleLabelcontainerCell01.minWidth((float)(400.0*scale));
TitleLabelcontainerCell01.maxWidth((float)(400.0*scale));
TitleLabelcontainerCell01.prefHeight((float)(70.0*scale));
CoreDrawable btnClose = UICreatorContainer.getBg("ui/buttons/closeButton.png", 0, 0, 73, 64);
btnClose.setTotalWidth(73*scale);
btnClose.setTotalHeight(64*scale);
TextButton.TextButtonStyle btnCloseStyle = getTextButtonStyle("bold_42.fnt");
btnCloseStyle.up = btnClose;
// The empty text leaves the close button showing only its closeButton.png image.
Cell buttonCloseContainerCell01 = containerTitle.addTextButton(ToolUtil.ButtonClickEffectType.SHRINK_EXPAND.getClickEffect(), new Size((int)(73.0*scale), (int)(64.0*scale)), btnClose, null, null, "", btnCloseStyle, false, false);
TransformableButton CloseButton = (TransformableButton) buttonCloseContainerCell01.getWidget();
((Actor) buttonCloseContainerCell01.getWidget()).setName("CloseButton");
buttonCloseContainerCell01.padRight((float)(10.0*scale));
buttonCloseContainerCell01.expandX();
buttonCloseContainerCell01.right();
Cell Titlecontainer = add(containerTitle);
((Actor) Titlecontainer.getWidget()).setName("Title");
// top() keeps the title bar at the top of its cell if that row ends up taller than its 64
// preferred height.
Titlecontainer.top();
Titlecontainer.row();Titlecontainer.prefWidth((float)(536.0*scale));
Titlecontainer.prefHeight((float)(64.0*scale));
KiwiLabelStyle txtDesc01Style = new KiwiLabelStyle(getAssetHelper().getFont("normal_16.fnt"), new Color(0.4f, 0.2f, 0, 1));
IntlLabel txtDesc01 = new IntlLabel("", txtDesc01Style, "Description01", false);
txtDesc01.setText("You didn't find all the patterns in this level", false, false);
txtDesc01.setAlignment(Align.center,Align.center);
txtDesc01.setWrap(true);
Cell Descriptioncontainer = add(txtDesc01);
((Actor) Descriptioncontainer.getWidget()).setName("Description");
// The width is fixed at 400 and wrap is on, so the description sentence breaks across lines within
// a 60-high row.
Descriptioncontainer.row();Descriptioncontainer.prefWidth((float)(400.0*scale));
Descriptioncontainer.minWidth((float)(400.0*scale));
Descriptioncontainer.maxWidth((float)(400.0*scale));
Descriptioncontainer.prefHeight((float)(60.0*scale));
Container containerPatternsPane = new Container(this);
containerPatternsPane.setName("containerPatternsPane");
UICreatorScrollPane PatternsPane02Scrollpane = new UICreatorScrollPane(containerPatternsPane);
// libGDX takes the horizontal flag first, so this keeps horizontal scrolling and turns vertical
// scrolling off.
PatternsPane02Scrollpane.setScrollingDisabled(false, true);
// The name "PatternsPane02" is passed to add and to addScrollPaneCell, and both overrides below
// compare against it. Renaming it in only one place leaves those overrides on their null or no-op
// branch.
Cell PatternsPane02 = add(PatternsPane02Scrollpane,"PatternsPane02",this);
addScrollPaneCell("PatternsPane02");
((Actor) PatternsPane02.getWidget()).setName("PatternsPane");
PatternsPane02.row();PatternsPane02.prefWidth((float)(400.0*scale));
PatternsPane02.prefHeight((float)(160.0*scale));
Container btnContainer = new Container(this);
// Each button gets the COMMON widget id with its own suffix, the current scale and null container
// data, and is flagged useAsTemplate.
BigButton retryButton = new BigButton(WidgetId.COMMON.setSuffix("retryButton"), scale, null);
retryButton.useAsTemplate = true;
Cell buttonretryButtoncontainercell = btnContainer.add(retryButton);
((Actor) buttonretryButtoncontainercell.getWidget()).setName("retryButton");
buttonretryButtoncontainercell.prefWidth((float)(1200.0*scale));
buttonretryButtoncontainercell.prefHeight((float)(780.0*scale));
BigButton movesButton = new BigButton(WidgetId.COMMON.setSuffix("movesButton"), scale, null);
movesButton.useAsTemplate = true;
Cell buttonmovesButtoncontainercell = btnContainer.add(movesButton);
((Actor) buttonmovesButtoncontainercell.getWidget()).setName("movesButton");
buttonmovesButtoncontainercell.prefWidth((float)(1200.0*scale));
buttonmovesButtoncontainercell.prefHeight((float)(780.0*scale));
// The buttons row is the last row, so it makes no row() call.
Cell Buttonscontainer = add(btnContainer);
((Actor) Buttonscontainer.getWidget()).setName("Buttons");
Buttonscontainer.prefWidth((float)(500.0*scale));
Buttonscontainer.prefHeight((float)(60.0*scale));
    }

    @Override
    protected Actor getScrollPaneWidget(String widgetName) {
        Actor widget = null;
        // widgetName.equals is called on the argument, so a null name throws NullPointerException.
        // Any name other than "PatternsPane02" returns null.
        if (widgetName.equals("PatternsPane02")) widget = new EmptyCellActor();
        return widget;
    }

    @Override
    protected void setScrollPaneCellProperties(Cell scrollPaneCell, String widgetName) {
        // Cells for any other name are left untouched.
        if (widgetName.equals("PatternsPane02")) ((Actor) scrollPaneCell.getWidget()).setName("container");
    }
}
