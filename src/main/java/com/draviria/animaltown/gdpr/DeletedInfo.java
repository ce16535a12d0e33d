/*
 * Shows the info popup for a deletion request older than the seven day cancellation window, as a
 * lazily created singleton with the ticket link and the ticket id, or a placeholder while none is
 * known. Only one copy is open at a time, and its OK button starts the game's exit thread.
 */
package com.draviria.animaltown.gdpr;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class DeletedInfo implements GenericInfo{

    private static DeletedInfo instance;
    PopUp popup;

    public static DeletedInfo getInstance() {
        if (instance == null) {
            instance = new DeletedInfo();
        }
        return instance;
    }

    public void show() {
        if (PopupGroup.getInstance().findPopUp(WidgetId.DELETED_INFO) != null) return;

        String ticketId = GdprController.getData().id;
        // The trailing blank lines separate the ticket line from the progress note below.
        String text = " Zendesk Ticket ID : " + (ticketId.equals(GdprData.NA)? "Fetching..": ticketId) + "\n\n";

        PopUp popUp = new GenericConfirmationZendesk(null, "Data Deletion Confirmed!",
                "We have received the request for deleting your data and will be completed within 30 days from the date of request." +
                        "  You can check the status by reaching Zendesk support with the following Ticket ID :",
                text, "Deletion of your account is in progress. Please allow us 23 days to close this Zendesk ticket.",
                GdprController.getData().url, "OK", "NA", WidgetId.DELETED_INFO, this);

        PopupGroup.getInstance().addPopUp(popUp);

        this.popup = popUp;
    }


    @Override
    public void onConfirm() {
        KiwiGame.startExitThread();
    }
}
