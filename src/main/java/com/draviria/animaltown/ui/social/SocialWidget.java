/*
 * Shows a full-screen popup with four tab buttons over one content area. showTab clears that area
 * and rebuilds the current tab each time from the shared lists: neighbors, networks and invites,
 * pending gifts, or pending neighbor requests. Each row is an inner class whose buttons call back
 * into the hub's methods. Accepting a gift, answering a request, a finished registration and a
 * login all end with showTab, so the list is redrawn after the change. openTab remembers the shown
 * tab, so those callbacks can redraw it. As an ISocialRegistration, the hub is passed to the
 * network widgets and the invite list it creates.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The social hub, in four tabs: the neighbors (visit, send a gift), the networks and invites, the
 * gifts received (accept) and the neighbor requests received (accept or decline).
 */
public class SocialWidget extends PopUp implements ISocialRegistration {

    /**
     * TABS and TAB_ICONS are parallel: index i gives a tab's button id and its icon, so the
     * constructor's loop needs both arrays to be the same length.
     */
    private static final WidgetId[] TABS = {WidgetId.SOCIAL_FRIENDS, WidgetId.SOCIAL_INVITES, WidgetId.SOCIAL_GIFTS, WidgetId.SOCIAL_INBOX};
    private static final UiAsset[] TAB_ICONS = {UiAsset.SOCIAL_ICON_FRIENDS, UiAsset.SOCIAL_ICON_INVITE, UiAsset.SOCIAL_ICON_GIFTS, UiAsset.SOCIAL_ICON_INBOX};

    /**
     * Set when the HUD's social button opened the hub.
     */
    public boolean isFromActiveModHud = false;

    private final Container content;
    /**
     * The constructor draws this tab, and callbacks that keep the current tab redraw it.
     */
    private WidgetId openTab = WidgetId.SOCIAL_FRIENDS;

