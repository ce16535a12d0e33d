/*
 * Chooses which GDPR popup to show from the stored deletion request time and keeps the stored
 * GdprData in step with the server. A requestTime of -1 means there is no request. Otherwise a
 * request younger than sevenDays gets the cancellation popup and an older one gets the deleted
 * notice. deleteRequest sends the request with this controller as listener, and the reply's ticket
 * data is merged into the stored data on a runnable. disposeOnFinish drops the controller and data
 * holder singletons.
 */
package com.draviria.animaltown.gdpr;

import com.google.gson.Gson;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.workers.CustomRunnable;

public class GdprController implements GameServerNotifier {

    private static GdprController instance;
    private static ClassUserValue<GdprData> gdprData;
    /**
     * 604800, which is seven days only if the epoch times compared against it are in seconds.
     */
    static long sevenDays = 7 * 24 * 60 * 60;
    /**
     * Makes the resend in check happen at most once per controller instance.
     */
    boolean firstTimeCheck = false;
    static String gdprName = "gdprname";
    static String gdprEmail = "gdpremail";


    public static GdprController getInstance() {
        if (instance == null) {
            instance = new GdprController();
        }
        return instance;
    }

    public void showUpdateInfo() {
        UpdateInfo.show();

    }

    public void onClick() {
        GdprData data = getData();
        long time = data.requestTime;
        if (time == -1) {
            PrivacySettings.getInstance().show();
        } else {
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            // Example: with requestTime 1000, the cancellation popup shows until current time
            // 605799 and the deleted notice from 605800 on.
            if (currentTime - time < sevenDays) {
                DeleteCancellation.getInstance().show();
            } else {
                DeletedInfo.getInstance().show();
            }
        }
    }

    public void check() {
        GdprData data = getData();
        long time = data.requestTime;
        // Only positive times count here, so both -1 and 0 show nothing.
        if (time > 0) {
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            if (currentTime - time < sevenDays) {
                DeleteCancellation.getInstance().show();
            } else {
                DeletedInfo.getInstance().show();
            }
        }
        if (!firstTimeCheck) {
            // A pending request with no ticket id is sent again with the saved name and email,
            // falling back to the primary email for either.
            if (time > 0 && data.id.equals(GdprData.NA)) {
                deleteRequest(User.getUserPreferences().getString(gdprName, User.getUserPreferences().getPrimaryEmail()),
                        User.getUserPreferences().getString(gdprEmail, User.getUserPreferences().getPrimaryEmail()));
            }
            firstTimeCheck = true;
        }
    }

    public void deleteRequest(String name, String email) {
        ServerApi.deleteRequest(this, name, email);
        // Saving the name and email lets check resend the request on a later start.
        User.getUserPreferences().put(gdprName, name);
        User.getUserPreferences().put(gdprEmail, email);
    }

    @Override
    public void onGameServerResponse(GameResponse gameResponse) {
        try {
            // The reply uses single quotes, so they are swapped back to double quotes before Gson
            // parses. Any failure is swallowed and the stored data stays unchanged.
            String jsonString = gameResponse.itemId.replaceAll("'", "\"");
            final GdprData data = new Gson().fromJson(jsonString, GdprData.class);
            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    GdprData d = getData();
                    // Replaces all four local fields with the server's values and saves locally
                    // only. restart then refreshes an open cancellation popup while the request is
                    // still within the window.
                    d.update(data);
                    GdprController.getGdprData().sync(d, false);
                    if (Utility.getCurrentEpochTimeOnServer() - d.requestTime < sevenDays) {
                        DeleteCancellation.getInstance().restart();
                    }
                }
            });

        } catch (Exception e) {}
    }

    @Override
    public void onGameServerRequestFailure() {

    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }

    public static ClassUserValue<GdprData> getGdprData(){
        if(gdprData == null){
            gdprData = new ClassUserValue<>();
        }
        return gdprData;
    }

    /**
     * Clearing both makes the next getData read the stored value again.
     */
    public static void disposeOnFinish(){
        instance = null;
        gdprData = null;
    }

    public static GdprData getData(){
        return getGdprData().getInstance(GdprData.class);
    }

}
