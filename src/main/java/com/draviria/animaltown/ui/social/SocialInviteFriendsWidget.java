/*
 * Shows a full-screen popup where the player picks friends from one social network (FACEBOOK or
 * KIWI) and sends them game invites, with limits on how many can be sent. Building the popup lays
 * out the tabs and buttons, then checkAndRequestFriends either signs the player in to the network
 * or asks it for a friend list. The list comes back through onSuccess, searchResult or a direct
 * argument, and initFriends turns it into a scrolling grid of SelectInviteContainer wrappers.
 * Those wrappers call back into this widget to add and remove entries in selectedFriends. The
 * invite button checks that set against the sent counters, free invite slots and pending requests
 * before sending through SocialNetwork. While a request is in flight the network tabs are not
 * touchable, and the callbacks make them touchable again.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.socialbonuscenter.BonusCenterSocialModel;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The widget is its own listener for friend-list requests and the target for registration
 * callbacks that socialNetworkWidget produces. Its own compare method is never used for ordering;
 * initFriends sorts with IaComparator.
 */
public class SocialInviteFriendsWidget extends PopUp implements ISocialRegistration, SocialNetworkResponseListener<List<SocialFriend>>, Comparator<SocialFriend> {
    
	private Container contentContainer;
    private Container  friendsContainer;
    private ContainerGroup networkGroup ;
    
    public SocialWidget socialWidget;
    /**
     * A HashSet, so a friend counts once only as far as SocialFriend equality allows.
     * isSelectedForInvite matches on lowercased id and source instead.
     */
    private Set<SocialFriend> selectedFriends = new HashSet<SocialFriend>();
    private Set<SocialFriend> finalInvitedFriends = new HashSet<SocialFriend>();
    private List<SocialFriend> pendingFriends;
    /**
     * Set by toggleSelectAll to pick the select-all label and the state it applies. refreshButtons
     * resets it to false.
     */
    private boolean allSelected = false;
    /**
     * Holds the filtered, sorted list now on screen. It is null until the first initFriends with a
     * non-null list, and isEmpty treats null as empty.
     */
    private List<SocialFriend> friends ;
    private Container buttonsContainer = new Container();
    /**
     * The cell returned when the invite button was added. updateInviteButtonText reads the
     * button's first child from it as the label.
     */
    private Cell<TransformableButton> inviteButton;
    public  SocialNetworkWidget socialNetworkWidget;
    /**
     * Built once by initNetworkTabs. Its touchability works as a busy flag: it is disabled before
     * each request and enabled in the callbacks.
     */
    private VerticalContainer networkTabs;
    private SocialNetworkName socialNetwork;
    private SocialUser socialUser;
    
    /**
     * Static cache shared by every instance. The first FACEBOOK onSuccess fills it,
     * requestFriendCall reuses it while the player is logged in to FACEBOOK, and disposeOnFinish
     * drops it.
     */
    public static List<SocialFriend> fbStaticFriends;
    public KiwiGameServerNotifier kiwiGameServerNotifier;
    /**
     * Orders friends by androidDevice first, then installed, then higher gameCount. Example: A
     * (android, not installed, 3 games) sorts before B (not android, installed, 9 games) because
     * the android test decides before the others are reached.
     */
    public static Comparator<SocialFriend> IaComparator = new Comparator<SocialFriend>() {
    	
        @Override
        public int compare(SocialFriend socialFriend, SocialFriend socialFriend2) {
            if(socialFriend.androidDevice && !socialFriend2.androidDevice) {
                return -1;
            }
            if(!socialFriend.androidDevice && socialFriend2.androidDevice) {
                return 1;
            }
            if(socialFriend.installed && !socialFriend2.installed) {
                return -1;
            }
            if(socialFriend2.installed && !socialFriend.installed) {
                return 1;
            }
            // Reached only when both flags tie, so gameCount sorts descending within each flag
            // group. Full ties return 0.
            if(socialFriend.gameCount > socialFriend2.gameCount) {
                return -1;
            }
            if(socialFriend2.gameCount > socialFriend.gameCount) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * The starting tab is the FACEBOOK one unless the network is KIWI. When FACEBOOK is turned off
     * in Config, the network and user are swapped for KIWI and the stored KIWI profile.
     */
    public SocialInviteFriendsWidget(SocialNetworkName socialNetwork, SocialUser socialUser,boolean isRequestFriendCall, List<SocialFriend> friends,SocialWidget widget) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);        
        this.socialWidget = widget;
        WidgetId tabToClick = WidgetId.SOCIAL_FB_TAB;
        this.socialNetwork = socialNetwork;
        this.socialUser = socialUser;
        if(socialNetwork.getName().equals(SocialNetworkName.KIWI.getName())){
            tabToClick = WidgetId.SOCIAL_KIWI_TAB;
        }
        if(!Config.FACEBOOK_ENABLED && socialNetwork.getName().equals(SocialNetworkName.FACEBOOK.getName())){
                tabToClick = WidgetId.SOCIAL_KIWI_TAB;
                this.socialNetwork = SocialNetworkName.KIWI;
                this.socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
        }
        
        // Must run before checkAndRequestFriends, which touches networkTabs. That field is first
        // created inside initializeLayout.
        initializeLayout(tabToClick);
        // Created before the friend request because the unregistered branch of
        // checkAndRequestFriends asks this widget for its response listener.
        socialNetworkWidget = new SocialNetworkWidget(this.socialNetwork, false, null);
        checkAndRequestFriends(this.socialNetwork, isRequestFriendCall, friends);
    }
    