    public SocialWidget() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_WIDGET);
        initTitleAndCloseButton(UiText.VISIT_NEIGHBORS.getText(), UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(12));
        Container tabs = new Container();
        tabs.setListener(this);
        for (int i = 0; i < TABS.length; i++) {
            tabs.addButton(TAB_ICONS[i], TABS[i]).pad(AssetConfig.scale(6));
        }
        add(tabs).left().padLeft(AssetConfig.scale(40));
        row();
        content = new Container(UiAsset.RESOURCE_SCROLL_WINDOW);
        add(content).expand().padBottom(AssetConfig.scale(20));
        setListener(this);
        // Builds the first tab straight away, so the content area is never blank.
        showTab(openTab);
    }

    /**
     * Opens the hub on the given tab.
     */
    public void activateAndOpenTab(WidgetId tab) {
        // The tab is rebuilt before the hub is shown, and the findPopUp check keeps an already
        // open hub from being added to the popup group a second time.
        showTab(tab);
        setTouchable(Touchable.enabled);
        if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) == null) {
            PopupGroup.getInstance().addPopUp(this);
        }
    }

    void showTab(WidgetId tab) {
        openTab = tab;
        // Every call drops the old rows and wraps new ones in a new ScrollPane, so the scroll
        // position starts over on each redraw.
        content.clearChildren();
        VerticalContainer rows = new VerticalContainer();
        switch (tab) {
            case SOCIAL_INVITES:
                // The Facebook row is shown only when Facebook is enabled in Config; the Kiwi row
                // and the invite button are always shown.
                if (Config.FACEBOOK_ENABLED) {
                    rows.add(new SocialNetworkWidget(SocialNetworkName.FACEBOOK, true, this)).padBottom(AssetConfig.scale(6));
                }
                rows.add(new SocialNetworkWidget(SocialNetworkName.KIWI, true, this)).padBottom(AssetConfig.scale(6));
                Container inviteRow = new Container();
                inviteRow.setListener(this);
                inviteRow.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.SOCIAL_INVITE_BUTTON, UiText.ADD_NEIGHBORS.getText(),
                        KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
                rows.add(inviteRow).padTop(AssetConfig.scale(10));
                break;
            case SOCIAL_GIFTS:
                // The rows are built from a copy of the shared list rather than from the list
                // itself.
                List<PendingSocialGift> gifts = new ArrayList<PendingSocialGift>(PendingSocialGift.all);
                for (PendingSocialGift gift : gifts) {
                    rows.add(new GiftRow(gift)).padBottom(AssetConfig.scale(4));
                }
                if (gifts.isEmpty()) {
                    rows.add(emptyLabel(UiText.NO_GIFTS));
                }
                break;
            case SOCIAL_INBOX:
                List<PendingSocialNeighbor> requests = new ArrayList<PendingSocialNeighbor>(PendingSocialNeighbor.all);
                for (PendingSocialNeighbor request : requests) {
                    rows.add(new RequestRow(request)).padBottom(AssetConfig.scale(4));
                }
                if (requests.isEmpty()) {
                    rows.add(emptyLabel(UiText.NO_NEIGHBOR_REQUESTS));
                }
                break;
            // Any id without its own case falls through to the neighbors list.
            case SOCIAL_FRIENDS:
            default:
                List<SocialNeighbor> neighbors = SocialNeighbor.getAllNeighbors();
                // A null list is handled like an empty one and shows the no-neighbors text.
                if (neighbors != null) {
                    for (SocialNeighbor neighbor : new ArrayList<SocialNeighbor>(neighbors)) {
                        rows.add(new NeighborRow(neighbor)).padBottom(AssetConfig.scale(4));
                    }
                }
                if (neighbors == null || neighbors.isEmpty()) {
                    rows.add(emptyLabel(UiText.SOCIAL_NO_NEIGHBOR_TO_MANAGE));
                }
                break;
        }
        content.add(new ScrollPane(rows)).expand().fill().pad(AssetConfig.scale(15));
    }

    private Label emptyLabel(UiText text) {
        Label label = new IntlLabel(text.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true);
        label.setWrap(true);
        return label;
    }

    /**
     * The network the invite list starts on: one the player is logged in to, Facebook first.
     */
    static SocialNetworkName getInviteNetwork() {
        // Facebook is chosen only when all three hold: it is enabled, the player is registered to
        // it, and he is logged in; otherwise Kiwi is used even if the player has no Kiwi profile.
        if (Config.FACEBOOK_ENABLED && User.isRegisteredToFB() && SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)) {
            return SocialNetworkName.FACEBOOK;
        }
        return SocialNetworkName.KIWI;
    }

    private void openInvites() {
        SocialNetworkName network = getInviteNetwork();
        SocialUser user = User.socialProfiles.get(network.getSocialNetworkSource());
        // An invite list that is already open is reused instead of being made a second time.
        SocialInviteFriendsWidget invites = (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
        boolean isNew = invites == null;
        if (isNew) {
            invites = new SocialInviteFriendsWidget(network, user, false, null, this);
            // the wait its Kiwi id check opened is taken down, so the list's activate shows it again above the list
            BaseSocialNetwork.onRequestFinish();
        }
        PopupGroup.getInstance().addPopUp(invites);
        // the list is shown first, so the wait of its friends' request shows above it
        if (isNew && User.isRegisteredOnNetwork(network)) {
            // Friends are requested only for a newly made list, and only when the player is
            // registered on the chosen network.
            invites.checkAndRequestFriends(network, true, null);
        }
    }

    /**
     * Sends the neighbor the first gift that may be sent; one gift a day to each neighbor.
     */
    void sendGift(SocialNeighbor neighbor) {
        long now = Utility.getCurrentEpochTimeOnServer();
        // The cooldown is 24·60·60 = 86400 in the server-time units: with lastGiftTime 1000 and
        // now 50000, the gap is 49000, below 86400, so the already-sent popup shows.
        if (now - neighbor.lastGiftTime < 24L * 60 * 60) {
            SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_GIFT_ALREADY_SENT, UiText.GIFT_NEIGHBORS.getText(), UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT.getText(), null);
            return;
        }
        List<SocialGift> gifts = AssetHelper.SocialHelper.getSocialGifts();
        // If no gift is defined, nothing is sent and no message is shown.
        if (gifts == null || gifts.isEmpty()) {
            return;
        }
        Set<SocialNeighbor> selected = new HashSet<SocialNeighbor>();
        selected.add(neighbor);
        // The first gift in the list is always the one sent.
        SocialGift gift = gifts.get(0);
        ServerApi.SocialServerApi.giftNeighbors(selected, gift, null, gift.expiryTime);
        // The cooldown starts as soon as the request is made, not when the server answers.
        neighbor.lastGiftTime = now;
        ATToastMessage.displayMessage(UiText.GIFTS_SENT.getText());
    }

    /**
     * Takes a received gift: a resource gift is credited here, the server records the acceptance.
     */
    void acceptGift(PendingSocialGift gift) {
        // The map is filled only when the gift's name matches a resource id; a resource gift with
        // quantity 5 gives {resource: 5}, any other gift leaves the map empty.
        Map<DbResource.Resource, Integer> resources = User.getNewResourceDifferenceMap();
        DbResource resource = DbResource.findById(gift.getName());
        if (resource != null) {
            resources.put(resource.getResource(), gift.getQuantity());
        }
        // The gift is marked ACCEPTED before the response is sent to the server.
        gift.setStatus(PendingSocialGift.PendingSocialGiftStatus.ACCEPTED);
        SocialGift socialGift = new SocialGift();
        socialGift.name = gift.getName();
        socialGift.type = gift.getType();
        socialGift.quantity = gift.getQuantity();
        ServerApi.SocialServerApi.respondToGiftRequest(gift, null, socialGift, 0, resources);
        // The same map is sent to the server and then applied to the player's local resource
        // counts.
        User.updateResourceCount(resources);
        gift.complete(true);
        // Redrawn after complete, so the gifts tab is rebuilt from PendingSocialGift.all in its
        // new state.
        showTab(WidgetId.SOCIAL_GIFTS);
    }

    void answerRequest(PendingSocialNeighbor request, boolean accept) {
        // The server gets 1 for accept and 0 for decline, and the local request is completed the
        // same way before the inbox is redrawn.
        ServerApi.SocialServerApi.respondToNeighborRequest(request, null, accept ? 1 : 0);
        request.complete(accept);
        request.completeExtra(accept);
        showTab(WidgetId.SOCIAL_INBOX);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // The flag is reset on close, so the next opening does not inherit it.
                isFromActiveModHud = false;
                stash(true);
                break;
            case SOCIAL_FRIENDS:
            case SOCIAL_INVITES:
            case SOCIAL_GIFTS:
            case SOCIAL_INBOX:
                showTab((WidgetId) widgetId);
                break;
            case SOCIAL_INVITE_BUTTON:
                openInvites();
                break;
            // Login and logout clicks that reach the hub do nothing here.
            case SOCIAL_LOGIN_BUTTON:
            case SOCIAL_LOGOUT_BUTTON:
                break;
            default:
                break;
        }
    }

    @Override
    public void onRegisterationComplete(SocialUser socialUser) {
        // The profile is stored under the source named in socialUser.networkSource, then the
        // current tab is redrawn to show it.
        User.socialProfiles.put(SocialNetworkSource.get(socialUser.networkSource), socialUser);
        showTab(openTab);
    }

    @Override
    public void retryLogin(WidgetId widgetId) {
        // A retry always switches to the invites tab, where the network rows are.
        showTab(WidgetId.SOCIAL_INVITES);
    }

    @Override
    public void onLoginSuccess(SocialUser socialUser) {
        showTab(openTab);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * A row of a tab: a tile with the text at its left; the subclass adds the buttons.
     */
    private abstract class Row extends Container implements IClickListener {

        /**
         * Each row listens to its own buttons, so their clicks go to the subclass's click and not
         * to the hub's.
         */
        Row(WidgetId widgetId, String text) {
            super(UiAsset.BACKGROUND_TILE_ITEM_SMALL, widgetId);
            setListener(this);
            add(new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).expand().left().padLeft(AssetConfig.scale(15));
        }

        /**
         * Rows take no part in focus, so focus and unfocus do nothing.
         */
        @Override
        public void focus() {
        }

        @Override
        public void unfocus() {
        }
    }

    private class NeighborRow extends Row {
        private final SocialNeighbor neighbor;

        NeighborRow(SocialNeighbor neighbor) {
            super(WidgetId.SOCIAL_NEIGHBOR_TILE, neighbor.getNetworkUserName());
            this.neighbor = neighbor;
            addButton(UiAsset.SOCIAL_VISIT_BUTTON, UiAsset.SOCIAL_VISIT_BUTTON_D, WidgetId.SOCIAL_VISIT_BUTTON).padRight(AssetConfig.scale(5));
            addButton(UiAsset.SOCIAL_GIFT_BUTTON, UiAsset.SOCIAL_GIFT_BUTTON_D, WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(AssetConfig.scale(10));
        }

        @Override
        public void click(IWidgetId widgetId) {
            switch ((WidgetId) widgetId) {
                case SOCIAL_VISIT_BUTTON:
                    // The hub is closed before the visit starts.
                    SocialWidget.this.stash(false);
                    KiwiGame.deviceApp.visitNeighbour(neighbor);
                    break;
                case GIFT_NEIGHBOR_BUTTON:
                    sendGift(neighbor);
                    break;
                default:
                    break;
            }
        }
    }

    private static String getGiftText(PendingSocialGift gift) {
        SocialNeighbor from = gift.getRequestingNeighbor();
        // Prefixes the sender's name with ": " when a sender is known; with no sender, a gift of 3
        // named wood reads "3 wood".
        return (from != null ? from.getNetworkUserName() + ": " : "") + gift.getQuantity() + " " + gift.getName();
    }

    private class GiftRow extends Row {
        private final PendingSocialGift gift;

        GiftRow(PendingSocialGift gift) {
            super(WidgetId.SOCIAL_GIFT_TILE, getGiftText(gift));
            this.gift = gift;
            addTextButton(UiAsset.SOCIAL_TILE_BUTTON, WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON, UiText.ADD.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padRight(AssetConfig.scale(10));
        }

        @Override
        public void click(IWidgetId widgetId) {
            // Only the accept button is handled; rows have no other button.
            if ((WidgetId) widgetId == WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON) {
                acceptGift(gift);
            }
        }
    }

    private class RequestRow extends Row {
        private final PendingSocialNeighbor request;

        RequestRow(PendingSocialNeighbor request) {
            super(WidgetId.SOCIAL_REQUEST_TILE_WIDGET, request.getNetworkUserName());
            this.request = request;
            addTextButton(UiAsset.SOCIAL_TILE_BUTTON, WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON, UiText.ADD.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padRight(AssetConfig.scale(5));
            addTextButton(UiAsset.SOCIAL_TILE_BUTTON_D, WidgetId.SOCIAL_DECLINE_REQUEST_BUTTON, UiText.CANCEL.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padRight(AssetConfig.scale(10));
        }

        @Override
        public void click(IWidgetId widgetId) {
            // Accept and decline share answerRequest, which differ only by the flag passed.
            switch ((WidgetId) widgetId) {
                case SOCIAL_ACCEPT_REQUEST_BUTTON:
                    answerRequest(request, true);
                    break;
                case SOCIAL_DECLINE_REQUEST_BUTTON:
                    answerRequest(request, false);
                    break;
                default:
                    break;
            }
        }
    }

    /** DisposeHandler calls it when the game ends; nothing static is kept. */
    public static void disposeOnFinish() {
    }
}
