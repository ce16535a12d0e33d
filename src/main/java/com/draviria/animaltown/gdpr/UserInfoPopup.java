/*
 * Collects a user name and email before data deletion, using two tappable fields and a CONFIRM
 * button. The fields are prefilled from the user's network name and stored primary email. Tapping
 * a field opens the platform text-input dialog, whose listener writes the cleaned text back onto
 * that field's button. CONFIRM checks both texts with isValidName and isValidEmail. If both pass,
 * it hands them to DeleteConfirmation and stashes this popup; otherwise it shows an error popup
 * and this one stays open.
 */
package com.draviria.animaltown.gdpr;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.data.InappropriateNames;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoPopup extends PopUp implements TextField.TextFieldListener {
	/**
	 * Kept so click can read each field button's current text and reopen it for editing.
	 */
	Cell<TransformableButton> nameCell;
	Cell<TransformableButton> emailCell;
	
	public UserInfoPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.USER_INFO);
		initializeLayout();
	}
	
	public void initializeLayout() {
		Container container = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL2);
		container.setX(AssetConfig.scale(60));
		container.setY(AssetConfig.scale(100));
		addActor(container);
		
		
		TextField.TextFieldStyle style = new TextField.TextFieldStyle(KiwiGame.getSkin().get("default", TextField.TextFieldStyle.class));

		Cell<IntlLabel> nameLabel = add(new IntlLabel("User Name", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), true)).padTop(AssetConfig.scale(20));
		row();
		IntlLabel userName = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), true);
		
		// A null network name becomes empty, so the field shows no text.
		String name = User.getNetworkUserName("kiwi");
		if (name == null) {
			name = "";
		}
		nameCell = addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.NAME_CELL, name, KiwiGame.getSkin().getStyle(TextButtonStyleName.NORMAL_14_CUSTOMBROWN), false).padTop(AssetConfig.scale(10));
		
		row();
		Cell<IntlLabel> emailLabel = add(new IntlLabel("Email", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), true)).padTop(AssetConfig.scale(10));
		
		row();
		String emailAddress = User.getUserPreferences().getPrimaryEmail();
		// A stored email that is null or fails the pattern is shown as empty instead.
		if (!isValidEmail(emailAddress)) {
			emailAddress = "";
		}
		emailCell = addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.EMAIL_CELL, emailAddress, KiwiGame.getSkin().getStyle(TextButtonStyleName.NORMAL_14_CUSTOMBROWN), false).padTop(AssetConfig.scale(10));
		Cell<TransformableButton> proceedbutton = addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, "CONFIRM", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padTop(AssetConfig.scale(40));
		// This popup handles clicks for every button added above.
		setListener(this);
		
	}
	
	boolean isValidName(String name) {
		// True for 1 to 99 characters not flagged by InappropriateNames; an empty name or one of
		// 100 characters fails.
		if (name.length() > 0 && name.length() < 100 && !InappropriateNames.isInappropriate(name)) {
			return true;
		} else {
			return false;
		}
	}
	
	boolean isValidEmail(String email){
        String pattern = "^[a-zA-Z0-9_+&*-]+(?:\\." +
                "[a-zA-Z0-9_+&*-]+)*@" +
                "(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                "A-Z]{2,7}$";

        Pattern p = Pattern.compile(pattern);
        // Null counts as invalid and never reaches the matcher.
        if(email == null){
            return false;
        }
        Matcher m = p.matcher(email);
        return m.matches();
    }
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case EMAIL_CELL:
            // Opens the dialog prefilled with the field's current text; on submit, the listener
            // replaces that text.
            Gdx.input.getTextInput(new RegisterTextInputListener((TextButton)emailCell.getWidget().getButton()), "Enter Your Email Address", (((TextButton)emailCell.getWidget().getButton()).getText().length() > 0) ? ((TextButton)emailCell.getWidget().getButton()).getText().toString() : "");
            break;
        case NAME_CELL:
            Gdx.input.getTextInput(new RegisterTextInputListener((TextButton)nameCell.getWidget().getButton()), "Enter Your User Name", (((TextButton)nameCell.getWidget().getButton()).getText().length() > 0) ? ((TextButton)nameCell.getWidget().getButton()).getText().toString() : "");
            break;
		case YES_BUTTON:
			String username = ((TextButton)nameCell.getWidget().getButton()).getText().toString();
			String emailText = ((TextButton)emailCell.getWidget().getButton()).getText().toString();
			// Both checks must pass; otherwise the error popup opens, and the entered values stay
			// for another try.
			if (isValidName(username) && isValidEmail(emailText)) {
				DeleteConfirmation.getInstance().show(username,emailText);
				stash();
			} else {
				String text = "Invalid User Name / Email.";
				PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.UPDATE_INFO, "", text, "OK", null));
			}
			
			break;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {

	}
	@Override
	public void keyTyped(TextField textField, char key) {
	}
	
	public static class RegisterTextInputListener implements Input.TextInputListener {
    	private TextButton nameButton;

        public RegisterTextInputListener(TextButton inputTextButton) {
            this.nameButton = inputTextButton;
        }

        @Override
        public void input (String text) {
            // Strips double quotes and turns each run of whitespace into one underscore, so Jo
            // "Ann" becomes Jo_Ann; the email field gets the same treatment.
            text = text.replaceAll("\"","");
            text = text.replaceAll("\\s+", "_");
            this.nameButton.setText(text);
        }

        @Override
        public void canceled() {

        }
    }
}
