/*
 * Builds a popup with an ID text field, a message label and a register button. Pressing register
 * runs the trimmed text through checkId. If the ID fails, the reason is shown in the label; if it
 * passes, the ID is stored and a new-user request is sent with this popup as the notifier. Both
 * server callbacks post their work through KiwiGame.setRunnable and end the wait that register
 * started. On success they add a Kiwi SocialUser to User.socialProfiles, close the popup, and then
 * either tell the waiting registration or report a quest activity. requestedId carries the ID from
 * register to the response callback.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.InappropriateNames;
import com.draviria.social.data.SocialUser;

/**
 * Joins the game's own network: the player picks an ID (6 to 14 letters or digits, nothing
 * inappropriate), the server creates the profile, and the screen waiting for it (if any) is told.
 */
public class SocialRegisterPopup extends PopUp implements IClickListener, GameServerNotifier {

    /**
     * Both bounds are inclusive in checkId: a 6-character ID passes and 5 fails, 14 passes and 15
     * fails.
     */
    public static final int MIN_ID_LENGTH = 6;
    public static final int MAX_ID_LENGTH = 14;

    private final ISocialRegistration registration;
    private final TextField idField;
    private final Label message;
    /**
     * Set in register just before the request is sent, and read in onGameServerResponse to fill
     * both name fields of the new profile.
     */
    private String requestedId;

    public SocialRegisterPopup(ISocialRegistration registration) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.KIWI_REGISTER_POPUP);
        this.registration = registration;
        initTitleAndCloseButton(UiText.REGISTER_USER_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_28_CUSTOM_BROWN, false);
        Container fieldBox = new Container(UiAsset.NEW_CHAT_TEXTFIELD);
        TextField.TextFieldStyle style = new TextField.TextFieldStyle(KiwiGame.getSkin().get("white", TextField.TextFieldStyle.class));
        idField = (TextField) fieldBox.addTextField(UiAsset.CURSOR_IMAGE, "", UiText.TYPE_HERE.getText(), style, WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON)
                .width(AssetConfig.scale(330)).getWidget();
        add(fieldBox).padTop(AssetConfig.scale(50));
        row();
        message = new IntlLabel(UiText.REGISTER_USER_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true);
        message.setAlignment(Align.center, Align.center);
        add(message).expand();
        row();
        addTextButton(UiAsset.BUTTON_MID, WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON, UiText.REGISTER.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padBottom(AssetConfig.scale(22));
        setListener(this);
    }

    /**
     * Why id cannot be used as an ID, or null when it can.
     */
    public static UiText checkId(String id) {
        // The rules run in order and the first failure is returned, so "ab!" reports the minimum
        // length rather than the bad character; id must not be null, since length() is called on
        // it.
        if (id.length() < MIN_ID_LENGTH) {
            return UiText.REGISTER_KIWIID_MIN_LENGTH;
        }
        if (id.length() > MAX_ID_LENGTH) {
            return UiText.REGISTER_KIWIID_MAX_LENGTH;
        }
        for (int i = 0; i < id.length(); i++) {
            // Character.isLetterOrDigit accepts any Unicode letter or digit, so accented letters
            // pass as well as ASCII ones.
            if (!Character.isLetterOrDigit(id.charAt(i))) {
                return UiText.SOCIAL_REGISTER_INSTRUCTION;
            }
        }
        // The word check runs only on IDs that already meet the length and character rules.
        if (InappropriateNames.isInappropriate(id)) {
            return UiText.INAPPROPRIATE_NAME_DESCRIPTION;
        }
        return null;
    }

    private void register() {
        // Trimming keeps outer spaces from counting toward the length or failing the character
        // rule: "  abcdef " becomes "abcdef" and passes.
        String id = idField.getText().trim();
        UiText problem = checkId(id);
        if (problem != null) {
            message.setText(problem.getText());
            return;
        }
        requestedId = id;
        // Opens the shared wait; every path through both server callbacks closes it again with
        // onRequestFinish.
        BaseSocialNetwork.onRequestStart();
        // The ID is passed as both arguments; the answer arrives at onGameServerResponse or at
        // onGameServerRequestFailure.
        ServerApi.SocialServerApi.newKiwiUser(id, id, this);
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        // Decided before posting: a null response counts the same as a failed one.
        final boolean created = response != null && !response.failed;
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
                if (!created) {
                    // On failure the popup stays open and shows the retry text, so the player can
                    // edit the ID and press register again.
                    message.setText(UiText.SOCIAL_REGISTER_RETRY_INSTRUCTION.getText());
                    return;
                }
                // The profile uses the player's user id parsed as a long, and requestedId as both
                // of its name fields.
                SocialUser socialUser = new SocialUser(Long.parseLong(User.getUserId()), SocialNetworkName.KIWI.getName(), requestedId, requestedId);
                User.socialProfiles.put(SocialNetworkSource.KIWI, socialUser);
                stash(false);
                // When no registration is waiting, the success is reported to the quests as a Kiwi
                // REGISTER activity instead.
                if (registration != null) {
                    registration.onRegisterationComplete(socialUser);
                } else {
                    QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, SocialNetworkName.KIWI.getName(), SocialActivityTask.SocialActivity.REGISTER);
                }
            }
        }, true);
    }

    @Override
    public void onGameServerRequestFailure() {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
                // A request that never got an answer shows the same retry text as a refused one.
                message.setText(UiText.SOCIAL_REGISTER_RETRY_INSTRUCTION.getText());
            }
        }, true);
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        // Returns the URL unchanged.
        return url;
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Any widget id other than close and confirm is ignored.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case SOCIAL_REGISTER_CONFIRM_BUTTON:
                register();
                break;
            default:
                break;
        }
    }

    /** Backspace edits the ID field (as in SurveyPopup's text box); it does not close the popup. */
    @Override
    public void onBackSpacePressed() {
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
