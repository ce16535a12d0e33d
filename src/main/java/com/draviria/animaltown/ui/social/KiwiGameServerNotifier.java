/*
 * Handles the game server's answer on whether the player already has an account on the game's own
 * network. A failed answer ends in an error for the listener, while any other answer has its
 * parameters turned into a profile by getExistingUser. Both outcomes are posted through
 * KiwiGame.setRunnable and first end the waiting state with BaseSocialNetwork.onRequestFinish. A
 * found profile goes straight to the listener. Without one, a registration popup opens, and its
 * completion or login reaches the same listener.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.SocialUser;

import java.util.Map;

/**
 * Answer to "does this player already have an ID on the game's network?": an existing ID logs
 * him in (the listener gets his profile); without one he is asked to register.
 */
public class KiwiGameServerNotifier implements GameServerNotifier {

    /**
     * Answer parameter holding the player's ID on the network; empty or absent when he has none.
     */
    public static final String KIWI_ID_PARAMETER = "kiwi_id";
    /**
     * Optional display name, and the ID stands in as the name when it is missing.
     */
    public static final String NAME_PARAMETER = "name";

    private final SocialNetworkName socialNetwork;
    /**
     * Receives the found or registered profile, or the error.
     */
    private final SocialNetworkResponseListener<SocialUser> listener;

    public KiwiGameServerNotifier(SocialNetworkName socialNetwork, SocialNetworkResponseListener<SocialUser> listener) {
        this.socialNetwork = socialNetwork;
        this.listener = listener;
    }

    /**
     * The player's profile from the answer's parameters, or null when he has no ID.
     */
    public static SocialUser getExistingUser(SocialNetworkName socialNetwork, Map<String, String> parameters) {
        // Null parameters count as no ID, and so does an ID of only spaces, which trims to empty.
        String kiwiId = parameters == null ? null : parameters.get(KIWI_ID_PARAMETER);
        if (kiwiId == null || kiwiId.trim().isEmpty()) {
            return null;
        }
        String name = parameters.get(NAME_PARAMETER);
        // The numeric id is the local user's id parsed as a long, which throws
        // NumberFormatException if it is not numeric. For example, {kiwi_id: "abc"} with no name
        // gives the name "abc".
        return new SocialUser(Long.parseLong(User.getUserId()), socialNetwork.getName(), kiwiId, name != null ? name : kiwiId);
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        // A null response is not a failure: it gives no profile and leads to the registration
        // popup.
        if (response != null && response.failed) {
            onGameServerRequestFailure();
            return;
        }
        final SocialUser existing = response == null || response.failed ? null : getExistingUser(socialNetwork, response.getParameters());
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
                if (existing != null) {
                    listener.onSuccess(existing);
                } else if (PopupGroup.getInstance().findPopUp(WidgetId.KIWI_REGISTER_POPUP) == null) {
                    PopupGroup.getInstance().addPopUp(new SocialRegisterPopup(new ISocialRegistration() {
                        @Override
                        public void onRegisterationComplete(SocialUser socialUser) {
                            listener.onSuccess(socialUser);
                        }

                        @Override
                        public void retryLogin(WidgetId widgetId) {
                        }

                        @Override
                        public void onLoginSuccess(SocialUser socialUser) {
                            listener.onSuccess(socialUser);
                        }
                    }));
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
                // The listener gets a plain Exception here, never a SocialErrors value.
                listener.onError(new Exception("Could not reach the game's network"));
            }
        }, true);
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        // URLs are returned unchanged.
        return url;
    }
}
