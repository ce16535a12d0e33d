/*
 * Connects the settings UI to Google Play Games sign-in and achievements through a
 * GooglePlayGameHelper built in the constructor. The helper reports sign-in results back through
 * the GameHelperListener callbacks. Those callbacks and signOut only toggle the achievements
 * button on the settings popup, and only when a popup group exists and holds that popup. Button
 * clicks start sign-in, sign-out or the achievements screen, and notify forwards achievement
 * updates while the user is signed in. The host activity must pass its results to onActivityResult
 * so that the helper receives them.
 */
package com.draviria.gms;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnSuccessListener;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.gms.IGoogleServiceListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SettingsPopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.shipwrecked.AndroidGame;

public class AndroidGoogleServiceManager implements IGoogleServiceListener, GooglePlayGameHelper.GameHelperListener {

    public static final String SIGN_SUCCESSFUL_KEY = "google_play_sign_in_successful";
    private GooglePlayGameHelper helper = null;
    private AndroidGame game;

    public AndroidGoogleServiceManager(AndroidGame game) {
        this.game = game;
        helper = new GooglePlayGameHelper(game, 1);
        helper.setup(this);
    }

    @Override
    public void onSignInFailed() {
        // The error dialog appears only when the helper recorded a sign-in error, but the settings
        // button is disabled in either case.
        if (helper.hasSignInError()) {
            game.createDialog(UiText.GOOGLE_SIGN_IN_ERROR_TITLE.getText(), UiText.GOOGLE_SIGN_IN_ERROR_MESSAGE.getText());
        }
        // Returns early when getInstance(false) yields null, so the popup lookup below runs only
        // when a group already exists.
        if (PopupGroup.getInstance(false) == null) return;
        SettingsPopUp sPopUp = (SettingsPopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
        if (sPopUp != null) {
            sPopUp.disableGoogleAchievementButton();
        }
    }

    @Override
    public void onSignInSucceeded() {
        if (PopupGroup.getInstance(false) == null) return;
        SettingsPopUp sPopUp = (SettingsPopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
        if (sPopUp != null) {
            sPopUp.enableGoogleAchievementPopupButton();
        }
    }

    @Override
    public void onSignOut() {
        
    }

    /**
     * Forwards every result unchanged to the helper; the achievements screen below is also started
     * for a result, under RC_UNUSED.
     */
    public void onActivityResult(int request, int response, Intent data) {
        helper.onActivityResult(request, response, data);
    }

    static final int RC_UNUSED = 9003;
    @Override
    public void signOut() {
        if (PopupGroup.getInstance(false) == null) return;
        SettingsPopUp sPopUp = (SettingsPopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
        if (sPopUp != null) {
            sPopUp.disableGoogleAchievementButton();
        }
    }

    @Override
    public void onClick(IWidgetId widgetId) {
        // Ids other than the three cases below match no case and do nothing.
        switch ((WidgetId) widgetId) {
            case GOOGLE_SIGN_IN:
                // When Play services are not ready, isGooglePlayServicesAvailable shows an update
                // dialog and sign-in is not attempted.
                if(!isGooglePlayServicesAvailable())
                    return;
                helper.beginUserInitiatedSignIn();
                break;
            case GOOGLE_SIGN_OUT:
                helper.signOut();
                break;
            case GOOGLE_ACHIEVEMENTS:
                if(!isSignedIn()) return;
                // The achievements intent is fetched asynchronously and started only if the task
                // succeeds; a failed task starts nothing.
                PlayGames.getAchievementsClient(helper.mActivity).getAchievementsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                game.startActivityForResult(intent, RC_UNUSED);
                            }
                        });
                break;
        }
    }


    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(game);
        if(status == ConnectionResult.SUCCESS)
            return true;
        // SERVICE_MISSING passes true to the update dialog and every other non-success status
        // passes false; in both cases the result is false.
        if(status == ConnectionResult.SERVICE_MISSING) {
            game.showGoogleServicesUpdateDialogPopup(true);
        } else {
            game.showGoogleServicesUpdateDialogPopup(false);
        }
            
        return false;
    }

    @Override
    public boolean isSignedIn() {
        return helper.isSignedIn();
    }

  
    @Override
    public void notify(Object target, Object subTarget, String id, int progress) {
        switch((Config.GoogleServiceTarget) target) {
            case ACHIEVEMENTS:
                // Updates made while signed out are dropped, not queued. subTarget is compared by
                // identity with the action constants, and progress is used only for INCREMENT.
                if(helper.isSignedIn()){
                    if (subTarget == Config.GoogleServiceAction.INCREMENT) {
                        PlayGames.getAchievementsClient(helper.mActivity).increment(id, progress);
                    } else if (subTarget == Config.GoogleServiceAction.UNLOCK) {
                        PlayGames.getAchievementsClient(helper.mActivity).unlock(id);
                    }
                }
                break;
        }
    }

    public GooglePlayGameHelper getHelper() {
        return helper;
    }
}
