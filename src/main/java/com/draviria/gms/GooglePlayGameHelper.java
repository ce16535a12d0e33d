package com.draviria.gms;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.draviria.Log.Log;

/**
 * Google Play Games sign-in for the activity. It signs in on start unless the player signed out or
 * a sign-in failed, and on the player's request. A failure the player started is kept as the
 * sign-in error; an automatic one is reported without it.
 */
public class GooglePlayGameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();

        void onSignOut();
    }

    private static final String TAG = "GooglePlayGameHelper";
    /**
     * Request code of a resolution started for a failed connection.
     */
    static final int RC_RESOLVE = 9001;
    private static final int NO_ERROR = -1;

    public Activity mActivity;
    private GameHelperListener mListener;
    private boolean mSignedIn = false;
    private boolean mConnectOnStart = true;
    private boolean mUserInitiatedSignIn = false;
    private int mSignInError = NO_ERROR;

    /**
     * clientsToUse names the Play services clients the game wants (1: games), all of them reached
     * through the signed-in activity.
     */
    public GooglePlayGameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        if (mConnectOnStart) {
            connect();
        }
    }

    /**
     * The connection ends with the activity's visible life; onStart makes it again.
     */
    public void onStop() {
        mSignedIn = false;
    }

    public boolean isSignedIn() {
        return mSignedIn;
    }

    public boolean hasSignInError() {
        return mSignInError != NO_ERROR;
    }

    public void beginUserInitiatedSignIn() {
        if (mSignedIn) {
            notifyListener(true);
            return;
        }
        mSignInError = NO_ERROR;
        mConnectOnStart = true;
        mUserInitiatedSignIn = true;
        connect();
    }

    public void signOut() {
        if (!mSignedIn) {
            return;
        }
        mSignedIn = false;
        // A player who signed out is not signed in again on the next start.
        mConnectOnStart = false;
        if (mListener != null) {
            mListener.onSignOut();
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        if (responseCode == Activity.RESULT_OK) {
            connect();
        } else {
            // The player backed out of the resolution: no automatic sign-in until asked again.
            mConnectOnStart = false;
            mUserInitiatedSignIn = false;
            notifyListener(false);
        }
    }

    private void connect() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        if (status != ConnectionResult.SUCCESS) {
            onConnectionFailed(new ConnectionResult(status), status);
            return;
        }
        mSignedIn = true;
        mUserInitiatedSignIn = false;
        notifyListener(true);
    }

    private void onConnectionFailed(ConnectionResult result, int status) {
        Log.d(TAG, "Connection failed: " + status);
        if (!mUserInitiatedSignIn) {
            notifyListener(false);
            return;
        }
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(mActivity, RC_RESOLVE);
                return;
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "Resolution could not start", e);
            }
        }
        mSignInError = status;
        mConnectOnStart = false;
        mUserInitiatedSignIn = false;
        notifyListener(false);
    }

    private void notifyListener(boolean success) {
        if (mListener == null) {
            return;
        }
        if (success) {
            mListener.onSignInSucceeded();
        } else {
            mListener.onSignInFailed();
        }
    }
}
