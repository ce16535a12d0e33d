package com.draviria.core.ui.view.textfield;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.core.ui.popup.BasePopUp;

import java.math.BigInteger;
import java.text.NumberFormat;

/**
 * This class allows us to have a custom text field with many features such as restriction of max characters and type of allowed characters.
 */
public class CustomTextField extends TextField implements TextField.TextFieldFilter, TextField.TextFieldListener {

    private FieldType fieldType = FieldType.GENERAL;
    private int fieldLength = 255;
    private float textFieldWidth = 500,textFieldHeight = 30;
    private TextButton textButton = null;
    private BasePopUp parentPopup = null;

    public CustomTextField(Skin skin) {
        super("", skin);

    }

    /**
     * Uses the default maximum length of 255.
     */
    public CustomTextField(String text, String messageText, TextFieldStyle style, String name, FieldType type){
        this(text, messageText, style,  name, type, 255);
    }

    /**
     * Text field. The style of the text field can be set using the constructor itself
     * @param text is the text to be initialized in the text field
     * @param messageText is the text to be displayed is text is empty
     * @param style is the style of the text field
     * @param fieldLength is the max length of the text
     * @param fieldType is the type of the text, this defines which characters can be typed in the text field
     * @param name of the text field actor, which can we used to search this in a group
     */
    public CustomTextField(String text, String messageText, TextFieldStyle style, String name, FieldType fieldType, int fieldLength) {
        super(text, style);
        setName(name);
        setMessageText(messageText);
        this.fieldType = fieldType;
        this.fieldLength = fieldLength;
        setTextFieldFilter(this);
        setTextFieldListener(this);
    }

    /**
     * Preferred size stays fixed at 500x30 unless the setters change it. It does not depend on the
     * text or the style.
     */
    public float getPrefWidth() {
        return textFieldWidth;
    }

    public float getPrefHeight() {
        return textFieldHeight;
    }

    public void setFieldType(FieldType fieldType){
        this.fieldType = fieldType;
    }

    public void setFieldLength(int fieldLength){
        this.fieldLength = fieldLength;
    }

    public void setTextFieldWidth(float width) {
        textFieldWidth = width;
    }

    public void setTextFieldHeight(float height) {
        textFieldHeight = height;
    }

    @Override
    public boolean acceptChar(TextField textField, char c) {
        // The length cap is checked before the character type, so once fieldLength is reached
        // every character is refused. In NUMERIC fields, grouping separators added by formatting
        // count toward this length.
        if (getText().length() >= fieldLength) {
            return false;
        }

        switch (fieldType){
            case GENERAL:
                // GENERAL and UNICODE behave identically: any character passes.
                return true;
            case NUMERIC:
                return Character.isDigit(c);
            case ALPHANUMERIC:
                return Character.isLetterOrDigit(c);
            case ALPHABETIC:
                return Character.isLetter(c);
            case UNICODE:
                return true;
            case INCLUDESPECIALCHARACTERS:
                if(Character.isLetterOrDigit(c))
                    return true;
                else if(c == '_' || c== '-' || c=='.'|| c == ' ')
                    return true;
                else
                    return false;
        }

        return false;

    }

    /**
     * Handles what must be done on Enter key
     */

    @Override
    public void keyTyped(TextField textField, char c) {

        //If enter key is pressed, hide the keyboard and stash the parent popup
        if (c == '\n' || c=='\r') {
            // Enter hides the on-screen keyboard and, if a parent popup is set, stashes it.
            textField.getOnscreenKeyboard().show(false);
            if(parentPopup != null) parentPopup.stash();
        }

        //format numbers
        if(fieldType == FieldType.NUMERIC && textField.getText() != null && !textField.getText().equals("")){
            // Non-digit characters are stripped, then the value is parsed and regrouped in the default locale.
            // For example, "1234567" becomes "1,234,567" in an English locale. Values of any length
            // are kept exact.
            BigInteger tmp = new BigInteger(textField.getText().replaceAll("[^\\p{Nd}]",""));
            textField.setText(NumberFormat.getInstance().format(tmp));
            // Reformatting changes the text length, so the cursor is moved to the end.
            textField.setCursorPosition(textField.getText().length());
        }

        // Mirrors the current text onto the linked button, if there is one.
        if(textButton != null) textButton.setText(textField.getText());
    }

    public void setMessageText(String text){
        // Hyphens become spaces, so "enter-name" shows as "enter name". A null text throws here.
        super.setMessageText(text.replaceAll("-"," "));
    }

    public void setTextButton(TextButton button){
        textButton = button;
    }

    public void setParentPopup(BasePopUp popup){
        parentPopup = popup;
    }

    public static enum FieldType{GENERAL,NUMERIC,ALPHANUMERIC,ALPHABETIC,UNICODE,INCLUDESPECIALCHARACTERS}
}