    public void setTabsTouchable(Touchable touchable) {
        networkTabs.setTouchable(touchable);
    }
    
    /**
     * Tabs stay disabled until a callback enables them again. A player already registered on the
     * network goes straight to requestFriendCall. Otherwise the listener from socialNetworkWidget,
     * with this as the registration target, later leads to onRegisterationComplete.
     */
    public void checkAndRequestFriends(final SocialNetworkName socialNetwork, boolean isRequestFriendCall, final List<SocialFriend> friends) {
        networkTabs.setTouchable(Touchable.disabled);
        if (User.isRegisteredOnNetwork(socialNetwork)) {
            requestFriendCall(socialNetwork,isRequestFriendCall,friends);
        } else { //If User Is Not registered on the network register him
            SocialNetworkResponseListener<SocialUser> responseListener = socialNetworkWidget.getNetworkResponseListener(socialNetwork, this);
            // Starts the network request indicator. onRegisterationComplete, onLoginSuccess or
            // onSuccess call the matching onRequestFinish.
            BaseSocialNetwork.onRequestStart();
            // FACEBOOK signs in through SocialNetwork.login. Any other network first asks the game
            // server whether the KIWI user already exists.
            if (SocialNetworkName.FACEBOOK == socialNetwork) {
                SocialNetwork.login(socialNetwork, responseListener);
            } else {
                kiwiGameServerNotifier = new KiwiGameServerNotifier(socialNetwork, responseListener);
                ServerApi.checkForExistingKiwiUser(kiwiGameServerNotifier);
            }

        }
    }
    
