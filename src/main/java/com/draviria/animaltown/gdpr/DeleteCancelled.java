/*
 * Shows a one-button info popup after a deletion request is cancelled, with the ticket link and
 * the current ticket id, or a placeholder when none is known. Its button closes the popup.
 */
package com.draviria.animaltown.gdpr;

import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class DeleteCancelled implements GenericInfo{

    private static DeleteCancelled instance;
    PopUp popup;

    public static DeleteCancelled getInstance() {
        if (instance == null) {
            instance = new DeleteCancelled();
        }
        return instance;
    }

    public void show() {

        String ticketId = GdprController.getData().id;
        String text = "Zendesk Ticket ID : " + (ticketId.equals(GdprData.NA)? "Fetching..": ticketId);
        // Passes null as the confirmation listener and this instance as the info listener, so the
        // button reaches onConfirm below. There is no check for an open copy here, so each call
        // adds another popup.
        PopUp popUp = new GenericConfirmationZendesk(null, "Good Choice!",
            "We have cancelled the deletion request now. You can continue enjoying your favourite game. Please reload your game. If you have any concerns, you can reach our support with following Ticket ID:",
            text, null,
            GdprController.getData().url, "Close", "NA", WidgetId.DELETE_CANCELLED, this);

        PopupGroup.getInstance().addPopUp(popUp);

        this.popup = popUp;

    }

    @Override
    public void onConfirm() {
        popup.stash();

    }

}
