/*
 * Holds the friend tile used in the invite list and a transformable wrapper around it. Each tile
 * shows a checkbox and the friend's name, and a click flips the tick. setSelected passes the
 * change to the parent SocialInviteFriendsWidget, which keeps the chosen friends, enables or
 * disables the send button and shows the count. A friend the network won't let be invited gets a
 * hidden checkbox and cannot be ticked.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.social.data.SocialFriend;

/**
 * The friend tiles of the invite list: a tap ticks or unticks the friend for the invite.
 */
public class SelectInviteContainer {

    public static class SelectInviteContainerWrapper extends Container implements IClickListener {

        /** DisposeHandler calls it when the game ends; nothing static is kept. */
        public static void disposeOnFinish() {
        }

        public final SocialFriend socialFriend;
        private final SocialInviteFriendsWidget parent;
        private final TextureAssetImage checkBox;
        /**
         * Mirrors the tick that is shown, and is changed only through showSelected.
         */
        private boolean selected;

        public SelectInviteContainerWrapper(SocialInviteFriendsWidget parent, SocialFriend socialFriend) {
            super(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.SOCIAL_FRIEND_CONTAINER_WRAPPER);
            this.parent = parent;
            this.socialFriend = socialFriend;
            // The tile is set as its own listener and registered on itself, so taps on it reach
            // click below.
            setListener(this);
            addListener(getListener());
            checkBox = new TextureAssetImage(UiAsset.CHECKBOX);
            add(checkBox).left().padLeft(AssetConfig.scale(15));
            Label name = new Label(socialFriend.getNetworkUserName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            add(name).expand().left().padLeft(AssetConfig.scale(10));
            if (!SocialNetwork.canInvite(socialFriend)) {
                // The checkbox is hidden, not removed, so the row keeps its layout.
                checkBox.setVisible(false);
            }
            // The first state comes from the parent, so a rebuilt tile for a friend already chosen
            // shows ticked. Only the look is set, and the friend is not added to the parent again.
            showSelected(parent.isSelectedForInvite(socialFriend));
        }

        private void showSelected(boolean selected) {
            this.selected = selected;
            // Swaps the texture between the ticked and the plain checkbox.
            checkBox.setAsset((selected ? UiAsset.CHECKBOX_C : UiAsset.CHECKBOX).getAsset());
        }

        /**
         * Ticks or unticks the friend and brings the invite button up to date.
         */
        public void setSelected(boolean select) {
            // Unticking is always allowed, but ticking a friend who cannot be invited returns
            // before anything changes.
            if (select && !SocialNetwork.canInvite(socialFriend)) {
                return;
            }
            showSelected(select);
            if (select) {
                parent.addSelectedFriends(socialFriend);
            } else {
                parent.removeSelectedFriend(socialFriend);
            }
            if (parent.friendsSeleced()) {
                parent.enableSendInviteButton();
            } else {
                parent.disableSendInviteButton();
            }
            // Invites already sent are counted per network: Facebook has its own counter, and
            // every other network uses invitesSent.
            int sent = parent.getSocialNetwork() == SocialNetworkName.FACEBOOK ? User.userSocialData.fbInvitesSent : User.userSocialData.invitesSent;
            // The button shows chosen plus sent; for example, 3 ticked with 5 sent before on
            // Facebook shows 8.
            parent.updateInviteButtonText(parent.getSelectFriendsSize() + sent);
        }

        @Override
        public void click(IWidgetId widgetId) {
            // Each click flips the current state.
            setSelected(!selected);
        }

        @Override
        public void focus() {
        }

        @Override
        public void unfocus() {
        }
    }

    public static class TransformableSelectInviteContainerWrapper extends TransformableContainer {

        /**
         * Wraps the tile so it can be transformed, and getWrapper casts the wrapped container back
         * to the tile.
         */
        public TransformableSelectInviteContainerWrapper(SelectInviteContainerWrapper wrapper) {
            super(wrapper);
        }

        public SelectInviteContainerWrapper getWrapper() {
            return (SelectInviteContainerWrapper) getContainer();
        }
    }
}
