/*
 * Finds one player on the game's network from a typed query. The search button also shows the last
 * query. Clicking it opens the platform text input, and the entered text goes to search. search
 * sends the query either as an e-mail or as an ID, depending on whether it holds '@'. The response
 * is turned into a SocialFriend by getFoundFriend before KiwiGame.setRunnable runs the UI part.
 * That part ends the wait and then shows a not-found popup, shows an already-a-neighbor popup, or
 * hands the single result to the invite widget and closes.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds a player on the game's network by his ID or e-mail; a found player who is not a neighbor
 * yet is handed to the invite list.
 */
public class SocialSearchNeighborsPopup extends PopUp implements IClickListener, GameServerNotifier {

    /**
     * Keys that getFoundFriend reads from the server answer's parameter map.
     */
    public static final String USER_ID_PARAMETER = "user_id";
    public static final String KIWI_ID_PARAMETER = "kiwi_id";
    public static final String NAME_PARAMETER = "name";

    private final SocialInviteFriendsWidget inviteWidget;
    /**
     * The button's label holds the current query: search writes it there, and click uses it as the
     * starting text of the next input dialog.
     */
    private final Cell<TransformableButton> searchCell;

    public SocialSearchNeighborsPopup(SocialInviteFriendsWidget inviteWidget) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SEARCH_NEIGHBOR_POPUP);
        this.inviteWidget = inviteWidget;
        initTitleAndCloseButton(UiText.SOCIAL_SEARCH_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),
                UiAsset.CLOSE_BUTTON_SMALL, false).padTop(AssetConfig.scale(-30)).padRight(AssetConfig.scale(20)).expand(true, false);
        Container main = new Container();
        VerticalContainer search = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        Container row = new Container();
        row.setListener(this);
        // Empty text, so the first input dialog opens blank.
        searchCell = row.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_KIWI_ID_INPUT_BUTTON, "",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padLeft(AssetConfig.scale(20));
        search.add(new Label(UiText.SOCIAL_SEARCH_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE))).padTop(AssetConfig.scale(15));
        search.add(row).padTop(AssetConfig.scale(10));
        main.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(AssetConfig.scale(10));
        main.add(search).expand();
        add(main).padTop(AssetConfig.scale(35));
        setListener(this);
    }

    void search(String text) {
        // The trimmed query is written to the button even when it is empty, so blank input clears
        // the shown query and sends nothing.
        String query = text.trim();
        ((TextButton) searchCell.getWidget().getButton()).setText(query);
        if (query.isEmpty()) {
            return;
        }
        // The wait starts only after the empty check, so an empty query leaves no wait to close.
        BaseSocialNetwork.onRequestStart();
        // Text holding '@' is sent as the second argument with the first left empty; something
        // like "panda77" is sent as the first argument.
        if (query.contains("@")) {
            ServerApi.SocialServerApi.searchNeighbours("", query, this);
        } else {
            ServerApi.SocialServerApi.searchNeighbours(query, "", this);
        }
    }

    /**
     * The player found, from the answer's parameters; null when nobody matched.
     */
    public static SocialFriend getFoundFriend(Map<String, String> parameters) {
        // A null map, a missing kiwi_id and an empty kiwi_id all mean nobody matched.
        String kiwiId = parameters == null ? null : parameters.get(KIWI_ID_PARAMETER);
        if (kiwiId == null || kiwiId.isEmpty()) {
            return null;
        }
        SocialFriend friend = new SocialFriend();
        friend.networkSource = SocialNetworkName.KIWI.getName();
        friend.networkUserId = kiwiId;
        // With no name parameter, the kiwi id is shown as the name.
        friend.setNetworkUserName(parameters.get(NAME_PARAMETER) != null ? parameters.get(NAME_PARAMETER) : kiwiId);
        try {
            // Long.parseLong throws NumberFormatException for both null and non-numeric text, so a
            // missing or bad user_id becomes 0.
            friend.userId = Long.parseLong(parameters.get(USER_ID_PARAMETER));
        } catch (NumberFormatException e) {
            friend.userId = 0;
        }
        friend.installed = true;
        return friend;
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        // Computed before posting; a null or failed response is treated like no match and leads to
        // the not-found popup.
        final SocialFriend found = response == null || response.failed ? null : getFoundFriend(response.getParameters());
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
                if (found == null) {
                    SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, UiText.SEARCH_BY_ID.getText(), UiText.SOCIAL_USER_NOT_FOUND, null);
                } else if (SocialNeighbor.isNeighbor(found)) {
                    // The "#" in the template is replaced with the found player's name.
                    SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, UiText.SEARCH_BY_ID.getText(),
                            UiText.SOCIAL_USER_EXISTING.getText().replace("#", found.getNetworkUserName()), null);
                } else {
                    List<SocialFriend> result = new ArrayList<SocialFriend>();
                    result.add(found);
                    // The player is wrapped in a one-element list and passed back with the invite
                    // widget's own requesting user, as the Kiwi search result.
                    inviteWidget.searchResult(SocialNetworkName.KIWI, inviteWidget.getRequestingUser(), result);
                    // Only this branch closes the popup; after not-found or already-a-neighbor it
                    // stays open for another search.
                    stash(false);
                }
            }
        }, true);
    }

    @Override
    public void onGameServerRequestFailure() {
        // A request that got no answer only ends the wait, with no message, and the popup stays as
        // it was.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        }, true);
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SOCIAL_KIWI_ID_INPUT_BUTTON:
                // Opens the platform's text dialog, titled with the search text and prefilled with
                // the last query; entered text goes to search, and cancel does nothing.
                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String text) {
                        search(text);
                    }

                    @Override
                    public void canceled() {
                    }
                }, UiText.SOCIAL_SEARCH_TEXT.getText(), ((TextButton) searchCell.getWidget().getButton()).getText().toString());
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
