/*
 * Asks the player to confirm a data deletion request, and show keeps the name and email the
 * request will use. On confirm it records the request time, syncs it locally and to the server,
 * sends the deletion request through GdprController, removes the privacy settings data and closes
 * the popup. Cancel only closes it.
 */
package com.draviria.animaltown.gdpr;

import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

public class DeleteConfirmation implements IGenericConfirmationPopup {

    private static DeleteConfirmation instance;
    PopUp popup;
    String name, email;

    public static DeleteConfirmation getInstance() {
        if (instance == null) {
            instance = new DeleteConfirmation();
        }
        return instance;
    }

    public void show(String name, String email) {
        this.name = name;
        this.email = email;
        PopUp popup = new GenericConfirmationFull(this,
            "Confirm Data Deletion?",
            "You have chosen to delete all your data. We will require 30 days from the date of this request to be able to delete all your information from our records."
                + " Please note you will not be able to play this game and all your progression will be lost.\n"
                + " You can cancel this deletion request within 7 days of initiation, in case you wish to continue to playing this game.",
            "Confirm", "Cancel", WidgetId.DELETE_CONFIRMATION, null);
        PopupGroup.getInstance().addPopUp(popup);
        this.popup = popup;
    }

    /**
     * Relies on show having run, since that sets popup, name and email.
     */
    @Override
    public void onConfirm() {
        //store request time and sync it to server
        GdprData data = GdprController.getData();
        // Moving requestTime off -1 is what makes GdprController treat a deletion as pending
        // within its seven day window.
        data.requestTime = Utility.getCurrentEpochTimeOnServer();
        GdprController.getGdprData().sync(data, true);
        //send request to server
        GdprController.getInstance().deleteRequest(name, email);
        //remove privacy settings data
        PrivacySettings.getInstance().remove();
        popup.stash();
    }

    @Override
    public void onCancel() {
        popup.stash();
    }
}