    /**
     * Switches the open popup to another network. It applies the same FACEBOOK-disabled fallback
     * as the constructor and relabels the search button and title. It then sets the invite text
     * from that network's sent counter and always asks for friends again, with no preset list.
     */
    public void refresh(SocialNetworkName socialNetwork, SocialUser socialUser){
        this.socialNetwork = socialNetwork;
        this.socialUser = socialUser;
        if(!Config.FACEBOOK_ENABLED && socialNetwork.getName().equals(SocialNetworkName.FACEBOOK.getName())){
            this.socialNetwork = SocialNetworkName.KIWI;
            this.socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
        }
        contentContainer.clear();
        // The raw Cell is looked up by widget id, so the search button must already exist, which
        // initializeLayout ensures. If the network matches neither name, the label is left as it
        // was.
        Cell cell =  getButtonsContainer().getCell(WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON);
        if(this.socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())){
            getButtonsContainer().changeTextInTextImage(cell, UiText.SOCIAL_SEARCH_NEIGHBORS.getText());
        }else if(this.socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
            getButtonsContainer().changeTextInTextImage(cell, UiText.SOCIAL_SEARCH_FRIENDS.getText());
        }
        setTitle(getPopupTitle().getText());
        int socialInvitesSent = User.userSocialData.invitesSent;
        if(this.socialNetwork == SocialNetworkName.FACEBOOK){
            socialInvitesSent = User.userSocialData.fbInvitesSent;
        }
        updateInviteButtonText(socialInvitesSent);
        socialNetworkWidget = new SocialNetworkWidget(this.socialNetwork, false, null);
        checkAndRequestFriends(this.socialNetwork, true, null);
    }
    
    /**
     * With isRequestFriendCall false, the given list is shown directly. That list may be null, in
     * which case initFriends does nothing.
     */
    private void requestFriendCall( final SocialNetworkName socialNetwork,final boolean isRequestFriendCall, final List<SocialFriend> friends){
        networkTabs.setTouchable(Touchable.disabled);
        if(isRequestFriendCall){
            // For FACEBOOK, a cached list is shown at once and the tabs are enabled without any
            // network call, but only while the player is logged in to FACEBOOK. Otherwise the
            // cache is dropped so a stale list is not reused later.
            if(socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
                if(SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK) && fbStaticFriends != null){
                    networkTabs.setTouchable(Touchable.enabled);
                    initFriends(fbStaticFriends);
                    return;
                }else{
                    fbStaticFriends = null;
                }
            }
            // The request uses the fields socialNetwork and socialUser, and its result comes back
            // to this widget's onSuccess or onError.
            BaseSocialNetwork.onRequestStart();
            SocialNetwork.requestSocialFriends(this.socialNetwork, socialUser, this);
        }else{
            initFriends(friends);
        }
        
    }
    public SocialUser getRequestingUser() {
        return socialUser;
    }
     
    /**
     * Used as the result sink for search popups. The network and user are stored at once, but the
     * list rebuild is deferred through CustomRunnable like the other callbacks here.
     */
    public void searchResult (SocialNetworkName socialNetwork, SocialUser requestingUser, final List<SocialFriend> searchResults) {
        this.socialNetwork = socialNetwork;
        this.socialUser = requestingUser;
    	CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                initFriends(searchResults);
            }
        });
    }
    
    public boolean friendsSeleced(){
        return  selectedFriends.size() > 0;
    }
    /**
     * Linear scan of the selection comparing networkUserId and networkSource case-insensitively. A
     * different SocialFriend object with the same id and source still counts as selected.
     */
    public boolean isSelectedForInvite(SocialFriend socialFriend) {
    
        for(SocialFriend socialFriendTemp : selectedFriends){
            if(Utilities.toLowerCase(socialFriendTemp.networkUserId).equals(Utilities.toLowerCase(socialFriend.networkUserId)) && Utilities.toLowerCase(socialFriendTemp.networkSource).equals(Utilities.toLowerCase(socialFriend.networkSource))){
                return true;
            }
        }
        return false;
    }
    public void addSelectedFriends(SocialFriend socialFriend) {
        // Null friends are ignored, so selectedFriends never holds null from this path.
        if(socialFriend != null){
            selectedFriends.add(socialFriend);
        }
    }
    public void removeSelectedFriend(SocialFriend socialFriend) {
        selectedFriends.remove(socialFriend);
    }
    public int getSelectFriendsSize() {
        return selectedFriends.size();
    }
    /**
     * Resets select-all to its initial label and state and empties the selection. It then shows
     * the invite text for the sent count alone, since the selection size is now 0, and disables
     * the invite button.
     */
    public void refreshButtons(){
        allSelected = false;
        
        changeTextInTextImage(getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON),UiText.SELECT_ALL.getText());

        selectedFriends.clear();
        int currentAndroidInvite = User.userSocialData.invitesSent;
        if(socialNetwork == SocialNetworkName.FACEBOOK){
            currentAndroidInvite = User.userSocialData.fbInvitesSent;
        }
        updateInviteButtonText(getSelectFriendsSize() + currentAndroidInvite);
        disableSendInviteButton();
    }
    /**
     * The label lives as the first child of the select-all button's Table. The cast assumes the
     * layout built by addTextButton.
     */
    private void toggleSelectAll(){
        allSelected = !allSelected;
        int selectCount = 0;
        if(allSelected){
            Table t = (Table) getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON).getWidget();
            Label label = (Label) t.getChildren().get(0);
            label.setText(UiText.DESELECT_ALL.getText());
        }else{
            Table t = (Table) getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON).getWidget();
            Label label = (Label) t.getChildren().get(0);
            label.setText(UiText.SELECT_ALL.getText());
        }
        // The cap is the player's inviteslotcollectable count, or unlimited for FACEBOOK. It
        // bounds toggles in both directions, so with a cap of 3 only the first three invitable
        // friends in display order change state, whether selecting or deselecting.
        int maxNumberFriendssSelect = User.getCollectableCount("inviteslotcollectable");
        if(socialNetwork == SocialNetworkName.FACEBOOK){
            maxNumberFriendssSelect = Integer.MAX_VALUE;
        }
    
        // Walks the grid built by initFriends: each child is a column Group holding one or two
        // wrappers. Friends that SocialNetwork.canInvite rejects are skipped and do not count
        // toward the cap. With a cap of 0, nothing changes.
        if(friendsContainer != null){
            for (Actor ac: friendsContainer.getChildren()) {
                Group g = (Group) ac;
                if(selectCount >= maxNumberFriendssSelect){
                    break;
                }
                for (Actor ac2: g.getChildren()) {
                    if(selectCount >= maxNumberFriendssSelect){
                        break;
                    }
                    // The cast relies on initFriends having filled columns only with
                    // TransformableSelectInviteContainerWrapper instances.
                    SelectInviteContainer.TransformableSelectInviteContainerWrapper container = (SelectInviteContainer.TransformableSelectInviteContainerWrapper) ac2;
                    SelectInviteContainer.SelectInviteContainerWrapper wrapper = container.getWrapper();
                    if(SocialNetwork.canInvite(wrapper.socialFriend)){
                        wrapper.setSelected(allSelected);
                        selectCount++;
                    }
                }
            }
            
        }
    }
    public List<SocialFriend> getFriends() {
        return friends;
    }
    /**
     * A null list and an empty list both count as empty. activate relies on this to start the
     * request indicator before any list arrives.
     */
    public boolean isEmpty() {
        if(friends == null){
            return true;
        }
        return friends.isEmpty();
    }
    /**
     * A null list leaves the current grid and list untouched. The old selectedFriends is not
     * cleared here; every caller that needs a fresh selection clears it first.
     */
    private void initFriends(List<SocialFriend> friends1) {
        if(friends1 == null){
            return;
        }
        this.friends = new ArrayList<SocialFriend>();
        pendingFriends = new ArrayList<SocialFriend>();
        // Each friend is added and then removed again when SocialNeighbor.isNeighbor says they are
        // already a neighbor. The shown list therefore holds only non-neighbors, in the source
        // order before sorting.
        for (SocialFriend socialFriend : friends1) {
            friends.add(socialFriend);
            if(SocialNeighbor.isNeighbor(socialFriend)){
                friends.remove(socialFriend);
            }
        }
        contentContainer.clear();
    	friendsContainer = new Container();
        ScrollPane pane = new ScrollPane(friendsContainer);
        Collections.sort(this.friends, IaComparator);
        /* Two friends per column; no pagination. */
    	for (int i = 0; i < friends.size(); i+=2) {
            VerticalContainer container = new VerticalContainer();
            SelectInviteContainer.SelectInviteContainerWrapper selectInviteContainerWrapperEven = new SelectInviteContainer.SelectInviteContainerWrapper(this, friends.get(i));
            container.add(new SelectInviteContainer.TransformableSelectInviteContainerWrapper(selectInviteContainerWrapperEven)).expand().top();
    		if (i + 1 < friends.size()) {
                SelectInviteContainer.SelectInviteContainerWrapper  selectInviteContainerWrapperOdd = new SelectInviteContainer.SelectInviteContainerWrapper(this, friends.get(i+1));
                container.add(new SelectInviteContainer.TransformableSelectInviteContainerWrapper(selectInviteContainerWrapperOdd)).padTop(AssetConfig.scale(10)).expand().top();
            }
            friendsContainer.add(container).expandY().top().padLeft(AssetConfig.scale(10));
        }
    	// The scroll pane takes the content container's size less 20 scaled units each way. It is
    	// added after contentContainer.clear(), so only one pane is shown at a time.
    	contentContainer.add(pane).expand().size((int)contentContainer.getWidth() - AssetConfig.scale(20), (int)contentContainer.getHeight() - AssetConfig.scale(20)).padTop(AssetConfig.scale(20));

        // Invite text reflects what is selected now plus what has already been sent on this
        // network. FACEBOOK uses fbInvitesSent and every other network uses invitesSent.
        int currentAndroidInvite = User.userSocialData.invitesSent;
        if(socialNetwork == SocialNetworkName.FACEBOOK){
            currentAndroidInvite = User.userSocialData.fbInvitesSent;
        }
        updateInviteButtonText(getSelectFriendsSize() + currentAndroidInvite);
    }
    
   
    /**
     * The sent counter grows at once by the selection size. count is captured in a final local
     * before the deferred work runs.
     */
    public void afterInviteSent(){
        if(socialNetwork == SocialNetworkName.FACEBOOK){
            User.userSocialData.fbInvitesSent += selectedFriends.size();
        }else{
            User.userSocialData.invitesSent += selectedFriends.size();
        }
        final int count = selectedFriends.size();
        // The deferred work reports the INVITE quest action and records each selected friend as a
        // REQUESTPENDING PendingSocialNeighbor. It then clears the selection and rebuilds the
        // grid, so the selection is read before it is emptied.
        CustomRunnable.setRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, Utility.toLowerCase(socialUser.networkSource), SocialActivityTask.SocialActivity.INVITE, count);
                        for(SocialFriend friend : selectedFriends){
                      PendingSocialNeighbor.addPendingRequests(new PendingSocialNeighbor(friend.userId,
                                                                friend.networkSource,
                                                                friend.networkUserId,
                                                                friend.getNetworkUserName(),
                                                                0L,
                                                                0L,
                                                                AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value,
                                                                friend.picture,
                                                                true));
                        }
                        selectedFriends.clear();
                        initFriends(friends);
                    }
                }
        );
    }
    
    /**
     * The cap is maxsocialinvites, or maxfbinvites for FACEBOOK. The label is set only when the
     * button exists and the count is within the cap. Example: with a cap of 10, a count of 11
     * leaves the label untouched.
     */
    public void updateInviteButtonText(final int invitesSent) {
        int maxInvites = GameParameter.maxsocialinvites;
        if(socialNetwork == SocialNetworkName.FACEBOOK){
            maxInvites = GameParameter.maxfbinvites;
        }
        if(inviteButton != null &&  invitesSent <= maxInvites){
            Label label = (Label) inviteButton.getWidget().getButton().getChildren().get(0);
            label.setText(UiText.SOCIAL_INVITE_BUTTON_TEXT.getText());
        }
    }
    
    /**
     * An inner, non-static class, so it reaches the enclosing widget's networkTabs, socialNetwork,
     * afterInviteSent and initFriends. parentWidget is that same widget, passed from click.
     */
    private class SendAppRequestResponseListener implements SocialNetworkResponseListener<String> {

        public SocialInviteFriendsWidget parentWidget;
        public SendAppRequestResponseListener(SocialInviteFriendsWidget parentWidget) {
            this.parentWidget = parentWidget;
        }
    
        @Override
        public void onComplete() {
    
        }
    
        @Override
        public void onError(SocialErrors error) {
            networkTabs.setTouchable(Touchable.enabled);
        }
    
        /**
         * On an exception the tabs are enabled again, the selection is dropped and the grid is
         * rebuilt. The player has to pick friends again.
         */
        @Override
        public void onError(Exception ex) {
        	networkTabs.setTouchable(Touchable.enabled);
        	
                   if(parentWidget != null){
                parentWidget.selectedFriends.clear();
                initFriends(parentWidget.friends);
            }
        }
    
        @Override
        public void onSuccess(String requestIdString) {
        	networkTabs.setTouchable(Touchable.enabled);
            if(parentWidget != null){
                ServerApi.SocialServerApi.inviteFriends(
                        User.socialProfiles.get(socialNetwork.getSocialNetworkSource()),
                        parentWidget.selectedFriends,
                        null 
                        );
                afterInviteSent();
                ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
                if (socialNetwork.getSocialNetworkSource().equals(SocialNetworkSource.FACEBOOK)) {
                    QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, BonusCenterSocialModel.TASK.INVITE_FACEBOOK.getValue(), parentWidget.selectedFriends.size());
                }
                if (socialNetwork.getSocialNetworkSource().equals(SocialNetworkSource.KIWI)) {
                    QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, BonusCenterSocialModel.TASK.INVITE_KIWI.getValue(), parentWidget.selectedFriends.size());
                }
            }
        }
    }
    
    public Container getButtonsContainer() {
        return buttonsContainer;
    }
    
    public void setButtonsContainer(Container buttonsContainer) {
        this.buttonsContainer = buttonsContainer;
    }
    
    public SocialNetworkName getSocialNetwork() {
        return socialNetwork;
    }

    /**
     * Lays out the title with its close button, the return button and the scroll window, then the
     * button row with this as click listener. The search button's label depends on the network,
     * and no search button is added for other networks. The invite button starts disabled until
     * something is selected.
     */
    private void initializeLayout(WidgetId tabToClick) {
    	
        initTitleAndCloseButton(Utility.toUpperCase(getPopupTitle().getText()), skin.get(LabelStyleName.BOLD_32_CUSTOM_BROWN.getName(), Label.LabelStyle.class), UiAsset.CLOSE_BUTTON, false).expand(true, false).padLeft(AssetConfig.scale(60));
        addButton(UiAsset.SHOP_RETURN_BUTTON , WidgetId.RETURN_BUTTON).left().padTop(AssetConfig.scale(-60)).padLeft(AssetConfig.scale(30));
    	add(contentContainer = new Container(UiAsset.RESOURCE_SCROLL_WINDOW)).expandX().right().padRight(AssetConfig.scale(50));
    	
    	UiAsset asset = UiAsset.BUTTON_LARGE;
        getButtonsContainer().setListener(this);
    	getButtonsContainer().addTextButton(asset, WidgetId.SOCIAL_SELECT_ALL_BUTTON, UiText.SELECT_ALL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().left().padLeft(AssetConfig.scale(40));
        int maxSocialInvites = GameParameter.maxsocialinvites;
        int currentAndroidInvite = User.userSocialData.invitesSent;
        if(socialNetwork == SocialNetworkName.FACEBOOK){
            maxSocialInvites = User.userSocialData.fbInvitesSent; 
            maxSocialInvites = GameParameter.maxfbinvites;
        }
        inviteButton = getButtonsContainer().addTextButton(asset, WidgetId.SOCIAL_INVITE_SELECTED_BUTTON, "INVITE", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().right().padRight(AssetConfig.scale(15));
        
        if(socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
            getButtonsContainer().addTextButton(asset, WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON, UiText.SOCIAL_SEARCH_FRIENDS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().right().padRight(AssetConfig.scale(25));
        }else if(socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())){
            getButtonsContainer().addTextButton(asset, WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON, UiText.SOCIAL_SEARCH_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().right().padRight(AssetConfig.scale(25));
        }
        add(getButtonsContainer()).fill().pad(AssetConfig.scale(10));
        getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
        initNetworkTabs(tabToClick);
        // The tabs are a free actor rather than a table cell. They are placed halfway up the
        // combined popup and content heights, minus their own height and 20 scaled units.
        networkTabs.setY((getHeight() + contentContainer.getHeight()) / 2 - networkTabs.getHeight() - AssetConfig.scale(20));
        addActor(networkTabs);
    }

     
    /**
     * The tab container and ContainerGroup are built only on the first call. The FACEBOOK tab is
     * left out when Config turns FACEBOOK off, and later calls only mark the chosen tab.
     */
    private void initNetworkTabs(WidgetId id){
        if(networkTabs == null){
            networkTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 2);
            FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES);
            TabFriendContainer facebookTab = new TabFriendContainer(style, SocialNetworkName.FACEBOOK, WidgetId.SOCIAL_FB_TAB, false);
            if(Config.FACEBOOK_ENABLED){
                networkTabs.add(new TransformableContainer(facebookTab)).align(Align.left);
            }
            TabFriendContainer kiwiTab = new TabFriendContainer(style, SocialNetworkName.KIWI, WidgetId.SOCIAL_KIWI_TAB, false);
            networkTabs.add(new TransformableContainer(kiwiTab)).align(Align.left);
            if(Config.FACEBOOK_ENABLED){
                networkGroup = new ContainerGroup(this, facebookTab, kiwiTab);
            }else{
                networkGroup = new ContainerGroup(this, kiwiTab);
            }
        }
        // Only the two tab ids are handled; any other id leaves the tabs as they are. The cell
        // lookup needs the tab to be present, and the constructor swaps to the KIWI id when
        // FACEBOOK is off.
        switch (id) {
        case SOCIAL_FB_TAB:
        case SOCIAL_KIWI_TAB:
            TabFriendContainer container = (TabFriendContainer) networkTabs.getCell(id).getWidget();
            container.deactivateContainer();
            break;
        default:
            break;
        }
    }

    @Override
    public void click(IWidgetId id) {
    	switch ((WidgetId) id) {
        case SOCIAL_SELECT_ALL_BUTTON :
        	toggleSelectAll();
        	break;
        case SOCIAL_INVITE_SELECTED_BUTTON:
            // Nothing happens with an empty selection.
            if (selectedFriends.size() <= 0) break;

            // Defaults are 10 invites, or 20 for FACEBOOK, replaced by the parsed game parameter
            // when one exists. The network is taken from the networkSource of whichever selected
            // friend the set yields first.
            GameParameter parameter = AssetHelper.getGameParameter(GameParameter.GameParam.MAX_SOCIAL_INVITES.getKey());
            int maxInviteSocialCount = 10;
            int currentInviteCount = User.userSocialData.invitesSent;
            Object[] arrSelectedFriends = selectedFriends.toArray();
            SocialFriend tempFriend = (SocialFriend) arrSelectedFriends[0];
            if (tempFriend.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
                parameter = AssetHelper.getGameParameter(GameParameter.GameParam.MAX_FB_INVITES.getKey());
                maxInviteSocialCount = 20;
                currentInviteCount = User.userSocialData.fbInvitesSent;
            }
            if (parameter != null) maxInviteSocialCount = Integer.parseInt(parameter.value);
            int pendingFriendsCount = 0;
            // Counts sent requests still pending or newly pending on the current network, holding
            // the PendingSocialNeighbor class lock while iterating the shared list.
            synchronized (PendingSocialNeighbor.class) {
                for (PendingSocialNeighbor friend : PendingSocialNeighbor.neighborRequestsSent) {
                    if ((friend.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value || friend.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value) && friend.networkSource.equalsIgnoreCase(socialNetwork.getName())) {
                        pendingFriendsCount++;
                    }
                }
            }
            
            // Slots come from inviteslotcollectable, or are unlimited for FACEBOOK.
            // Integer.MAX_VALUE minus a non-negative pending count cannot overflow in the check
            // below.
            int maxNumberFriendssSelect = User.getCollectableCount("inviteslotcollectable");
            if (tempFriend.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
                maxNumberFriendssSelect = Integer.MAX_VALUE;
            }

            boolean shouldInvite = true;
            // First check is the remaining sent quota. With max 10, sent 8 and 3 selected, 3 > 2
            // blocks the send. The message then fills its first # with 8 (sent, capped at max) and
            // its second with 2 (remaining, floored at 0).
            if(selectedFriends != null && (selectedFriends.size() > (maxInviteSocialCount-currentInviteCount))){
                shouldInvite = false;
                String invite1 = IntlTranslation.getTranslation(UiText.MAX_INVITE_SENT_DESC1.getText());
                invite1 = invite1.replaceFirst("#", (currentInviteCount >= maxInviteSocialCount ? maxInviteSocialCount + "" : currentInviteCount + ""));
                invite1 = invite1.replace("#",  ((maxInviteSocialCount-currentInviteCount) <= 0 ? 0 :  (maxInviteSocialCount-currentInviteCount)) + "");
                SocialGenericSmallPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.TOO_MANY_INVITES.getText(), invite1, null);
            }
            // Second check, only if the first passed: with no free slots the player is offered
            // slots to buy.
            if ( maxNumberFriendssSelect <= 0 && shouldInvite) {
                /* Ask User to Buy Social Slots. */
                shouldInvite = false;
                MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.NO_MORE_SOCIAL_SLOTS.getText(), UiText.NO_SOCIAL_SLOTS_TEXT.getText(), UiText.BUY_SOCIAL_SLOTS.getText());

            } 
            // Third check is slots minus pending requests. With 5 slots, 3 pending and 3 selected,
            // 3 > 2 blocks the send. The message shows slots and pending count, or slots twice
            // when nothing is pending.
            if (selectedFriends != null && (selectedFriends.size() > (maxNumberFriendssSelect - pendingFriendsCount)) && shouldInvite) {
                shouldInvite = false;
                if (pendingFriendsCount != 0) {
                    String invite1 = IntlTranslation.getTranslation(UiText.MAX_INVITE_SENT_DESC2.getText());
                    invite1 = invite1.replaceFirst("#", ((maxNumberFriendssSelect)) + "");
                    invite1 = invite1.replace("#", pendingFriendsCount + "");
                    MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.TOO_MANY_INVITES.getText(), invite1, UiText.BUY_SOCIAL_SLOTS.getText());
                } else {
                    String invite1 = IntlTranslation.getTranslation(UiText.MAX_INVITE_SENT_DESC3.getText());
                    invite1 = invite1.replaceFirst("#", ((maxNumberFriendssSelect)) + "");
                    invite1 = invite1.replace("#", (maxNumberFriendssSelect) + "");
                    MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.TOO_MANY_INVITES.getText(), invite1, UiText.BUY_SOCIAL_SLOTS.getText());
                }
            }
            // Any refusal drops the whole selection, rebuilds the grid and disables the invite
            // button. The player then reselects within the limits.
            if (!shouldInvite) {
                selectedFriends.clear();
                initFriends(friends);
                getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
                break;
            }


            SendAppRequestResponseListener listener = new SendAppRequestResponseListener(this);
            // The result arrives in SendAppRequestResponseListener. The button is disabled so the
            // same selection cannot be sent twice while waiting.
            SocialNetwork.inviteFriends(socialNetwork, selectedFriends, listener);
            getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
            break;
            
        case SOCIAL_SEARCH_BY_ID_BUTTON:
        	if(socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
        		PopupGroup.getInstance().addPopUp(new FacebookSearchNeighborPopup(this));
        	}else if(socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())){
        	    /* Fetch Social User again */
                SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
                if(this.socialUser == null){
                    refresh(SocialNetworkName.KIWI, socialUser);
                    return;
                }
        		PopupGroup.getInstance().addPopUp(new SocialSearchNeighborsPopup(this));
        	}
            break;
            
        // Switching tabs resets selection and buttons, empties both containers, marks the tab and
        // reloads through refresh. In this case the tabs are made touchable again right after
        // refresh returns.
        case SOCIAL_FB_TAB:
            refreshButtons();
            if(contentContainer != null)
               contentContainer.clear();
            if(friendsContainer != null)
               friendsContainer.clear();
            networkTabs.setTouchable(Touchable.disabled);
            initNetworkTabs(WidgetId.SOCIAL_FB_TAB);
            socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
            refresh(SocialNetworkName.FACEBOOK, socialUser);
            networkTabs.setTouchable(Touchable.enabled);
            break;
        // Unlike the FACEBOOK case, the tabs stay disabled here until a request callback enables
        // them.
        case SOCIAL_KIWI_TAB:
            refreshButtons();
            if(contentContainer != null)
               contentContainer.clear();
            if(friendsContainer != null)
               friendsContainer.clear();
            networkTabs.setTouchable(Touchable.disabled);
            initNetworkTabs(WidgetId.SOCIAL_KIWI_TAB);
            socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
            refresh(SocialNetworkName.KIWI, socialUser);
            break;
        // Both buttons drop the selection, rebuild the grid, close this popup and make the parent
        // socialWidget touchable again. Only the close button also closes socialWidget, so return
        // goes back to it.
        case CLOSE_BUTTON:
        case RETURN_BUTTON:
            selectedFriends.clear();
            initFriends(friends);
            super.click(WidgetId.CLOSE_BUTTON);
            socialWidget.setTouchable(Touchable.enabled);
            if(id.equals(WidgetId.CLOSE_BUTTON)){
                socialWidget.click(WidgetId.CLOSE_BUTTON);
            }
            break;
        default:
            super.click(id);
            break;
        }

    }
    public void enableSendInviteButton(){
        getButtonsContainer().enableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
    }
    public void disableSendInviteButton(){    
        getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);

    }
    
    @SuppressWarnings("unused")
	private boolean selectAllOption() {
    	return !socialNetwork.equals(SocialNetworkName.FACEBOOK);
    }
    
    /**
     * Any network other than FACEBOOK gets the KIWI title.
     */
    private UiText getPopupTitle() {
    	switch (socialNetwork) {
		case FACEBOOK:
			return UiText.FACEBOOK_INVITE_POPUP_TITLE;
		case KIWI:
			return UiText.KIWI_INVITE_POPUP_TITLE;
		default:
			return UiText.KIWI_INVITE_POPUP_TITLE;
		}
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
            
    /**
     * With no friends shown yet, the popup activates and the request indicator starts; the
     * matching finish comes in onSuccess. In this case it always returns true rather than the
     * result of super.activate.
     */
    @Override
    public boolean activate() {
        if(isEmpty()){
            super.activate();
            BaseSocialNetwork.onRequestStart();
            return true;
        }
        return super.activate();
    }

    @Override
    public void onSuccess(final List<SocialFriend> friends) {
    	// A result that arrives once the popup group is gone is dropped, and the tabs stay as they
    	// are.
    	if (PopupGroup.getInstance(false) == null) {
    		return;
    	}
    	
        // The list is used only while this popup is still registered. The first FACEBOOK result is
        // stored as the same list object in the static cache.
        if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET) != null){
        	if (fbStaticFriends == null && socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
                fbStaticFriends = friends;
            }
        	CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    initFriends(friends);
                }
            });
            BaseSocialNetwork.onRequestFinish();
            
        }
        // Reached whenever a popup group exists, so the tabs become touchable even when this popup
        // is no longer registered.
        networkTabs.setTouchable(Touchable.enabled);
    }

    @Override
    public void onComplete() {
    
    }

    /**
     * Enables the tabs and hands the error to the network widget's listener for the current
     * network, with this as registration target.
     */
    @Override
    public void onError(SocialErrors error) {
        networkTabs.setTouchable(Touchable.enabled);
        socialNetworkWidget.getNetworkResponseListener(socialNetwork, this).onError(error);
    }

    @Override
    public void onError(Exception ex) {
        networkTabs.setTouchable(Touchable.enabled);
        socialNetworkWidget.getNetworkResponseListener(socialNetwork, this).onError(ex);
    }

    /**
     * Treats every pair as equal. initFriends sorts with IaComparator, not with this method.
     */
    @Override
    public int compare(SocialFriend friend1, SocialFriend friend2) {

    	return 0;
    }

    /**
     * Empties and drops the static FACEBOOK cache, so the next FACEBOOK request fetches from the
     * network again.
     */
    public static void disposeOnFinish() {
        if(fbStaticFriends != null){
            fbStaticFriends.clear();
            fbStaticFriends = null;
        }
    }
    
    /**
     * Stores the new profile under its network source, updates the parent's tile for this network
     * if it is a SocialNetworkWidget, and tells the active HUD about the login. It ends the
     * request indicator, defers the REGISTER quest action, then fetches friends.
     */
    @Override
    public void onRegisterationComplete(SocialUser socialUser) {
        this.socialUser = socialUser;
    	User.socialProfiles.put(SocialNetworkSource.get(this.socialUser.networkSource), this.socialUser);
    	
        boolean isLoggedIn = SocialNetwork.isLoggedIn(this.socialNetwork) && this.socialUser != null;
        // The tile id is built from SOCIAL_NETWORK_TILE with the network name as suffix, so it
        // must match how socialWidget named its tiles.
        WidgetId widgetId = WidgetId.SOCIAL_NETWORK_TILE.setSuffix(this.socialNetwork.getName());
        Actor source = (Actor) socialWidget.getCell(widgetId).getWidget();
        if(source != null && source instanceof SocialNetworkWidget){
            ((SocialNetworkWidget) source).showAuth(isLoggedIn, this.socialUser);
        }
        if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null){
            KiwiGame.uiStage.activeModeHud.onLoginSuccess();
        }
    	BaseSocialNetwork.onRequestFinish();
    	
    	CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, Utility.toLowerCase(SocialInviteFriendsWidget.this.socialUser.networkSource), SocialActivityTask.SocialActivity.REGISTER);
            }
        });
        if(socialUser != null )
           requestFriendCall(this.socialNetwork, true, null);
    }
	
	/**
	 * The given id is ignored; a retry always behaves like a click on the KIWI tab.
	 */
	@Override
	public void retryLogin(WidgetId widgetId) {
		click(WidgetId.SOCIAL_KIWI_TAB);
	}

    /**
     * Makes the whole popup touchable again and ends the request indicator started before login.
     */
    @Override
    public void onLoginSuccess(SocialUser socialUser) {
        setTouchable(Touchable.enabled);
        BaseSocialNetwork.onRequestFinish();
    }

}
