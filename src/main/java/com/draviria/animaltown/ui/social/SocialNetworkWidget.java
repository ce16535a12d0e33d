/*
 * Builds one network's tile and the listeners that complete a login on it. A login click signals a
 * request start. It then either asks the game server about an account on the game's own network
 * through KiwiGameServerNotifier, or logs in on the outside network. Both paths end in a listener
 * from getNetworkResponseListener, which stores the profile, registers outside profiles with the
 * server, redraws the tile and tells a waiting registration. A logout click logs out and redraws
 * the tile through KiwiGame.setRunnable. Every click is then passed on to the parent.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.SocialUser;
import com.draviria.social.facebook.FacebookLoginHandler;

/**
 * One social network's tile: its icon, the player's name on it when logged in, and a login (or
 * register) / logout button. It also makes the listeners that finish a login for a screen
 * waiting on it.
 */
public class SocialNetworkWidget extends Container implements IClickListener {

    private final SocialNetworkName socialNetwork;
    private final IClickListener parent;
    /**
     * Null when the tile is not shown, and showAuth then returns at once.
     */
    private Label nameLabel;
    /**
     * Cell of the button row, created by the first showAuth and reused after that, so a redraw
     * replaces the button rather than adding another.
     */
    private Cell buttonCell;

    /**
     * showTile false makes a helper with no drawing (its listeners only); parent, if any, hears the
     * tile's clicks after it handled them.
     */
    public SocialNetworkWidget(SocialNetworkName socialNetwork, boolean showTile, IClickListener parent) {
        // The tile's id is SOCIAL_NETWORK_TILE with the network name set as its suffix.
        super(showTile ? UiAsset.BACKGROUND_TILE_ITEM_SMALL : null, WidgetId.SOCIAL_NETWORK_TILE.setSuffix(socialNetwork.getName()));
        this.socialNetwork = socialNetwork;
        this.parent = parent;
        if (showTile) {
            // Only a shown tile registers itself and listens for clicks, while the helper form
            // only supplies listeners.
            register(widgetId, this);
            setListener(this);
            addImage(UiAsset.getSocialIconAsset(socialNetwork.getName())).left().padLeft(AssetConfig.scale(10));
            nameLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), false);
            add(nameLabel).expand().left().padLeft(AssetConfig.scale(10));
            SocialUser user = User.socialProfiles.get(socialNetwork.getSocialNetworkSource());
            // On the game's own network, a stored profile counts as logged in. Other networks must
            // also report a live login, so a stored Facebook profile without one shows the login
            // button.
            showAuth(user != null && (socialNetwork == SocialNetworkName.KIWI || SocialNetwork.isLoggedIn(socialNetwork)), user);
        }
    }

    /**
     * Shows the tile logged in as socialUser, or offering the login.
     */
    public void showAuth(boolean isLoggedIn, SocialUser socialUser) {
        if (nameLabel == null) {
            return;
        }
        // The name is shown only when logged in with a profile, and is cleared otherwise.
        nameLabel.setText(isLoggedIn && socialUser != null ? socialUser.userNameDislayString() : "");
        // A new button container is built on each call, and this tile is its listener, so its
        // button's clicks reach click below.
        Container buttons = new Container();
        buttons.setListener(this);
        if (isLoggedIn) {
            buttons.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.SOCIAL_LOGOUT_BUTTON, UiText.LOGOUT.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
        } else {
            buttons.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.SOCIAL_LOGIN_BUTTON,
                    (socialNetwork == SocialNetworkName.KIWI ? UiText.REGISTER : UiText.LOGIN).getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
        }
        if (buttonCell != null) {
            buttonCell.setWidget(buttons);
        } else {
            buttonCell = add(buttons).right().padRight(AssetConfig.scale(10));
        }
    }

    /**
     * A listener finishing a login on this network for registration: the profile is kept (and,
     * off the game's own network, registered with the game server), the tile updated and the
     * waiting screen told. A login with another Facebook account than the town's shows why it
     * was refused.
     */
    public SocialNetworkResponseListener<SocialUser> getNetworkResponseListener(final SocialNetworkName network, final ISocialRegistration registration) {
        return new SocialNetworkResponseListener<SocialUser>() {
            @Override
            public void onSuccess(SocialUser socialUser) {
                // A null profile is turned into an error, so it takes the error path, which still
                // ends the waiting state.
                if (socialUser == null) {
                    onError(new Exception("No profile"));
                    return;
                }
                // The waiting state ends before the profile is stored, so it ends on success too.
                BaseSocialNetwork.onRequestFinish();
                User.socialProfiles.put(network.getSocialNetworkSource(), socialUser);
                // Only outside networks' profiles are sent to the game server for registration.
                if (network != SocialNetworkName.KIWI) {
                    ServerApi.SocialServerApi.registerUser(socialUser);
                }
                // On the helper form this does nothing, since it has no name label.
                showAuth(true, socialUser);
                if (registration != null) {
                    // The tile's own login click passes a null registration, so only a listener
                    // made for a waiting screen gets here.
                    registration.onRegisterationComplete(socialUser);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(SocialErrors error) {
                // A SocialErrors value only ends the waiting state, with no popup and no retry.
                BaseSocialNetwork.onRequestFinish();
            }

            @Override
            public void onError(Exception e) {
                BaseSocialNetwork.onRequestFinish();
                // A login with a different Facebook account is logged out again, with no listener,
                // and the wrong-account popup is shown if it is not already open.
                if (e instanceof FacebookLoginHandler.DifferentUserException) {
                    SocialNetwork.logout(network, null);
                    FBWrongAccountLoginPopUp.getPopup();
                } else if (registration != null && network != SocialNetworkName.KIWI) {
                    // Other errors on outside networks send a waiting registration to retry on the
                    // game's own network tab. On the game's own network, or with no registration,
                    // only the waiting state ends.
                    registration.retryLogin(WidgetId.SOCIAL_KIWI_TAB);
                }
            }
        };
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SOCIAL_LOGIN_BUTTON:
                SocialNetworkResponseListener<SocialUser> listener = getNetworkResponseListener(socialNetwork, null);
                // The start is signalled after the listener is built and before the request, so
                // each path must reach onRequestFinish to end the waiting state.
                BaseSocialNetwork.onRequestStart();
                if (socialNetwork == SocialNetworkName.KIWI) {
                    // KiwiGameServerNotifier passes a found profile to the listener or opens
                    // registration, and a completed registration also reaches the listener.
                    ServerApi.checkForExistingKiwiUser(new KiwiGameServerNotifier(socialNetwork, listener));
                } else {
                    SocialNetwork.login(socialNetwork, listener);
                }
                break;
            case SOCIAL_LOGOUT_BUTTON:
                // Logout signals no request start, and its errors are ignored, leaving the tile as
                // it was.
                SocialNetwork.logout(socialNetwork, new SocialNetworkEmptyResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // The redraw to the logged-out state is posted through
                        // KiwiGame.setRunnable, as the other network answers in this package are.
                        KiwiGame.setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                showAuth(false, null);
                            }
                        }, true);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(SocialErrors socialErrors) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
                break;
            default:
                break;
        }
        // The parent hears every click, including login and logout after they were started, and
        // ids this tile ignores.
        if (parent != null) {
            parent.click(widgetId);
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
