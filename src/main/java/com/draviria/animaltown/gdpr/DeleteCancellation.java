/*
 * Manages the popup shown while a data deletion request can still be cancelled, as a lazily
 * created singleton. show displays the ticket id and link from the stored GdprData. restart
 * replaces an open copy so fresh ticket data appears. The confirm button resets the stored request
 * and notifies the server, and the close button exits the game.
 */
package com.draviria.animaltown.gdpr;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class DeleteCancellation implements IGenericConfirmationPopup {

    private static DeleteCancellation instance;
    PopUp popup;

    public static DeleteCancellation getInstance() {
        if (instance == null) {
            instance = new DeleteCancellation();
        }
        return instance;
    }

    public void show() {
        // Only one copy is shown at a time; calling this while one is open does nothing.
        if (PopupGroup.getInstance().findPopUp(WidgetId.DELETE_CANCELLATION) != null) return;

        String ticketId = GdprController.getData().id;
        // Shows a placeholder until the server supplies a ticket id.
        String text = "Zendesk Ticket ID : " + (ticketId.equals(GdprData.NA)? "Fetching..": ticketId);


        PopUp popUp = new GenericConfirmationZendesk(this, "Data Deletion Confirmed!",
                "We have received the request for Deleting your Data and will be completed within 30 days from the date of request." +
                        "  You can check the status by reaching Zendesk support with the following Ticket ID :",
                text, "\nIf you wish to cancel the request, please tap Cancel Request within 7 days from date of request.",
                GdprController.getData().url, "Cancle Request", "Close", WidgetId.DELETE_CANCELLATION, null);

        PopupGroup.getInstance().addPopUp(popUp);

        this.popup = popUp;
    }

    public void restart() {
        PopUp popUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.DELETE_CANCELLATION);
        // Stashing first lets show pass its duplicate check and rebuild the popup with the current
        // ticket id and url.
        if(popUp != null) popUp.stash();
        DeleteCancellation.getInstance().show();
    }


    @Override
    public void onConfirm() {
        // Resets every GdprData field to its default except cancel, which becomes 1, so onClick
        // and check see no pending request; the sync also sends this to the server.
        DeleteCancelled.getInstance().show();
        GdprData data = GdprController.getData();
        data.requestTime = -1;
        data.id = GdprData.NA;
        data.url = GdprData.NA;
        data.cancel = 1;
        GdprController.getGdprData().sync(data, true);
        ServerApi.cancelDeleteRequest();
        // Requires show to have run, since popup is only set there.
        popup.stash();
    }

    @Override
    public void onCancel() {
        //exit if clicked on 'Close'
        KiwiGame.startExitThread();
    }
}
