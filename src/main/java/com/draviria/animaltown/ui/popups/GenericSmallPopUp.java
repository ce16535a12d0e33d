/*
 * Base for medium-background popups that show a character image beside a brown announcement box,
 * with a title, an optional close button and one text button. The constructor lays all of these
 * out, but filling the announcement box is left to subclasses through initializeContent, which the
 * constructor does not call. The close button and the text button both just hide the popup. The
 * static get helper returns the popup already registered under an id, or builds one through its
 * no-argument constructor, and in either case adds it to the popup group.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

public abstract class GenericSmallPopUp extends PopUp {
    protected TextureAssetImage character;
    protected VerticalContainer announcement;

    public GenericSmallPopUp(WidgetId id, String title, UiAsset characterTexture, String btnTxt) {
        // Shows the close button by default.
        this(id, title, characterTexture, btnTxt, true);
    }

    public GenericSmallPopUp(WidgetId id, String title, UiAsset characterTexture, String btnTxt, boolean closeButtonVisible) {
        super(UiAsset.BACKGROUND_MEDIUM, id);
        // The title sits 63 scaled units below the top edge and spans the full popup width.
        initTitleAndCloseButton(title, (int)(getHeight() - AssetConfig.scale(63)) , (int)(getWidth()), UiAsset.CLOSE_BUTTON_SMALL, closeButtonVisible, LabelStyleName.RATE_APP_POPUP_TITLE, false);
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));

        announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        // The announcement box and the character are placed by absolute scaled coordinates rather
        // than table cells. The character's negative offsets push it slightly past the lower-left
        // corner.
        announcement.setX(AssetConfig.scale(197));
        announcement.setY(AssetConfig.scale(80));
        addActor(announcement);

        character = new TextureAssetImage(characterTexture);
        character.setX(AssetConfig.scale(-2));
        character.setY(AssetConfig.scale(-20));
        addActor(character);

        addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, btnTxt, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(AssetConfig.scale(23)).right().padRight(AssetConfig.scale(120));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widgetEnum = (WidgetId) widgetId;
        switch (widgetEnum) {
            case CLOSE_BUTTON:
            case YES_BUTTON:
                // Both buttons hide the popup with the same stash(false) call.
                stash(false);
                break;
        }
    }

    public abstract void initializeContent();

    /**
     * Looks the popup up by id first, so an existing instance is reused. Only when none is found
     * is a new one created by reflection, which needs a public no-argument constructor; any
     * failure there prints the stack trace and returns null. The final cast is unchecked, so a
     * popup found under the id but of another class fails with a ClassCastException where the
     * caller uses it.
     */
    public static <T> T get(Class<T> popupClass, WidgetId popupId) {
        PopupGroup popupGroup = PopupGroup.getInstance();
        PopUp popUp = (PopUp) popupGroup.findPopUp(popupId);
        if(popUp == null) {
            try {
                popUp = (PopUp) popupClass.getConstructor((Class[])null).newInstance((Object[])null);
                popupGroup.addPopUp(popUp);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        popupGroup.addPopUp(popUp);

        return (T) popUp;
    }
}
