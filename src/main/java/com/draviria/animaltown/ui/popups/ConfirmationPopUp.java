/*
 * Asks the user to confirm a scratch-off action and reports the answer back to the popup that
 * opened it. The layout is a title, a brown text box with the confirmation text, an enlarged
 * announcer image and a row of Okay and Cancel buttons. The button container sends its clicks to
 * this class's click. Okay passes CONFIRM_CLOSE to the parent's click before this popup stashes
 * itself, while Cancel only stashes. Both paths then request an ad for the MINIGAME_COMPLETE
 * placement.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

public class ConfirmationPopUp extends PopUp implements IClickListener{
	/**
	 * The popup that gets CONFIRM_CLOSE when Okay is pressed; it must not be null, because Okay
	 * calls it without a check.
	 */
	PopUp parentPopup;
	public ConfirmationPopUp(PopUp parentPopup) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
		this.parentPopup = parentPopup;
		initTitle(UiText.CONFIRMATION.getText(),  (int)(this.getHeight() - AssetConfig.scale(62)), (int)this.getWidth(), LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
		Container everyoneBusyTextContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		everyoneBusyTextContainer.setX(AssetConfig.scale(197.0f));
		everyoneBusyTextContainer.setY(AssetConfig.scale(80));
		addActor(everyoneBusyTextContainer);

		IntlLabel everyoneBusyTextLabel = new IntlLabel(UiText.SCRATCH_OFF_CONFIRMATION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), true);
		everyoneBusyTextLabel.setAlignment(Align.center,Align.center);
		everyoneBusyTextLabel.setWrap(true);
		// The text wraps within 250 scaled units and is pushed right so it clears the announcer
		// image placed over the box's left side.
		everyoneBusyTextContainer.add(everyoneBusyTextLabel).expand().right().padRight(AssetConfig.scale(30.0f)).width(AssetConfig.scale(250.0f));

		TextureAssetImage everyoneBusyAnnouncer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		everyoneBusyAnnouncer.setScaleX(1.2f);
		everyoneBusyAnnouncer.setScaleY(1.2f);
		everyoneBusyAnnouncer.setX(AssetConfig.scale(-40.0f));
		everyoneBusyAnnouncer.setY(AssetConfig.scale(80));
		addActor(everyoneBusyAnnouncer);

		Container buttonContainer = new Container();
		// Without this listener, the OKAY_BUTTON and CANCEL_BUTTON ids would never reach click
		// below.
		buttonContainer.setListener(this);
		((TextButton)((TransformableButton)buttonContainer.addTextButton(UiAsset.BUTTON_MID,WidgetId.OKAY_BUTTON,"Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(230)).getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));
		((TextButton)((TransformableButton)buttonContainer.addTextButton(UiAsset.BUTTON_MID,WidgetId.CANCEL_BUTTON,"Cancel", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230)).getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));
		buttonContainer.setX(AssetConfig.scale(270));
		buttonContainer.setY(AssetConfig.scale(0));
		addActor(buttonContainer);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CANCEL_BUTTON:
			// Cancel stashes with true and does not notify the parent, whereas Okay stashes with
			// false.
			stash(true);
           	KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
			break;
		case OKAY_BUTTON:
			// The parent is notified while this popup is still showing, before it is stashed.
			parentPopup.click(WidgetId.CONFIRM_CLOSE);
			stash(false);
           	KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Only the button texture is listed for preloading.
		setRequiredAsset(UiAsset.BUTTON_MID.getAsset());
		
	}
}
