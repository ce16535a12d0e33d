/*
 * Offers Google sign-in in a medium popup with a short description, a flipped bear image and a
 * sign-in button. The container holding the button is given this popup as its listener, which is
 * how the button's id reaches click. click then asks the game's Google service listener to sign in
 * or out, depending on the current state, before hiding the popup. showGoogleLoginPopup adds the
 * popup only when that listener exists and reports no signed-in user.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class GoogleLoginPopup extends PopUp {

    public GoogleLoginPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
        initializeLayout();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void initializeLayout() {
        // The close cell returned here gets extra top and right padding.
        initTitleAndCloseButton(UiText.GOOGLE_LOGIN_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));

        VerticalContainer itemContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        IntlLabel label = new IntlLabel(UiText.GOOGLE_LOGIN_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        label.setWrap(true);
        // centered
        label.setAlignment(Align.center);
        // Wrapping at a fixed scaled width of 300 lets the description break into lines that are
        // centred inside the box.
        itemContainer.add(label).width((int)AssetConfig.scale(300)).padTop(AssetConfig.scale(40));

        String assetPath = Config.ASSET_FOLDER_QUEST_INTRO+"/bear.png";
        TextureAssetImage image = new TextureAssetImage(TextureAsset.get(assetPath, true));

        // The bear is shrunk, moved left of the popup and mirrored. It is added last, so it is
        // drawn above the other children.
        image.scale(-0.38f);
        image.setX(-AssetConfig.scale(150));
        image.flip();

        // Negative top padding pulls the sign-in button up toward the description.
        itemContainer.addButton(UiAsset.GOOGLE_SIGN_IN_BG, WidgetId.GOOGLE_SIGN_IN).expand().padTop(-AssetConfig.scale(50));
        // This popup is set as the container's listener, and that listener is then registered on
        // the container, so the sign-in button's id reaches click.
        itemContainer.setListener(this);
        itemContainer.addListener(itemContainer.getListener());
        add(itemContainer).expand().top().right().padRight(AssetConfig.scale(50)).padBottom(AssetConfig.scale(35));

        addActor(image);
    }


    public void click(IWidgetId inputWidgetId) {
        WidgetId widgetId = (WidgetId) inputWidgetId;
        switch (widgetId) {
            case SOCIAL_LOGIN_BUTTON:
            case GOOGLE_SIGN_IN:
                // Without a service listener nothing is signed in or out, but the popup is still
                // hidden.
                if(KiwiGame.googleServiceListener != null) {
                    // The same button toggles: a signed-in user gets the sign-out action, and
                    // anyone else gets the sign-in action.
                    if (KiwiGame.googleServiceListener.isSignedIn()) {
                        KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_OUT);
                    } else {
                        KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_IN);
                    }
                }
                stash();
                break;
        }
        // Every id, including the two handled above, is also passed on to the base popup's click.
        super.click(inputWidgetId);
    }

    public static void showGoogleLoginPopup() {
        if (KiwiGame.googleServiceListener != null ){
            if(!KiwiGame.googleServiceListener.isSignedIn()){
                PopupGroup.getInstance().addPopUp(new GoogleLoginPopup());
            }
        }
    }
}
